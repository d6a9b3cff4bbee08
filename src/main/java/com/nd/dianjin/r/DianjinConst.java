package com.nd.dianjin.r;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK常量
 */
public class DianjinConst {

	/**
	 * The number of apps on the server; -1 until the server gives it.
	 */
	public static int TOTAL_APP_NUM = -1;

	/**
	 * Acts whose answers go to the request's own response listener instead of the session
	 * handling.
	 */
	public static List<Short> notNeedSessionInterfaceList = new ArrayList<Short>();

	/**
	 * 应用安装状态
	 */
	public enum App_Install_State {
		/**
		 * Install states of an offered app, from not installed through signed in to updatable.
		 */
		APP_NOT_INSTALLED, APP_INSTALLED_NOT_FROM_DIANJIN, APP_INSTALLED_FROM_DIANJIN_NOT_SIGNIN,
		APP_INSTALLED_FROM_DIANJIN_SIGNINED, APP_CAN_UPDATE
	}
}
