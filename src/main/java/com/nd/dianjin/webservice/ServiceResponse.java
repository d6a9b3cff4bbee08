/*
 * Plain holder for a response header's fields (encryption method, act, error code and body
 * length), which are set and read through its accessors.
 */
package com.nd.dianjin.webservice;

/**
 * 服务器响应包头
 */
public class ServiceResponse {
	private byte encryptionMethod;
	private short act;
	/**
	 * Stored as given; nothing in this class checks or interprets the code.
	 */
	private int responErrorCode;
	private int packageBodyLength;

	public byte getEncryptionMethod() {
		return encryptionMethod;
	}

	public void setEncryptionMethod(byte encryptionMethod) {
		this.encryptionMethod = encryptionMethod;
	}

	public short getAct() {
		return act;
	}

	public void setAct(short act) {
		this.act = act;
	}

	public int getResponErrorCode() {
		return responErrorCode;
	}

	public void setResponErrorCode(int responErrorCode) {
		this.responErrorCode = responErrorCode;
	}

	public int getPackageBodyLength() {
		return packageBodyLength;
	}

	public void setPackageBodyLength(int packageBodyLength) {
		this.packageBodyLength = packageBodyLength;
	}
}
