package com.galnotra.sdk;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.TextView;

/**
 * 加载框
 */
public class LoadingDialog extends SafeDialog {
    // 提示文字
    private final TextView messageView;

    public LoadingDialog(Context context) {
        this(context, false);
    }

    /**
     * @param context the activity that shows the dialog
     * @param cancelableOnBack whether cancelling the dialog with the back key also goes back in the activity
     */
    public LoadingDialog(Context context, boolean cancelableOnBack) {
        // Uses the same style as BaseDialog.
        super(context, R.style.Lilith_SDK_Common_Dialog);
        setContentView(R.layout.lilith_sdk_dialog_loading);
        messageView = (TextView) findViewById(R.id.text);
        // Touching outside never dismisses the loading dialog.
        setCanceledOnTouchOutside(false);
        setCancelableOnBack(cancelableOnBack);
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public final LoadingDialog withMessage(@StringRes int resId) {
        messageView.setText(resId);
        return this;
    }

    /**
     * Same as withMessage.
     */
    public final LoadingDialog setMessage(@StringRes int resId) {
        return withMessage(resId);
    }
}
