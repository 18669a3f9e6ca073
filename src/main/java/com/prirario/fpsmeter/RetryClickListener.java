/*
 * Retry button of the dialog that DaemonInstallTask shows when a_2.b() returns false. An AsyncTask
 * can execute only once, so each click builds a new task with the same activity and context.
 */
package com.prirario.fpsmeter;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {

    private DaemonInstallTask owner;

    RetryClickListener(DaemonInstallTask task) {
        owner = task;
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public final void onClick(DialogInterface dialog, int which) {
        DaemonInstallTask newTask = new DaemonInstallTask(owner.activity, owner.context);
        newTask.execute(new Void[0]);
    }
}
