/*
 * Builds a full-size ViewPager as the banner's bottom child and fills it with one ImageView per
 * drawable, each decoded with a sample size chosen from a BGALocalImageSize. setData makes the
 * ImageViews once and keeps them in a list that the adapter reads live, so pages are added to and
 * removed from the pager but never rebuilt. updateEnterSkip runs after setData, after
 * setEnterSkipViewIdAndDelegate and on each page change, so those two calls may come in either
 * order. The enter and skip views share one listener that only forwards to the delegate.
 */
package com.syvovex.bgabanner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of pictures, used for the guide pages at first launch. With an enter and a skip view
 * set, the skip view shows on every page but the last and the enter view on the last; both call
 * the GuideDelegate.
 */
public class BGABanner extends RelativeLayout {

    private ViewPager viewPager;
    private final List<ImageView> views = new ArrayList<>();
    private View enterView;
    private View skipView;

    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // A generated id lets the ViewPager save and restore its current page along with the view
        // hierarchy.
        viewPager.setId(View.generateViewId());
        // Index 0 puts the pager below any children declared in XML, such as the enter and skip
        // views.
        addView(viewPager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateEnterSkip();
            }
        });
    }

    /**
     * The enter and skip views are looked up in the window this banner belongs to.
     */
    public void setEnterSkipViewIdAndDelegate(int enterResId, int skipResId, final GuideDelegate delegate) {
        // getRootView is the top of the hierarchy the banner sits in at call time, so both views
        // must already be in that hierarchy; an id of 0 skips the lookup and leaves that view
        // null.
        View root = getRootView();
        enterView = enterResId == 0 ? null : root.findViewById(enterResId);
        skipView = skipResId == 0 ? null : root.findViewById(skipResId);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onClickEnterOrSkip();
                }
            }
        };
        if (enterView != null) {
            enterView.setOnClickListener(listener);
        }
        if (skipView != null) {
            skipView.setOnClickListener(listener);
        }
        updateEnterSkip();
    }

    /**
     * Shows one page per drawable, decoded at the given size.
     */
    public void setData(BGALocalImageSize localImageSize, ImageView.ScaleType scaleType, int... resIds) {
        // Pages from an earlier call are dropped before the new adapter is set; with no ids the
        // pager is empty, and updateEnterSkip treats that as the last page and shows the enter
        // view.
        views.clear();
        for (int resId : resIds) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(scaleType);
            imageView.setImageBitmap(decode(getResources(), resId, localImageSize));
            views.add(imageView);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity is the
                // whole test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = views.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        updateEnterSkip();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    private void updateEnterSkip() {
        // With three pages, position 2 counts as last, so enter shows and skip hides; positions 0
        // and 1 do the reverse.
        boolean last = views.isEmpty() || viewPager.getCurrentItem() == views.size() - 1;
        if (enterView != null) {
            enterView.setVisibility(last ? View.VISIBLE : View.GONE);
        }
        if (skipView != null) {
            skipView.setVisibility(last ? View.GONE : View.VISIBLE);
        }
    }

    private static Bitmap decode(Resources res, int resId, BGALocalImageSize size) {
        try {
            return decode(res, resId, size.getMaxWidth(), size.getMaxHeight());
        } catch (OutOfMemoryError e) {
            // On an out-of-memory error the decode is tried once more at the min size, truncated
            // to int; a second error is not caught here.
            return decode(res, resId, (int) size.getMinWidth(), (int) size.getMinHeight());
        }
    }

    private static Bitmap decode(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are read first, filling outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // For a 1080 x 1920 picture and a 540 x 960 request, the first test passes (540 >= 540,
        // 960 >= 960) and the size becomes 2; the next test fails (270 < 540), so the bitmap is
        // decoded at 540 x 960.
        int sampleSize = 1;
        // Halves the picture while it stays at least the requested size.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(res, resId, options);
    }
}
