/*
 * Click listener that ignores the clicked view and forwards every click to the static
 * CommonTitleActivity.noop, which needs no activity instance.
 */
package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.abroad.activity.CommonTitleActivity;

public final class CommonTitleStaticClickListener implements View.OnClickListener
{
    final CommonTitleActivity activity;

    public CommonTitleStaticClickListener(CommonTitleActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        CommonTitleActivity.noop();
    }
}
