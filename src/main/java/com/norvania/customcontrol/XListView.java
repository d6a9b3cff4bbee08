/*
 * Adds a pull-to-refresh text header and a tap-to-load-more text footer to a ListView.
 * dispatchTouchEvent turns a downward drag at the top into header padding, and a release past the
 * threshold calls onRefresh; the caller ends the refresh with stopRefresh. A footer tap calls
 * onLoadMore once, until stopLoadMore. The header shows a state text above the refresh time, and
 * the footer shows the current and total counts the caller sets.
 */
package com.norvania.customcontrol;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header and a tap-to-load-more footer.
 */
public class XListView extends ListView {

	/**
	 * Told when the list is pulled down to refresh, or when the footer asks for more.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;
	/**
	 * Indexed by headerState, so the state must stay within 0 to 2.
	 */
	private static final String[] HEADER_TEXTS = { "下拉刷新", "松开刷新", "正在加载..." };

	private IXListViewListener listener;
	private final TextView headerView;
	private final TextView footerView;
	/**
	 * 60 dp in pixels; a pull must exceed it to reach STATE_READY.
	 */
	private final int pullThreshold;
	private int headerState = STATE_NORMAL;
	private boolean footerLoading = false;
	private String refreshTime = "";
	private int mTotalItemCount;
	private int mCurrentItemCount;
	/**
	 * -1 means no gesture is being followed, so the next move counts as no distance.
	 */
	private float lastY = -1;
	/**
	 * Half the finger's travel, used as the header's top padding; it never goes below 0.
	 */
	private int pullDistance = 0;

	public XListView(Context context) {
		super(context);
		pullThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());

		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		LinearLayout header = new LinearLayout(context);
		header.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Not selectable. It takes list position 0, so adapter rows start at position 1.
		addHeaderView(header, null, false);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// footerLoading stops repeated taps from calling onLoadMore again before
				// stopLoadMore.
				if (!footerLoading && listener != null) {
					footerLoading = true;
					updateFooter();
					listener.onLoadMore();
				}
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(footerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);

		updateHeader();
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows or hides the load-more footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		updateHeader();
	}

	/**
	 * Puts the header in one of the STATE_ states: normal, ready to refresh or loading.
	 */
	public void setListViewIsLoading(int state) {
		headerState = state;
		updateHeader();
	}

	public void stopRefresh() {
		setListViewIsLoading(STATE_NORMAL);
	}

	public void stopLoadMore() {
		footerLoading = false;
		updateFooter();
	}

	public void setmTotalItemCount(int count) {
		mTotalItemCount = count;
		updateFooter();
	}

	public void setmCurrentItemCount(int count) {
		mCurrentItemCount = count;
		updateFooter();
	}

	/**
	 * Follows a pull down from the top of the list; letting go past the threshold refreshes.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move that comes with no prior down adds nothing.
			float deltaY = lastY == -1 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pulls are followed only while not loading and while the header row is the first
			// visible row; once pulled, upward moves still shrink the pull.
			if (headerState != STATE_LOADING && getFirstVisiblePosition() == 0
					&& (pullDistance > 0 || deltaY > 0)) {
				// Moves of 200 px and then 200 px give 100 and then 200; 200 is past a 60 px
				// threshold at density 1, so the header reads ready.
				pullDistance = Math.max(0, pullDistance + (int) (deltaY / 2));
				headerView.setPadding(0, pullDistance, 0, 0);
				setListViewIsLoading(pullDistance > pullThreshold ? STATE_READY : STATE_NORMAL);
			}
			break;
		default:
			// Up, cancel and every other action end the gesture and drop the padding.
			lastY = -1;
			if (pullDistance > 0) {
				pullDistance = 0;
				headerView.setPadding(0, 0, 0, 0);
				// Only a release while ready starts loading; a shorter pull just springs back.
				if (headerState == STATE_READY) {
					setListViewIsLoading(STATE_LOADING);
					if (listener != null) {
						listener.onRefresh();
					}
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void updateHeader() {
		// With no refresh time set, the second line is empty.
		headerView.setText(HEADER_TEXTS[headerState] + "\n" + refreshTime);
	}

	private void updateFooter() {
		// With 10 shown of 12, this reads 查看更多 (10/12).
		footerView.setText(footerLoading ? "正在加载..." : "查看更多 (" + mCurrentItemCount + "/" + mTotalItemCount + ")");
	}
}
