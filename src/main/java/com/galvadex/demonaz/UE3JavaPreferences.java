/*
 * Shows the performance and resolution settings screen. It loads the saved values from shared
 * preferences, and the resolution option is visible only for performance levels 2 and up. Raising
 * the level asks for confirmation through a dialog, and cancelling puts the old value back.
 * Pressing back saves both values and passes them to native code.
 */
package com.galvadex.demonaz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class UE3JavaPreferences extends PreferenceActivity
{
	private SharedPreferences Preferences;
	private PreferenceScreen preferenceScreen;
	/**
	 * The level held before an increase, restored if the warning dialog is cancelled.
	 */
	private String oldPerformanceValue;

	// The selected app settings
	private ListPreference performancePreference;

	// Resolution option is only shown for performance levels 2 and above
	private ListPreference resolutionPreference;
	/**
	 * Tracks whether resolutionPreference is currently on the screen, so it is never added or
	 * removed twice.
	 */
	private boolean bIsResolutionSelectable;

	/**
	 * The change listener already accepted the new value, so it is undone by setting the old one
	 * again.
	 */
	public void onDialogNegativeClick()
	{
		performancePreference.setValue(oldPerformanceValue);
	}

	/**
	 * Going from 3 to 1 resets the scale to "1.0" and hides the option. Going from 1 to 2 shows it
	 * again. Moves within either range change nothing.
	 */
	public void UpdateResolutionOptions(int CurrentPerformanceValue)
	{
		if (bIsResolutionSelectable && CurrentPerformanceValue < 2)
		{
			resolutionPreference.setValue("1.0");
			preferenceScreen.removePreference(resolutionPreference);
			bIsResolutionSelectable = false;
		}
		else if (!bIsResolutionSelectable && CurrentPerformanceValue >= 2)
		{
			preferenceScreen.addPreference(resolutionPreference);
			bIsResolutionSelectable = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		setContentView(R.layout.preferencelayout);

		performancePreference = (ListPreference)findPreference(getString(R.string.PerformancePref_Key));
		resolutionPreference = (ListPreference)findPreference(getString(R.string.ResolutionPref_Key));
		preferenceScreen = (PreferenceScreen) findPreference("screen_key");
		

		// A maximum level of 3 swaps in the entry arrays that include the extra level.
		if (UE3JavaApp.MaxPerformanceLevel == 3)
		{
			performancePreference.setEntries(R.array.performance_entries_3);
			performancePreference.setEntryValues(R.array.performance_values_3);
		}
		// Uses the preference file named after the package; mode 0 is private to the app.
		Preferences = getApplicationContext().getSharedPreferences(getPackageName(),0);
		
		ReinitializeMenuSettingsValues();

		final UE3JavaPreferences preferences = this;

		performancePreference.setOnPreferenceChangeListener(
			new Preference.OnPreferenceChangeListener()
			{
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					// Entry values are integer strings, so levels compare numerically.
					final int newValueAsInt = Integer.parseInt(newValue.toString());
					final int oldValueAsInt = Integer.parseInt(performancePreference.getValue());

					// Only increases show the warning; equal or lower levels update the resolution
					// option at once.
					if (newValueAsInt > oldValueAsInt)
					{
						oldPerformanceValue = performancePreference.getValue();
						new AlertDialog.Builder(preferences).
							setMessage("Increasing quality setting may impact application performance.").
							setTitle("WARNING").
							setPositiveButton(
								"Ok", 
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										preferences.UpdateResolutionOptions(newValueAsInt);
									}
								}
							).
							setNegativeButton(
								"Cancel", 
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int id)
									{
										preferences.onDialogNegativeClick();
									}
								}
							).
							setOnCancelListener(
								new DialogInterface.OnCancelListener()
								{
									public void onCancel(DialogInterface dialog)
									{
										preferences.onDialogNegativeClick();
									}
								}
							).
							show();
					}
					else
					{
						UpdateResolutionOptions(newValueAsInt);
					}

					// Returning true stores the new value right away, even while the dialog is
					// still open; cancel reverts it afterwards.
					return true;
				}
			}
		);
	}
	
	@Override
	public void onBackPressed()
	{
		// Settings are saved only here, so leaving the screen another way does not save them or
		// notify native code.
		SharedPreferences.Editor editor = Preferences.edit();
		//store the selected values in shared preferences

		int TempPerformanceValue = Integer.parseInt(performancePreference.getValue());
		float TempResScaleValue = Float.parseFloat(resolutionPreference.getValue());
		
		
		editor.putInt("cur_performance", TempPerformanceValue);
		editor.putFloat("cur_resolution_scale", TempResScaleValue);
		
		editor.commit();

		//tell the NDK to handle updating the settings and put the values in the config system used by the engine
		UE3JavaApp.NativeCallback_UpdatePerformanceSettings(TempPerformanceValue, TempResScaleValue);

		super.onBackPressed();
	}

	private void ReinitializeMenuSettingsValues()
	{
		//load the stored values from shared preferences into the menu
		int CurrentPerformanceValue = Preferences.getInt("cur_performance", 0);
		// Nothing stored yet means level 0 and a resolution scale of 1.
		float CurrentResScaleValue = Preferences.getFloat("cur_resolution_scale", 1);

		performancePreference.setValue(Integer.toString(CurrentPerformanceValue));
		resolutionPreference.setValue(Float.toString(CurrentResScaleValue));

		// Applies the same rule as UpdateResolutionOptions at startup, since the option is shown
		// by default when the screen is inflated.
		if (CurrentPerformanceValue < 2)
		{
			resolutionPreference.setValue("1.0");
			preferenceScreen.removePreference(resolutionPreference);
			bIsResolutionSelectable = false;
		}
		else
		{
			bIsResolutionSelectable = true;
		}
	}
}
