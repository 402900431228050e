/*
 * Draws the product editor's drag-and-drop grid, where every filled cell holds a FamilyProduct.
 * drawItem picks one of several looks for each cell: an empty outline, an "add" placeholder, a
 * family folder, or a product tile with either its image or a colour fill under a mask. A product
 * tile then gets a price badge and, when set, a selection mask, a moving overlay and an
 * unavailable or not-visible notice. The Paint and TextPaint objects are shared and changed on
 * every draw, so each helper sets the size, colour and alpha it needs before drawing. Decoded
 * images and name layouts are cached per productId and sized from the item width, so setItemSize
 * should run before the first draw. deleteResourcesFromCache drops both cached entries for one
 * product.
 */
package icg.android.productEditor.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dragDropViewer.DragDropView;
import icg.android.controls.dragDropViewer.DragDropViewer;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.interfaces.IDragDropData;
import icg.tpv.entities.product.FamilyProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DragDropProductViewer extends DragDropViewer {
	protected Paint bitmapPaint = new Paint();
	/**
	 * Zero until setItemSize is called; the cell outlines and every StaticLayout width are derived
	 * from these two values.
	 */
	private int itemWidth; 
	private int itemHeight;
	/**
	 * When false, the unavailable and not-visible flags on an element are ignored, so nothing is
	 * dimmed and no notice is drawn.
	 */
	private boolean isUnavailableVisible;
	/**
	 * In pixels, and compared against ScreenHelper.getScaled values, so the large-font branches
	 * depend on the screen scale.
	 */
	private int fontSize = 21;
	private int decimalCount = 2;
	/**
	 * Keyed by productId; an entry is replaced only when the element reports imageModified, or
	 * removed by deleteResourcesFromCache.
	 */
	private final HashMap<Integer, Bitmap> imagesCache = new HashMap<Integer, Bitmap>();
	/**
	 * Keyed by productId only, so a renamed product keeps its old layout until
	 * deleteResourcesFromCache removes it.
	 */
	private final HashMap<Integer, StaticLayout> layoutsCache = new HashMap<Integer, StaticLayout>();
    /**
     * Built lazily on first use with the item width at that moment, and never rebuilt afterwards.
     */
    private StaticLayout notAvailableLayout, notVisibleLayout;

	private final Paint productBackground = new Paint();
	private final Paint priceBackground;
	private final Paint backPaint;
	private final TextPaint textPaint;
	private final TextPaint notAvailableTextPaint;
	private final Bitmap maskBitmap;
	private final NinePatchDrawable maskSelected;
	private final Bitmap folderBitmap;
	private final Bitmap previousFolderBitmap;
	private final Bitmap addBitmap;
	private final Rect bitmapBounds;
	private final Rect bitmapTargetBounds;
	private final Rect textBounds;
	
	public DragDropProductViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		productBackground.setStyle(Style.FILL);
		priceBackground = new Paint();
		priceBackground.setColor(0x99000000);
		priceBackground.setStyle(Style.FILL);
		backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backPaint.setColor(0xff999999);
		backPaint.setStyle(Style.STROKE);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTextAlign(Align.LEFT);

		notAvailableTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		notAvailableTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
		notAvailableTextPaint.setFlags(notAvailableTextPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		notAvailableTextPaint.setTextAlign(Align.LEFT);
		notAvailableTextPaint.setTextSize(ScreenHelper.getScaled(18));
		notAvailableTextPaint.setFakeBoldText(true);
		notAvailableTextPaint.setColor(0xffb54c4b);
        
		// Resource bitmaps are decoded once here and reused for every cell.
		maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask);
		maskSelected = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.maskselected);
		folderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder);
		previousFolderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.previous_folder);
		addBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.add);

		bitmapBounds = new Rect();
		bitmapTargetBounds = new Rect();
		textBounds = new Rect();

		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);
	}

	/**
	 * Sets the width and height of the item.
	 */
	public void setItemSize(int width, int height) {
		this.itemWidth = width;
		this.itemHeight = height;
	}
	
	/**
	 * Sets if unavailable tag should be visible or not.
	 */
	public void setUnavailableVisible(boolean isVisible) {
		this.isUnavailableVisible = isVisible;
		// A refresh is needed because this flag changes how cells are already drawn; the other
		// setters here do not redraw.
		refresh();
	}
	
	public void setFontSize(int value) {
		this.fontSize = value;
	}

	public void setDecimalCount(int value) {
		this.decimalCount = value;
	}
	
	public void setDimensions(int columnCount, int rowCount) {
		// Uses the current item size, so setItemSize must come first or the grid is laid out with
		// zero-sized cells.
		setDimensions(columnCount, rowCount, itemWidth, itemHeight);
	}
	
	@Override
	protected void drawItem(Canvas canvas, DragDropView dragDropView, int x, int y) {
		int margin = ScreenHelper.getScaled(5);

        // A cell with no data gets only a light grey outline. Its bottom edge sits a further 3
        // scaled pixels higher, matching the outline drawn for filled cells.
        if (!dragDropView.hasDataContex()) {
            backPaint.setStyle(Style.STROKE);
            backPaint.setColor(0xffcccccc);
            backPaint.setStrokeWidth(0.5f);
            canvas.drawRect(margin + x, margin + y, itemWidth + x - margin, itemHeight + y - margin - ScreenHelper.getScaled(3), backPaint);
            return; 
        }  

		FamilyProduct element = (FamilyProduct) dragDropView.dataContext;
        // Both flags count only when the viewer is set to show unavailability; dim is true if
        // either flag applies.
        boolean isUnavailable = isUnavailableVisible && element.isUnavailable;  
		boolean isNotVisible = isUnavailableVisible && element.isNotVisible;  
		boolean dim = isUnavailable || isNotVisible;

		// Style is reset to STROKE because the moving overlay below leaves backPaint in FILL mode.
		backPaint.setStyle(Style.STROKE);
		backPaint.setColor(0xff888888);
		backPaint.setStrokeWidth(0.5f);
		canvas.drawRect(margin + x, margin + y, itemWidth + x - margin, itemHeight + y - margin - ScreenHelper.getScaled(3), backPaint);

		// The "add" placeholder and folders are marked not selectable each time they are drawn, so
		// only real products can be selected.
		if (element.isProductToCreate()) {
			dragDropView.isSelectable = false;
			drawFamilyProductToCreate(canvas, x, y, dim);
			return;
		} else {
			if (!element.isProduct) {
				dragDropView.isSelectable = false;
				// A folder is dimmed only when it is unavailable, not when it is not visible, and
				// it only ever gets the not-available notice.
				drawFamily(canvas, dragDropView, element, x, y, isUnavailable);
                if (isUnavailable) {
                    drawItemAvailability(canvas, y, x, dragDropView, getNotAvailableLayout());
                }
				return;
			} else {
				if (element.getImage() != null)
					drawItemWithImage(canvas, dragDropView, element, x, y, dim);
				else
					drawItemWithoutImage(canvas, dragDropView, element, x, y, dim);

                textPaint.setTextAlign(Align.RIGHT);
                textPaint.setColor(dim? 0xffeeeeee : 0xffffffff);
                priceBackground.setAlpha(dim? 40 : 170);

                // With the default fontSize of 21 and a scale of 1, this is false and the smaller
                // badge is used. Raising fontSize to scaled 30 or more switches to a wider badge
                // with 26-pixel price text.
                if (fontSize >= ScreenHelper.getScaled(30)) {
                    // draw price background with colors for bigger items
                    canvas.drawRect(x + itemWidth - ScreenHelper.getScaled(80), y + ScreenHelper.getScaled(7),
                            x + itemWidth - ScreenHelper.getScaled(8), y + ScreenHelper.getScaled(38), priceBackground);
                    textPaint.setTextSize(ScreenHelper.getScaled(26));
                    canvas.drawText(element.getPriceString(element.getPrice(), decimalCount), x + itemWidth - ScreenHelper.getScaled(12), y + ScreenHelper.getScaled(31), textPaint);
                }
                else {
                    canvas.drawRect(x + itemWidth - ScreenHelper.getScaled(65), y + ScreenHelper.getScaled(7), x + itemWidth - ScreenHelper.getScaled(8), y + ScreenHelper.getScaled(31), priceBackground);
                    textPaint.setTextSize(ScreenHelper.getScaled(18));
                    canvas.drawText(element.getPriceString(element.getPrice(), decimalCount), x + itemWidth - ScreenHelper.getScaled(12), y + ScreenHelper.getScaled(25), textPaint);
                }
				
				// Restored to LEFT because textPaint is shared: the cached layouts draw with it,
				// and a leftover RIGHT alignment would shift their text away from its anchor.
				textPaint.setTextAlign(Align.LEFT);
				// draw mask image when selected
				if (dragDropView.isSelected) {
					maskSelected.setBounds(x + ScreenHelper.getScaled(4), y + ScreenHelper.getScaled(4), x + itemWidth - ScreenHelper.getScaled(4), y + itemHeight - ScreenHelper.getScaled(6));
					maskSelected.draw(canvas);
				}

				if (dragDropView.isMoving) {
					// A translucent fill over the whole cell marks an item being dragged.
					backPaint.setColor(0x5073a610);
					backPaint.setStyle(Style.FILL);
					canvas.drawRect(margin + x, margin + y, itemWidth + x - margin, itemHeight + y - margin - ScreenHelper.getScaled(3), backPaint);
				}

                if (dim) {
                    // When a product is both unavailable and not visible, the not-visible notice
                    // wins.
                    drawItemAvailability(canvas, y, x, dragDropView, isNotVisible? getNotVisibleLayout() : getNotAvailableLayout());
                }
			}
		}
	}

	/**
	 * Draws product item with its image
	 */
	private void drawItemWithImage(Canvas canvas, DragDropView dragDropView, FamilyProduct element, int x, int y, boolean dim) {
		Bitmap bitmap;
		int margin = ScreenHelper.getScaled(5), textY, dy;

		// An alpha of 40 out of 255 fades the image of a dimmed product.
		bitmapPaint.setAlpha(dim? 40 : 255);

        // A failed decode returns null and is not cached, so that product is decoded again on each
        // draw. imageModified is cleared either way, so a changed image is decoded only once.
        if (imagesCache.containsKey(element.productId) && !element.imageModified)
			bitmap = imagesCache.get(element.productId);
		else {
			bitmap = BitmapFactory.decodeByteArray(element.getImage(), 0, element.getImage().length);
            if (bitmap != null)
                imagesCache.put(element.productId, bitmap);
            element.imageModified = false;
		}

        if (bitmap != null) {
            // The image area stops 44 scaled pixels above the cell bottom, leaving room for the
            // name.
            bitmapTargetBounds.set(x + margin + ScreenHelper.getScaled(2), y + margin + ScreenHelper.getScaled(2),
                    x + itemWidth - ScreenHelper.getScaled(6), y + itemHeight - ScreenHelper.getScaled(44));
            drawScaledBitmap(bitmap, canvas, bitmapTargetBounds);
        }

		textPaint.setTextSize(fontSize);
		
		canvas.save();
		// Clipping to the cell keeps long names from spilling into neighbouring cells.
		canvas.clipRect(dragDropView.getBoundsWithScroll(itemWidth, itemHeight - ScreenHelper.getScaled(5), x, y));

		textPaint.getTextBounds(element.getName(), 0, element.getName().length(), textBounds);

		// Example at scale 1 with itemWidth 150: a name measuring 140 pixels is under 146, so it
		// is placed 37 pixels above the cell bottom. Otherwise the name is measured again at
		// fontSize - 3 and placed 34 pixels up if it now fits, or 47 up to leave room for
		// wrapping.
		if (textBounds.width() < itemWidth - ScreenHelper.getScaled(4)) {
			dy = ScreenHelper.getScaled(37);
			textY = y + itemHeight - dy;
		}
		else {
			textPaint.setTextSize(fontSize - 3);
			textPaint.getTextBounds(element.getName(), 0, element.getName().length(), textBounds);

			if (textBounds.width() < itemWidth - ScreenHelper.getScaled(2)) {
				dy = ScreenHelper.getScaled(34);
				textY = y + itemHeight - dy;
			}
			else {
				dy = ScreenHelper.getScaled(47);
				textY = y + itemHeight - dy;
			}
		}

		// This shift is in unscaled pixels, unlike the offsets around it.
		if (fontSize >= ScreenHelper.getScaled(30))
			textY -= 9;

		// Moving items get black text, dimmed items light grey, and the rest mid grey.
		textPaint.setColor(dragDropView.isMoving? 0xff000000 : (dim? 0xffcccccc : 0xff777777));
		canvas.translate(x + ScreenHelper.getScaled(2), textY);
		// The layout keeps its line breaks from when it was first built, but draws with the shared
		// textPaint, so the colour set just above is the colour shown.
		StaticLayout layout = getLayout(element);
		layout.draw(canvas);

		canvas.restore();
	}

	/**
	 * Fits the bitmap into bounds and keeps its aspect ratio, using integer arithmetic; the Rect
	 * passed in is overwritten with the area actually drawn. Example, bounds 100x80: a 200x100
	 * bitmap gives h 50, which fits, so it is drawn 100x50 at the top-left. A 100x200 bitmap gives
	 * h 200, too tall, so w becomes 40 and it is centred with 30 pixels on each side.
	 */
	protected void drawScaledBitmap(Bitmap bitmap, Canvas canvas, Rect bounds) {
		int w, h, centerW;

		if (bitmap == null)
			return;

		bitmapBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		w = bounds.width();
		h = w * bitmap.getHeight() / bitmap.getWidth();

		if (h > bounds.height()) {
			w = bounds.height() * bitmap.getWidth() / bitmap.getHeight();
			centerW = (bounds.width() - w) / 2;
			bounds.set(bounds.left + centerW, bounds.top, bounds.left + centerW + w, bounds.bottom);
		} else {
			bounds.set(bounds.left, bounds.top, bounds.left + w, bounds.top + h);
		}
		canvas.drawBitmap(bitmap, bitmapBounds, bounds, bitmapPaint);
	}

	/**
	 * Draws product item without an image, with a mask.
	 */
	private void drawItemWithoutImage(Canvas canvas, DragDropView dragDropView, FamilyProduct element, int x, int y, boolean dim) {
		int textY, dy;
		// A colour of zero, which is fully transparent, is replaced with opaque black so the tile
		// still shows a background.
		int colorValue = (int) element.color;

		if (colorValue == 0x000000)
			colorValue = 0xff000000;

		productBackground.setColor(colorValue);
		productBackground.setAlpha(dim? 40 : 255);
		canvas.drawRect(x + ScreenHelper.getScaled(3), y + ScreenHelper.getScaled(3), x + itemWidth - ScreenHelper.getScaled(3), y + itemHeight - ScreenHelper.getScaled(7), productBackground);
		// The mask bitmap is stretched over the colour fill to cover almost the whole cell.
		bitmapBounds.set(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
		bitmapTargetBounds.set(x, y, x + itemWidth - ScreenHelper.getScaled(4), y + itemHeight - ScreenHelper.getScaled(8));
		bitmapPaint.setAlpha(dim? 40 : 255);
		canvas.drawBitmap(maskBitmap, bitmapBounds, bitmapTargetBounds, bitmapPaint);

		textPaint.setTextSize(fontSize + 3);

		// we check the displayed string's length
		textPaint.getTextBounds(element.getName(), 0, element.getName().length(), textBounds);

		// The name is measured at fontSize + 3. Example at scale 1 with itemWidth 150: under 142
		// pixels it is placed 55 down as one line, under 292 pixels 40 down as two lines, and
		// beyond that 32 down with the size cut to fontSize - 1.
		if (textBounds.width() < itemWidth - ScreenHelper.getScaled(8)) {
			// fits in one line
			dy = ScreenHelper.getScaled(55);
			textY = y + dy;
		}
		else
			if (textBounds.width() < itemWidth * 2 - ScreenHelper.getScaled(8)) {
				// fits in two lines
				dy = ScreenHelper.getScaled(40);
				textY = y + dy;
			} else {
				// too large...
				dy = ScreenHelper.getScaled(32);
				textPaint.setTextSize(fontSize - 1);
				textY = y + dy;
			}

		canvas.save();
		canvas.clipRect(dragDropView.getBoundsWithScroll(itemWidth, itemHeight, x, y));

		textPaint.setColor(0xffffffff);

		canvas.translate(x + ScreenHelper.getScaled(2), textY);
		StaticLayout layout = getLayout(element);
		layout.draw(canvas);

		canvas.restore();
	}

	/**
	 * Draws the availability notice on top of an item.
	 */
	public void drawItemAvailability(Canvas canvas, int y, int x, DragDropView dragDropView, StaticLayout layout) {
		int textY;
		int dy;

        notAvailableTextPaint.getTextBounds(layout.getText().toString(), 0, layout.getText().length(), textBounds);

		if (textBounds.width() < itemWidth - ScreenHelper.getScaled(8)) {
			dy = ScreenHelper.getScaled(55);
			textY = y + dy;
		}
		else if (textBounds.width() < itemWidth * 2 - ScreenHelper.getScaled(8)) {
			dy = ScreenHelper.getScaled(40);
			textY = y + dy;
		} else {
			dy = ScreenHelper.getScaled(32);
			textPaint.setTextSize(fontSize - 1);
			textY = y + dy;
		}

		canvas.save();
		canvas.clipRect(dragDropView.getBoundsWithScroll(itemWidth, itemHeight, x, y));

		textPaint.setColor(0xffffffff);

		canvas.translate(x + ScreenHelper.getScaled(2), textY);
        // The notice layout carries notAvailableTextPaint, so it is drawn in that paint's fixed
        // red bold style.
        layout.draw(canvas);

		canvas.restore();
	}

	/**
	 * Draws a folder with a name.
	 */
    void drawFamily(Canvas canvas, DragDropView dragDropView, FamilyProduct element, int x, int y, boolean dim) {
        int textY;
        // The folder icon, 79 scaled pixels wide, is centred horizontally and placed one third of
        // the way down the free vertical space.
        int centerX = x + (itemWidth - ScreenHelper.getScaled(79)) / 2;
        int centerY = y + (itemHeight - ScreenHelper.getScaled(79)) / 3;

        bitmapPaint.setAlpha(dim ? 40 : 255);

        if (element.isParentFolder)
            DrawBitmapHelper.drawBitmap(canvas, previousFolderBitmap, centerX, centerY, bitmapPaint);
        else
            DrawBitmapHelper.drawBitmap(canvas, folderBitmap, centerX, centerY, bitmapPaint);

        canvas.save();
        canvas.clipRect(dragDropView.getBoundsWithScroll(itemWidth, itemHeight - ScreenHelper.getScaled(5), x, y));

        textPaint.setTextSize(fontSize + 3);
        textPaint.getTextBounds(element.getName(), 0, element.getName().length(), textBounds);

        // Example: when fontSize equals scaled 21, the name sits 42 scaled pixels above the
        // bottom, or 55 when it is too wide even at fontSize; any other size uses 35 and 44.
        int dy = ScreenHelper.getScaled(fontSize == ScreenHelper.getScaled(21) ? 42 : 35);
        int dy2 = ScreenHelper.getScaled(fontSize == ScreenHelper.getScaled(21) ? 55 : 44);

        if (textBounds.width() < itemWidth - ScreenHelper.getScaled(8))
            textY = y + itemHeight - dy;
        else {
            // The name is measured again at the plain font size before the higher position is
            // chosen for long names.
            textPaint.setTextSize(fontSize);
            textPaint.getTextBounds(element.getName(), 0, element.getName().length(), textBounds);

            if (textBounds.width() >= itemWidth - ScreenHelper.getScaled(8))
                textY = y + itemHeight - dy2;
            else
                textY = y + itemHeight - dy;
        }

        textPaint.setColor(dim ? 0xffcccccc : 0xff777777);
        canvas.translate(x + ScreenHelper.getScaled(4), textY);
        StaticLayout layout = getLayout(element);
        layout.draw(canvas);

        canvas.restore();
    }

    void drawFamilyProductToCreate(Canvas canvas, int x, int y, boolean dim) {
        // The 72-pixel "add" icon is centred both ways in the cell.
        int centerX = x + (itemWidth - ScreenHelper.getScaled(72)) / 2;
        int centerY = y + (itemHeight - ScreenHelper.getScaled(72)) / 2;

        bitmapPaint.setAlpha(dim ? 40 : 255);
        DrawBitmapHelper.drawBitmap(canvas, addBitmap, centerX, centerY, bitmapPaint);
    }

	/**
	 * Returns cached Layout to avoid to recalculate all the time the position of the text in a drawable item
	 */
	private StaticLayout getLayout(FamilyProduct product) {
		StaticLayout layout;
		String name = product.getName();
		
		if (layoutsCache.containsKey(product.productId))
			layout = layoutsCache.get(product.productId);
		else {
			// The first call fixes the wrap width at itemWidth minus 5 scaled pixels and breaks
			// lines at the text size textPaint has right then. Later calls return the same layout
			// even if the item size or font has changed.
			layout = new StaticLayout(name, textPaint, itemWidth - ScreenHelper.getScaled(5), Alignment.ALIGN_CENTER, 1.0f, 0, false);
			layoutsCache.put(product.productId, layout);
		}

		return layout;
	}

    private StaticLayout getNotAvailableLayout() {
        if (notAvailableLayout == null)
            notAvailableLayout = new StaticLayout(MsgCloud.getMessage("NotAvailable").toUpperCase(), notAvailableTextPaint, itemWidth - ScreenHelper.getScaled(8), Alignment.ALIGN_CENTER, 1.0f, 0, false);

        return notAvailableLayout;
    }

	private StaticLayout getNotVisibleLayout() {
		if (notVisibleLayout == null)
			notVisibleLayout = new StaticLayout(MsgCloud.getMessage("NotVisible").toUpperCase(), notAvailableTextPaint, itemWidth - ScreenHelper.getScaled(8), Alignment.ALIGN_CENTER, 1.0f, 0, false);

		return notVisibleLayout;
	}

    /**
	 * Get the families ordered by position in which they appear on the screen
	 */
	public List<FamilyProduct> getOrderedSubFamilies() {
		List<FamilyProduct> list = new ArrayList<FamilyProduct>();
		// Every entry is cast to FamilyProduct, so any other IDragDropData type in the viewer
		// would throw ClassCastException.
		List<IDragDropData> dragDropOrderedList = this.getTopItemsOrdered();

		for (IDragDropData data : dragDropOrderedList) {
			list.add((FamilyProduct) data);
		}

		return list;
	}

	/**
	 * Get the products ordered by position in which they are displayed on the screen
	 */
	public List<FamilyProduct> getOrderedProducts() {
		List<FamilyProduct> list = new ArrayList<FamilyProduct>();
		// Same casting rule as getOrderedSubFamilies, applied to the full ordered item list
		// instead of the top items.
		List<IDragDropData> dragDropOrderedList = this.getItemsOrdered();

		for (IDragDropData data : dragDropOrderedList) {
			list.add((FamilyProduct) data);
		}

		return list;
	}

	/**
	 * Get the product ID of the selected product
	 */
	public Integer getSelectedProductId() {
		// Returns the first selected item's id, or null when nothing is selected.
		if (!getSelectedItems().isEmpty()) {
			return ((FamilyProduct) getSelectedItems().get(0)).productId;
		} else {
			return null;
		}
	}
	
	/**
	 * Get the product name of the selected product
	 */
	public String getSelectedProductName() {
		// Returns the first selected item's name, or null when nothing is selected.
		if (!getSelectedItems().isEmpty()) {
			return ((FamilyProduct) getSelectedItems().get(0)).getName();
		} else {
			return null;
		}
	}

	/**
	 * Get the products ID of the selected products
	 */
	public List<Integer> getSelectedProductsIds() {
	    FamilyProduct product;
		List<IDragDropData> selected = this.getSelectedItems();
		List<Integer> list = new ArrayList<Integer>();

		for (IDragDropData data : selected) {
			product = (FamilyProduct) data;
			// Null entries in the selection are skipped, so the list can be shorter than the
			// selection.
			if (product != null) list.add(product.productId);
		}

		return list;
	}

    /**
     * Removing both entries makes the next draw decode the image again and rebuild the name layout
     * for that product.
     */
    public void deleteResourcesFromCache(Integer productId) {
        imagesCache.remove(productId);
        layoutsCache.remove(productId);
    }

	public int getItemWidth() {
		return itemWidth;
	}
	
	public int getItemHeight() {
		return itemHeight;
	}
}
