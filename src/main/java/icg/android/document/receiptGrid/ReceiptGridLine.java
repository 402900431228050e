/*
 * Paints one line of a document as a touchable grid row and reports how tall that row must be.
 * setReceiptGrid must run before any drawing, because it fits the unscaled column widths to the
 * grid's width and builds the scaled GridColumn positions that every draw method reads. The
 * document, line, product size and display flags are set through setters and read again on each
 * onDraw. onDraw paints the selection or touch highlight, picks text colors, then dispatches on
 * the header's documentKind to one of six row layouts, each clipping its values to columns through
 * drawText. Extra rows such as size and color, warehouse, delivery date, modifiers and serial
 * numbers are stacked below the main row through shared baseline fields, while getLineHeight sizes
 * the row from counts of the same rows.
 */
package icg.android.document.receiptGrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.ScaleFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Holds its display state in fields set by the owning grid, so one instance can be pointed at
 * another document line and redrawn without rebuilding its paints or bitmaps.
 */
public class ReceiptGridLine extends View {
	/********************************************************************************************************
	 Columns definition: column measures are stored unscaled, GridColumn scales them
	 *******************************************************************************************************/
	private final int lineNumberColumnWidth = 50;
	/**
	 * Non-final widths are shrunk in place by calculateColumnWidths until the row fits, so the
	 * reduction stays on this instance for later calls; the final widths never change.
	 */
	private int barCodeColumnWidth = 190;
	private final int unitsColumnWidth = 125;
	private final int totalColumnWidth = 120;	
	private final int iconColumnWidth = 20;
	private int discountColumnWidth = 80;
	private final int priceColumnWidth = 130;
	private int productNameColumnWidth = 250;
	private int bakeryBarCodeColumnWidth = 110;
	private final int bakeryUnitsColumnWidth = 90;
	/**
	 * Row heights are scaled once at construction; saleLineHeight is the base row for every kind
	 * except multi-provider orders, which use the taller orderLineHeight.
	 */
	private final int saleLineHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 45 : 50);
	private final int orderLineHeight = ScreenHelper.getScaled(65);
	/**
	 * Starts at zero and is set only by getLineHeight when the product has a size or color;
	 * drawSaleLine adds it to the baseline, so getLineHeight must run before a sale row is drawn
	 * for the size row to sit below the name.
	 */
	private int sizeAndColorLineHeight = 0;
	/**
	 * Modifiers and serial numbers share modifierHeight per row, while the warehouse, delivery
	 * date and shrinkage reason rows use their own heights.
	 */
	private final int modifierHeight = ScreenHelper.getScaled(28);
	private final int warehouseHeight = ScreenHelper.getScaled(28);
	private final int deliveryDateHeight = ScreenHelper.getScaled(28);
	private final int shrinkageHeight = ScreenHelper.getScaled(28);
	/**
	 * Prints up to three decimals and drops trailing zeros, so 3.0 becomes "3" and 2.5 becomes
	 * "2.5".
	 */
	private final DecimalFormat unitsFormat = new DecimalFormat("#.###");
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	
	private ReceiptGrid grid;
	private Document document;
	private DocumentLine documentLine;
	public int lineNumber;
	private boolean useReference;
	/**
	 * Costs and the multi-provider label are shown until the grid turns them off.
	 */
	private boolean showCosts = true;
	private boolean isMultiProvider = true;
	/**
	 * Cached result of setProductSize, so the draw methods need not re-check the size and color
	 * names.
	 */
	private boolean hasSizeAndColor = false;
	private boolean showLineWarehouse = false;
	/**
	 * True between a press and its release or cancel; it drives the faint highlight and gates the
	 * selection toggle in onTouchEvent.
	 */
	private boolean isTouched;
	private ServiceTypeManager serviceTypeManager;
	private ProductSize productSize;
	
	private GridColumn lineNumberColumn, 
					   barCodeColumn,
					   unitsColumn,
					   productNameColumn,
					   sizeNameColumn,
					   productSizeNameColumn;

	private GridColumn totalColumn,
						discountColumn,
						priceColumn,
						iconColumn;
	
	/**
	 * One rounded fill reused for both the full selection and the faint touch highlight; onDraw
	 * changes only its color and alpha.
	 */
	private final ShapeDrawable selectionShape;
	private final TextPaint smallTextPaint;
	private final TextPaint normalTextPaint;
	private final TextPaint bigTextPaint;
	private final TextPaint commentTextPaint;
	private final Paint linePaint;

	/**
	 * Baselines shared between a row layout and the helpers it calls; pyModifier is advanced by
	 * each modifier and serial number drawn, so helpers called in sequence stack their rows one
	 * below another.
	 */
	private int pyWarehouse, pyDeliveryDate, pyShrinkage, pyModifier;

	//cache
	private static final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Loaded once per row view so onDraw never loads images.
	 */
	private final Bitmap omnichannelBitmap, takeAwayBitmap;
	/**
	 * These rectangles are reused on every draw instead of being allocated inside onDraw.
	 */
	private final Rect gridLineBounds;
	private final Rect columnBounds;	
	private final Rect bitmapRect;
	private final Rect targetBitmapRect;

	public ReceiptGridLine(Context context) {
		super(context);
		gridLineBounds = new Rect();
		columnBounds = new Rect();
		
      	//cache
		float r = 3; 	
		// All eight corner radii are equal, giving evenly rounded corners; the null inset
		// arguments make the shape a solid rounded rectangle.
		float[] outerR = new float[] {r, r, r, r, r, r, r, r};			
		selectionShape = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        selectionShape.getPaint().setAntiAlias(true);
        selectionShape.getPaint().setStyle(Paint.Style.FILL);
        selectionShape.getPaint().setStrokeWidth(1);
        
    	// Four text paints with the same typeface differ only in size, boldness and skew; sizes
    	// are smaller in horizontal layout.
    	smallTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    	smallTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
    	smallTextPaint.setTextAlign(Paint.Align.LEFT);
    	smallTextPaint.setTextSize(ScreenHelper.isHorizontal ? ScreenHelper.getScaled(17) : ScreenHelper.getScaled(20));
    	smallTextPaint.setFakeBoldText(false);
    	smallTextPaint.setTextSkewX(0.0f);    	        

    	normalTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    	normalTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
    	normalTextPaint.setTextAlign(Paint.Align.LEFT);
    	normalTextPaint.setTextSize(ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(25));
    	normalTextPaint.setFakeBoldText(false);
    	normalTextPaint.setTextSkewX(0.0f);    	        

    	bigTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    	bigTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
    	bigTextPaint.setTextAlign(Paint.Align.LEFT);
    	bigTextPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 21 : 27));
    	bigTextPaint.setFakeBoldText(true);
    	bigTextPaint.setTextSkewX(0.0f);    	        

    	commentTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    	commentTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
    	commentTextPaint.setTextAlign(Paint.Align.LEFT);
    	commentTextPaint.setTextSize(ScreenHelper.isHorizontal ? ScreenHelper.getScaled(19) : ScreenHelper.getScaled(24));
    	commentTextPaint.setFakeBoldText(false);
    	// The negative skew slants comment text, setting sub-rows apart from the main row.
    	commentTextPaint.setTextSkewX(-0.25f);    	        

		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(1);
		linePaint.setColor(0xFF666666);
		
		//cache
		omnichannelBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_small_house);
		// The take-away icon also serves omnichannel lines that are not pickups.
		takeAwayBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_small_user);
		bitmapRect = new Rect();
		targetBitmapRect = new Rect();
	}

	public void setShowCosts(boolean showCosts) {
		this.showCosts = showCosts;
	}

	public void setIsMultiProvider(boolean isMultiProvider) {
		this.isMultiProvider = isMultiProvider;
	}	
	
	public void setShowLineWarehouse(boolean showLineWarehouse) {
		this.showLineWarehouse = showLineWarehouse;
	}	
	
	/**
	 * Column layout is computed here rather than in the constructor because it depends on the
	 * grid's layout width and its bakery mode flag.
	 */
	public void setReceiptGrid(ReceiptGrid grid) {
		this.grid = grid;
		if (grid != null) {
			// Dividing by the scale turns the grid's pixel width back into the unscaled units the
			// column width fields use, so the fit test compares like with like.
			int maxWidth = (int) (grid.getLayoutParams().width / ScreenHelper.getScale());
			calculateColumnWidths(maxWidth);
		}
	}

	/**
	 * Sums every column width plus one-unit separators and shrinks the optional columns until the
	 * sum fits. With the non-bakery widths the sum is 51+191+126+251+121+81+130+20 = 971; for a
	 * 900-unit grid one pass cuts it to 881, which fits, so setColumnWidths then runs with 900.
	 */
	private void calculateColumnWidths(int maxWidth) {
		//calculate columns measures
		int allSummedColumnWidth = lineNumberColumnWidth + 1 + 
								   (grid.isBakeryMode ? bakeryBarCodeColumnWidth : barCodeColumnWidth + 1) + 
								   (grid.isBakeryMode ? bakeryUnitsColumnWidth : unitsColumnWidth + 1) + 
								   productNameColumnWidth + 1 + totalColumnWidth + 1 + discountColumnWidth + 1 + 
								   priceColumnWidth + iconColumnWidth;

		if (allSummedColumnWidth > maxWidth) {
			//some columns are too wide.We reduce the optional ones
			barCodeColumnWidth -= 40;
			discountColumnWidth -= 10;		
			productNameColumnWidth -= 40;
			
			// Recurses with the reduced widths until the sum is within maxWidth, then falls
			// through to setColumnWidths.
			calculateColumnWidths(maxWidth);
		}
		else
			this.setColumnWidths(maxWidth);
	}
	
	/**
	 * Left columns are placed from zero with a one-unit gap and a 5-unit inset; total, discount
	 * and price are placed leftward from the right edge, and the product name takes what is left.
	 * For maxWidth 1000 with the starting widths: line number at 5, barcode at 56, units at 247,
	 * name starting at 373; total at 829, discount at 748, price at 617, so the name area is 617 -
	 * 373 - 1 = 243 units wide.
	 */
	private void setColumnWidths(int maxWidth) {
		int px = 0;

		lineNumberColumn = new GridColumn(px + 5, lineNumberColumnWidth);
		px += lineNumberColumnWidth + 1;

		barCodeColumn = new GridColumn(px + 5, grid.isBakeryMode ? bakeryBarCodeColumnWidth : barCodeColumnWidth);
		px += (grid.isBakeryMode ? bakeryBarCodeColumnWidth : barCodeColumnWidth) + 1;

		unitsColumn = new GridColumn(px + 5, grid.isBakeryMode ? bakeryUnitsColumnWidth : unitsColumnWidth);
		px += (grid.isBakeryMode ? bakeryUnitsColumnWidth : unitsColumnWidth) + 1;
		int productSizeNamePx = px + 5;
		
		// The icon sits right of the total column: with maxWidth 1000 it starts at 950, just past
		// the total's end at 949.
		iconColumn = new GridColumn(maxWidth - iconColumnWidth - 30, iconColumnWidth);

		// The 51-unit offset keeps the total column off the right edge; every other right-hand
		// column is positioned from this value.
		totalColumn = new GridColumn(maxWidth - totalColumnWidth - 51, totalColumnWidth);
		px = maxWidth - totalColumnWidth - 51;

		px -= discountColumnWidth + 1; //this column must be at the right
		discountColumn = new GridColumn(px, discountColumnWidth);

		px -= priceColumnWidth + 1; //this column must be at the right
		priceColumn = new GridColumn(px, priceColumnWidth);
		
		//the product name takes the remaining space between units and price
		int productSizeNameWidth = px - productSizeNamePx - 1;
		// The full-width name column is used when the name is drawn whole; the two split columns
		// are used when size is drawn separately.
		productSizeNameColumn = new GridColumn(productSizeNamePx, productSizeNameWidth);
		// Splits the name area 60/40 with truncation: 243 units gives a 145-unit name and a
		// 97-unit size column starting at 518.
		int productNameWidth = (int) (0.6f * productSizeNameWidth);
		productNameColumn = new GridColumn(productSizeNamePx, productNameWidth);
		sizeNameColumn = new GridColumn(productSizeNamePx + productNameWidth, (int) (0.4f * productSizeNameWidth));
	}
		
	public void setUseReference(boolean useReference) {
		this.useReference = useReference;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public void setServiceTypeManager(ServiceTypeManager serviceTypeManager) {
		this.serviceTypeManager = serviceTypeManager;
	}
	
	public void setDocumentLine(DocumentLine documentLine) {
		this.documentLine = documentLine;
	}

	/**
	 * The flag is true only for a non-null product size whose dimension or color name is
	 * non-empty; both getters must return non-null strings, since isEmpty is called on them.
	 */
	public void setProductSize(ProductSize productSize) {
		this.productSize = productSize;
		this.hasSizeAndColor = (productSize != null && (!productSize.getDimensionValue1Name().isEmpty() ||
				!productSize.getColorName().isEmpty()));
	}

	public DocumentLine getDocumentLine() {
		return this.documentLine;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is painted until both the document and the line are set, not even the bottom
		// separator.
		if (document == null || documentLine == null)
			return;
		
		// The 2-pixel margin keeps the highlight and separator inside the view's bounds.
		int strokeMargin = ScreenHelper.getScaled(2);

		selectionShape.getPaint().setColor(grid.documentColor);
		gridLineBounds.set(strokeMargin, strokeMargin, getWidth() - strokeMargin, getHeight() - strokeMargin);

		// A selected line gets the document color at full opacity; a line only being pressed gets
		// the same color at alpha 70, and selection wins when both hold.
		if (documentLine.isSelected) {
			selectionShape.getPaint().setAlpha(255);
			selectionShape.setBounds(gridLineBounds);
			selectionShape.draw(canvas);
		}
		else if (isTouched) {
			selectionShape.getPaint().setAlpha(70);
			selectionShape.setBounds(gridLineBounds);
			selectionShape.draw(canvas);
		}

		// Dark text by default, light text on a selected line so it reads on the filled highlight,
		// and a reddish tone for negative lines that are not selected.
		int color = 0xFF111111;
		if (documentLine.isSelected)
			color = 0xFFEFEFEF;
		else if (documentLine.isNegative())
			color = 0xEEB54B4B;

		normalTextPaint.setColor(color);
		normalTextPaint.setFakeBoldText(false);
		commentTextPaint.setColor(color);
		// The line number uses bigTextPaint in grey, or the same light color as other text when
		// selected.
		bigTextPaint.setColor(documentLine.isSelected ? 0xFFEFEFEF : 0xFFAAAAAA);

        // Kinds not listed here get only the highlight and the separator line.
        switch (document.getHeader().documentKind) {
			case 1, 3, 9, 10, 11, 21, 25:
				drawSaleLine(canvas);
				break;
			case 17:
				drawOrderLine(canvas);
				break;
			case 5, 24:
				drawInventoryLine(canvas);
				break;
			case 19:
				drawTransferLine(canvas);
				break;
			case 20:
				drawShrinkLine(canvas);
				break;
			case 15:
				drawLabelsLine(canvas);
				break;
        }

		// The separator is drawn last so it lies over any highlight along the bottom edge.
		canvas.drawLine(strokeMargin, getHeight() - strokeMargin, getWidth() - strokeMargin, getHeight() - strokeMargin, linePaint);
	}

	/**
	 * Lays out the main row at a fixed baseline, then stacks size and color, warehouse, delivery
	 * date, modifiers and serial numbers below it using the shared baseline fields.
	 */
	private void drawSaleLine(Canvas canvas) {
		int py = ScreenHelper.getScaled(30);

		//line number
		drawText(canvas, String.valueOf(lineNumber), lineNumberColumn, py, bigTextPaint, Align.CENTER);

		//product reference, barcode
		String refCode;
		// useReference chooses which code is preferred; the other is the fallback, and null means
		// neither exists, so the column is left blank.
		if (useReference)
			refCode = getReferenceOrBarcode(); 
		else
			refCode = getBarCodeOrReference();

		if (refCode != null)
			drawText(canvas, refCode, barCodeColumn, py, normalTextPaint, Align.LEFT);

		//units
		drawText(canvas, getUnits(), unitsColumn, py, normalTextPaint, Align.RIGHT);

		//product description
		String warehouse = "";
		// The name is split into product and size columns only when a size name exists, the
		// combined name is wider than its column and no separate size-and-color row will be drawn;
		// the size is then removed from the product name by deleting " " plus the size text.
		if (documentLine.getSizeName() != null && !documentLine.getSizeName().isEmpty() &&
				Float.compare(normalTextPaint.measureText(documentLine.getProductSizeName()), productSizeNameColumn.width) > 0 &&
				!this.hasSizeAndColor) {
			//print a single line name, the size and color are considered as separate fields
			drawText(canvas, TextUtils.ellipsize(documentLine.getProductName().replace(" " + documentLine.getSizeName(), ""), normalTextPaint, productNameColumn.width, TextUtils.TruncateAt.END).toString(),
					productNameColumn, py, normalTextPaint, Align.LEFT);
			// Drawn in the 40% size column to the right of the truncated name.
			drawText(canvas, documentLine.getSizeName(), sizeNameColumn, py, normalTextPaint, Align.LEFT);
		} else {
			drawText(canvas, documentLine.getProductSizeName(), productSizeNameColumn, py, normalTextPaint, Align.LEFT);
		}
		
		// price, discount, service type icon and total
		if (showCosts) {
			// Price, discount, icons and total are all hidden when showCosts is false.
			drawText(canvas, document.getHeader().getAmountAsString(documentLine.getPrice(), true), priceColumn, py, normalTextPaint, Align.RIGHT);

			// When priced modifiers exist the discount is left out here and added back into the
			// total by getTotalAmountToShow, so the row shows the undiscounted total instead.
			if (documentLine.lineHasDiscounts() && !documentLine.hasModifiersWithPrices())
				drawText(canvas, getDiscountToShow(), discountColumn, py, normalTextPaint, Align.RIGHT);

			//delivery and/or take away icons for omnichannel and take away sales
			if (serviceTypeManager != null) {
				if (serviceTypeManager.isOmnichannel(documentLine)) {
					// Pickup lines get the house icon and other omnichannel lines the user icon;
					// non-omnichannel take-away lines also get the user icon.
					Bitmap deliveryBitmap = serviceTypeManager.isPickup(documentLine.serviceTypeId) ? omnichannelBitmap : takeAwayBitmap;
					drawScaledBitmap(canvas, deliveryBitmap, iconColumn.px + ScreenHelper.getScaled(5), py - ScreenHelper.getScaled(18), null);
				} else if (serviceTypeManager.isTakeAway(documentLine)) {
					drawScaledBitmap(canvas, takeAwayBitmap, iconColumn.px + ScreenHelper.getScaled(5), py - ScreenHelper.getScaled(18), null);
				}
			}

			// Bold is switched off right after drawing because normalTextPaint is shared with
			// every other text in the row.
			String amount = getTotalAmountToShow();
			normalTextPaint.setFakeBoldText(true);
			drawText(canvas, amount, totalColumn, py, normalTextPaint, Align.RIGHT);
			normalTextPaint.setFakeBoldText(false);
		}
		
		//size name and color
		if (this.hasSizeAndColor) {
			// Moves the baseline down so the size row and every row after it are drawn below the
			// name.
			py += this.sizeAndColorLineHeight;
			drawSizeAndColor(canvas, py);
		}
		
		// Set before drawWarehouse because that helper reads pyWarehouse instead of taking a
		// baseline.
		pyWarehouse = py + warehouseHeight;
		//warehouse of the line
		if(showLineWarehouse)
			warehouse = drawWarehouse(canvas);
		
		//delivery date
		pyDeliveryDate = py + deliveryDateHeight;
		// Uses the same row offset as the warehouse, so both appear on one row, with the date
		// moved right of the warehouse text when there is one.
		if(documentLine.getDeliveryDate() != null) {
			if (!warehouse.isEmpty()) {
				// The offset grows with the warehouse text length: "[ Main ]" has 8 characters, so
				// the date starts getScaled(68) right of the name column.
				int leftpx = productSizeNameColumn.px + ScreenHelper.getScaled(warehouse.length() + 60);
				String delivery = dateFormat.format(documentLine.getDeliveryDate());
				canvas.drawText(delivery, leftpx, pyDeliveryDate, commentTextPaint);
			} else
				drawText(canvas, dateFormat.format(documentLine.getDeliveryDate()), productSizeNameColumn, pyDeliveryDate, commentTextPaint, Align.LEFT);
		}
		
		//modifiers
		pyModifier = py + modifierHeight;
		// Modifiers start one sub-row below the main baseline or size row.
		if (!documentLine.getModifiers().isEmpty()) {
			// Level 0 means the first modifiers are indented one step, since drawModifiers adds
			// one to the level.
			drawModifiers(canvas, documentLine, 0);
			// Leaves one empty sub-row between the modifier list and any serial numbers that
			// follow.
			pyModifier += modifierHeight;
		}

		//serial numbers
		if (!documentLine.getLineSerialNumbers().isEmpty())
			drawSerialNumbers(canvas, documentLine);
	}

	/**
	 * Joins dimension and color with " - " when both are set, or shows whichever one is non-empty;
	 * it assumes productSize is non-null, so callers check it first.
	 */
	private void drawSizeAndColor(Canvas canvas, int py) {
		String sizeAndColorTxt;
		if (!productSize.getDimensionValue1Name().isEmpty() && !productSize.getColorName().isEmpty())
			sizeAndColorTxt = productSize.getDimensionValue1Name() + " - " + productSize.getColorName();
		else if (!productSize.getDimensionValue1Name().isEmpty())
			sizeAndColorTxt = productSize.getDimensionValue1Name();
		else
			sizeAndColorTxt = productSize.getColorName();

		// Alignment is reset because drawText leaves its last alignment on the shared comment
		// paint.
		commentTextPaint.setTextAlign(Align.LEFT);
		canvas.drawText(sizeAndColorTxt, productSizeNameColumn.px, py, commentTextPaint);
	}
	
	/**
	 * Walks the modifier tree depth first, drawing each visible modifier on its own sub-row,
	 * indented by its depth, with its children directly below it; hidden modifiers and their
	 * subtrees are skipped.
	 */
	private void drawModifiers(Canvas canvas, DocumentLine parentLine, int level) {
		for (DocumentLine modifier : parentLine.getModifiers())
			if (!modifier.isHidden) {
				int modifierLevel = level + 1;
				
				String text = modifier.getProductSizeName();
				// Units other than 0 and 1 are prefixed, so 2 units of a modifier prints as "2 x "
				// before its name, formatted with up to two decimals.
				if (modifier.getUnits() != 1 && modifier.getUnits() != 0) {
					DecimalFormat formatModifer = new DecimalFormat("#.##");
					text = formatModifer.format(modifier.getUnits()) + " x " + text;
				}
					
				// Indentation is 25 units per level, so first-level modifiers sit 25 units right
				// of the name column and their children 50.
				int px = ScreenHelper.getScaled(modifierLevel * 25);
				commentTextPaint.setTextAlign(Align.LEFT);
				canvas.drawText(text, productSizeNameColumn.px + px, pyModifier, commentTextPaint);

				if(showCosts) {
					String amount = getModifierAmountToShow(modifier);
					if (amount != null)
						drawText(canvas, amount, totalColumn, pyModifier, commentTextPaint, Align.RIGHT);
				}

				// Advanced before recursing so child modifiers land on the rows below their
				// parent.
				pyModifier += modifierHeight;

				//modifiers can have other modifiers, it's like a tree structure
				if (!modifier.getModifiers().isEmpty())
					drawModifiers(canvas, modifier, modifierLevel);
			}
	}
	
	/**
	 * Returns the text it drew, or "" when the line has no warehouse name or every line already
	 * shares the header's warehouse; the caller uses the returned length to place the delivery
	 * date.
	 */
	private String drawWarehouse(Canvas canvas) {
		if (document == null || documentLine.getWarehouseName().isEmpty() ||
			document.areAllLinesWithSameHeaderWarehouse())
				return "";

		String warehouse;
		// A destination warehouse, when present, is shown instead of the line's own warehouse, in
		// brackets.
		if (!documentLine.getDestinationWarehouseName().isEmpty())
			warehouse = String.format("[ %s ]", documentLine.getDestinationWarehouseName());
		else
			warehouse = String.format("[ %s ]", documentLine.getWarehouseName());

		commentTextPaint.setTextAlign(Align.LEFT);
		drawText(canvas, warehouse, productSizeNameColumn, pyWarehouse, commentTextPaint, Align.LEFT);

		return warehouse;
	}

	/**
	 * Draws at pyShrinkage, which drawShrinkLine sets just before calling, indented 25 units like
	 * a first-level modifier.
	 */
	private void drawShrinkageReasonName(Canvas canvas) {
		String shrinkageReason = String.format("[ %s ]", documentLine.getShrinkageReasonName());
		int px = ScreenHelper.getScaled(25);

		commentTextPaint.setTextAlign(Align.LEFT);
		canvas.drawText(shrinkageReason, productSizeNameColumn.px + px , pyShrinkage, commentTextPaint);
	}
	
	/**
	 * Each serial entry takes one sub-row at pyModifier, so callers set that baseline first; a
	 * non-empty batch number is shown in place of the serial number.
	 */
	private void drawSerialNumbers(Canvas canvas, DocumentLine parentLine) {
		for (DocumentLineSerialNumber sn : parentLine.getLineSerialNumbers()) {
			String text;
			if (sn.getBatchNumber() != null && !sn.getBatchNumber().isEmpty())
				text = MsgCloud.getMessage("Batch") + " " + sn.getBatchNumber();
			else
				text = MsgCloud.getMessage("SerialNumberShort") + " " + sn.getSerialNumber();

			commentTextPaint.setTextAlign(Align.LEFT);
			int px = ScreenHelper.getScaled(25);
			canvas.drawText(text, productSizeNameColumn.px + px, pyModifier, commentTextPaint);
			pyModifier += modifierHeight;
		}
	}

	/**
	 * Lays out an order row; in bakery mode the code, units and name use the smaller text paint,
	 * and under multi-provider the provider name is drawn on the row below the name.
	 */
	private void drawOrderLine(Canvas canvas) {
		int py = ScreenHelper.getScaled(27);

		//line number
		drawText(canvas, String.valueOf(lineNumber), lineNumberColumn, py, bigTextPaint, Align.CENTER);

		//product reference, barcode and provider
		String refCode;
		if (useReference)
			refCode = getReferenceOrBarcode(); 
		else
			refCode = getBarCodeOrReference();

		// The code is truncated with an ellipsis to the barcode column width instead of only being
		// clipped.
		if (refCode != null)
			drawText(canvas, TextUtils.ellipsize(refCode, grid.isBakeryMode ? smallTextPaint : normalTextPaint, barCodeColumn.width, TextUtils.TruncateAt.END).toString(),
					barCodeColumn, py, grid.isBakeryMode ? smallTextPaint : normalTextPaint, Align.LEFT);
		//units
		drawText(canvas, getUnits(), unitsColumn, py, grid.isBakeryMode ? smallTextPaint : normalTextPaint, Align.RIGHT);

    	//product description
		TextPaint paint = grid.isBakeryMode ? smallTextPaint : normalTextPaint;
		// The width test uses the same paint that will draw the name, small in bakery mode.
		if (documentLine.getSizeName() != null && !documentLine.getSizeName().isEmpty() &&
				Float.compare(paint.measureText(documentLine.getProductSizeName()), productSizeNameColumn.width) > 0 &&
				!this.hasSizeAndColor) {
			//print a single line name, the size and color are considered as separate fields
			drawText(canvas, TextUtils.ellipsize(documentLine.getProductName().replace(" " + documentLine.getSizeName(), ""), normalTextPaint, productNameColumn.width, TextUtils.TruncateAt.END).toString(),
					productNameColumn, py, grid.isBakeryMode ? smallTextPaint : normalTextPaint, Align.LEFT);
			drawText(canvas, documentLine.getSizeName(), sizeNameColumn, py, grid.isBakeryMode ? smallTextPaint : normalTextPaint, Align.LEFT);
		} else {
			drawText(canvas, documentLine.getProductSizeName(), productSizeNameColumn, py, grid.isBakeryMode ? smallTextPaint : normalTextPaint, Align.LEFT);
		}
		
		//size name and color
		if (this.productSize != null && (!this.productSize.getDimensionValue1Name().isEmpty() ||
				!this.productSize.getColorName().isEmpty())) {
			// Size and color take a fixed 28-unit sub-row here, not sizeAndColorLineHeight.
			py += ScreenHelper.getScaled(28);
			drawSizeAndColor(canvas, py);
		}

		//include provider only for multiproviders
		if (isMultiProvider) {
			// This overrides the color onDraw set on the comment paint for the rest of this draw;
			// onDraw sets it again on the next pass.
			commentTextPaint.setColor(documentLine.isSelected ? 0xFFEEEEEE : 0xFF999999);
			// A line without a provider shows the localized "WithoutProvider" message.
			String providerName = documentLine.provider != null ? documentLine.provider.getName() : MsgCloud.getMessage("WithoutProvider");
			drawText(canvas, providerName, productSizeNameColumn, py + ScreenHelper.getScaled(25), commentTextPaint, Align.LEFT);
		}
		
		//price, total and discount
		if (showCosts) {
			drawText(canvas, document.getHeader().getAmountAsString(documentLine.getPrice(), true), priceColumn, py, normalTextPaint, Align.RIGHT);

			if (documentLine.lineHasDiscounts() && !documentLine.hasModifiersWithPrices())
				drawText(canvas, getDiscountToShow(), discountColumn, py, normalTextPaint, Align.RIGHT);	

			String amount = getTotalAmountToShow();
			drawText(canvas, amount, totalColumn, py, normalTextPaint, Align.RIGHT);
		}
	}

	/**
	 * Inventory rows have no price or total columns, only code, units, description, size and
	 * color, and serial numbers.
	 */
	private void drawInventoryLine(Canvas canvas) {

		int py = ScreenHelper.getScaled(27);

		//line number
		drawText(canvas, String.valueOf(lineNumber), lineNumberColumn, py, bigTextPaint, Align.CENTER);

		//product reference or barcode
		String refCode;
		if (useReference)
			refCode = getReferenceOrBarcode(); 
		else
			refCode = getBarCodeOrReference();

		if (refCode != null)
			drawText(canvas, refCode, barCodeColumn, py, normalTextPaint, Align.LEFT);

		//units
		drawText(canvas, getUnits(), unitsColumn, py, normalTextPaint, Align.RIGHT);

    	//product description
		if (documentLine.getSizeName() != null && !documentLine.getSizeName().isEmpty() &&
				Float.compare(normalTextPaint.measureText(documentLine.getProductSizeName()), productSizeNameColumn.width) > 0 &&
				!this.hasSizeAndColor) {
			//print a single line name, the size and color are considered as separate fields
			drawText(canvas, TextUtils.ellipsize(documentLine.getProductName().replace(" " + documentLine.getSizeName(), ""), normalTextPaint, productNameColumn.width, TextUtils.TruncateAt.END).toString(),
					productNameColumn, py, normalTextPaint, Align.LEFT);
			drawText(canvas, documentLine.getSizeName(), sizeNameColumn, py, normalTextPaint, Align.LEFT);
		} else {
			// Unlike the other layouts, the unsplit case shows the line's description rather than
			// its product-and-size name.
			drawText(canvas, documentLine.getDescription(), productSizeNameColumn, py, normalTextPaint, Align.LEFT);
		}
		
		//size name and color
		if (this.productSize != null && (!this.productSize.getDimensionValue1Name().isEmpty() ||
				!this.productSize.getColorName().isEmpty())) {
			py += ScreenHelper.getScaled(28);
			drawSizeAndColor(canvas, py);
		}

		//vertical position of the serial numbers
		pyModifier = py + modifierHeight;

		//serial numbers
		if (!documentLine.getLineSerialNumbers().isEmpty())
			drawSerialNumbers(canvas, documentLine);
	}

	/**
	 * Transfer rows match the inventory layout except that the unsplit name is the
	 * product-and-size name.
	 */
	private void drawTransferLine(Canvas canvas) {

		int py = ScreenHelper.getScaled(27);

		//line number
		drawText(canvas, String.valueOf(lineNumber), lineNumberColumn, py, bigTextPaint, Align.CENTER);

		//product reference or barcode
		String refCode;
		if (useReference)
			refCode = getReferenceOrBarcode(); 
		else
			refCode = getBarCodeOrReference();

		if (refCode != null)
			drawText(canvas, refCode, barCodeColumn, py, normalTextPaint, Align.LEFT);

		//units
		drawText(canvas, getUnits(), unitsColumn, py, normalTextPaint, Align.RIGHT);

    	//product description
		if (documentLine.getSizeName() != null && !documentLine.getSizeName().isEmpty() &&
				Float.compare(normalTextPaint.measureText(documentLine.getProductSizeName()), productSizeNameColumn.width) > 0 &&
				!this.hasSizeAndColor) {
			//print a single line name, the size and color are considered as separate fields
			drawText(canvas, TextUtils.ellipsize(documentLine.getProductName().replace(" " + documentLine.getSizeName(), ""), normalTextPaint, productNameColumn.width, TextUtils.TruncateAt.END).toString(),
					productNameColumn, py, normalTextPaint, Align.LEFT);
			drawText(canvas, documentLine.getSizeName(), sizeNameColumn, py, normalTextPaint, Align.LEFT);
		} else {
			drawText(canvas, documentLine.getProductSizeName(), productSizeNameColumn, py, normalTextPaint, Align.LEFT);
		}
		
		//size name and color
		if (this.productSize != null && (!this.productSize.getDimensionValue1Name().isEmpty() ||
				!this.productSize.getColorName().isEmpty())) {
			py += ScreenHelper.getScaled(28);
			drawSizeAndColor(canvas, py);
		}

		//vertical position of the serial numbers
		pyModifier = py + modifierHeight;

		//serial numbers
		if (!documentLine.getLineSerialNumbers().isEmpty())
			drawSerialNumbers(canvas, documentLine);
	}

	/**
	 * Shrink rows add an optional bracketed shrinkage reason below the name and then modifiers and
	 * serial numbers below that.
	 */
	private void drawShrinkLine(Canvas canvas) {

		int py = ScreenHelper.getScaled(27);

		//line number
		drawText(canvas, String.valueOf(lineNumber), lineNumberColumn, py, bigTextPaint, Align.CENTER);

		//product reference, barcode
		String refCode;

		if (useReference)
			refCode = getReferenceOrBarcode();
		else
			refCode = getBarCodeOrReference();

		if (refCode != null)
			drawText(canvas, refCode, barCodeColumn, py, normalTextPaint, Align.LEFT);

		//units
		drawText(canvas, getUnits(), unitsColumn, py, normalTextPaint, Align.RIGHT);

    	//product description
		if (documentLine.getSizeName() != null && !documentLine.getSizeName().isEmpty() &&
				Float.compare(normalTextPaint.measureText(documentLine.getProductSizeName()), productSizeNameColumn.width) > 0 &&
				!this.hasSizeAndColor) {
			//print a single line name, the size and color are considered as separate fields
			drawText(canvas, TextUtils.ellipsize(documentLine.getProductName().replace(" " + documentLine.getSizeName(), ""), normalTextPaint, productNameColumn.width, TextUtils.TruncateAt.END).toString(),
					productNameColumn, py, normalTextPaint, Align.LEFT);
			drawText(canvas, documentLine.getSizeName(), sizeNameColumn, py, normalTextPaint, Align.LEFT);
		}
		else {
			drawText(canvas, documentLine.getProductSizeName(), productSizeNameColumn, py, normalTextPaint, Align.LEFT);
		}


		//size name and color
		if (this.productSize != null && (!this.productSize.getDimensionValue1Name().isEmpty() ||
				!this.productSize.getColorName().isEmpty())) {
			py += ScreenHelper.getScaled(28);
			drawSizeAndColor(canvas, py);
		}

		// The reason is shown only for document type 31 with a non-empty reason; getLineHeight
		// applies the same test when reserving its sub-row.
		boolean showShrinkageReason = (document.getHeader().documentTypeId == 31 &&
										!documentLine.getShrinkageReasonName().isEmpty());
		if(showShrinkageReason) {
			pyShrinkage = py + shrinkageHeight;
			drawShrinkageReasonName(canvas);
		}

		//modifiers
		pyModifier = py + ((showShrinkageReason)? shrinkageHeight : 0) + modifierHeight;
		// Modifiers start below the reason row when it is shown, so the two never overlap.
		if (!documentLine.getModifiers().isEmpty()) {
			drawModifiers(canvas, documentLine, 0);
			pyModifier += modifierHeight;
		}
		
		//serial numbers
		if (!documentLine.getLineSerialNumbers().isEmpty())
			drawSerialNumbers(canvas, documentLine);
	}

	/**
	 * Label rows show code, units, name and unit price, but no discount or total.
	 */
	private void drawLabelsLine(Canvas canvas) {
		
		int py = ScreenHelper.getScaled(27);

		//line number
		drawText(canvas, String.valueOf(lineNumber), lineNumberColumn, py, bigTextPaint, Align.CENTER);

		//product reference or barcode
		String refCode;
		if (useReference)
			refCode = getReferenceOrBarcode(); 
		else
			refCode = getBarCodeOrReference();
		
		if (refCode != null)
			drawText(canvas, refCode, barCodeColumn, py, normalTextPaint, Align.LEFT);

		//units
		drawText(canvas, getUnits(), unitsColumn, py, normalTextPaint, Align.RIGHT);

    	//product description
		if (documentLine.getSizeName() != null && !documentLine.getSizeName().isEmpty() &&
				Float.compare(normalTextPaint.measureText(documentLine.getProductSizeName()), productSizeNameColumn.width) > 0 &&
			    !this.hasSizeAndColor) {
			//print a single line name, the size and color are considered as separate fields
			drawText(canvas, TextUtils.ellipsize(documentLine.getProductName().replace(" " + documentLine.getSizeName(), ""), normalTextPaint, productNameColumn.width, TextUtils.TruncateAt.END).toString(),
					 productNameColumn, py, normalTextPaint, Align.LEFT);
			drawText(canvas, documentLine.getSizeName(), sizeNameColumn, py, normalTextPaint, Align.LEFT);
		}
		else {
			drawText(canvas, documentLine.getProductSizeName(), productSizeNameColumn, py, normalTextPaint, Align.LEFT);
		}

		//price
		drawText(canvas, document.getHeader().getAmountAsString(documentLine.getPrice(), true), priceColumn, py, normalTextPaint, Align.RIGHT);

		//size name and color
		if (this.productSize != null && (!this.productSize.getDimensionValue1Name().isEmpty() ||
				!this.productSize.getColorName().isEmpty())) {
			// The size row is drawn after the price, so the price stays on the main row.
			py += ScreenHelper.getScaled(28);
			drawSizeAndColor(canvas, py);
		}

		//vertical position of the serial numbers
		pyModifier = py + modifierHeight;

		//serial numbers
		if (!documentLine.getLineSerialNumbers().isEmpty())
			drawSerialNumbers(canvas, documentLine);
	}
	
	/**
	 * Draw a text in a column but the text will be clipped if it is wider than the column
	 */
	private void drawText(Canvas canvas, String text, GridColumn column, int py, TextPaint textPaint, Align textAlign) {
		// Only the horizontal bounds matter: the clip spans the full screen height, so text is cut
		// at the column's sides but never vertically.
		columnBounds.set(column.px, 0, column.px + column.width, ScreenHelper.screenHeight);

		//clip the rectangle to the column width
		canvas.save();
		// save and restore keep this clip from limiting anything drawn after the call.
		canvas.clipRect(columnBounds);
		// The alignment stays on the paint after the call, which is why other helpers reset it
		// before drawing directly.
		textPaint.setTextAlign(textAlign);
		
		// The anchor x follows the alignment: the left edge, the right edge, or the middle, so a
		// column at 56 with width 190 centers its text at 151.
		switch (textAlign) {
		    case LEFT:
		    	canvas.drawText(text, column.px, py, textPaint);
		    	break;
	
		    case RIGHT:
		    	canvas.drawText(text, column.px + column.width, py, textPaint);
		    	break;
		    	
		    case CENTER:
		    	canvas.drawText(text, (float) column.px + column.width / 2, py, textPaint);
		    	break;
		}
		
		canvas.restore();
	}
	
	protected Rect getBounds() {
		return new Rect(0, 0, getWidth(), getHeight());
	}
	
	/**
	 * Adds one modifierHeight sub-row per modifier and per serial number to the base row height.
	 * Multi-provider orders use the taller order row; other documents also add warehouse, delivery
	 * date and shrinkage rows under the same conditions the draw code uses. At scale 1 in
	 * horizontal layout, a sale line with two modifiers and no other extras is 45 + 2 × 28 = 101
	 * pixels.
	 */
	public int getLineHeight() {
		int height;
		if(document != null && documentLine != null) {
			int modifiersCount = documentLine.getModifiersCount();
			int slCount = documentLine.getLineSerialNumbers().size();
			// Also stores the size row height for drawSaleLine, which reads sizeAndColorLineHeight
			// rather than recomputing it.
			int pythonOffset = (hasSizeAndColor)? ScreenHelper.getScaled(28) : 0;
			if (hasSizeAndColor)
				this.sizeAndColorLineHeight = pythonOffset;
			// Kind 17 is the order layout; under single-provider the shorter sale row height is
			// used.
			if (document.getHeader().documentKind == 17)
				height = (isMultiProvider) ? orderLineHeight + modifiersCount * modifierHeight + (slCount * modifierHeight) + sizeAndColorLineHeight :
									         saleLineHeight + modifiersCount * modifierHeight + (slCount * modifierHeight) + sizeAndColorLineHeight;
			else
				height = saleLineHeight + modifiersCount * modifierHeight + (slCount * modifierHeight) +
						 sizeAndColorLineHeight + ((showLineWarehouse && !document.areAllLinesWithSameHeaderWarehouse())? warehouseHeight : 0) +
						 ((document.isShowDeliveryDate())? deliveryDateHeight : 0) + ((hasSizeAndColor)? pythonOffset : 0) +
						 ((document.getHeader().documentTypeId == 31 && 
						   !documentLine.getShrinkageReasonName().isEmpty()) ? shrinkageHeight : 0);
			
		} else
			height = saleLineHeight + sizeAndColorLineHeight;

		// Without a document or line the height is the base row plus whatever size row height was
		// last stored.
		return height;
	}

	/**
	 * A null bitmap draws nothing; a null paint falls back to the shared filtered bitmap paint.
	 */
	protected void drawScaledBitmap(Canvas canvas, Bitmap bitmap, int px, int py, Paint paint) {
		if (bitmap == null)
			return;

		if (paint == null)
			paint = bitmapPaint;

		// At any scale other than 1 the bitmap is drawn into a destination rectangle whose width
		// and height go through ScreenHelper.getScaled; at scale 1 it is drawn at its natural
		// size.
		if (ScreenHelper.getScale() != 1.0) {
			bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			targetBitmapRect.set(px, py,
					ScreenHelper.getScaled(bitmap.getWidth()) + px, ScreenHelper.getScaled(bitmap.getHeight()) + py);
			canvas.drawBitmap(bitmap, bitmapRect, targetBitmapRect, paint);
		} else {
			canvas.drawBitmap(bitmap, px, py, paint);
		}
	}

	/**
	 * Discounts by amount are formatted here in the document currency; percentage discounts come
	 * from a preformatted field of the line, whose index depends on whether prices include tax.
	 */
	public String getDiscountToShow() {

		// The tax-inclusive or tax-exclusive amount is chosen by the header; for non-negative
		// units it is negated, so a discount reads as a reduction.
		if (documentLine.isDiscountByAmount) {
			BigDecimal discountAmount;
			if (document.getHeader().isTaxIncluded)
				discountAmount = documentLine.getUnits() >= 0 ? documentLine.getDiscountAmountWithTaxes().negate() : documentLine.getDiscountAmountWithTaxes();
			else
				discountAmount = documentLine.getUnits() >= 0 ? documentLine.getDiscountAmount().negate() : documentLine.getDiscountAmount();

			String amount = DecimalUtils.getAmountAsString(discountAmount, document.getHeader().getCurrency().decimalCount, 
								document.getHeader().getCurrency().getInitials(), document.getHeader().getCurrency().initialsBefore);
			// For negative units the amount is not negated, and any "+" in the formatted text is
			// turned into "-".
			if (documentLine.getUnits() < 0)
				amount = amount.replace("+", "-");

			return amount;

		} else
			return documentLine.getFieldAsString(document.getHeader().isTaxIncluded ? 14 : 5);
	}

	/**
	 * Starts from the net amount when prices include tax, otherwise from the base amount, then
	 * recomputes it for multi-tax menus and adds the discount back when priced modifiers exist.
	 */
	public String getTotalAmountToShow() {
		BigDecimal lineAmount;
		if (document.getHeader().isTaxIncluded)
			lineAmount = documentLine.getNetAmount();
		else
			lineAmount = documentLine.getBaseAmount();
		
		// in case of a menu with several taxes, we calculate the total without applying discounts, 
		// and then we substract the discount if needed
		if (documentLine.isMenu && documentLine.getTaxes().size() > 1) {
			// Rebuilds the amount from price times units, then subtracts either the fixed discount
			// or the percentage: price 10 with 2 units and 15% gives 20 - 20 × 15 / 100 = 17, the
			// division kept to 6 decimals with HALF_UP rounding.
			lineAmount = documentLine.getPrice().multiply(BigDecimal.valueOf(documentLine.getUnits()));
			
			if (documentLine.isDiscountByAmount && documentLine.getDiscountAmount().compareTo(BigDecimal.ZERO) != 0)
				lineAmount = lineAmount.subtract(documentLine.getDiscountAmount());
			else if (documentLine.discount != 0)
				lineAmount = lineAmount.subtract(lineAmount.multiply(new BigDecimal(documentLine.discount)).divide(new BigDecimal("100"), 6, RoundingMode.HALF_UP));		
		}
		
		// Matches the sale and order rows, which hide the discount column in this case, so the
		// total shown is before discount.
		if (documentLine.lineHasDiscounts() && documentLine.hasModifiersWithPrices()) {
			BigDecimal lineAmountSale;
			if (document.getHeader().isTaxIncluded)
				lineAmountSale = lineAmount.add(documentLine.getDiscountAmountWithTaxes());
			else
				lineAmountSale = lineAmount.add(documentLine.getDiscountAmount());
			
			return ScaleFormatter.formatAmount(lineAmountSale);

		} else
			return ScaleFormatter.formatAmount(lineAmount);
	}

	/**
	 * Returns null for a modifier with a zero price, so no amount is drawn for it; otherwise the
	 * amount is shown with its discount added back.
	 */
	public String getModifierAmountToShow(DocumentLine modifier) {
		if (modifier.getPrice().compareTo(BigDecimal.ZERO) != 0) {
			// Only positive amounts get an explicit "+"; negative ones carry their own sign from
			// formatting.
			String priceSign = modifier.getNetAmount().doubleValue() > 0 ? "+" : "";
			if (document.getHeader().isTaxIncluded)
				return priceSign + ScaleFormatter.formatAmount(modifier.getNetAmount().add(modifier.getDiscountAmountWithTaxes()));
			else
				return priceSign + ScaleFormatter.formatAmount(modifier.getBaseAmount().add(modifier.getDiscountAmount()));
		}
		
		return null;
	}
	
	/**
	 * Prefers a non-empty barcode, falls back to a non-empty reference, and returns null when both
	 * are null or empty.
	 */
	public String getBarCodeOrReference() {
		if (documentLine.productBarcode != null && !documentLine.productBarcode.isEmpty())
			return documentLine.productBarcode;
		else if (documentLine.productReference != null && !documentLine.productReference.isEmpty())
			return documentLine.productReference;
		else
			return null;
	}

	/**
	 * Same fallback as getBarCodeOrReference with the preference reversed.
	 */
	public String getReferenceOrBarcode() {
		if (documentLine.productReference != null && !documentLine.productReference.isEmpty())
			return documentLine.productReference;
		else if (documentLine.productBarcode != null && !documentLine.productBarcode.isEmpty())
			return documentLine.productBarcode;
		else
			return null;
	}

	/**
	 * Weighed products use the scale formatter; both branches end with " x " so units read as a
	 * multiplier before the name.
	 */
	public String getUnits() {
		if (documentLine.isProductByWeight)
			return ScaleFormatter.formatWeightedUnits(documentLine.getUnits()) + " x ";
		else
			return unitsFormat.format(documentLine.getUnits()) + " x ";
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// getAction is compared whole, so only single-pointer down, up and cancel actions match.
		int action = ev.getAction();
		switch (action) {
		    // Returning true for the down event is what lets this view receive the later up or
		    // cancel.
		    case MotionEvent.ACTION_DOWN: {
				isTouched = true;
				break;
			}

		case MotionEvent.ACTION_CANCEL:
			isTouched = false;
			break;
		
		// A release toggles selection only after a press seen by this view, then notifies the grid
		// when one is attached.
		case MotionEvent.ACTION_UP: {
			if (isTouched) {
				documentLine.isSelected = !documentLine.isSelected;
		    	if (grid != null)
		    		grid.sendLineSelectionChanged(documentLine);
			}
			
			isTouched = false;
			break;	
	    }
	    }

		// Redraws on every event so the touch highlight appears on press and clears on release or
		// cancel.
		invalidate();
		performClick();
		 
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * Column position and width are passed unscaled and stored scaled, so all drawing uses pixel
	 * values.
	 */
	private static class GridColumn {
		public int px;
		public int width;
		
		public GridColumn(int px, int width) {
			this.px = ScreenHelper.getScaled(px);
			this.width = ScreenHelper.getScaled(width);
		}
	}
}
