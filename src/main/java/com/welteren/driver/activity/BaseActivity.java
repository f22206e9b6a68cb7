/*
 * Base for the app's screens: it starts push tracking, sets the common background and, before the
 * shared init, copies the login token, language and app version into the shared API parameter
 * object. Login state means the single locally stored User row has a non-empty token, and
 * getCurrentUser creates that row when the table is empty. Every server response passes through
 * onResult, where code -1 logs the user out and opens the login screen. onResume and onPause
 * report to analytics, and onResume also clears the app badge.
 */
package com.welteren.driver.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.controll.widget.dialog.BaseAlertDialog;
import com.github.anzewei.parallaxbacklayout.ParallaxBack;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.CheoaApplication;
import com.welteren.driver.R;
import com.welteren.driver.model.UserApi;
import com.welteren.driver.utils.LanguageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.work.api.open.ApiClient;
import com.work.api.open.Cheoa;
import com.work.api.open.model.BaseResp;
import com.work.util.AppUtils;
import com.work.util.ToastUtil;
import com.pelrono.android.FragmentManagerActivity;
import com.pelrono.db.GreenDao;
import com.pelrono.db.UserDao;
import com.pelrono.db.model.User;
import com.pelrono.fragment.ManagerFragment;
import com.pelrono.model.DialogModel;

import java.util.List;
import java.util.Locale;

@ParallaxBack(edge = ParallaxBack.Edge.LEFT, layout = ParallaxBack.Layout.PARALLAX)
public abstract class BaseActivity extends FragmentManagerActivity {

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.onAppStart();
        setBackgroundColorResId(R.color.background_color);
    }

    @Override
    public void onInitValue() throws Exception {
        // Runs before super.onInitValue, so requests a subclass starts after calling super already
        // carry the token, language and version; when logged out, the parameter object is left as
        // it was.
        if (isLogin()) {
            UserApi user = (UserApi) ApiClient.getApiConfig().getParamObj();
            user.setToken(getCurrentUser().getToken());
            AppUtils.AppInfo appInfo = AppUtils.getAppInfo(this);
            Locale locale = LanguageUtils.getCurrentLocale(this);
            user.setLang(locale.getLanguage());
            if (appInfo != null) {
                // The version string is built from a string resource around the version name; both
                // version fields are skipped if app info is unavailable.
                user.setVersion(getString(R.string.text_store_d_channel, appInfo.getVersionName()));
                user.setVersionCode(appInfo.getVersionCode());
            }
        }
        super.onInitValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        CheoaApplication cheoaApplication = (CheoaApplication) getApplication();
        if (cheoaApplication != null) {
            // Each time any screen comes to the front, the badge count is reset to 0.
            cheoaApplication.topBadgeNumber(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public boolean isLogin() {
        return isLogin(LoginTips.normal);
    }

    /**
     * With an empty token, dialog shows a prompt, launch opens the login screen and normal does
     * nothing; all three return false.
     */
    public boolean isLogin(LoginTips tips) {
        if (TextUtils.isEmpty(getCurrentUser().getToken())) {
            if (tips == LoginTips.dialog) {
                loginDialogTips();
            } else if (tips == LoginTips.launch) {
                launchLoginForResultActivity();
            }
            return false;
        }
        return true;
    }

    public void launchLoginForResultActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back cannot return to
        // screens that needed a login.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Treats the first row as the current user. If the table is empty, it inserts a blank User, so
     * it never returns null, and on a fresh install the token check sees an empty token. Each call
     * queries the database.
     */
    public User getCurrentUser() {
        List<User> users = getUserDao().queryBuilder().list();
        User user;
        if (users.size() == 0) {
            user = new User();
            getUserDao().insert(user);
        } else {
            user = users.get(0);
        }
        return user;
    }

    public UserDao getUserDao() {
        return GreenDao.getSession().getUserDao();
    }

    public void loginDialogTips() {
        DialogModel dialogModel = new DialogModel();
        dialogModel.setContent(getResources().getString(R.string.tips_please_login));
        // Skips the prompt if a dialog with the same text is already showing, so repeated checks
        // don't stack dialogs.
        if (dialogModel.getContent().equals(getDialogContent())) return;
        // The first button only dismisses; the second dismisses and then opens the login screen.
        showDialog(dialogModel, getResources().getString(R.string.label_know), getResources().getString(R.string.label_reset_login)).setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
            @Override
            public void onClickButton() {
                dismissDialog();
            }
        }, new BaseAlertDialog.OnDialogButton() {
            @Override
            public void onClickButton() {
                dismissDialog();
                launchLoginForResultActivity();
            }
        });
    }


    public enum LoginTips {
        dialog, launch, normal
    }

    @Override
    public void onResult(RequestWork request, ResponseWork result) throws Exception {
        super.onResult(request, result);
        // Every result that reaches here must be a BaseResp, because the cast is unconditional.
        BaseResp baseResp = (BaseResp) result;
        if (baseResp.getCode() == -1) {
            // A finishing screen is skipped so a closing activity doesn't toast or start the login
            // screen.
            if (!isFinishing()) {
                ToastUtil.warning(this, baseResp.getMessage());
                quitUser();
                launchLoginForResultActivity();
            }
        }
    }

    /**
     * The push alias is removed using the stored token, so this must happen before deleteAll wipes
     * the row. The push callbacks are empty, so their outcomes are ignored. After the wipe, the
     * next getCurrentUser call inserts a blank user.
     */
    public void quitUser() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.deleteAlias(getCurrentUser().getToken(), "Cheoa", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
            }
        });
        pushAgent.disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
        getUserDao().deleteAll();
        MobclickAgent.onProfileSignOff();
        Cheoa.getSession().logout();
    }

    @Override
    protected ManagerFragment getRootFragment() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns off the left-edge swipe-back gesture that the class annotation enables for every
     * subclass.
     */
    protected void disableParallaxBack() {
        ParallaxHelper.getParallaxBackLayout(this).setEnableGesture(false);
    }
}
