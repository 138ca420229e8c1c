/*
 * Checks the activation code typed into an ActivateCodeDialog when its confirm button is pressed.
 * A code that passes InputUtils.isValidCode is saved in the user session and the dialog's own
 * listener is told of the click. Otherwise a localized format-error toast is shown and the dialog
 * stays as it is.
 */
package com.galnotra.sdk;

import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

final class ActivateCodeConfirmListener implements BaseDialog.DialogButtonListener {
    final ActivateCodeDialog dialog;

    ActivateCodeConfirmListener(ActivateCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onButtonClick(BaseDialog baseDialog, int buttonId) {
        EditText codeInput = (EditText)this.dialog.findViewById(R.id.acti_code_text);
        // Without the input view there is nothing to check, so the click is ignored and no toast
        // is shown.
        if(codeInput == null) {
            return;
        }
        Editable text = codeInput.getText();
        UserSession userSession = (UserSession)SdkRuntime.getInstance().getManager(ManagerCenter.INDEX_USER);

        if(text != null) {
            String code = text.toString();
            if(InputUtils.isValidCode(code)) {
                userSession.putString("activate_code", code);

                // The same dialog and button id are passed on, and this listener does not dismiss
                // the dialog itself.
                if(this.dialog.listener != null) {
                    this.dialog.listener.onButtonClick(baseDialog, buttonId);
                }
                return;
            }
        }

        // Reached for null text and for any code that fails validation.
        ToastUtils.makeText(this.dialog.getContext(), 
                InputUtils.getStringResource(this.dialog.getContext(), SdkRuntime.getInstance().isForeign(),
                    "lilith_sdk_abroad_err_acti_code_format", "lilith_sdk_domestic_err_acti_code_format"), Toast.LENGTH_SHORT).show();
    }
}
