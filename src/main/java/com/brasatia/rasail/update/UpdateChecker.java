/*
 * Reads remote settings from Firebase Realtime Database, stores them as preferences, and downloads
 * the next message batch when the remote batch version is ahead of the stored one. checkForUpdate
 * is the entry point: its listener on the settings data reference starts a second listener for the
 * app-version and category settings, applies the string, ad and update settings, then looks up the
 * batch file URL under the batch settings reference. MessageLoadTask loads that file and calls
 * finishUpdate, which reads updateCount to broadcast UPDATE_SUCCESS with the count or NO_UPDATE.
 * Each listener is removed inside its first onDataChange, making each read one-shot.
 */
package com.brasatia.rasail.update;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.brasatia.rasail.R;
import com.brasatia.rasail.repository.DataRepository;
import com.brasatia.rasail.util.AppConstants;
import com.brasatia.rasail.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UpdateChecker {

	/**
	 * Used for preferences, resources and broadcasts; only the analytics block checks it for null.
	 */
	public Context context = null;
	/**
	 * Reset in checkForUpdate and raised only by MessageLoadTask; finishUpdate sends it as
	 * EXTRA_TAG.
	 */
	private int updateCount = 0;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	private void finishUpdate()
	{
		AppUtil.logDebug("Update Complete");

		// Zero here covers both a remote version that is not ahead and a batch that stored no
		// messages, and both end in NO_UPDATE.
		if(updateCount > 0) {
			AppUtil.setLongPref(context, "last_update_time", Calendar.getInstance().getTimeInMillis());
			// Read after MessageLoadTask stored the new version, so the analytics report the batch
			// just loaded.
			int pVersion = AppUtil.getIntPref(AppConstants.PrefKeys.pVersion, 0);
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			try {
				String time = dateFormatter.format(new Date());

				try {
					AppUtil.trackScreenView("UPDATE");
					AppUtil.trackEvent("UPDATE", "Update", Integer.toString(pVersion), time);
					if (context != null) {
                        // Firebase failures are caught here so the success broadcast below is
                        // still sent.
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

					Intent intent = new Intent();
					intent.setAction("UPDATE_SUCCESS");
					// Receivers get the number of new messages as EXTRA_TAG and a fixed 1 as
					// EXTRA_RESULT.
					intent.putExtra("EXTRA_TAG", updateCount);
					intent.putExtra("EXTRA_RESULT", 1);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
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
	 * Values are cast to String, so a c_version stored as a database number throws a
	 * ClassCastException and is caught, like a missing or non-numeric one; the download starts
	 * only when the server version is above the stored one.
	 */
	private void checkCatsVersion(DataSnapshot params) {
		try {
			int currCatsVersion = AppUtil.getIntPref("c_version", 0);
			String server_c_version = (String) params.child("c_version").getValue();
			String catsUrl = (String) params.child("c_url").getValue();

			int mCatVer = Integer.valueOf(server_c_version);
			if (currCatsVersion < mCatVer) {
				AppUtil.logDebug("Download CATS: " + Integer.toString(mCatVer));
				UpdateSource source = new UpdateSource();
				source.url = catsUrl;
				source.version = mCatVer;
				// Runs independently of the batch update and never calls finishUpdate.
				new CatsDownloadTask().execute(source);
			}
		} catch(Exception ex ) {
			ex.printStackTrace();
		}
	}

	private void applyInvitationStrings(DataSnapshot params) {
		applyStringSetting("invite_title", params);
		applyStringSetting("invite_text", params);
		applyStringSetting("rate_title", params);
		applyStringSetting("rate_text", params);
		applyStringSetting("recommend_title", params);
		applyStringSetting("recommend_text", params);
		applyStringSetting("invitation_message", params);
		applyStringSetting("invitation_cta", params);
		applyStringSetting("curr_app_msg", params);
		applyStringSetting("contact_us_email", params);
	}

	/**
	 * A missing child gives null and an empty string is skipped, so the stored value stays; a
	 * non-string value fails the cast and is caught.
	 */
	private void applyStringSetting(String key, DataSnapshot params) {
		try {
			String param = (String) params.child(key).getValue();
			if(param != null && !param.isEmpty()) {
				AppUtil.setStringPref(key, param);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The value must be a numeric string such as "3"; a value stored as a database number fails
	 * the String cast and "abc" fails Integer.valueOf, both leaving the pref unchanged.
	 */
	private void applyIntSetting(String key, DataSnapshot params) {
		try {
			String param = (String) params.child(key).getValue();
			if(param != null && !param.isEmpty()) {
				AppUtil.setIntPref(key, Integer.valueOf(param));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each key is applied separately, so one bad value does not stop the others.
	 */
	private void applyAdSettings(DataSnapshot params) {
		applyIntSetting(AppConstants.PrefKeys.showAdAtStartUp, params);
		applyIntSetting(AppConstants.PrefKeys.showAdAtClick, params);
		applyIntSetting(AppConstants.PrefKeys.clicksToShowFullAds, params);

		applyIntSetting(AppConstants.PrefKeys.showBannerAdsInMsg, params);
		applyIntSetting(AppConstants.PrefKeys.showBannerAdsInPost, params);

		applyIntSetting(AppConstants.PrefKeys.showNativeAdsInMsg, params);
		applyIntSetting("admob_banner_size", params);
		applyIntSetting(AppConstants.PrefKeys.bannerType, params);

		applyIntSetting(AppConstants.PrefKeys.admobNativeType, params);

		applyIntSetting(AppConstants.PrefKeys.nativeType, params);
		applyStringSetting("unit_id", params);
		applyIntSetting("rate_pos", params);

		applyIntSetting(AppConstants.PrefKeys.showAppsAds, params);
		applyIntSetting(AppConstants.PrefKeys.showNativeAdsInPost, params);
		applyIntSetting(AppConstants.PrefKeys.nativeAdsCount, params);
	}

	public void checkForUpdate() {
		// Reset before the read so the count covers only this run.
		updateCount = 0;
		DatabaseReference settingsDataRef = DataRepository.getSettingsDataRef();
		// addValueEventListener fires first with the current data; the listener removes itself
		// before anything else so later changes to the settings do not rerun the update.
		settingsDataRef.addValueEventListener(new ValueEventListener() {


			@Override
			public void onDataChange(DataSnapshot snapshot) {
			try {
				settingsDataRef.removeEventListener(this);
				// Started before the apply steps; its own callback arrives later, separately from
				// the batch path.
				listenInvitationSettings();
				applyInvitationStrings(snapshot);
				applyAdSettings(snapshot);
				applyUpdateSettings(snapshot);

				String remoteVersion = (String) snapshot.child("p_version").getValue();
				// A missing or non-numeric p_version throws here, and no broadcast is sent.
				downloadBatchIfNewer(remoteVersion);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			}

			// A cancelled read ends the check with no broadcast.
			@Override
			public void onCancelled(DatabaseError error) {
			}
		});
	}

    private void downloadBatchIfNewer( String remoteVersion) {
		// Falls back to the bundled R.integer.p_version when no batch version is stored yet.
		int currPVersion = AppUtil.getIntPref(AppConstants.PrefKeys.pVersion, context.getResources().getInteger(R.integer.p_version));

		int mPVersion = Integer.valueOf(remoteVersion);
		if (mPVersion > currPVersion) {
			int batchVersion = currPVersion + 1;
			// The child key is "v" plus the next batch, e.g. stored 5 and remote 8 reads child v6,
			// and v7 and v8 wait for later runs.
			String nextVersion = "v" + batchVersion;

			DatabaseReference batchSettingsRef = DataRepository.getBatchSettingsRef();
			DatabaseReference versionRef = batchSettingsRef.child(nextVersion);

			versionRef.addValueEventListener(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot snapshot) {
					// A missing child yields null, which becomes the task's URL.
					String batchFile = (String) snapshot.getValue();
					AppUtil.logDebug("File", batchFile);

					UpdateSource source = new UpdateSource();
					source.version = batchVersion;
					source.url = batchFile;
					new MessageLoadTask().execute(source);
					// Removed after the task starts, so a later change to this child does not
					// start a second download.
					versionRef.removeEventListener(this);
				}

				@Override
				public void onCancelled(DatabaseError error) {
				}
			});

		}
		else {
			// Remote is not ahead, so the update finishes now with updateCount 0, which sends
			// NO_UPDATE.
			finishUpdate();
		}
	}

    /**
     * Unlike the other setters there is no local catch: a non-string update_all or p_version
     * throws into onDataChange's catch, which skips the batch check; a missing update_all passes
     * null to setStringPref.
     */
    private void applyUpdateSettings(DataSnapshot params) {
		String updateAll = (String) params.child("update_all").getValue();
		String pVersion = (String) params.child(AppConstants.PrefKeys.pVersion).getValue();
		AppUtil.logDebug("Rem", pVersion);
		AppUtil.setStringPref("update_all", updateAll);

		applyStringSetting("update_message", params);
		applyStringSetting("update_title", params);
	}

    /**
     * Reads the settings reference, not the settings data reference, once for
     * invitation_custom_image, curr_app_ver and the category version; each step catches its own
     * errors, so the listener is still removed afterwards.
     */
    private void listenInvitationSettings() {
		DatabaseReference settingsRef = DataRepository.getSettingsRef();
		settingsRef.addValueEventListener(new ValueEventListener() {

			@Override
			public void onDataChange(DataSnapshot snapshot) {

				try {
					applyStringSetting("invitation_custom_image", snapshot);
					applyIntSetting("curr_app_ver", snapshot);
					checkCatsVersion(snapshot);
					settingsRef.removeEventListener(this);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onCancelled(DatabaseError error) {

			}

		});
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

			// The result is ignored and no onPostExecute is defined, so nothing waits on the
			// category download.
			return 0;
		}
	}

	/**
	 * Loads one batch in the background; onPostExecute, which AsyncTask runs on the main thread,
	 * then calls finishUpdate.
	 */
	class MessageLoadTask extends AsyncTask<UpdateSource, String, Integer> {

        @Override
		protected Integer doInBackground(UpdateSource... sources) {

		int msgCount = RemoteFetcher.loadMessages(sources[0]);

		// pVersion moves only when messages were stored, so a failed or empty batch is retried on
		// the next run.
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

			// newCount is ignored; finishUpdate reads updateCount instead.
			finishUpdate();
		}
	}
}
