/*
 * Lays out the date box and the three state filter buttons and routes their events to one
 * listener. The toolbar listens to all four controls. Filter taps pass on as commands, while a tap
 * on the date box and its previous and next selections both reach the listener as onDateSelection
 * with option 40. The screen pushes each filter's switch state and count back in through the set
 * methods.
 */
package icg.android.bakery.production.productionToolbar;

import android.content.Context;

import icg.android.bakery.controls.custom.CustomDateTextBox;
import icg.android.bakery.controls.custom.CustomTextBox;
import icg.android.bakery.controls.custom.CustomToolbar;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

/**
 * Filter bar over the production list: the day (with previous / next) and the switches of the
 * pending, running and finished productions with how many there are of each.
 */
public class ProductionToolbar extends CustomToolbar implements CommandListener, CustomDateTextBox.DateSelectionListener {

	private ProductionToolbarListener listener;

	private final CustomDateTextBox dateTextBox;
	private final StateFilterButton pendingButton;
	private final StateFilterButton runningButton;
	private final StateFilterButton finishedButton;

	public ProductionToolbar(Context context) {
		super(context);

		int topMargin = ScreenHelper.scale(12);
		int bottomMargin = ScreenHelper.scale(12);
		int margin = ScreenHelper.scale(10);

		dateTextBox = new CustomDateTextBox(context);
		dateTextBox.setTextBoxStyle(CustomTextBox.TextBoxStyle.INPUT_LIGHT);
		dateTextBox.setEditRadius(ScreenHelper.scale(7));
		dateTextBox.setHint(MsgCloud.getMessage("Date"));
		dateTextBox.setTextSize(ScreenHelper.scale(17));
		dateTextBox.setBoldText(true);
		dateTextBox.setTextAlignment(Alignment.CENTER);
		dateTextBox.setCommandId(40);
		dateTextBox.setDateSelectionListener(this);
		addItem(dateTextBox, ScreenHelper.scale(210), Alignment.LEFT, margin, topMargin, 0, bottomMargin);

		// Each filter button gets its command id and the colour of its state: the same green,
		// orange and grey that the grid uses for the state bar.
		pendingButton = new StateFilterButton(context, 55, MsgCloud.getMessage("Pending"), 0xFF9ABF58);
		pendingButton.setListener(this);
		addItem(pendingButton, ScreenHelper.scale(150), Alignment.LEFT, margin, topMargin, 0, bottomMargin);

		runningButton = new StateFilterButton(context, 56, MsgCloud.getMessage("InProduction"), 0xFFFF9501);
		runningButton.setListener(this);
		addItem(runningButton, ScreenHelper.scale(170), Alignment.LEFT, margin, topMargin, 0, bottomMargin);

		finishedButton = new StateFilterButton(context, 57, MsgCloud.getMessage("Finished"), 0xFF888888);
		finishedButton.setListener(this);
		addItem(finishedButton, ScreenHelper.scale(150), Alignment.LEFT, margin, topMargin, 0, bottomMargin);
	}

	public void setListener(ProductionToolbarListener listener) {
		this.listener = listener;
	}

	public void setDate(String date) {
		dateTextBox.setText(date);
	}

	/**
	 * Only redraws the button; it sends no command back.
	 */
	public void setPendingFilter(boolean checked, int count) {
		pendingButton.setState(checked, count);
	}

	public void setRunningFilter(boolean checked, int count) {
		runningButton.setState(checked, count);
	}

	public void setFinishedFilter(boolean checked, int count) {
		finishedButton.setState(checked, count);
	}

	@Override
	public void onCommand(int commandId, Object data) {
		if (listener == null)
			return;
		// A tap on the date box itself is reported as a date selection with neither next nor
		// previous set.
		if (commandId == 40)
			listener.onDateSelection(40, false, false);
		else
			listener.onCommand(commandId, data);
	}

	@Override
	public void onDateSelection(int curDay, boolean isBackwardSelected, boolean isForwardSelected) {
		// The box's curDay is not passed on; the listener always receives 40, with forward as next
		// and backward as previous.
		if (listener != null)
			listener.onDateSelection(40, isForwardSelected, isBackwardSelected);
	}
}
