/*
 * Negative-button handler for the diagnose dialog that dismisses the dialog it is given; a null
 * dialog is ignored.
 */
package com.galnotra.sdk;

final class CancelClickListener implements BaseDialog.DialogButtonListener {
    final DiagnoseDialog owner;

    CancelClickListener(DiagnoseDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onButtonClick(BaseDialog dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
