/*
 * Runs shell commands in two ways. exec(String[]) starts a process, reads stderr on the calling
 * thread while a helper thread drains stdout, and returns stderr text, a newline, then stdout
 * text; it returns "" if starting or reading fails. exec(String) runs the command with
 * Runtime.exec, logs each stdout line, and returns nothing.
 */
package com.nd.dianjin.utility;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * cmd命令工具类
 * 
 */
public class CmdUtil {
	
    /**
     * 阻塞式的执行系统命令，并获得返回值
     * 
     */
	public static String exec(String[] cmd) {
		ProcessBuilder processBuilder = new ProcessBuilder(cmd);
		Process process = null;
		InputStream errIs = null;
		InputStream inIs = null;
		// Stays "" when the process cannot be started or read.
		String result = "";
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int read = 0;
			process = processBuilder.start();
			errIs = process.getErrorStream();
			inIs = process.getInputStream();
			// the output is read meanwhile, so a command that writes much of it does not block
			final InputStream outIs = inIs;
			final ByteArrayOutputStream outBaos = new ByteArrayOutputStream();
			Thread outReader = new Thread() {
				public void run() {
					try {
						int outRead;
						while ((outRead = outIs.read()) != -1) {
							outBaos.write(outRead);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			outReader.start();
			while ((read = errIs.read()) != -1) {
				baos.write(read);
			}
			baos.write('\n');
			// Waits for the stdout reader to finish so that outBaos holds all of stdout before it
			// is appended.
			outReader.join();
			baos.write(outBaos.toByteArray());
			byte[] data = baos.toByteArray();
			// Decoded with the platform default charset.
			result = new String(data);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (errIs != null) {
					errIs.close();
				}
				if (inIs != null) {
					inIs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}
		}
		return result;
	}

	/**
	 * 执行系统命令, 打印执行结果
	 * 
	 */
	public static void exec(String cmd) {
		LogUtil.d("cmd","cmd---->"+cmd);
		Runtime runtime = Runtime.getRuntime();
		String strLine = null;
		try {
			// Runtime.exec splits the string on whitespace, so leading spaces such as those in
			// AppDownloader's chmod call are dropped, and no argument can contain a space.
			Process proc = runtime.exec(cmd);
			InputStream inputstream = proc.getInputStream();
			BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
			// Only stdout is read; this blocks until the process closes it.
			while ((strLine = bufferedreader.readLine()) != null) {
				System.out.println(strLine);
				LogUtil.d("cmd","strline---->"+strLine);
			}
			// closes the process's streams
			proc.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
