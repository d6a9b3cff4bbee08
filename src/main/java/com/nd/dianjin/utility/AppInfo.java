/*
 * Plain holder for one offered app: identity, version, texts, URLs, reward values, sign-in data
 * and install state, each with a getter and setter. canSignIn starts false and appInstallState
 * starts as APP_NOT_INSTALLED until a caller sets them; AppManager.judgeAdListInstallState writes
 * the state. obtainAppIconName derives a file name from whatever URL it is given.
 */
package com.nd.dianjin.utility;

import com.nd.dianjin.r.DianjinConst.App_Install_State;

public class AppInfo {
	private int id;// 应用ID
	private String packageName;// 包名
	private String name;// 应用名称
	private String version;// 版本号
	private String updateTime;// 最后一次更新时间
	private String desc;// 描述
	private String detail;// 详细描述
	private String downloadUrl;// 下载地址
	private String iconUrl;// icon图标url
	private String moneyName;// 货币名称
	private String moneyUnit;// 奖励单位
	private String operate;// 任务操作
	private float money;// 奖励货币
	private int size;// 应用大小
	private int grade;// 等级
	private long activationTime;// 激活时间
	private float signinMoney;// 签到奖励金额
	private long signinTime;// 签到时间戳
	/**
	 * Stays false until setCanSignIn is called; nothing in this class derives it from signinTime.
	 */
	private boolean canSignIn = false;
	/**
	 * AppManager.judgeAdListInstallState overwrites this for each entry in
	 * GetAppListRequest.allAppInfoList.
	 */
	private App_Install_State appInstallState = App_Install_State.APP_NOT_INSTALLED;//应用安装状态 
	
	public boolean isCanSignIn() {
		return canSignIn;
	}
	public void setCanSignIn(boolean canSignIn) {
		this.canSignIn = canSignIn;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getMoneyName() {
		return moneyName;
	}
	public void setMoneyName(String moneyName) {
		this.moneyName = moneyName;
	}
	public String getMoneyUnit() {
		return moneyUnit;
	}
	public void setMoneyUnit(String moneyUnit) {
		this.moneyUnit = moneyUnit;
	}
	public String getOperate() {
		return operate;
	}
	public void setOperate(String operate) {
		this.operate = operate;
	}
	public float getMoney() {
		return money;
	}
	public void setMoney(float money) {
		this.money = money;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public long getActivationTime() {
		return activationTime;
	}
	public void setActivationTime(long activationTime) {
		this.activationTime = activationTime;
	}
	public float getSigninMoney() {
		return signinMoney;
	}
	public void setSigninMoney(float signinMoney) {
		this.signinMoney = signinMoney;
	}
	public long getSigninTime() {
		return signinTime;
	}
	public void setSigninTime(long signinTime) {
		this.signinTime = signinTime;
	}
	public App_Install_State getAppInstallState() {
		return appInstallState;
	}
	public void setAppInstallState(App_Install_State appInstallState) {
		this.appInstallState = appInstallState;
	}
	
	/**
	 * Uses the argument, not the iconUrl field. It returns the text after the last "/", so
	 * ".../img/a.png" gives "a.png". With no "/", lastIndexOf returns -1 and the whole string
	 * comes back. A null argument throws.
	 */
	public String obtainAppIconName(String iconUrl) {
		String name = "";
		int lastIndex = iconUrl.lastIndexOf("/");
		name = iconUrl.substring(lastIndex + 1);
		return name;
	}
}
