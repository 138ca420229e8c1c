/*
 * Checks under Robolectric that the messaging helper, once Init binds it to a set-up game
 * activity, starts an SMS composer and an email chooser carrying the given text. Each launch is
 * read back from the activity's shadow in the order the Show calls made them.
 */
package com.galvadex.demonaz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UE3JavaInAppMessagingTest {

    @Test
    public void smsAndEmailOpenTheComposers() {
        UE3JavaApp game = Robolectric.buildActivity(UE3JavaApp.class).setup().get();
        UE3JavaInAppMessaging messaging = new UE3JavaInAppMessaging();
        messaging.Init(game);

        messaging.ShowSmsUi("hi");
        Intent sms = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("hi", sms.getStringExtra("sms_body"));

        messaging.ShowEmailUi("subject", "body");
        // getNextStartedActivity removes the intent it returns, so this call sees the email launch
        // and not the SMS one again.
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so action, type and extras are
        // checked on that inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertEquals("subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("body", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
