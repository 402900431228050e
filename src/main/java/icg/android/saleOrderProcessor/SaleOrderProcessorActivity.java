package icg.android.saleOrderProcessor;

import android.os.Bundle;
import android.view.View;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.distribution.command.CommandListener;
import icg.android.saleOrderProcessor.controls.SaleOrderProcessorMenuFrame;
import icg.android.start.databinding.SaleOrderProcessorBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The sale order processor screen: its menu bar over the frame of the discarded tags, the
 * floating scan button and the options popup of the sale_order_processor layout.
 */
@AndroidEntryPoint
public class SaleOrderProcessorActivity extends Hilt_SaleOrderProcessorActivity implements CommandListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SaleOrderProcessorBinding layout = SaleOrderProcessorBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		layout.menuframe.setTitle(MsgCloud.getMessage("SaleOrders"));
		layout.menuframe.setCommandListener(this);
		layout.optionsPopup.hide();
		layout.barcodeButton.hide();
		layout.discardedframe.setVisibility(View.GONE);
	}

	@Override
	public void onCommand(int commandId, Object data) {
		if (commandId == SaleOrderProcessorMenuFrame.CLOSE)
			finish();
	}
}
