/*
 * On each click, opens the offer wall with SENSOR orientation, which reaches OfferAppActivity as
 * ordinal 2, with no style extra.
 */
package com.norvania.dianjin.nomoney;

import android.view.View;
import android.view.View.OnClickListener;

import com.nd.dianjin.DianJinPlatform;

final class ShowOfferWallListener implements OnClickListener {
	private DianJinDemo activity;
	ShowOfferWallListener(DianJinDemo dianJinDemo) {
		activity = dianJinDemo;
	}
	public final void onClick(View v) {
		DianJinPlatform.showOfferWall(activity, DianJinPlatform.Oriention.SENSOR);
	}
}
