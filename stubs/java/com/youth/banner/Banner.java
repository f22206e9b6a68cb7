// Stand-in for youth Banner: a ViewPager of images with an optional "page/count" indicator.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    /** Style showing the page number over the images. */
    private static final int NUM_INDICATOR = 2;

    private final ViewPager mPager;
    private final TextView mNumber;
    private ImageLoader mImageLoader;
    private List<?> mImages = new ArrayList<>();
    private OnBannerListener mListener;
    private int mStyle;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mNumber = new TextView(context);
        mNumber.setTextColor(Color.WHITE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mNumber.setPadding(padding, padding, padding, padding);
        addView(mNumber, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNumber();
            }
        });
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setImages(List<?> images) {
        // Keeps the caller's list itself, unlike the library, which copies the items.
        mImages = images;
    }

    public void setBannerStyle(int style) {
        mStyle = style;
    }

    /** Pages change only by swiping: every caller turns autoplay off. */
    public void isAutoPlay(boolean autoPlay) {
    }

    public void setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
    }

    public void start() {
        // Pages run from 0 to count-1 with no wrap-around, unlike the library, which adds a page
        // at each end so it can scroll endlessly.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView view = mImageLoader.createImageView(getContext());
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                mImageLoader.displayImage(getContext(), mImages.get(position), view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        updateNumber();
    }

    public void setCurrentItem(int item) {
        mPager.setCurrentItem(item, false);
        updateNumber();
    }

    public int getCurrentItem() {
        return mPager.getCurrentItem();
    }

    private void updateNumber() {
        // Only style 2 shows anything: the library's dot indicators and title styles are not
        // drawn, and the default style here is 0, not the library's dots.
        mNumber.setVisibility(mStyle == NUM_INDICATOR && !mImages.isEmpty() ? VISIBLE : GONE);
        mNumber.setText((getCurrentItem() + 1) + "/" + mImages.size());
    }
}
