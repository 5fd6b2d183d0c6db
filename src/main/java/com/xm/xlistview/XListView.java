/*
 * ListView with a pull-down refresh header and a load-more footer. At the top of the list,
 * onTouchEvent grows the header by the drag distance divided by 1.8. Releasing past the header's
 * threshold height calls startRefresh; otherwise the header collapses. A footer click or a quick
 * upward drag at the last row calls startLoadMore. Both report through IXListViewListener, and the
 * busy flags block a new start until the caller calls stopRefresh or stopLoadMore.
 */
package com.xm.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solbedor.activity.R;

/**
 * 下拉刷新、上拉加载更多的 ListView.
 * 下拉头部超过其高度松手后刷新; 点击底部或滑到最后一项时加载更多.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Upward-drag threshold for load-more, used divided by OFFSET_RADIO: a single move step must
	 * exceed 50 / 1.8 ≈ 27.8 px upward.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Drag resistance: a 90 px finger drag opens the header by 90 / 1.8 = 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Raw Y of the previous touch event. -1 means no gesture is being tracked, and it is reset to
	 * -1 when a gesture ends.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener;
	private UpDownListener mUpDownListener;

	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint, mHeaderTime;
	private ProgressBar mHeaderProgress;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView, mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	/** 刷新与加载更多 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 手指向上/向下滑动 */
	public interface UpDownListener {
		void goUp();

		void goDown();
	}

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// 60 dp in pixels, e.g. 120 px at density 2. It serves both as the release-to-refresh
		// threshold and as the height held while refreshing.
		mHeaderViewHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		setVisibleHeight(0);
		// The header is list position 0, so getFirstVisiblePosition() == 0 in onTouchEvent means
		// the top of the list has been reached.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		setPullLoadEnable(false);
		// Registers on the superclass directly, because the overridden setOnScrollListener only
		// stores the caller's listener for forwarding.
		super.setOnScrollListener(this);
	}

	/** 列表自己监听滚动, 再转给调用者的监听 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights are clamped to 0, so dragging up can only collapse the header.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	/** 下拉头部当前的高度 */
	public int getHeaderViewHeight() {
		return getVisibleHeight();
	}

	public void setPullRefreshEnable(boolean enable) {
		// Disabling also stops onTouchEvent from growing the header. The content is made INVISIBLE
		// rather than GONE.
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Also clears any load in progress and resets the footer to its idle hint.
		mPullLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText("查看更多");
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 首次加载或没有数据时不显示底部 */
	public void setFiastEnable() {
		setPullLoadEnable(false);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText("查看更多");
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setUpDownListener(UpDownListener listener) {
		mUpDownListener = listener;
	}

	private void startLoadMore() {
		// Returns while disabled or already loading, so repeated clicks or drags cause one
		// onLoadMore until stopLoadMore clears the flag.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText("正在刷新...");
		// Holds the header open at exactly its threshold height until stopRefresh collapses it.
		setVisibleHeight(mHeaderViewHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If the gesture's DOWN was not seen, the first event seeds mLastY so the first delta is
		// 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mUpDownListener != null && Math.abs(deltaY) > 5) {
				if (deltaY < 0) {
					mUpDownListener.goUp();
				} else {
					mUpDownListener.goDown();
				}
			}
			// The header grows only at the top of the list, when it is already open or the finger
			// moves down. Returning true skips super, so the list does not scroll while the header
			// is being pulled.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getVisibleHeight() > mHeaderViewHeight ? "松开刷新数据" : "下拉刷新");
				return true;
			}
			// getCount includes the header and footer, so this condition means the footer row is
			// visible.
			if (getLastVisiblePosition() == getCount() - 1 && deltaY < -PULL_LOAD_MORE_DELTA / OFFSET_RADIO) {
				startLoadMore();
			}
			break;
		default:
			mLastY = -1;
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && getVisibleHeight() > 0) {
				// Past the threshold a refresh starts; a shorter pull snaps back. With a 120 px
				// threshold, releasing at 150 px refreshes and releasing at 80 px collapses.
				if (mEnablePullRefresh && getVisibleHeight() > mHeaderViewHeight) {
					startRefresh();
				} else {
					setVisibleHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
