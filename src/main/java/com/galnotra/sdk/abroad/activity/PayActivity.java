/*
 * Runs one in-app payment from the launching Intent. onCreate copies the optional purchase extras
 * into payParams, creates a strategy for the first of three pay types that
 * BasePayStrategy.isPayValid accepts, shows a loading dialog and calls pay(). The strategy answers
 * through onPayCompleted or onPayFailed, which close the dialog and call sendPayResult. That
 * method broadcasts the outcome to this app's package and finishes the activity.
 */
package com.galnotra.sdk.abroad.activity;

import android.content.Intent;
import android.os.Bundle;

import com.galnotra.sdk.LoadingDialog;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.SdkConstants;
import com.galnotra.sdk.StrategyFactory;
import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.base.BaseActivity;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

@NotifyLifeCycle
public class PayActivity extends BaseActivity implements BasePayStrategy.PayStrategyListener {
    private static final String TAG = "PayActivity";

    public static final int PAY_REQUEST_CODE = 1000;

    private BasePayStrategy payStrategy;
    /**
     * Holds only keys present in the launch Intent; pay_value is kept as a decimal string and
     * parsed back to an int by sendPayResult.
     */
    private final Map<String, String> payParams = new HashMap<String, String>();

    private LoadingDialog loadingDialog;

    /**
     * An extra pay_value of 499 is stored as "499" and broadcast as price 499; a missing or
     * unparsable value leaves price 0. strategy is null on the early-failure paths from onCreate,
     * so pay_type becomes PayType.TYPE_NONE.
     */
    private void sendPayResult(boolean success, BasePayStrategy strategy) {
        int price = 0;
        if (payParams.containsKey("pay_value")) {
            try {
                price = Integer.parseInt(payParams.get("pay_value"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(SdkConstants.ResultKeys.getDataPrefix(this));
        intent.setPackage(this.getPackageName());
        intent.putExtra("type", SDKObserver.EVENT_PAY);
        intent.putExtra("success", success);
        intent.putExtra("price", price);
        intent.putExtra("item_id", payParams.get("pay_item_id"));
        intent.putExtra("pay_type",
                strategy == null ? PayType.TYPE_NONE : strategy.getType());
        this.sendBroadcast(intent);

        this.finish();
    }

    @Override
    public final void onPayFailed(int errCode, BasePayStrategy strategy) {
        LogUtils.d(TAG, "Pay failed,errCode=" + errCode);
        // The dialog is dismissed before sendPayResult finishes the activity, so it is not left
        // showing over a finished screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        sendPayResult(false, strategy);
    }

    @Override
    public final void onPayCompleted(BasePayStrategy strategy) {
        LogUtils.d(TAG, "Pay success...");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        sendPayResult(true, strategy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true while the base class's onCreate
        // runs.
        lifeCycleEnabled = true;
        super.onCreate(savedInstanceState);
        // parse parameter
        Intent intent = this.getIntent();
        if (intent == null) {
            sendPayResult(false, null);
            return;
        }

        if (intent.hasExtra("pay_item_id")) {
            payParams.put("pay_item_id", intent.getStringExtra("pay_item_id"));
        }
        if (intent.hasExtra("pay_value")) {
            // The int is stored as text because payParams maps strings to strings; hasExtra was
            // checked, so the 0 default is not what gets stored.
            payParams.put("pay_value", "" + intent.getIntExtra("pay_value", 0));
        }
        if (intent.hasExtra("pay_name")) {
            payParams.put("pay_name", intent.getStringExtra("pay_name"));
        }
        if (intent.hasExtra("pay_desc")) {
            payParams.put("pay_desc", intent.getStringExtra("pay_desc"));
        }
        if (intent.hasExtra("context")) {
            payParams.put("context", intent.getStringExtra("context"));
        }

        // create specific pay strategy object
        if (BasePayStrategy.isPayValid(PayType.TYPE_GOOGLE)) {
            payStrategy = StrategyFactory.createPayStrategy(this, PayType.TYPE_GOOGLE, this);
        } else if (BasePayStrategy.isPayValid(PayType.TYPE_PLAY_PHONE)) {
            payStrategy = StrategyFactory.createPayStrategy(this, PayType.TYPE_PLAY_PHONE, this);
        } else if (BasePayStrategy.isPayValid(PayType.TYPE_MY_CARD)) {
            payStrategy = StrategyFactory.createPayStrategy(this, PayType.TYPE_MY_CARD, this);
        }
        if (payStrategy != null) {
            // show loading dialog
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog(this,true).setMessage(R.string.lilith_sdk_abroad_connecting);
            loadingDialog.show();
            // This activity was passed as the listener, so the result arrives later through
            // onPayCompleted or onPayFailed.
            payStrategy.setInitInfo(payParams).pay();
        } else {
            sendPayResult(false, null);
        }
    }
}
