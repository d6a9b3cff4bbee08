/*
 * Runnable that hands the held activity to OfferAppActivity.reloadAppList when run.
 */
package com.nd.dianjin.activity;

final class RefreshRunnable implements Runnable {
	private OfferAppActivity activity;
	
	RefreshRunnable(OfferAppActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		OfferAppActivity.reloadAppList(activity);
	}
}
