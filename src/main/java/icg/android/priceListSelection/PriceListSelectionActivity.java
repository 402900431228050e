/*
 * The base screen drives this class: onCreate adds the New item, loadRecords fills the list in the
 * background, getRecordText gives each row its caption and putResult fills the returned intent. In
 * configuration mode a touch opens the editor instead of returning the list, and any return from
 * the editor reloads the list.
 */
package icg.android.priceListSelection;

import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.database.services.product.DaoPrices;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.priceListEditor.PriceListEditorActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.PriceList;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the price lists of the database. A touched price list returns "priceListId" and
 * "priceListName"; in configuration mode it opens the price list editor. Extras:
 * isFilteredByDates (only the lists valid today), isNewButtonVisible (a New button opens the
 * editor on a new list; shown unless false).
 */
@AndroidEntryPoint
public class PriceListSelectionActivity extends Hilt_PriceListSelectionActivity {

	private static final int EDIT_PRICE_LIST = 1;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default is true, so a caller that omits the extra still gets the New button.
		if (extras.getBoolean("isNewButtonVisible", true))
			listView.getMainMenu().addItemRight(MainMenu.NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_new));
	}

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("PriceLists");
	}

	@Override
	protected void loadRecords() {
		loadInBackground(() -> {
			List<PriceList> priceLists = new DaoPrices().getAllPriceList();
			// Without the date filter, the lists are returned as read from the database. With it,
			// only those whose isValid answers true are kept.
			if (!extras.getBoolean("isFilteredByDates", false))
				return priceLists;
			List<PriceList> valid = new ArrayList<>();
			for (PriceList priceList : priceLists) {
				if (priceList.isValid())
					valid.add(priceList);
			}
			return valid;
		});
	}

	@Override
	protected String getRecordText(PriceList priceList) {
		return priceList.getName();
	}

	@Override
	protected void putResult(Intent data, PriceList priceList) {
		data.putExtra("priceListId", priceList.priceListId);
		data.putExtra("priceListName", priceList.getName());
	}

	@Override
	protected boolean isRecordSelectable() {
		return true;
	}

	@Override
	protected void onRecordSelected(PriceList priceList) {
		// isConfiguration comes from the base screen. Outside configuration the base handling
		// runs, which returns the id and name through putResult.
		if (isConfiguration)
			openEditor(priceList.priceListId);
		else
			super.onRecordSelected(priceList);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// Any other option, including the base menu's own items, goes to the base screen.
		if (option == MainMenu.NEW)
			openEditor(-1);
		else
			super.onMenuSelected(sender, option);
	}

	/** -1 opens the editor on a new price list. */
	private void openEditor(int priceListId) {
		Intent intent = new Intent(this, PriceListEditorActivity.class);
		// Leaving out the extra is what makes the editor start a new list, which is why -1 is
		// never passed on.
		if (priceListId != -1)
			intent.putExtra("priceListId", priceListId);
		startActivityForResult(intent, EDIT_PRICE_LIST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so a saved or a cancelled edit both reload the list. A new or
		// renamed list then shows at once.
		if (requestCode == EDIT_PRICE_LIST)
			loadRecords();
	}
}
