/*
 * Draws the modifiers of a group as tiles of a PageViewer grid, keeping the whole list and handing
 * the base class one page at a time. setDataSource resets the paging, and setPage cuts the slice
 * with getPageFromList; the first call after a reset also passes the page count. drawItem paints
 * each slot from its ModifierProduct with paints and bitmaps shared by all tiles, so each step
 * sets the colour, size and alignment it needs and restores left alignment after centred text.
 */
package icg.android.modifierSelection.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.android.appStyles.AppColors;
import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.tpv.entities.Page;
import icg.tpv.entities.modifier.ModifierProduct;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The modifiers of the current group as tiles on a paged grid: picture or colour, name, extra
 * price and the units selected. Disabled and unavailable modifiers are veiled, and modifiers
 * with allergens carry an information icon in the top left corner (the hot area the frame
 * registers) when the POS type shows it.
 */
public class ModifiersViewer extends PageViewer {

	/** Whether modifiers with allergens show the information icon. */
	public boolean showProductInfoIcon = true;

	/**
	 * Never null: setDataSource swaps null for an empty list, so getPageFromList can size it.
	 */
	private List<ModifierProduct> modifiers = new ArrayList<>();
	private int recordsPerPage;
	/**
	 * False until the first setPage after setDataSource, which must call setItemsSource rather
	 * than setPageSource.
	 */
	private boolean isInitialized = false;
	private boolean isPriceVisible = true;
	private boolean isHandheldDevice = false;

	private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint productBackground = new Paint();
	private final Paint priceBackground = new Paint();
	private final Paint disabledPaint = new Paint();
	private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Rect bitmapRect = new Rect();
	private final Bitmap maskBitmap;
	private Bitmap circleBitmap;

	public ModifiersViewer(Context context, AttributeSet attrs) {
		super(context, attrs);

		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);

		productBackground.setStyle(Paint.Style.FILL);
		priceBackground.setColor(0xAA000000);
		disabledPaint.setColor(0x99FFFFFF);
		infoPaint.setColor(0xFF2A7BB5);

		maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask);
		circleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle_units);
		// Portrait draws the units text larger (28 instead of 18 scaled), so the circle behind it
		// is scaled by 1.5 to match.
		if (!ScreenHelper.isHorizontal)
			circleBitmap = Bitmap.createScaledBitmap(circleBitmap, (int) (circleBitmap.getWidth() * 1.5), (int) (circleBitmap.getHeight() * 1.5), true);
	}

	@Override
	protected int getItemWidth() {
		// Zero means no size was set, so the default depends on the device: 160 by 110 scaled on
		// handheld devices, 130 by 135 otherwise.
		if (itemWidth == 0)
			return ScreenHelper.getScaled(isHandheldDevice ? 160 : 130);
		return itemWidth;
	}

	@Override
	protected int getItemHeight() {
		if (itemHeight == 0)
			return ScreenHelper.getScaled(isHandheldDevice ? 110 : 135);
		return itemHeight;
	}

	@Override
	protected int getMargin() {
		return ScreenHelper.getScaled(3);
	}

	public void setPriceVisible(boolean isPriceVisible) {
		this.isPriceVisible = isPriceVisible;
		invalidate();
	}

	public void setIsHandheldDevice(boolean isHandheldDevice) {
		this.isHandheldDevice = isHandheldDevice;
	}

	/**
	 * Shows the first page of the modifiers.
	 */
	public void setDataSource(List<ModifierProduct> modifiers, int recordsPerPage) {
		this.modifiers = modifiers == null ? new ArrayList<>() : modifiers;
		this.recordsPerPage = recordsPerPage;
		// Reset so that setPage(0) publishes the new page count instead of only replacing the
		// items of a page.
		isInitialized = false;
		setPage(0);
	}

	/**
	 * The first call after setDataSource gives the items with the page count; later calls only
	 * replace the items of the page asked for.
	 */
	public void setPage(int numPage) {
		Page<ModifierProduct> page = getPageFromList(numPage);
		if (!isInitialized) {
			isInitialized = true;
			setItemsSource(page.elements, page.totalPages);
		} else
			setPageSource(page.elements, numPage);
	}

	private Page<ModifierProduct> getPageFromList(int numPage) {
		Page<ModifierProduct> page = new Page<>();
		page.numPage = numPage;
		// With no records per page or no modifiers there is one empty page, so the viewer still
		// has a page count of one.
		if (recordsPerPage <= 0 || modifiers.isEmpty()) {
			page.totalPages = 1;
			page.elements = new ArrayList<>();
			return page;
		}
		// Ceiling division: 10 modifiers at 4 per page give (10 + 3) / 4 = 3 pages.
		page.totalPages = (modifiers.size() + recordsPerPage - 1) / recordsPerPage;
		// A page past the end is clamped to the last one: asking for page 5 of 3 gives index 2, so
		// from = 8 and to = min(12, 10) = 10, while page.numPage keeps 5.
		int from = Math.min(numPage, page.totalPages - 1) * recordsPerPage;
		int to = Math.min(from + recordsPerPage, modifiers.size());
		// Copied into a new list so the page does not stay a view onto the modifiers list.
		page.elements = new ArrayList<>(modifiers.subList(from, to));
		return page;
	}

	@Override
	protected void drawItem(Canvas canvas, PVPItem item) {
		if (item == null)
			return;

		int x = item.getPosition().x;
		int y = item.getPosition().y;
		int gap = ScreenHelper.getScaled(2);
		int right = x + getItemWidth() - gap;
		int bottom = y + getItemHeight() - ScreenHelper.getScaled(4);

		// A slot without a modifier draws only a thin grey outline.
		if (!item.hasDataContex()) {
			backPaint.setStyle(Paint.Style.STROKE);
			backPaint.setStrokeWidth(0.5f);
			backPaint.setColor(0xFFCCCCCC);
			canvas.drawRect(x + gap, y + gap, right, bottom, backPaint);
			return;
		}

		ModifierProduct modifier = (ModifierProduct) item.getDataContext();
		int nameSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 30);
		textPaint.setTextSize(nameSize);

		// With a picture the tile is white, and the picture fills it down to a 50-scaled band at
		// the bottom, where the name goes in grey. The bytes are decoded on every draw, and a
		// picture that fails to decode leaves the area white.
		if (modifier.image != null && modifier.image.length > 0) {
			backPaint.setStyle(Paint.Style.FILL);
			backPaint.setColor(Color.WHITE);
			canvas.drawRect(x + gap, y + gap, right, bottom, backPaint);
			Bitmap bitmap = BitmapFactory.decodeByteArray(modifier.image, 0, modifier.image.length);
			bitmapRect.set(x + gap, y + gap, right, bottom - ScreenHelper.getScaled(50));
			if (bitmap != null)
				drawScaledBitmap(bitmap, canvas, bitmapRect);
			textPaint.setColor(0xFF555555);
			drawName(canvas, modifier.getName(), x, bottom - ScreenHelper.getScaled(46));
		} else {
			backPaint.setStyle(Paint.Style.FILL);
			backPaint.setColor(AppColors.background);
			canvas.drawRect(x, y, x + getItemWidth(), y + getItemHeight(), backPaint);
			productBackground.setColor(modifier.color == 0 ? 0xFF8A8A8A : modifier.color);
			canvas.drawRect(x + gap, y + gap, right, bottom, productBackground);
			canvas.drawBitmap(maskBitmap, new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), new Rect(x + gap, y + gap, right, bottom), null);
			textPaint.setColor(Color.WHITE);
			// Measured only to centre the name vertically: top = y + (item height - text height) /
			// 2.
			StaticLayout layout = new StaticLayout(modifier.getName(), textPaint, getItemWidth() - ScreenHelper.getScaled(8), Layout.Alignment.ALIGN_CENTER, 1f, 0, false);
			drawName(canvas, modifier.getName(), x, y + (getItemHeight() - layout.getHeight()) / 2);
		}

		// A selected tile gets a translucent overlay over its picture or colour, drawn under the
		// price and the units.
		if (item.isSelected) {
			backPaint.setStyle(Paint.Style.FILL);
			backPaint.setColor(0xAAD7E5BE);
			canvas.drawRect(x + gap, y + gap, right, bottom, backPaint);
		}

		BigDecimal price = modifier.getPrice();
		// The badge shows only when prices are visible and the price is positive, so a null, zero
		// or negative price shows none. It sits in the top right, 75 scaled wide, with two
		// decimals: 1.5 shows as +1.50.
		if (isPriceVisible && price != null && price.signum() > 0) {
			int badgeLeft = x + getItemWidth() - ScreenHelper.getScaled(75);
			canvas.drawRect(badgeLeft, y + ScreenHelper.getScaled(4), right - ScreenHelper.getScaled(3), y + ScreenHelper.getScaled(31), priceBackground);
			textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 18 : 28));
			textPaint.setColor(Color.WHITE);
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("+" + new DecimalFormat("0.00").format(price), (badgeLeft + right) / 2, y + ScreenHelper.getScaled(25), textPaint);
			textPaint.setTextAlign(Paint.Align.LEFT);
		}

		// The units circle and the information icon share the top left corner, so the icon shows
		// only while no units of the modifier are selected. The pattern 0.## drops trailing zeros,
		// so 2 shows as 2.
		if (modifier.selectedUnits > 0) {
			DrawBitmapHelper.drawBitmap(canvas, circleBitmap, x + ScreenHelper.getScaled(5), y + ScreenHelper.getScaled(5), null);
			textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 18 : 28));
			textPaint.setColor(Color.BLACK);
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(new DecimalFormat("0.##").format(modifier.selectedUnits), x + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 18 : 25), y + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 24 : 34), textPaint);
			textPaint.setTextAlign(Paint.Align.LEFT);
		} else if (showProductInfoIcon && modifier.hasAllergens) {
			int radius = ScreenHelper.getScaled(12);
			int cx = x + ScreenHelper.getScaled(20);
			int cy = y + ScreenHelper.getScaled(20);
			canvas.drawCircle(cx, cy, radius, infoPaint);
			textPaint.setTextSize(ScreenHelper.getScaled(18));
			textPaint.setColor(Color.WHITE);
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("i", cx, cy + ScreenHelper.getScaled(6), textPaint);
			textPaint.setTextAlign(Paint.Align.LEFT);
		}

		// Drawn last, the white veil covers name, price and units alike, and it covers every tile
		// while the whole viewer is disabled.
		if (modifier.isDisabled || modifier.isUnavailable || !isEnabled())
			canvas.drawRect(x + gap, y + gap, right, bottom, disabledPaint);
	}

	/**
	 * Lays the name out centred in the tile width less 8 scaled, shifted 4 scaled in, and clips to
	 * the tile width so a long word cannot spill into the next tile. save and restore keep the
	 * clip and the translation from reaching the next tile.
	 */
	private void drawName(Canvas canvas, String name, int x, int top) {
		if (name == null)
			return;
		StaticLayout layout = new StaticLayout(name, textPaint, getItemWidth() - ScreenHelper.getScaled(8), Layout.Alignment.ALIGN_CENTER, 0.9f, 0, false);
		canvas.save();
		canvas.clipRect(x, top, x + getItemWidth(), top + getItemHeight());
		canvas.translate(x + ScreenHelper.getScaled(4), top);
		layout.draw(canvas);
		canvas.restore();
	}
}
