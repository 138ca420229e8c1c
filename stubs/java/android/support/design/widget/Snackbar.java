package android.support.design.widget;

import android.view.View;

/**
 * Stand-in for the Android design library's Snackbar: it holds the message of a view; no bar is drawn here.
 */
public class Snackbar {
    public static final int LENGTH_SHORT = -1;

    private final View view;
    private final CharSequence text;
    private final int duration;

    private Snackbar(View view, CharSequence text, int duration) {
        this.view = view;
        this.text = text;
        this.duration = duration;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text, duration);
    }

    public static Snackbar make(View view, int resId, int duration) {
        return new Snackbar(view, view.getResources().getText(resId), duration);
    }

    public void show() {
    }
}
