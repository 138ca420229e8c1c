package com.galnotra.sdk;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Facebook SDK's button base (FacebookButtonBase, under the name the project gives it): a view
 * with an internal and an external click listener.
 */
public class SearchBarView extends View {
    View.OnClickListener primaryClickListener;
    View.OnClickListener fallbackClickListener;

    public SearchBarView(Context context) {
        super(context);
    }

    /** Logs the tap with Facebook's analytics; Facebook's servers are not rebuilt, so nothing is sent. */
    static void onBarClicked(SearchBarView view, Context context) {
    }
}
