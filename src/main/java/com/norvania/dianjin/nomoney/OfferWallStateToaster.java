package com.norvania.dianjin.nomoney;

import android.widget.Toast;

import com.nd.dianjin.listener.OfferWallStateListener;

/**
 * Shows a toast when the offer wall starts or ends.
 */
final class OfferWallStateToaster implements OfferWallStateListener {
	private DianJinDemo activity;
	OfferWallStateToaster(DianJinDemo dianJinDemo) {
		activity = dianJinDemo;
	}
	@Override
	public final void onOfferWallState(int state) {
		switch(state)
		{
		// The value 0 matches DIANJIN_OFFERWALL_DESTROY and 1 matches DIANJIN_OFFERWALL_START;
		// other states are ignored.
		case 0:
			Toast.makeText(activity, "推广墙结束", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(activity, "推广墙开始", Toast.LENGTH_SHORT).show();
			break;
		}
		
	}
}
