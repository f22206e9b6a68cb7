/*
 * Binds a list of image strings to rows of drawee views, loading each one through ImageHelper.
 * Tapping any image opens ImageActivity with the whole data list and that row's position, so the
 * viewer can start on the tapped image and page through the rest.
 */
package com.welteren.driver.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welteren.driver.R;
import com.welteren.driver.activity.ImageActivity;
import com.pelrono.factory.ImageHelper;

import java.util.List;

/**
 * 详情图片列表
 */
public class DetailImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public DetailImageAdapter(List<String> data) {
        super(R.layout.adapter_detail_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        SimpleDraweeView imageView = helper.getView(R.id.image);
        ImageHelper.getInstance().loadImageWork(imageView, item);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, so it reflects the row's current
                // place in the list.
                ImageActivity.launcherImageActivity(getContext(), getData(), helper.getLayoutPosition());
            }
        });
    }
}
