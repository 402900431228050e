/*
 * Draws a scrollable list of document lines as cards. Each card has a left box with the source
 * units, tinted by document index, and an optional right box with the target units, tinted by how
 * they compare with the source. Name, reference, stock and location sit between the boxes, and
 * batches or serial numbers are listed below. calculateDimensions stacks the cards and reserves
 * extra height per batch or serial row, and drawItem fills that space. currentSelectedItem is the
 * line the numeric keyboard edits; onItemSelected, searchProductSizeID and toPlaceOneselfInElement
 * set it, and setUnits writes the value, notifies the listener and can advance to the next card.
 * All helpers share one TextPaint and the bounds rectangles set at the top of drawItem, so any
 * paint setting a helper doesn't set itself carries over from the previous helper.
 */
package icg.android.controls.docReceiverViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.controls.selector.Selector;
import icg.android.controls.selector.SelectorItem;
import icg.android.controls.utils.NumericKeyboardListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageutil.ImageUtil;
import icg.android.saleOrderProcessor.controls.OrderLineSelectorListener;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.IDocReceiver;
import icg.tpv.entities.product.ProductBatch;
import icg.tpv.entities.product.ProductSerialNumber;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DocReceiverViewer extends Selector {

	/**
	 * Radius of the stock dot; drawStock also uses it to shift both the dot and the stock text
	 * right.
	 */
	private final int STOCK_RADIUS = ScreenHelper.scale(8,8);
	/**
	 * Recomputed in drawItem for each card, so the helpers always read the boxes of the card being
	 * drawn.
	 */
	private final RectF orderUnitsBounds = new RectF();
	private final int itemMargin = ScreenHelper.scale(3);
	private final RectF itemBounds = new RectF();
	private final RectF unitsBounds = new RectF();
	/**
	 * Prints at most two decimals and drops trailing zeros: 3.0 gives "3" and 2.456 gives "2.46".
	 */
	private final DecimalFormat decimalFormat = new DecimalFormat("#.##");
	private NumericKeyboardListener numericKeyboardListener;
	/**
	 * When false, drawStock and drawLocation draw nothing and the source units move down from 79
	 * to 90 scaled pixels.
	 */
	public boolean showStock = true;
	private boolean canBeSelected = true;
	
	private OrderLineSelectorListener listener;
	/**
	 * Also counts as selected when drawing, even if its pressed and selected flags are cleared.
	 */
	private SelectorItem currentSelectedItem;
	/**
	 * Subtracted from the view height in scrollToItemVisibility to get the part of the list not
	 * hidden by the keyboard.
	 */
	private int heightKeyboard;
	/**
	 * Set by each selection method and cleared at the end of setUnits; while true, setUnits leaves
	 * isTextSelected as it is.
	 */
	boolean isSelection = false;
	
	//Styles
	private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
	private final Paint orderUnitsPaint;
	private final Paint backUnitsPaint;
	private final Paint circlePaint;
	private final Paint linePaint;
	private final Paint borderUnitsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectionTextRectPaint;
	private final Rect selectedTextRect;
	private final Bitmap checkBitmap;
	private final Paint colorBackground;

	/**
	 * Paints are built once here, and most colors are set at draw time because they depend on each
	 * line's state.
	 */
	public DocReceiverViewer(Context context) {
		super(context);

		borderUnitsPaint.setStyle(Style.STROKE);
		// A 4 scaled pixel stroke centred on the box edge; the fill drawn over it later hides the
		// inner half.
		borderUnitsPaint.setStrokeWidth(ScreenHelper.scale(4,4));
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Style.STROKE);

		selectionTextRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectionTextRectPaint.setStyle(Style.FILL);
		selectionTextRectPaint.setColor(0xFFCFCFCF);

		orderUnitsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		orderUnitsPaint.setStyle(Style.FILL);

		backUnitsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backUnitsPaint.setStyle(Style.FILL);

		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setStyle(Style.FILL);

		selectedTextRect = new Rect();

		Paint redAlertPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redAlertPaint.setStyle(Style.FILL);

		colorBackground = new Paint();

		checkBitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_check_ok_green);
	}


	/**
	 * Lays cards out top to bottom from 0. Each card is getItemHeight tall, plus 50 scaled pixels
	 * for each batch or serial number. For example, a line with 3 batches gets 165 + 150 scaled
	 * pixels. The running bottom becomes the next card's top.
	 */
	@Override
	public void calculateDimensions() {
		bounds = getCurrentBounds();
		int topBatches = 0;
		for (SelectorItem item : items) {
			IDocReceiver line = (IDocReceiver) item.dataContext;
			int itemHeight = getItemHeight(item);

			item.bounds.left = 0;
			item.bounds.right = bounds.width();
			item.bounds.top = topBatches;
			if(!line.useBatches()&&!line.useSerialNumbers()){
				item.bounds.bottom = item.bounds.top + itemHeight;
				topBatches = item.bounds.bottom;
			}else{
				// When useBatches is true the batch count is used, even if serial numbers are also
				// enabled.
				item.bounds.bottom = item.bounds.top + itemHeight + (ScreenHelper.scale(50) * (line.useBatches()?line.getBatches().size():line.getSerialNumbers().size()));
				topBatches = item.bounds.bottom;
			}

		}

		// For example, content 1000 tall in a 600 tall view gives 400; content shorter than the
		// view gives 0.
		maxScrollY = Math.max(topBatches - bounds.height(), 0);

		// scrollY is zero or negative when scrolled; clamping keeps the view from staying past the
		// new end after the list shrinks.
		if (scrollY < -maxScrollY)
			scrollY = -maxScrollY;
	}
	
	public void setListener(OrderLineSelectorListener listener) {
		this.listener = listener;
	}

	/**
	 * Base card height only; the extra batch and serial rows are added in calculateDimensions, not
	 * here.
	 */
	@Override
	public int getItemHeight(SelectorItem item) {
		return ScreenHelper.scale(165,165);
	}

	/**
	 * Draws nothing when the series and number is null or empty.
	 */
	private void drawSerieAndNumber(Canvas canvas, int left, int top, IDocReceiver line) {
		if (line.getSerieAndNumber() != null && !line.getSerieAndNumber().isEmpty()) {
			textPaint.setTextSize(AppFont.PMedium23.size);
			textPaint.setTypeface(AppFont.PMedium23.typeface);
			textPaint.setTextAlign(Align.LEFT);
			textPaint.setColor(0xFF1A1A1A);
			canvas.drawText(line.getSerieAndNumber(), left, top, textPaint);
		}
	}

	/**
	 * The width budget otROut is the card width minus 170 scaled pixels on each side. The light
	 * typeface is used only when target units are above 0 and the card is not selected. If a size
	 * name exists and the name doesn't fit, the size is removed and the remaining name gets 60%
	 * and the size 40%. For example, a budget of 500 puts 300 of name at filterLeft and the size
	 * at filterLeft + 300.
	 */
	private void drawProductName(Canvas canvas, int left, int top, IDocReceiver line, boolean isSelected) {
		textPaint.setTextSize(ScreenHelper.scale(35,35));
		textPaint.setTypeface(!(line.getTargetUnits() <= 0) && !isSelected ? AppFont.PLight35.typeface : AppFont.PMedium35.typeface);
		textPaint.setTextAlign(Align.LEFT);
		textPaint.setColor(0xFF1A1A1A);

		if(line.getName()!=null){
			float otROut = itemBounds.right-ScreenHelper.scale(170)-(itemBounds.left + ScreenHelper.scale(170,170));
			String name = line.getName();
			if (line.getSizeName()!=null && !line.getSizeName().isEmpty() && textPaint.measureText(name) > otROut) {
				// replace removes every occurrence of a space followed by the size name, not just
				// the last one.
				String sizeTrimmedPart = name.replace(" " + line.getSizeName(), "");
				float sizeDestinationTrimeed = (int) otROut * 0.40f;
				float filterWith = (int) otROut * 0.60f;
				String filterDestinationTrimeed = TextUtils.ellipsize(sizeTrimmedPart, textPaint, filterWith, TextUtils.TruncateAt.END).toString();
				String sizeDestinationTrim = TextUtils.ellipsize(line.getSizeName(), textPaint, sizeDestinationTrimeed, TextUtils.TruncateAt.END).toString();
				int filterLeft = (int) itemBounds.left + ScreenHelper.scale(170,170);
				canvas.drawText(filterDestinationTrimeed, filterLeft, top, textPaint);
				canvas.drawText(sizeDestinationTrim, filterLeft+(int) filterWith, top, textPaint);
			}else {
				canvas.drawText(TextUtils.ellipsize(name, textPaint, otROut, TextUtils.TruncateAt.END).toString(), left, top, textPaint);
			}
		}
	}

	/**
	 * Lines with the same document index get the same fill color. When target units are shown, the
	 * right box border is first stroked in that color too.
	 */
	private void drawBackgroundOrderUnits(Canvas canvas, IDocReceiver line) {
		int index = line.getDocumentIndex();

		orderUnitsPaint.setColor(getColorByIndex(index));

		borderUnitsPaint.setColor(getColorByIndex(index));
		if(line.showTargetUnits())
			canvas.drawRoundRect(unitsBounds, ScreenHelper.scale(5), ScreenHelper.scale(8), borderUnitsPaint);
		canvas.drawRoundRect(orderUnitsBounds, ScreenHelper.scale(5), ScreenHelper.scale(8), orderUnitsPaint);
	}

	/**
	 * Border and fill follow the target versus source units. At or below 0 they are grey, darker
	 * for batch or serial lines. Equal gives green plus the check image, greater gives red, and
	 * smaller gives an orange border. The border stroke is drawn before the fill on the same
	 * rectangle, so only its outer half stays visible.
	 */
	private void drawBackgroundUnits(Canvas canvas, IDocReceiver line) {
		boolean check = false;
		if(line.getTargetUnits() <= 0){
			if(!line.useBatches()&&!line.useSerialNumbers()) {
				borderUnitsPaint.setColor(0xFFC9CDD2);
				backUnitsPaint.setColor(0xFFFFFFFF);
			} else{
				borderUnitsPaint.setColor(0xFF5B5B5B);
				backUnitsPaint.setColor(0xFF9E9E9E);
			}
		}else if(line.getTargetUnits() == line.getSourceUnits()){
			borderUnitsPaint.setColor(0xFF9ABF58);
			backUnitsPaint.setColor(0xFFDFEAC9);
			check=true;
		}else if(line.getTargetUnits() > line.getSourceUnits()){
			borderUnitsPaint.setColor(0xFFA12E2E);
			backUnitsPaint.setColor(0xFFF97F7F);
		}else{
			borderUnitsPaint.setColor(0xFFFF9501);
			 if(!line.useBatches()&&!line.useSerialNumbers())
				backUnitsPaint.setColor(0xFFFFFFFF);
			 else
				backUnitsPaint.setColor(0xFF9E9E9E);
		}

		canvas.drawRoundRect(unitsBounds, ScreenHelper.scale(5), ScreenHelper.scale(8), borderUnitsPaint);
		canvas.drawRoundRect(unitsBounds, ScreenHelper.scale(8), ScreenHelper.scale(8), backUnitsPaint);

		if(check){
			int size = ScreenHelper.scale(40,40);
			// The check sits at the top-right corner, 35 scaled pixels in from the right and 9
			// above the top, so it overlaps the box edge.
			ImageUtil.drawScaledImage(canvas, checkBitmap, (int) unitsBounds.right-ScreenHelper.scale(35,35),(int) unitsBounds.top -ScreenHelper.scale(9,9), size, null);
		}
	}

	/**
	 * Indexes 0 to 10 map to fixed pastel colors; any other index, including a negative one, gives
	 * white.
	 */
	private int getColorByIndex(int  index){
		switch(index){
			case 0: return Color.parseColor("#c5d6ed"); //azul
			case 1: return Color.parseColor("#d5c5df"); //lila
			case 2: return Color.parseColor("#fccb8d"); //naranja
			case 3: return Color.parseColor("#e8e9a1"); //amarillo
			case 4: return Color.parseColor("#F9C0C0"); //rojo
			case 5: return Color.parseColor("#d5c8ba"); //marrón
			case 6: return Color.parseColor("#e9dfba"); //verde sucio
			case 7: return Color.parseColor("#a7d9d7"); //verde claro
			case 8: return Color.parseColor("#dadfe7"); //gris clarito
			case 9: return Color.parseColor("#dab2b2"); //granate
			case 10: return Color.parseColor("#feb399"); //coral
			default: return Color.parseColor("#ffffff"); //blanco
		}
	}

	public void setNumericKeyboardListener(NumericKeyboardListener listener) {
		this.numericKeyboardListener = listener;
	}

	public void setCanBeSelected(boolean canBeSelected) {
		this.canBeSelected = canBeSelected;
	}



	/**
	 * Draws in a set order: background, left box, right box, texts, batch or serial rows, then the
	 * separator. Later draws cover earlier ones, so reordering changes what is visible. A card
	 * counts as selected if it is pressed, flagged selected, or is currentSelectedItem.
	 */
	@Override
	public void drawItem(Canvas canvas, SelectorItem item, int offsetY) {
		IDocReceiver line = (IDocReceiver) item.dataContext;
		if (line != null) {

			// Inset by itemMargin on the left, top and right but not at the bottom.
			itemBounds.set(item.bounds.left + itemMargin, item.bounds.top + itemMargin + offsetY, item.bounds.right - itemMargin, item.bounds.bottom + offsetY);
			// Both boxes span 27 to 133 scaled pixels below the card top, and the rows under them
			// start from this box's bottom.
			orderUnitsBounds.set(item.bounds.left + ScreenHelper.scale(25,30), item.bounds.top + ScreenHelper.scale(27,27) + offsetY, item.bounds.left + ScreenHelper.scale(145,145), item.bounds.top + ScreenHelper.scale(133,133) + offsetY);
			unitsBounds.set(item.bounds.right - ScreenHelper.scale(145,145), item.bounds.top + ScreenHelper.scale(27,27) + offsetY, item.bounds.right - ScreenHelper.scale(25,25), item.bounds.top + ScreenHelper.scale(133,133) + offsetY);
			boolean isSelected = item.isPressed || item.isSelected || item == currentSelectedItem;

			drawBackground(canvas, item, isSelected);
			drawBackgroundOrderUnits(canvas,line);
			if(line.showTargetUnits())
				drawBackgroundUnits(canvas,line);
			drawSerieAndNumber(canvas, (int) itemBounds.left + ScreenHelper.scale(25,30), (int) itemBounds.top + ScreenHelper.scale(20,20), line);
			drawOrderUnits(canvas, (int) orderUnitsBounds.centerX(), (int) itemBounds.top + (showStock?ScreenHelper.scale(79,79):ScreenHelper.scale(90,90)), line, isSelected);
			drawLocation(canvas, (int) orderUnitsBounds.centerX(), (int) itemBounds.top + ScreenHelper.scale(110,110), line);
			drawProductName(canvas, (int) itemBounds.left + ScreenHelper.scale(170,170), (int) itemBounds.top + ScreenHelper.scale(55,55), line, isSelected);
			drawReference(canvas, (int) itemBounds.left + ScreenHelper.scale(170,170), (int) itemBounds.top + ScreenHelper.scale(90,90), line);
			drawStock(canvas, (int) itemBounds.left + ScreenHelper.scale(170,170) + STOCK_RADIUS, (int) itemBounds.top + ScreenHelper.scale(125,125), line);
			if(line.showTargetUnits())
				drawUnits(canvas, (int) unitsBounds.centerX(), (int) itemBounds.top + ScreenHelper.scale(90,90), line, isSelected, item);

			// Rows start 50 scaled pixels below the left box and step 49 each, inside the 50 per
			// row reserved by calculateDimensions. When both flags are set, this block lists
			// serial numbers.
			if(line.useBatches() || line.useSerialNumbers()) {
				int stLeft = (int) orderUnitsBounds.left;
				int top = (int) orderUnitsBounds.bottom + ScreenHelper.scale(50);
				textPaint.setTextSize(ScreenHelper.scale(35));
				textPaint.setColor(0xFF1A1A1A);
				int leftt = (int) unitsBounds.centerX();
				if(line.useSerialNumbers()){
					for(ProductSerialNumber serie: line.getSerialNumbers()){
						// The row label may use the card width minus 20 scaled pixels minus the
						// right box width.
						int middlePart = (int) (itemBounds.width()-ScreenHelper.scale(20)-unitsBounds.width());
						String name = TextUtils.ellipsize(MsgCloud.getMessage("SerialNumberShort") + " " + serie.getName(), textPaint, middlePart, TextUtils.TruncateAt.END).toString();
						textPaint.setTextAlign(Align.LEFT);
						canvas.drawText(name, stLeft, top, textPaint);
						top += ScreenHelper.scale(49);
					}
				}else {
					for (ProductBatch batch : line.getBatches()) {
						int middlePart = (int) (itemBounds.width()-ScreenHelper.scale(20)-unitsBounds.width());
						String name = TextUtils.ellipsize(MsgCloud.getMessage("Batch") + " " + batch.getName(), textPaint, middlePart, TextUtils.TruncateAt.END).toString();
						// The batch's units to serve are centred under the right box, at the same
						// x as the target units.
						String units = TextUtils.ellipsize(decimalFormat.format(batch.unitsToServe), textPaint, (int) (unitsBounds.width()), TextUtils.TruncateAt.END).toString();
						textPaint.setTextAlign(Align.LEFT);
						canvas.drawText(name, stLeft, top, textPaint);
						textPaint.setTextAlign(Align.CENTER);
						canvas.drawText(units, leftt, top, textPaint);
						top += ScreenHelper.scale(49);
					}
				}
			}


			drawSeparationLine(canvas);

		}
	}

	private void drawSeparationLine(Canvas canvas) {
		linePaint.setStrokeWidth(ScreenHelper.scale(2,2));
		linePaint.setColor(0xFFF6F6F6);
		int padding = ScreenHelper.scale(15,15);
		canvas.drawLine(itemBounds.left+padding, itemBounds.bottom- ScreenHelper.scale(2,2), itemBounds.right-padding, itemBounds.bottom- ScreenHelper.scale(2,2), linePaint);
		
	}
	
	/**
	 * Uses scrollY rather than the offsetY given to drawItem, and fills the whole card including
	 * its batch rows.
	 */
	private void drawBackground(Canvas canvas, SelectorItem item, boolean isSelected) {
		if (isSelected)
			colorBackground.setColor(0xFFF6F6F6);
		else
			colorBackground.setColor(0xFFFFFFFF);

		canvas.drawRect(item.bounds.left, item.bounds.top + scrollY, item.bounds.right, item.bounds.bottom + scrollY, colorBackground);
	}

	/**
	 * Source units are centred in the left box and shrunk to the box width with no minimum size.
	 * They are then cut to the card width minus left minus 220 scaled pixels.
	 */
	private void drawOrderUnits(Canvas canvas, int left, int top, IDocReceiver line, boolean isSelected) {
		textPaint.setTextSize(AppFont.PMedium35.size);
		textPaint.setTypeface(!(line.getTargetUnits() <= 0) && !isSelected ? AppFont.PLight35.typeface : AppFont.PMedium35.typeface);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setColor(0xFF1A1A1A);
		String units = decimalFormat.format(line.getSourceUnits());
		textPaint.setTextSize(adjustTextSizeForMaxWidth(units,  (int)orderUnitsBounds.width(), 0));
		int unitsWidth = (int) itemBounds.width()-left - ScreenHelper.scale(220);
		canvas.drawText(TextUtils.ellipsize(units, textPaint, unitsWidth, TextUtils.TruncateAt.END).toString(), left, top, textPaint);
	}



	/**
	 * Text color follows the same comparison as drawBackgroundUnits. When this card is current and
	 * its text is selected, a grey highlight is drawn first, centred on the box and 40 scaled
	 * pixels tall.
	 */
	private void drawUnits(Canvas canvas, int left, int top, IDocReceiver line, boolean isSelected, SelectorItem item) {
		textPaint.setTextSize(AppFont.PMedium35.size);
		textPaint.setTypeface(!(line.getTargetUnits() <= 0) && !isSelected ? AppFont.PLight35.typeface : AppFont.PMedium35.typeface);
		textPaint.setTextAlign(Align.CENTER);
		if(line.getTargetUnits() <= 0){
			textPaint.setColor(0xFF1A1A1A);
		}else if(line.getTargetUnits() == line.getSourceUnits()){
			textPaint.setColor(0xFF35522A);
		}else if(line.getTargetUnits() > line.getSourceUnits()){
			textPaint.setColor(0xFF560202);
		}else{
			textPaint.setColor(0xFFFF9501);
		}
		double targetUnits = line.getTargetUnits();
		String units = decimalFormat.format(targetUnits);
		textPaint.setTextSize(adjustTextSizeForMaxWidth(units, (int)unitsBounds.width(), 0));
		if (currentSelectedItem != null && item == currentSelectedItem && currentSelectedItem.isTextSelected) {
			float textSizeOffset = (int) textPaint.measureText(units) + ScreenHelper.scale(15,15);
			// The highlight is 15 scaled pixels wider than the text but capped at the box width.
			// For example, 60 px of text in a 120 px box gives a 75 px rectangle starting 37.5 px
			// left of centre.
			int textWidth = textSizeOffset > unitsBounds.width() ? (int) unitsBounds.width() : (int) textSizeOffset;
			int selectedRectLeft = (int) (unitsBounds.centerX() - (textWidth / 2.0f));
			selectedTextRect.set(selectedRectLeft, (int) (unitsBounds.centerY() - ScreenHelper.scale(20,20)), selectedRectLeft + textWidth, (int) (unitsBounds.centerY() + ScreenHelper.scale(20,20)));
			canvas.drawRect(selectedTextRect, selectionTextRectPaint);
		}
		canvas.drawText(units, left, top, textPaint);
	}
	
	/**
	 * Fake bold is cleared here so the paint never carries it into later helpers.
	 */
	private void drawReference(Canvas canvas, int left, int top, IDocReceiver line) {
		textPaint.setTextSize(ScreenHelper.scale(28,28));
		textPaint.setTypeface(AppFont.PRegular27.typeface);
		textPaint.setFakeBoldText(false);
		textPaint.setTextAlign(Align.LEFT);
		textPaint.setColor(0xFF1A1A1A);
		if(line.getReference()!=null) {
			String name = line.getReference();
			// The budget is half the card width plus 20, measured from the view's left edge, so
			// left is subtracted. For example, a width of 800 and left of 173 leave 247.
			int maxWidth = (int) ((itemBounds.width() / 2)+ScreenHelper.scale(20));
			canvas.drawText(TextUtils.ellipsize(name, textPaint, maxWidth-left, TextUtils.TruncateAt.END).toString(), left, top, textPaint);
		}
	}
	
	/**
	 * The dot is green when stock is above 0 and red otherwise, centred 10 scaled pixels above the
	 * baseline. The text starts one dot diameter plus 3 to its right.
	 */
	private void drawStock(Canvas canvas, int left, int top, IDocReceiver line) {
		if (showStock) {
			textPaint.setTextSize(ScreenHelper.scale(28,28));
			textPaint.setTypeface(AppFont.PRegular27.typeface);
			textPaint.setTextAlign(Align.LEFT);
			String stock = decimalFormat.format(line.getStock());
			circlePaint.setColor(line.getStock() > 0 ? 0xFF9ABF58 : 0xFFA03030);
			canvas.drawCircle(left, top - ScreenHelper.scale(10,10), STOCK_RADIUS, circlePaint);
			textPaint.setColor(0xFF1A1A1A);
			if (stock != null) {
				canvas.drawText(stock, left + STOCK_RADIUS * 2 + ScreenHelper.scale(3,3), top, textPaint);
			}
		}
	}

	private void drawLocation(Canvas canvas, int left, int top, IDocReceiver line) {
		if (showStock) {
			textPaint.setTextSize(AppFont.PRegular27.size);
			textPaint.setTypeface(AppFont.PRegular27.typeface);
			textPaint.setTextAlign(Align.CENTER);
			textPaint.setColor(0xFF1A1A1A);
			String location;

			// A null or empty location becomes "", so the measure and draw calls below never get
			// null.
			if (line.getLocationName() != null && !line.getLocationName().isEmpty())
				location = line.getLocationName();
			else
				location = "" ;
			textPaint.setColor(0xFF1A1A1A);
			// Shrinks to the left box width but never below 18 scaled pixels; the ellipsize call
			// then cuts any text still too wide at that floor.
			textPaint.setTextSize(adjustTextSizeForMaxWidth(location,  (int)orderUnitsBounds.width(), ScreenHelper.scale(18,18)));
			canvas.drawText(TextUtils.ellipsize(location, textPaint, (int)orderUnitsBounds.width(), TextUtils.TruncateAt.END).toString(), left, top, textPaint);

		}
	}
	
	/**
	 * Changes textPaint's size as a side effect, so callers set the starting size first. Lowers
	 * the size 1 pixel at a time until the text fits or the size reaches 1. It then raises the
	 * size to def when def is nonzero and larger, and returns the final size. For example, text
	 * 130 wide at size 35 with a target of 120 steps down until it measures 120 or less.
	 */
	private float adjustTextSizeForMaxWidth(String text, int targetWidth, int def){
		float textWidth = textPaint.measureText(text);

		// Si el tamaño del texto actual es más grande que el ancho objetivo
		if (textWidth > targetWidth) {

			float textSize = textPaint.getTextSize();

			// Vamos a restar 1 pixel a la vez hasta que el texto tenga el tamaño deseado
			do {

				if (!(textWidth > targetWidth))
					break;

				textSize = textSize - 1;
				textPaint.setTextSize(textSize);
				textWidth = textPaint.measureText(text);
			} while (textSize > 1);
		}
		
		if (def != 0 && def > textPaint.getTextSize())
			textPaint.setTextSize(def);

		return textPaint.getTextSize();

	}

	public IDocReceiver getCurrentSelectedLine() {
		if (currentSelectedItem != null)
			return (IDocReceiver) currentSelectedItem.dataContext;

		return null;
	}

	/**
	 * listener and numericKeyboardListener must be set before this is called. For lines without
	 * batches or serials, it clears the selected and pressed flags and stores units through
	 * setOrderUnits. If target units were 0 and no selection just happened, the text stays
	 * selected only if getUnits() is also 0. Batch and serial lines keep their values, but the
	 * listener is still notified.
	 */
	public void setUnits(double units, int showProductSelector) {
		if (currentSelectedItem != null) {
			IDocReceiver line = (IDocReceiver) currentSelectedItem.dataContext;
			if (!line.useBatches() && !line.useSerialNumbers()) {
				currentSelectedItem.isSelected = false;
				currentSelectedItem.isPressed = false;

				if (line.getTargetUnits() == 0) {
					if (!isSelection)
						currentSelectedItem.isTextSelected = line.getTargetUnits() == line.getUnits();
					numericKeyboardListener.onTextMustBeSelected(currentSelectedItem.isTextSelected);
				}
				line.setOrderUnits(units);
			}
			listener.onServedUnitsChange(line, line.getDocumentIndex());
			// A value of 1 moves to the next card. At the last card getNextItem returns the same
			// card, so the listener receives null.
			if (showProductSelector == 1) {
				SelectorItem oldSelection = currentSelectedItem;
				scrollToItemVisibility(getNextItem());
				if (oldSelection != null)
					oldSelection.isTextSelected = false;

				listener.onOrderLineSelected(oldSelection != currentSelectedItem ? (IDocReceiver) currentSelectedItem.dataContext : null);
			}


			invalidate();
			// Cleared so the next setUnits without a fresh selection applies the target units rule
			// above.
			isSelection = false;
		}
	}

	/**
	 * Does nothing before layout, when the height is 0. The visible band runs from -scrollY down
	 * to the height minus heightKeyboard minus scrollY. The checks use the base card height, not
	 * the full card with batch rows. For example, with a height of 1000, a keyboard of 400,
	 * scrollY 0, and a card at top 500 and bottom 665, the offset is 1000 - 400 - 665 = -65,
	 * animated over 200 ms.
	 */
	private void scrollToItemVisibility(SelectorItem item) {
		if (getHeight() > 0) {
			if (item.bounds.bottom - getItemHeight(item) <= Math.abs(scrollY) || item.bounds.top + getItemHeight(item) >= getHeight() - heightKeyboard - scrollY) { //solo se desplaza si el elemento queda fuera de la zona visible por encima del teclado numérico
				int offset = item.bounds.top + getItemHeight(item) > getHeight() - heightKeyboard - scrollY ? getHeight() - heightKeyboard - item.bounds.bottom - scrollY :
						item.bounds.bottom - getItemHeight(item) < Math.abs(scrollY) ? Math.abs(item.bounds.top + scrollY) : 0;

				animateScrollY(offset, 200);
			}
		}
	}

	/**
	 * Finds the current card by reference with a linear search. It moves only if a following card
	 * exists, and returns currentSelectedItem, which is unchanged at the end of the list.
	 */
	private SelectorItem getNextItem() {
		SelectorItem nextItem = null;

		if (items != null) {
			int lastVisiblePos = 0;

			//hay que obtener la posición actual del ítem seleccionado
			for (lastVisiblePos  = 0; lastVisiblePos < items.size() && items.get(lastVisiblePos) != currentSelectedItem; lastVisiblePos++) ;

			int newPos = lastVisiblePos + 1;

			if (newPos < items.size())
				nextItem = items.get(newPos);

		}
		if(nextItem != null)
			currentSelectedItem = nextItem;

		return currentSelectedItem;
	}

	/**
	 * Does nothing when no line has this size ID. Otherwise it prefers the first match whose units
	 * exceed its target units, falling back to the first match. The previous selection is cleared,
	 * and the keyboard, scroll position and listener are all updated.
	 */
	public void searchProductSizeID(int productSizeID) {

		List<SelectorItem> listOfItems = new ArrayList<>();
		for(SelectorItem item: items){
			if (((IDocReceiver) item.dataContext).getProductSizeId() ==  productSizeID) {
				listOfItems.add(item);
			}
		}

		if (listOfItems.isEmpty()) {
			return;
		} else {
			//damos prioridad al que no tenga todas las cantidades servidas
			SelectorItem nextItem = null;
			for(SelectorItem item: listOfItems){
				IDocReceiver line = (IDocReceiver) item.dataContext;
				if(line.getUnits()>line.getTargetUnits()) {
					nextItem = item;
					break;
				}
			}
			if(nextItem == null)
				nextItem = listOfItems.get(0);

			if (currentSelectedItem != null){
				currentSelectedItem.isSelected = false;
				currentSelectedItem.isTextSelected = false;
			}
			currentSelectedItem = nextItem;
			currentSelectedItem.isTextSelected = true;
			numericKeyboardListener.onTextMustBeSelected(true);
			isSelection = true;
			invalidate();
			scrollToItemVisibility(currentSelectedItem);
			listener.onOrderLineSelected((IDocReceiver) currentSelectedItem.dataContext);
		}
	}

	/**
	 * Matches by reference, not equals. setUnits is called with the line's own target units and 0,
	 * so nothing advances, though the listener still gets onServedUnitsChange.
	 */
	public void toPlaceOneselfInElement(IDocReceiver receiver) {
		if (receiver != null) {
			for (SelectorItem item : items) {
				if ((IDocReceiver) item.dataContext == receiver) {
					if (currentSelectedItem != null) {
						currentSelectedItem.isSelected = false;
						currentSelectedItem.isTextSelected = false;
					}
					currentSelectedItem = item;
					currentSelectedItem.isTextSelected = true;
					setUnits(receiver.getTargetUnits(), 0);
					isSelection = true;
					invalidate();
					scrollToItemVisibility(currentSelectedItem);
					break;
				}
			}
		}
	}

	/**
	 * Ignored when canBeSelected is false. If something was already selected, its text selection
	 * is cleared and the keyboard receives the tapped line's target units rounded to an int, so
	 * 2.6 is sent as "3".
	 */
	@Override
	public void onItemSelected(SelectorItem item) {
		if (canBeSelected) {
			IDocReceiver itemSelected = (IDocReceiver) item.dataContext;

			if (currentSelectedItem != null) {
				currentSelectedItem.isTextSelected = false;
				int oldValue = (int) Math.round(itemSelected.getTargetUnits());
				numericKeyboardListener.onCurrentValueMustBeEntered(String.valueOf(oldValue));
			}

			currentSelectedItem = item;
			currentSelectedItem.isTextSelected = true;
			numericKeyboardListener.onTextMustBeSelected(true);
			isSelection = true;

			scrollToItemVisibility(currentSelectedItem);

			listener.onOrderLineSelected(itemSelected);
		}
	}

}
