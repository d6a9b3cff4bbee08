/*
 * Writes numbers big-endian: toHH((short) 0x1234) gives {0x12, 0x34}, and toHH(258) gives {0, 0,
 * 1, 2}.
 */
package com.nd.dianjin.webservice;

/**
 * 数值转为网络字节序(高位在前)的字节数组
 */
public class FormatTransfer {

	public static byte[] toHH(short n) {
		return new byte[] { (byte) (n >> 8), (byte) n };
	}

	public static byte[] toHH(int n) {
		return new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n };
	}
}
