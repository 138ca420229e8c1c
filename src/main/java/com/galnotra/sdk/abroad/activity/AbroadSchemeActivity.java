/*
 * Handles an incoming link that asks to bring the app back. The link's host must equal the runtime
 * package name and its "action" query parameter must be "resume"; in every other case the activity
 * finishes at once, without showing a view. For a resume link it searches the recent tasks for
 * another task of this package and moves that task to the front. If no such task is found, it
 * starts the package's launch intent instead. It then finishes itself.
 */
package com.galnotra.sdk.abroad.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.SdkRuntime;

import java.util.List;

public class AbroadSchemeActivity extends BaseActivity {
    private static final String ACTION_KEY = "action";
    private static final String ACTION_RESUME = "resume";
    /**
     * The link that started this activity, set once in onCreate.
     */
    private Uri data;

    /**
     * 启动 app
     */
    private void launchApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(SdkRuntime.getInstance().getPackageName());
        startActivity(intent);
    }

    /**
     * 将应用转到前台
     */
    private void bringAppToFront() {
        ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        /** 为了兼容低版本，只有sdk >= 11 才开始使用适用后台转前台,低版本一下都是重新启动界面**/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Integer.MAX_VALUE asks for every recent task, and RECENT_IGNORE_UNAVAILABLE leaves
            // out tasks that cannot be resumed.
            List<ActivityManager.RecentTaskInfo> infos = am.getRecentTasks(Integer.MAX_VALUE,ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            if (infos != null && !infos.isEmpty()){
                boolean broughtToFront = false;
                for (ActivityManager.RecentTaskInfo info : infos){
                    try {
                        // Leaving out this activity's own task id stops the loop from picking the
                        // task it is running in. An exception from one entry, such as a base
                        // intent without a component, is caught so the scan goes on with the next
                        // task.
                        if (SdkRuntime.getInstance().getPackageName().equals(info.baseIntent.getComponent().getPackageName())
                                && info.id != getTaskId()){
                            am.moveTaskToFront(info.id,ActivityManager.MOVE_TASK_NO_USER_ACTION);
                            broughtToFront = true;
                            break;
                        }
                    } catch (Exception e) { }
                }
                // Each branch that finds no task to raise falls back to a fresh launch of the
                // package.
                if (!broughtToFront) { launchApp(); }
            } else { launchApp(); }
        } else { launchApp(); }

        // Finishing after either path keeps this short-lived activity from staying on top of the
        // app it brought forward.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees it during its own setup.
        noContentView = true;
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null){
            finish();
            return;
        }
        data = intent.getData();
        if (data == null){
            finish();
            return;
        }

        String host = data.getHost();
        // A link whose host is empty or differs from the runtime package name is ignored here,
        // before the action is read.
        if (TextUtils.isEmpty(host) || !host.equals(SdkRuntime.getInstance().getPackageName())){
            finish();
            return;
        }

        String action = intent.getData().getQueryParameter(ACTION_KEY);
        if (ACTION_RESUME.equals(action)){
            bringAppToFront();
        } else {
            finish();
        }
    }
}
