/*
 * Shows one of the document's three warehouses, chosen by kind, and maps touches to that kind's
 * commands. kind starts as origin, and each setter switches to its own kind only when passed true.
 * The delete button is drawn and can be touched only with showButtons set, a warehouse id above
 * zero and a kind other than origin. The id and name are read from the header each time they are
 * needed.
 */
package icg.android.document.totalToolbar;

import android.content.Context;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.document.Document;

/**
 * A warehouse of the document: where the stock comes from (the default), passes through or goes
 * to. Touching it sends the region's command; the transit and destination warehouses have a delete
 * button that sends the matching delete command.
 */
public class TTWarehouseRegion extends TTRegion {

	public boolean showButtons = true;

	private enum Kind { origin, transit, destination }

	private Kind kind = Kind.origin;
	private Document document;
	private int maxChars = 22;
	private final TTButton deleteButton;

	public TTWarehouseRegion(Context context) {
		super();
		// The button's id is the target-delete command, but onButtonClick picks the command from
		// kind and ignores the id.
		deleteButton = addRegionButton(TotalToolbar.BUTTON_TARGET_WAREHOUSE_DELETE, ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_small_delete), "");
	}

	public void setMaxChars(int maxChars) {
		this.maxChars = maxChars;
	}

	public void setOriginWarehouse(boolean isOrigin) {
		// Passing false changes nothing, so among these setters the last one passed true decides
		// the kind.
		if (isOrigin)
			kind = Kind.origin;
	}

	public void setTransitWarehouse(boolean isTransit) {
		if (isTransit)
			kind = Kind.transit;
	}

	public void setDestinationWarehouse(boolean isDestination) {
		if (isDestination)
			kind = Kind.destination;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	private int getWarehouseId() {
		if (document == null)
			return 0;
		switch (kind) {
			case origin:
				return document.getHeader().wareHouseId;
			case transit:
				return document.getHeader().transferWarehouseId;
			default:
				// The default branch serves the destination kind.
				return document.getHeader().destinationWarehouseId;
		}
	}

	private String getWarehouseName() {
		if (document == null)
			return "";
		String name;
		switch (kind) {
			case origin:
				name = document.getHeader().getWareHouseName();
				break;
			case transit:
				name = document.getHeader().transferWarehouseName;
				break;
			default:
				name = document.getHeader().destinationWarehouseName;
				break;
		}
		if (name == null)
			return "";
		// Example with maxChars 22: a 30-character name keeps its first 22 characters followed by
		// "..".
		return name.length() > maxChars ? name.substring(0, maxChars) + ".." : name;
	}

	@Override
	protected void layoutButtons() {
		placeTopRight(deleteButton);
	}

	@Override
	protected boolean areButtonsShown() {
		// The origin warehouse never shows a delete button, and an id of 0 means no warehouse is
		// set.
		return showButtons && getWarehouseId() > 0 && kind != Kind.origin;
	}

	@Override
	protected void onButtonClick(TTButton button) {
		if (parent != null)
			parent.sendToolbarCommand(kind == Kind.transit ? TotalToolbar.BUTTON_TRANSFER_WAREHOUSE_DELETE : TotalToolbar.BUTTON_TARGET_WAREHOUSE_DELETE);
	}

	@Override
	protected void onRegionClick() {
		if (parent == null)
			return;
		switch (kind) {
			case origin:
				parent.sendToolbarCommand(TotalToolbar.BUTTON_ORIGIN_WAREHOUSE);
				break;
			case transit:
				parent.sendToolbarCommand(TotalToolbar.BUTTON_TRANSFER_WAREHOUSE);
				break;
			default:
				parent.sendToolbarCommand(TotalToolbar.BUTTON_TARGET_WAREHOUSE);
				break;
		}
	}

	@Override
	protected void drawContent(Canvas canvas) {
		// Stops 60 scaled px short of the right edge to leave room for the delete button.
		drawValue(canvas, getWarehouseName(), bounds.left + padding, bounds.right - ScreenHelper.getScaled(60), bounds.top + titleHeight + ScreenHelper.getScaled(30), ScreenHelper.getScaled(24), 0xFF444444);
	}
}
