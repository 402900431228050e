package icg.android.saleOrderList;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.saleList.ComboFilterPanel;
import icg.cloud.messages.MsgCloud;

/** Filters the sale orders by serie and by number, over the list. */
public class SaleOrderNumberPanel extends ComboFilterPanel {

	private static final int SERIE = 1;
	private static final int NUMBER = 2;

	private SaleOrderListActivity activity;
	private int filterId;
	private String serie = "";

	public SaleOrderNumberPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The id goes back to the activity with the number calls. */
	public void setActivity(SaleOrderListActivity activity, int filterId) {
		this.activity = activity;
		this.filterId = filterId;
	}

	/** Of the portrait rows; landscape lays the filters in columns of their own width. */
	@Override
	protected int getLabelWidth() {
		return 110;
	}

	@Override
	protected int getComboWidth() {
		return 180;
	}

	/**
	 * Landscape: side by side in the band between the menu and the list, as the sale list's
	 * number filters. Portrait: one under the other, right of the list's left edge.
	 */
	public void setLayout(boolean isDoubleMenu) {
		clear();
		setMargins(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 142), ScreenHelper.getScaled(isDoubleMenu ? 90 : 60));
		if (ScreenHelper.isHorizontal) {
			setSize(ScreenHelper.getScaled(340), ScreenHelper.getScaled(75));
			addFilterColumn(SERIE, MsgCloud.getMessage("Series"), true, 0, 168);
			addFilterColumn(NUMBER, MsgCloud.getMessage("Number"), true, 173, 168);
		} else {
			setSize(ScreenHelper.getScaled(496), ScreenHelper.getScaled(160));
			addFilterRow(SERIE, MsgCloud.getMessage("Series"), true);
			addFilterRow(NUMBER, MsgCloud.getMessage("Number"), true);
		}
	}

	public void setSerie(String serie) {
		this.serie = serie == null ? "" : serie;
		setFilterValue(SERIE, this.serie);
	}

	public void clearSerie() {
		setSerie("");
	}

	/** 0 or less is no number. */
	public void setNumber(int number) {
		setFilterValue(NUMBER, number > 0 ? String.valueOf(number) : "");
	}

	public void clearNumber() {
		setFilterValue(NUMBER, "");
	}

	@Override
	protected void onFilterSelected(int id) {
		if (activity == null)
			return;
		if (id == NUMBER)
			activity.showNumericKeyboard(filterId);
		else
			activity.showKeyboardActivity(MsgCloud.getMessage("Series"), serie, activity.keyboardSerieInput);
	}

	@Override
	protected void onFilterCleared(int id) {
		if (activity == null)
			return;
		if (id == NUMBER)
			activity.clearFilterByNumber(filterId);
		else
			activity.clearFilterBySerie();
	}
}
