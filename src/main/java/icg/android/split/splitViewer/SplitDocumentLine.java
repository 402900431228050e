package icg.android.split.splitViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * One line of a split document: units at the left, the description (wrapped, with the barcode and
 * the return reason under it when there are) and the amount at the right. The line keeps its slot
 * (left, top) in unscrolled coordinates; a drag offset moves where it is drawn, and a target
 * position makes it slide back to its slot a fraction of the distance each frame.
 */
public class SplitDocumentLine {

	private SplitResources resources;
	private User user;
	private DocumentLine dataContext;
	private Document document;

	private int left, top, width, height;
	private int dragOffsetX = 0, dragOffsetY = 0;
	private int relativeWeight = 8;

	private boolean isSelected = false;
	private boolean isMarkedForUnselect = false;
	private boolean isFixed = false;
	private boolean isRetailLicense = false;
	private boolean splitMenu, showAllMenuDishes, changeUnitsColor;
	private boolean isHorizontalMode = true;
	private int fontSize = ScreenHelper.getScaled(23);

	private final Rect bounds = new Rect();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SplitDocumentLine(Context context) {
		// lines are drawn by their document on the viewer's canvas; they keep no view of their own
	}

	public void setResources(SplitResources resources) {
		this.resources = resources;
	}

	public void setCurrentUser(User user) {
		this.user = user;
	}

	public void setDataContext(DocumentLine line) {
		this.dataContext = line;
	}

	public DocumentLine getDataContext() {
		return dataContext;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public void setRetailLicense(boolean isRetailLicense) {
		this.isRetailLicense = isRetailLicense;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setSplitMenu(boolean splitMenu) {
		this.splitMenu = splitMenu;
	}

	public void setShowAllMenuDishes(boolean showAllMenuDishes) {
		this.showAllMenuDishes = showAllMenuDishes;
	}

	/** Units already moved are drawn in another colour. */
	public void setChangeUnitsColor(boolean changeUnitsColor) {
		this.changeUnitsColor = changeUnitsColor;
	}

	/** A fixed line can't be selected nor moved. */
	public void setFixed() {
		isFixed = true;
		isSelected = false;
	}

	public boolean isFixed() {
		return isFixed;
	}

	public void setOrientationMode() {
		isHorizontalMode = ScreenHelper.isHorizontal;
		if (!isHorizontalMode)
			fontSize = ScreenHelper.getScaled(38);
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public void setPosition(int left, int top) {
		this.left = left;
		this.top = top;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	/** Where the line is drawn now, with its drag offset. */
	public int getCurrentX() {
		return left + dragOffsetX;
	}

	public int getCurrentY() {
		return top + dragOffsetY;
	}

	public void setDragOffset(int dx, int dy) {
		dragOffsetX = dx;
		dragOffsetY = dy;
	}

	/**
	 * The slot the line slides to; each updatePosition moves it 1/relativeWeight of what is left.
	 * The drag offset is kept relative to the new slot.
	 */
	public void setTargetPosition(int targetLeft, int targetTop, int relativeWeight) {
		dragOffsetX += left - targetLeft;
		dragOffsetY += top - targetTop;
		left = targetLeft;
		top = targetTop;
		this.relativeWeight = Math.max(1, relativeWeight);
	}

	/** One animation step; false when the line stands in its slot. */
	public boolean updatePosition() {
		if (dragOffsetX == 0 && dragOffsetY == 0)
			return false;
		int stepX = dragOffsetX / relativeWeight, stepY = dragOffsetY / relativeWeight;
		dragOffsetX = stepX == 0 ? 0 : dragOffsetX - stepX;
		dragOffsetY = stepY == 0 ? 0 : dragOffsetY - stepY;
		return dragOffsetX != 0 || dragOffsetY != 0;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected && !isFixed;
	}

	/** A selected line touched again is unselected when the touch ends without a drag. */
	public void markForUnselect(boolean mark) {
		isMarkedForUnselect = mark;
	}

	public boolean isMarkedForUnselect() {
		return isMarkedForUnselect;
	}

	public boolean testHit(int x, int y) {
		return x >= left && x < left + width && y >= top && y < top + height;
	}

	/** The units column at the left of the line. */
	public boolean testUnitsHit(int x, int y) {
		return testHit(x, y) && x < left + getUnitsWidth();
	}

	private int getUnitsWidth() {
		return ScreenHelper.getScaled(isHorizontalMode ? 70 : 120);
	}

	public void draw(Canvas canvas, int scroll, Rect clipBounds, boolean drawBackgrounds) {
		if (dataContext == null)
			return;

		int x = getCurrentX();
		int y = getCurrentY() + scroll;
		bounds.set(x, y, x + width, y + height);

		canvas.save();
		if (drawBackgrounds)
			canvas.clipRect(clipBounds);

		if (isSelected) {
			resources.getLineSelectedBackground().setBounds(bounds);
			resources.getLineSelectedBackground().draw(canvas);
		} else if (isFixed && drawBackgrounds) {
			resources.getLineFixedBackground().setBounds(bounds);
			resources.getLineFixedBackground().draw(canvas);
		}

		int padding = ScreenHelper.getScaled(15);
		int textColor = isFixed ? 0xFF999999 : 0xFF444444;
		boolean isSubLine = dataContext.modifierType != 0 || dataContext.isDiscountReason;
		int baseline = y + ScreenHelper.getScaled(isHorizontalMode ? 32 : 52);

		TextPaint textPaint = resources.getDroidFont();
		textPaint.setTextSize(fontSize);
		textPaint.setFakeBoldText(false);

		// units
		textPaint.setTextAlign(Paint.Align.RIGHT);
		textPaint.setColor(changeUnitsColor && dataContext.movedUnits != 0 ? 0xFFD25046 : textColor);
		String units = isSubLine && !splitMenu ? "" : DecimalUtils.getAmountAsString(BigDecimal.valueOf(dataContext.getUnits()), dataContext.isProductByWeight ? 3 : 0);
		if (dataContext.getDivision() > 1)
			units = "1/" + dataContext.getDivision();
		canvas.drawText(units, x + getUnitsWidth() - padding / 2f, baseline, textPaint);

		// amount
		int amountWidth = ScreenHelper.getScaled(isHorizontalMode ? 110 : 180);
		textPaint.setColor(textColor);
		String amount = "";
		if (dataContext.hasPrice() || !isSubLine || showAllMenuDishes)
			amount = document != null ? document.getHeader().getAmountAsString(dataContext.getNetAmount(), true) : dataContext.getAmountAsString();
		canvas.drawText(amount, x + width - padding, baseline, textPaint);

		// description, wrapped every 26 characters as the document sizes the line
		textPaint.setTextAlign(Paint.Align.LEFT);
		int textLeft = x + getUnitsWidth() + (isSubLine ? padding * 2 : padding);
		int textWidth = Math.max(0, width - getUnitsWidth() - amountWidth - padding * 2);
		int rowHeight = ScreenHelper.getScaled(20);
		String text = dataContext.getProductSizeName() == null ? "" : dataContext.getProductSizeName();
		int row = 0;
		while (true) {
			String part = text;
			if (text.length() > 26) {
				int index = text.lastIndexOf(' ', 26);
				if (index <= 0)
					index = 26;
				part = text.substring(0, index);
				text = text.substring(index).trim();
			} else
				text = "";
			CharSequence shown = TextUtils.ellipsize(part, textPaint, textWidth, TextUtils.TruncateAt.END);
			canvas.drawText(shown, 0, shown.length(), textLeft, baseline + row * rowHeight, textPaint);
			if (text.isEmpty())
				break;
			row++;
		}

		// barcode and return reason under the description
		textPaint.setTextSize(fontSize * 3 / 4);
		textPaint.setColor(0xFF888888);
		if (isRetailLicense && dataContext.productBarcode != null && !dataContext.productBarcode.isEmpty()) {
			row++;
			canvas.drawText(dataContext.productBarcode, textLeft, baseline + row * rowHeight, textPaint);
		}
		if (dataContext.returnReasonId > 0 && dataContext.returnReasonName != null) {
			row++;
			textPaint.setColor(0xFFD25046);
			canvas.drawText(dataContext.returnReasonName, textLeft, baseline + row * rowHeight, textPaint);
		}

		canvas.drawLine(x + padding, y + height - 1, x + width - padding, y + height - 1, resources.getDotLinePaint());
		canvas.restore();
	}
}
