/*
 * Shows one expense record in detail. requestData sends a GetExpenseFromIdReq whose id comes from
 * the intent, and this activity is passed as the callback, so the reply arrives in onResult.
 * onResult fills the text views from the returned OpenExpense and shows the oil-card number, price
 * and type rows only when their values are non-empty. It then passes the record to the inherited
 * loadData with the value 2.
 */
package com.welteren.driver.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.work.api.open.Cheoa;
import com.work.api.open.model.GetExpenseFromIdReq;
import com.work.api.open.model.GetExpenseFromIdResp;
import com.work.api.open.model.client.OpenExpense;

public class ExpenseDetailActivity extends ApplyForDetailActivity {
  private TextView mExpenseType; // 费用类型
  private TextView mDate; // 时间
  private TextView mAmount; // 金额
  private TextView mFuelAmount; // 升数
  private TextView mContent; // 说明
  private TextView mDriver; // 司机
  private TextView mVehicle; // 车辆
  private TextView mTravel; // 行程
  private TextView mRemark; // 备注

  /**
   * Each card row pairs a text view with its enclosing layout, and visibility is switched on the
   * layout so the row's label hides with it.
   */
  private TextView mCardNumber;
  private View mCardNumberLayout;
  private TextView mCardPrice;
  private View mCardPriceLayout;
  private TextView mCardType;
  private View mCardTypeLayout;

  @Override
  public void onInitView() throws Exception {
    super.onInitView();

    mExpenseType = findViewById(R.id.expense_type);
    mDate = findViewById(R.id.date);
    mAmount = findViewById(R.id.amount);
    mFuelAmount = findViewById(R.id.fuel_amount);
    mContent = findViewById(R.id.content);
    mDriver = findViewById(R.id.driver_name);
    mVehicle = findViewById(R.id.vehicle);
    mTravel = findViewById(R.id.travel);
    mCardNumberLayout = findViewById(R.id.oil_card_number_layout);
    mCardPriceLayout = findViewById(R.id.oil_card_price_layout);
    mCardTypeLayout = findViewById(R.id.oil_card_type_layout);
    mCardNumber = findViewById(R.id.oil_card_number);
    mCardType = findViewById(R.id.oil_type);
    mCardPrice = findViewById(R.id.oil_price);
    mRemark = findViewById(R.id.remark);
  }

  @Override
  protected void requestData() {
    // The parent's request work runs before the expense lookup is sent.
    super.requestData();
    GetExpenseFromIdReq req = new GetExpenseFromIdReq();
    // The id is read from the string extra keyed by this class's name, so a caller must put it
    // there; a missing extra leaves the id null.
    req.setId(getIntent().getStringExtra("ExpenseDetailActivity"));
    Cheoa.getSession().getExpenseFromId(req, this);
  }

  @Override
  public void onResult(RequestWork request, ResponseWork result) throws Exception {
    super.onResult(request, result);
    // A failed response gets no handling here beyond what the parent's onResult does.
    if (result.isSuccess()) {
      if (result instanceof GetExpenseFromIdResp) {
        OpenExpense data = ((GetExpenseFromIdResp) result).getData();
        mExpenseType.setText(data.getTypeName());
        mDate.setText(data.getDate());
        mAmount.setText(data.getAmount());
        mFuelAmount.setText(data.getFuelAmount());
        String cardNumber = data.getCardNumber();
        // A null or empty card number hides the whole row, so no card type label is built in that
        // case.
        if (TextUtils.isEmpty(cardNumber)) {
          mCardNumberLayout.setVisibility(View.GONE);
        } else {
          mCardNumberLayout.setVisibility(View.VISIBLE);
          StringBuilder builder = new StringBuilder();
          // Card type "1" or "2" picks its own label, and any other value, null included, gets the
          // default label; for example type "2" with number "123" shows the type-2 label, a line
          // break, then "123".
          if ("1".equals(data.getCardType())) {
            builder.append(getString(R.string.text_oil_card_type_1));
          } else if ("2".equals(data.getCardType())) {
            builder.append(getString(R.string.text_oil_card_type_2));
          } else {
            builder.append(getString(R.string.text_oil_card_type_));
          }
          builder.append("\n").append(cardNumber);
          mCardNumber.setText(builder);
        }
        // Each row is set VISIBLE again in the else branch, so a row hidden by one result shows
        // once a later result has a value.
        if (TextUtils.isEmpty(data.getOilPrice())) {
          mCardPriceLayout.setVisibility(View.GONE);
        }else {
          mCardPriceLayout.setVisibility(View.VISIBLE);
          mCardPrice.setText(data.getOilPrice());
        }
        if (TextUtils.isEmpty(data.getOilType())) {
          mCardTypeLayout.setVisibility(View.GONE);
        }else {
          mCardTypeLayout.setVisibility(View.VISIBLE);
          mCardType.setText(data.getOilType());
        }

        mContent.setText(data.getContent());
        mDriver.setText(data.getDriverName());
        mVehicle.setText(data.getPlateNo());
        mTravel.setText(data.getTravel());
        mRemark.setText(data.getRemark());
        // The record goes to the parent's loadData only after every field of this screen is
        // filled.
        loadData(data, 2);
      }
    }
  }
}
