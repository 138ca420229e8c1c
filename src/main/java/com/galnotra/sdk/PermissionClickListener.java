/*
 * A click handler that makes the stored fragment request the stored permissions. The result
 * reaches that fragment's onRequestPermissionsResult with the same requestCode.
 */
package com.galnotra.sdk;

import android.support.v4.app.Fragment;
import android.view.View;

final class PermissionClickListener implements View.OnClickListener {
    final Fragment fragment;
    final String[] permissions;
    final int requestCode;

    PermissionClickListener(Fragment fragment, String[] permissions, int requestCode) {
        this.fragment = fragment;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.requestPermissions(this.permissions, this.requestCode);
    }
}
