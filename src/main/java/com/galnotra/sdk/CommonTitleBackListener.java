/*
 * Click listener for a CommonTitleActivity view; any click, whatever the view, calls that
 * activity's dismissDialog.
 */
package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.abroad.activity.CommonTitleActivity;

public final class CommonTitleBackListener implements View.OnClickListener
{
    final CommonTitleActivity activity;

    public CommonTitleBackListener(CommonTitleActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.dismissDialog();
    }
}
