/*
 * Bridges a login strategy's click to BaseLoginActivity.onLoginStart, passing the view and
 * strategy through and returning the activity's boolean unchanged to the strategy.
 */
package com.galnotra.sdk;

import android.view.View;

import com.galnotra.sdk.abroad.activity.BaseLoginActivity;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;

public final class LoginStrategyListener implements BaseLoginStrategy.ClickListener
{
    final BaseLoginActivity activity;

    public LoginStrategyListener(BaseLoginActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onClick(View v, BaseLoginStrategy strategy)
    {
        return this.activity.onLoginStart(v, strategy);
    }
}
