/*
 * Cancels the clicked dialog; the adapter argument is ignored and nothing else happens.
 */
package com.nd.dianjin.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	
	CancelDialogListener(OfferAppAdapter adapter){
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
