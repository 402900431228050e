/*
 * Builds the detail toolbar: three command buttons that share one button template and send their
 * commands to a single listener. The toolbar itself listens to each button, so its enabled state
 * gates every command in one place. The stop button starts hidden and is shown or hidden by the
 * caller. setState ties the enabled state to whether a production is shown.
 */
package icg.android.bakery.production.componentsToolbar;

import android.content.Context;

import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomToolbar;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.production.Production;

/**
 * Buttons over the detail of the selected production: stop a running production (48), print it
 * (53) and print its labels (54). Disabled while no production is shown.
 */
public class ComponentsToolbar extends CustomToolbar implements CommandListener {

	private CommandListener listener;
	private final CustomButton stopButton;
	private final CustomButton printButton;
	private final CustomButton labelsButton;

	public ComponentsToolbar(Context context) {
		super(context);
		ComponentsToolbarButtonTemplate template = new ComponentsToolbarButtonTemplate();
		int topMargin = ScreenHelper.scale(10);
		int margin = ScreenHelper.scale(8);
		int buttonWidth = ScreenHelper.scale(130);

		labelsButton = newButton(context, template, 54, R.drawable.img_labels_white, MsgCloud.getMessage("Labels"));
		addItem(labelsButton, buttonWidth, Alignment.RIGHT, margin, topMargin, 0, topMargin);

		printButton = newButton(context, template, 53, R.drawable.img_printer_gray, MsgCloud.getMessage("Print"));
		addItem(printButton, buttonWidth, Alignment.RIGHT, margin, topMargin, 0, topMargin);

		stopButton = newButton(context, template, 48, R.drawable.ico_stop, MsgCloud.getMessage("Stop"));
		addItem(stopButton, buttonWidth, Alignment.RIGHT, margin, topMargin, 0, topMargin);
		// INVISIBLE hides the stop button without removing it from the toolbar's items.
		hideStopButton();
	}

	/**
	 * Every button reports to this toolbar rather than to the outside listener, so onCommand can
	 * filter the commands.
	 */
	private CustomButton newButton(Context context, ComponentsToolbarButtonTemplate template, int commandId, int imageId, String text) {
		CustomButton button = new CustomButton(context);
		button.setTemplate(template);
		button.setImage(ImageLibrary.INSTANCE.getImage(context, imageId));
		button.setImageWidth(ScreenHelper.scale(22));
		button.setCommandId(commandId);
		button.setText(text);
		button.setListener(this);
		return button;
	}

	public void setListener(CommandListener listener) {
		this.listener = listener;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Each button is enabled or disabled too, because the shared template draws a disabled
		// button faded.
		super.setEnabled(enabled);
		stopButton.setEnabled(enabled);
		printButton.setEnabled(enabled);
		labelsButton.setEnabled(enabled);
	}

	/** Enables the buttons for the production shown. */
	public void setState(Production production) {
		setEnabled(production != null);
	}

	public void showStopButton() {
		stopButton.setVisibility(VISIBLE);
	}

	public void hideStopButton() {
		stopButton.setVisibility(INVISIBLE);
	}

	@Override
	public void onCommand(int commandId, Object data) {
		// Commands are dropped while the toolbar is disabled or no listener is set; the button's
		// data is passed on unchanged.
		if (listener != null && isEnabled())
			listener.onCommand(commandId, data);
	}
}
