// Stand-in for ParallaxBackLayout: a plain FrameLayout; there is no swipe-back gesture to switch.
package com.github.anzewei.parallaxbacklayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ParallaxBackLayout extends FrameLayout {

    public ParallaxBackLayout(Context context) {
        super(context);
    }

    public ParallaxBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableGesture(boolean enable) {
    }
}
