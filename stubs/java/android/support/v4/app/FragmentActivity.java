package android.support.v4.app;

import android.app.Activity;

/** Stand-in for the Android support library's FragmentActivity (the host of support fragments). */
public class FragmentActivity extends Activity {
}
