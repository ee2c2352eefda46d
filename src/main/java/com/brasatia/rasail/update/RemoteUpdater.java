/*
 * Refreshes app settings from a Tag Manager container and downloads at most one new message batch
 * per run, then tells the app the outcome through local broadcasts. start stores the context and
 * launches RemoteWorker, whose background step runs runUpdate and whose post-execute step runs
 * onUpdateFinished on the main thread. runUpdate copies links, the top list, ad settings and share
 * data into preferences, fetches categories when their version rises, and loads the batch after
 * the stored version. updatedCount links the two steps: a positive count leads to analytics events
 * and an UPDATE_SUCCESS broadcast, zero to NO_UPDATE.
 */
package com.brasatia.rasail.update;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasatia.rasail.R;
import com.brasatia.rasail.db.MessageRepository;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.ServiceHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RemoteUpdater {

    Context context = null;
    int spareCount = 0;
    int remoteVersion = 0;
    int updatedCount = 0;
    String placeholderText = "???? ?????????? ??????????";
    /**
     * Set from the container holder in runUpdate and set again by every saveString and saveInt
     * call.
     */
    com.google.android.gms.tagmanager.Container config = null;

    class RemoteWorker extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object[] params) {
            RemoteUpdater.this.runUpdate();
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread once runUpdate, including its sleep, has returned.
            RemoteUpdater.this.onUpdateFinished();
        }
    }

    /**
     * Also reached when runUpdate failed early, in which case the count is 0 and NO_UPDATE is
     * sent.
     */
    private void onUpdateFinished() {
        AppUtil.logDebug("Update Complete");
        if (this.updatedCount > 0) {
            AppUtil.setLongPref(this.context, "last_update_time", Calendar.getInstance().getTimeInMillis());
            int localVersion = AppUtil.getIntPref(AppConstants.PrefKeys.pVersion, 0);
            try {
                String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                String versionText = Integer.toString(localVersion);
                try {
                    AppUtil.trackScreenView("UPDATE");
                    AppUtil.trackEvent("UPDATE", "Update", versionText, date);
                    // Pushes a refresh event into the Tag Manager data layer.
                    com.google.android.gms.tagmanager.TagManager.getInstance(this.context).getDataLayer().push("event", "refresh");
                    // Firebase calls have their own try so their failure does not prevent the
                    // broadcast below.
                    if (this.context != null) {
                        try {
                            FirebaseAnalytics.getInstance(this.context).setUserProperty("p_version", Integer.toString(localVersion));
                            Bundle bundle = new Bundle();
                            bundle.putInt("p_version", localVersion);
                            bundle.putString("time", date);
                            FirebaseAnalytics.getInstance(this.context).logEvent("update", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached only if the tracking calls above did not throw; receivers get the
                    // item count in EXTRA_TAG.
                    Intent intent = new Intent();
                    intent.setAction("UPDATE_SUCCESS");
                    intent.putExtra("EXTRA_TAG", this.updatedCount);
                    intent.putExtra("EXTRA_RESULT", 1);
                    LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e22) {
                e22.printStackTrace();
            }
            // Returning here keeps NO_UPDATE from also being sent after a successful update.
            return;
        }
        Intent intent2 = new Intent();
        intent2.setAction("NO_UPDATE");
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent2);
    }

    private void applyTop10(String top10) {
        // The bundled string is the baseline when nothing has been stored yet.
        String savedTop10 = AppUtil.getStringPref("top10", this.context.getString(R.string.top10));
        // Logs how many space-separated entries the new list has; a null list throws here into the
        // caller's catch.
        AppUtil.logDebug("Top100: " + Integer.toString(top10.split(" ").length));
        AppUtil.logDebug("Top100: " + top10);
        // An identical list changes nothing; a different one sets the changed flag, stores the
        // list and passes it to MessageRepository.
        if (!top10.equals(savedTop10)) {
            AppUtil.setBooleanPref("top10_updated", true);
            AppUtil.setStringPref("top10", top10);
            MessageRepository.setTopMessages(top10, this.context);
        }
    }

    private void downloadCats() {
        try {
            int cVersion = AppUtil.getIntPref("c_version", 0);
            // A missing or non-numeric version throws to the catch below, so no category download
            // happens.
            int remoteCatsVersion = Integer.parseInt(this.config.getString("c_version"));
            String catsUrl = this.config.getString("c_url");
            if (cVersion < remoteCatsVersion) {
                AppUtil.logDebug("Download CATS: " + Integer.toString(remoteCatsVersion));
                RemoteFetcher.downloadCats(this.context, catsUrl);
                // Stored only after the download returns normally, so a download that throws is
                // tried again next run.
                AppUtil.setIntPref("c_version", remoteCatsVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveConfigStrings() {
        try {
            // All three values are read before any is written, so a failure in any read stores
            // none of them, and also skips help_url and post_help_url.
            String fUrl = this.config.getString("f_url");
            String flickrKey = this.config.getString("flickr_api_key");
            String todayImages = this.config.getString("today_images");
            AppUtil.setStringPref(this.context, "f_url", fUrl);
            AppUtil.setStringPref("flickr_api_key", flickrKey);
            AppUtil.setStringPref("today_images", todayImages);
            AppUtil.setStringPref("help_url", this.config.getString("help_url"));
            saveString("post_help_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Separate try so a top list failure does not stop the remaining keys.
        try {
            applyTop10(this.config.getString("top100"));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        saveString("startup_header_img");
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

    private void saveString(String key) {
        try {
            // Re-reading the holder each call means values come from the container current at that
            // moment.
            this.config = ServiceHolder.getContainerHolder().getContainer();
            if (this.config != null) {
                String value = this.config.getString(key);
                if (value != null && !value.isEmpty()) {
                    AppUtil.setStringPref(this.context, key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveInt(String key) {
        try {
            this.config = ServiceHolder.getContainerHolder().getContainer();
            if (this.config != null) {
                String value = this.config.getString(key);
                // Null and empty values are skipped; a non-numeric value still throws from
                // Integer.valueOf and is only logged.
                if (value != null) {
                    if (!value.isEmpty()) {
                        AppUtil.setIntPref(this.context, key, Integer.valueOf(value).intValue());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveAdSettings() {
        saveString("admob_full");
        saveString("admob_banner");
        saveString("admob_list");
        saveString("admob_native");
        saveString("fb_banner");
        saveString("fb_native");
        saveInt(AppConstants.PrefKeys.showAdAtStartUp);
        saveInt(AppConstants.PrefKeys.showAdAtClick);
        saveInt(AppConstants.PrefKeys.clicksToShowFullAds);
        saveInt(AppConstants.PrefKeys.showBannerAdsInMsg);
        saveInt(AppConstants.PrefKeys.showBannerAdsInPost);
        saveInt(AppConstants.PrefKeys.showNativeAdsInMsg);
        saveInt("admob_banner_size");
        saveInt(AppConstants.PrefKeys.showNativeAdsInPost);
        saveInt(AppConstants.PrefKeys.nativeAdsCount);
        saveInt(AppConstants.PrefKeys.bannerType);
        saveString("unit_id");
        saveInt("rate_pos");
        saveInt(AppConstants.PrefKeys.admobNativeType);
        saveInt(AppConstants.PrefKeys.nativeType);
        saveInt(AppConstants.PrefKeys.showAppsAds);
    }

    /**
     * readUpdateConfig has no try of its own. A missing or bad version there throws straight to
     * this catch, which skips saveAdSettings, saveFacebookShare, downloadCats and the batch.
     */
    private void runUpdate() {
        try {
            // Fetched once here for the direct getString calls in saveConfigStrings,
            // readUpdateConfig and the steps after them.
            this.config = ServiceHolder.getContainerHolder().getContainer();
            saveConfigStrings();
            readUpdateConfig();
            saveAdSettings();
            saveFacebookShare();
            downloadCats();
            // Falls back to the bundled version when no version has been stored.
            int localVersion = AppUtil.getIntPref(AppConstants.PrefKeys.pVersion, this.context.getResources().getInteger(R.integer.p_version));
            AppUtil.logDebug("local_batch_version " + Integer.toString(localVersion));
            AppUtil.logDebug("remote_batch_version " + Integer.toString(this.remoteVersion));
            // Only the next batch is fetched per run
            if (localVersion < this.remoteVersion) {
                localVersion++;
                // Each batch URL sits under its own key: local version 7 reads key "v8".
                String url = this.config.getString("v" + Integer.toString(localVersion));
                AppUtil.logDebug("Downloading : v" + Integer.toString(localVersion) + " " + url);
                UpdateSource batch = new UpdateSource();
                batch.version = localVersion;
                batch.url = url;
                int itemsDownloaded = RemoteFetcher.loadMessages(batch);
                AppUtil.logDebug("Items Downloaded", itemsDownloaded);
                // Without items the stored version stays, so the next run requests the same batch
                // again.
                if (itemsDownloaded > 0) {
                    AppUtil.setIntPref(AppConstants.PrefKeys.pVersion, localVersion);
                    this.updatedCount += itemsDownloaded;
                }
            }
            // Keeps the worker busy 1.6 seconds longer, delaying onUpdateFinished and its
            // broadcast.
            Thread.sleep(1600);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start(Context context) {
        try {
            this.context = context;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // An exception from execute is dropped silently, so neither broadcast is sent in that
        // case.
        try {
            // A single null argument; doInBackground ignores its parameters.
            new RemoteWorker().execute(new Object[]{null});
        } catch (Exception e2) {
        }
    }

    private void readUpdateConfig() {
        String updateAll = this.config.getString("update_all");
        // Example: a container value "12" sets remoteVersion to 12, letting runUpdate fetch one
        // batch if the stored version is below 12.
        this.remoteVersion = Integer.parseInt(this.config.getString(AppConstants.PrefKeys.pVersion));
        // runUpdate here never reads this preference back.
        AppUtil.setStringPref(this.context, "update_all", updateAll);
        saveString("update_message");
        saveString("update_title");
    }

    private void saveFacebookShare() {
        try {
            // Both values are read before either is stored, so a failed read stores neither.
            String fbShareLink = this.config.getString("fb_share_link");
            String fbShareImage = this.config.getString("fb_share_image");
            AppUtil.setStringPref(this.context, "fb_share_link", fbShareLink);
            AppUtil.setStringPref(this.context, "fb_share_image", fbShareImage);
            AppUtil.logDebug("FB: " + fbShareLink);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
