/*
 * View click handler that closes the held OfferAppActivity by calling finish on it when clicked.
 */
package com.nd.dianjin.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class CloseClickListener implements OnClickListener {
	private OfferAppActivity activity;
	
	CloseClickListener(OfferAppActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
