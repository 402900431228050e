/*
 * Builds check boxes in configure and keeps the three sale-kind boxes acting like radio buttons,
 * with the "only mine" box independent. selectedOption holds the chosen kind: refreshSelection
 * writes it into the boxes, and refreshCaptions adds the counts from setSaleCount. Every change
 * the user makes reports all four flags to the listener. Captions set before configure are lost,
 * since setCheckBoxCaption skips ids that have no check box.
 */
package icg.android.documentList.filterPanel;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;

/**
 * Chooses which sales on hold are listed: direct sales, sales on tables (when the pos uses
 * tables) or queued orders (when it receives them), each with its count, and whether only the
 * seller's own. Choosing tells the listener.
 */
public class FilterPanel extends RelativeLayoutForm {

	/**
	 * Ids of the check boxes; the first three also serve as the values of selectedOption.
	 */
	private static final int DIRECT_SALES = 1;
	private static final int TABLE_SALES = 2;
	private static final int QUEUED_ORDERS = 3;
	private static final int OWN_SALES = 4;

	private OnFilterPanelEventListener listener;
	private boolean showSalesOnTables;
	private boolean showQueuedOrders;
	private int selectedOption = DIRECT_SALES;
	private int directCount, tableCount, queuedCount;

	public FilterPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFilterPanelEventListener(OnFilterPanelEventListener listener) {
		this.listener = listener;
	}

	public void configure(IConfiguration configuration, boolean showSalesOnTables, boolean showQueuedOrders) {
		this.showSalesOnTables = showSalesOnTables;
		this.showQueuedOrders = showQueuedOrders;
		clear();
		// Landscape stacks the boxes vertically, 55 apart at one x; portrait keeps y and steps x
		// by the box width, putting them in a row. In portrait with tables but no queued orders, x
		// is 10, 290 and 570.
		int y = ScreenHelper.isHorizontal ? 10 : 5;
		int width = ScreenHelper.isHorizontal ? 320 : 280;
		int step = ScreenHelper.isHorizontal ? 55 : 0;
		int x = 10;
		addCheckBox(DIRECT_SALES, x, y, MsgCloud.getMessage("DirectSales"), width);
		if (showSalesOnTables) {
			y += step;
			x += step == 0 ? width : 0;
			addCheckBox(TABLE_SALES, x, y, MsgCloud.getMessage("Tables"), width);
		}
		if (showQueuedOrders) {
			y += step;
			x += step == 0 ? width : 0;
			addCheckBox(QUEUED_ORDERS, x, y, MsgCloud.getMessage("QueuedOrders"), width);
		}
		y += step;
		x += step == 0 ? width : 0;
		addCheckBox(OWN_SALES, x, y, MsgCloud.getMessage("OnlyMine"), width);
		// Writes the kept selection into the freshly created boxes, so a choice made before
		// reconfiguring survives; if the selected kind's box is no longer shown, none of the shown
		// kind boxes is checked.
		refreshSelection();
	}

	public void setSaleCount(int directSales, int tableSales, int queuedOrders) {
		directCount = directSales;
		tableCount = tableSales;
		queuedCount = queuedOrders;
		// Only the kinds that are shown get a count in their caption; counts for hidden kinds are
		// stored but not displayed.
		refreshCaptions();
	}

	/**
	 * Selecting from code updates the boxes but does not notify the listener; only checkChanged
	 * does.
	 */
	public void selectTableSalesOption() {
		selectedOption = TABLE_SALES;
		refreshSelection();
	}

	public void selectQueuedOrdersOption() {
		selectedOption = QUEUED_ORDERS;
		refreshSelection();
	}

	private void refreshCaptions() {
		setCheckBoxCaption(DIRECT_SALES, MsgCloud.getMessage("DirectSales") + " (" + directCount + ")");
		if (showSalesOnTables)
			setCheckBoxCaption(TABLE_SALES, MsgCloud.getMessage("Tables") + " (" + tableCount + ")");
		if (showQueuedOrders)
			setCheckBoxCaption(QUEUED_ORDERS, MsgCloud.getMessage("QueuedOrders") + " (" + queuedCount + ")");
	}

	private void setCheckBoxCaption(int id, String caption) {
		if (views.get(id) instanceof FormCheckBox)
			((FormCheckBox) views.get(id)).setCaption(caption);
	}

	private void refreshSelection() {
		// The own-sales box is not touched here, so its state carries over when the kind changes.
		initializeCheckBoxValue(DIRECT_SALES, selectedOption == DIRECT_SALES);
		if (showSalesOnTables)
			initializeCheckBoxValue(TABLE_SALES, selectedOption == TABLE_SALES);
		if (showQueuedOrders)
			initializeCheckBoxValue(QUEUED_ORDERS, selectedOption == QUEUED_ORDERS);
	}

	@Override
	protected void checkChanged(int id, boolean isChecked) {
		// Checking or unchecking any kind box makes that kind the selection, and refreshSelection
		// then writes true for that box and false for the others, so tapping the selected box does
		// not leave no kind chosen.
		if (id != OWN_SALES) {
			selectedOption = id;
			refreshSelection();
		}
		// The listener gets all four flags at once: exactly one of the first three is true, plus
		// the current state of the own-sales box.
		if (listener != null)
			listener.onFilterPanelEvent(selectedOption == TABLE_SALES, selectedOption == DIRECT_SALES, selectedOption == QUEUED_ORDERS,
					getCheckBoxValue(OWN_SALES));
	}
}
