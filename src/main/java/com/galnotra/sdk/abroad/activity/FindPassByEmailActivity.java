/*
 * Resets a forgotten password for the email account passed in the account_name extra. The user
 * types a verification code into the VerifyWidget and a new password. On submit, the password,
 * account and code are checked in that order, and then runtime handler 6 is asked to verify the
 * code and set the password while a loading dialog shows. Two observers handle the responses; they
 * are registered in onResume and removed in onPause. The static accessors let other classes in the
 * package read the account, the loading dialog and the password field. Tapping the password
 * field's right icon switches between masked and visible text.
 */
package com.galnotra.sdk.abroad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.abroad.widget.VerifyWidget;
import com.galnotra.sdk.ErrorHandler;
import com.galnotra.sdk.FindPassEmailSendCallback;
import com.galnotra.sdk.FindPassPasswordWatcher;
import com.galnotra.sdk.FindPassResetCallback;
import com.galnotra.sdk.FindPassVerifyListener;
import com.galnotra.sdk.CodeVerifyHandler;
import com.galnotra.sdk.DebouncedClickListener;
import com.galnotra.sdk.InputUtils;
import com.galnotra.sdk.LoadingDialog;
import com.galnotra.sdk.RangeObserver;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.TriggerObserver;
import com.galnotra.sdk.common.widget.DrawableEditText;

/**
 * 邮箱找回密码界面
 */
public class FindPassByEmailActivity extends CommonTitleActivity implements View.OnClickListener,
        DrawableEditText.OnDrawableListener {
    private static final String TAG = "FindPassByEmailActivity";

    // 邮箱名文本
    private TextView emailText;
    // 验证码
    private VerifyWidget verifyWidget;
    // 密码
    private DrawableEditText passwordEdit;
    // 提交
    private Button submitButton;

    // 加载框
    private LoadingDialog loadingDialog;
    // 点击
    private final DebouncedClickListener submitListener = new DebouncedClickListener(this);

    // 邮箱
    private String account;
    // 验证码外部实现
    private final VerifyWidget.Validator verifyListener = new FindPassVerifyListener(this);

    // 生命周期管理
    private final RangeObserver emailListener = new FindPassEmailSendCallback(this);
    // 验证码验证
    private final TriggerObserver verifyEventListener = new FindPassResetCallback(this);

    /**
     * The static accessors take the instance explicitly and expose private state to other classes
     * in the package.
     */
    public static String getAccount(FindPassByEmailActivity instance) {
        return instance.account;
    }

    public static LoadingDialog getLoadingDialog(FindPassByEmailActivity instance) {
        return instance.loadingDialog;
    }

    public static DrawableEditText getPasswordEdit(FindPassByEmailActivity instance) {
        return instance.passwordEdit;
    }

    @Override
    public final boolean onDrawableClick(final View view, final int drawable) {
        // 点击显示/隐藏密码图标
        if (drawable == DrawableEditText.DRAWABLE_RIGHT) {
            final Editable pass = passwordEdit.getText();
            // An empty field ignores the tap and keeps its current masking.
            if (pass != null && pass.length() > 0) {
                // The selection is saved and restored afterwards so the cursor keeps its place
                // once the text is shown or masked again.
                final int selStart = passwordEdit.getSelectionStart();
                final int selEnd = passwordEdit.getSelectionEnd();
                if (passwordEdit.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    passwordEdit.setTransformationMethod(null);
                    // Visible text shows the plain eye icon; masked text shows the dim one.
                    InputUtils.setRightDrawable(passwordEdit, R.drawable.lilith_sdk_abroad_show_password);
                } else {
                    passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
                    InputUtils.setRightDrawable(passwordEdit, R.drawable.lilith_sdk_abroad_show_password_dim);
                }
                passwordEdit.setSelection(selStart, selEnd);
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == submitButton) {
            final Editable pass = passwordEdit.getText();
            final Editable code = verifyWidget.getVerifyCode();

            // 输入校验
            boolean valid = ErrorHandler.validatePassword(this, pass);
            // Short-circuiting stops at the first failing check, so later checks do not run; for
            // example, a bad password skips the account and code checks.
            valid = valid && ErrorHandler.checkAccount(this, account);
            valid = valid && ErrorHandler.validateVerifyCode(this, code);

            if (valid) {
                // 加载框
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(this).withMessage(R.string.lilith_sdk_abroad_connecting);
                loadingDialog.show();

                // 重置密码
                ((CodeVerifyHandler) SdkRuntime.getInstance().getHandler(6)).verifyCode(account, pass.toString(),
                        code.toString(), 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through CommonTitleActivity, so this layout sits inside the content container below
        // the title bar, and the findViewById calls below can find its views.
        setContentView(R.layout.lilith_sdk_abroad_activity_find_pass_email);
        emailText = (TextView) findViewById(R.id.email_text);
        verifyWidget = (VerifyWidget) findViewById(R.id.email_verify);
        passwordEdit = (DrawableEditText) findViewById(R.id.pass_word);
        submitButton = (Button) findViewById(R.id.btn_confirm);

        // 验证码输入实现
        verifyWidget.setValidator(verifyListener);

        // 密码
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        // The hint is filled with the minimum and maximum password lengths from InputUtils.
        passwordEdit.setHint(getResources().getString(R.string.lilith_sdk_abroad_register_password_hint,
                InputUtils.passwordMinLength, InputUtils.passwordMaxLength));
        passwordEdit.setClickableDrawables(new int[]{DrawableEditText.DRAWABLE_RIGHT});
        passwordEdit.setOnDrawableListener(this);
        // 监听Pass变化
        passwordEdit.addTextChangedListener(new FindPassPasswordWatcher(this));

        // 邮箱
        Intent intent = getIntent();
        if (intent != null) {
            account = intent.getStringExtra("account_name");
        }
        // An empty account leaves the email text as the layout defines it.
        if (!TextUtils.isEmpty(account)) {
            emailText.setText(account);
        }
        // 发送按钮
        submitButton.setOnClickListener(submitListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 注销监听
        SdkRuntime.getInstance().removeListener(emailListener);
        SdkRuntime.getInstance().removeListener(verifyEventListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerListener(emailListener, 0);
        registerListener(verifyEventListener, 0);
    }
}
