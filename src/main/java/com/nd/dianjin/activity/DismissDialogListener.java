/*
 * Cancels the clicked dialog; the adapter argument is not kept, so the button only closes its
 * dialog.
 */
package com.nd.dianjin.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	
	DismissDialogListener(OfferAppAdapter adapter){
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
