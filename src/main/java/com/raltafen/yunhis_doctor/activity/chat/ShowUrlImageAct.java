/*
 * Shows a swipeable, zoomable pager over a list of image URLs passed in by the launching intent,
 * starting at a given index. onCreate reads the extras, and initViewPageAdapterData wires the
 * adapter and a page listener that keeps the "current/total" title in step with the visible page.
 * For each page, SimpleFragmentAdapter has Glide download the image to a file, then passes that
 * file to a SubsamplingScaleImageView for display. Tapping an image, tapping a view bound to
 * onClick, or pressing back closes the screen with the same exit animation.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.util.UploadImageUtils;
import com.luck.picture.lib.PictureBaseActivity;
import com.luck.picture.lib.widget.PreviewViewPager;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowUrlImageAct extends PictureBaseActivity implements View.OnClickListener {
    private TextView          tvTitle;
    private PreviewViewPager  viewPager;
    private List<String>      images    = new ArrayList<>();
    /**
     * Zero-based index of the image to show first; only this starting value is kept, and page
     * changes do not update it.
     */
    private int               position  = 0;      //当前点击的位置
    private SimpleFragmentAdapter      adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_picture_activity_external_preview);
        tvTitle = findViewById(R.id.tv_picture_title);
        viewPager = findViewById(R.id.preview_pager);
        position = getIntent().getIntExtra("position",0);
        // The caller must supply this list: with no "imageList" extra the field becomes null, and
        // images.size() in the next step throws.
        images = getIntent().getStringArrayListExtra("imageList");
        initViewPageAdapterData();
    }
    private void initViewPageAdapterData() {
        // The expression is evaluated left to right, so the int sum comes first: position 2 with
        // five images gives 3, then "3/5".
        tvTitle.setText(position + 1 + "/" + images.size());
        adapter = new SimpleFragmentAdapter();
        viewPager.setAdapter(adapter);
        // Jumps to the tapped image once the adapter exists, matching the index already shown in
        // the title.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Uses the callback's own parameter, which shadows the field, so the title follows
                // the page actually on screen.
                tvTitle.setText(position+1 + "/" + images.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    public void onClick(View v) {
        // Passes 0 for the enter animation of the screen being revealed and R.anim.a3 as this
        // screen's exit animation.
        finish();
        overridePendingTransition(0, R.anim.a3);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.a3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Pages are plain inflated views that serve as their own key objects, so isViewFromObject
     * compares by identity and destroyItem casts the key back to a View to remove it.
     */
    public class SimpleFragmentAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @SuppressLint({"WrongConstant", "CheckResult"})
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View inflate = LayoutInflater.from(ShowUrlImageAct.this).inflate(R.layout.item_show_image, container, false);
            final SubsamplingScaleImageView ivImg = inflate.findViewById(R.id.iv_img);
            // downloadOnly fetches the raw file rather than a decoded bitmap, because the image
            // view below loads its source from a file URI.
            Glide.with(mContext).load(images.get(position))
                    .downloadOnly(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, Transition<? super File> transition) {
                            // The computed scale serves as both the minimum zoom and the starting
                            // zoom, centred on (0,0) with orientation 0, so the image cannot be
                            // zoomed out past its first view.
                            float imageScale = UploadImageUtils.getInitImageScale(ShowUrlImageAct.this, resource);
                            ivImg.setMinScale(imageScale);
                            ivImg.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(imageScale, new PointF(0, 0), 0));
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // On a failed download the page shows a bundled error image instead of
                            // staying blank.
                            ivImg.setImage(ImageSource.resource(R.mipmap.icon_error_img));
                        }
                    });
            ivImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(0, R.anim.a3);
                }
            });
            // The inflated page is returned as the key object that isViewFromObject later matches.
            container.addView(inflate, 0);
            return inflate;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every page as changed after a data-set change,
            // so it rebuilds all pages instead of reusing them.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
