/*
 * Negative-button handler of the install dialog: sets the adapter's installEnabled back to true,
 * then dismisses the dialog.
 */
package com.nd.dianjin.activity;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	private OfferAppAdapter adapter;
	
	DismissClickListener(OfferAppAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		adapter.installEnabled = true;
		dialog.dismiss();
	}

}
