/*
 * List adapter for the offer wall: each row is built in code (icon, title, two-line subtitle,
 * action button) and filled from the AppInfo at the same position in appList. The row count comes
 * from setCount, not from the list, so callers must keep it no larger than appList's size. The
 * button's label, look and listener follow the app's install state. The download prompt, install
 * dialog and uninstall prompt defined here hand off to small listener classes, and the install
 * dialog and its two buttons share the installEnabled flag.
 */
package com.nd.dianjin.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.r.DianjinConst.App_Install_State;
import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.FileUtil;
import com.nd.dianjin.utility.ImageLoader;
import com.nd.dianjin.utility.LogUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class OfferAppAdapter extends BaseAdapter {

	/**
	 * Caches one row's child views and icon loader in the row's tag, so a recycled row skips the
	 * layout build.
	 */
	private static class AppViewHolder {
		protected ImageView iconView;

		protected TextView titleView;

		protected TextView subtitleView;

		protected Button actionButton;

		protected ImageLoader imageLoader;

		// true when the row view is being reused, so a pending icon load must be cancelled
		protected boolean needsRefresh;
	}

	/**
	 * Raw list of AppInfo entries, read by position in getView.
	 */
	private List appList;

	/**
	 * Id of the app whose download was last started from the install dialog; -1 until one starts.
	 */
	public static int installed_App_Id = -1;

	/**
	 * Number of rows reported to the list view; the load and refresh listeners set it to the
	 * fetched list size.
	 */
	private int count = 0;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	Context context = null;

	public OfferAppAdapter(Context context, List appList) {
		this.context = context;
		this.appList = appList;
	}

	/**
	 * No item or stable id is offered; rows are read straight from appList.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder;
		View itemView;

		// A recycled view without a holder tag is not reused; a fresh row is built instead.
		if (convertView == null || convertView.getTag() == null) {
			holder = new AppViewHolder();
			holder.needsRefresh = false;
			holder.imageLoader = new ImageLoader(context);

			RelativeLayout itemViewLayout = new RelativeLayout(context);
			// Dip sizes go through applyDimension to get pixels, e.g. 10 dip at density 2.0 gives
			// 20 px, truncated by the int cast.
			itemViewLayout.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context
					.getResources().getDisplayMetrics()), 0, 0, 0);
			itemView = itemViewLayout;
			int itemViewLayoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, context
					.getResources().getDisplayMetrics());

			itemView.setLayoutParams(new LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, itemViewLayoutHeight)));

			ImageView iconView = new ImageView(context);
			iconView.setScaleType(ScaleType.FIT_CENTER);
			int iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, context.getResources()
					.getDisplayMetrics());
			int iconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources()
					.getDisplayMetrics());
			// Fixed ids let the RelativeLayout rules point at siblings: 10000 is the icon, 10001
			// the title, 10009 the action button.
			iconView.setId(10000);
			RelativeLayout.LayoutParams iconViewLayoutParams = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams(iconWidth, iconHeight));
			iconViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			iconView.setLayoutParams(iconViewLayoutParams);
			itemViewLayout.addView(iconView);
			holder.iconView = iconView;

			TextView titleView = new TextView(context);
			int titleViewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 167, context
					.getResources().getDisplayMetrics());
			int titleViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context
					.getResources().getDisplayMetrics());

			int titleViewMarginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.67F, context
					.getResources().getDisplayMetrics());
			int titleViewMarginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context
					.getResources().getDisplayMetrics());
			int titleViewMarginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					1.34F, context.getResources().getDisplayMetrics());
			int titleViewMarginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					1.34F, context.getResources().getDisplayMetrics());

			titleView.setSingleLine();
			titleView.setTextSize(16);
			titleView.setTextColor(Color.BLACK);
			titleView.setEllipsize(TruncateAt.END);
			titleView.setId(10001);
			RelativeLayout.LayoutParams titleViewLayoutParams = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams(titleViewWidth, titleViewHeight));
			titleViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
			titleViewLayoutParams.setMargins(titleViewMarginLeft, titleViewMarginTop, titleViewMarginRight,
					titleViewMarginBottom);
			titleView.setLayoutParams(titleViewLayoutParams);
			itemViewLayout.addView(titleView);
			holder.titleView = titleView;

			TextView subtitleView = new TextView(context);
			int subtitleViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.67F, context
					.getResources().getDisplayMetrics());
			subtitleView.setTextSize(11);
			subtitleView.setTextColor(Color.rgb(140, 139, 139));
			subtitleView.setEllipsize(TruncateAt.END);
			subtitleView.setLines(2);
			RelativeLayout.LayoutParams subtitleViewLayoutParams = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, subtitleViewHeight));
			subtitleViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
			// The rule names 10009 before the button is added; RelativeLayout resolves ids at
			// layout time, so the add order does not matter.
			subtitleViewLayoutParams.addRule(RelativeLayout.LEFT_OF, 10009);
			subtitleViewLayoutParams.addRule(RelativeLayout.BELOW, 10001);
			subtitleView.setLayoutParams(subtitleViewLayoutParams);
			subtitleView.requestLayout();
			
			// The margins are set after setLayoutParams on the same params object, so they still
			// apply at the row's next layout.
			subtitleViewLayoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.67F, context
					.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34F, context
							.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34F, context
									.getResources().getDisplayMetrics()), 0);
			itemViewLayout.addView(subtitleView);
			holder.subtitleView = subtitleView;

			Button actionButton = new Button(context);
			Drawable installedDrawable = ResourceHelper.getDrawable(context, "dianjin_installed.png");
			actionButton.setId(10009);
			actionButton.setBackgroundDrawable(installedDrawable);
			int actionButtonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66.67f, context
					.getResources().getDisplayMetrics());
			int actionButtonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33.34f, context
					.getResources().getDisplayMetrics());
			RelativeLayout.LayoutParams actionButtonLayoutParams = new RelativeLayout.LayoutParams(
					new ViewGroup.LayoutParams(actionButtonWidth, actionButtonHeight));

			actionButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			actionButtonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			actionButton.setGravity(Gravity.CENTER);
			actionButtonLayoutParams.setMargins(0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context
					.getResources().getDisplayMetrics()), 0);
			actionButton.setLayoutParams(actionButtonLayoutParams);
			actionButton.setTextSize(12);
			itemViewLayout.addView(actionButton);
			holder.actionButton = actionButton;

			itemView.setTag(holder);

		} else {
			// The reused row is marked so the icon load started for its previous position is
			// cancelled below.
			itemView = convertView;
			((AppViewHolder) convertView.getTag()).needsRefresh = true;
			holder = (AppViewHolder) convertView.getTag();
		}

		 LogUtil.d("OfferAppAdapter","pos--->" + position + "---count--->" + count);
		// position must be below appList's size, which is why count has to track the list.
		final AppInfo info = (AppInfo) appList.get(position);

		holder.titleView.setText(info.getName());
		holder.titleView.setTextColor(Color.BLACK);

		TextView subtitleView = holder.subtitleView;

		// Size is shown in megabytes with two decimals, e.g. 5,767,168 bytes gives 5.5 and the
		// text "5.50M".
		float f = info.getSize() / 1024 / 1024f;
		DecimalFormat df = new DecimalFormat("#0.00");
		StringBuffer sb = new StringBuffer();
		sb.append("版本");
		sb.append(info.getVersion());
		sb.append(" | ");

		sb.append(df.format(f));
		sb.append("M");
		sb.append("\n");
		// Apps installed through this wall show the sign-in reward; every other state shows the
		// install reward.
		if (info.getAppInstallState() == App_Install_State.APP_INSTALLED_FROM_DIANJIN_NOT_SIGNIN
				|| info.getAppInstallState() == App_Install_State.APP_INSTALLED_FROM_DIANJIN_SIGNINED) {
			sb.append("签到激活");
			sb.append(info.getSigninMoney());
			sb.append(info.getMoneyUnit());
			sb.append(info.getMoneyName());
		} else {
			sb.append("安装激活赚取");
			sb.append(info.getMoney());
			sb.append(info.getMoneyUnit());
			sb.append(info.getMoneyName());
		}

		subtitleView.setText(sb.toString());

		Button actionButton = holder.actionButton;
		actionButton.setTextColor(Color.BLACK);
		// Only the not-installed, sign-in pending and upgrade states get an enabled button with a
		// click listener; installed and signed-in rows get a disabled button.
		switch (info.getAppInstallState()) {
		case APP_NOT_INSTALLED:
			actionButton.setText("安装");
			setInstallButtonState(actionButton, true);
			actionButton.setOnClickListener(new DownloadClickListener(this, info));
			break;
		case APP_INSTALLED_NOT_FROM_DIANJIN:
			if (info.isCanSignIn()) {
				actionButton.setText("已安装");
				setInstallButtonState(actionButton, false);

			} else {
				actionButton.setText("已安装");
				setInstallButtonState(actionButton, false);
			}
			break;

		case APP_INSTALLED_FROM_DIANJIN_NOT_SIGNIN:
			actionButton.setText("签到");
			setInstallButtonState(actionButton, true);
			actionButton.setOnClickListener(new SignInClickListener(this, info));
			break;
		case APP_INSTALLED_FROM_DIANJIN_SIGNINED:
			actionButton.setText("已签到");
			setInstallButtonState(actionButton, false);
			break;
		case APP_CAN_UPDATE:
			actionButton.setText("升级");
			setInstallButtonState(actionButton, true);
			actionButton.setOnClickListener(new DownloadClickListener(this, info));
			break;
		default:
			break;
		}

		// The default logo is set first so a reused row does not keep the previous app's icon
		// while the new one loads.
		Drawable rowBackground = ResourceHelper.getDrawable(context, "dianjin_listviewbackground.png");
		Drawable defaultLogoDrawable = ResourceHelper.getDrawable(context, "dianjin_logo.png");
		itemView.setBackgroundDrawable(rowBackground);
		holder.iconView.setImageDrawable(defaultLogoDrawable);

		ImageLoader loader = holder.imageLoader;
		// Without an icon URL the row keeps the default logo.
		if (loader != null && info.getIconUrl() != null) {
			if (holder.needsRefresh) {
				loader.cancelTask();
			}
			LogUtil.d("OfferAppAdapter", info.obtainAppIconName(info.getIconUrl()));
			loader.load(info.obtainAppIconName(info.getIconUrl()), holder.iconView, info.getIconUrl());
		}

		return itemView;
	}

	/**
	 * true gives a pressable button with normal and pressed images; false shows the installed
	 * image and disables the button.
	 */
	void setInstallButtonState(Button actionButton, boolean state) {
		if (state) {
			StateListDrawable bgDrawable = new StateListDrawable();

			Drawable bgDrawablePress = ResourceHelper.getDrawable(context, "dianjin_uninstalled_press.png");
			bgDrawable.addState(new int[] { android.R.attr.state_pressed }, bgDrawablePress);

			Drawable bgDrawableNormal = ResourceHelper.getDrawable(context, "dianjin_uninstalled_normal.png");
			// The empty state set matches every state, so it is added after the pressed entry to
			// act as the fallback.
			bgDrawable.addState(new int[] {}, bgDrawableNormal);

			actionButton.setBackgroundDrawable(bgDrawable);
			actionButton.setEnabled(true);
		} else {
			actionButton.setTextColor(Color.BLACK);
			actionButton.setBackgroundDrawable(ResourceHelper.getDrawable(context, "dianjin_installed.png"));
			actionButton.setEnabled(false);
		}
	}

	/**
	 * True only when an active network exists and reports itself available.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mgr.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * Cleared by showDialog and set back by the install dialog's buttons; InstallClickListener
	 * acts only while it is false.
	 */
	boolean installEnabled = true;

	protected void showDialog(final AppInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("安装" + info.getName());
		builder.setMessage(info.getDesc());
		builder.setIcon(0);
		installEnabled = false;
		builder.setPositiveButton("确定", new InstallClickListener(this, info));
		builder.setNegativeButton("取消", new DismissClickListener(this));
		// Not cancelable, so the dialog closes only through a button, and both buttons set
		// installEnabled back to true.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Deletes the entries directly inside the directory, if it exists; File.delete fails on
	 * non-empty subdirectories, so those stay.
	 */
	public void deleteFile(Context context) {
		File dir = FileUtil.searchFile("/files/", context);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			for (File f : files) {
				f.delete();
			}

		}
	}

	/**
	 * Confirm asks the system to uninstall packageName; cancel only closes the prompt.
	 */
	void showUninstallDialog(String packageName, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new UninstallClickListener(this, packageName));
		builder.setNegativeButton("取消", new DismissDialogListener(this));
		builder.show();
	}

	// launches the launcher activity of the given package
	void startApp(String packageName) {
		PackageManager packageManager = context.getPackageManager();
		try {
			// Scans every launcher activity on the device and starts the first one whose package
			// matches; nothing starts if none match.
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
			for (ResolveInfo resolveInfo : list) {
				if (packageName.equals(resolveInfo.activityInfo.applicationInfo.packageName)) {
					String className = resolveInfo.activityInfo.name;
					intent.setComponent(new ComponentName(packageName, className));
					// NEW_TASK is needed when starting an activity from a context that may not be
					// an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					// the app's first launcher activity only
					break;
				}
			}
		} catch (Exception e) {
			// Any failure is only logged and not rethrown.
			LogUtil.e("OfferAppAdapter", "自动打开失败");
		}
	}

	/**
	 * Start of the install flow: confirm opens showDialog for the app, cancel just closes the
	 * prompt.
	 */
	void showDownloadDialog(String message, AppInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new ShowDetailClickListener(this, info));
		builder.setNegativeButton("取消", new CancelDialogListener(this));
		builder.show();
	}
	
	boolean busy = false;

}
