/*
 * Positive-button handler of the uninstall prompt that closes the dialog, then asks the system to
 * remove the held package with an ACTION_DELETE intent.
 */
package com.nd.dianjin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.nd.dianjin.utility.LogUtil;

final class UninstallClickListener implements DialogInterface.OnClickListener {
	private OfferAppAdapter adapter;
	private final String packageName;
	
	UninstallClickListener(OfferAppAdapter adapter, String packageName){
		this.adapter = adapter;
		this.packageName = packageName;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// The URI takes the form package:<name>, e.g. package:com.example.app.
		Uri uri = Uri.parse("package:" + packageName);

		Intent intent;
		try {
			intent = new Intent(Intent.ACTION_DELETE, uri);
			adapter.context.startActivity(intent);
		} catch (Exception e) {
			// A failure to start the intent is logged and the handler returns.
			LogUtil.i("OfferAppAdapter", e.getMessage());
			return;
		}
	}

}
