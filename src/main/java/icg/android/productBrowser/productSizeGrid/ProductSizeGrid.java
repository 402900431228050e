package icg.android.productBrowser.productSizeGrid;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewDragDropListener;
import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerEdition;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.database.models.productSize.ProductSizeSorter;
import icg.android.productBrowser.productGrid.ColumnsView;
import icg.tpv.entities.product.ProductSize;

import java.util.ArrayList;
import java.util.List;

/**
 * The sizes (or formats) of a product, one ProductSizeGridItem each, in the order of the sorter.
 * The columns right of the size name scroll sideways together with the header. When drag and drop
 * is allowed, a row dragged to the right can be dropped at another position, which renumbers the
 * sizes' positions.
 */
public class ProductSizeGrid extends CustomViewer implements CustomViewDragDropListener {

	private final List<ProductSize> sizes = new ArrayList<>();

	private OnProductSizeGridListener listener;
	private ProductSizeGridHeader header;
	private ProductSizeSorter sorter;
	private ColumnsView currentView = ColumnsView.sizes;
	private boolean allowDragDropLines = false;
	private boolean verticalMode = false;
	private int scroll = 0;
	private int rowHeight;

	public boolean isRetail = false;
	public boolean isHairDresser = false;
	public boolean isSoldByWeight = false;
	public boolean isBilledByTime = false;

	public ProductSizeGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		rowHeight = ScreenHelper.getScaled(40);
	}

	public void setOnProductSizeGridListener(OnProductSizeGridListener listener) {
		this.listener = listener;
	}

	public void setHeader(ProductSizeGridHeader header) {
		this.header = header;
	}

	public void setSorter(ProductSizeSorter sorter) {
		this.sorter = sorter;
	}

	public void setAllowDragDropLines(boolean allow) {
		this.allowDragDropLines = allow;
		for (CustomViewerPart part : parts)
			part.setParentAllowsDragDrop(allow);
	}

	/** Bigger text and rows for portrait screens; call it before loading the sizes. */
	public void setVerticalMode() {
		verticalMode = true;
		rowHeight = ScreenHelper.getScaled(50);
	}

	/** Changes the columns of every row; the sideways scroll starts again. */
	public void setColumnsView(ColumnsView columnsView) {
		currentView = columnsView;
		scroll = 0;
		if (header != null)
			header.scrollRow(0, 0);
		rebuildRows();
	}

	public void setProductSizes(List<ProductSize> productSizes) {
		sizes.clear();
		if (productSizes != null)
			sizes.addAll(productSizes);
		if (sorter != null)
			sorter.sort(sizes);
		rebuildRows();
	}

	public void refresh() {
		for (CustomViewerPart part : parts)
			part.invalidate();
	}

	private void rebuildRows() {
		scroll = 0;
		if (header != null)
			header.scrollRow(0, 0);
		clear();
		for (ProductSize size : sizes)
			addRow(size);
	}

	private void addRow(ProductSize size) {
		ProductSizeGridItem row = new ProductSizeGridItem(getContext());
		// The row makes its selector ticked; it starts unticked, so a value typed on a row goes
		// to that size alone until the user ticks rows.
		row.setRowSelected(false);
		row.setGrid(this);
		row.setProductSize(size);
		row.isSoldByWeight = isSoldByWeight;
		row.isBilledByTime = isBilledByTime;
		if (verticalMode)
			row.setVerticalMode();
		row.setColumnsView(currentView, isRetail, !isRetail && !isHairDresser);
		row.setParentAllowsDragDrop(allowDragDropLines);
		row.setDragDropListener(this);
		addViewerPart(row, rowHeight);
	}

	private ProductSizeGridItem getRow(ProductSize size) {
		for (CustomViewerPart part : parts) {
			ProductSizeGridItem row = (ProductSizeGridItem) part;
			if (row.getProductSize() == size)
				return row;
		}
		return null;
	}

	//region Dosage marks

	/** Paints in red the name and measure of the rows at the given indices, in display order. */
	public void paintDosageColumn(List<Integer> orphanIndices) {
		for (int i = 0; i < parts.size(); i++) {
			ProductSizeGridItem row = (ProductSizeGridItem) parts.get(i);
			row.paintDosageInRed = orphanIndices != null && orphanIndices.contains(i);
			row.invalidate();
		}
	}

	public void paintAllRowsAsOK() {
		for (CustomViewerPart part : parts) {
			((ProductSizeGridItem) part).paintDosageInRed = false;
			part.invalidate();
		}
	}
	//endregion

	//region Selection

	public List<ProductSize> getSelectedSizes() {
		List<ProductSize> selected = new ArrayList<>();
		for (CustomViewerPart part : parts) {
			if (part.isRowSelected())
				selected.add(((ProductSizeGridItem) part).getProductSize());
		}
		return selected;
	}

	public boolean areAllRowsSelected() {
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

	public void setAllRowSelection(boolean selected) {
		for (CustomViewerPart part : parts)
			part.setRowSelected(selected);
		if (header != null) {
			if (selected && !parts.isEmpty())
				header.setRowSelectionChecked();
			else
				header.setRowSelectionUnchecked();
		}
	}

	public void unSelectEditions() {
		unSelectAll();
	}

	/**
	 * Marks the cell as the one in edition without telling the listener; the caller opens the
	 * input itself.
	 */
	public void setCellInEdition(ProductSize size, int column) {
		ProductSizeGridItem row = getRow(size);
		if (row == null)
			return;
		CustomViewerEdition edition = row.getEditionById(column);
		if (edition == null)
			return;
		for (CustomViewerPart part : parts) {
			if (part != row)
				part.unSelectEditions();
		}
		row.selectEdition(edition);
		row.invalidate();
	}

	/**
	 * Moves the edition to the same column of the next row, when there is one; after the last row
	 * the edition is closed.
	 */
	public void editNextRecord(ProductSize size, int column) {
		for (int i = 0; i < parts.size() - 1; i++) {
			ProductSizeGridItem row = (ProductSizeGridItem) parts.get(i);
			if (row.getProductSize() == size) {
				ProductSizeGridItem next = (ProductSizeGridItem) parts.get(i + 1);
				CustomViewerEdition edition = next.getEditionById(column);
				if (edition != null) {
					selectEdition(next, edition);
					post(() -> scrollTo(0, Math.max(0, next.getBottom() - getHeight())));
				}
				return;
			}
		}
		unSelectAll();
	}
	//endregion

	/**
	 * Scrolls the header and every row sideways by the increment, within the columns' width;
	 * false when they were already at the limit.
	 */
	public boolean scrollRows(int incrementX) {
		if (parts.isEmpty() || header == null)
			return false;
		int maxScroll = Math.min(0, ((ProductSizeGridItem) parts.get(0)).getMaxScroll());
		int newScroll = header.scrollRow(incrementX, maxScroll);
		if (newScroll == scroll)
			return false;
		scroll = newScroll;
		for (CustomViewerPart part : parts)
			((ProductSizeGridItem) part).scrollRow(scroll);
		return true;
	}

	//region Drag and drop

	@Override
	public void onCustomViewDragStarted(CustomViewerPart part, int py, int rawY) {
		part.setNewPosition(parts.indexOf(part));
		part.setAlpha(0.6f);
	}

	@Override
	public void onCustomViewDragMoved(CustomViewerPart part, int dy, int rawY) {
		int[] location = new int[2];
		getLocationOnScreen(location);
		int y = rawY - location[1] + getScrollY();
		int position = Math.max(0, Math.min(parts.size() - 1, y / rowHeight));
		part.setNewPosition(position);
		part.setTranslationY(dy);
	}

	@Override
	public void onCustomViewDragEnded(CustomViewerPart part, int newPosition) {
		part.setAlpha(1f);
		part.setTranslationY(0);
		ProductSize size = ((ProductSizeGridItem) part).getProductSize();
		int oldPosition = sizes.indexOf(size);
		if (oldPosition < 0 || newPosition == oldPosition)
			return;
		sizes.remove(oldPosition);
		sizes.add(Math.min(newPosition, sizes.size()), size);
		for (int i = 0; i < sizes.size(); i++) {
			if (sizes.get(i).position != i + 1) {
				sizes.get(i).position = i + 1;
				sizes.get(i).setModified(true);
			}
		}
		rebuildRows();
	}
	//endregion

	//region Row events

	@Override
	protected void onEditionSelected(CustomViewerPart part, int columnId, boolean isSelected) {
		super.onEditionSelected(part, columnId, isSelected);
		if (isSelected && listener != null)
			listener.onProductSizeGridCellSelected(((ProductSizeGridItem) part).getProductSize(), columnId, part.isRowSelected());
	}

	@Override
	protected void onCheckBoxChanged(CustomViewerPart part, int columnId, boolean isChecked) {
		super.onCheckBoxChanged(part, columnId, isChecked);
		if (listener != null)
			listener.onProductSizeGridCheckChanged(((ProductSizeGridItem) part).getProductSize(), columnId, isChecked);
	}

	@Override
	protected void rowSelectionChanged(CustomViewerPart part, boolean isSelected) {
		super.rowSelectionChanged(part, isSelected);
		if (listener != null)
			listener.onProductSizeGridRowSelectionChanged(((ProductSizeGridItem) part).getProductSize(), isSelected);
	}
	//endregion
}
