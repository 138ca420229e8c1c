/*
 * Builds the activation-code dialog from a title, an input layout centred in the content area, and
 * a confirm button wired to ActivateCodeConfirmListener. If the user session holds a non-empty
 * "activate_url", a second button for acquiring a code is shown; otherwise only confirm is
 * visible. Cancelling clears any saved code and reports BUTTON_CANCELED to the caller's listener.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class ActivateCodeDialog extends BaseDialog {
    /**
     * The caller's listener, which may be null. ActivateCodeConfirmListener notifies it after a
     * valid code is saved, and onCancel notifies it with BUTTON_CANCELED.
     */
    BaseDialog.DialogButtonListener listener;
    /**
     * Stays null when the session has no "activate_url". TextUtils.isEmpty treats null and an
     * empty string alike, so both hide the acquire button.
     */
    String activateUrl;

    public ActivateCodeDialog(Context context, DialogButtonListener listener) {
        super(context, R.dimen.lilith_sdk_acti_code_dialog_width, R.dimen.lilith_sdk_common_dialog_height);

        this.listener = listener;

        // Chooses between the abroad and the domestic string resource for every label set below.
        boolean isForeign = SdkRuntime.getInstance().isForeign();
        
        String title = InputUtils.getStringResource(this.getContext(), isForeign, "lilith_sdk_abroad_acti_dialog_title", "lilith_sdk_domestic_acti_dialog_title");
        
        this.setTitleText(title);
        this.setMessageVisibility(View.GONE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        View customerView = getLayoutInflater().inflate(R.layout.lilith_sdk_acti_code, null);
        if(customerView != null && params != null) {
            this.contentLayout.addView(customerView, params);
        }

        this.setConfirmButtonVisibility(View.VISIBLE);

        String confirmStr = InputUtils.getStringResource(this.getContext(), isForeign, "lilith_sdk_abroad_common_confirm", "lilith_sdk_domestic_quit_confirm");
        this.setConfirmButton(confirmStr, new ActivateCodeConfirmListener(this));

        UserSession userSession = (UserSession) SdkRuntime.getInstance().getManager(0);
        if(userSession.containsKey("activate_url")) {
            this.activateUrl = userSession.getString("activate_url");
        }
        
        // With an activation URL, a second button to acquire a code is shown beside the confirm button.
        if(!TextUtils.isEmpty(this.activateUrl)) {
            this.setCancelButtonVisibility(View.VISIBLE);

            // These casts need the buttons' parent to use LinearLayout params. Weights 3 and 5
            // split the row's spare space 3:5 between the acquire button and the confirm button.
            LinearLayout.LayoutParams btnCancelParams = (LinearLayout.LayoutParams) this.cancelButton.getLayoutParams();
            btnCancelParams.weight = 3;
            this.cancelButton.setLayoutParams(btnCancelParams);

            LinearLayout.LayoutParams btnConfirmParams = (LinearLayout.LayoutParams) this.confirmButton.getLayoutParams();
            btnConfirmParams.weight = 5;
            this.confirmButton.setLayoutParams(btnConfirmParams);

            String acquireStr = InputUtils.getStringResource(this.getContext(), isForeign, "lilith_sdk_abroad_acti_acquire", "lilith_sdk_domestic_acti_acquire");

            setCancelButton(acquireStr, new AcquireCodeListener(this));
        } else {
            this.setCancelButtonVisibility(View.GONE);
        }
    }

    /**
     * Removes any code stored by an earlier confirm, so a cancelled dialog leaves no code behind.
     * It then reports the cancel through the same listener that confirm uses.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        UserSession userSession = (UserSession) SdkRuntime.getInstance().getManager(0);
        userSession.remove("activate_code");

        if(this.listener != null) {
            this.listener.onButtonClick(this, BUTTON_CANCELED);
        }
    }
}
