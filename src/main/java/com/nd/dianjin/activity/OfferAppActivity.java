/*
 * Builds a full-screen recommended-app list screen entirely in code: a colored title bar with a
 * back button and a title, above a pull-to-refresh list backed by the static
 * `GetAppListRequest.allAppInfoList`. Intent extras choose the screen orientation and the
 * title-bar color scheme. After building the views, `onCreate` notifies the static state listener
 * and calls `loadAppList`, which shows entries from the shared list ten at a time and asks
 * `RequestAppListGateway` for more once every loaded entry is shown. Pull and load-more gestures
 * post delayed work on `handler`, which `onDestroy` cancels. The app id and key are kept in
 * `GetSessionIdRequest` statics and saved with the instance state.
 */
package com.nd.dianjin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvania.customcontrol.XListView;
import com.norvania.customcontrol.XListView.IXListViewListener;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.DianJinPlatform.TitleStyle;
import com.nd.dianjin.listener.OfferWallStateListener;
import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.webservice.GetAppListRequest;
import com.nd.dianjin.webservice.GetSessionIdRequest;
import com.nd.dianjin.webservice.RequestAppListGateway;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own `XListView` listener, so list gestures call back into `onRefresh` and
 * `onLoadMore` below.
 */
public class OfferAppActivity extends Activity implements IXListViewListener {

	private TitleStyle titleStyle;
	// 页面数据控制
	private static OfferWallStateListener stateListener;
	/**
	 * The adapter wraps the whole shared list, but `setCount(displayedCount)` limits how many rows
	 * it exposes.
	 */
	public OfferAppAdapter mListAppAdapter;
	XListView appListView;
	/**
	 * Number of rows currently shown, from 0 up to the shared list's size; `loadAppList` grows it
	 * and `onDestroy` resets it.
	 */
	int displayedCount = 0;
	/**
	 * Created when the activity is constructed on the main thread, so posted runnables run on the
	 * UI thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取上次销毁的值
		if (null != savedInstanceState) {
			// Static fields do not survive a process restart, so the values saved in
			// `onSaveInstanceState` are put back before anything else uses them.
			GetSessionIdRequest.setAppId(savedInstanceState.getInt("AppId", 0));
			GetSessionIdRequest.setAppKey(savedInstanceState.getString("AppKey"));
		}

		Intent intent = getIntent();

		// An extra of 0 or a missing extra gives landscape, 1 gives portrait, and any other value
		// follows the sensor.
		int oriention = intent.getIntExtra("oriention", 0);

		if (oriention == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (oriention == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		int style = intent.getIntExtra("style", 0);

		// Style codes 0 to 5 select the six title styles; 0 is also the value used when the extra
		// is missing.
		switch (style) {
		case 0:
			this.titleStyle = TitleStyle.BLUE;
			break;
		case 1:
			this.titleStyle = TitleStyle.BROWN;
			break;
		case 2:
			this.titleStyle = TitleStyle.GREEN;
			break;
		case 3:
			this.titleStyle = TitleStyle.ROSY;
			break;
		case 4:
			this.titleStyle = TitleStyle.ORANGE;
			break;
		case 5:
			this.titleStyle = TitleStyle.BLACK;
			break;
		}

		// 去掉默认的标题栏，改用自定义标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout mainView = new LinearLayout(this);
		mainView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mainView.setOrientation(LinearLayout.VERTICAL);

		// 标题栏
		RelativeLayout titleBar = new RelativeLayout(OfferAppActivity.this);
		// The logo uses the title bar height for both its width and height.
		int titleBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		// 50dp is converted to pixels for the current density, for example 100px at a density of
		// 2.0.
		android.widget.RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, titleBarHeight);
		titleBar.setLayoutParams(titleBarParams);

		// 根据所选择的样式，设置背景色
		String resource = "";
		// The background image is looked up by file name through `ResourceHelper`, one image per
		// style.
		switch (titleStyle) {
		case BLUE:
			resource = "dianjin_backnavigationbg.png";
			break;
		case BROWN:
			resource = "dianjin_navbar_brown.png";
			break;
		case GREEN:
			resource = "dianjin_navbar_green.png";
			break;
		case ROSY:
			resource = "dianjin_navbar_rosy.png";
			break;
		case ORANGE:
			resource = "dianjin_navbar_orange.png";
			break;
		case BLACK:
			resource = "dianjin_navbar_black.png";
			break;
		}
		titleBar.setBackgroundDrawable(ResourceHelper.getDrawable(this, resource));

		// 返回按钮
		Button returnBtn = new Button(OfferAppActivity.this);
		returnBtn.setText("返回");
		returnBtn.setTextColor(Color.WHITE);
		returnBtn.setTextSize(14);
		String pressedResource = "";
		String normalResource = "";
		switch (titleStyle) {
		case BLUE:
			pressedResource = "dianjin_back_press.png";
			normalResource = "dianjin_back_normal.png";
			break;
		case BROWN:
			pressedResource = "dianjin_bt_brown_click.png";
			normalResource = "dianjin_bt_brown.png";
			break;
		case GREEN:
			pressedResource = "dianjin_bt_green_click.png";
			normalResource = "dianjin_bt_green.png";
			break;
		case ROSY:
			pressedResource = "dianjin_bt_rosy_click.png";
			normalResource = "dianjin_bt_rosy.png";
			break;
		case ORANGE:
			pressedResource = "dianjin_bt_orange_click.png";
			normalResource = "dianjin_bt_orange.png";
			break;
		case BLACK:
			pressedResource = "dianjin_bt_black_click.png";
			normalResource = "dianjin_bt_black.png";
			break;
		default:
			pressedResource = "dianjin_back_press.png";
			normalResource = "dianjin_back_normal.png";
			break;
		}
		StateListDrawable backListDrawable = new StateListDrawable();

		// The pressed state must be added before the empty state, because a StateListDrawable uses
		// the first state that matches, and the empty set matches every state.
		Drawable pressedDrawable = ResourceHelper.getDrawable(OfferAppActivity.this, pressedResource);
		backListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);

		Drawable normalDrawable = ResourceHelper.getDrawable(OfferAppActivity.this, normalResource);
		backListDrawable.addState(new int[] {}, normalDrawable);

		returnBtn.setBackgroundDrawable(backListDrawable);

		// The back button is 70×35dp with a 6dp margin on every side, so it sits at the bar's
		// top-left.
		int backButtonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
		int backButtonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(backButtonWidth, backButtonHeight);
		android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(params);

		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		layoutParams.setMargins(margin, margin, margin, margin);
		// Back closes only this screen; `onDestroy` then reports the closed state.
		returnBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		titleBar.addView(returnBtn, layoutParams);

		// 设置图标
		ImageView logo = new ImageView(OfferAppActivity.this);
		// The logo is a square as tall as the bar, centred vertically against the right edge, with
		// the same 6dp gap.
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(titleBarHeight, titleBarHeight);
		logoParams.setMargins(0, 0, margin, 0);
		logoParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		titleBar.addView(logo, logoParams);

		// 设置标题
		TextView titleTextView = new TextView(OfferAppActivity.this);
		titleTextView.setText("精品软件推荐");

		// The title is 45dp tall and centred in the bar, with its top margin lowering it slightly
		// beneath the back button.
		int titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
		ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, titleHeight);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(params2);

		layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
		layoutParams2.topMargin = margin;

		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setTextSize(18);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setLayoutParams(layoutParams2);

		titleBar.addView(titleTextView);

		mainView.addView(titleBar);

		// 设置列表
		mainView.setBackgroundDrawable(ResourceHelper.getDrawable(this, "dianjin_listviewbackground.png"));
		appListView = new XListView(this);
		mListAppAdapter = new OfferAppAdapter(this, GetAppListRequest.allAppInfoList);
		appListView.setAdapter(mListAppAdapter);
		// Load-more stays enabled until `loadAppList` finds that `displayedCount` has reached
		// `DianjinConst.TOTAL_APP_NUM`.
		appListView.setPullLoadEnable(true);
		appListView.setXListViewListener(this);// 设置一个监听
		mainView.addView(appListView);
		setContentView(mainView);

		// 通知积分墙状态
		if (null != stateListener) {
			// Reports the open state to the registered listener; onDestroy reports the closed one.
			stateListener.onOfferWallState(DianJinPlatform.DIANJIN_OFFERWALL_START);
		}

		// 加载列表
		loadAppList();
		// Sets the initial "last refreshed" label even before any server response arrives.
		updateRefreshTime();
	}

	/**
	 * The listener is static and shared by every instance, so it must be set before the screen
	 * opens for the START notice to reach it.
	 */
	public static void setActivityListener(OfferWallStateListener listener) {
		stateListener = listener;
	}

	/**
	 * 刷新软件列表
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 更新应用列表
		AppManager.packageList = null;
		// The static `packageList` is set to null before install states are judged again, and the
		// list is then redrawn to show the results.
		AppManager.judgeAdListInstallState(this);
		mListAppAdapter.notifyDataSetChanged();
	}

	/**
	 * 刷新列表、加载更多
	 */
	final void loadAppList() {
		// If the shared list is empty, the count is reset so the server request below starts from
		// offset 0.
		int totalApp = GetAppListRequest.allAppInfoList.size();
		if (totalApp == 0) {
			displayedCount = 0;
		}

		// 判断列表是否已全部显示
		if (displayedCount < totalApp) {
			// 只需要显示下一段数据

			displayedCount = (displayedCount + 10) <= totalApp ? (displayedCount + 10) : totalApp;
			// Example with 25 entries loaded: successive calls show 10, 20 and then 25 rows; the
			// next call finds nothing left to show and goes to the server.
			if (displayedCount == DianjinConst.TOTAL_APP_NUM) {
				appListView.setPullLoadEnable(false);
			}
			mListAppAdapter.setCount(displayedCount);
			mListAppAdapter.notifyDataSetChanged();
		} else {
			// 需要重新刷新列表
			if (displayedCount == 0) {
				// With nothing shown yet, the list is first put into its loading state.
				appListView.setListViewIsLoading(XListView.STATE_LOADING);
			}
			// Asks for the next 10 entries starting at the number already shown; `RefreshListener`
			// handles the response.
			RequestAppListGateway.getAppList(OfferAppActivity.this, displayedCount, 10, new RefreshListener(OfferAppActivity.this));
		}
	}

	/**
	 * 销毁时清空计数
	 */
	@Override
	protected void onDestroy() {
		// Resetting the count means a new instance starts from the first page.
		displayedCount = 0;
		// a pending refresh or load-more must not run on the closed wall
		handler.removeCallbacksAndMessages(null);
		if (null != stateListener) {
			stateListener.onOfferWallState(DianJinPlatform.DIANJIN_OFFERWALL_DESTROY);
		}

		super.onDestroy();
	}

	/**
	 * 保存AppId和AppKey，以便重建时恢复
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The values come from `GetSessionIdRequest`'s statics and are read back in `onCreate`
		// under the same keys.
		outState.putInt("AppId", GetSessionIdRequest.getAppId());
		outState.putString("AppKey", GetSessionIdRequest.getAppKey());
		super.onSaveInstanceState(outState);
	}

	/**
	 * On a pull-to-refresh, `reloadAppList` restarts fetching from the server instead of showing
	 * more of the shared list.
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh waits 2 seconds before reloading; onDestroy removes the runnable.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				reloadAppList(OfferAppActivity.this);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Load-more also waits 2 seconds, then either shows ten more cached rows or requests the
		// next server page.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadAppList();
			}
		}, 2000);
	}

	/**
	 * 更新刷新时间
	 */
	final void updateRefreshTime() {
		Date now = new Date();
		// Only ASCII letters are pattern letters, so the Chinese prefix and full-width colon are
		// output literally, followed by a 24-hour time.
		SimpleDateFormat format = new SimpleDateFormat("上次刷新：HH:mm:ss");
		String sTime = format.format(now);

		appListView.setRefreshTime(sTime);
	}

	/**
	 * 结束刷新和加载更多的状态，并更新刷新时间
	 */
	static void stopListLoading(OfferAppActivity activity) {
		// Both the refresh and the load-more states are ended, because either gesture may have
		// started the request.
		activity.appListView.stopRefresh();
		activity.appListView.stopLoadMore();
		activity.updateRefreshTime();
	}

	/**
	 * 重置页码后从服务器重新获取列表
	 */
	static void reloadAppList(OfferAppActivity activity) {
		// The gateway's static page index is reset to -1 before requesting pages of 10, with
		// `LoadListener` handling the result.
		RequestAppListGateway.recordPageIndex = -1;
		RequestAppListGateway.refreshAppList(activity, 10, new LoadListener(activity));
	}
}
