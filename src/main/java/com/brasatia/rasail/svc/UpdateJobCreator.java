/*
 * Tells the job manager which Job to build for a tag: TAG_NOW gets a new UpdateJob, and any other
 * tag, TAG included, gets null.
 */
package com.brasatia.rasail.svc;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class UpdateJobCreator implements JobCreator {
    @Override
    public Job create(String tag) {
        Job updateJob;
        switch (tag) {
            case UpdateJob.TAG_NOW:
                updateJob = new UpdateJob();
                break;
            default:
                updateJob = null;
                break;
        }

        return updateJob;
    }
}
