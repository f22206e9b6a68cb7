/*
 * Binds oil card rows showing the card number, the holder and the current balance after a currency
 * prefix. It also builds one summary line in the form card type/binding type/binding object.
 */
package com.welteren.driver.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.work.api.open.model.client.OpenOilCard;

import java.util.List;

/**
 * 加油卡结果
 */

public class OilCardAdapter extends BaseQuickAdapter<OpenOilCard, BaseViewHolder> {
    public OilCardAdapter(List<OpenOilCard> myOilCardResults) {
        super(R.layout.adapter_oilcard, myOilCardResults);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenOilCard item) {
        helper.setText(R.id.name, item.getCardNumber());
        // The view with id name gets the card number and the view with id number gets the holder.
        helper.setText(R.id.number, item.getCardholder());
        helper.setText(R.id.money, getContext().getString(R.string.text_rmb) + item.getCurMoney());
        StringBuilder builder = new StringBuilder();
        // The literal comes first so a null card type falls through to the default text instead of
        // throwing. Only "1" and "2" have their own labels.
        if ("1".equals(item.getCardType()))
            builder.append(getContext().getString(R.string.text_oil_card_type_1));
        else if ("2".equals(item.getCardType()))
            builder.append(getContext().getString(R.string.text_oil_card_type_2));
        else
            builder.append(getContext().getString(R.string.text_oil_card_type_));
        //绑定类型
        builder.append("/");
        // Only binding type "1" gets its own label, and every other value, including null, uses
        // the default label.
        builder.append(getContext().getString("1".equals(item.getBindingType()) ?
                R.string.text_oil_card_bind_type_1 : R.string.text_oil_card_bind_type_));
        //绑定对象
        builder.append("/");
        builder.append(item.getBindingObject());
        helper.setText(R.id.content, builder);
    }
}
