/*
 * Shows picked photos in which an entry with an empty path acts as the add slot at the head of the
 * list. Deleting a photo removes its entry and then restores an empty add slot at index 0 if the
 * first item now has a path. getImageDataList returns a copy of the data without that leading
 * placeholder.
 */
package com.welteren.driver.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welteren.driver.R;
import com.pelrono.factory.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 其它图片adapter
 */

public class OtherImageAdapter extends BaseQuickAdapter<PhotoInfo, BaseViewHolder> {
    private int mMax;

    public OtherImageAdapter(List<PhotoInfo> data, int mMax) {
        super(R.layout.adapter_other_image, data);
        this.mMax = mMax;
    }

    @Override
    protected void convert(final BaseViewHolder helper, PhotoInfo item) {

        SimpleDraweeView imageView = helper.getView(R.id.image);
        final ImageView delete = helper.getView(R.id.delete);


        final String path = item.getPhotoPath();
        // The loader is called for the add slot too, where the path is empty.
        ImageHelper.getInstance().loadImageWork(imageView, path);
        if (TextUtils.isEmpty(path)) {
            //添加其它图片
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than bind time, because earlier
                    // removals shift positions.
                    remove(helper.getLayoutPosition());
                    PhotoInfo info = getItem(0);
                    // Example: [A, B, C] with B deleted becomes [A, C], then [add, A, C]. [add, A]
                    // with A deleted becomes [add] and nothing is inserted.
                    if (info != null && !TextUtils.isEmpty(info.getPhotoPath())) {
                        addData(0, new PhotoInfo());
                    }
                }
            });
        }
    }

    public List<PhotoInfo> getImageDataList() {
        // Removing the placeholder from a copy leaves the adapter's own data untouched. Only index
        // 0 is checked for it.
        List<PhotoInfo> list = new ArrayList<>(getData());
        if (list.size() > 0) {
            PhotoInfo photoInfo = list.get(0);
            if (photoInfo != null && TextUtils.isEmpty(photoInfo.getPhotoPath())) {
                list.remove(0);
            }
        }
        return list;
    }
}
