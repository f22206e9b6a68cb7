/*
 * Base for the app's pull-to-refresh fragments: it keeps the host as a BaseActivity and passes
 * user, user DAO and login checks through to it, so the host must be a BaseActivity or the casts
 * throw.
 */
package com.welteren.driver.fragment;

import android.content.Context;

import com.welteren.driver.R;
import com.welteren.driver.activity.BaseActivity;
import com.work.util.KeyboardUtils;
import com.pelrono.db.UserDao;
import com.pelrono.db.model.User;
import com.pelrono.fragment.PullToRefreshFragment;

public abstract class BaseFragment extends PullToRefreshFragment {

    public BaseActivity mActivity;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        mActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Also set in onInitView; assigning it at attach makes mActivity usable before the view is
        // built.
        mActivity = (BaseActivity) context;
    }

    public User getUser() {
        return mActivity.getCurrentUser();
    }

    public UserDao getUserDao() {
        return mActivity.getUserDao();
    }

    public boolean isLogin() {
        return isLogin(BaseActivity.LoginTips.normal);
    }

    public boolean isLogin(BaseActivity.LoginTips tips) {
        // Uses getActivity() rather than mActivity and answers false while the fragment is
        // detached.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return false;
        }

        return activity.isLogin(tips);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the soft keyboard each time the fragment stops.
        KeyboardUtils.hideSoftInput(mActivity);
    }

    public CharSequence getTitle() {
        // Null until a host has been attached, otherwise the app name.
        return mActivity == null ? null : getString(R.string.app_name);
    }
}
