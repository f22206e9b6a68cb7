/*
 * Shows one work schedule for the current user, with a live wall clock, and links to a time dialog
 * and a record list. The schedule is read from the intent extra when the views are built. A
 * main-thread Handler runs this class as a Runnable that updates the clock and re-posts itself
 * every second. The clock starts in onResume and stops in onPause and onDestroy.
 */
package com.welteren.driver.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.welteren.driver.R;
import com.welteren.driver.adapter.WorkAdapter;
import com.welteren.driver.dialog.WorkTimeDialog;
import com.welteren.driver.utils.DateUtil;
import com.work.api.open.model.client.OpenWork;

import java.util.Calendar;

public class WorkTimeActivity extends BaseActivity
        implements
        Runnable,
        View.OnClickListener {
    private TextView mTimer;
    private Handler mHandler;
    private OpenWork mOpenWork;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();
        // Expects the caller to pass the schedule under this key; the fields are read directly
        // without a null check.
        mOpenWork = (OpenWork) getIntent().getSerializableExtra("WorkTimeActivity");
        TextView name = findViewById(R.id.name);
        name.setText(getCurrentUser().getUserName());
        TextView company = findViewById(R.id.company);
        company.setText(getCurrentUser().getCompany());
        TextView start = findViewById(R.id.start_time);
        start.setText(mOpenWork.getStartTime());
        TextView end = findViewById(R.id.end_time);
        long startTime = DateUtil.getLongTime(mOpenWork.getStartTime());
        long endTime = DateUtil.getLongTime(mOpenWork.getEndTime());
        // When the parsed start value is greater than the parsed end value, the shift ends after
        // the start point wraps around. In that case the end time is shown after the
        // text_work_next string.
        end.setText((startTime > endTime ? getString(R.string.text_work_next) : "") + mOpenWork.getEndTime());
        TextView week = findViewById(R.id.week);
        week.setText(WorkAdapter.getWorkWeek(this, mOpenWork.getWeek()));
        mTimer = findViewById(R.id.timer);
        findViewById(R.id.work_time_layout).setOnClickListener(this);
        findViewById(R.id.work_record).setOnClickListener(this);
    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        // Uses the main looper, so run always updates the TextView on the UI thread.
        mHandler = new Handler(getMainLooper());
    }

    @Override
    public void run() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Pads each field to two digits. For example, 9:05:03 becomes "09:05:03", while 14:30:45
        // stays as it is.
        String timer = (hour < 10 ? "0" + hour : String.valueOf(hour)) + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
        mTimer.setText(timer);
        // Re-posts itself, so the clock keeps ticking about once per second until the callbacks
        // are removed.
        mHandler.postDelayed(this, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A zero delay shows the current time at once on return to the screen, without waiting a
        // second.
        mHandler.postDelayed(this, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the ticking while the screen is not visible; onResume starts it again.
        mHandler.removeCallbacks(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.work_time_layout) {
            new WorkTimeDialog()
                    .setActivity(this)
                    .setOpenWork(mOpenWork)
                    .show(getSupportFragmentManager(), "work_time");
        } else if (v.getId() == R.id.work_record) {
            startActivity(
                    new Intent(
                            this,
                            WorkTimeListActivity.class
                    ).putExtra("WorkTimeListActivity", mOpenWork)
            );
        }
    }
}
