/*
 * Collects one maintenance record, either a repair (type 0) or a work entry (type 1), and exposes
 * it through getOpenMaintenance after the dialog closes. The type picks the layout in
 * onCustomContentId and decides which fields onInitView binds, so setType must be called before
 * the content is built. For repairs, edits to price, quantity or work fee recompute the amount
 * field live. Confirm checks the required fields, builds an OpenMaintenance and dismisses, while
 * cancel clears any result.
 */
package com.welteren.driver.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.welteren.driver.R;
import com.welteren.driver.utils.DateUtil;
import com.work.api.open.model.client.OpenMaintenance;

import java.text.DecimalFormat;

public class RepairWorkDialog extends BaseDialog implements TextWatcher, View.OnClickListener {

    /**
     * Created on the first date tap and reused afterwards, so its listener is attached only once.
     */
    private CalendarDialog mDateCalendar;
    private EditText mName, mDate, mModel, mWorkFee, mAmount, mPrice,mQuantity;
    /**
     * Defaults to 0, so a dialog without setType acts as a repair entry.
     */
    private int type;
    /**
     * Null until confirm succeeds and reset to null on cancel, so callers read null as no record.
     */
    private OpenMaintenance mOpenMaintenance;
    /**
     * Always gives two decimals and at least one integer digit: 57.5 becomes "57.50" and 0.5
     * becomes "0.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##0.00");

    @Override
    public void onInitView() {
        super.onInitView();
        mName = findViewById(R.id.name);
        mDate = findViewById(R.id.date);
        mAmount = findViewById(R.id.amount);
        mDate.setOnClickListener(this);
        // Starts at today's date, so confirm has a date even if the calendar is never opened.
        mDate.setText(DateUtil.getYYYY_MM_DD(System.currentTimeMillis()));
        // Only the repair layout has model, fee, price and quantity fields; for type 1 these stay
        // null and no watcher is added.
        if (type == 0) {
            mModel = findViewById(R.id.model);
            mWorkFee = findViewById(R.id.work_fee);
            mPrice = findViewById(R.id.price);
            mQuantity = findViewById(R.id.quantity);
            mQuantity.addTextChangedListener(this);
            mPrice.addTextChangedListener(this);
            mWorkFee.addTextChangedListener(this);
        }
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onInitValue() {
        super.onInitValue();
    }

    /**
     * 0 = repair entry, 1 = work entry.
     */
    public RepairWorkDialog setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public int onCustomContentId() {
        return type == 0 ? R.layout.dialog_add_repair : R.layout.dialog_add_work;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reached only for type 0, because the watcher is registered only on the repair fields, so
        // these views are non-null. An edit to any one field recomputes the total from the current
        // values of all three.
        String price = mPrice.getText().toString().trim();
        String quantity = mQuantity.getText().toString().trim();
        String workFee = mWorkFee.getText().toString().trim();
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(quantity) || TextUtils.isEmpty(workFee)) {
            mAmount.setText(null);
            return;
        }
        try {
            double p = Double.parseDouble(price);
            double w = Double.parseDouble(workFee);
            // Quantity must be a whole number: "2.5" throws NumberFormatException, and the catch
            // below clears the amount rather than leaving a stale total.
            int q = Integer.parseInt(quantity);
            // amount = price * quantity + work fee
            double a = p * q + w;
            mAmount.setText(decimalFormat.format(a));
        } catch (Exception ex) {
            mAmount.setText(null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date:
                if (mDateCalendar == null) {
                    mDateCalendar = CalendarDialog.newInstance(getDialogContext(), false);
                    mDateCalendar.setOnCalendarDateListener(new CalendarDialog.OnCalendarDateListener() {
                        @Override
                        public void onSelectDate(int year, int monthOfYear, int dayOfMonth) {
                            super.onSelectDate(year, monthOfYear, dayOfMonth);
                            mDateCalendar.dismiss();
                            // The listener's month is shifted up by one before formatting, so a
                            // callback month of 2 is written as month 3.
                            mDate.setText(DateUtil.getYYYMMDDForStr(year, monthOfYear + 1, dayOfMonth));
                        }
                    });
                }
                mDateCalendar.show(getChildFragmentManager(), "date");
                break;
            case R.id.cancel:
                mOpenMaintenance = null;
                dismiss();
                break;
            case R.id.confirm:
                String name = mName.getText().toString().trim();
                // A missing required field returns without dismissing, which leaves the dialog
                // open and mOpenMaintenance unchanged.
                if (TextUtils.isEmpty(name)) return;
                // For repairs, the watcher clears this field whenever price, quantity or work fee
                // is empty or unparsable.
                String amount = mAmount.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) return;
                switch (type) {
                    case 0:
                        String model = mModel.getText().toString().trim();
                        if (TextUtils.isEmpty(model)) return;
                        String workFee = mWorkFee.getText().toString().trim();
                        if (TextUtils.isEmpty(workFee)) return;
                        mOpenMaintenance = new OpenMaintenance();
                        mOpenMaintenance.setRepairName(name);
                        mOpenMaintenance.setRepairModel(model);
                        mOpenMaintenance.setRepairDate(mDate.getText().toString());
                        mOpenMaintenance.setWorkFee(workFee);
                        mOpenMaintenance.setPrice(mPrice.getText().toString().trim());
                        mOpenMaintenance.setQuantity(mQuantity.getText().toString().trim());
                        mOpenMaintenance.setAmount(amount);
                        break;
                    case 1:
                        mOpenMaintenance = new OpenMaintenance();
                        mOpenMaintenance.setWorkName(name);
                        mOpenMaintenance.setWorkDate(mDate.getText().toString());
                        mOpenMaintenance.setAmount(amount);
                        break;
                }
                dismiss();
                break;
        }
    }

    public OpenMaintenance getOpenMaintenance() {
        return mOpenMaintenance;
    }
}
