/*
 * Keeps its own copy of the products and rebuilds one row per product whenever the list or the
 * columns view changes, giving each row the settings gathered by the setters. The header is linked
 * both ways: the grid gives it the listener, configuration and dynamic provider whenever they are
 * set, and after selection changes updateHeaderSelection sets its check box to checked, unchecked
 * or unknown. Sideways scrolling goes through the header, which clamps the offset; the grid stores
 * the result and applies it to every row, including rows added later.
 */
package icg.android.productBrowser.productGrid;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerEdition;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.dynamic.OnDynamicFieldEditListener;
import icg.android.external.module.taxFree.TaxFreeCategoryResult;
import icg.tpv.entities.chargeDiscount.ChargeDiscount;
import icg.tpv.entities.product.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of a family, one ProductGridRow each, in the columns of the current view. The
 * columns right of the name scroll sideways together with the header. Touches on the rows reach
 * the OnProductGridListener with the row's product; the header's check box and each row's
 * selector keep the row selection.
 */
public class ProductGrid extends CustomViewer {

	/**
	 * Copies of the lists given to the setters, so adding a product does not alter the caller's
	 * list.
	 */
	private final List<Product> products = new ArrayList<>();
	private final List<TaxFreeCategoryResult> taxFreeCategoriesAPI = new ArrayList<>();
	private final List<ChargeDiscount> chargeDiscounts = new ArrayList<>();

	private OnProductGridListener listener;
	private ProductGridHeader header;
	private IConfiguration configuration;
	private DynamicProvider dynamicProvider;
	private OnDynamicFieldEditListener dynamicFieldEditListener;
	/**
	 * addRow reads the settings below, so a change takes effect only on rows built afterwards;
	 * setColumnsView and setProductList rebuild every row.
	 */
	private ColumnsView currentView = ColumnsView.description_price;
	private String decimalFormat = "0.00##";
	private boolean allowERPButton = false;
	private boolean isManagingTaxFree = false;
	/**
	 * The sideways offset last returned by the header, applied to every row.
	 */
	private int scroll = 0;
	private int rowHeight;

	public ProductGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		rowHeight = ScreenHelper.getScaled(44);
	}

	public void setOnProductGridListener(OnProductGridListener listener) {
		this.listener = listener;
		if (header != null)
			header.setOnProductGridListener(listener);
	}

	public void setHeader(ProductGridHeader header) {
		// Setters can be called in either order: the header gets the listener here and, if already
		// set, the configuration.
		this.header = header;
		header.setGrid(this);
		header.setOnProductGridListener(listener);
		if (configuration != null)
			header.setConfiguration(configuration);
	}

	public void setOrientationMode() {
		// Rows already built keep their height until the rows are rebuilt.
		rowHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 44 : 80);
		if (header != null)
			header.setOrientationMode();
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
		if (header != null)
			header.setConfiguration(configuration);
	}

	public void setDecimalFormat(String decimalFormat) {
		this.decimalFormat = decimalFormat;
	}

	public void setDynamicProvider(DynamicProvider dynamicProvider, OnDynamicFieldEditListener dynamicFieldEditListener) {
		this.dynamicProvider = dynamicProvider;
		this.dynamicFieldEditListener = dynamicFieldEditListener;
		if (header != null)
			header.setDynamicProvider(dynamicProvider);
	}

	public void setAllowERPButton(boolean allowERPButton) {
		this.allowERPButton = allowERPButton;
	}

	public void setManagingTaxFree(boolean isManagingTaxFree) {
		this.isManagingTaxFree = isManagingTaxFree;
	}

	public void setTaxFreeCategoriesAPI(List<TaxFreeCategoryResult> categories) {
		taxFreeCategoriesAPI.clear();
		if (categories != null)
			taxFreeCategoriesAPI.addAll(categories);
	}

	public List<TaxFreeCategoryResult> getTaxFreeCategoriesAPI() {
		return taxFreeCategoriesAPI;
	}

	public void setChargeDiscountList(List<ChargeDiscount> chargeDiscountList) {
		chargeDiscounts.clear();
		if (chargeDiscountList != null)
			chargeDiscounts.addAll(chargeDiscountList);
	}

	/**
	 * Changes the columns of the header and of every row; the sideways scroll starts again.
	 */
	public void setColumnsView(ColumnsView columnsView) {
		currentView = columnsView;
		scroll = 0;
		if (header != null) {
			header.setColumnsView(columnsView);
			// With a limit of 0 the header's offset is clamped back to the start.
			header.scrollRow(0, 0);
		}
		rebuildRows();
	}

	public ColumnsView getColumnsView() {
		return currentView;
	}

	public void setProductList(List<Product> productList) {
		products.clear();
		if (productList != null)
			products.addAll(productList);
		// Every row is built new, so the previous row selection is lost.
		rebuildRows();
		if (header != null)
			header.clear();
	}

	/**
	 * A product just created goes at the end, scrolled into view, with its name ready to edit.
	 */
	public void addNewProduct(Product product) {
		products.add(product);
		ProductGridRow row = addRow(product);
		updateHeaderSelection();
		// Posted so the scroll runs after the new row is laid out and its bottom is known.
		post(() -> scrollTo(0, row.getBottom()));
		CustomViewerEdition name = row.getEditionById(100);
		if (name != null)
			selectEdition(row, name);
	}

	private void rebuildRows() {
		clear();
		for (Product product : products)
			addRow(product);
	}

	private ProductGridRow addRow(Product product) {
		ProductGridRow row = new ProductGridRow(getContext());
		// The row makes its selector ticked; it starts unticked, so a value typed on a row goes
		// to that row's product alone until the user ticks rows.
		row.setRowSelected(false);
		row.setGrid(this);
		row.setProduct(product);
		row.setDecimalFormat(decimalFormat);
		row.setManagingTaxFree(isManagingTaxFree);
		row.setAllowERPButton(allowERPButton);
		if (dynamicProvider != null)
			row.setDynamicProvider(dynamicProvider, dynamicFieldEditListener);
		row.setOrientationMode();
		// Without a configuration the row gets no columns view, so setConfiguration must come
		// before the products.
		if (configuration != null)
			row.setColumnsView(currentView, configuration.getShopConfiguration().shopKitchenSituations,
					!configuration.isHairDresserLicense() && !configuration.isHioScaleLicense(),
					configuration.getPos().isModuleActive(2), !configuration.isHairDresserLicense(),
					configuration.getCountryIsoCode(), configuration, chargeDiscounts);
		addViewerPart(row, rowHeight);
		// A row added after a sideways scroll is moved to the same offset as the others.
		if (scroll != 0)
			row.scrollRow(scroll);
		return row;
	}

	/**
	 * Matches by productId; the first row found wins.
	 */
	private ProductGridRow getRow(int productId) {
		for (CustomViewerPart part : parts) {
			ProductGridRow row = (ProductGridRow) part;
			if (row.getProduct() != null && row.getProduct().productId == productId)
				return row;
		}
		return null;
	}

	public void refresh() {
		for (CustomViewerPart part : parts)
			part.invalidate();
	}

	public void refreshProduct(Product product) {
		if (product == null)
			return;
		ProductGridRow row = getRow(product.productId);
		if (row != null) {
			row.setProduct(product);
			row.invalidate();
		}
	}

	//region Selection

	public List<Product> getSelectedProducts() {
		List<Product> selected = new ArrayList<>();
		for (CustomViewerPart part : parts) {
			if (part.isRowSelected())
				selected.add(((ProductGridRow) part).getProduct());
		}
		return selected;
	}

	public boolean areAllRowsSelected() {
		// An empty grid is never all selected but is none selected, so its header shows unchecked.
		if (parts.isEmpty())
			return false;
		for (CustomViewerPart part : parts) {
			if (!part.isRowSelected())
				return false;
		}
		return true;
	}

	public boolean areNoneRowsSelected() {
		for (CustomViewerPart part : parts) {
			if (part.isRowSelected())
				return false;
		}
		return true;
	}

	/**
	 * Ticks or unticks each row, then updates the header once.
	 */
	public void changeAllRowsSelection(boolean selected) {
		for (CustomViewerPart part : parts)
			part.setRowSelected(selected);
		updateHeaderSelection();
	}

	public void selectRows(List<Product> selectedProducts) {
		for (CustomViewerPart part : parts) {
			Product product = ((ProductGridRow) part).getProduct();
			boolean selected = false;
			for (Product selectedProduct : selectedProducts) {
				// Matching is by productId rather than by object, so products loaded anew still
				// select their rows; each row costs a pass over the list.
				if (product != null && selectedProduct.productId == product.productId) {
					selected = true;
					break;
				}
			}
			part.setRowSelected(selected);
		}
		updateHeaderSelection();
	}

	public void unSelectProduct(int productId) {
		ProductGridRow row = getRow(productId);
		if (row != null)
			row.setRowSelected(false);
		// The header is updated even when the product has no row.
		updateHeaderSelection();
	}

	/**
	 * Scrolls to the product and selects its row alone; false when it is not in the grid.
	 */
	public boolean localizeAndSelectProduct(int productId) {
		ProductGridRow row = getRow(productId);
		if (row == null)
			return false;
		for (CustomViewerPart part : parts)
			part.setRowSelected(part == row);
		updateHeaderSelection();
		// Posted so the row's top is read after layout.
		post(() -> scrollTo(0, row.getTop()));
		return true;
	}

	public void unSelectEditions() {
		unSelectAll();
	}

	/**
	 * Moves the edition to the same column of the next row, when there is one.
	 */
	public void editNextRecord(Product product, int columnId) {
		// Stops one short of the end because the last row has no next row; products are matched by
		// reference.
		for (int i = 0; i < parts.size() - 1; i++) {
			ProductGridRow row = (ProductGridRow) parts.get(i);
			if (row.getProduct() == product) {
				ProductGridRow next = (ProductGridRow) parts.get(i + 1);
				CustomViewerEdition edition = next.getEditionById(columnId);
				if (edition != null) {
					selectEdition(next, edition);
					// Scrolls just enough to bring the next row's bottom to the foot of the view,
					// never below 0.
					post(() -> scrollTo(0, Math.max(0, next.getBottom() - getHeight())));
				}
				// If the next row has no such column, this returns without selecting or
				// unselecting anything.
				return;
			}
		}
		// Reached when the product is on the last row or not in the grid: every edition is
		// unselected.
		unSelectAll();
	}

	private void updateHeaderSelection() {
		if (header == null)
			return;
		if (areAllRowsSelected())
			header.setRowSelectionChecked();
		else if (areNoneRowsSelected())
			header.setRowSelectionUnchecked();
		else
			header.setRowSelectionUnknown();
	}
	//endregion

	/**
	 * Scrolls the header and every row sideways by the increment, within the columns' width;
	 * false when they were already at the limit.
	 */
	public boolean scrollRows(int incrementX) {
		if (parts.isEmpty() || header == null)
			return false;
		// The first row's limit is used for all rows, which share the current view.
		int maxScroll = Math.min(0, ((ProductGridRow) parts.get(0)).getMaxScroll());
		int newScroll = header.scrollRow(incrementX, maxScroll);
		// An unchanged offset means the limit was reached, so the rows are left alone and the
		// caller gets false.
		if (newScroll == scroll)
			return false;
		scroll = newScroll;
		for (CustomViewerPart part : parts)
			((ProductGridRow) part).scrollRow(scroll);
		return true;
	}

	//region Row events

	@Override
	protected void onEditionSelected(CustomViewerPart part, int columnId, boolean isSelected) {
		super.onEditionSelected(part, columnId, isSelected);
		if (isSelected && listener != null)
			listener.onProductGridCellSelected(((ProductGridRow) part).getProduct(), columnId, part.isRowSelected());
	}

	@Override
	protected void onButtonClick(CustomViewerPart part, int columnId) {
		super.onButtonClick(part, columnId);
		if (listener != null)
			listener.onProductGridButtonClick(((ProductGridRow) part).getProduct(), columnId);
	}

	@Override
	protected void onCheckBoxChanged(CustomViewerPart part, int columnId, boolean isChecked) {
		super.onCheckBoxChanged(part, columnId, isChecked);
		if (listener != null)
			listener.onProductGridCheckChanged(((ProductGridRow) part).getProduct(), columnId, isChecked);
	}

	@Override
	protected void rowSelectionChanged(CustomViewerPart part, boolean isSelected) {
		super.rowSelectionChanged(part, isSelected);
		// The header is updated first, so the listener already sees the new check box state.
		updateHeaderSelection();
		if (listener != null)
			listener.onProductGridRowSelectionChanged(((ProductGridRow) part).getProduct(), isSelected);
	}
	//endregion
}
