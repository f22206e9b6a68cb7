// Stand-in for ParallaxBackLayout's ParallaxBack annotation (the swipe-back effect is not reproduced).
package com.github.anzewei.parallaxbacklayout;

public @interface ParallaxBack {
    Edge edge();

    Layout layout();

    enum Edge {LEFT}

    enum Layout {PARALLAX}
}
