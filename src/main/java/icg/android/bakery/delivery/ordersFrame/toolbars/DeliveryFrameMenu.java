/*
 * Top bar of the delivery frame, with a connection-status view and a print button on the left, a
 * clock in the centre, and an image-only exit button on the right. Both buttons report to this
 * class, which relays each command to the listener given through setListener. setConnectionStatus
 * switches the status view between all-connected and all-disconnected.
 */
package icg.android.bakery.delivery.ordersFrame.toolbars;

import android.content.Context;
import android.graphics.Color;

import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomToolbar;
import icg.android.bakery.controls.template.MainToolbarButtonTemplate;
import icg.android.controls.CustomTimeView.CustomTimeView;
import icg.android.controls.ScreenHelper;
import icg.android.controls.customConnectionStatusView.CustomConnectionStatusView;
import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

public class DeliveryFrameMenu extends CustomToolbar implements CommandListener {

	CustomButton printButton;
	CustomTimeView timeView;

	//controls
	public CustomConnectionStatusView connectionView;
	CustomButton exitButton;

	//listening to events
	CommandListener listener;

	public DeliveryFrameMenu(Context context) {
		super(context);

		this.setBackgroundColor(0xff323232);
		// One template instance is shared by both buttons, so they draw alike.
		MainToolbarButtonTemplate mainToolbarButtonTemplate = new MainToolbarButtonTemplate();

		//look & feel
		int topMargin=ScreenHelper.scale(7);
		int bigButtonWidth =ScreenHelper.scale(160);
		int smallButtonWidth =ScreenHelper.scale(70);
		int middleWidth=ScreenHelper.scale(130);
		int buttonStartMargin=ScreenHelper.scale(15);
		int commandRightMargin=ScreenHelper.scale(15);

		connectionView = new CustomConnectionStatusView(context);
		// Shows connected from the start until setConnectionStatus reports otherwise.
		connectionView.setStatus(CustomConnectionStatusView.ConnectionStatus.allConnected);
		connectionView.setBackgroundColorInt(Color.TRANSPARENT);
		addItem(connectionView, ScreenHelper.scale(60), Alignment.LEFT, 0, topMargin, 0, topMargin);

		printButton = new CustomButton(context);
		printButton.setTemplate(mainToolbarButtonTemplate);
		printButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.img_printer_white2));
		printButton.setImageWidth(ScreenHelper.scale(20));
		// The listener receives 75 with the button's data when Print is pressed.
		printButton.setCommandId(75);
		printButton.setText(MsgCloud.getMessage("Print"));
		printButton.setListener(this);
		addItem(printButton,bigButtonWidth,Alignment.LEFT,buttonStartMargin,topMargin,0,topMargin);

		timeView = new CustomTimeView(context);
		timeView.setTextSize(ScreenHelper.scale(32));
		timeView.setTextColor(0xfffdfdfd);
		timeView.setBackgroundColor(Color.TRANSPARENT);
		addItem(timeView, middleWidth, Alignment.CENTER, 0, topMargin, 0, topMargin);

		exitButton = new CustomButton(context);
		exitButton.setTemplate(mainToolbarButtonTemplate);
		exitButton.setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_cerrar_sesion));
		exitButton.setImageWidth(ScreenHelper.scale(20));
		exitButton.setPaddingLeft(ScreenHelper.scale(3));
		// With empty text only the image shows, which fits the narrow smallButtonWidth given
		// below.
		exitButton.setText("");
		// Pressing exit sends 87 to the listener through onCommand.
		exitButton.setCommandId(87);
		exitButton.setListener(this);
		addItem(exitButton,smallButtonWidth,Alignment.RIGHT,0,topMargin,commandRightMargin,topMargin);
	}

	public void setListener(CommandListener listener){
		this.listener=listener;
	}

	@Override
	public void onCommand(int commandId, Object data) {
		// With no listener set, button presses are dropped silently.
		if (listener!=null)
			listener.onCommand(commandId, data);
	}

	public void setConnectionStatus(boolean connected){
		// Only these two states are ever set, so the view never shows a partial status.
		connectionView.setStatus(connected ? CustomConnectionStatusView.ConnectionStatus.allConnected : CustomConnectionStatusView.ConnectionStatus.allDisconnected);
	}
}
