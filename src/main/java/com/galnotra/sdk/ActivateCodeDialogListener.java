/*
 * Handles the button of the activation code dialog shown after a failed login. It closes the
 * dialog and resends the same login request with the activation code now held in the user session.
 */
package com.galnotra.sdk;

import java.util.HashMap;
import java.util.Map;

final class ActivateCodeDialogListener implements BaseDialog.DialogButtonListener
{
    final ActivateCodeErrorTask task;

    ActivateCodeDialogListener(ActivateCodeErrorTask errorTask)
    {
        task = errorTask;
    }

    @Override
    public final void onButtonClick(BaseDialog dialog, int which)
    {
        dialog.dismiss();
        // A copy of the failed request's params, so adding the code leaves the original map as it
        // was.
        Map map = new HashMap();
        if (task.params != null)
        {
            map.putAll(task.params);
        }

        UserSession userSession = (UserSession) SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER);
        if (userSession.containsKey("activate_code"))
        {
            String sessionCode = userSession.getString("activate_code");
            map.put("activation_code", sessionCode);
        }
        // The retry keeps the original request code and extras, so LoginHandler handles it like
        // the first attempt.
        task.handler.requestWithBundle(task.requestCode, map, task.extras);
    }
}
