/*
 * Draws the products of a search as fixed-size cards on a PageViewer, one product per item,
 * starting in single selection. Settings from the screen choose card size, which corner buttons
 * appear and what is marked; those that move buttons rebuild the hot areas so taps fall where
 * drawItem paints them. Each card's image is decoded once from the product bytes and cached by
 * product id until the data source is cleared, and the paints and rects are shared across cards.
 */
package icg.android.productSelection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Products of the product search, one card each: image, name, reference and price. The stock
 * (hot area 100) and product card (101) buttons open those screens; they need the cloud. In
 * configuration mode the card button edits the product, when the seller may. Unavailable products
 * are marked when asked; discontinued ones always.
 */
public class ProductPageViewer extends PageViewer {

	/**
	 * Ids of the tap areas on each card; which ones are registered depends on the stock, card and
	 * configuration settings.
	 */
	public static final int STOCK_AREA = 100;
	public static final int CARD_AREA = 101;

	/**
	 * Decoded images by productId, so a card is not decoded again on each draw; a failed decode is
	 * not stored and is tried again next time.
	 */
	private final Map<Integer, Bitmap> images = new HashMap<>();
	private final TextPaint namePaint;
	/**
	 * Reused for reference, price and mark, so its colour is set before each of them.
	 */
	private final TextPaint smallPaint;
	private final Paint cardPaint;
	private final Paint selectedPaint;
	private final Paint buttonPaint;
	private final Bitmap stockBitmap;
	private final Bitmap cardBitmap;
	private final Bitmap editBitmap;
	private final RectF rect = new RectF();
	private final Rect imageRect = new Rect();

	private boolean isSmallMode = false;
	private boolean isStockButtonVisible = false;
	private boolean isCardButtonVisible = false;
	private boolean isPriceLabelVisible = true;
	private boolean hasEditProductsPermission = false;
	private boolean isUnavailableVisible = false;
	private boolean hasInternet = true;
	private boolean isConfigMode = false;

	public ProductPageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);

		namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		namePaint.setTypeface(CustomTypeFace.getSegoeTypeface());
		namePaint.setColor(0xFF444444);

		smallPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		smallPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());

		cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		cardPaint.setColor(0xFFFFFFFF);

		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setStyle(Paint.Style.STROKE);
		selectedPaint.setStrokeWidth(ScreenHelper.getScaled(3));
		selectedPaint.setColor(0xFF70A965);

		buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		buttonPaint.setColor(0xFFEEEEEE);

		stockBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.img_stock_gray);
		cardBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_card);
		editBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_edit_product);

		// Hot areas are built now so they match the default settings, which show no buttons.
		setItemGap(8);
		setSelectionMode(SelectionMode.SINGLE);
		updateHotAreas();
	}

	/** Smaller cards, to fit more products (retail). */
	public void setSmallMode() {
		isSmallMode = true;
		updateHotAreas();
	}

	public void setStockButtonVisible(boolean visible) {
		isStockButtonVisible = visible;
		updateHotAreas();
	}

	public void setCardButtonVisible(boolean visible) {
		isCardButtonVisible = visible;
		updateHotAreas();
	}

	/**
	 * This and the next two setters do not redraw; the change shows at the next draw.
	 */
	public void setPriceLabelVisible(boolean visible) {
		isPriceLabelVisible = visible;
	}

	public void setHasEditProductsPermission(boolean hasPermission) {
		hasEditProductsPermission = hasPermission;
	}

	public void setUnavailableVisible(boolean visible) {
		isUnavailableVisible = visible;
	}

	/** Without the cloud the stock and card buttons are drawn disabled. */
	public void setHasInternet(boolean hasInternet) {
		this.hasInternet = hasInternet;
		refresh();
	}

	public void setConfigMode(boolean isConfigMode) {
		this.isConfigMode = isConfigMode;
		updateHotAreas();
	}

	/**
	 * The products chosen in multiple selection, in the order they were touched.
	 */
	public List<Product> getProductList() {
		List<Product> products = new ArrayList<>();
		for (Object item : getImtemList()) {
			if (item instanceof Product)
				products.add((Product) item);
		}
		return products;
	}

	@Override
	public Boolean existItemInSelectedList(PVPItem pvpItem) {
		// Compares the item's product with the selected list by equals, so an item without data is
		// never counted as selected.
		return pvpItem.hasDataContex() && getImtemList().contains(pvpItem.getDataContext());
	}

	@Override
	protected int getItemWidth() {
		// A width set explicitly wins over the scaled default of 230, or 180 in small mode.
		if (itemWidth > 0)
			return itemWidth;
		return ScreenHelper.getScaled(isSmallMode ? 180 : 230);
	}

	@Override
	protected int getItemHeight() {
		if (itemHeight > 0)
			return itemHeight;
		return ScreenHelper.getScaled(isSmallMode ? 200 : 250);
	}

	@Override
	protected int getMargin() {
		return itemGap;
	}

	private int getButtonSize() {
		return ScreenHelper.getScaled(isSmallMode ? 38 : 46);
	}

	/**
	 * The buttons sit at the card's top right: stock, then the card to its left.
	 */
	private void updateHotAreas() {
		// Rects are relative to the card's top-left. At a scale of 1, width 230 and button 46,
		// stock covers x 184 to 230 and the card button 138 to 184; without stock the card button
		// takes 184 to 230. Configuration mode drops stock and always adds the card area, as
		// drawItem does.
		getHotAreas().clear();
		int size = getButtonSize();
		int right = getItemWidth();
		if (isStockButtonVisible && !isConfigMode) {
			addHotArea(STOCK_AREA, new Rect(right - size, 0, right, size));
			right -= size;
		}
		if (isCardButtonVisible || isConfigMode)
			addHotArea(CARD_AREA, new Rect(right - size, 0, right, size));
	}

	private Bitmap getProductImage(Product product) {
		byte[] bytes = product.getImage();
		if (bytes == null || bytes.length == 0)
			return null;
		Bitmap image = images.get(product.productId);
		if (image == null) {
			image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (image != null)
				images.put(product.productId, image);
		}
		return image;
	}

	@Override
	public void clearDataSource() {
		// Cached images go with the items, so a new search decodes afresh.
		images.clear();
		super.clearDataSource();
	}

	@Override
	protected void drawItem(Canvas canvas, PVPItem item) {
		if (item == null || !item.hasDataContex())
			return;
		// Items must hold Product objects; anything else fails this cast.
		Product product = (Product) item.getDataContext();
		int x = item.getPosition().x;
		int y = item.getPosition().y;
		int width = getItemWidth();
		int height = getItemHeight();
		int padding = ScreenHelper.getScaled(8);
		float corner = ScreenHelper.getScaled(6);

		rect.set(x, y, x + width, y + height);
		canvas.drawRoundRect(rect, corner, corner, cardPaint);
		if (item.isSelected || item.isPressed)
			canvas.drawRoundRect(rect, corner, corner, selectedPaint);

		int buttonSize = getButtonSize();
		// The bottom 84 scaled pixels, or 70 in small mode, hold the name, reference and price.
		int textTop = y + height - ScreenHelper.getScaled(isSmallMode ? 70 : 84);
		Bitmap image = getProductImage(product);
		if (image != null) {
			// The image is square and stops half a button above the text. At a scale of 1, width
			// 230 and height 250: textTop is y+166, size is min(214, 166-8-23) = 135, left is
			// x+47, top is y+15.
			int imageSize = Math.min(width - 2 * padding, textTop - y - padding - buttonSize / 2);
			int imageLeft = x + (width - imageSize) / 2;
			int imageTop = y + Math.max(padding, (textTop - y - imageSize) / 2);
			imageRect.set(imageLeft, imageTop, imageLeft + imageSize, imageTop + imageSize);
			drawScaledBitmap(image, canvas, imageRect);
		}

		int right = x + width;
		// Buttons are drawn right to left in the same order updateHotAreas uses, and are faded but
		// still drawn without internet.
		if (isStockButtonVisible && !isConfigMode) {
			drawButton(canvas, stockBitmap, right - buttonSize, y, buttonSize, hasInternet);
			right -= buttonSize;
		}
		// In configuration mode the card slot shows the edit icon when the seller may edit
		// products.
		if (isConfigMode)
			drawButton(canvas, hasEditProductsPermission ? editBitmap : cardBitmap, right - buttonSize, y, buttonSize, hasInternet);
		else if (isCardButtonVisible)
			drawButton(canvas, cardBitmap, right - buttonSize, y, buttonSize, hasInternet);

		namePaint.setTextSize(ScreenHelper.getScaled(isSmallMode ? 18 : 22));
		// The name is cut with an ellipsis to the card's inner width; its baseline is one text
		// size below textTop.
		String name = TextUtils.ellipsize(product.getName(), namePaint, width - 2 * padding, TextUtils.TruncateAt.END).toString();
		canvas.drawText(name, x + padding, textTop + namePaint.getTextSize(), namePaint);

		smallPaint.setTextSize(ScreenHelper.getScaled(isSmallMode ? 15 : 18));
		smallPaint.setColor(0xFF999999);
		// A product with no reference row reads a null reference.
		String referenceText = product.getReferenceAsString();
		// The reference gets half the card width, leaving the right half for the price on the same
		// line.
		String reference = TextUtils.ellipsize(referenceText == null ? "" : referenceText, smallPaint, width / 2f, TextUtils.TruncateAt.END).toString();
		float bottomLine = y + height - padding;
		canvas.drawText(reference, x + padding, bottomLine, smallPaint);

		if (isPriceLabelVisible && product.getPriceAmount() != null) {
			smallPaint.setColor(0xFF70A965);
			String price = DecimalUtils.getAmountAsString(product.getPriceAmount(), 2);
			canvas.drawText(price, x + width - padding - smallPaint.measureText(price), bottomLine, smallPaint);
		}

		String mark = null;
		// Discontinued wins over unavailable, so at most one mark is drawn, at the card's
		// top-left.
		if (product.isDiscontinued)
			mark = MsgCloud.getMessage("Discontinued");
		else if (isUnavailableVisible && product.isUnavailable)
			mark = MsgCloud.getMessage("Unavailable");
		if (mark != null) {
			smallPaint.setColor(0xFFD9534F);
			canvas.drawText(mark, x + padding, y + padding + smallPaint.getTextSize(), smallPaint);
		}
	}

	private void drawButton(Canvas canvas, Bitmap bitmap, int left, int top, int size, boolean enabled) {
		canvas.drawRect(left, top, left + size, top + size, buttonPaint);
		if (bitmap == null)
			return;
		// The icon is inset a fifth of the button on each side: a 46 px button gets 9 px insets
		// and a 28 px icon, drawn at alpha 90 of 255 when disabled.
		int inset = size / 5;
		imageRect.set(left + inset, top + inset, left + size - inset, top + size - inset);
		drawScaledBitmap(bitmap, canvas, imageRect, enabled ? 255 : 90);
	}
}
