package com.nd.dianjin.utility;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * Returns the SDK's working folder named by path: on external storage when it is mounted,
	 * else under the app's own data folder. The folder is made if it is missing.
	 */
	public static File searchFile(String path, Context context) {
		File root;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = Environment.getExternalStorageDirectory();
		} else {
			// The parent of getFilesDir is the app's data folder, so path lands beside files/.
			root = context.getFilesDir().getParentFile();
		}
		File dir = new File(root, path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
