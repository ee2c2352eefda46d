/*
 * Applies a remote settings JSON object to stored preferences and, when the remote message batch
 * version is ahead of the stored one, downloads the next batch in the background. applySettings is
 * the entry point: it stores the object in settings and resets updateCount, then runs the remote
 * app-settings fetch, the string, ad and update setters, and finally the batch check. The batch
 * path ends in finishUpdate, either directly when no batch is newer or from
 * MessageLoadTask.onPostExecute once the download finishes. finishUpdate reads updateCount, which
 * only MessageLoadTask raises, to choose between a notification with analytics and a NO_UPDATE
 * local broadcast.
 */
package com.brasatia.rasail.update;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasatia.rasail.R;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;
import com.brasatia.rasail.util.NotificationHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class JobUpdateChecker {

	/**
	 * Needed by finishUpdate, notifyUpdate, downloadBatchIfNewer and CatsDownloadTask; only the
	 * Firebase analytics block checks it for null.
	 */
	public Context context = null;
	/**
	 * Messages stored by the current run; reset in applySettings and raised only in
	 * MessageLoadTask, so it stays 0 when no batch loaded anything.
	 */
	private int updateCount = 0;
    /**
     * JSON object from the latest applySettings call; the string, int and update setters read
     * their keys from it, so it must be set before they run.
     */
    JSONObject settings;

	public JobUpdateChecker(Context context) {
		this.context = context;
	}

	private void finishUpdate() {
		AppUtil.logDebug("Update Complete");

		// updateCount stays 0 both when the remote version is not ahead and when a downloaded
		// batch held no type-1 message, so both cases end in the NO_UPDATE broadcast.
		if(updateCount > 0) {
			AppUtil.setLongPref(context, "last_update_time", Calendar.getInstance().getTimeInMillis());
			// Read after MessageLoadTask stored the new version, so the analytics below report the
			// batch just loaded, e.g. 6 after loading batch 6.
			int pVersion = AppUtil.getIntPref(AppConstants.PrefKeys.pVersion, 0);
			// Locale.US keeps the yyyy-MM-dd text in ASCII digits whatever the device locale.
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			try {
				String time = dateFormatter.format(new Date());

				try {
					AppUtil.trackScreenView("JOB_UPDATE");
					AppUtil.trackEvent("JOB_UPDATE", "Update", Integer.toString(pVersion), time);
					if (context != null) {
                        // Firebase failures are caught here so they cannot stop the notification
                        // below.
                        try {
                            FirebaseAnalytics.getInstance(context).setUserProperty("p_version", Integer.toString(pVersion));
                            Bundle bundle = new Bundle();
                            bundle.putInt("p_version", pVersion);
                            bundle.putString("time", time);

                            FirebaseAnalytics.getInstance(context).logEvent("update", bundle);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
					}

					// Start type 2 is what makes notifyUpdate also set the badge to updateCount.
					notifyUpdate(context, 2, updateCount);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			//send broadcast no update
			Intent intent = new Intent();
			intent.setAction("NO_UPDATE");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	/**
	 * Starts a category download only when the server's c_version is above the stored one, e.g.
	 * stored 0 and server 3 starts it, stored 3 and server 3 does nothing; a missing key or
	 * non-numeric version throws and is caught, skipping the download.
	 */
	private void applyCatsConfig(JSONObject json) {
		try {
			int currCatsVersion = AppUtil.getIntPref("c_version", 0);
			String server_c_version = json.getString("c_version");
			String catsUrl = json.getString("c_url");

			int mCatVer = Integer.valueOf(server_c_version);
			if (currCatsVersion < mCatVer) {
				AppUtil.logDebug("Download CATS: " + Integer.toString(mCatVer));
				UpdateSource source = new UpdateSource();
				source.url = catsUrl;
				source.version = mCatVer;
				// Runs in the background and does not report back, so the batch update and
				// finishUpdate never wait for it.
				new CatsDownloadTask().execute(source);
			}
		} catch(Exception ex ) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fetches a second settings object over HTTP, blocking the calling thread; when
	 * RemoteFetcher.fetchJson returns null, the first getString throws and is caught, so nothing
	 * below it is stored or checked.
	 */
	private void fetchAppSettings() {
		try {
			// Dots become underscores, e.g. com_brasatia_rasail.
			String updateUrl = "https://functions.example/downloadAppSettings?app="
					+ "com.brasatia.rasail".replace(".", "_");
			JSONObject json = RemoteFetcher.fetchJson(updateUrl);

			AppUtil.setStringPref("invitation_custom_image", json.getString("invitation_custom_image"));
			// curr_app_ver arrives as a string; a non-numeric value throws after
			// invitation_custom_image is already stored, which also skips the cats check.
			String currStrVer = json.getString("curr_app_ver");

			// Parse the string:
			int currentAppVer = Integer.parseInt(currStrVer);
			AppUtil.setIntPref("curr_app_ver", currentAppVer);

			applyCatsConfig(json);
			AppUtil.logDebug("DownloadAppSettings");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	private void applyInvitationStrings() {
		applyStringSetting("invite_title");
		applyStringSetting("invite_text");
		applyStringSetting("rate_title");
		applyStringSetting("rate_text");
		applyStringSetting("recommend_title");
		applyStringSetting("recommend_text");
		applyStringSetting("invitation_message");
		applyStringSetting("invitation_cta");
		applyStringSetting("curr_app_msg");
		applyStringSetting("contact_us_email");
	}

	/**
	 * Copies one key from settings into string preferences; a missing key throws and is caught,
	 * and an empty value is skipped, so in both cases the earlier stored value stays.
	 */
	private void applyStringSetting(String key) {
		try {
			String param = settings.getString(key);
			if(param != null && !param.isEmpty()) {
				AppUtil.setStringPref(key, param);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Works like applyStringSetting but parses the value; a non-numeric string such as "abc"
	 * throws in Integer.valueOf and leaves the stored int unchanged.
	 */
	private void applyIntSetting(String key) {
		try {
			String param = settings.getString(key);
			if(param != null && !param.isEmpty()) {
				AppUtil.setIntPref(key, Integer.valueOf(param));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each key is applied on its own, so one bad or missing value does not stop the rest.
	 */
	private void applyAdSettings() {
		applyIntSetting(AppConstants.PrefKeys.showAdAtStartUp);
		applyIntSetting(AppConstants.PrefKeys.showAdAtClick);
		applyIntSetting(AppConstants.PrefKeys.clicksToShowFullAds);

		applyIntSetting(AppConstants.PrefKeys.showBannerAdsInMsg);
		applyIntSetting(AppConstants.PrefKeys.showBannerAdsInPost);

		applyIntSetting(AppConstants.PrefKeys.showNativeAdsInMsg);
		applyIntSetting("admob_banner_size");
		applyIntSetting(AppConstants.PrefKeys.bannerType);

		applyIntSetting(AppConstants.PrefKeys.admobNativeType);
		applyIntSetting(AppConstants.PrefKeys.nativeType);

		// unit_id is kept as a string, unlike the other ad keys.
		applyStringSetting("unit_id"	);
		applyIntSetting("rate_pos");

		applyIntSetting(AppConstants.PrefKeys.showAppsAds);
		applyIntSetting(AppConstants.PrefKeys.showNativeAdsInPost);
		applyIntSetting(AppConstants.PrefKeys.nativeAdsCount);
	}

	/**
	 * Steps run in this order and fetchAppSettings blocks until its HTTP fetch finishes; each
	 * helper catches its own errors, but a missing or non-numeric p_version reaches the catch
	 * below, and then finishUpdate is never called and no broadcast or notification follows.
	 */
	public void applySettings(JSONObject jsonSettings) {
		settings = jsonSettings;
		updateCount = 0;
		try {
			fetchAppSettings();
			applyInvitationStrings();
			applyAdSettings();
			applyUpdateSettings();

			downloadBatchIfNewer( settings.getString("p_version") );
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    /**
     * Loads the batch after the stored one and records that version: with stored 5 and remote 8
     * it loads m6.json and records 6.
     */
    private void downloadBatchIfNewer( String remoteVersion ) {
		// Falls back to the version bundled as R.integer.p_version when no batch version has been
		// stored yet.
		int currPVersion = AppUtil.getIntPref(AppConstants.PrefKeys.pVersion, context.getResources().getInteger(R.integer.p_version));

		int mPVersion = Integer.valueOf(remoteVersion);
		if (mPVersion > currPVersion) {
			// Only this one batch is fetched per run; later versions wait for later runs, since
			// pVersion advances by one per successful load.
			int batchVersion = currPVersion + 1;

			String batchFile = "https://storage.example/mbatch/mBATCHNO.json";
			// The BATCHNO token becomes the batch number, e.g. stored 0 and remote 2 gives batch 1
			// and the file name m1.json.
			batchFile = batchFile.replace("BATCHNO", Integer.toString(batchVersion));

			AppUtil.logDebug("File", batchFile);

			UpdateSource source = new UpdateSource();
			source.version = batchVersion;
			source.url = batchFile;

			new MessageLoadTask().execute(source);
		}
		else {
			// Remote is not ahead, so the update ends now with updateCount still 0.
			finishUpdate();
		}
	}

    /**
     * Both getString calls come first, so a missing update_all or p_version throws before
     * update_all is stored and also skips update_message and update_title.
     */
    private void applyUpdateSettings() {
        try {
            String updateAll = settings.getString("update_all");
            String pVersion = settings.getString(AppConstants.PrefKeys.pVersion);
            AppUtil.logDebug("Rem", pVersion);
            AppUtil.setStringPref("update_all", updateAll);

            applyStringSetting("update_message");
            applyStringSetting("update_title");
        } catch(Exception ex)
        {
            ex.printStackTrace();
        }
	}

/**
 * Stored update_title and update_message, set by applyUpdateSettings, override the string
 * resources; when notifications_new_message is false the method returns before showing anything,
 * storing appStartType or touching the badge.
 */
private void notifyUpdate(Context context, int startType, int count) {
		try {
			String update_title = AppUtil.getStringPref(context, "update_title", context.getString(R.string.update_title));
			String update_message = AppUtil.getStringPref(context,"update_message", context.getString(R.string.update_message));
			boolean isShow = AppUtil.getBooleanPref(context, "notifications_new_message", true);

			if(!isShow) {
				return;
			}

            NotificationHelper.showNotification(context, update_title, update_message, "ACTION_SHOW_NEW", "ACTION_SHOW_NEW");
			AppUtil.setIntPref(context, AppConstants.PrefKeys.appStartType, startType);

			// Only start type 2 sets the badge, to count, e.g. 12 messages in the batch gives a
			// badge of 12.
			if(startType == 2) {
				AppUtil.updateBadgeCount(context, count);
			}

		}catch (Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * c_version is stored only when the download succeeded, since downloadCats passes its errors
	 * on.
	 */
	class CatsDownloadTask extends AsyncTask<UpdateSource, String, Integer> {

        @Override
		protected Integer doInBackground(UpdateSource... catsSources) {

			try {
				RemoteFetcher.downloadCats(context, catsSources[0].url);
				AppUtil.setIntPref("c_version", catsSources[0].version);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// No onPostExecute is defined, so this result is ignored and nothing waits for the
			// category download.
			return 0;
		}
	}

	/**
	 * Loads one batch off the main thread, then calls finishUpdate from onPostExecute, which
	 * AsyncTask runs on the main thread.
	 */
	class MessageLoadTask extends AsyncTask<UpdateSource, String, Integer> {

        @Override
		protected Integer doInBackground(UpdateSource... sources) {

		int msgCount = RemoteFetcher.loadMessages(sources[0]);

		// pVersion advances only when messages were stored, so a failed or empty batch is
		// requested again on the next run with the same URL.
		if (msgCount > 0) {
			AppUtil.setIntPref(AppConstants.PrefKeys.pVersion, sources[0].version);
			updateCount += msgCount;
		}

		return msgCount;

		}

		@Override
		protected void onPostExecute(Integer integer) {
			onBatchApplied(integer);
		}

		protected void onBatchApplied(Integer newCount) {

			// newCount is not used; finishUpdate reads updateCount, which doInBackground has
			// already raised.
			finishUpdate();
		}
	}
}
