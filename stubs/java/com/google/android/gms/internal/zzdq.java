package com.google.android.gms.internal;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

/** Stand-in for Google Play services ads' Custom Tabs helper (obfuscated name kept); no Custom Tabs service here. */
public class zzdq {

    public boolean mayLaunchUrl(Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        return false;
    }

    public void zzd(Activity activity) {
    }

    /** Connection callback. */
    public interface zza {
        void zzkn();

        void zzko();
    }
}
