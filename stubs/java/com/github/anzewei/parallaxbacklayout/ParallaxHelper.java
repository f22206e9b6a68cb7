// Stand-in for ParallaxBackLayout's ParallaxHelper.
package com.github.anzewei.parallaxbacklayout;

import android.app.Activity;

public class ParallaxHelper {

    public static ParallaxBackLayout getParallaxBackLayout(Activity activity) {
        // Makes a fresh, unattached layout on each call; the library returns the one attached to
        // the activity.
        return new ParallaxBackLayout(activity);
    }
}
