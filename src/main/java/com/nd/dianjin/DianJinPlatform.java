/*
 * Static entry point that connects a host app to the offer wall and account services. initialize
 * stores the context, sets the app id and key on GetSessionIdRequest, starts PackageChangedService
 * and fills ACTION. Listeners passed here go to static setters on the receiver and on
 * OfferAppActivity, so one listener of each kind is shared by the whole process. showOfferWall
 * starts OfferAppActivity with enum ordinals as extras. getBalance and consume each build a
 * request, set its act and encryption codes, and hand it with the caller's listener to a new
 * RequestHelper.
 */
package com.nd.dianjin;

import android.content.Context;
import android.content.Intent;

import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.listener.OfferWallStateListener;
import com.nd.dianjin.r.DianjinConst;
import com.nd.dianjin.service.PackageChangedService;
import com.nd.dianjin.utility.LogUtil;
import com.nd.dianjin.webservice.AbstractServiceRequest;
import com.nd.dianjin.webservice.ConsumeRequest;
import com.nd.dianjin.webservice.GetBalanceRequest;
import com.nd.dianjin.webservice.GetSessionIdRequest;
import com.nd.dianjin.webservice.RequestHelper;
import com.nd.dianjin.webservice.WebServiceListener;

public class DianJinPlatform {
	/**
	 * Only the ordinal goes into the intent, so reordering these constants changes what the
	 * activity receives; for example, SENSOR is sent as 2.
	 */
	public enum Oriention {
		LANDSCAPE,PORTRAIT,SENSOR
	}
	/**
	 * Sent by ordinal like Oriention, so BLUE is sent as 0 and BLACK as 5.
	 */
	public enum TitleStyle{
		BLUE   ,BROWN  ,GREEN  ,ROSY   ,ORANGE ,BLACK
	}
	
	/**
	 * Event codes that listeners switch on: the demo treats -1 and 0 for balance replies, and 0
	 * and 6001 to 6006 for consume replies.
	 */
	public static final int DIANJIN_ERROR = -1;
	public static final int DIANJIN_SUCCESS = 0;
	public static final int DIANJIN_ERROR_GET_BALANCE_FAILED = 5001;
	public static final int DIANJIN_ERROR_REQUES_CONSUNE = 6001;
	public static final int DIANJIN_ERROR_BALANCE_NO_ENOUGH = 6002;
	public static final int DIANJIN_ERROR_ACCOUNT_NO_EXIST = 6003;
	public static final int DIANJIN_ERROR_ORDER_SERIAL_REPEAT = 6004;
	public static final int DIANJIN_ERROR_BEYOND_LARGEST_AMOUNT = 6005;
	public static final int DIANJIN_RETURN_CONSUME_ID_NO_EXIST = 6006;
	
	public static final byte DIANJIN_OFFERWALL_START = 1;
	public static final byte DIANJIN_OFFERWALL_DESTROY = 0;
	
	public static final short APP_ACTIVATED_SUCESS =7;
	public static final short APP_ACTIVATED_ERROR =8;
	
	/**
	 * initialize sets this to the prefix followed by the host package name.
	 */
	private static final String ACTION_PREFIX = "com.igexin.sdk.aidl.action.";
	/**
	 * Until initialize runs, this holds only the bare prefix.
	 */
	public static String ACTION = ACTION_PREFIX;

	/**
	 * Set only by initialize and read by destroy, so calling destroy before initialize throws
	 * NullPointerException.
	 */
	private static Context mContext;

	public static void initialize(Context context, int appId,
			String appKey) {
		mContext = context;

		GetSessionIdRequest.setAppId(appId);
		GetSessionIdRequest.setAppKey(appKey);

		mContext.startService(new Intent(mContext, PackageChangedService.class));
		ACTION = ACTION_PREFIX + mContext.getPackageName();
		DianjinConst.notNeedSessionInterfaceList.add(Short.valueOf((short) 2));
	}
	/**
	 * 用来获取安装激活后的监听接口
	 * @param appActivatedListener
	 */
	public static void setAppActivatedListener(AppActivatedListener appActivatedListener){
		PackageChangedBroadcastReceiver.setListener(appActivatedListener);
	}
	
	public static void destroy()
	{
		// 关闭相关服务
		mContext.stopService(new Intent(mContext, PackageChangedService.class));
	}

	public static void showOfferWall(Context context, Oriention oriention) {
		Intent intent = new Intent(context, OfferAppActivity.class);
		intent.putExtra("oriention", oriention.ordinal());
		// Needed so the activity can be started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Same as the two-argument form, plus the style ordinal; neither argument may be null, since
	 * ordinal() is called on both.
	 */
	public static void showOfferWall(Context context, Oriention oriention,TitleStyle style) {
		Intent intent = new Intent(context, OfferAppActivity.class);
		intent.putExtra("oriention", oriention.ordinal());
		intent.putExtra("style", style.ordinal());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static void setOfferWallStateListener(OfferWallStateListener listener) {
		OfferAppActivity.setActivityListener(listener);
	}

	/**
	 * A new request and helper are made on each call, so calls share no request state; the demo's
	 * listener reads DIANJIN_SUCCESS or DIANJIN_ERROR as the event.
	 */
	public static void getBalance(Context context, WebServiceListener<Float> listener) {
		AbstractServiceRequest request = new GetBalanceRequest(context);
		request.setAct((short) 5);
		request.setEncryptionMethod((byte) 2);
		RequestHelper requestHelper = new RequestHelper();
		LogUtil.d("threadid", "SDK中的getBalance--threadid--->"+Thread.currentThread().getId());
		requestHelper.conditionalMonitor(context, request, listener);
	}

	/**
	 * The amount is passed unchecked; ConsumeClickListener only makes sure it parses as a float.
	 */
	public static void consume(Context context, float amount, WebServiceListener<Integer> listener) {
		ConsumeRequest request = new ConsumeRequest(context);
		request.setOrder_serial("123");
		request.setAmount(amount);
		request.setActId(10000);
		request.setAct((short) 6);
		request.setEncryptionMethod((byte) 2);
		RequestHelper requestHelper = new RequestHelper();
		requestHelper.conditionalMonitor(context, request, listener);
	}
}
