/*
 * Fetches numbered message batches in the background to bring stored messages up to the version
 * passed in the intent's local_p_ver extra. A missing or zero extra ends the work at once.
 * Otherwise the target is the higher of that value and the stored dbv preference, which defaults
 * to the bundled p_version.
 */
package com.brasatia.rasail.svc;

import android.app.IntentService;
import android.content.Intent;

import com.brasatia.rasail.R;
import com.brasatia.rasail.UILApplication;
import com.brasatia.rasail.update.UpdateSource;
import com.brasatia.rasail.update.RemoteFetcher;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;

public class DownloadMoreService extends IntentService {

    public DownloadMoreService(String name) {
        super(name);
    }

    public DownloadMoreService() {
        super("DownloadMoreService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getDataString();

        AppUtil.appContext = getApplicationContext();
        AppUtil.app = (UILApplication) getApplication();
        AppUtil.logDebug("onRunTask","DownloadGcmTaskService");
        int local_version = intent.getIntExtra("local_p_ver",0);
        if(local_version == 0) return;

        int dbVer = AppUtil.getIntPref("dbv", getResources().getInteger(R.integer.p_version));
        AppUtil.logDebug("dbv", dbVer);
        AppUtil.logDebug("Data Version",local_version);
        if(dbVer > local_version) local_version = dbVer;

        int init_version = getResources().getInteger(R.integer.p_version);
        // The progress preference is reset to the bundled version before fetching, so it only
        // advances for batches loaded in this run.
        AppUtil.setIntPref(AppConstants.PrefKeys.pVersion,init_version);



        if(local_version != init_version){
            // Batches strictly between the bundled and target versions are fetched in order. For
            // example, bundled 5 and target 8 fetch batches 6 and 7, while a target at or below 6
            // fetches none. An empty batch ends the service, and an exception skips only that
            // batch.
            for(int i= (init_version +1); i < local_version; i++) {
                try {
                    UpdateSource source = new UpdateSource();
                    source.version = i;
                    source.url = "https://storage.googleapis.com/wp_new/mbatch/mBATCHNO.json".replace("BATCHNO", Integer.toString(i));
                    int count = RemoteFetcher.loadMessages(source);
                    if(count > 0)
                        AppUtil.setIntPref(AppConstants.PrefKeys.pVersion,i);
                    else
                        return;
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }

    }
}
