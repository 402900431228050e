/*
 * Builds the production screen's dark top bar in its constructor and forwards every button and
 * team-box command to a single listener. Items are placed in order with addItem. The connection
 * view, the New button, the team box and the three print buttons are left-aligned; the exit button
 * and the clock are right-aligned. The menu is the CommandListener of each button and of the team
 * box, so onCommand is the single exit point, and presses are dropped while no listener is set.
 * The team box and the connection view are kept in fields because the screen updates them later.
 */
package icg.android.bakery.production.productionMenu;

import android.content.Context;
import android.graphics.Color;

import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomTextBox;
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

/**
 * Top bar of the production screen: connection status, new production, production team, the
 * print buttons, clock and exit. Every press goes to the listener as a command (see
 * ProductionMenuListener).
 */
public class ProductionMenu extends CustomToolbar implements CommandListener {

	private ProductionMenuListener listener;

	private final CustomConnectionStatusView connectionView;
	private final CustomTextBox teamTextBox;

	public ProductionMenu(Context context) {
		super(context);
		this.setBackgroundColor(0xff323232);
		MainToolbarButtonTemplate template = new MainToolbarButtonTemplate();

		int topMargin = ScreenHelper.scale(7);
		int buttonWidth = ScreenHelper.scale(150);
		int smallButtonWidth = ScreenHelper.scale(70);
		int margin = ScreenHelper.scale(10);

		connectionView = new CustomConnectionStatusView(context);
		// Starts as connected; setConnectionStatus changes it later.
		connectionView.setStatus(CustomConnectionStatusView.ConnectionStatus.allConnected);
		connectionView.setBackgroundColorInt(Color.TRANSPARENT);
		addItem(connectionView, ScreenHelper.scale(60), Alignment.LEFT, 0, topMargin, 0, topMargin);

		addItem(newButton(context, template, 62, R.drawable.img_add_white, MsgCloud.getMessage("New")), buttonWidth, Alignment.LEFT, margin, topMargin, 0, topMargin);

		teamTextBox = new CustomTextBox(context);
		teamTextBox.setTextBoxStyle(CustomTextBox.TextBoxStyle.INPUT_LIGHT);
		teamTextBox.setEditRadius(ScreenHelper.scale(7));
		teamTextBox.setHint(MsgCloud.getMessage("ProductionTeam"));
		teamTextBox.setTextSize(ScreenHelper.scale(17));
		teamTextBox.setBoldText(true);
		teamTextBox.setTextAlignment(Alignment.LEFT);
		// Tapping the box sends 43 and its clear control sends 44, both through onCommand.
		teamTextBox.setCommandId(43);
		teamTextBox.setClearCommandId(44);
		teamTextBox.setListener(this);
		addItem(teamTextBox, ScreenHelper.scale(230), Alignment.LEFT, margin, topMargin, 0, topMargin);

		addItem(newButton(context, template, 45, R.drawable.img_printer_white2, MsgCloud.getMessage("PrintList")), buttonWidth, Alignment.LEFT, margin, topMargin, 0, topMargin);
		addItem(newButton(context, template, 53, R.drawable.img_printer_white2, MsgCloud.getMessage("Print")), buttonWidth, Alignment.LEFT, margin, topMargin, 0, topMargin);
		addItem(newButton(context, template, 54, R.drawable.img_labels_white, MsgCloud.getMessage("Labels")), buttonWidth, Alignment.LEFT, margin, topMargin, 0, topMargin);

		// The exit button shows only its icon, without a caption, and uses the narrower width on
		// the right.
		CustomButton exitButton = newButton(context, template, 20, R.drawable.ico_cerrar_sesion, "");
		exitButton.setPaddingLeft(ScreenHelper.scale(3));
		addItem(exitButton, smallButtonWidth, Alignment.RIGHT, 0, topMargin, ScreenHelper.scale(15), topMargin);

		CustomTimeView timeView = new CustomTimeView(context);
		timeView.setTextSize(ScreenHelper.scale(32));
		timeView.setTextColor(0xfffdfdfd);
		timeView.setBackgroundColor(Color.TRANSPARENT);
		addItem(timeView, ScreenHelper.scale(130), Alignment.RIGHT, 0, topMargin, ScreenHelper.scale(15), topMargin);
	}

	/**
	 * Every toolbar button shares one template, takes its image from the image library at a scaled
	 * width of 20, and reports its command id to this menu.
	 */
	private CustomButton newButton(Context context, MainToolbarButtonTemplate template, int commandId, int imageId, String text) {
		CustomButton button = new CustomButton(context);
		button.setTemplate(template);
		button.setImage(ImageLibrary.INSTANCE.getImage(context, imageId));
		button.setImageWidth(ScreenHelper.scale(20));
		button.setCommandId(commandId);
		button.setText(text);
		button.setListener(this);
		return button;
	}

	public void setListener(ProductionMenuListener listener) {
		this.listener = listener;
	}

	public void setConnectionStatus(boolean connected) {
		// Only two states are shown here: all connected or all disconnected.
		connectionView.setStatus(connected ? CustomConnectionStatusView.ConnectionStatus.allConnected : CustomConnectionStatusView.ConnectionStatus.allDisconnected);
	}

	/** The name of the team the list is filtered by; empty for every team. */
	public void setProductionTeam(String productionTeam) {
		teamTextBox.setText(productionTeam == null ? "" : productionTeam);
	}

	@Override
	public void onCommand(int commandId, Object data) {
		if (listener != null)
			listener.onCommand(commandId, data);
	}
}
