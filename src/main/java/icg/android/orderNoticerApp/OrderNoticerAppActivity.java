package icg.android.orderNoticerApp;

import android.os.Bundle;
import android.view.View;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.OrderNoticerLayoutBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The main screen of the order noticer license: its title over the frame that reads the QR of a
 * sale; the frame that sends the notice stays hidden. Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class OrderNoticerAppActivity extends Hilt_OrderNoticerAppActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		OrderNoticerLayoutBinding layout = OrderNoticerLayoutBinding.inflate(getLayoutInflater());
		setContentView(layout.getRoot());
		setUpScreen(layout.menu, layout.orderNoticerFrame, layout.messageBox, MsgCloud.getMessage("NoticeOrderReady"));
		layout.orderNoticerSendNotificationFrame.setVisibility(View.GONE);
		layout.keyboard.setVisibility(View.GONE);
		layout.keyboardPopup.setVisibility(View.GONE);
	}
}
