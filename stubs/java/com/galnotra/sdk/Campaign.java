package com.galnotra.sdk;

import android.app.Activity;

/** Stand-in for Helpshift's campaign model (a renamed Helpshift Campaigns internal). */
public interface Campaign {
    String getId();

    String getIdentifier();

    String getIconUrl();

    String getThumbnailUrl();

    String getGroupId();

    String getTitle();

    String getBody();

    void setRead(boolean read);

    void setSeen(boolean seen);

    void performAction(int index, Activity activity);
}
