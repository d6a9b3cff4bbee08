/*
 * Builds a single banner row for one offered app: an icon at the left, the app name and a
 * scrolling description stacked to its right, and a reward line pinned to the right edge. The
 * constructor builds the layout with a placeholder logo and placeholder text. setAppInfo later
 * fills it from an AppInfo and a BannerColorConfig, starting an icon load and applying colors and
 * an optional background image. AppRotateHandler keeps two of these in a flipper and fills the
 * hidden one before flipping.
 */
package com.nd.dianjin.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.OfferBanner.BackgroundStyle;
import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.utility.ImageLoader;

public class BannerView extends RelativeLayout {

	public ImageView			iconImageView	= null;
	public TextView				nameTextView	= null;
	public TextView				rewardTextView	= null;
	public TextView				detailTextView	= null;

	public View					view			= null;

	private AppInfo				appInfo			= null;

	/**
	 * Kept across setAppInfo calls so each call can cancel the load started by the previous one.
	 */
	private ImageLoader			imageLoader;

	private Context				context;

	// 跑马灯效果的TextView.
	private class AlwaysMarqueeTextView extends TextView {

		public AlwaysMarqueeTextView(Context context) {
			super(context);
		}

		/**
		 * Reporting focus at all times keeps the marquee running, because TextView only scrolls a
		 * MARQUEE ellipsis while it is focused or selected.
		 */
		@Override
		public boolean isFocused() {
			return true;
		}
	}

	public BannerView(final Context context) {
		super(context);

		this.context = context;

		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams banner_param = new RelativeLayout.LayoutParams(new
				RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Converts 2 dip to pixels for the current density and truncates; at density 1.5 this
		// gives 3 px.
		int dip_2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources()
				.getDisplayMetrics());
		layout.setPadding(dip_2, dip_2, dip_2, dip_2);
		layout.setLayoutParams(banner_param);

		iconImageView = new ImageView(context);
		int dip_46 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, context.getResources()
				.getDisplayMetrics());
		RelativeLayout.LayoutParams icon_param = new RelativeLayout.LayoutParams(new
				RelativeLayout.LayoutParams(dip_46, dip_46));
		icon_param.addRule(RelativeLayout.CENTER_VERTICAL);
		iconImageView.setScaleType(ScaleType.FIT_CENTER);
		iconImageView.setLayoutParams(icon_param);
		// The fixed ids 10003 and 10004 let the text views place themselves against the icon and
		// the name through RelativeLayout rules.
		iconImageView.setId(10003);

		Drawable drawable;
		drawable = ResourceHelper.getDrawable(this.context, "dianjin_logo.png");
		iconImageView.setImageDrawable(drawable);

		layout.addView(iconImageView);

		// 应用名字
		nameTextView = new TextView(context);
		RelativeLayout.LayoutParams name_param = new RelativeLayout.LayoutParams(new
				RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		name_param.addRule(RelativeLayout.RIGHT_OF, 10003);
		name_param.addRule(RelativeLayout.ALIGN_TOP, 10003);
		nameTextView.setSingleLine();
		nameTextView.setEllipsize(TruncateAt.END);
		int dip_4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources()
				.getDisplayMetrics());
		nameTextView.setPadding(dip_4, 0, 0, 0);
		// Name and detail start as opaque white; setAppInfo replaces the background, name, reward
		// and detail colors from the config.
		nameTextView.setTextColor(0xFFFFFFFF);
		nameTextView.setId(10004);
		nameTextView.setLayoutParams(name_param);
		nameTextView.setText("示例广告平台");

		layout.addView(nameTextView);

		// 奖励TextView.
		rewardTextView = new TextView(context);
		RelativeLayout.LayoutParams reward_param = new RelativeLayout.LayoutParams(new
				RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		reward_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rewardTextView.setLayoutParams(reward_param);
		rewardTextView.setSingleLine();
		rewardTextView.setEllipsize(TruncateAt.END);
		rewardTextView.setPadding(0, 0, dip_4, 0);
		rewardTextView.setTextColor(0xFFFF66);

		layout.addView(rewardTextView);

		// 详细TextView.
		detailTextView = new AlwaysMarqueeTextView(context);
		RelativeLayout.LayoutParams detail_param = new RelativeLayout.LayoutParams(new
				RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// The detail text starts where the name starts and sits on the icon's bottom edge, so name
		// and detail form two lines beside the icon.
		detail_param.addRule(RelativeLayout.ALIGN_LEFT, 10004);
		detail_param.addRule(RelativeLayout.ALIGN_BOTTOM, 10003);
		detailTextView.setPadding(dip_4, 0, 0, 0);
		detailTextView.setTextColor(0xFFFFFFFF);
		detailTextView.setText("轻松一点，赚币又赚钱");
		detailTextView.setLayoutParams(detail_param);
		detailTextView.setFocusable(true);
		detailTextView.setSingleLine(true);
		detailTextView.setFocusableInTouchMode(true);
		detailTextView.setEllipsize(TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee scroll without end.
		detailTextView.setMarqueeRepeatLimit(-1);
		detailTextView.requestFocus();

		layout.addView(detailTextView);
		addView(layout);

		imageLoader = new ImageLoader(context);
	}

	public void setAppInfo(final AppInfo info, final BannerColorConfig config) {

		appInfo = info;
		Drawable drawable;

		String name = info.getName();

		// Cancels the previous app's icon load and shows the bundled logo as a placeholder; a new
		// icon is only requested when the app has an icon URL.
		imageLoader.cancelTask();
		drawable = ResourceHelper.getDrawable(this.context, "dianjin_logo.png");

		iconImageView.setImageDrawable(drawable);
		
		if (info.getIconUrl() != null) {
			imageLoader.load(info.obtainAppIconName(info.getIconUrl()), iconImageView, info.getIconUrl());
		}

		// 颜色设置

		// 背景
		this.setBackgroundColor(config.getBackgroundColor());

		// 背景图片
		if (config.getBackgroundStyle() != null) {
			BackgroundStyle backgroundStyle = config.getBackgroundStyle();
			String drawableName = "";

			switch (backgroundStyle) {
				case BLUE:
					drawableName = "dianjin_backnavigationbg.png";
					break;
				case BROW:
					drawableName = "dianjin_navbar_brown.png";
					break;
				case GREEN:
					drawableName = "dianjin_navbar_green.png";
					break;
				case ORANGE:
					drawableName = "dianjin_navbar_orange.png";
					break;
				case ROSY:
					drawableName = "dianjin_navbar_rosy.png";
					break;
				case BLACK:
					drawableName = "dianjin_navbar_black.png";
					break;
			}

			// When a style is set, this image takes the place of the background color applied
			// above.
			drawable = ResourceHelper.getDrawable(context, drawableName);
			setBackgroundDrawable(drawable);

		}

		String shortname = name;
		// Names longer than 10 characters are cut to their first 10, so a 14-character name keeps
		// 10, and the view also ellipsizes at its end.
		if (name.length() > 10) {
			shortname = shortname.substring(0, 10);
		}

		nameTextView.setText(shortname);
		nameTextView.setTextColor(config.getNameColor());

		StringBuilder builder = new StringBuilder();
		String reward = "";

		// A reward line is built if either the unit or the name is set; a missing one is left out.
		// With neither set, the reward is blank.
		if (info.getMoneyUnit() != null || info.getMoneyName() != null) {
			// Example: money 100, a null unit and a name of 金币 give 激活获得100金币.
			builder.append("激活获得");
			builder.append(info.getMoney());
			builder.append(info.getMoneyUnit() == null ? "" : info.getMoneyUnit());
			builder.append(info.getMoneyName() == null ? "" : info.getMoneyName());
			reward = builder.toString();

		}
		rewardTextView.setText(reward);
		rewardTextView.setTextColor(config.getRewardColor());

		detailTextView.setText(info.getDesc());
		detailTextView.setTextColor(config.getDetailColor());

	}

	/**
	 * Returns the info last passed to setAppInfo, or null before the first call.
	 */
	public AppInfo getAppInfo() {

		return appInfo;

	}
}
