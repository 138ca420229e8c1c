/*
 * Builds a dialog from the common dialog layout: a title bar, a content area holding either a text
 * message or a caller's view, and two buttons. The constructor inflates the layout, keeps
 * references to the child views and sizes the window from dimension resources. The setters then
 * change texts and visibility. A button click becomes one call of a DialogButtonListener, with a
 * code naming the button.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * SDK通用对话框：标题、内容（文字或自定义视图）、确定和取消按钮
 */
public class BaseDialog extends SafeDialog {
    // 确定按钮
    public static final int BUTTON_CONFIRM = 1;
    // 取消按钮
    public static final int BUTTON_CANCEL = 2;
    // 对话框被取消（返回键）
    public static final int BUTTON_CANCELED = 3;

    // 标题栏
    protected View titleView;
    // 标题文字
    protected TextView titleText;
    // 内容区，自定义视图使用 RelativeLayout.LayoutParams
    protected RelativeLayout contentLayout;
    // 内容文字
    protected TextView messageView;
    // 确定
    protected Button confirmButton;
    // 取消
    protected Button cancelButton;

    /**
     * 对话框按钮的监听
     */
    public interface DialogButtonListener {
        /**
         * which is BUTTON_CONFIRM or BUTTON_CANCEL for clicks set up through setConfirmButton or
         * setCancelButton.
         */
        void onButtonClick(BaseDialog dialog, int which);
    }

    /**
     * 按钮点击转发给 {@link DialogButtonListener}
     */
    private static final class ButtonClickListener implements View.OnClickListener {
        /**
         * Passed back as the first argument of onButtonClick, so the listener knows which dialog
         * was clicked.
         */
        private final BaseDialog dialog;
        private final DialogButtonListener listener;
        /**
         * Fixed when the forwarder is made; it tells the listener which of the two buttons it sits
         * on.
         */
        private final int which;

        ButtonClickListener(BaseDialog dialog, DialogButtonListener listener, int which) {
            this.dialog = dialog;
            this.listener = listener;
            this.which = which;
        }

        @Override
        public final void onClick(View v) {
            // A null listener is allowed and the click is then ignored. The dialog is not
            // dismissed here in either case.
            if (listener != null) {
                listener.onButtonClick(dialog, which);
            }
        }
    }

    public BaseDialog(Context context) {
        // Uses the SDK's common dialog width and height dimensions.
        this(context, R.dimen.lilith_sdk_common_dialog_width, R.dimen.lilith_sdk_common_dialog_height);
    }

    public BaseDialog(Context context, @DimenRes int width, @DimenRes int height) {
        super(context, R.style.Lilith_SDK_Common_Dialog);
        // setContentView has to come before the findViewById calls; without it the lookups below
        // would find no views.
        setContentView(R.layout.lilith_sdk_common_dialog);
        titleView = findViewById(R.id.title_layout);
        titleText = (TextView) findViewById(R.id.title);
        contentLayout = (RelativeLayout) findViewById(R.id.content_wrapper);
        messageView = (TextView) findViewById(R.id.content);
        // The confirm button is the layout's right button and the cancel button its left one.
        confirmButton = (Button) findViewById(R.id.btn_right);
        cancelButton = (Button) findViewById(R.id.btn_left);

        // getWindow() can return null, in which case the size step is skipped.
        Window window = getWindow();
        if (window != null) {
            // Both dimension resources are turned into whole pixel sizes before being applied.
            window.setLayout(context.getResources().getDimensionPixelSize(width),
                    context.getResources().getDimensionPixelSize(height));
        }
    }

    public final void setTitleText(String title) {
        titleText.setText(title);
    }

    public final void setMessage(@StringRes int resId) {
        messageView.setText(resId);
    }

    public final void setMessageVisibility(int visibility) {
        messageView.setVisibility(visibility);
    }

    public final void setConfirmButtonVisibility(int visibility) {
        confirmButton.setVisibility(visibility);
    }

    public final void setCancelButtonVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }

    public final void setConfirmButton(String text, DialogButtonListener listener) {
        confirmButton.setText(text);
        // Each call installs a new forwarder, replacing whatever listener this button had before.
        confirmButton.setOnClickListener(new ButtonClickListener(this, listener, BUTTON_CONFIRM));
    }

    public final void setCancelButton(String text, DialogButtonListener listener) {
        cancelButton.setText(text);
        cancelButton.setOnClickListener(new ButtonClickListener(this, listener, BUTTON_CANCEL));
    }

    /**
     * Resolves the string with the dialog's context, then acts exactly as setConfirmButton.
     */
    public final void setPositiveButton(@StringRes int resId, DialogButtonListener listener) {
        setConfirmButton(getContext().getString(resId), listener);
    }

    public final void setNegativeButton(@StringRes int resId, DialogButtonListener listener) {
        // Same as setPositiveButton, but for the cancel button.
        setCancelButton(getContext().getString(resId), listener);
    }
}
