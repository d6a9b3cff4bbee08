/*
 * A banner view that rotates app offers through two BannerViews inside a ViewAnimator. A Handler
 * drives the rotation with MSGID_FLIPAD messages. Each message reads the shared
 * GetAppListRequest.allAppInfoList at startIndex, skips installed apps, and asks the network for
 * the next page when the index reaches the end of the list. Rotation stops on detach, when the
 * window is hidden and when the screen turns off, and restarts when the user unlocks while the
 * banner is visible. A tap shows a semi-transparent overlay with one button for overlayShowTime,
 * pausing rotation; that button either offers a download dialog for the current app or opens a web
 * page.
 */
package com.nd.dianjin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.utility.FileUtil;
import com.nd.dianjin.utility.LogUtil;
import com.nd.dianjin.webservice.GetAppListRequest;
import com.nd.dianjin.webservice.GetSessionIdRequest;
import com.nd.dianjin.webservice.RequestAppListGateway;
import com.nd.dianjin.webservice.WebServiceListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 插播Banner广告条
 * <p>
 * 暴露给开发者外部API之一
 * </p>
 * 
 */

public class OfferBanner extends RelativeLayout {

	/**
	 * 在布局文件中进行布局
	 */
	public OfferBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Custom attributes are read from the host app's own resource namespace, so layout XML
		// must declare that namespace for any of them to apply.
		String nameSpace = getNameSpace(context);
		mContext = context;
		colorConfig = new BannerColorConfig();
		int color;
		color = attrs.getAttributeUnsignedIntValue(nameSpace, "background_color", 0x1673B1);
		colorConfig.setBackgroundColor(color);
		color = attrs.getAttributeUnsignedIntValue(nameSpace, "name_color", 0x00000000);
		colorConfig.setNameColor(color);
		color = attrs.getAttributeUnsignedIntValue(nameSpace, "content_color", 0xffff66);
		colorConfig.setDetailColor(color);
		color = attrs.getAttributeUnsignedIntValue(nameSpace, "tips_color", 0x000000);
		colorConfig.setRewardColor(color);
		// The value is an ordinal into BackgroundStyle, so it must be 0 to 5; -1 (absent) leaves
		// no style, and layoutBannerView then uses the plain background color.
		int style = attrs.getAttributeIntValue(
		        nameSpace,
		        "background_drawable",
		        -1);
		if (style != -1) {
			colorConfig.setBackgroundStyle(BackgroundStyle.values()[style]);
		}
		color = attrs.getAttributeUnsignedIntValue(
		        nameSpace,
		        "overlay_color",
		        0x000000);
		colorConfig.setOverlayColor(color);

		// The context must be an Activity or the cast throws. initialize already posts the first
		// flip, but the Handler delivers it only after this constructor returns, by which time
		// layoutBannerView has built the views it touches.
		initialize((Activity) context, GetSessionIdRequest.getAppId(), GetSessionIdRequest.getAppKey());
		layoutBannerView(context);
		int refreshInterval = attrs.getAttributeUnsignedIntValue(nameSpace, "refresh_interval",
		        DEFAULT_REFRESHINTERVAL);
		// Intervals below the 5000 ms floor are raised to it: 3000 becomes 5000, while 8000 is
		// kept.
		this.refreshInterval = refreshInterval < DEFAULT_REFRESHINTERVAL ? DEFAULT_REFRESHINTERVAL : refreshInterval;
		// transition is an AnimationType ordinal that defaults to 0 (ANIMATION_PUSHUP); values
		// outside 0 to 3 throw.
		AnimationType at = AnimationType.values()[attrs.getAttributeIntValue(nameSpace, "transition", 0)];

		// Must come after layoutBannerView, because setAnimation writes to viewAnimator.
		setAnimation(at);
	}

	/**
	 * 在代码中进行布局
	 * 
	 * @param context
	 *            上下文环境
	 * @param refreshInterval
	 *            指定Banner轮播刷新时长，单位为ms，最小值：5000
	 * @param animationType
	 *            banner移入移出的动画效果
	 * @param colorConfig
	 *            指定横幅条的颜色风格
	 */
	public OfferBanner(Context context, int refreshInterval, AnimationType animationType, BannerColorConfig colorConfig) {
		super(context);
		mContext = context;
		// layoutBannerView reads background, style and overlay colors from this config, so it must
		// not be null.
		this.colorConfig = colorConfig;
		initialize((Activity) context, GetSessionIdRequest.getAppId(), GetSessionIdRequest.getAppKey());
		layoutBannerView(context);
		this.refreshInterval = refreshInterval < DEFAULT_REFRESHINTERVAL ? DEFAULT_REFRESHINTERVAL : refreshInterval;
		setAnimation(animationType);
	}

	/**
	 * Banner条移入移出动画效果
	 */
	public enum AnimationType {
		/**
		 * 向上推入推出的效果
		 */
		ANIMATION_PUSHUP,
		/**
		 * 向左推入推出的效果
		 */
		ANIMATION_PUSHLEFT,
		/**
		 * 淡入淡出的效果
		 */
		ANIMATION_FADE,
		/**
		 * 超空间效果
		 */
		ANIMATION_HYPERSPACE
	}

	/**
	 * Ordinals match the background_drawable attribute, and getBackgroundDrawable maps each value
	 * to a bundled image.
	 */
	public enum BackgroundStyle {
		/**
		 * 蓝色横幅条
		 */
		BLUE,
		/**
		 * 棕色横幅条
		 */
		BROW,
		/**
		 * 绿色横幅条
		 */
		GREEN,
		/**
		 * 橙色横幅条
		 */
		ORANGE,
		/**
		 * 玫红色横幅条
		 */
		ROSY,
		/**
		 * 黑色横幅条
		 */
		BLACK
	}

	/**
	 * 动画效果定义数组
	 */
	private final String[][] animationResource = {
	        { "pushUpInAnimationSet", "pushUpOutAnimationSet" },
	        { "pushLeftInAnimationSet", "pushLeftOutAnimationSet" },
	        { "fadeInAnimationSet", "fadeOutAnimationSet" },
	        { "hyperspaceInAnimationSet", "hyperspaceOutAnimationSet" } };

	private ViewAnimator viewAnimator;                                                                                                                   // viewAnimator用于显示banner
	/**
	 * The two banners alternate: the handler fills whichever one is not current and then calls
	 * showNext, so the newly filled one animates in.
	 */
	private BannerView bannerViewForeground; // 前景Banner，viewAnimator中的布局
	private BannerView bannerViewBackground; // 背景Banner，viewAnimator中的布局
	/**
	 * Container for the install button, drawn over the banner in the same 50dp area and shown only
	 * after a tap.
	 */
	private View overlay;
	// viewAnimator（ViewAnimator）Banner的承载体，专门完成广告滚动轮播功能
	private Button installBtn;// 安装应用按钮

	/**
	 * startIndex is the next position in the shared app list and is also the offset sent with
	 * list requests.
	 */
	private int startIndex = 0; // 获取应用列表的起始索引
	/**
	 * Number of apps asked for in each list request, starting at startIndex.
	 */
	private int PAGE_SIZE = 10; // 需要获取应用的个数
	private int refreshInterval = 5000; // 刷新间隔
	private final int DEFAULT_REFRESHINTERVAL = 5000;
	/**
	 * Milliseconds the overlay stays up before it hides itself and rotation is re-armed.
	 */
	private int overlayShowTime = 2000; // 弹出框显示时间

	private BannerColorConfig colorConfig;

	private final int MSGID_FLIPAD = 1;
	/**
	 * Used only by the one-shot Handler created in onTouchEvent, which hides the overlay whatever
	 * the message is.
	 */
	private final int MSGID_OVERLAYGONE = 2;

	private Handler handler;
	/**
	 * True while rotation is running. It makes startTimer a no-op until cannelTimer clears it.
	 */
	private boolean onlyOneTimer = false; // 标记Timer对象是否已经被创建
	/**
	 * Set only in onWindowVisibilityChanged; the unlock broadcast resumes rotation only when this
	 * is true.
	 */
	private boolean isBannerViewVisible = false; // 标记banner是否可见
	public WeakReference<Activity> activityReference; // activity对象引用
	/**
	 * Zero means no cap; onMeasure applies a limit only when the value is positive.
	 */
	private int maxWidth;
	private int maxHeight;
	/**
	 * True while a list request is in flight, so sendRequestOnlyOnce sends at most one at a time.
	 */
	private boolean requestWaitFlag = false;
	Context mContext;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Intent.ACTION_SCREEN_OFF.equals(action)) {// 锁屏事件处理
				LogUtil.d(TAG, "");
				cannelTimer();// banner处于锁屏状态，停止banner刷新

			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {// 一次开关锁成功的事件处理

				// Turning the screen off cleared onlyOneTimer through cannelTimer, so startTimer
				// can post an immediate flip here.
				if (isBannerViewVisible) { // banner从不可见的情况下，解屏不进行轮播刷新
					startTimer();

				}
			}
		}
	};
	String TAG = "offerbanner";

	/**
	 * Looks up two public ResourceHelper methods that take a Context, named by the row at the
	 * type's ordinal. ANIMATION_FADE is ordinal 2, which gives fadeInAnimationSet and
	 * fadeOutAnimationSet. Both lookups run before either setter, so a missing name leaves both
	 * animations unchanged, and the exception is only printed.
	 */
	public void setAnimation(AnimationType at) {
		int loc = at.ordinal();

		Class<?> cls = ResourceHelper.class;
		try {
			Method m = cls.getMethod(animationResource[loc][0], Context.class);
			Method n = cls.getMethod(animationResource[loc][1], Context.class);

			viewAnimator.setInAnimation((Animation) m.invoke(cls.newInstance(),
			        getContext()));
			viewAnimator.setOutAnimation((Animation) n
			        .invoke(cls.newInstance(), getContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		/* 注册广播，跟踪开关屏幕消息; each attach registers it again after the detach took it off */
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Paired with the unregister in onDetachedFromWindow, so each attach/detach cycle
		// registers the receiver exactly once.
		getContext().registerReceiver(receiver, filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		/* 取消对开关屏幕感知的广播的注册 */
		getContext().unregisterReceiver(receiver);
		// Removes pending flips so the handler stops touching views that are no longer attached.
		cannelTimer();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {

			// Reset before the installed check below, the same way the download path resets it.
			AppManager.packageList = null;
			BannerView bannerView = (BannerView) viewAnimator.getCurrentView();

			// If the app on screen was installed while the window was hidden, a placeholder
			// AppInfo replaces it and a flip is posted at once. This path returns before
			// isBannerViewVisible is set.
			if (bannerView.getAppInfo() != null) {// 当前显示的应用已安装时改为显示默认信息
				String pkgName = bannerView.getAppInfo().getPackageName();
				if (pkgName != null &&
				        AppManager.isAppInstalled(getContext(), pkgName)) {
					AppInfo tmp = new AppInfo();
					tmp.setName("示例广告平台");
					tmp.setDesc("轻松一点，赚币又赚钱");
					bannerView.setAppInfo(tmp, colorConfig);
					installBtn.setText("更多应用");
					handler.removeMessages(MSGID_FLIPAD);
					handler.sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
					return;
				}
			}

			isBannerViewVisible = true;
			handler.removeMessages(MSGID_FLIPAD);
			// Replaces any pending flip with one a full interval away, so becoming visible does
			// not cause an instant flip.
			handler.sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);

		} else if (visibility == View.GONE || visibility == View.INVISIBLE) {
			// 以手机界面的可见为判断基础，不以滚动控件的逻辑改变
			isBannerViewVisible = false;
			cannelTimer();

		}

	}

	protected void initialize(Activity context, int appId, String appKey) {
		// Stores the id and key globally; both constructors pass in the values just read from
		// GetSessionIdRequest.
		GetSessionIdRequest.setAppId(appId);
		GetSessionIdRequest.setAppKey(appKey);
		activityReference = new WeakReference<Activity>(context);
		maxWidth = 0;
		maxHeight = 0;
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		// The handler must exist first, because startTimer does nothing while handler is null.
		setupAdMsgHanlder();
		startTimer();

	}

	/**
	 * Builds this → vertical layoutMain → viewAnimator holding the background banner and then the
	 * foreground banner, with the overlay added last as a sibling of layoutMain. Because the
	 * background banner is added first, it is the one shown initially.
	 */
	@SuppressWarnings("deprecation")
	private void layoutBannerView(Context context) {
		// 参数计算
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// 50dp converted to pixels, for example 100 px at a density of 2.0; this fixes the height
		// of both the banner and the overlay.
		int bannerHeight = (int) TypedValue.applyDimension(
		        TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics);

		// ---------- Banner最外层layout设置 ----------
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		// Banner最外层layout
		LinearLayout layoutMain = new LinearLayout(context);
		android.widget.LinearLayout.LayoutParams lp_layoutMain = new LinearLayout.LayoutParams(
		        new RelativeLayout.LayoutParams(
		                LayoutParams.FILL_PARENT,
		                LayoutParams.WRAP_CONTENT));
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setLayoutParams(lp_layoutMain);

		{// --------Banner滚动框架布局设置--------
			viewAnimator = new ViewAnimator(context);

			android.widget.LinearLayout.LayoutParams lp_viewAnimator = new LinearLayout.LayoutParams(
			        new RelativeLayout.LayoutParams(
			                LayoutParams.FILL_PARENT,
			                LayoutParams.WRAP_CONTENT));

			viewAnimator.setLayoutParams(lp_viewAnimator);
			layoutMain.addView(viewAnimator);

			{// ---------- Banner背景设置 ----------
				bannerViewBackground = new BannerView(context);
				android.widget.LinearLayout.LayoutParams lp_bannerViewBackground = new LinearLayout.LayoutParams(
				        new RelativeLayout.LayoutParams(
				                LayoutParams.FILL_PARENT,
				                LayoutParams.WRAP_CONTENT));

				bannerViewBackground.setLayoutParams(lp_bannerViewBackground);
				viewAnimator.addView(bannerViewBackground);

			}
			{// ---------- Banner前景设置 ----------
				bannerViewForeground = new BannerView(context);
				android.widget.LinearLayout.LayoutParams lp_bannerViewForeground = new LinearLayout.LayoutParams(
				        new RelativeLayout.LayoutParams(
				                LayoutParams.FILL_PARENT,
				                LayoutParams.WRAP_CONTENT));
				bannerViewForeground.setLayoutParams(lp_bannerViewForeground);
				viewAnimator.addView(bannerViewForeground);
			}
		}

		android.widget.RelativeLayout.LayoutParams lp_rlMain = new RelativeLayout.LayoutParams(
		        LayoutParams.FILL_PARENT,
		        bannerHeight);
		addView(layoutMain, lp_rlMain);
		// Color and style are applied only to the background banner. When a style is set, its
		// drawable replaces the color.
		bannerViewBackground.setBackgroundColor(colorConfig.getBackgroundColor());
		if (colorConfig.getBackgroundStyle() != null)
			bannerViewBackground.setBackgroundDrawable(getBackgroundDrawable(colorConfig.getBackgroundStyle()));
		// ---------- 安装应用按钮布局管理器 ----------
		LinearLayout layoutOverlay = new LinearLayout(context);
		android.widget.LinearLayout.LayoutParams lp_layoutOverlay = new LinearLayout.LayoutParams(
		        new RelativeLayout.LayoutParams(
		                LayoutParams.FILL_PARENT,
		                LayoutParams.WRAP_CONTENT));
		layoutOverlay.setOrientation(LinearLayout.VERTICAL);
		layoutOverlay.setLayoutParams(lp_layoutOverlay);

		RelativeLayout rl_overlay = new RelativeLayout(context);
		final int overlay_padding = (int) TypedValue.applyDimension(
		        TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
		rl_overlay.setPadding(overlay_padding, overlay_padding, overlay_padding, overlay_padding);
		android.widget.RelativeLayout.LayoutParams lp_rl_overlay = new RelativeLayout.LayoutParams(
		        new RelativeLayout.LayoutParams(
		                LayoutParams.FILL_PARENT,
		                LayoutParams.WRAP_CONTENT));
		rl_overlay.setLayoutParams(lp_rl_overlay);

		// ---------- 安装应用按钮 ----------
		installBtn = new Button(context);
		setStateListDrawable(installBtn);

		RelativeLayout.LayoutParams lp_installBtn = new RelativeLayout.LayoutParams(
		        new RelativeLayout.LayoutParams(
		                LayoutParams.WRAP_CONTENT,
		                LayoutParams.WRAP_CONTENT));
		// The button sits at the right edge, vertically centered inside the overlay's 2dp padding.
		lp_installBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_installBtn.addRule(RelativeLayout.CENTER_VERTICAL);
		installBtn.setGravity(Gravity.CENTER);
		installBtn.setText("更多应用");
		installBtn.setLayoutParams(lp_installBtn);
		rl_overlay.addView(installBtn);
		overlay = rl_overlay;
		// The ACTION_DOWN branch is chosen by the button's text, which onTouchEvent switches to
		// the earn label when the current banner shows a real app. Otherwise the tap opens the
		// fixed URL in a browser.
		installBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						BannerView views = (BannerView) viewAnimator.getCurrentView();

						// 其它情况下，正常显示banner对应的App信息，显示下载地址等.
						if (installBtn.getText().equals("立刻赚取")) {
							// Every file in the files directory is removed before the dialog for
							// the current app opens.
							deleteFile(context);
							showDialog(context, views.getAppInfo());
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri url = Uri.parse("http://apps.example/");
							intent.setData(url);
							context.startActivity(intent);
						}
						return true;
					default:
						return false;
				}
			}
		});
		overlay.setBackgroundColor(colorConfig.getOverlayColor());
		// Alpha 120 of 255 makes the overlay color roughly half transparent, so the banner stays
		// visible beneath the button.
		overlay.getBackground().setAlpha(120);
		overlay.setVisibility(View.GONE);
		// Reuses lp_rlMain so the overlay covers the same full-width 50dp area. Being added after
		// layoutMain, it draws on top.
		addView(overlay, lp_rlMain);
	}

	/**
	 * Deletes only the direct entries of the directory; File.delete does not remove a subdirectory
	 * that still has contents.
	 */
	public void deleteFile(Context context)
	{
		File directory = FileUtil.searchFile("/files/", context);
		if (directory.exists()) {
			File files[] = directory.listFiles();
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * Confirming the dialog checks free space, then starts an AppDownloader for app's download
	 * URL. Declining only dismisses it.
	 */
	private void showDialog(Context context, final AppInfo app)
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("安装" + app.getName());
		builder.setMessage(app.getDesc());
		builder.setIcon(0);

		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(android.content.DialogInterface paramDialogInterface, int paramInt)
            {
                // 检查sd卡剩余空间，如果不足显示toast，足够则进入下载
                
                File sdcardDir = FileUtil.searchFile("/files/", context);
                StatFs sf = new StatFs(sdcardDir.getPath());
                long blockSize = sf.getBlockSize();
                long availCount = sf.getAvailableBlocks();
                        
                // Free space is available blocks times block size: 1000 blocks of 4096 bytes gives
                // 4,096,000, which is compared directly with app.getSize().
                if(app.getSize() < availCount * blockSize)
                {
                      
        			// The app's id is stored in OfferAppAdapter's static field before the download
        			// starts.
        			OfferAppAdapter.installed_App_Id = app.getId();
        			AppDownloader appDownloader = new AppDownloader(context, app.getName());
        			appDownloader.execute(app.getDownloadUrl());
        			AppManager.packageList = null;
                }
                else
                {
                    Toast.makeText(context, "存储空间容量已满", Toast.LENGTH_SHORT).show();
                }
            }
        });
        
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface paramDialogInterface, int paramInt) {
				paramDialogInterface.dismiss();
			}
		});
		// Back and outside taps do not close the dialog; only its two buttons do.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 
	 * 最大横版
	 * 
	 * @param maxWidth
	 */
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	/**
	 * 最大竖版
	 * 
	 * @param maxHeight
	 */
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	@Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reads the text view with id 10004 in the current banner and compares it with the
                // placeholder name. Any other name switches the button to the earn label, and only
                // the placeholder path in onWindowVisibilityChanged sets it back.
                TextView tv = (TextView) viewAnimator.getCurrentView().findViewById(10004);
                String name = "示例广告平台";
                
                if(!tv.getText().equals(name)){// 如果不是固定的平台标称，则下载按钮显示立即赚取
                    installBtn.setText("立刻赚取");
                }

                // Showing the overlay stops rotation. A one-shot Handler hides it after
                // overlayShowTime and re-arms the flip a full interval later, so with the defaults
                // the next flip comes about 7000 ms after the tap.
                if (overlay.getVisibility() == View.GONE){
                    overlay.setVisibility(View.VISIBLE);
                    
                    //焦点要转移
                    installBtn.requestFocus();
                    installBtn.setFocusableInTouchMode(true);
                    handler.removeMessages(MSGID_FLIPAD);
                    Handler h = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            overlay.setVisibility(View.GONE);
                            handler.removeMessages(MSGID_FLIPAD);
                            handler.sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
                        }
                    };
                    
                    h.sendEmptyMessageDelayed(MSGID_OVERLAYGONE, overlayShowTime); // 显示安装按钮的时间
                    
                }else{
                    // A second tap hides the overlay at once, but the pending hide message still
                    // fires later and re-arms the flip.
                    overlay.setVisibility(View.GONE);
                    return true;
                }
            // The branch that shows the overlay falls through here and returns false for
            // ACTION_DOWN.
            default:
        }
        return false;
    }
    
	/**
	 * A cap turns the spec into AT_MOST when the parent offers more: parent 1080 with maxWidth 720
	 * gives AT_MOST 720, while 600 stays unchanged.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (maxWidth > 0 && width > maxWidth) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth,
					MeasureSpec.AT_MOST);
		}
		if (maxHeight > 0 && height > maxHeight) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
					MeasureSpec.AT_MOST);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 初始化handler
	 */
	private void setupAdMsgHanlder() {
		// Each MSGID_FLIPAD message does one of three things: shows the app at startIndex and
		// advances, skips an installed app, or handles the end of the list. Every branch except
		// the request branch posts the next message itself. In the request branch, the network
		// callback posts it.
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (startIndex >= GetAppListRequest.allAppInfoList.size()) {
					// Past the end of the list, more apps are requested while the total is unknown
					// (-1) or larger than the list. With 10 cached apps and a total of 25, index
					// 10 triggers a request at offset 10.
					if (GetAppListRequest.allAppInfoList.size() < DianjinConst.TOTAL_APP_NUM || DianjinConst.TOTAL_APP_NUM == -1) {
						LogUtil.d(TAG, "sendRequestOnlyOnce");
						sendRequestOnlyOnce();
						return;
					}
					// Once the whole total is cached, the index wraps to 0 and rotation starts
					// again from the first app.
					startIndex = 0;
					sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
				} else {
				    boolean isShowDialog = AppDownloader.progressDialog == null ?
				            false :AppDownloader.progressDialog.isShowing();
                    AppInfo adInfo = GetAppListRequest.allAppInfoList.get(startIndex);
                    // 跳过已安装的APP
                    if (AppManager.isAppInstalled(getContext(), adInfo.getPackageName())) {
                        startIndex++;
                        sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
                        return;
                    }
                    // While the install overlay is up or a download dialog is showing, nothing
                    // flips and startIndex stays put, so the same app is tried again next
                    // interval.
                    if (overlay.getVisibility() != View.VISIBLE &&
                            !isShowDialog) {
                        // Picks the banner that is not on screen, so it is filled before it
                        // animates in.
                        BannerView showView = viewAnimator.getCurrentView() == bannerViewForeground ?
                                bannerViewBackground : bannerViewForeground;
                        showView.setAppInfo(adInfo, colorConfig);
                        viewAnimator.showNext();
                        LogUtil.d(TAG, "showNext方法调用");
                        startIndex++;
                    }
					sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
				}
			}
		};
	}

	/**
	 * 开始轮播
	 */
	private void startTimer() {
		if (handler != null) {
			if (!onlyOneTimer) {
				onlyOneTimer = true;
				handler.removeMessages(MSGID_FLIPAD);
				handler.sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
			}
		}
	}

	/**
	 * 停止轮播
	 */
	private void cannelTimer() {
		if (handler != null) {
			// Clearing the flag lets the next startTimer post a flip again.
			onlyOneTimer = false;
			handler.removeMessages(MSGID_FLIPAD);
		}
	}

	/**
	 * 向服务器获取应用列表，requestWaitFlag标记是否正在请求，防止重复发出请求
	 */
	private void sendRequestOnlyOnce() {
		if (!requestWaitFlag) {
			requestWaitFlag = true;
			requestAppInfoFromNetwork();
		}
	}

	private String getNameSpace(Context context) {
		return "http://schemas.android.com/apk/res/" + context.getPackageName();
	}

	/**
	 * 每请求一次App列表，会有一个标志位，如果已经在请求过程中，不要继续发送请求，等请求结束后才能再次请求
	 */
	private void requestAppInfoFromNetwork() {
		// Requests PAGE_SIZE apps starting at startIndex. A status of 0 stores the reported total.
		// Any status clears the in-flight flag and flips at once, so the handler re-checks the
		// list right away.
		RequestAppListGateway.getAppList(getContext(),
		        startIndex, PAGE_SIZE, new WebServiceListener<Integer>() {

			        @Override
			        public void onResponse(int status, Integer t) {
				        if (status == 0) {
					        DianjinConst.TOTAL_APP_NUM = t;
					        LogUtil.d(TAG, "requestAppInfoFromNetwork从服务器取得返回值了TOTAL_SIZE="
					                + DianjinConst.TOTAL_APP_NUM);
				        }
				        requestWaitFlag = false;
				        handler.removeMessages(MSGID_FLIPAD);
				        handler.sendEmptyMessage(MSGID_FLIPAD);// 请求后立刻开始刷新列表
			        }
		        });
	}

    /**
     * Maps each style to a bundled image name that ResourceHelper loads using mContext.
     */
    private Drawable getBackgroundDrawable(BackgroundStyle style) {
        String backgroundImgPath = "";
        switch (style) {
        case BLUE:
            backgroundImgPath = "dianjin_backnavigationbg.png";
            break;
        case BROW:
            backgroundImgPath = "dianjin_navbar_brown.png";
            break;
        case GREEN:
            backgroundImgPath = "dianjin_navbar_green.png";
            break;
        case ORANGE:
            backgroundImgPath = "dianjin_navbar_orange.png";
            break;
        case ROSY:
            backgroundImgPath = "dianjin_navbar_rosy.png";
            break;
        case BLACK:
            backgroundImgPath = "dianjin_navbar_black.png";
            break;
        default:
            break;
        }
        return ResourceHelper.getDrawable(mContext, backgroundImgPath);
    }
    
    @SuppressWarnings("deprecation")
    private void setStateListDrawable(Button btn) {
        StateListDrawable stateListDrawabls = new StateListDrawable();
        Drawable pressDrawable = ResourceHelper.getDrawable(mContext, "dianjin_uninstalled_press.png");
        stateListDrawabls.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
        Drawable normalDrawable = ResourceHelper.getDrawable(mContext, "dianjin_uninstalled_normal.png");
        stateListDrawabls.addState(new int[] {}, normalDrawable);
        btn.setBackgroundDrawable(stateListDrawabls);
    }

	// Accessors for the rotation handler, overlay-hide handler and list-total listener classes.
	static int getAppIndex(OfferBanner banner) { return banner.startIndex; }
	/**
	 * Writes startIndex without bounds checks; the handler treats any index at or past the list
	 * size as the end of the list.
	 */
	static void setAppIndex(OfferBanner banner, int index) { banner.startIndex = index; }
	/**
	 * Goes through the same in-flight guard, so a call during a pending request does nothing.
	 */
	static void requestMoreApps(OfferBanner banner) { banner.sendRequestOnlyOnce(); }
	static int getRotateInterval(OfferBanner banner) { return banner.refreshInterval; }
	static View getOverlayView(OfferBanner banner) { return banner.overlay; }
	static ViewAnimator getFlipper(OfferBanner banner) { return banner.viewAnimator; }
	static BannerView getFirstBannerView(OfferBanner banner) { return banner.bannerViewForeground; }
	static BannerView getSecondBannerView(OfferBanner banner) { return banner.bannerViewBackground; }
	static BannerColorConfig getColorConfig(OfferBanner banner) { return banner.colorConfig; }
	static Handler getRotateHandler(OfferBanner banner) { return banner.handler; }
	/**
	 * Setting this to true blocks every later request until something sets it back to false.
	 */
	static void setRequesting(OfferBanner banner, boolean requesting) { banner.requestWaitFlag = requesting; }
}
