package com.nd.dianjin.webservice;

/**
 * 网络请求结果监听: code is 0 on success, else an error code; data is the decoded answer.
 */
public abstract class WebServiceListener<T> {
	/**
	 * T is the type the answer is decoded to.
	 */
	public abstract void onResponse(int code, T data);
}
