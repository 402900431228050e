/*
 * Lays out a form with the product and size names, a combo holding the size's own barcode, a
 * BarCodeGrid of its other codes, and New and Delete buttons. setProductSize fills every control
 * from one ProductSize, and refreshGrid later reloads the grid from that same object after edits.
 * Touches on the combo, the grid cells, the row checks and the buttons become the abstract on...
 * calls, so the subclass decides what each one opens. Delete is visible only while at least one
 * grid row is checked.
 */
package icg.android.productBrowser;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.productBrowser.barCodeGrid.BarCodeGrid;
import icg.android.productBrowser.barCodeGrid.BarCodeGridRow;
import icg.android.productBrowser.barCodeGrid.OnBarCodeGridListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.ProductSize;

import java.util.List;

/**
 * The barcodes of one size of a product: its own barcode, which tickets and labels print, and the
 * other codes that also find it, each with the units a scan sells. The screens that show it
 * (product browser, formats editor, product card) open their inputs in the on... methods.
 */
public abstract class BarCodesFrameBase extends RelativeLayoutForm implements OnBarCodeGridListener {

	/**
	 * Control ids inside this form; they only need to differ from one another.
	 */
	private static final int LABEL_PRODUCT_NAME = 1;
	private static final int LABEL_SIZE_NAME = 2;
	private static final int LABEL_PRODUCT_BARCODE = 3;
	private static final int COMBO_PRODUCT_BARCODE = 4;
	private static final int LABEL_OTHER_BARCODES = 5;
	private static final int LABEL_CODE = 6;
	private static final int LABEL_UNITS = 7;
	private static final int GRID = 8;
	private static final int BUTTON_NEW = 10;
	private static final int BUTTON_DELETE = 11;

	protected final BarCodeGrid grid;
	/**
	 * The size on show, or null; comboClick and refreshGrid read it, so it is set only through
	 * setProductSize.
	 */
	protected ProductSize productSize;

	public BarCodesFrameBase(Context context, AttributeSet attrs) {
		super(context, attrs);

		addLabel(LABEL_PRODUCT_NAME, 30, 20, "", 700, FontType.BEBAS, 34, 0xFF70A965);
		addLabel(LABEL_SIZE_NAME, 30, 60, "", 700, FontType.SEGOE, 22, 0xFF555555);

		addLabel(LABEL_PRODUCT_BARCODE, 30, 110, MsgCloud.getMessage("ProductBarcode"), 400, FontType.SEGOE, 20, 0xFF888888);
		addComboBox(COMBO_PRODUCT_BARCODE, 30, 140, 400, false, false);

		addLabel(LABEL_OTHER_BARCODES, 30, 210, MsgCloud.getMessage("OtherBarcodes"), 400, FontType.BEBAS, 26, 0xFF555555);
		// Converts pixel widths of the grid row back into the form's unscaled units so the header
		// sits over the code column; with a scale of 2 and an 80 px selector, (80 + 40) / 2 = 60.
		int codeX = (int) ((BarCodeGridRow.SELECTOR_WIDTH + ScreenHelper.getScaled(20)) / ScreenHelper.getScale());
		addLabel(LABEL_CODE, codeX, 250, MsgCloud.getMessage("Barcode"), 300, FontType.SEGOE, 20, 0xFF888888);
		// Same conversion for the units header, which goes after the code column plus 30 scaled
		// pixels.
		int unitsX = (int) ((BarCodeGridRow.SELECTOR_WIDTH + BarCodeGridRow.CODE_WIDTH + ScreenHelper.getScaled(30)) / ScreenHelper.getScale());
		addLabel(LABEL_UNITS, unitsX, 250, MsgCloud.getMessage("Units"), 150, FontType.SEGOE, 20, 0xFF888888);
		addLine(0, 30, 280, 700, 280, 0xFF999999);

		grid = new BarCodeGrid(context, attrs);
		grid.setOnBarCodeGridListener(this);
		addCustomView(GRID, 10, 285, grid);
		int screenHeight = (int) (ScreenHelper.screenHeight / ScreenHelper.getScale());
		// The grid runs from y 285 to 150 units above the bottom, but is never less than 100 units
		// tall; on a screen 800 units high it gets 800 - 285 - 150 = 365.
		grid.setSize(ScreenHelper.getScaled(700), ScreenHelper.getScaled(Math.max(100, screenHeight - 285 - 150)));

		// The buttons sit 140 units above the bottom, just under where the grid ends.
		addFlatButton(BUTTON_NEW, 30, screenHeight - 140, 200, 45, MsgCloud.getMessage("NewBarcode")).setSetupMarkedStyle();
		addFlatButton(BUTTON_DELETE, 250, screenHeight - 140, 200, 45, MsgCloud.getMessage("Delete")).setRedStyle();
		// Stays hidden until a row is checked, see onBarCodeRowSelectionChanged.
		setControlVisibility(BUTTON_DELETE, false);
	}

	public void setProductSize(ProductSize productSize, String productName) {
		this.productSize = productSize;
		setLabelValue(LABEL_PRODUCT_NAME, productName == null ? "" : productName);
		// A null size empties every control, and comboClick then reports an empty code.
		if (productSize == null) {
			setLabelValue(LABEL_SIZE_NAME, "");
			setComboBoxValue(COMBO_PRODUCT_BARCODE, "");
			grid.setBarCodes(null);
		} else {
			setLabelValue(LABEL_SIZE_NAME, productSize.getName());
			setComboBoxValue(COMBO_PRODUCT_BARCODE, productSize.productBarCode == null ? "" : productSize.productBarCode);
			grid.setBarCodes(productSize.getBarCodes());
		}
		// A new list was just loaded, so Delete starts hidden again.
		setControlVisibility(BUTTON_DELETE, false);
	}

	public void setProductBarcode(String productBarCode) {
		// Only the combo text changes; productSize.productBarCode is left as it is, and comboClick
		// keeps reporting that field.
		setComboBoxValue(COMBO_PRODUCT_BARCODE, productBarCode == null ? "" : productBarCode);
	}

	/** Shows the barcodes of the size again, for a change in the codes or units. */
	public void refreshGrid() {
		// With no size set the grid is left alone, but Delete is still hidden.
		if (productSize != null)
			grid.setBarCodes(productSize.getBarCodes());
		setControlVisibility(BUTTON_DELETE, false);
	}

	public List<BarCode> getSelectedBarCodes() {
		return grid.getSelectedBarCodes();
	}

	@Override
	protected void comboClick(int comboId, int selectedIndex) {
		// Hands over the size's stored code rather than the combo's text, and an empty string when
		// no size is set.
		if (comboId == COMBO_PRODUCT_BARCODE)
			onProductBarCodeSelected(productSize == null ? "" : productSize.productBarCode);
	}

	@Override
	protected void buttonClick(int buttonId) {
		switch (buttonId) {
			case BUTTON_NEW:
				// Leaves no cell marked in edition before the new-code input opens.
				grid.unSelectEditions();
				onNewBarCode();
				break;
			case BUTTON_DELETE:
				List<BarCode> selected = grid.getSelectedBarCodes();
				// Delete is hidden before the handler runs; with no row checked no event is raised
				// at all.
				setControlVisibility(BUTTON_DELETE, false);
				if (!selected.isEmpty())
					onDeleteBarCodes(selected);
				break;
		}
	}

	@Override
	public void onBarCodeCellSelected(BarCode barCode, int column) {
		// Only the code and units columns raise events; a touch in any other column is ignored.
		if (column == BarCodeGridRow.CODE)
			onBarCodeSelected(barCode);
		else if (column == BarCodeGridRow.UNITS)
			onBarCodeUnitsSelected(barCode, grid.getSelectedBarCodes());
	}

	@Override
	public void onBarCodeRowSelectionChanged(BarCode barCode, boolean isSelected) {
		// Checking or unchecking a row ends any cell edition, and Delete shows exactly while one
		// or more rows are checked; both arguments go unused.
		grid.unSelectEditions();
		setControlVisibility(BUTTON_DELETE, !grid.getSelectedBarCodes().isEmpty());
	}

	/** The product barcode was touched; productBarCode may be null. */
	protected abstract void onProductBarCodeSelected(String productBarCode);

	protected abstract void onBarCodeSelected(BarCode barCode);

	/** The units of the barcode were touched; selected holds the rows checked at the time. */
	protected abstract void onBarCodeUnitsSelected(BarCode barCode, List<BarCode> selected);

	protected abstract void onNewBarCode();

	protected abstract void onDeleteBarCodes(List<BarCode> barCodes);
}
