/*
 * Signs a driver in with a phone number and an SMS code. Typing in either field decides again
 * whether the submit button is enabled. The send button requests a code and, on success, starts a
 * once-a-second countdown on mHandler before a resend is allowed. Submitting sends the login
 * request; a successful reply stores the returned user as the only local user, remembers the phone
 * for prefill next time and opens MainActivity. Each resume also writes the device identifier into
 * the API client's shared parameter object, whether permissions are granted or not.
 */
package com.welteren.driver.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dd.processbutton.iml.ActionProcessButton;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.jaeger.library.StatusBarUtil;
import com.welteren.driver.R;
import com.welteren.driver.model.UserApi;
import com.umeng.analytics.MobclickAgent;
import com.work.api.open.ApiClient;
import com.work.api.open.Cheoa;
import com.work.api.open.model.AppLoginReq;
import com.work.api.open.model.AppLoginResp;
import com.work.api.open.model.GetSmsCodeReq;
import com.work.api.open.model.GetSmsCodeResp;
import com.work.util.AppUtils;
import com.work.util.PhoneUtils;
import com.work.util.SharedUtils;
import com.work.util.ToastUtil;
import com.pelrono.db.GreenDao;
import com.pelrono.db.UserDao;
import com.pelrono.db.model.User;
import com.pelrono.permission.PermissionsResultAction;

public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener
{

  /**
   * Requested on resume if any is missing; login continues even when they are denied.
   */
  public static String[] PERMISSIONS = new String[]{
      Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.CHANGE_WIFI_STATE,
      Manifest.permission.CHANGE_NETWORK_STATE
  };

  private EditText mPhone;
  private EditText mSmsCode;
  private TextView mSend;
  private ActionProcessButton mSubmit;

  private Handler mHandler;

  /**
   * Seconds left before another code can be requested; it is reset to 60 when the countdown ends,
   * so the next send starts again from 60.
   */
  private int mTimer = 60;

  Runnable runnable = new Runnable()
  {
    @Override
    public void run()
    {
      // Each tick lowers and shows the count, so the label reads 59 one second after the success
      // text and 0 after sixty ticks; the tick after that re-enables sending.
      if (mTimer > 0)
      {
        mTimer--;
        mSend.setText(getString(R.string.text_sms_timer, mTimer));
        mHandler.postDelayed(this, 1000);
      }
      else
      {
        mHandler.removeCallbacks(this);
        mSend.setEnabled(true);
        mSend.setText(R.string.text_retry_sms);
        mTimer = 60;
      }
    }
  };

  @Override
  public boolean isShowTitleBar()
  {
    return false;
  }

  @Override
  public void onInitView() throws Exception
  {
    super.onInitView();
    mSubmit = findViewById(R.id.submit);
    mSmsCode = findViewById(R.id.sms_code);
    mPhone = findViewById(R.id.phone);
    mSend = findViewById(R.id.send);
    TextView versionView = (TextView) findViewById(R.id.version);
    AppUtils.AppInfo appInfo = AppUtils.getAppInfo(this);
    if (appInfo != null)
    {
      versionView.setText(getString(R.string.text_version, appInfo.getVersionName()));
    }
    findViewById(R.id.agreement).setOnClickListener(this);
    findViewById(R.id.conceal).setOnClickListener(this);
  }

  @Override
  public void onInitValue() throws Exception
  {
    super.onInitValue();
    setSubEnable(false);
    mSubmit.setOnClickListener(this);
    mSmsCode.addTextChangedListener(this);
    mSend.setOnClickListener(this);
    mPhone.addTextChangedListener(this);
    findViewById(R.id.contact_service).setOnClickListener(this);
    // Bound to the main looper so the countdown can update the send label directly.
    mHandler = new Handler(getMainLooper());
    // Prefills the number saved under "LoginActivity" after the last successful login.
    mPhone.setText(SharedUtils.getString("LoginActivity"));
    // Posted to the view's queue so the cursor lands after the prefilled number.
    mPhone.post(new Runnable()
    {
      @Override
      public void run()
      {
        mPhone.setSelection(mPhone.getText().length());
      }
    });
  }

  private void setSubEnable(boolean enable)
  {
    if(enable)
    {
      mSubmit.setBackgroundCompat(ContextCompat.getDrawable(this, R.drawable.shape_2da0f0_radius_5));
      mSubmit.setEnabled(true);
    }
    else
    {
      mSubmit.setBackgroundCompat(ContextCompat.getDrawable(this, R.drawable.shape_dbe7ef_radius_5));
      mSubmit.setEnabled(false);
    }
  }

  @Override
  public void setStatusBar()
  {
    StatusBarUtil.setColor(this, ContextCompat.getColor(this, android.R.color.black));
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // Both trimmed fields must be non-empty; whitespace alone keeps submit disabled.
    setSubEnable(!(TextUtils.isEmpty(mSmsCode.getText().toString().trim()) || TextUtils.isEmpty(mPhone.getText().toString().trim())));
  }

  @Override
  public void afterTextChanged(Editable s)
  {

  }

  @Override
  public void onClick(View v)
  {
    String phone = mPhone.getText().toString().trim();
    switch (v.getId())
    {
      case R.id.submit:
				AppLoginReq appLoginReq = new AppLoginReq();
        appLoginReq.setCode(mSmsCode.getText().toString().trim());
        appLoginReq.setPhone(phone);

        Cheoa.getSession().appLogin( appLoginReq,this);
				// The button stays disabled at half progress until the login reply resets it in
				// onResult.
				mSubmit.setEnabled(false);
				mSubmit.setProgress(50);
				break;
			case R.id.agreement:
				WebActivity.launcherWeb(this, R.string.label_user_agreement, R.string.user_agreement);
				break;
			case R.id.conceal:
				WebActivity.launcherWeb(this, R.string.label_user_conceal, R.string.user_conceal);
				break;
      case R.id.send:

        // With no number, the field's hint is shown as the error and the send button stays usable.
        if (TextUtils.isEmpty(phone))
        {
          ToastUtil.error(this, mPhone.getHint().toString());
          break;
        }
        // Stays disabled until the reply; the failure branch re-enables it after a second, the
        // success branch only when the countdown ends.
        mSend.setEnabled(false);
        mSend.setText(R.string.text_sending);
				GetSmsCodeReq getSmsCodeReq = new GetSmsCodeReq();
        getSmsCodeReq.setPhone(phone);
				getSmsCodeReq.setSmsType(2);
        Cheoa.getSession().getSmsCode( getSmsCodeReq,this);
        break;
			case R.id.contact_service:
				PhoneUtils.dial(this, getString(R.string.text_contact_service_phone));
				break;
    }
  }

	@Override
	protected void onResume() {
		super.onResume();
		if (!hasPermission(PERMISSIONS)) {
			// Both outcomes record the identifier, so a denial does not block login.
			onPermissionChecker(PERMISSIONS, new PermissionsResultAction() {
				@Override
				public void onGranted() {

					setImei();
				}

				@Override
				public void onDenied(String permission) {

					setImei();
				}
			});
		} else {
			setImei();
		}
	}

	private void setImei() {

		String imei = PhoneUtils.getDeviceIMEI(this);
		// The identifier is stored on the API client's shared parameter object, cast to UserApi.
		UserApi userApi = (UserApi) ApiClient.getApiConfig().getParamObj();
		userApi.setUniq(imei);
	}

  @Override
  public void onResult(RequestWork request, ResponseWork response) throws Exception
  {
    super.onResult(request, response);
    if (response instanceof GetSmsCodeResp)
    {
      if (response.isSuccess())
      {
        mSend.setText(R.string.text_send_success);
        mHandler.postDelayed(runnable, 1000);
        mSmsCode.requestFocus();
      }
      else
      {
        mSend.setText(R.string.text_send_fail);
        mSend.postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            mSend.setEnabled(true);
            mSend.setText(R.string.text_retry_sms);
          }
        }, 1000);

        ToastUtil.warning(this, response.getMessage());
      }
    }
    else if (response instanceof AppLoginResp)
    {
      mSubmit.setProgress(0);
      mSubmit.setEnabled(true);
      if (response.isSuccess())
      {
        User user = ((AppLoginResp) response).getData();
        UserDao dao = GreenDao.getSession().getUserDao();
        // Clearing before the insert leaves this user as the only row in the user table.
        dao.deleteAll();
        dao.insert(user);
        // Saved under the same key that onInitValue reads for prefill.
        SharedUtils.putData("LoginActivity", mPhone.getText().toString().trim());
        startActivity(new Intent(this, MainActivity.class));
        finish();
				MobclickAgent.onProfileSignIn(user.getPhone(),"Phone");
      }
      else
      {
        ToastUtil.warning(this, response.getMessage());
      }
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (mHandler != null)
    {
      // Stops a pending countdown tick so it does not touch this activity's views after
      // destruction.
      mHandler.removeCallbacks(runnable);
    }
  }
}
