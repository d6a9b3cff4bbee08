package com.norvania.dianjin.nomoney;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.dianjin.DianJinPlatform;

/**
 * Reads an amount from the input and sends a consume request.
 */
final class ConsumeClickListener implements OnClickListener {
	DianJinDemo activity;
	private final EditText amountInput;

	ConsumeClickListener(DianJinDemo dianJinDemo, EditText amountInput) {
		activity = dianJinDemo;
		this.amountInput = amountInput;
	}

	@Override
	public final void onClick(View v) {
		String amount = String.valueOf(amountInput.getText());
		float finalAmount;
		try {
			finalAmount = Float.parseFloat(amount);
		} catch (NumberFormatException e) {
			// Empty input, or an amount that is no number such as a lone point, stops here with a
			// toast and no request.
			Toast.makeText(activity, "消费金额或者消费act为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The platform adds a fixed order serial and action ID to the request.
		DianJinPlatform.consume(activity, finalAmount, new ConsumeResponseListener(this));
	}
}
