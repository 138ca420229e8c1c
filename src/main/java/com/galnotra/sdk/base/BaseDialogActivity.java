/*
 * Sizes the window of dialog-style SDK activities from two dimension resources. The size is
 * applied after creation and again after every configuration change the activity receives.
 */
package com.galnotra.sdk.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.galnotra.sdk.R;

/**
 * 对话框样式的界面基类
 * <p>
 * Shows the activity as a window of the fixed dialog size (theme {@code Lilith_SDK_Dialog_Activity_Style}).
 */
public class BaseDialogActivity extends BaseActivity {

    /**
     * 设置窗口大小
     */
    private void applyWindowSize() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(getResources().getDimensionPixelSize(R.dimen.lilith_sdk_abroad_common_dialog_activity_width),
                    getResources().getDimensionPixelSize(R.dimen.lilith_sdk_abroad_common_dialog_activity_height));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base class has already applied the orientation and
        // recorded the activity.
        applyWindowSize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dimension values can depend on the configuration, so the size is reapplied with the new
        // resources.
        applyWindowSize();
    }
}
