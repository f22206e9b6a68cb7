/*
 * Shows the signed-in user's name and company above a menu whose entries are built once when the
 * view is created. Each entry carries an icon, a title and an Intent or other payload. A tap is
 * dispatched by whether the entry has an Intent and then by its icon or title. At init the stored
 * user is shown, and a token update is requested; its reply replaces the stored user and refreshes
 * the display.
 */
package com.welteren.driver.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.controll.widget.dialog.listener.OnOpenItemClick;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.activity.ComeOnActivity;
import com.welteren.driver.activity.ExpenseActivity;
import com.welteren.driver.activity.LeaveActivity;
import com.welteren.driver.activity.MainActivity;
import com.welteren.driver.activity.MaintenanceActivity;
import com.welteren.driver.activity.SchedulingReportActivity;
import com.welteren.driver.activity.WorkActivity;
import com.welteren.driver.adapter.UserAdapter;
import com.welteren.driver.dialog.LogoutDialog;
import com.welteren.driver.model.MenuParam;
import com.welteren.driver.utils.LanguageUtils;
import com.pull.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetLatestAppResp;
import com.work.api.open.model.UpdateTokenResp;
import com.work.api.open.model.client.OpenLatestApp;
import com.work.util.AppUtils;
import com.work.util.SharedUtils;
import com.work.util.ToastUtil;
import com.pelrono.db.UserDao;
import com.pelrono.db.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    private UserAdapter mAdapter;
    private TextView mNickname, mCompany;
    private LogoutDialog mLogout;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        mNickname = (TextView) findViewById(R.id.nickname);
        mCompany = (TextView) findViewById(R.id.company);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.user_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        List<MenuParam> menu = new ArrayList<>();
        menu.add(new MenuParam(R.mipmap.icon_report, R.string.label_scheduling_report, new Intent(mActivity, SchedulingReportActivity.class)));
        menu.add(new MenuParam(R.mipmap.icon_expense, R.string.label_expense_approval, new Intent(mActivity, ExpenseActivity.class)));
        menu.add(new MenuParam(R.mipmap.icon_work, R.string.label_work, new Intent(mActivity, WorkActivity.class)));
        menu.add(new MenuParam(R.mipmap.icon_leave, R.string.label_leave, new Intent(mActivity, LeaveActivity.class)));
        menu.add(new MenuParam(R.mipmap.icon_maintenance, R.string.label_maintenance, new Intent(mActivity, MaintenanceActivity.class)));
        // The reminder flag is read from shared preferences, is true until the entry is first
        // tapped, and is cleared in onItemClick.
        menu.add(new MenuParam(R.mipmap.icon_come_on, R.string.label_come_on, new Intent(mActivity, ComeOnActivity.class)).setRemind(SharedUtils.getBoolean("ComeOnActivity", true)));
        // An empty Intent sends this entry down the non-null branch, where its icon selects the
        // language picker instead of starting the Intent.
        menu.add(new MenuParam(R.mipmap.icon_language, R.string.label_language, new Intent()));

        AppUtils.AppInfo appInfo = AppUtils.getAppInfo(mActivity);
        // The version row is added only when app info is available, with the version name
        // formatted into its text.
        if (appInfo != null) {
            menu.add(new MenuParam(R.mipmap.icon_version, R.string.label_current_version, mActivity.getString(R.string.text_version_v, appInfo.getVersionName())));
        }
        mAdapter = new UserAdapter(menu);
        // Inflated with the list as parent but not attached, so the footer gets list layout
        // params; its logout button routes to onClick.
        View footer = LayoutInflater.from(mActivity).inflate(R.layout.footer_user_logout, recyclerView, false);
        footer.findViewById(R.id.logout).setOnClickListener(this);
        mAdapter.addFooterView(footer);
        recyclerView.setAdapter(mAdapter);
        // Divider sizes come from the adapter, which acts as the size provider.
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(mActivity)
                .sizeProvider(mAdapter)
                .colorResId(R.color.background_color);
        recyclerView.addItemDecoration(builder.build());
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        onSetUser();
        Cheoa.getSession().updateToken(this);
    }

    private void onSetUser() {
        User user = getUser();
        mNickname.setText(user.getUserName());
        mCompany.setText(user.getCompany());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.logout:
                // The logout dialog is created once, given the activity, and reused on later taps.
                if (mLogout == null) {
                    mLogout = new LogoutDialog();
                    mLogout.setActivity(mActivity);
                }
                mLogout.show(getChildFragmentManager(), "logout_app");
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MenuParam item = mAdapter.getItem(position);
        if (item != null) {
            // Entries without an Intent either ask for the latest app version (version icon) or
            // show their Fragment when it is a DialogFragment.
            if (item.getIntent() == null) {
                if (item.getIcon() == R.mipmap.icon_version) {
                    Cheoa.getSession().getLatestApp(this);
                } else {
                    Fragment fragment = item.getFragment();
                    if (fragment instanceof DialogFragment) {
                        ((DialogFragment) fragment).show(getChildFragmentManager(), "share_app");
                    }
                }
            } else {
                if (item.getIcon() == R.mipmap.icon_language) {
                    String[] languages = mActivity.getResources().getStringArray(R.array.language);
                    mActivity.showPickerPopup(languages, new OnOpenItemClick() {
                        @Override
                        public void onOpenItemClick(AdapterView<?> parent, View view, int index, long id) {
                            // Index 0 applies simplified Chinese and index 1 applies Thai, both
                            // passed with MainActivity; any other index does nothing.
                            switch (index) {
                                case 0:
                                    LanguageUtils.applyLanguage(mActivity, Locale.SIMPLIFIED_CHINESE, MainActivity.class);
                                    break;
                                case 1:
                                    LanguageUtils.applyLanguage(mActivity, new Locale("th", "TH"), MainActivity.class);
                                    break;
                            }
                        }
                    });
                } else {
                    // The reminder is cleared in preferences and on the item, and only that row is
                    // redrawn before the activity starts.
                    if (item.getTitle() == R.string.label_come_on) {
                        SharedUtils.putData("ComeOnActivity", false);
                        item.setRemind(false);
                        mAdapter.notifyItemChanged(position);
                    }
                    startActivity(item.getIntent());
                }
            }
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // Failed replies get no handling here beyond super.onResult.
        if (response.isSuccess()) {
            if (response instanceof UpdateTokenResp) {
                User user = ((UpdateTokenResp) response).getData();
                UserDao userDao = getUserDao();
                // Deleting before inserting leaves the local table holding only the refreshed
                // user, which onSetUser then displays.
                userDao.deleteAll();
                userDao.insert(user);
                onSetUser();
            } else if (response instanceof GetLatestAppResp) {
                OpenLatestApp data = ((GetLatestAppResp) response).getData();
                AppUtils.AppInfo appInfo = AppUtils.getAppInfo(mActivity);
                if (appInfo != null) {
                    // A toast appears only when the installed version code is at least the
                    // server's code; a newer server version gets no action here.
                    if (appInfo.getVersionCode() >= data.getCode()) {
                        ToastUtil.success(mActivity, R.string.toast_app_version_up);
                    }
                }
            }
        }

    }

}
