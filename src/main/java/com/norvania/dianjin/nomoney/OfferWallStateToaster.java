/*
 * Shows a toast when the offer wall reports a state. DIANJIN_OFFERWALL_START (1) gives a start
 * message and DIANJIN_OFFERWALL_DESTROY (0) an end message; the byte constants widen to int for
 * the switch.
 */
package com.norvania.dianjin.nomoney;

import android.widget.Toast;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.listener.OfferWallStateListener;

final class OfferWallStateToaster implements OfferWallStateListener {
	private DianJinDemo activity;
	OfferWallStateToaster(DianJinDemo dianJinDemo) {
		activity = dianJinDemo;
	}
	@Override
	public final void onOfferWallState(int state) {
		switch(state)
		{
		// Other states are ignored.
		case DianJinPlatform.DIANJIN_OFFERWALL_DESTROY:
			Toast.makeText(activity, "推广墙结束", Toast.LENGTH_SHORT).show();
			break;
		case DianJinPlatform.DIANJIN_OFFERWALL_START:
			Toast.makeText(activity, "推广墙开始", Toast.LENGTH_SHORT).show();
			break;
		}
		
	}
}
