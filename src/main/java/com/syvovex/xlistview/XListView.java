/*
 * Adds a header and a footer row to a ListView and drives both from its own onTouchEvent. Pulling
 * down at the top grows the header's height, and pulling up at the bottom grows the footer
 * content's bottom margin. Each stretch updates a three-state hint, and on release a stretch past
 * its threshold starts a refresh or a load. That refresh or load stays flagged until the owner
 * calls the matching stop method.
 */
package com.syvovex.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull-down-to-refresh and pull-up (or tap the footer) to load more. The
 * IXListViewListener is told, and the owner calls stopRefresh / stopLoadMore when its data is in.
 */
public class XListView extends ListView {

    /**
     * These states are shared by the header and footer hints: normal while short of the threshold,
     * ready past it, and loading while a request is open.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /** The finger moves this many times farther than the header or footer stretches. */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * The footer must be stretched past this many dp, converted once in the constructor, to
     * trigger a load on release.
     */
    private static final int PULL_LOAD_MORE_DELTA_DP = 50;

    private IXListViewListener mListViewListener;

    private View mHeaderView;
    private View mHeaderContent;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderHint;
    private int mHeaderContentHeight;
    private int mHeaderState = STATE_NORMAL;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private View mFooterView;
    private View mFooterContent;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterHint;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private int mPullLoadMoreDelta;

    /**
     * A value of -1 means no touch is being tracked, and the next event then becomes the reference
     * point.
     */
    private float mLastY = -1;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        // The refresh threshold and the height the header holds while refreshing are both a fixed
        // 60 dp, not the measured content height.
        mHeaderContentHeight = dip2px(60);
        // The header starts at height 0, so it takes no space until pulled.
        setHeaderHeight(0);
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        addFooterView(mFooterView, null, false);
        mPullLoadMoreDelta = dip2px(PULL_LOAD_MORE_DELTA_DP);
        // Load-more starts off, with the footer content hidden and no footer click handler until
        // setPullLoadEnable(true) is called.
        setPullLoadEnable(false);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling resets the loading flag, so a load already in progress is no longer tracked
            // and stopLoadMore then does nothing.
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            mFooterContent.setVisibility(View.GONE);
            mFooterView.setOnClickListener(null);
        }
    }

    /**
     * Ends the refresh the header shows.
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            setHeaderHeight(0);
        }
    }

    /**
     * Ends the load the footer shows.
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // A footer tap and a pull-up release can both arrive here; the flag keeps a second
        // onLoadMore from firing before stopLoadMore.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        // If the header has no layout params yet, new list params are made so the height can still
        // be set; negative heights are clamped to 0.
        if (lp == null) {
            lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        }
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        mHeaderState = state;
        mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        mHeaderProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        // The arrow turns over in the ready state, signalling that release will refresh.
        mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
        if (state == STATE_LOADING) {
            mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        } else if (state == STATE_READY) {
            mHeaderHint.setText(R.string.xlistview_header_hint_ready);
        } else {
            mHeaderHint.setText(R.string.xlistview_header_hint_normal);
        }
    }

    private int getFooterMargin() {
        // The cast requires the footer content's parent in the footer layout to be a LinearLayout.
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        mFooterContent.setLayoutParams(lp);
    }

    private void setFooterState(int state) {
        mFooterProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An event that arrives while nothing is tracked is taken as its own starting point,
        // giving a delta of 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // While the header is taller than 0 it follows the finger back up as well; it is
                // never stretched during a refresh.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Pulling down at the top stretches the header.
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
                    // A 90 px downward move adds 50 px; the state turns ready once the height
                    // passes 60 dp and drops back to normal if it shrinks below.
                    setHeaderState(getHeaderHeight() > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
                    // This keeps the list at the top so the header stays in view while it grows.
                    setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (getFooterMargin() > 0 || deltaY < 0)) {
                    // Pulling up at the bottom stretches the footer.
                    setFooterMargin((int) (getFooterMargin() - deltaY / OFFSET_RADIO));
                    // deltaY is negative when moving up, so subtracting it grows the margin; past
                    // the load threshold the hint shows ready.
                    setFooterState(getFooterMargin() > mPullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (getHeaderHeight() > 0) {
                    // Release starts a refresh only from the ready state; if a refresh is already
                    // running, the header snaps back to full height instead of closing.
                    if (mEnablePullRefresh && !mPullRefreshing && mHeaderState == STATE_READY) {
                        startRefresh();
                    }
                    // While refreshing the header stays at its full height.
                    setHeaderHeight(mPullRefreshing ? mHeaderContentHeight : 0);
                }
                if (getFooterMargin() > 0) {
                    // A repeat while loading is dropped inside startLoadMore, and the margin snaps
                    // back to 0 either way.
                    if (mEnablePullLoad && getFooterMargin() > mPullLoadMoreDelta) {
                        startLoadMore();
                    }
                    setFooterMargin(0);
                }
                break;
        }
        // The list still handles every event, so it scrolls and taps rows as usual.
        return super.onTouchEvent(ev);
    }

    private int dip2px(float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
