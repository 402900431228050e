/*
 * Shows each barcode as a BarCodeGridRow in a scrollable viewer and passes cell and row-selection
 * touches to one OnBarCodeGridListener, together with the row's BarCode. Rows hold the BarCode
 * objects themselves, so after those change, refresh redraws the rows with the new values.
 */
package icg.android.productBrowser.barCodeGrid;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.tpv.entities.product.BarCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The barcodes of a size. Barcodes without a code are left out: they are the ones deleted and
 * waiting to be saved.
 */
public class BarCodeGrid extends CustomViewer {

	private OnBarCodeGridListener listener;

	public BarCodeGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBarCodeGridListener(OnBarCodeGridListener listener) {
		this.listener = listener;
	}

	public void setBarCodes(List<BarCode> barCodes) {
		// Old rows go before the null check, so a null list leaves the grid empty.
		clear();
		if (barCodes == null)
			return;
		for (BarCode barCode : barCodes) {
			if (barCode.getBarCode() == null)
				continue;
			BarCodeGridRow row = new BarCodeGridRow(getContext());
			row.setBarCode(barCode);
			// Each row is 40 scaled pixels high, enough for the 34-pixel cells placed 5 pixels
			// down.
			addViewerPart(row, ScreenHelper.getScaled(40));
		}
	}

	public void refresh() {
		for (CustomViewerPart part : parts)
			part.invalidate();
	}

	public List<BarCode> getSelectedBarCodes() {
		List<BarCode> selected = new ArrayList<>();
		for (CustomViewerPart part : parts) {
			if (part.isRowSelected())
				selected.add(((BarCodeGridRow) part).getBarCode());
		}
		return selected;
	}

	public void unSelectEditions() {
		unSelectAll();
	}

	@Override
	protected void onEditionSelected(CustomViewerPart part, int columnId, boolean isSelected) {
		super.onEditionSelected(part, columnId, isSelected);
		// Only a newly selected cell is reported; unselecting one is not.
		if (isSelected && listener != null)
			listener.onBarCodeCellSelected(((BarCodeGridRow) part).getBarCode(), columnId);
	}

	@Override
	protected void rowSelectionChanged(CustomViewerPart part, boolean isSelected) {
		super.rowSelectionChanged(part, isSelected);
		// Both ticking and unticking a row reach the listener.
		if (listener != null)
			listener.onBarCodeRowSelectionChanged(((BarCodeGridRow) part).getBarCode(), isSelected);
	}
}
