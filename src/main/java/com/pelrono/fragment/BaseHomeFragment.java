package com.pelrono.fragment;

import android.view.View;

import com.pelrono.crop.config.CropProperty;

/**
 * A fragment the activity's StackManager hosts; it gets the activity's title-bar right click and
 * picked photos.
 */
public class BaseHomeFragment extends ManagerFragment {

    public void onRightClickListener(View rightView) {
    }

    public void onSelectImageCallback(String imagePath, CropProperty property) {
    }
}
