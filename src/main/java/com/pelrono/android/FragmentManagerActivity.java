/*
 * Hosts a stack of fragments inside one activity. onCustomContentView asks the subclass for a root
 * fragment and, if there is one, uses a full-screen transparent FrameLayout as the content view.
 * onCreate then hands that fragment to a StackManager. Back presses, right-view clicks, image
 * selections and activity results go to the stack's current fragment when a StackManager exists,
 * and otherwise to the superclass. A registered KeyCallBack takes over key and back handling.
 */
package com.pelrono.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.work.util.KeyboardUtils;
import com.pelrono.crop.config.CropProperty;
import com.pelrono.fragment.BaseHomeFragment;
import com.pelrono.fragment.ManagerFragment;
import com.pelrono.fragment.PullToRefreshFragment;
import com.pelrono.stack.StackManager;

/**
 * 处理各个界面之间的跳转
 */
public abstract class FragmentManagerActivity extends TakePhotoActivity {

    public FrameLayout mRootLayout;

    public BaseHomeFragment mFragment;

    public StackManager mStackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mFragment is assigned in onCustomContentView during super.onCreate
        if (mFragment != null) {
            if (mFragment instanceof PullToRefreshFragment) {
                ((PullToRefreshFragment) mFragment).setActivity(this);
            }
            // A StackManager is built only when a root fragment exists, so a null mStackManager
            // elsewhere means this activity has no fragment stack.
            mStackManager = new StackManager(this);
            mStackManager.setFragment(mFragment);
            onCreateNow(savedInstanceState);
        }
    }

    protected abstract ManagerFragment getRootFragment();

    /**
     * Subclass hook that runs at the end of onCreate, and only after the StackManager is set up.
     */
    public void onCreateNow(Bundle savedInstanceState) {
    }

    @Override
    public View onCustomContentView() {
        // The cast requires getRootFragment to return a BaseHomeFragment or null; any other
        // ManagerFragment throws ClassCastException.
        mFragment = (BaseHomeFragment) getRootFragment();
        if (mFragment != null) {
            mRootLayout = new FrameLayout(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mRootLayout.setLayoutParams(params);
            mRootLayout.setId(R.id.frame_layout_id);
            mRootLayout.setBackgroundColor(Color.TRANSPARENT);
            return mRootLayout;
        }
        return super.onCustomContentView();
    }

    public void setAnim(int in, int out, int popin, int popout) {
        // Call this only after onCreate has built the StackManager, because mStackManager is still
        // null before that or when there is no root fragment.
        mStackManager.setAnim(in, out, popin, popout);
    }

    private KeyCallBack callBack;

    public interface KeyCallBack {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    public void setKeyCallBack(KeyCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (callBack != null) {
            return callBack.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (mStackManager != null) {
            if (callBack != null) {
                // With a callback set, the event passed is null and the return value is ignored,
                // so the stack is not popped here.
                callBack.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }else {
                mStackManager.onBackPressed();
            }
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before the window goes away.
        KeyboardUtils.hideSoftInput(this);
        super.finish();
    }

    @Override
    public void onRightClickListener(View rightView) {
        super.onRightClickListener(rightView);
        if (mStackManager != null) {
            // The superclass gets the click first, then the fragment on top of the stack.
            mStackManager.getCurrentFragment().onRightClickListener(rightView);
        }
    }

    @Override
    public void onSelectImageCallback(String imagePath, CropProperty property) {
        super.onSelectImageCallback(imagePath, property);
        if (mStackManager != null) {
            mStackManager.getCurrentFragment().onSelectImageCallback(imagePath, property);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mStackManager != null) {
            mStackManager.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }
}
