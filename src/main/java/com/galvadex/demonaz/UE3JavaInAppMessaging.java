/*
 * Opens the system SMS or e-mail composer, prefilled with text from the game, by starting intents
 * from the game activity passed to Init.
 */
package com.galvadex.demonaz;

import android.content.Intent;

public class UE3JavaInAppMessaging
{
	/**
	 * Reference to Activity that implements interaction between native code and java code.
	 */		 		
	private UE3JavaApp mGameActivity;

	// instance of the Messaging object 
	public static UE3JavaInAppMessaging InAppMessaging;

	/**
	 * Must be called before either Show method, because both start activities through
	 * mGameActivity.
	 */
	public void Init(UE3JavaApp InActivity)
	{
		mGameActivity = InActivity;
	}

	public void ShowSmsUi(String InitialMessage)
	{
		// An ACTION_VIEW intent with the SMS/MMS type opens the messaging app, and "sms_body"
		// prefills the text.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.putExtra("sms_body", InitialMessage);
		sendIntent.setType("vnd.android-dir/mms-sms"); 

		mGameActivity.startActivity(sendIntent);
	}

	public void ShowEmailUi(String InitialSubject, String InitialMessage)
	{
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// The recipient list holds one empty string, so the user fills in the address.
		String[] recipients =new String[]{""};
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, InitialSubject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, InitialMessage);
		emailIntent.setType("text/plain");

		// The chooser lets the user pick which mail app handles the text/plain send.
		mGameActivity.startActivity(Intent.createChooser(emailIntent, "Send mail client :"));
	}


	
}
