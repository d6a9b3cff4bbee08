/*
 * On each click, asks for the balance with the owning activity as context and passes a new
 * BalanceResponseListener that writes the result into balanceView.
 */
package com.norvania.dianjin.nomoney;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.nd.dianjin.DianJinPlatform;

final class BalanceClickListener implements OnClickListener {
	DianJinDemo activity;
	private final TextView balanceView;

	BalanceClickListener(DianJinDemo dianJinDemo, TextView balanceView) {
		activity = dianJinDemo;
		this.balanceView = balanceView;
	}

	@Override
	public final void onClick(View v) {
		DianJinPlatform.getBalance(activity, new BalanceResponseListener(this,
				balanceView));
	}
}
