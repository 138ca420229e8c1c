package android.support.v4.app;

/** Stand-in for the Android support library's Fragment: its host activity and the permission request. */
public class Fragment {
    FragmentActivity activity;

    public final FragmentActivity getActivity() {
        return activity;
    }

    /** Asks the host activity for the permissions; nothing happens while the fragment has no host. */
    public final void requestPermissions(String[] permissions, int requestCode) {
        if (activity != null) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
