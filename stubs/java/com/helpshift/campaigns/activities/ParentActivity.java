package com.helpshift.campaigns.activities;

import android.app.Activity;

/** Stand-in for Helpshift's campaigns host activity (Helpshift SDK); Helpshift's screens are not rebuilt here. */
public class ParentActivity extends Activity {
}
