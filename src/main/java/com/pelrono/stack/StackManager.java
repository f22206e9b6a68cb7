package com.pelrono.stack;

import com.pelrono.android.FragmentManagerActivity;
import com.pelrono.android.R;
import com.pelrono.fragment.BaseHomeFragment;

/**
 * Shows the activity's root fragment in its frame_layout_id; back finishes the activity.
 */
public class StackManager {
    private final FragmentManagerActivity mActivity;
    private BaseHomeFragment mFragment;

    public StackManager(FragmentManagerActivity activity) {
        mActivity = activity;
    }

    public void setFragment(BaseHomeFragment fragment) {
        mActivity.getSupportFragmentManager().beginTransaction().add(R.id.frame_layout_id, fragment).commit();
        mFragment = fragment;
    }

    /**
     * Nothing to animate: the one fragment is added before this can be called.
     */
    public void setAnim(int in, int out, int popIn, int popOut) {
    }

    public void onBackPressed() {
        mActivity.finish();
    }

    public BaseHomeFragment getCurrentFragment() {
        return mFragment;
    }
}
