/*
 * Arranges its children as one leading view plus one nested divider layout. A horizontal parent
 * ends up with the first view beside a vertical column of the rest. A vertical parent ends up with
 * the first view above a horizontal row.
 */
package com.galnotra.sdk.abroad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnotra.sdk.common.widget.DividerLinearLayout;

public class CustomDividerLinearLayout extends DividerLinearLayout {

    /**
     * Created on the second addView call and reused for every later one.
     */
    private DividerLinearLayout dividerLayout;
    private static final int verticalOrientation = LinearLayout.VERTICAL;

    public CustomDividerLinearLayout(Context context) {
        super(context);
    }


    public CustomDividerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    // The first child is added directly; all further children go into a nested layout
    // laid out perpendicular to this one
    @Override
    public void addView(View view) {
        final int count = getChildCount();
        if (count <= 0) {
            super.addView(view);
        } else {

            // True only on the second add. After that this layout has two children, so the branch
            // is skipped and each new view goes straight into the nested layout.
            if (count == 1 && dividerLayout == null) {

                dividerLayout = new DividerLinearLayout(getContext());

                final int orientation = getOrientation();

                switch (orientation) {
                    case LinearLayout.HORIZONTAL:
                        // The nested layout takes the inherited divider size only along its own
                        // axis: height for a column, width for a row. Any other orientation value
                        // leaves the nested layout's defaults in place.
                        dividerLayout.setDividerSize(0,dividerHeight);
                        dividerLayout.setOrientation(verticalOrientation);
                        break;
                    case LinearLayout.VERTICAL:
                        dividerLayout.setDividerSize(dividerWidth,0);
                        dividerLayout.setOrientation(LinearLayout.HORIZONTAL);
                        break;
                }

                // This calls the two-argument overload, not this override, so the nested layout
                // becomes a direct child instead of being routed back through this method.
                addView(dividerLayout, new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dividerLayout.addView(view);
        }
    }

}
