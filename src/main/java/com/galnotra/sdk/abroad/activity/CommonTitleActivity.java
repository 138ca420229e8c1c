/*
 * Base for dialog-style screens with a title bar. onCreate loads a fixed frame with root, title
 * and content areas. It wires the left button to a back listener and the right button to a static
 * click listener, hides the right button and paints the root with the common background color. A
 * subclass's setContentView does not replace this frame: the view is inflated or taken as given
 * and placed as the only child of the content container, and the title bar is made visible. The
 * root's scale factors are cached at creation and again after each configuration change.
 */
package com.galnotra.sdk.abroad.activity;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galnotra.sdk.abroad.R;
import com.galnotra.sdk.base.BaseDialogActivity;
import com.galnotra.sdk.CommonTitleBackListener;
import com.galnotra.sdk.CommonTitleStaticClickListener;

/**
 * 标题栏父类
 */
public class CommonTitleActivity extends BaseDialogActivity {
    // 整个页面
    private FrameLayout rootLayout;
    // 标题栏
    private FrameLayout titleLayout;
    // 内容
    FrameLayout contentContainer;
    // 左侧按钮
    private View leftButton;
    // 右侧按钮，默认隐藏
    private View rightButton;

    /**
     * The default of 1 stays in place below API 11 and before rootLayout is found.
     */
    private float scaleX = 1, scaleY = 1;

    private void updateScale() {
        // View.getScaleX and getScaleY exist only from API 11 (HONEYCOMB) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && rootLayout != null) {
            scaleX = rootLayout.getScaleX();
            scaleY = rootLayout.getScaleY();
        }
    }

    /**
     * 设置根目录背景颜色
     * @param color int
     */
    private void setRootBackgroundColor(int color) {
        rootLayout.setBackgroundColor(color);
    }

    /**
     * 设置根目录背景
     * @param res int
     */
    private void setRootBackgroundResource(int res) {
        rootLayout.setBackgroundResource(res);
    }

    /**
     * 设置根目录背景
     * @param drawable Drawable
     */
    private void setRootBackgroundDrawable(Drawable drawable) {
        rootLayout.setBackgroundDrawable(drawable);
    }

    /**
     * 设置标题栏背景
     * @param color int
     */
    private void setTitleBackgroundColor(int color) {
        titleLayout.setBackgroundColor(color);
    }

    /**
     * 设置标题栏背景
     * @param res int
     */
    private void setTitleBackgroundResource(int res) {
        titleLayout.setBackgroundResource(res);
    }

    /**
     * 设置标题栏背景
     * @param drawable Drawable
     */
    private void setTitleBackgroundDrawable(Drawable drawable) {
        titleLayout.setBackgroundDrawable(drawable);
    }

    /**
     * 设置左侧按钮visibility
     * @param visibility int
     */
    private void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }

    /**
     * 隐藏右侧按钮
     */
    private void hideRightButton(int res) {
        rightButton.setVisibility(View.GONE);
    }

    /**
     * dismiss dialog
     */
    public final void dismissDialog() {
        // Goes straight to the back handling of BaseDialogActivity, the same path that
        // onBackPressed here delegates to.
        super.onBackPressed();
    }

    public static void noop() {}

    /**
     * 获取根布局的横向缩放比例
     * @return float
     */
    private float getScaleX() {
        return this.scaleX;
    }

    /**
     * 获取根布局的纵向缩放比例
     * @return float
     */
    private float getScaleY() {
        return this.scaleY;
    }

    /**
     * 设置内容区相对四边距离
     * @param margins Rect
     */
    protected final void setContentMargins(final Rect margins) {
        if (margins != null) {
            // A container with no layout params gets match-parent FrameLayout params, so the
            // margins still apply. The Rect fields map directly to margins: Rect(16, 8, 16, 8)
            // gives 16 left and right and 8 top and bottom, not a width or height.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            lp.leftMargin = margins.left;
            lp.topMargin = margins.top;
            lp.rightMargin = margins.right;
            lp.bottomMargin = margins.bottom;
            contentContainer.setLayoutParams(lp);
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The scale may differ after a configuration change, so the cached values are read again.
        updateScale();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super, because this class's own setContentView would route the layout through
        // setContent before titleLayout and contentContainer are found.
        super.setContentView(R.layout.lilith_sdk_abroad_dialog_activity_common_title);
        rootLayout = (FrameLayout) findViewById(R.id.root);
        titleLayout = (FrameLayout) findViewById(R.id.title);
        contentContainer = (FrameLayout) findViewById(R.id.content);

        leftButton = findViewById(R.id.btn_left);
        rightButton = findViewById(R.id.btn_right);
        leftButton.setOnClickListener(new CommonTitleBackListener(this));
        rightButton.setOnClickListener(new CommonTitleStaticClickListener(this));

        updateScale();
        // The right button starts hidden, and nothing in this class shows it again.
        hideRightButton(View.GONE);
        int color = getResources().getColor(R.color.lilith_sdk_common_background);
        setRootBackgroundColor(color);
    }

    /**
     * 设置内容
     * @param view View
     * @param commonTitle boolean
     */
    private void setContent(View view, boolean commonTitle) {
        titleLayout.setVisibility(View.VISIBLE);

        if (view != null) {
            // Clearing first means a second call replaces the content instead of stacking it. A
            // null view keeps the old content but still shows the title.
            contentContainer.removeAllViews();
            contentContainer.addView(view);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = getLayoutInflater();
        // With no parent given during inflation, layout attributes on the XML root are not
        // applied.
        View view = inflater.inflate(layoutResID, null);
        setContent(view, true);
    }

    @Override
    public void setContentView(View view) {
        setContent(view, true);
    }
}
