/*
 * Positive-button handler of the download prompt: opens the install dialog for the held app
 * through showDialog, then cancels the prompt.
 */
package com.nd.dianjin.activity;

import android.content.DialogInterface;

import com.nd.dianjin.utility.AppInfo;

final class ShowDetailClickListener implements DialogInterface.OnClickListener {
	private OfferAppAdapter adapter;
	private final AppInfo info;
	
	ShowDetailClickListener(OfferAppAdapter adapter, AppInfo info){
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		adapter.showDialog(info);
		dialog.cancel();
	}

}
