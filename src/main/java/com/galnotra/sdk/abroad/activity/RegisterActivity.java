/*
 * Lets a player register a new player id or sign in with an existing one, after ErrorHandler
 * validates both fields. Registration builds a parameter map with the encoded password and an
 * optional activation code, then hands it to DeviceInfoHelper with a RegisterTask bound to the
 * runtime's register handler. Sign-in goes through a login strategy from StrategyFactory. onCreate
 * wires the views, prefills a saved account and reads from the launch Intent whether the register
 * button exists. onResume and onPause attach and detach the observers in matching pairs, and
 * handleSuccess broadcasts the signed-in user from UserSession to this app's package.
 */
package com.galnotra.sdk.abroad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.galnotra.sdk.ForgetPasswordSpan;
import com.galnotra.sdk.InputUtils;
import com.galnotra.sdk.ErrorHandler;
import com.galnotra.sdk.LoadingDialog;
import com.galnotra.sdk.LoginLifeListener;
import com.galnotra.sdk.JsonReportObserver;
import com.galnotra.sdk.PasswordEncoder;
import com.galnotra.sdk.PasswordWatcher;
import com.galnotra.sdk.PlayerIdWatcher;
import com.galnotra.sdk.RegisterHandler;
import com.galnotra.sdk.RegisterLifeListener;
import com.galnotra.sdk.ActionObserver;
import com.galnotra.sdk.RegisterTask;
import com.galnotra.sdk.ManagerCenter;
import com.galnotra.sdk.DatabaseHelperRegistry;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.DebouncedClickListener;
import com.galnotra.sdk.AccountDbHelper;
import com.galnotra.sdk.DeviceInfoHelper;
import com.galnotra.sdk.StrategyFactory;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.ToastUtils;
import com.galnotra.sdk.UserSession;
import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.widget.DrawableEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * This activity is used to register a new game player id.
 */
public class RegisterActivity extends CommonTitleActivity implements View.OnClickListener,
        BaseLoginStrategy.PreLoginListener, DrawableEditText.OnDrawableClickListener {

    /** If this flag is set true, show register entry, otherwise hide it. */
    public static final String KEY_SHOW_REGISTER = "show_register";

    /**
     * Extra key under which the typed account is passed to FindPassByEmailActivity.
     */
    public static final String KEY_ACCOUNT_NAME = "account_name";

    private static final String TAG = "RegisterActivity";

    /**
     * Index passed to SdkRuntime.getHandler; the returned object is cast to RegisterHandler and
     * given to RegisterTask.
     */
    private static final int HANDLER_REGISTER = 1;

    /**
     * Request code used when starting FindPassByEmailActivity from the password field's right
     * drawable.
     */
    private static final int REQUEST_FIND_PASS = 1;

    /** If this flag is true, show register entry to register a new player id. */
    private boolean showRegister = true;

    /**
     * Only one dialog is tracked: each new request dismisses any dialog still showing before
     * replacing this reference.
     */
    private LoadingDialog loadingDialog;

    private Button registerButton;
    private Button loginButton;
    private EditText playerIdInput;
    private DrawableEditText passwordInput;
    private ImageView showPasswordButton;

    private BaseLoginStrategy loginStrategy;

    /**
     * The register, login and show-password buttons get this wrapper, built around this activity,
     * as their click listener instead of the activity itself.
     */
    private final DebouncedClickListener clickListener = new DebouncedClickListener(this);
    /**
     * Both observers are created once per activity, then added in onResume and removed in onPause.
     */
    private final JsonReportObserver reportObserver = new LoginLifeListener(this);
    private final ActionObserver actionObserver = new RegisterLifeListener(this);

    /**
     * These static accessors give code outside the class access to this activity's private dialog
     * and input fields.
     */
    public static LoadingDialog getProgressDialog(RegisterActivity activity) {
        return activity.loadingDialog;
    }

    /**
     * Reads the signed-in user from the UserSession manager. When it is null, nothing is broadcast
     * and dismissDialog is not called. Otherwise uid, token and login type go out with type 3,
     * limited to receivers in this app's package.
     */
    public static void handleSuccess(RegisterActivity activity) {
        SdkRuntime runtime = SdkRuntime.getInstance();
        UserSession userSession = (UserSession) runtime.getManager(ManagerCenter.INDEX_USER);
        User user = userSession.user;
        if (user != null) {
            Intent intent = new Intent(SdkConstants.ResultKeys.getDataPrefix(activity));
            intent.setPackage(activity.getPackageName());
            intent.putExtra("type", 3);
            intent.putExtra("uid", user.getAppUid());
            intent.putExtra("token", user.getAppToken());
            intent.putExtra("login_type", user.getLoginType());
            activity.sendBroadcast(intent);

            activity.dismissDialog();
        }
    }

    public static EditText getPlayerIdEdit(RegisterActivity activity) {
        return activity.playerIdInput;
    }

    public static DrawableEditText getPasswordEdit(RegisterActivity activity) {
        return activity.passwordInput;
    }

    /**
     * Sends the same broadcast as handleSuccess for this instance; a null user again sends
     * nothing.
     */
    private void broadcastLoginResult() {
        SdkRuntime runtime = SdkRuntime.getInstance();
        UserSession userSession = (UserSession) runtime.getManager(ManagerCenter.INDEX_USER);
        User user = userSession.user;
        if (user != null) {
            Intent intent = new Intent(SdkConstants.ResultKeys.getDataPrefix(this));
            intent.setPackage(this.getPackageName());
            intent.putExtra("type", 3);
            intent.putExtra("uid", user.getAppUid());
            intent.putExtra("token", user.getAppToken());
            intent.putExtra("login_type", user.getLoginType());
            this.sendBroadcast(intent);

            dismissDialog();
        }
    }

    @Override
    public final void onPreLoginSuccess() {

    }

    @Override
    public final void onPreLoginFailed(int errCode) {
        // Only closes the loading dialog opened by the sign-in tap; errCode is not used here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * An account that InputUtils.isValidEmail accepts opens the email recovery screen with the
     * account prefilled; anything else shows a notice toast. Both cases return true. Any other
     * drawable or index, such as a left-drawable tap, returns false.
     */
    @Override
    public final boolean onDrawableClick(View drawable, int index) {
        boolean performed = false;
        if (drawable == passwordInput && index == DrawableEditText.DRAWABLE_RIGHT) {
            // 邮箱账号可以通过邮件找回密码
            String account = playerIdInput.getText().toString();
            if (InputUtils.isValidEmail(account)) {
                Intent intent = new Intent(this, FindPassByEmailActivity.class);
                intent.putExtra(KEY_ACCOUNT_NAME, account);
                startActivityForResult(intent, REQUEST_FIND_PASS);
                return true;
            }
            ToastUtils.makeText(this, R.string.lilith_sdk_abroad_notice_find_pass,
                    0).show();
            performed = true;
        }
        return performed;
    }

    @Override
    public void onClick(View view) {
        if (view == registerButton) {
            // onCreate attaches a click listener to this button only when showRegister is true,
            // and this check keeps the branch inert otherwise.
            if (showRegister) {
                String account = playerIdInput.getText().toString();
                String password = passwordInput.getText().toString();
                // If either check fails, no dialog is shown and no request is built.
                if (ErrorHandler.validatePlayerId(this, account) && ErrorHandler.validatePassword(this, password)) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = new LoadingDialog(this).setMessage(
                            R.string.lilith_sdk_abroad_connecting);
                    loadingDialog.show();

                    SdkRuntime runtime = SdkRuntime.getInstance();
                    RegisterHandler handler = (RegisterHandler) runtime.getHandler(HANDLER_REGISTER);
                    LoginType type = LoginType.TYPE_LILITH_LOGIN;

                    // Empty strings are skipped here too, so no request is built for them even if
                    // validation accepted them.
                    if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                        Bundle config = runtime.getReadableConfig();

                        final Map<String, String> params = new HashMap<String, String>();
                        params.put("pack_name", config.getString("pack_name"));
                        params.put("app_id", config.getString("app_id"));
                        params.put("auth_type", String.valueOf(type == null ? -1 : type.getAuthType()));
                        params.put("player_id", account);
                        // Registration sends the password through PasswordEncoder.encode, while
                        // the login branch passes the typed password to the strategy unchanged.
                        params.put("pass", PasswordEncoder.encode(password));

                        final Bundle bundle = new Bundle();
                        bundle.putString("user_name", account);
                        bundle.putString("type", String.valueOf(type != null ? type.getLoginType() : -1));

                        UserSession userSession = (UserSession) runtime.getManager(ManagerCenter.INDEX_USER);
                        // The activation code is added only when the session holds the key and its
                        // value is non-empty.
                        if (userSession.containsKey("activate_code")) {
                            String activateCode = userSession.getString("activate_code");
                            if (!TextUtils.isEmpty(activateCode)) {
                                params.put("activation_code", activateCode);
                            }
                        }
                        // Sending is handed to collectDeviceInfo, which gets params, the runtime
                        // context and a RegisterTask that holds the same params map, the bundle
                        // and the register handler.
                        DeviceInfoHelper.collectDeviceInfo(params,
                                SdkRuntime.getInstance().getContext(),
                                new RegisterTask(handler, params, bundle));
                    }
                }
            }
        } else if (view == loginButton) {
            String account = playerIdInput.getText().toString();
            String password = passwordInput.getText().toString();
            if (ErrorHandler.validatePlayerId(this, account) && ErrorHandler.validatePassword(this, password)) {
                LoginType type = LoginType.TYPE_LILITH_LOGIN;
                Map<String, String> params = new HashMap<String, String>();
                params.put("player_id", account);
                params.put("pass", password);
                // A new strategy is created on each login tap and replaces the previous one, with
                // this activity passed as its listener.
                loginStrategy = StrategyFactory.createLoginStrategy(this, type, this);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = new LoadingDialog(this).setMessage(
                        R.string.lilith_sdk_abroad_connecting);
                loadingDialog.show();
                loginStrategy.setLoginInfo(params).startLogin();
            }
        } else if (view == showPasswordButton) {
            Editable text = passwordInput.getText();
            // Nothing toggles while the field is empty.
            if (text != null && text.length() > 0) {
                // The selection is read before the transformation changes so that the same range
                // can be put back afterwards.
                int start = passwordInput.getSelectionStart();
                int end = passwordInput.getSelectionEnd();
                // A PasswordTransformationMethod means the text is hidden. Removing it reveals the
                // text and sets the show icon; otherwise masking is reapplied with the dim icon.
                if (passwordInput.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    passwordInput.setTransformationMethod(null);
                    showPasswordButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.lilith_sdk_abroad_show_password));
                } else {
                    passwordInput.setTransformationMethod(new PasswordTransformationMethod());
                    showPasswordButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.lilith_sdk_abroad_show_password_dim));
                }
                // restore the selection after switching the transformation
                passwordInput.setSelection(start, end);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parse parameter from intent
        Intent intent = this.getIntent();
        if (intent != null) {
            // Defaults to true, so the register button is shown unless the caller passes false
            // under KEY_SHOW_REGISTER.
            showRegister = intent.getBooleanExtra(KEY_SHOW_REGISTER, true);
        }
        // set content view
        setContentView(R.layout.lilith_sdk_abroad_activity_register);
        playerIdInput = (EditText) findViewById(R.id.player_id);
        passwordInput = (DrawableEditText) findViewById(R.id.pass_word);
        registerButton = (Button) findViewById(R.id.btn_register);
        loginButton = (Button) findViewById(R.id.btn_main);
        showPasswordButton = (ImageView) findViewById(R.id.btn_show_password);

        // init edit text
        playerIdInput.setHint(getResources().getString(
                R.string.lilith_sdk_abroad_register_player_id_hint, InputUtils.usernameMinLength,
                InputUtils.usernameMaxLength));
        // The password starts masked, which is the hidden state the show-password toggle checks
        // for.
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        passwordInput.setHint(getResources().getString(
                R.string.lilith_sdk_abroad_register_password_hint, InputUtils.passwordMinLength,
                InputUtils.passwordMaxLength));

        // prefill the player id with a saved account
        SdkRuntime runtime = SdkRuntime.getInstance();
        // Prefills the player id with the first saved account of this login type, or an empty
        // string when there is none, then moves the cursor to its end.
        AccountDbHelper accountDbHelper = (AccountDbHelper) runtime.getDbHelper(DatabaseHelperRegistry.DB_ACCOUNT);
        User user = accountDbHelper.getFirstUser(LoginType.TYPE_LILITH_LOGIN);
        playerIdInput.setText(user == null ? "" : user.getName());
        Editable editable = playerIdInput.getText();
        if (!TextUtils.isEmpty(editable)) {
            playerIdInput.setSelection(editable.length());
        }
        // Called with a null context; the result only picks the dim left icon for an id that fails
        // validation and the normal icon otherwise.
        if (!ErrorHandler.validatePlayerId(null, editable)) {
            InputUtils.setLeftDrawable(playerIdInput,
                    R.drawable.lilith_sdk_abroad_login_player_id_left_icon_dim);
        } else {
            InputUtils.setLeftDrawable(playerIdInput,
                    R.drawable.lilith_sdk_abroad_login_player_id_left_icon);
        }

        // add input watcher
        playerIdInput.addTextChangedListener(new PlayerIdWatcher(this));
        passwordInput.addTextChangedListener(new PasswordWatcher(this));
        InputUtils.setForgetPasswordSpan(passwordInput, new ForgetPasswordSpan(
                getString(R.string.lilith_sdk_abroad_register_forget_passwd),
                getResources().getDimensionPixelSize(R.dimen.lilith_sdk_abroad_font_input),
                getResources().getColor(R.color.lilith_sdk_font_content_blue)));

        // the register button is only shown when enabled
        if (showRegister) {
            registerButton.setVisibility(View.VISIBLE);
            registerButton.setOnClickListener(clickListener);
        } else {
            registerButton.setVisibility(View.GONE);
        }
        loginButton.setOnClickListener(clickListener);
        showPasswordButton.setOnClickListener(clickListener);
        // Only the right drawable is registered as clickable, which is the one onDrawableClick
        // acts on.
        passwordInput.setDrawableTypes(new int[] { DrawableEditText.DRAWABLE_RIGHT });
        passwordInput.setOnDrawableClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // showRegister is assigned only in onCreate, so this removal pairs with the
        // addRegisterObserver call in onResume.
        if (showRegister) {
            SdkRuntime.getInstance().removeListener(actionObserver);
        }
        SdkRuntime.getInstance().removeListener(reportObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (showRegister) {
            // Observers are added on every resume and removed on every pause, so they are attached
            // only between those two callbacks.
            addRegisterObserver(actionObserver, 0);
        }
        addLoginObserver(reportObserver, 0);
    }
}
