/*
 * Turns one matching broadcast into one scheduled job and ignores any other action. It saves the
 * download url to the CONTACTRANSFERDATA preferences, copies the url and the two delete flags into
 * PersistableBundle extras, and schedules ContactTransferService under the fixed Constants.JOB_ID.
 * Boolean extras missing from the intent default to false.
 */
package com.pridanex.scout.contact.services;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;

import com.pridanex.scout.contact.common.Constants;

/**
 * Receives the Scout host app's Constants.CONTACTRECEIVER_ACTION broadcast and schedules
 * ContactTransferService (job Constants.JOB_ID) with the broadcast's extras.
 */
public class ContactTransferReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Constants.CONTACTRECEIVER_ACTION.equals(intent.getAction())) {
            return;
        }
        // url is null when the intent lacks the extra; it is then stored and forwarded as null.
        String url = intent.getStringExtra(Constants.DOWNLOADURL);
        // The service falls back to this response when the job's url lacks type or fileURL.
        context.getSharedPreferences(Constants.CONTACTRANSFERDATA, Context.MODE_PRIVATE).edit()
                .putString(Constants.CLOUD_RESPONSE, url).apply();

        PersistableBundle extras = new PersistableBundle();
        extras.putString(Constants.DOWNLOADURL, url);
        extras.putBoolean(Constants.DELETECONTACT, intent.getBooleanExtra(Constants.DELETECONTACT, false));
        extras.putBoolean(Constants.DELETEPREVIOUSCLOUDCONTACT,
                intent.getBooleanExtra(Constants.DELETEPREVIOUSCLOUDCONTACT, false));
        // setOverrideDeadline(0) lets the job run at once without waiting for other conditions.
        // Scheduling again with the same JOB_ID replaces any job already scheduled under that id,
        // so the newest broadcast's extras win.
        JobInfo jobInfo = new JobInfo.Builder(Constants.JOB_ID, new ComponentName(context, ContactTransferService.class))
                .setExtras(extras)
                .setOverrideDeadline(0)
                .build();
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);
    }
}
