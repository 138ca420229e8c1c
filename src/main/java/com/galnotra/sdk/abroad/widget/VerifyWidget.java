/*
 * Verification-code input with an acquire button and a countdown that a new instance can pick up
 * again. A TickHandler on the SDK's shared handler thread counts seconds down by sending itself a
 * new message each second. It posts TickRunnable to the main thread on each positive tick and
 * TimeoutRunnable at zero. The static end time lets a newly built widget resume the countdown.
 * Text changes go to VerifyTextWatcher and clicks go to VerifyClickListener. The static accessors
 * expose private state to code outside the class.
 */
package com.galnotra.sdk.abroad.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnotra.sdk.ErrorHandler;
import com.galnotra.sdk.InputUtils;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.TickRunnable;
import com.galnotra.sdk.TimeoutRunnable;
import com.galnotra.sdk.VerifyClickListener;
import com.galnotra.sdk.VerifyTextWatcher;
import com.galnotra.sdk.abroad.R;

public class VerifyWidget extends LinearLayout {

    private EditText codeEdit;
    private Button acquireButton;
    private Drawable normalDrawable;
    private Drawable dimDrawable;

    /**
     * Held for outside callers: it is set through setValidator and read through getValidator.
     */
    private Validator validator;

    public interface Validator {
        public boolean isValid();
    }

    public static final int msgTick = 1;
    public static final int countdownSeconds = 60;
    public static final long intervalMillis = 1000;
    /**
     * Built on the shared handler thread's looper, so tick handling runs off the UI thread. The
     * SdkRuntime thread manager must already exist when any VerifyWidget is constructed.
     */
    private final TickHandler handler = new TickHandler(SdkRuntime.getInstance().getThreadManager().getHandlerThread().getLooper());
    /**
     * Static, so every instance shares one countdown deadline. A value of 0 means none has been
     * set.
     */
    private static long endTimeMillis = 0;

    // Counts down once per second on a worker looper, posting UI updates to the main thread
    public final class TickHandler extends Handler {

        /**
         * Written under the handler's lock on the looper thread, and volatile so that other
         * threads calling getRemainingSeconds see the latest value.
         */
        private volatile int remainingSeconds = 0;
        // 所属的控件
        public final VerifyWidget widget = VerifyWidget.this;


        public TickHandler(Looper looper) {
            super(looper);
        }


        public final synchronized int getRemainingSeconds() {
            return remainingSeconds;
        }


        @Override
        public final void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    // Example starting with arg1 = 2: store 2, queue 1 for a second later and post
                    // TickRunnable; store 1, queue 0 and post TickRunnable; store 0, post
                    // TimeoutRunnable and queue nothing more. A negative arg1 only stores the
                    // value.
                    case msgTick:
                        synchronized (TickHandler.this) {
                            remainingSeconds = msg.arg1;
                            if (remainingSeconds > 0) {
                                // Each tick schedules the next, so a single start message drives
                                // the whole countdown. A second start message would run two chains
                                // at the same time.
                                Message tick = new Message();
                                tick.what = msgTick;
                                tick.arg1 = remainingSeconds - 1;
                                sendMessageDelayed(tick, intervalMillis);
                                final Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new TickRunnable(this));

                            } else if (remainingSeconds == 0) {
                                final Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new TimeoutRunnable(this));
                            }
                        }
                        break;
                }
            }
        }
    }


    public VerifyWidget(Context context) {
        super(context);
        init(context);
    }


    public VerifyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * Returns its argument unchanged, so a caller can store the deadline and use it in one
     * expression.
     */
    public static long setEndTimeMillis(long endTime) {
        VerifyWidget.endTimeMillis = endTime;
        return endTime;
    }


    public static TickHandler getHandler(VerifyWidget widget) {
        return widget.handler;
    }


    private void setHintRes(@StringRes int resId) {
        codeEdit.setHint(resId);
    }


    private void setDrawableRes(@DrawableRes int normalResId, @DrawableRes int dimResId) {
        final Context context = getContext();
        if (context != null) {
            // Swapping the icon pair re-evaluates the current text right away, so the shown icon
            // matches the new pair.
            this.normalDrawable = context.getResources().getDrawable(normalResId);
            this.dimDrawable = context.getResources().getDrawable(dimResId);
            updateIcon(codeEdit.getText());
        }
    }


    private void updateButtonState(boolean isAcquiring) {

        // The acquiring style leaves the button text as it is. Only the idle style resets the text
        // to the acquire label.
        if (isAcquiring) {
            acquireButton.setTextColor(getResources().getColor(R.color.lilith_sdk_font_content_blue));
            acquireButton.setBackgroundResource(R.drawable.lilith_sdk_shape_round_rect_gray_border);
        } else {
            acquireButton.setText(getContext().getString(R.string.lilith_sdk_abroad_widget_verify_acquire));
            acquireButton.setTextColor(getResources().getColorStateList(R.color.lilith_sdk_abroad_mobile_verify_text_color));
            acquireButton.setBackgroundResource(R.drawable.lilith_sdk_abroad_verify_bg);
        }
    }


    private void init(Context context) {
        if (context != null) {
            this.normalDrawable   = context.getResources().getDrawable(R.drawable.lilith_sdk_abroad_email_verify);
            this.dimDrawable = context.getResources().getDrawable(R.drawable.lilith_sdk_abroad_email_verify_dim);

            final LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.lilith_sdk_abroad_widget_verify,this);

            codeEdit = (EditText) findViewById(R.id.verify_code);
            acquireButton = (Button) findViewById(R.id.btn_acquire_verify);

            // Resume a countdown that is still running from an earlier instance
            final long currentTimeMillis = System.currentTimeMillis();
            // Example: with the deadline 45,600 ms away, arg1 = 45 because the division truncates,
            // and that first tick is handled at once. A deadline that has passed, or a deadline of
            // 0, starts nothing and leaves the button idle.
            if (endTimeMillis != 0 && currentTimeMillis < endTimeMillis) {
                Message tick = new Message();
                tick.what = msgTick;
                tick.arg1 = (int) ((endTimeMillis - currentTimeMillis) / intervalMillis);
                handler.sendMessage(tick);
                updateButtonState(true);
            }

            codeEdit.addTextChangedListener(new VerifyTextWatcher(this));
            acquireButton.setOnClickListener(new VerifyClickListener(this));
            // Sets the icon for the text present at inflation, before any change arrives through
            // the watcher.
            updateIcon(codeEdit.getText());
            setHintRes(R.string.lilith_sdk_abroad_widget_email_verify_hint);

        }
    }


    private void setDrawables(Drawable normalDrawable,Drawable dimDrawable) {
        this.normalDrawable = normalDrawable;
        this.dimDrawable = dimDrawable;
        updateIcon(codeEdit.getText());
    }


    private void updateIcon(Editable editable) {
        // Shows the normal icon when the text passes ErrorHandler.validateVerifyCode, and the dim
        // icon otherwise.
        if (ErrorHandler.validateVerifyCode(null,editable)) {
            InputUtils.setLeftDrawable(codeEdit, normalDrawable);
        } else {
            InputUtils.setLeftDrawable(codeEdit,dimDrawable);
        }
    }


    /**
     * Static forwarders like this one let code outside the class reach private members of a given
     * widget.
     */
    public static void updateIcon(VerifyWidget widget, Editable editable) {
        widget.updateIcon(editable);
    }


    public static void updateButtonState(VerifyWidget widget, boolean isAcquiring) {
        widget.updateButtonState(isAcquiring);
    }


    private void setHintText(String text) {
        codeEdit.setHint(text);
    }


    public static Validator getValidator(VerifyWidget widget) {
        return widget.validator;
    }


    public static Button getAcquireButton(VerifyWidget widget) {
        return widget.acquireButton;
    }


    /**
     * Returns the field's live Editable, so later typing changes what the caller holds.
     */
    public final Editable getVerifyCode() {
        return codeEdit.getText();
    }


    public final void setValidator(Validator validator) {
        this.validator = validator;
    }


}
