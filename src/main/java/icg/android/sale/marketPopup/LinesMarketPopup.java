/*
 * Builds and updates the lines options of the market sale screen. setSaleOptions fills the popup
 * from the user's permissions, lite mode and the license, and needs MarketPopup.initialize to have
 * set the configuration and user. showLinesOptions builds the items lazily if none exist, enables
 * each one from what the selected lines hold, and shows the popup raised over its siblings. Items
 * the user lacks are never added, so the later calls that enable them have no effect.
 */
package icg.android.sale.marketPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.document.linesPopup.LinesPopup;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Options for the selected lines in the market sale screen. Item ids are the LinesPopup ids, so
 * SaleCommandHandler.handleLinesPopupOption serves both popups.
 */
public class LinesMarketPopup extends MarketPopup {

	public LinesMarketPopup(Context context) {
		super(context);
	}

	public LinesMarketPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinesMarketPopup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Rebuilds the item set from the user's permissions and the license; needs initialize first. */
	public void setSaleOptions(Document document) {
		// The list is cleared first so a second call does not duplicate items; with no
		// configuration or user the popup is left empty.
		clear();
		if (getConfiguration() == null || getUser() == null)
			return;

		boolean isLiteMode = getConfiguration().getLocalConfiguration().isLiteMode;
		// Items are added in this fixed order, which is also their order in the grid.
		List<MarketPopupItem> items = new ArrayList<>();

		if (getUser().hasPermission(44))
			items.add(new MarketPopupItem(LinesPopup.UNITS, MarketPopupColor.BLUE.getImageColor(), R.drawable.img_units_gray, MsgCloud.getMessage("Units")));
		if (getUser().hasPermission(46))
			items.add(new MarketPopupItem(LinesPopup.DISCOUNT, MarketPopupColor.BLUE.getImageColor(), R.drawable.img_discount_gray, MsgCloud.getMessage("Discount")));
		if (getUser().hasPermission(45))
			items.add(new MarketPopupItem(LinesPopup.PRICE, MarketPopupColor.GREEN.getImageColor(), R.drawable.img_price_gray, MsgCloud.getMessage("Price")));
		// Fixed price needs the same permission as price and is also left out in lite mode.
		if (getUser().hasPermission(45) && !isLiteMode)
			items.add(new MarketPopupItem(LinesPopup.FIX_PRICE, MarketPopupColor.GREEN.getImageColor(), R.drawable.img_edit_price_gray, MsgCloud.getMessage("ModifyImport")));
		if (getUser().hasPermission(40))
			items.add(new MarketPopupItem(LinesPopup.PRICELIST_SELECTION, MarketPopupColor.BLUE.getImageColor(), R.drawable.img_pricelist_gray, MsgCloud.getMessage("PriceList")));
		if (getUser().hasPermission(137) && !isLiteMode)
			items.add(new MarketPopupItem(LinesPopup.FREE_COMMENT, MarketPopupColor.MUSTARD.getImageColor(), R.drawable.img_comment_gray, MsgCloud.getMessage("Comment")));
		if (getUser().hasPermission(117) && !isLiteMode)
			items.add(new MarketPopupItem(LinesPopup.ASSIGN_SELLER, MarketPopupColor.VIOLET.getImageColor(), R.drawable.img_seller_gray, MsgCloud.getMessage("AssignSeller")));
		if (getUser().hasPermission(32) || getUser().hasPermission(260))
			items.add(new MarketPopupItem(LinesPopup.RETURN, MarketPopupColor.RED.getImageColor(), R.drawable.img_return_gray, MsgCloud.getMessage("ToReturn")));
		// Serial numbers need no permission, only a configuration that is not in lite mode.
		if (!isLiteMode)
			items.add(new MarketPopupItem(LinesPopup.SERIAL_NUMBERS, MarketPopupColor.VIOLET.getImageColor(), R.drawable.img_serial_num_gray, MsgCloud.getMessage("SerialNumbers")));
		if (getUser().hasPermission(75) && !isLiteMode)
			items.add(new MarketPopupItem(LinesPopup.SALES_BY_PRODUCT, MarketPopupColor.MUSTARD.getImageColor(), R.drawable.img_sales_by_product_gray, MsgCloud.getMessage("SalesByProduct")));
		if (getUser().hasPermission(119) && !getConfiguration().isSweden() && !isLiteMode)
			items.add(new MarketPopupItem(LinesPopup.CHANGE_DESCRIPTION, MarketPopupColor.MUSTARD.getImageColor(), R.drawable.img_pencil_gray, MsgCloud.getMessage("ChangeDescription")));
		if (getUser().hasPermission(67) && !isLiteMode)
			items.add(new MarketPopupItem(LinesPopup.SHOW_STOCK, MarketPopupColor.GREEN.getImageColor(), R.drawable.img_stock_gray, MsgCloud.getMessage("ShowStock")));
		// Warehouse depends on the license, not on the user.
		if (getConfiguration().isHospitalityLicense() || getConfiguration().isRetailLicense())
			items.add(new MarketPopupItem(LinesPopup.WAREHOUSE, MarketPopupColor.MUSTARD.getImageColor(), R.drawable.sm_warehouse, MsgCloud.getMessage("Warehouse")));
		if (getUser().hasPermission(33) || getUser().hasPermission(47))
			items.add(new MarketPopupItem(LinesPopup.DELETE, MarketPopupColor.RED.getImageColor(), R.drawable.img_delete_gray, MsgCloud.getMessage("Delete")));

		addItems(items);
	}

	/**
	 * Enables the items that apply to the selected lines of the document and shows the popup.
	 * Without selected lines the popup is hidden.
	 */
	public void showLinesOptions(Document document) {
		// A null document is treated like an empty selection.
		if (document == null || !document.getLines().isAnyLineSelected()) {
			hide();
			return;
		}
		// The items are built on first show only; later calls reuse them even if the user or
		// configuration has changed since.
		if (getItems().isEmpty())
			setSaleOptions(document);

		List<DocumentLine> selected = document.getLines().getSelectedLines();
		boolean isReturn = document.getLines().existsReturnInSelection();
		boolean isMenu = document.getLines().existsMenuInSelection();
		boolean isDeposit = document.getLines().existsProductDepositInSelection();
		// allNew stays true only if every selected line is new, while byWeight and withDiscount
		// become true if any line has the flag. Example: one new line and one saved line give
		// allNew false.
		boolean allNew = true;
		boolean byWeight = false;
		boolean withDiscount = false;
		for (DocumentLine line : selected) {
			allNew &= line.isNewLine;
			byWeight |= line.isProductByWeight;
			withDiscount |= line.isDiscountReason;
		}
		boolean single = selected.size() == 1;

		// Every item is reset first, so items not named below, such as price list and warehouse,
		// end up enabled and earlier states are cleared.
		for (MarketPopupItem item : getItems())
			item.isEnabled = true;

		setItemEnabled(LinesPopup.UNITS, !isReturn && !byWeight && !withDiscount && !isDeposit);
		setItemEnabled(LinesPopup.PRICE, !isReturn && !byWeight);
		setItemEnabled(LinesPopup.FIX_PRICE, !isReturn && !byWeight && !isMenu);
		setItemEnabled(LinesPopup.DISCOUNT, !isReturn && !isDeposit);
		setItemEnabled(LinesPopup.FREE_COMMENT, single && !isReturn && !isDeposit);
		setItemEnabled(LinesPopup.CHANGE_DESCRIPTION, single && !isMenu);
		setItemEnabled(LinesPopup.SHOW_STOCK, single && !isMenu);
		setItemEnabled(LinesPopup.SALES_BY_PRODUCT, single && !isMenu);
		setItemEnabled(LinesPopup.RETURN, !isReturn && (getUser().hasPermission(32) || getUser().hasPermission(260)));
		// Deleting only new lines accepts either permission, but once any selected line is not new
		// only 47 works. Example: a new line and a saved one selected, with only 33 granted, leave
		// Delete disabled.
		setItemEnabled(LinesPopup.DELETE, allNew ? (getUser().hasPermission(33) || getUser().hasPermission(47)) : getUser().hasPermission(47));

		boolean serials = false;
		// Serial numbers apply only to a single selected line that uses serial numbers or batches
		// and is not part of a menu selection.
		if (single) {
			DocumentLine line = selected.get(0);
			serials = !isMenu && (line.useSerialNumbers || line.useBatches);
		}
		setItemEnabled(LinesPopup.SERIAL_NUMBERS, serials);

		show(true);
	}
}
