// Stand-in for the SlidingMenu library: a panel holding the menu's behind view, laid over the content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Keeps the offset, fade, touch mode and shadow settings without applying them, unlike the
 * library, which uses them when sliding and drawing the menu.
 */
public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;

    private int behindOffset;
    private float fadeDegree;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int shadowDrawableId;
    private int shadowWidth;

    public SlidingMenu(Context context) {
        super(context);
        // Opaque, so the menu hides the content it is laid over.
        setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
        setClickable(true);
    }

    public void setBehindWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT);
        }
        params.width = width;
        setLayoutParams(params);
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setShadowDrawable(int resId) {
        shadowDrawableId = resId;
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
    }
}
