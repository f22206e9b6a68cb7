/*
 * Binds vehicles into a sticky-header list, and the base adapter groups the headers by sort
 * letter. Each row shows the plate, followed by the vehicle name in parentheses when there is one,
 * then the model and the driver's name and phone. Tapping the phone opens the dialer.
 */
package com.welteren.driver.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.welteren.driver.R;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.PhoneUtils;

import java.util.List;

public class VehicleAdapter extends StickyRecyclerAdapter<OpenVehicle> {

    public VehicleAdapter(List<OpenVehicle> data) {
        this(R.layout.adapter_vehicle, data);
    }

    public VehicleAdapter(int layoutResId, List<OpenVehicle> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenVehicle item) {
        String plateNo = item.getPlateNo();
        // For plate "A123" and name "Truck" the label reads "A123(Truck)". An empty name leaves
        // just the plate.
        if (!TextUtils.isEmpty(item.getVehicleName())) {
            plateNo += "(" + item.getVehicleName() + ")";
        }
        helper.setText(R.id.plate_no, plateNo);
        helper.setText(R.id.name, item.getVehicleModel());
        TextView driverNameView = helper.getView(R.id.driver_name);
        driverNameView.setVisibility(View.GONE);
        // Each branch sets visibility itself because a recycled row keeps the state of the item
        // bound to it before.
        if (TextUtils.isEmpty(item.getDriverName())) {
            driverNameView.setVisibility(View.GONE);
        } else {
            driverNameView.setVisibility(View.VISIBLE);
            driverNameView.setText(item.getDriverName());
        }
        TextView driverPhoneView = helper.getView(R.id.driver_phone);
        final String phone = item.getDriverPhone();
        if (TextUtils.isEmpty(phone)) {
            driverPhoneView.setVisibility(View.GONE);
        } else {
            driverPhoneView.setVisibility(View.VISIBLE);
            driverPhoneView.setText(item.getDriverPhone());
            // The click dials the phone captured for this item. When the phone is empty the view
            // is hidden instead, so a listener left over from a recycled row can't be tapped.
            driverPhoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneUtils.dial(getContext(), phone);
                }
            });
        }
    }

}
