/*
 * Handles a dialog button by closing the dialog whose button was clicked.
 */
package com.nd.dianjin;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	DismissClickListener(final OfferBanner banner) {}

	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
