/*
 * Confirm button of the exit dialog: finishes the activity, then ends the app's own process at
 * once.
 */
package com.norvania.dianjin.nomoney;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	private DianJinDemo activity;
	ExitConfirmListener(DianJinDemo dianJinDemo) {
		activity = dianJinDemo;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
