package icg.android.cashCountList;

import icg.android.cashTransactionList.ListLayoutHelper;
import icg.android.cashcount.cashCountViewer.CashCountViewer;
import icg.android.controls.ScreenHelper;

import android.view.View;

/** The list of cash counts, laid out as the cash lists are, with the report of the selected count in the middle. */
public class LayoutHelperCashCountList extends ListLayoutHelper {

	public void setFilterPanel(CashCountFilterPanel filterPanel) {
		setFiltersPanel(filterPanel);
	}

	public void setNumberFilterPanel(NumberFilterPanel numberFilterPanel) {
		setNumberPanel(numberFilterPanel);
	}

	public void setCashCountViewer(CashCountViewer viewer) {
		if (ScreenHelper.isHorizontal)
			place(viewer, getListWidth(), getMenuHeight(), ScreenHelper.getScaled(VIEWER_WIDTH), ScreenHelper.screenHeight - getMenuHeight());
		else {
			place(viewer, 0, getMenuHeight(), ScreenHelper.screenWidth, ScreenHelper.screenHeight - getMenuHeight());
			viewer.setVisibility(View.INVISIBLE);
		}
	}

	public void setOptionsPopup(CashCountListOptionsPopup optionsPopup) {
		optionsPopup.setMargins(getListWidth() - ScreenHelper.getScaled(40), getMenuHeight() + ScreenHelper.getScaled(PAGER_HEIGHT));
	}
}
