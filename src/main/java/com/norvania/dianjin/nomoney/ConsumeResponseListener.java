/*
 * Turns a consume reply into a short toast, using the activity held by the click listener that
 * sent the request. Each of the codes 6001 to 6006 and DIANJIN_SUCCESS has its own message. Any
 * other code, for example -1, falls to the default branch, which shows the raw code.
 */
package com.norvania.dianjin.nomoney;

import android.widget.Toast;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.webservice.WebServiceListener;

final class ConsumeResponseListener extends WebServiceListener<Integer> {
	private ConsumeClickListener consumeClick;

	ConsumeResponseListener(ConsumeClickListener consumeClick) {
		this.consumeClick = consumeClick;
	}

	@Override
	public final void onResponse(int event, Integer consumedNo) {
		switch (event) {
		case DianJinPlatform.DIANJIN_ERROR_REQUES_CONSUNE:
			Toast.makeText(consumeClick.activity, "支付请求失败", Toast.LENGTH_SHORT).show();
			break;
		case DianJinPlatform.DIANJIN_ERROR_BALANCE_NO_ENOUGH:
			Toast.makeText(consumeClick.activity, "余额不足", Toast.LENGTH_SHORT).show();
			break;
		case DianJinPlatform.DIANJIN_ERROR_ACCOUNT_NO_EXIST:
			Toast.makeText(consumeClick.activity, "账号不存在", Toast.LENGTH_SHORT).show();
			break;
		case DianJinPlatform.DIANJIN_ERROR_ORDER_SERIAL_REPEAT:
			Toast.makeText(consumeClick.activity, "订单号重复", Toast.LENGTH_SHORT).show();
			break;
		case DianJinPlatform.DIANJIN_ERROR_BEYOND_LARGEST_AMOUNT:
			Toast.makeText(consumeClick.activity, "一次性交易金额超过最大限定金额", Toast.LENGTH_SHORT).show();
			break;
		case DianJinPlatform.DIANJIN_RETURN_CONSUME_ID_NO_EXIST:
			Toast.makeText(consumeClick.activity, "不存在该类型的消费动作ID", Toast.LENGTH_SHORT).show();
			break;
		// consumedNo is read only in this branch; the error branches never use it.
		case DianJinPlatform.DIANJIN_SUCCESS:
			Toast.makeText(consumeClick.activity, "消费成功消费动作号为:"+consumedNo, Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(consumeClick.activity, "未知错误，错误码为:"+event, Toast.LENGTH_SHORT).show();
		}
	}
	
}
