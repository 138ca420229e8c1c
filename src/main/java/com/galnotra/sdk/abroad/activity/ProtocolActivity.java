package com.galnotra.sdk.abroad.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.galnotra.sdk.ProtocolLoadThread;
import com.galnotra.sdk.abroad.R;

/**
 * 用户协议界面
 * <p>
 * Shows the text of {@code raw/lilith_sdk_abroad_protocol}. Leaving it after reading counts as accepting the protocol
 * ({@code RESULT_OK} for {@code ProtocolWidget.requestCode}).
 */
public class ProtocolActivity extends CommonTitleActivity {
    // 协议内容
    private TextView protocolTextView;

    public static TextView getProtocolTextView(ProtocolActivity instance) {
        return instance.protocolTextView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lilith_sdk_abroad_activity_protocol);
        protocolTextView = (TextView) findViewById(R.id.protocol_content);
        setResult(RESULT_OK);
        new ProtocolLoadThread(this).start();
    }
}
