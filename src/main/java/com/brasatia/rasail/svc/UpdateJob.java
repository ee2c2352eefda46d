/*
 * Schedules and runs a daily evening job that fetches a settings JSON document and passes it to
 * JobUpdateChecker. scheduleUpdate cancels requests under both tags and schedules one daily
 * request under TAG_NOW, the only tag UpdateJobCreator builds.
 */
package com.brasatia.rasail.svc;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.brasatia.rasail.AppConfig;
import com.brasatia.rasail.update.JobUpdateChecker;
import com.brasatia.rasail.update.RemoteFetcher;
import com.brasatia.rasail.util.AppUtil;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UpdateJob extends DailyJob {
    public static void scheduleUpdate(){
        try{
            // Requests under the older TAG are cancelled if any exist, and TAG_NOW requests are
            // always cancelled, so only the request built below remains.
            if(JobManager.instance().getAllJobRequestsForTag(UpdateJob.TAG).size() > 0)
                JobManager.instance().cancelAllForTag(UpdateJob.TAG);
            JobManager.instance().cancelAllForTag(UpdateJob.TAG_NOW);
            JobRequest.Builder job = new JobRequest.Builder(UpdateJob.TAG_NOW)
                    .setUpdateCurrent(true);
            // daily window between 17:00 and 22:00
            int hours = 17;
            int hours_till = 22;
            DailyJob.schedule(job, TimeUnit.HOURS.toMillis(hours), TimeUnit.HOURS.toMillis(hours_till));
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected DailyJobResult onRunDailyJob(Job.Params params) {
        AppUtil.logDebug("Job Run", UpdateJob.TAG_NOW);
        Calendar cal = Calendar.getInstance();
        // Runs on a Thursday end here without fetching.
        if(cal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
            return DailyJobResult.SUCCESS;

        // The cast drops any fraction, so 19.9 hours becomes 19 and the run is skipped. Dev mode
        // sets 24, so the check always passes.
        int hours = (int)AppUtil.hoursSinceLastUpdate(getContext());
        if(AppConfig.isDevMode.booleanValue()) hours = 24;
        if(hours < 20) return DailyJobResult.SUCCESS;
        try {
            JSONObject content = RemoteFetcher.fetchJson("https://settings.example/downloadSettings");
            JobUpdateChecker updater = new JobUpdateChecker(getContext());
            updater.applySettings(content);
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }
        return DailyJobResult.SUCCESS;
    }

    public static final String TAG = "job_update_tag";
    public static final String TAG_NOW = "job_update_now_tag";
}
