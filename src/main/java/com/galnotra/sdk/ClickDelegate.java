/*
 * Click listener for a SearchBarView: each click first runs SearchBarView.onBarClicked with the
 * view's context, then forwards to the primary listener, or to the fallback only when no primary
 * is set.
 */
package com.galnotra.sdk;

import android.view.View;

final class ClickDelegate implements View.OnClickListener {
  final SearchBarView target;

  ClickDelegate(SearchBarView searchView) {
    this.target = searchView;
  }

  @Override
  public final void onClick(View view) {
    SearchBarView.onBarClicked(target, target.getContext());
    if (target.primaryClickListener !=  null) {
      target.primaryClickListener.onClick(view);
    } else if (target.fallbackClickListener != null) {
      target.fallbackClickListener.onClick(view);
    }
  }
}
