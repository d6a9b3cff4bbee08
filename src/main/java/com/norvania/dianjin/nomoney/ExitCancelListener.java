/*
 * Cancel button of the exit dialog: closes the dialog and leaves the activity running.
 */
package com.norvania.dianjin.nomoney;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {
	ExitCancelListener(DianJinDemo dianJinDemo) {
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
