/*
 * Exercises the performance settings screen under Robolectric: the level and resolution scale it
 * loads from storage, what Back saves and hands to the engine, hiding the resolution choice below
 * level two, the confirm dialog when quality is raised, and how many level choices appear. Before
 * each test, MaxPerformanceLevel is set to 2 and the last engine settings are cleared, because
 * these static fields outlive a test. After each test the level is set back to 0.
 */
package com.galvadex.demonaz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UE3JavaPreferencesTest {

    @Before
    public void reset() {
        UE3JavaApp.MaxPerformanceLevel = 2;
        UE3JavaApp.LastPerformanceSettings = null;
    }

    @After
    public void resetLevel() {
        UE3JavaApp.MaxPerformanceLevel = 0;
    }

    /**
     * The package-named preferences file in private mode (0), which the activity is expected to
     * read and write.
     */
    private SharedPreferences stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.galvadex.demonaz", 0);
    }

    private UE3JavaPreferences open() {
        return Robolectric.buildActivity(UE3JavaPreferences.class).setup().get();
    }

    private ListPreference performance(UE3JavaPreferences activity) {
        return (ListPreference) activity.findPreference(activity.getString(R.string.PerformancePref_Key));
    }

    private ListPreference resolution(UE3JavaPreferences activity) {
        return (ListPreference) activity.findPreference(activity.getString(R.string.ResolutionPref_Key));
    }

    @Test
    public void backStoresTheChosenSettingsAndTellsTheEngine() {
        stored().edit().putInt("cur_performance", 2).putFloat("cur_resolution_scale", 0.75f).commit();
        UE3JavaPreferences activity = open();
        assertEquals("2", performance(activity).getValue());
        assertEquals("0.75", resolution(activity).getValue());

        // setValue alone does not fire the change listener, so the listener is called by hand
        // first, as a user pick would do. Lowering 2 to 1 is expected to pass with no dialog.
        performance(activity).getOnPreferenceChangeListener().onPreferenceChange(performance(activity), "1");
        performance(activity).setValue("1");
        activity.onBackPressed();

        assertEquals(1, stored().getInt("cur_performance", -1));
        // Level 1 saves a scale of 1.0 in place of the 0.75 that was loaded, and the engine gets
        // {level, scale} as {1, 1.0f}.
        assertEquals(1.0f, stored().getFloat("cur_resolution_scale", -1), 0);
        assertArrayEquals(new Object[] {1, 1.0f}, UE3JavaApp.LastPerformanceSettings);
    }

    @Test
    public void resolutionIsHiddenBelowLevelTwo() {
        UE3JavaPreferences activity = open();
        PreferenceScreen screen = (PreferenceScreen) activity.findPreference("screen_key");

        // With nothing stored the level starts at 0. With MaxPerformanceLevel 2 the list offers
        // three levels, 0 to 2, and the resolution entry is off the screen.
        assertEquals("0", performance(activity).getValue());
        assertNull(screen.findPreference(activity.getString(R.string.ResolutionPref_Key)));
        assertEquals(3, performance(activity).getEntryValues().length);
    }

    @Test
    public void raisingQualityAsksFirstAndCancelRestores() {
        UE3JavaPreferences activity = open();
        ListPreference performance = performance(activity);
        PreferenceScreen screen = (PreferenceScreen) activity.findPreference("screen_key");

        // Raising 0 to 2 must show a dialog. After each button click the main looper is idled so
        // posted work runs before the checks.
        performance.getOnPreferenceChangeListener().onPreferenceChange(performance, "2");
        performance.setValue("2");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel returns the value to 0 even though setValue("2") already ran, and resolution
        // stays hidden.
        assertEquals("0", performance.getValue());
        assertNull(screen.findPreference(activity.getString(R.string.ResolutionPref_Key)));

        performance.getOnPreferenceChangeListener().onPreferenceChange(performance, "2");
        // No setValue call here: confirming alone must put back the same resolution preference
        // object that the activity still finds.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(resolution(activity), screen.findPreference(activity.getString(R.string.ResolutionPref_Key)));
    }

    @Test
    public void levelThreeOffersFourChoices() {
        // Set before the screen opens, so the list is built with four levels, 0 to 3.
        UE3JavaApp.MaxPerformanceLevel = 3;
        UE3JavaPreferences activity = open();

        assertArrayEquals(new CharSequence[] {"0", "1", "2", "3"}, performance(activity).getEntryValues());
        assertEquals(4, performance(activity).getEntries().length);
    }
}
