package com.pelrono.stack;

import com.pelrono.android.FragmentManagerActivity;
import com.pelrono.android.R;
import com.pelrono.fragment.BaseHomeFragment;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps the fragments shown in the activity's frame_layout_id, the root one at the bottom.
 */
public class StackManager {
    private final FragmentManagerActivity mActivity;
    private final Deque<BaseHomeFragment> mStack = new ArrayDeque<>();
    private int[] mAnim = new int[4];

    public StackManager(FragmentManagerActivity activity) {
        mActivity = activity;
    }

    public void setFragment(BaseHomeFragment fragment) {
        mActivity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(mAnim[0], mAnim[1], mAnim[2], mAnim[3])
                .add(R.id.frame_layout_id, fragment).commit();
        mStack.push(fragment);
    }

    public void setAnim(int in, int out, int popIn, int popOut) {
        mAnim = new int[]{in, out, popIn, popOut};
    }

    /**
     * Removes the top fragment; with only the root left, finishes the activity.
     */
    public void onBackPressed() {
        if (mStack.size() > 1) {
            mActivity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(mAnim[2], mAnim[3])
                    .remove(mStack.pop()).commit();
        } else {
            mActivity.finish();
        }
    }

    public BaseHomeFragment getCurrentFragment() {
        return mStack.peek();
    }
}
