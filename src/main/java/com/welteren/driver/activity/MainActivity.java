/*
 * Hosts the four main tabs (tasks, notices, grab, me) in a ViewPager driven by a bottom navigation
 * bar, and keeps their badges current. onInitValue builds the fragments, registers for push,
 * checks for a newer app and honours a "page" extra. Every resume requests the message count again
 * and asks the notice and grab pages to reload. Replies arrive in onResult, which updates the
 * message dot, the notice count badge and the update dialog. The application's home flag is set
 * while this activity lives, which lets launcherNeedMainActivity decide whether to start a new
 * one.
 */
package com.welteren.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.ShapeBadgeItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.jaeger.library.StatusBarUtil;
import com.welteren.driver.CheoaApplication;
import com.welteren.driver.R;
import com.welteren.driver.adapter.TabPagerAdapter;
import com.welteren.driver.dialog.UpdateAppDialog;
import com.welteren.driver.fragment.BaseFragment;
import com.welteren.driver.fragment.GrabFragment;
import com.welteren.driver.fragment.NoticeFragment;
import com.welteren.driver.fragment.TaskFragment;
import com.welteren.driver.fragment.UserFragment;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.work.api.open.Cheoa;
import com.work.api.open.model.CountMsgReq;
import com.work.api.open.model.CountMsgResp;
import com.work.api.open.model.GetLatestAppResp;
import com.work.api.open.model.GetSchedulingsReq;
import com.work.api.open.model.GetSchedulingsResp;
import com.work.api.open.model.ListGrabReq;
import com.work.api.open.model.ListGrabResp;
import com.work.api.open.model.client.OpenLatestApp;
import com.work.api.open.model.client.OpenScheduling;
import com.work.util.AppUtils;
import com.work.util.SharedUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener, View.OnClickListener
{
  /**
   * Arguments key on the notice and grab pages; when either is true, the next visit to the task
   * tab refreshes it once and clears the flag.
   */
  public static final String TASK_REFRESH = "task_refresh";

  private ViewPager mPager;
  private BottomNavigationBar mNavigationBar;

  private List<BaseFragment> mFragments;
  /**
   * Notice tab badge showing the count from a status-4 scheduling reply.
   */
  private TextBadgeItem mNotice;
  /**
   * Small oval dot on the me tab, driven by the "ComeOnActivity" preference in onResume.
   */
  private ShapeBadgeItem mUser;
  private View mToolbarLayout;
  private TextView mTitleName;
  /**
   * Dot on the toolbar message icon, shown when the unread count is non-zero.
   */
  private View mBadge;

  /**
   * Time of the last unhandled back press on the task tab, used for the two-second exit check.
   */
  private long mExitTime;

  @Override
  public boolean isShowTitleBar()
  {
    return false;
  }

  @Override
  public void onInitView() throws Exception
  {
    super.onInitView();
    mToolbarLayout = findViewById(R.id.toolbar_layout);
    mTitleName = findViewById(R.id.title_title_name);
    mBadge = findViewById(R.id.badge);
    findViewById(R.id.message).setOnClickListener(this);
    mNavigationBar = findViewById(R.id.bottom_navigation_bar);
    mNavigationBar.addItem(new BottomNavigationItem(R.mipmap.tab_task, R.string.tab_task));

    mNotice = new TextBadgeItem();
    mNavigationBar.addItem(new BottomNavigationItem(R.mipmap.tab_notice, R.string.tab_notice).setBadgeItem(mNotice));
    mNavigationBar.addItem(new BottomNavigationItem(R.mipmap.tab_grab, R.string.tab_grab));
    mUser = new ShapeBadgeItem();
    mUser.setShape(ShapeBadgeItem.SHAPE_OVAL);
    mUser.setSizeInDp(this, 8, 8);
    mNavigationBar.addItem(new BottomNavigationItem(R.mipmap.tab_me, R.string.tab_me).setBadgeItem(mUser));

    mNavigationBar.initialise();
    // Starts hidden until a scheduling reply reports items.
    mNotice.hide(false);
    mNavigationBar.setTabSelectedListener(this);
  }

  @Override
  public void onInitValue() throws Exception
  {
    // Without a stored user the login screen opens in place of this one, before any call is made.
    if (!isLogin(LoginTips.launch))
    {
      finish();
      return;
    }
    super.onInitValue();
    CheoaApplication application = (CheoaApplication) getApplication();
    if (application != null)
    {
      // Marks the home screen as present; onDestroy clears it again.
      application.setAppHome(true);
    }
    mFragments = new ArrayList<>();
    mFragments.add(new TaskFragment());
    NoticeFragment noticeFragment = new NoticeFragment();
    Bundle noticeBundle = new Bundle();
    // Both flags start false, so the first visit to the task tab does not force a refresh.
    noticeBundle.putBoolean(TASK_REFRESH, false);
    noticeFragment.setArguments(noticeBundle);
    mFragments.add(noticeFragment);
    GrabFragment grabFragment = new GrabFragment();
    Bundle grabBundle = new Bundle();
    grabBundle.putBoolean(TASK_REFRESH, false);
    grabFragment.setArguments(grabBundle);
    mFragments.add(grabFragment);
    mFragments.add(new UserFragment());
    mPager = findViewById(R.id.pager);
    TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments);
    mPager.setAdapter(pagerAdapter);
    // A limit equal to the page count, 4, keeps every page alive. refreshPage and onTabSelected
    // rely on this when they reach fragments directly by index.
    mPager.setOffscreenPageLimit(mFragments.size());

    registerPush();

    // The reply is handled in onResult, which may show the update dialog.
    Cheoa.getSession().getLatestApp(this);

    // Handles a "page" extra in the launch intent, the same way onNewIntent does.
    pushDataIntent(getIntent());
  }

  @Override
  public void onTabSelected(int position)
  {
    // Switches pages without smooth scrolling.
    mPager.setCurrentItem(position, false);

    // The last tab, index 3 of 4, hides the shared toolbar entirely.
    if (position == mFragments.size() - 1)
    {
      mToolbarLayout.setVisibility(View.GONE);
    }
    else
    {
      mToolbarLayout.setVisibility(View.VISIBLE);

      switch (position)
      {
        case 0:
          mTitleName.setText(R.string.label_task_list);
          // Refresh the task list once if another page flagged it
          Bundle noticeBundle = mFragments.get(1).getArguments();
          if (noticeBundle != null)
          {
            // The notice flag is checked first, and the grab flag is read only when the notice
            // flag is false. If both are true, one visit clears only the notice flag, so the next
            // visit refreshes again. If the notice page has no arguments, neither flag is read.
            boolean taskRefresh = noticeBundle.getBoolean(MainActivity.TASK_REFRESH);
            if (!taskRefresh)
            {
              Bundle grabBundle = mFragments.get(2).getArguments();
              if (grabBundle != null)
              {
                taskRefresh = grabBundle.getBoolean(MainActivity.TASK_REFRESH);
                if (taskRefresh)
                {
                  grabBundle.putBoolean(MainActivity.TASK_REFRESH, false);
                }
              }
            }
            else
            {
              noticeBundle.putBoolean(MainActivity.TASK_REFRESH, false);
            }

            if (taskRefresh)
            {
              mFragments.get(0).doPullRefreshing();
            }
          }
          break;
        case 1:
          mTitleName.setText(R.string.tab_notice);
          break;
        case 2:
          mTitleName.setText(R.string.tab_grab);
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onTabUnselected(int position)
  {

  }

  @Override
  public void onTabReselected(int position)
  {

  }

  @Override
  protected void onResume()
  {
    super.onResume();
    refreshPage();
    // The dot shows unless the preference was stored as false; a missing value counts as true.
    if (SharedUtils.getBoolean("ComeOnActivity", true))
    {
      mUser.show(true);
    }
    else
    {
      mUser.hide();
    }
  }

  private void refreshPage()
  {
    // Any exception from these requests is ignored, so onResume carries on.
    try
    {
      Cheoa.getSession().countMsg(new CountMsgReq(), this);
      ((NoticeFragment) mFragments.get(1)).requestData();
      ((GrabFragment) mFragments.get(2)).requestData();
    }
    catch (Exception e)
    {

    }
  }

  /**
   * Allows exactly one retry of push enabling; after a second failure registration is left alone.
   */
  private boolean isRetry = true;

  private void registerPush()
  {
    // Registration is skipped when the stored user has no token; the token itself becomes the push
    // alias.
    final String token = getCurrentUser().getToken();
    if (!TextUtils.isEmpty(token))
    {
      final PushAgent pushAgent = PushAgent.getInstance(this);
      pushAgent.enable(new IUmengCallback()
      {
        @Override
        public void onSuccess()
        {
          // The outcome of setting the alias is ignored.
          pushAgent.setAlias(token, "Cheoa", new UTrack.ICallBack()
          {
            @Override
            public void onMessage(boolean isSuccess, String message)
            {

            }
          });
        }

        @Override
        public void onFailure(String s, String s1)
        {
          if (isRetry)
          {
            isRetry = false;
            registerPush();
          }
        }
      });
    }
  }

  /**
   * Starts MainActivity in a fresh task, clearing the current one, only when the application
   * reports no home screen running. If the application cannot be read, isNew stays false and
   * nothing starts.
   */
  public static void launcherNeedMainActivity(BaseActivity activity)
  {
    boolean isNew = false;

    CheoaApplication application = (CheoaApplication) activity.getApplication();
    if (application != null)
    {
      isNew = !application.isAppHome();
    }

    if (isNew)
    {
      Intent intent = new Intent(activity, MainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      activity.startActivity(intent);
    }
  }

  @Override
  public void onBackPressed()
  {
    // The task page gets the first chance to consume back, whichever tab is showing.
    BaseFragment fragment = mFragments.get(0);
    if ((fragment instanceof TaskFragment) && ((TaskFragment) fragment).back())
    {
      return;
    }

    if (mPager.getCurrentItem() == 0)
    {
      long currentTime = System.currentTimeMillis();
      // From the task tab, two presses within 2000 ms exit: a press at 10,000 ms then one at
      // 11,500 ms exits, but one at 12,500 ms only records the new time. The first press never
      // exits because mExitTime starts at 0.
      if ((currentTime - mExitTime) < 2000L)
      {
        super.onBackPressed();
      }
      else
      {
        mExitTime = currentTime;
      }
    }
    else
    {
      // From any other tab, back returns to the task tab instead of leaving.
      mNavigationBar.selectTab(0);
    }
  }

  @Override
  public void setStatusBar()
  {
    StatusBarUtil.setTranslucentForImageView(this, 0, null);
  }

  @Override
  public void onClick(View v)
  {
    // Only the message icon registers this listener, so every click opens the message list.
    startActivity(new Intent(this, MessageActivity.class));
  }

  @Override
  public void onResult(RequestWork request, ResponseWork response) throws Exception
  {
    super.onResult(request, response);
    if (response.isSuccess())
    {
      if (response instanceof CountMsgResp)
      {
        mBadge.setVisibility(((CountMsgResp) response).getData() == 0 ? View.GONE : View.VISIBLE);
      }
      else if (response instanceof GetSchedulingsResp)
      {
        // Only replies to status-4 requests update the notice badge; for example three items show
        // "3" and an empty list hides it.
        if (((GetSchedulingsReq) request).getSchedulingStatus() == 4)
        {
          List<OpenScheduling> schedulings = ((GetSchedulingsResp) response).getData();
          mNotice.setText(String.valueOf(schedulings.size()));
          if (schedulings.size() > 0)
          {
            mNotice.show(true);
          }
          else
          {
            mNotice.hide(true);
          }
        }
      }
      else if ((response instanceof ListGrabResp) && (request instanceof ListGrabReq))
      {
      }
      else if (response instanceof GetLatestAppResp)
      {
        // No dialog is shown once the activity is finishing.
        if (!isFinishing())
        {
          OpenLatestApp data = ((GetLatestAppResp) response).getData();
          AppUtils.AppInfo appInfo = AppUtils.getAppInfo(this);
          // Shown only when the installed version code is lower than the server's, for example 12
          // below 13; equal codes show nothing.
          if ((appInfo != null) && (appInfo.getVersionCode() < data.getCode()))
          {
            new UpdateAppDialog().setLatestApp(data).show(getSupportFragmentManager(), "update_app");
          }
        }
      }
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    CheoaApplication application = (CheoaApplication) getApplication();
    if (application != null)
    {
      application.setAppHome(false);
    }
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // Later intents delivered to this instance go through the same tab selection.
    pushDataIntent(intent);
  }

  private void pushDataIntent(Intent intent)
  {
    Bundle bundle = intent.getExtras();
    if (bundle != null)
    {
      String page = bundle.getString("page");
      if (page != null)
      {
        // The "page" extra must be a numeric tab index, from 0 to 3.
        int position = Integer.parseInt(page);
        mNavigationBar.selectTab(position);
        // After switching, the message count is requested again and the notice and grab pages
        // reload.
        refreshPage();
      }
    }
  }
}
