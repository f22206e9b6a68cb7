package com.pelrono.view;

/**
 * The icons a MaterialMenuView draws.
 */
public class MaterialMenuDrawable {

    public enum IconState {
        ARROW, X, CHECK
    }
}
