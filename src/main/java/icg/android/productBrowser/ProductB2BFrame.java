/*
 * Lists, in one ProductSizeGrid under a ProductSizeGridHeader, every size of the products handed
 * to setProducts, using the b2b column view. setActivity must be called before use, because it
 * gives the grid the activity's sorter and licence flags and every touch handler calls back into
 * the activity. A touch on the central id column opens the activity's input for that size together
 * with the checked sizes. Row checks keep the header's select-all box in step. When the frame is
 * reached from the product grid's central id column, setProducts opens that input at once for the
 * first row.
 */
package icg.android.productBrowser;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.productBrowser.productGrid.ColumnsView;
import icg.android.productBrowser.productSizeGrid.OnProductSizeGridListener;
import icg.android.productBrowser.productSizeGrid.ProductSizeGrid;
import icg.android.productBrowser.productSizeGrid.ProductSizeGridHeader;
import icg.android.productBrowser.productSizeGrid.ProductSizeGridItem;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.util.ArrayList;
import java.util.List;

/**
 * The sizes of the products chosen in the grid with the id each one has in the central (B2B)
 * catalogue. Touching an id opens the numeric keyboard for it and for the other checked sizes.
 */
public class ProductB2BFrame extends RelativeLayoutForm implements OnProductSizeGridListener {

	private static final int LABEL_PRODUCT_NAME = 100;
	private static final int GRID_HEADER = 101;
	private static final int GRID = 102;
	/** The column of the product grid that leads here, the central id of the product's sizes. */
	private static final int PRODUCT_GRID_CENTRAL_SIZE_COLUMN = 1001;
	/**
	 * Column of the size grid holding the central id; only touches here open an input.
	 */
	private static final int CENTRAL_ID_COLUMN = 1300;

	private ProductBrowserActivity activity;
	private final ProductSizeGridHeader gridHeader;
	private final ProductSizeGrid grid;

	public ProductB2BFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

		addLabel(LABEL_PRODUCT_NAME, 30, 20, "", 950, FontType.BEBAS, 34, 0xFF70A965);

		gridHeader = new ProductSizeGridHeader(context, attrs);
		gridHeader.setSizeName(MsgCloud.getMessage("Format"));
		gridHeader.setOnProductSizeGridListener(this);
		addCustomView(GRID_HEADER, 10, 100, gridHeader);
		gridHeader.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(2), ScreenHelper.getScaled(37));
		gridHeader.setColumnsView(ColumnsView.b2b);

		// Screen width in the form's unscaled units, so the rule runs from 30 units in to 30 units
		// short of the right edge.
		int width = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale());
		addLine(0, 30, 135, width - 30, 135, 0xFF999999);

		grid = new ProductSizeGrid(context, attrs);
		grid.setOnProductSizeGridListener(this);
		addCustomView(GRID, 10, 146, grid);
		// The grid leaves 260 scaled pixels of the screen height uncovered.
		grid.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(20), ScreenHelper.screenHeight - ScreenHelper.getScaled(260));
		grid.setHeader(gridHeader);
		grid.setColumnsView(ColumnsView.b2b);
	}

	public void setActivity(ProductBrowserActivity activity) {
		this.activity = activity;
		grid.setSorter(activity.getSorter());
		// The flags are read only here, so the grid does not see a later licence change until
		// setActivity runs again.
		grid.isRetail = activity.getConfiguration().isRetailLicense();
		grid.isHairDresser = activity.getConfiguration().isHairDresserLicense();
	}

	public void setUseSizeTables(boolean useSizeTables) {
		gridHeader.setSizeName(MsgCloud.getMessage(useSizeTables ? "Size" : "Format"));
	}

	/**
	 * Shows the sizes of every product. Coming from the central id column of the product grid,
	 * the first size's id is opened for edition at once.
	 */
	public void setProducts(List<Product> products, int currentEditColumn) {
		List<ProductSize> sizes = new ArrayList<>();
		// Sizes are collected in product order; a null list gives an empty grid, and a product
		// with no sizes adds nothing.
		if (products != null) {
			for (Product product : products)
				sizes.addAll(product.getSizes());
		}

		// With several products the label shows the count: three products give "3 " followed by
		// the Products message.
		if (products == null || products.isEmpty())
			setLabelValue(LABEL_PRODUCT_NAME, "");
		else if (products.size() == 1)
			setLabelValue(LABEL_PRODUCT_NAME, products.get(0).getName());
		else
			setLabelValue(LABEL_PRODUCT_NAME, products.size() + " " + MsgCloud.getMessage("Products"));

		grid.setProductSizes(sizes);
		gridHeader.clear();

		if (currentEditColumn == PRODUCT_GRID_CENTRAL_SIZE_COLUMN && !sizes.isEmpty()) {
			// Takes the first row in the grid's own order, which may differ from the first size
			// collected, and falls back to that first collected size when the grid has no parts.
			ProductSize first = grid.getParts().isEmpty() ? sizes.get(0) : ((ProductSizeGridItem) grid.getParts().get(0)).getProductSize();
			List<ProductSize> selected = new ArrayList<>();
			selected.add(first);
			// The cell is marked in edition before the input opens, and the input gets only this
			// one size rather than the checked rows.
			grid.setCellInEdition(first, CENTRAL_ID_COLUMN);
			activity.showCentralProductSizeIdInput(first, selected);
		}
	}

	public void unselectEditions() {
		grid.unSelectEditions();
	}

	public void editNextRecord(ProductSize size, int column) {
		// A null size leaves the edition where it is.
		if (size != null)
			grid.editNextRecord(size, column);
	}

	public void refreshGrid() {
		grid.refresh();
	}

	@Override
	public void onAllRowSelect(boolean isSelected) {
		// Open popups close before the selection changes.
		activity.hidePopups();
		grid.setAllRowSelection(isSelected);
	}

	@Override
	public void onProductSizeGridCellSelected(ProductSize size, int column, boolean rowSelected) {
		if (column != CENTRAL_ID_COLUMN)
			return;
		// The activity's current edition is checked before a new input opens for another cell.
		activity.checkCurrentEdition();
		List<ProductSize> sizes = grid.getSelectedSizes();
		// The touched size joins the checked ones if it is missing: with A and B checked, touching
		// C opens the input for C with A, B and C, while touching A gives A and B.
		if (!sizes.contains(size))
			sizes.add(size);
		activity.showCentralProductSizeIdInput(size, sizes);
	}

	@Override
	public void onProductSizeGridCheckChanged(ProductSize size, int column, boolean checked) {
		// A check change only redraws the grid.
		grid.refresh();
	}

	@Override
	public void onProductSizeGridRowSelectionChanged(ProductSize size, boolean selected) {
		activity.hidePopups();
		grid.unSelectEditions();
		// The header box shows checked when every row is checked, unchecked when none is, and a
		// third state otherwise.
		if (grid.areAllRowsSelected())
			gridHeader.setRowSelectionChecked();
		else if (grid.areNoneRowsSelected())
			gridHeader.setRowSelectionUnchecked();
		else
			gridHeader.setRowSelectionUnknown();
	}
}
