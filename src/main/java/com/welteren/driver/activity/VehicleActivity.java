/*
 * Vehicle list built on the sticky letter list. Each request sends the search text as a keyword. A
 * successful vehicle response goes through setNewData, which sorts and groups the items and
 * updates the count header; a failure shows the server message.
 */
package com.welteren.driver.activity;

import android.text.TextUtils;

import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.welteren.driver.R;
import com.welteren.driver.adapter.VehicleAdapter;
import com.work.api.open.Cheoa;
import com.work.api.open.model.ListVehicleReq;
import com.work.api.open.model.ListVehicleResp;
import com.work.api.open.model.client.OpenVehicle;
import com.work.util.ToastUtil;

import java.util.List;

public class VehicleActivity
        extends StickyRecyclerActivity<OpenVehicle, VehicleAdapter> {

    @Override
    protected void requestListData(String key) {
        super.requestListData(key);
        ListVehicleReq req = new ListVehicleReq();
        // An empty search sends no keyword, which requests the unfiltered list.
        if (!TextUtils.isEmpty(key)) {
            req.setKeyword(key);
        }
        Cheoa.getSession().listVehicle(req, this);
    }

    @Override
    public void onResult(RequestWork work, ResponseWork response) throws Exception {
        super.onResult(work, response);
        if (response.isSuccess()) {
            // Other successful response types are ignored here, because only the vehicle list
            // feeds the sticky list.
            if (response instanceof ListVehicleResp) {
                List<OpenVehicle> data = ((ListVehicleResp) response).getData();
                setNewData(data);
            }
        } else {
            ToastUtil.warning(this, response.getMessage());
        }
    }

    @Override
    protected VehicleAdapter getAdapter() {
        // Starts with null data; the items arrive later through setNewData.
        return new VehicleAdapter(null);
    }

    @Override
    protected int getHeaderCountIcon() {
        return R.mipmap.icon_cheliang;
    }

    @Override
    protected int getResCount() {
        return R.string.text_vehicle_count;
    }

    @Override
    protected int getSearchHint() {
        return R.string.hint_vehicle_search;
    }
}
