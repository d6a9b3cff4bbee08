/*
 * Handles a balance reply by its event code. DIANJIN_SUCCESS writes the balance into the text
 * view, DIANJIN_ERROR shows a failure toast, and any other code shows a toast with that code.
 * Toasts use the activity reached through the click listener.
 */
package com.norvania.dianjin.nomoney;

import android.widget.TextView;
import android.widget.Toast;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.webservice.WebServiceListener;

final class BalanceResponseListener extends WebServiceListener<Float> {
	private BalanceClickListener balanceClick;
	private final TextView balanceView;

	BalanceResponseListener(BalanceClickListener balanceClick,
			TextView balanceView) {
		this.balanceClick = balanceClick;
		this.balanceView = balanceView;
	}

	@Override
	public final void onResponse(int event, Float balance) {
		switch (event) {
		case DianJinPlatform.DIANJIN_ERROR:
			Toast.makeText(balanceClick.activity, "获取余额失败", Toast.LENGTH_SHORT).show();
			break;
		case DianJinPlatform.DIANJIN_SUCCESS:
			balanceView.setText("当前余额：" + balance);
			break;
		default:
			Toast.makeText(balanceClick.activity, "未知错误，错误码为:"+event, Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
