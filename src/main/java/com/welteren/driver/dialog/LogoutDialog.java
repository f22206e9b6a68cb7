/*
 * Asks to sign out: confirm closes the dialog, clears the user through the activity and opens
 * login for a result, while cancel only closes.
 */
package com.welteren.driver.dialog;

import android.view.View;

import com.welteren.driver.R;
import com.welteren.driver.activity.BaseActivity;

public class LogoutDialog extends BaseDialog implements View.OnClickListener {

    private BaseActivity mActivity;

    public void setActivity(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.confirm) {
            // setActivity must be called before the dialog is shown, or this call has no activity
            // to use.
            mActivity.quitUser();
            mActivity.launchLoginForResultActivity();
        }
    }
}
