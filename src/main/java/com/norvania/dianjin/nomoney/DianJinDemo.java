/*
 * Demo activity that initializes the platform before inflating its layout. It then wires three
 * buttons: one opens the offer wall, one puts the balance into balanceView, and one sends the
 * amount typed in amountInput as a consume request. A toaster is registered for offer wall start
 * and end. Back opens an exit dialog, and onDestroy stops the service that initialize started.
 */
package com.norvania.dianjin.nomoney;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.dianjin.DianJinPlatform;

public class DianJinDemo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 注册应用初始化信息
		DianJinPlatform.initialize(this,0,"YOUR_APP_KEY");
		setContentView(R.layout.main);

		TextView balanceView = (TextView) findViewById(R.id.balanceView);

		Button offerWall = (Button) findViewById(R.id.ShowOfferWall);
		offerWall.setOnClickListener(new ShowOfferWallListener(this));
		// The listener is stored statically on OfferAppActivity, so a later activity instance
		// replaces this one.
		DianJinPlatform.setOfferWallStateListener(new OfferWallStateToaster(this));

		Button balanceButton = (Button) findViewById(R.id.balanceQuery);
		balanceButton.setOnClickListener(new BalanceClickListener(this,
				balanceView));

		EditText amountInput = (EditText) findViewById(R.id.amountInput);
		Button consumeButton = (Button) findViewById(R.id.consume);
		consumeButton.setOnClickListener(new ConsumeClickListener(this,
				amountInput));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("点金Demo").setMessage(
					"是否确认退出点金Demo?").setCancelable(false).setPositiveButton(
					"确定", new ExitConfirmListener(DianJinDemo.this)).setNegativeButton("取消",
					new ExitCancelListener(DianJinDemo.this)).show();
		}
		// Returns true for every key, so no key, Back included, reaches the default handling; for
		// Back, only the dialog appears.
		return true;
	}

	@Override
	protected void onDestroy() {
		DianJinPlatform.destroy();
		super.onDestroy();
	}
}
