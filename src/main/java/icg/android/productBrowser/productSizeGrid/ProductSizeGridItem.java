/*
 * One row of a product size grid, drawn as a custom viewer part whose cells are numbered editions
 * and checkboxes. setColumnsView clears the row and rebuilds its cells through one of the
 * set…Columns methods, each of which records which cells scroll sideways and how far the row may
 * scroll. Each onDraw then copies the current ProductSize into those cells by id, enabling or
 * blanking price, discount and margin cells according to isSold, the cost and the price. Sideways
 * drags are forwarded to the owning grid, which calls back scrollRow so only the scrollable cells
 * move while the row selector and size name stay put. setProductSize must be called before the row
 * draws, and isBilledByTime must be set before columns are built, because it is read only then.
 */
package icg.android.productBrowser.productSizeGrid;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerCheck;
import icg.android.controls.customViewer.CustomViewerEdition;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.productBrowser.productGrid.ColumnsView;
import icg.android.start.R;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductSizeGridItem extends CustomViewerPart {
	
	private ProductSizeGrid grid;
	private ProductSize size;
	/**
	 * Cells shifted by scrollRow; the size name cell (1000) and the row selector are never added,
	 * so they stay fixed while the rest slides.
	 */
	private final List <CustomViewerEdition> scrollableViews = new ArrayList <CustomViewerEdition>();
	private final List <CustomViewerCheck> scrollableCheckbox = new ArrayList <CustomViewerCheck>();
	/**
	 * X of the touch baseline: set on press and moved forward each time the grid accepts a scroll,
	 * so each move reports only the newest delta.
	 */
	private int initialPX;
	private final int rowHeight;
	private int fontSize;
	/**
	 * Screen width minus the right edge of the last laid-out column; negative when the columns are
	 * wider than the screen.
	 */
	private int maxScroll;
	private DecimalFormat decimalFormat;
	/**
	 * Measure format: up to four decimals with trailing zeros dropped, so 0.5 prints "0.5" and 2
	 * prints "2".
	 */
	private final DecimalFormat numericFormat = new DecimalFormat("#.####");
	private final DecimalFormat percentageFormat;

	public boolean isSoldByWeight = false;
	/**
	 * Read only while columns are built, so changing it later has no effect until setColumnsView
	 * runs again.
	 */
	public boolean isBilledByTime = false;
	/**
	 * Read on every draw to flag the size name and measure cells as errors.
	 */
	public boolean paintDosageInRed = false;
	
	/**
	 * Builds the default layout (barcode and measure, no colour name) at once, so the row has
	 * cells before any setColumnsView call; at this point isBilledByTime is still false.
	 */
	public ProductSizeGridItem(Context context) {
		super(context);
		
		rowHeight = ScreenHelper.getScaled(34);
		fontSize = ScreenHelper.getScaled(20);

		setSizesColumns(true, false, true);
		// "0.00##" keeps two to four decimals: 3 becomes "3.00" and 1.23456 becomes "1.2346".
		setDecimalFormat("0.00##");
        // Used for discounts and margin percentages: 12.5 prints "12.5", 10 prints "10".
        percentageFormat = new DecimalFormat("0.##");

		int y = ScreenHelper.getScaled(3);
		addRowSelector(0, y, ProductSizeGridColumn.ROW_SELECTOR_WIDTH, rowHeight, true);
	}
	
	public void setGrid (ProductSizeGrid grid) {
		this.grid = grid;
	}
	
	public int getMaxScroll() {
		// The scaled 20 pixels leave a small gap after the last column when scrolled fully left.
		return maxScroll - ScreenHelper.getScaled(20);
	}
	
	public void setVerticalMode() {
		// Only affects cells created after this call, since the font size is passed to each
		// edition when it is added.
		fontSize = ScreenHelper.getScaled(26);
	}
	
	public void setProductSize(ProductSize size) {
		this.size = size;
	}
	
	public ProductSize getProductSize() {
		return this.size;
	}

	public void setDecimalFormat(String format) {
		this.decimalFormat = new DecimalFormat(format);
	}
	
	public void setColumnsView(ColumnsView columnsView, boolean showColorName, boolean showMeasure) {
		// Both scrollable lists are emptied with the cells so scrollRow never moves cells from the
		// previous layout; an unmatched view leaves the row with no new cells.
		this.clear();
		scrollableViews.clear();
		scrollableCheckbox.clear();
		
		switch (columnsView) {
			case sizes:
				setSizesColumns(true, showColorName, showMeasure);
				break;
			case sizesWithoutBarCode:
				setSizesColumns(false, showColorName, showMeasure);
				break;
			case sizes_offer:
				setSizesOfferColumns();
				break;
			case sizes_offer_range:
				setSizesOfferRangeColumns();
				break;
			case formats:
				setFormatsColumns(true);
				break;
			case formatsWithoutBarCode:
				setFormatsColumns(false);
				break;
			case b2b:
				setB2BColumns();
				break;			
			default:
				break;
		}
		
		invalidate();
	}	
	
	public void setSizesColumns(boolean showBarCode, boolean showColorName, boolean showMeasure) {
		// Columns are laid out left to right: x is the running left edge, and each column advances
		// it by its width plus the scaled offset gap.
		int offset = ScreenHelper.getScaled(10);
		int y = ScreenHelper.getScaled(5);
		CustomViewerEdition edition;
				
		int sizeNameX = ProductSizeGridColumn.ROW_SELECTOR_WIDTH + offset;
		int x = sizeNameX + ProductSizeGridColumn.SIZE_NAME_WIDTH + offset;
        Layout.Alignment defaultAlignment = Layout.Alignment.ALIGN_NORMAL;

		// Time-billed products get neither a measure nor a colour name column.
		if (!isBilledByTime) {
			// Measure column ----------------------------------------------------------------------
			if (showMeasure) {
				scrollableViews.add(addEdition(1001, x, y, ProductSizeGridColumn.MEASURE_WIDTH, rowHeight, defaultAlignment, fontSize, true));
				x += ProductSizeGridColumn.MEASURE_WIDTH + offset;
			}
			// Color Name ----------------------------------------------------------------------
			if (showColorName) {
				scrollableViews.add(addEdition(1105, x, y, ProductSizeGridColumn.COLORNAME_WIDTH, rowHeight, defaultAlignment, fontSize, true));
				x += ProductSizeGridColumn.COLORNAME_WIDTH + offset;
			}
		}
			
		//Default price ----------------------------------------------------------------------
		scrollableViews.add(addEdition(1002, x, y, ProductSizeGridColumn.PRICE_WIDTH, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true));
		x += ProductSizeGridColumn.PRICE_WIDTH + offset;
		
		//Discount ----------------------------------------------------------------------
		scrollableViews.add(addEdition(1203, x, y, ProductSizeGridColumn.DISCOUNT_WIDTH, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true));
		x += ProductSizeGridColumn.DISCOUNT_WIDTH + offset;
		
		//Last cost ----------------------------------------------------------------------
		scrollableViews.add(addEdition(1200, x, y, ProductSizeGridColumn.COST_WIDTH, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true));
		x += ProductSizeGridColumn.COST_WIDTH + offset;
		
		//Margin ----------------------------------------------------------------------
		scrollableViews.add(addEdition(1201, x, y, ProductSizeGridColumn.MARGIN_WIDTH, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true));
		x += ProductSizeGridColumn.MARGIN_WIDTH + offset;
				
		//Margin % ----------------------------------------------------------------------
		scrollableViews.add(addEdition(1202, x, y, ProductSizeGridColumn.MARGIN_PERCENTGE_WIDTH, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true));
		x += ProductSizeGridColumn.MARGIN_PERCENTGE_WIDTH + offset;

		// Time-billed products also lose the barcode and the sold/purchased checkboxes.
		if (!isBilledByTime) {
			//Barcode ----------------------------------------------------------------------
			if (showBarCode) {
				scrollableViews.add(addEdition(1103, x, y, ProductSizeGridColumn.BARCODE_WIDTH, rowHeight, defaultAlignment, fontSize, true));
				x += ProductSizeGridColumn.BARCODE_WIDTH + offset;
			}		

			//Extra columns
			if (!showColorName && showMeasure) {
				//IsSold (boolean)
				scrollableCheckbox.add(addCheckBox(1704, x, y, ProductSizeGridColumn.IS_SOLD_WIDTH, rowHeight, ""));
				// The sold and purchased checkboxes appear only when measure is shown and colour
				// name is hidden; the purchased box reuses IS_SOLD_WIDTH.
				x += ProductSizeGridColumn.IS_SOLD_WIDTH + offset;

				//IsPurchased (boolean)
				CustomViewerCheck checkBox = addCheckBox(1705, x, y, ProductSizeGridColumn.IS_SOLD_WIDTH, rowHeight, "");
				x += ProductSizeGridColumn.IS_SOLD_WIDTH + offset;

				scrollableCheckbox.add(checkBox);
			}
		}
		
		//Size name (fixed column, not scrolled)
		edition = addEdition(1000, sizeNameX, y, ProductSizeGridColumn.SIZE_NAME_WIDTH, rowHeight, defaultAlignment, fontSize, true);
		// The size name is added last, with its own background and drawn last, so it stays on top
		// of the scrollable cells sliding beneath it.
		edition.setPaintBackground(true);
		edition.setDrawLast(true);
		
		// For example, a 1280-pixel screen with x ending at 1500 gives maxScroll -220.
		maxScroll = ScreenHelper.screenWidth - x;
	}	

	/**
	 * Like the sizes layout but the measure column is always present unless time-billed, there is
	 * no colour name or discount column, the barcode is right aligned, and both checkboxes always
	 * follow when not time-billed.
	 */
	public void setFormatsColumns(boolean showBarCode) {
		int offset = ScreenHelper.getScaled(10);
		int y = ScreenHelper.getScaled(5);
		CustomViewerEdition edition;
				
		int sizeNameX = ProductSizeGridColumn.ROW_SELECTOR_WIDTH + offset;
		int x = sizeNameX + ProductSizeGridColumn.SIZE_NAME_WIDTH + offset;
        Layout.Alignment defaultAlignment = Layout.Alignment.ALIGN_NORMAL;

		if (!isBilledByTime) {
			// Measure column ----------------------------------------------------------------------
			scrollableViews.add(addEdition(1001, x, y, ProductSizeGridColumn.MEASURE_WIDTH, rowHeight, defaultAlignment, fontSize, true));
			x += ProductSizeGridColumn.MEASURE_WIDTH + offset;
		}
			
		//Default price ----------------------------------------------------------------------
		scrollableViews.add(addEdition(1002, x, y, ProductSizeGridColumn.PRICE_WIDTH, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true));
		x += ProductSizeGridColumn.PRICE_WIDTH + offset;
		
		//Last cost ----------------------------------------------------------------------
		scrollableViews.add(addEdition(1200, x, y, ProductSizeGridColumn.COST_WIDTH, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true));
		x += ProductSizeGridColumn.COST_WIDTH + offset;
		
		//Margin ----------------------------------------------------------------------
		scrollableViews.add(addEdition(1201, x, y, ProductSizeGridColumn.MARGIN_WIDTH, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true));
		x += ProductSizeGridColumn.MARGIN_WIDTH + offset;
				
		//Margin % ----------------------------------------------------------------------
		scrollableViews.add(addEdition(1202, x, y, ProductSizeGridColumn.MARGIN_PERCENTGE_WIDTH, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true));
		x += ProductSizeGridColumn.MARGIN_PERCENTGE_WIDTH + offset;

		if (!isBilledByTime) {
			//Barcode ----------------------------------------------------------------------
			if (showBarCode) {
				scrollableViews.add(addEdition(1103, x, y, ProductSizeGridColumn.BARCODE_WIDTH, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true));
				x += ProductSizeGridColumn.BARCODE_WIDTH + offset;
			}		

			//Extra columns
			//IsSold (boolean)
			scrollableCheckbox.add(addCheckBox(1704, x, y, ProductSizeGridColumn.IS_SOLD_WIDTH, rowHeight, ""));
			x += ProductSizeGridColumn.IS_SOLD_WIDTH + offset;

			//IsPurchased (boolean)
			CustomViewerCheck checkBox = addCheckBox(1705, x, y, ProductSizeGridColumn.IS_SOLD_WIDTH, rowHeight, "");
			x += ProductSizeGridColumn.IS_SOLD_WIDTH + offset;

			scrollableCheckbox.add(checkBox);
		}
		
		//Size name (fixed column, not scrolled)
		edition = addEdition(1000, sizeNameX, y, ProductSizeGridColumn.SIZE_NAME_WIDTH, rowHeight, defaultAlignment, fontSize, true);
		edition.setPaintBackground(true);
		edition.setDrawLast(true);
		
		maxScroll = ScreenHelper.screenWidth - x;
	}

	/**
	 * Two price columns only: default price and offer price. x is not advanced past the offer
	 * price, so maxScroll is measured from that column's left edge.
	 */
	public void setSizesOfferColumns() {
		int offset = ScreenHelper.getScaled(10);
		int y = ScreenHelper.getScaled(5);
		CustomViewerEdition edition;
		
		Layout.Alignment defaultAlignment = Layout.Alignment.ALIGN_NORMAL;
		
		int sizeNameX = ProductSizeGridColumn.ROW_SELECTOR_WIDTH + offset;
		int x = sizeNameX + ProductSizeGridColumn.SIZE_NAME_WIDTH + offset;

		//Default price
		scrollableViews.add(addEdition(1002, x, y, ProductSizeGridColumn.PRICE_WIDTH, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true));
		
		//Offer price
		x += ProductSizeGridColumn.PRICE_WIDTH + offset;
		scrollableViews.add(addEdition(1702, x, y, ProductSizeGridColumn.PRICE_WIDTH, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true));
		
		//Size name (fixed column, not scrolled)
		edition = addEdition(1000, sizeNameX, y, ProductSizeGridColumn.SIZE_NAME_WIDTH, rowHeight, defaultAlignment, fontSize, true);
		edition.setPaintBackground(true);
		edition.setDrawLast(true);
		
		maxScroll = ScreenHelper.screenWidth - x;
	}

	public void setSizesOfferRangeColumns() {
		int offset = ScreenHelper.getScaled(10);
		int y = ScreenHelper.getScaled(5);
		CustomViewerEdition edition;
		
		Layout.Alignment defaultAlignment = Layout.Alignment.ALIGN_NORMAL;
		
		int sizeNameX = ProductSizeGridColumn.ROW_SELECTOR_WIDTH + offset;
		int x = sizeNameX + ProductSizeGridColumn.SIZE_NAME_WIDTH + offset;

		//Default price
		scrollableViews.add(addEdition(1002, x, y, ProductSizeGridColumn.PRICE_WIDTH, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true));

		//Offer month & year
		x += ProductSizeGridColumn.PRICE_WIDTH + offset;
		// The offer date cell shows an icon; onDraw swaps it between a calendar and a delete icon
		// depending on whether offer dates exist.
		CustomViewerEdition offerDateEdition = addEdition(1703, x, y, ProductSizeGridColumn.OFFER_DATE_WIDTH, rowHeight, defaultAlignment, fontSize, true);
		offerDateEdition.setImageEdition(true, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_calendar));
		scrollableViews.add(offerDateEdition);

		//Offer price
		x += ProductSizeGridColumn.OFFER_DATE_WIDTH + offset;
		scrollableViews.add(addEdition(1702, x, y, ProductSizeGridColumn.PRICE_WIDTH, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true));

		//Size name (fixed column, not scrolled)
		edition = addEdition(1000, sizeNameX, y, ProductSizeGridColumn.SIZE_NAME_WIDTH, rowHeight, defaultAlignment, fontSize, true);
		edition.setPaintBackground(true);
		edition.setDrawLast(true);

		maxScroll = ScreenHelper.screenWidth - x;
	}

	/**
	 * Single scrollable column holding the central product size id.
	 */
	public void setB2BColumns() {
		int offset = ScreenHelper.getScaled(10);
		int y = ScreenHelper.getScaled(5);
		CustomViewerEdition edition;

		Layout.Alignment defaultAlignment = Layout.Alignment.ALIGN_NORMAL;

		int sizeNameX = ProductSizeGridColumn.ROW_SELECTOR_WIDTH + offset;
		int x = sizeNameX + ProductSizeGridColumn.SIZE_NAME_WIDTH + offset;

		// Central productSize id
		scrollableViews.add(addEdition(1300, x, y, ProductSizeGridColumn.CENTRAL_PRODUCT_WIDTH, rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true));

		//Size name (fixed column, not scrolled)
		edition = addEdition(1000, sizeNameX, y, ProductSizeGridColumn.SIZE_NAME_WIDTH, rowHeight, defaultAlignment, fontSize, true);
		edition.setPaintBackground(true);
		edition.setDrawLast(true);

		maxScroll = ScreenHelper.screenWidth - x;
	}

	public void unselectEditions() {
		for (CustomViewerEdition customEdition : editions)
			customEdition.setSelected(false);

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A drag-drop holder is painted only by the base class; none of the size data is read, so
		// size may be unset in that case.
		if (isDragDropHolder) {
			super.onDraw(canvas);
		}
		else {
			setEditionValue(1000, size.getDefaultName());

			// The measure text is written only when a measuring format is set, otherwise the cell
			// keeps its previous text. With formatMeasure 0.5 and unit "kg" it reads "0.5 kg";
			// with no formatMeasure it reads " kg".
			if (size.measuringFormatId != 0) {
                String measureName = "";
                if (size.formatMeasure != null)
                    measureName = numericFormat.format(size.formatMeasure);
                if (size.measuringUnitName != null)
                    measureName += " " + size.measuringUnitName;

                setEditionValue(1001, measureName);
            }

			// Every layout adds cell 1000, but cell 1001 exists only where a measure column was
			// built, hence the null check.
			getEditionById(1000).setError(paintDosageInRed);
            if (getEditionById(1001) != null)
                getEditionById(1001).setError(paintDosageInRed);

			Price defaultPrice = size.price;

			// Unsold sizes get all price, discount and offer cells disabled and blanked, including
			// the offer date icon.
			if (size.isSold) {
				setEditionEnabled(1002, true);
				setEditionEnabled(1203, true);
				setEditionEnabled(1702, true);
				setEditionEnabled(1703, true);

                // A price range string, when present, replaces the formatted price; a missing
                // Price shows "0.00".
                setEditionValue(1002, size.priceRange == null ? decimalFormat.format(defaultPrice == null ? BigDecimal.ZERO : defaultPrice.getPrice()) : size.priceRange);
                // A zero discount or missing Price leaves the cell blank; a discount of 15 shows
                // "15 %".
                setEditionValue(1203, defaultPrice == null || defaultPrice.getDiscount().compareTo(BigDecimal.ZERO) == 0 ? "" : percentageFormat.format(defaultPrice.getDiscount()) + " %");
				setEditionValue(1702, size.offerPriceRange == null ? decimalFormat.format(defaultPrice == null ? BigDecimal.ZERO : defaultPrice.getOfferPrice()) : size.offerPriceRange);

				String offerDatesAsString = getOfferDatesAsString(defaultPrice);
				// The calendar icon appears when no offer dates are set; once dates exist the
				// delete icon is shown instead.
				int iconResource = offerDatesAsString.isEmpty() ? R.drawable.ico_small_calendar : R.drawable.ico_small_delete;
				setEditionImage(1703, ImageLibrary.INSTANCE.getImage(getContext(), iconResource));
				setEditionValue(1703, offerDatesAsString);
			} else {
				setEditionEnabled(1002, false);
				setEditionEnabled(1203, false);
				setEditionEnabled(1703, false);
				setEditionEnabled(1702, false);
				setEditionValue(1002, "");
				setEditionValue(1203, "");
				setEditionValue(1702, "");
				setEditionValue(1703, "");
				setEditionImage(1703, null);
			}

            List<BarCode> barCodes = size.getBarCodes();
            String assignedBarcode = size.productBarCode;
            // An assigned productBarCode wins; otherwise the first barcode in the list that is not
            // blank after trimming is shown, so ["  ", "8412345"] shows "8412345". No match gives
            // an empty cell.
            if (assignedBarcode == null || assignedBarcode.isEmpty()) {
                BarCode realBarcode = null;
                for (BarCode barCode : barCodes) {
                    if (!barCode.getBarCode().trim().isEmpty()) {
                        realBarcode = barCode;
                        break;
                    }
                }
                setEditionValue(1103, realBarcode == null ? "" : realBarcode.getBarCode());
            } else {
                setEditionValue(1103, assignedBarcode);
            }

			setEditionValue(1105, size.getColorName());
			setCheckBoxValue(1704, size.isSold);
			setCheckBoxValue(1705, size.isPurchased);

			Cost cost = size.cost;
			// Margin cells are disabled and blank when there is no cost or the size is not sold,
			// but the last cost is still shown whenever a cost exists.
			if (cost == null || !size.isSold) {
				setEditionEnabled(1201, false);
				setEditionEnabled(1202, false);
				if (cost != null) {
                    setEditionValue(1200, cost.lastCostRange == null ? decimalFormat.format(cost.getLastCost()) : cost.lastCostRange);
				} else {
					setEditionValue(1200, "");
				}
				setEditionValue(1201, "");
				setEditionValue(1202, "");
			} else {
				setEditionEnabled(1201, true);
				setEditionEnabled(1202, true);

				// Each range string (lastCostRange, marginRange, marginPercentageRange) replaces
				// its computed value when present.
				setEditionValue(1200, cost.lastCostRange == null ? decimalFormat.format(cost.getLastCost()) : cost.lastCostRange);
				if (defaultPrice != null) {
                    // Margin amount is computed against the price without taxes; if that is
                    // missing the cell is blank.
                    setEditionValue(1201,
                            cost.marginRange == null ? (size.priceWithoutTaxes != null ? decimalFormat.format(cost.getMarginAmount(size.priceWithoutTaxes)) : "") : cost.marginRange);

                    String marginPercentage;
                    if (cost.marginPercentageRange == null) {
                        // With no price without taxes, the percentage falls back to 0 and shows "0
                        // %".
                        double marginPercent = 0;
                        if (size.priceWithoutTaxes != null)
                            marginPercent = cost.getMarginPercentage(size.priceWithoutTaxes);
                        marginPercentage = percentageFormat.format(marginPercent) + " %";
                    } else
                        marginPercentage = cost.marginPercentageRange;
					setEditionValue(1202, marginPercentage);
				} else {
					setEditionValue(1201, "");
					setEditionValue(1202, "");
				}
			}
			// Applied after the branches above: the last cost cell is editable only for purchased
			// sizes, whatever its value.
			setEditionEnabled(1200, size.isPurchased);

			// A central id of zero or below shows as blank.
			String centralProductId = size.centralProductSizeId > 0 ? String.valueOf(size.centralProductSizeId) : "";
			setEditionValue(1300, centralProductId);

			// Cells are drawn first, then checkboxes, then the row selector, whose selection state
			// is copied back into the row.
			for (CustomViewerEdition edition : editions)
				edition.draw(canvas, resources);

			for (CustomViewerCheck check : checkBoxes)
				check.drawGridCheck(canvas, resources);

			if (rowSelector != null) {
				rowSelector.draw(canvas, resources);
				setRowSelected(rowSelector.isSelected());
			}
		}
	}

	/**
	 * Returns "" unless both offer dates exist. When start equals end it gives one "dd MMM yyyy"
	 * date, otherwise "start - end". compareTo matches to the millisecond, so the same day at two
	 * different times still gives a range.
	 */
	public String getOfferDatesAsString(Price defaultPrice) {
    	Date offerStartDate = null;
    	Date offerEndDate = null;
		if (defaultPrice != null) {
			offerStartDate = defaultPrice.getOfferStartDate();
			offerEndDate = defaultPrice.getOfferEndDate();
		}
        boolean datesDefined = offerStartDate != null && offerEndDate != null;
        return !datesDefined ? "" : (offerStartDate.compareTo(offerEndDate) == 0 ? DateUtils.getDateAsString(offerStartDate, "dd MMM yyyy") : 
        	DateUtils.getDateAsString(offerStartDate, "dd MMM yyyy") + " - " + DateUtils.getDateAsString(offerEndDate, "dd MMM yyyy"));
    }
    
	@Override
	public boolean onTouchEvent (MotionEvent  event) {
		int px = (int) event.getX();
		int scrollValue;
		
		switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN:
		    	initialPX = px;
		        break;
		        
		    case MotionEvent.ACTION_MOVE:
		    	scrollValue = px - initialPX;
		    	// Moves within a scaled 4 pixels either way are ignored as jitter. Larger ones go
		    	// to the grid; if it scrolls, the baseline moves to the current x and touchCancel
		    	// is called. Example: press at 100, move to 110 scrolls 10, next move to 115
		    	// scrolls 5.
		    	if (scrollValue > ScreenHelper.getScaled(4) || scrollValue < - ScreenHelper.getScaled(4))
					if (grid != null)
						if (grid.scrollRows(scrollValue)) {
							initialPX = px;
				    		touchCancel();
						}
		    	
		    	break;
		}
		
		// Every event, drag or not, still reaches the base class handler.
		return super.onTouchEvent(event);
	}

	/**
	 * Stops at the first edition or checkbox whose setLeftMargin returns false, leaving later
	 * cells unshifted and skipping invalidate.
	 */
	public void scrollRow(int scrollX) {
		//editions
		for (CustomViewerEdition edition : scrollableViews)
			if (!edition.setLeftMargin(scrollX))
				return;

		//checkboxes
		for (CustomViewerCheck check : scrollableCheckbox)
			if (!check.setLeftMargin(scrollX))
				return;
		
		invalidate();
	}
}
