/*
 * Builds image-picking UI on top of GalleryFinal: a list adapter for choosing several photos, and
 * click wiring that turns a SimpleDraweeView plus a delete icon into a single-photo slot. In the
 * multi-select adapter, a PhotoInfo with an empty path stands for the add tile. Tapping that tile
 * opens the gallery, and the result replaces the adapter data. Tapping a real photo opens
 * ImageActivity on the list of paths. In the single slot, the view's tag holds the chosen path,
 * and both click handlers read and write it, so the tag decides whether a tap picks or views.
 */
package com.welteren.driver.factory;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welteren.driver.activity.ImageActivity;
import com.welteren.driver.adapter.OtherImageAdapter;
import com.pelrono.factory.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageFactory {

    /**
     * 多选
     */
    public static OtherImageAdapter onSelectMultiImage(int maxSize) {

        // The list starts with one path-less PhotoInfo, the add tile, so a fresh adapter still
        // shows something to tap.
        List<PhotoInfo> list = new ArrayList<>();
        list.add(new PhotoInfo());

        final OtherImageAdapter imageAdapter = new OtherImageAdapter(list, maxSize);

        // 点击布局
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                PhotoInfo info = imageAdapter.getItem(position);

                // An empty path marks the add tile; any item with a path is a photo already
                // chosen.
                if (info != null) {
                    if (TextUtils.isEmpty(info.getPhotoPath())) {

                        // The current adapter data is passed as the preselected items, so the user
                        // edits the existing choice rather than starting over, with maxSize
                        // capping the total.
                        FunctionConfig config = new FunctionConfig.Builder()
                                .setEnableCamera(true)
                                .setEnablePreview(true)
                                .setMutiSelectMaxSize(maxSize)
                                .setSelected(imageAdapter.getData())
                                .build();

                        // Request code 200 is handed to GalleryFinal and echoed back to the
                        // callback, which does not check it here.
                        GalleryFinal.openGalleryMuti(200, config, new GalleryFinal.OnHandlerResultCallback() {
                            @Override
                            public void onHandlerSuccess(int requestCode, List<PhotoInfo> resultList) {
                                // The add tile is put back at the front only while there is room:
                                // with maxSize 3, two chosen photos give [tile, a, b], while three
                                // give [a, b, c] with no tile.
                                if (resultList.size() < maxSize) {
                                    resultList.add(0, new PhotoInfo());
                                }
                                // The adapter receives its own ArrayList copy of the result rather
                                // than the callback's list.
                                imageAdapter.setNewData(new ArrayList<>(resultList));
                            }

                            // A failure leaves the adapter data as it was.
                            @Override
                            public void onHandlerFailure(int requestCode, String errorMsg) {
                            }

                        });

                    } else {

                        List<String> list = new ArrayList<>();

                        // 判断是否有 [+] 图片
                        int index = 0;
                        // index counts the leading non-photo items: 1 when the add tile sits at
                        // position 0, otherwise 0, so adapter positions can be mapped onto the
                        // path list.
                        PhotoInfo firstInfo = imageAdapter.getItem(0);
                        if (firstInfo != null) {
                            index = TextUtils.isEmpty(firstInfo.getPhotoPath()) ? 1 : 0;
                        }
                        // Only items with a path are collected, so the viewer's list never
                        // contains the add tile.
                        for (PhotoInfo photoInfo : imageAdapter.getData()) {
                            String url = photoInfo.getPhotoPath();
                            if (!TextUtils.isEmpty(url)) {
                                list.add(url);
                            }
                        }

                        // Example: with data [tile, a, b], a tap on b at position 2 gives index 1
                        // and opens the viewer at 1, which is b in [a, b].
                        ImageActivity.launcherImageActivity(imageAdapter.getContext(), list, position - index);
                    }
                }

            }
        });

        return imageAdapter;
    }

    /**
     * 单选
     */
    public static void onSelectSingleImage(final SimpleDraweeView sdv,
                                           final ImageView delete) {
        // Same slot wiring with no change listener.
        onSelectSingleImage(sdv, delete, null);
    }

    public static void onSelectSingleImage(final SimpleDraweeView sdv,
                                           final ImageView delete,
                                           final OnHandlerGalleryImageChangeListener listener) {
        // If either view is null, no click handler is set and the call does nothing.
        if (sdv != null && delete != null) {
            // 点击布局
            sdv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag is the selected photo's path; it is null before a pick and after a
                    // delete.
                    String url = (String) sdv.getTag();

                    if (!TextUtils.isEmpty(url)) {
                        // A photo is present, so a tap shows it full size instead of picking
                        // again.
                        ImageActivity.launcherImageActivity(sdv.getContext(), url);
                    } else {

                        GalleryFinal.openGallerySingle(200, new GalleryFinal.OnHandlerResultCallback() {

                            @Override
                            public void onHandlerSuccess(int requestCode, List<PhotoInfo> resultList) {
                                // Relies on the success list holding at least one photo; only the
                                // first is used.
                                PhotoInfo info = resultList.get(0);
                                ImageHelper.getInstance().loadImageWork(sdv, info.getPhotoPath());
                                // Storing the path in the tag is what switches the next tap from
                                // picking to viewing.
                                sdv.setTag(info.getPhotoPath());
                                delete.setVisibility(View.VISIBLE);

                                if (listener != null) {
                                    listener.onSelectPhoto(info);
                                }
                            }

                            @Override
                            public void onHandlerFailure(int requestCode, String errorMsg) {

                            }

                        });
                    }

                }
            });

            // 点击删除
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The path is read before the tag is cleared, so its cached image can still be
                    // evicted by key.
                    String tag = (String) sdv.getTag();

                    sdv.setTag(null);

                    ImageHelper.getInstance().clearCache(tag);

                    // Loading null resets the picture; with the tag already null, the next tap
                    // opens the gallery again.
                    ImageHelper.getInstance().loadImageWork(sdv, null, false);

                    delete.setVisibility(View.GONE);


                    if (listener != null) {
                        listener.onDeletePhoto();
                    }
                }
            });
        }
    }


    /**
     * Callbacks fired after the slot's photo is picked or deleted; onSelectPhoto receives the
     * picked PhotoInfo.
     */
    public interface OnHandlerGalleryImageChangeListener {
        void onSelectPhoto(PhotoInfo photoInfo);

        void onDeletePhoto();
    }
}
