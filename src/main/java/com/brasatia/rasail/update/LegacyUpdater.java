/*
 * Pulls a remote configuration map into preferences, then downloads numbered message batches and
 * reports the result. start stores the context and hands the map to LegacyWorker, whose background
 * step runs runUpdate and whose post-execute step runs onUpdateFinished on the main thread.
 * runUpdate copies strings, ad settings and update flags into preferences, fetches categories when
 * their version rises, and then, subject to a day-interval gate, fetches the next batch or every
 * missing batch. The fields carry state between those steps: remoteVersion is set by
 * readUpdateConfig, and updatedCount decides whether onUpdateFinished acts.
 */
package com.brasatia.rasail.update;

import android.content.Context;
import android.os.AsyncTask;

import com.brasatia.rasail.R;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.NotificationHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class LegacyUpdater {

    /**
     * Assigned in start before the worker runs; every preference write and resource lookup below
     * depends on it.
     */
    Context context = null;
    int spareCount = 0;
    /**
     * Filled only by readUpdateConfig; if parsing fails there it keeps its prior value, 0 on a
     * fresh instance, so the download loop's condition stays false for any non-negative local
     * version.
     */
    int remoteVersion = 0;
    /**
     * Only ever increased, by the items each batch yields; onUpdateFinished reads it to decide
     * whether anything happened.
     */
    int updatedCount = 0;
    String placeholderText = "???? ?????????? ??????????";
    Map<String, String> config = null;

    /**
     * Runs on the main thread after runUpdate returns and does nothing when no batch produced
     * items.
     */
    private void onUpdateFinished() {
        if (updatedCount > 0) {
            AppUtil.setLongPref(context, "last_update_time", Calendar.getInstance().getTimeInMillis());

            // The same preference is checked again inside showUpdateNotification.
            boolean notify = AppUtil.getBooleanPref(context, "notifications_new_message", true);
            int localVersion = AppUtil.getIntPref(AppConstants.PrefKeys.pVersion, 0);

            if (notify) {
                // Start type 2 is the branch in showUpdateNotification that also sets the badge to
                // the item count.
                showUpdateNotification(context, 2, updatedCount);
            }

            try {
                // Locale.US keeps the formatted date in ASCII digits whatever the device locale.
                String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                String versionText = Integer.toString(localVersion);

                // Nested try so a tracking failure is only logged.
                try {
                    AppUtil.trackScreenView("UPDATE");
                    AppUtil.trackEvent("UPDATE", "Update", versionText, date);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void downloadCats() {
        try {
            int cVersion = AppUtil.getIntPref("c_version", 0);
            // A missing or non-numeric value throws here, is caught below, and no category
            // download happens.
            int remoteCatsVersion = Integer.parseInt(config.get("c_version"));
            String catsUrl = config.get("c_url");

            if (cVersion < remoteCatsVersion) {
                AppUtil.logDebug("Download CATS: " + Integer.toString(remoteCatsVersion));
                RemoteFetcher.downloadCats(context, catsUrl);
                // Stored only after downloadCats returns normally, so a download that throws is
                // tried again on the next run.
                AppUtil.setIntPref("c_version", remoteCatsVersion);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveConfigStrings() {

        saveString("invite_title");
        saveString("invite_text");

        saveString("rate_title");
        saveString("rate_text");

        saveString("recommend_title");
        saveString("recommend_text");

        saveString("invitation_message");
        saveString("invitation_custom_image");
        saveString("invitation_cta");

        saveString("curr_app_msg");
        saveInt("curr_app_ver");

        saveString("contact_us_email");
    }

    /**
     * Null or empty values are skipped, so an earlier stored value survives.
     */
    private void saveString(String key) {
        try {
            if(config != null) {
                String value = config.get(key);
                if (value != null && !value.isEmpty()) {
                    AppUtil.setStringPref(context, key, value);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null, empty or non-numeric value makes Integer.valueOf throw; the catch logs it and the
     * preference keeps its old value.
     */
    private void saveInt(String key) {
        try {
            if(config != null) {
                String value = config.get(key);
                AppUtil.setIntPref(context, key, Integer.valueOf(value));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveAdSettings() {
        saveInt(AppConstants.PrefKeys.showAdAtStartUp);
        saveInt(AppConstants.PrefKeys.showAdAtClick);
        saveInt(AppConstants.PrefKeys.clicksToShowFullAds);
        saveInt("admob_banner_size");
        saveInt(AppConstants.PrefKeys.showBannerAdsInMsg);
        saveInt(AppConstants.PrefKeys.showBannerAdsInPost);
        saveInt(AppConstants.PrefKeys.showNativeAdsInMsg);
        saveInt(AppConstants.PrefKeys.showNativeAdsInPost);
        saveInt(AppConstants.PrefKeys.nativeAdsCount);
        saveInt(AppConstants.PrefKeys.bannerType);
        saveString("unit_id");

        saveInt("rate_pos");
        saveInt(AppConstants.PrefKeys.admobNativeType);
        saveInt(AppConstants.PrefKeys.nativeType);
        saveInt(AppConstants.PrefKeys.showAppsAds);
    }

    private void runUpdate(Map config){
        try {
            this.config = config;

            // Defaults to the one-day interval when no interval has been stored.
            String updateTimesStr = AppUtil.getStringPref("update_times","16");

            long days  = AppUtil.daysSinceLastUpdate(context);

            // Forcing one day satisfies the 16 case and the days check before the loop.
            if(AppConstants.debugEnabled){
                days = 1;
            }

            // readUpdateConfig must run before the update_all read below and before remoteVersion
            // is compared.
            saveConfigStrings();
            readUpdateConfig();
            saveAdSettings();

            downloadCats();

            int localVersion = AppUtil.getIntPref(AppConstants.PrefKeys.pVersion, context.getResources().getInteger(R.integer.p_version));

            AppUtil.logDebug("local_batch_version " + Integer.toString(localVersion));
            AppUtil.logDebug("remote_batch_version " + Integer.toString(remoteVersion));

            // Reads the value readUpdateConfig just wrote from the map.
            boolean updateAll = AppUtil.getStringPref("update_all").equals("1");

            AppUtil.logDebug("Days: ",(int)days);

            // The configured interval decides how many days must pass between updates
            switch (Integer.parseInt(updateTimesStr)){

                // Example: update_times "28" with days 1 returns early, skipping batches and the
                // sleep, so updatedCount stays 0; a value such as "10" matches no case, and a
                // non-numeric one throws to the outer catch.
                case 16:
                    if(days < 1){
                        return;
                    }
                    break;

                case 28:
                    if(days < 2) {
                        return;
                    }
                    break;

                case 40:
                    if(days < 3) {
                        return;
                    }
                    break;

            }

            String filePath = this.config.get("file_path");

            // Updating everything ignores the elapsed days
            if (updateAll) {
                // Because the switch already returned when too few days passed, this reset changes
                // the outcome only for an interval other than 16, 28 or 40.
                days = 1;
            }

            if(days >= 1) {

                while (localVersion < remoteVersion) {
                    ++localVersion;
                    // Example: local version 3 and file_path ending "NO.json" give a URL ending
                    // "4.json".
                    String url = filePath.replace("NO",String.valueOf(localVersion));

                    AppUtil.logDebug("Downloading : v" + Integer.toString(localVersion) + " " + url);
                    UpdateSource batch = new UpdateSource();
                    batch.version = localVersion;
                    batch.url = url;
                    int itemsDownloaded = RemoteFetcher.loadMessages(batch);
                    AppUtil.logDebug("Items Downloaded",itemsDownloaded);
                    // The version is stored only for a batch that yielded items; with update_all
                    // on, an empty batch still advances the loop counter while the stored version
                    // stays behind.
                    if (itemsDownloaded > 0) {
                        AppUtil.setIntPref(AppConstants.PrefKeys.pVersion, localVersion);
                        updatedCount += itemsDownloaded;
                    }

                    // Without update_all a run fetches at most one batch.
                    if(!updateAll){
                        break;
                    }
                }
            }

            // Sleeping on the worker thread delays onPostExecute, and so the notification, by 1.6
            // seconds.
            Thread.sleep(1600);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class LegacyWorker extends AsyncTask<Map,Object,Object> {

        @Override
        protected Object doInBackground(Map[] params) {
            return doUpdate(params);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Object result) {
            LegacyUpdater.this.onUpdateFinished();
        }

        protected Object doUpdate(Map... config) {
            // Only the first map passed to execute is used.
            LegacyUpdater.this.runUpdate(config[0]);
            return null;
        }
    }

    public void start(Context context, Map config) {
        try {
            // Set before execute because the worker reads the field from a background thread.
            this.context = context;

            (new LegacyWorker()).execute(new Map[]{config});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readUpdateConfig(){
        try {
            String updateAll = config.get("update_all");
            // A parse failure here also skips storing update_all and both update messages.
            remoteVersion = Integer.parseInt(config.get(AppConstants.PrefKeys.pVersion));

            AppUtil.setStringPref(context, "update_all", updateAll);

            saveString("update_message");
            saveString("update_title");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showUpdateNotification(Context context, int startType, int count) {
        try {

            // Uses the title and message readUpdateConfig stored, falling back to bundled strings.
            String title = AppUtil.getStringPref(context, "update_title",context.getString(R.string.update_title));
            String message = AppUtil.getStringPref(context, "update_message",context.getString(R.string.update_message));
            boolean notify = AppUtil.getBooleanPref(context, "notifications_new_message", true);

            if (!notify) {
                return;
            }

            NotificationHelper.showNotification(context, title, message, "ACTION_SHOW_NEW", "ACTION_SHOW_NEW");

            // Recorded on every shown notification; the badge is updated only for start type 2.
            AppUtil.setIntPref(context, AppConstants.PrefKeys.appStartType, startType);

            if (startType == 2) {
                AppUtil.updateBadgeCount(context, count);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
