/*
 * Runnable that asks the held activity to load the next part of the list by calling loadAppList.
 */
package com.nd.dianjin.activity;

final class LoadRunnable implements Runnable {
	private OfferAppActivity activity;
	
	LoadRunnable(OfferAppActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.loadAppList();
	}
}
