/*
 * Closes the find-password screen after a successful reset. It sets RESULT_OK before finish
 * because a result set after finish is not delivered to the caller.
 */
package com.galnotra.sdk;

import android.app.Activity;

final class FindPassResetFinisher implements Runnable
{
    final FindPassResetCallback owner;

    FindPassResetFinisher(FindPassResetCallback owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        this.owner.activity.setResult(Activity.RESULT_OK);
        this.owner.activity.finish();
    }
}
