/*
 * Scrolling list of gallery products whose rows are all drawn by one shared template. Each row
 * shows a square image decoded from the product's bytes, then the name to its right. When the row
 * is selected and a mask is set, the nine-patch mask is laid over the whole row. The size, font
 * and mask setters change the template and redraw the list. deselect takes one product out of the
 * selection by reloading the values and selecting the rest again.
 */
package icg.android.productGallery.productListBox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.gallery.GalleryProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of the gallery, one a row with their image and name, where several can be
 * selected. A touched product reaches the OnItemSelectedListener; the selected ones carry the mask.
 */
public class ProductListBox extends ScrollListBox {

	private final ProductTemplate template = new ProductTemplate();

	public ProductListBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setItemTemplate(template);
	}

	public void setItemSize(int width, int height) {
		template.width = width;
		template.height = height;
		refresh();
	}

	public void setFontSize(int fontSize) {
		template.textPaint.setTextSize(fontSize);
		refresh();
	}

	public void setMaskSelectedBitmap(NinePatchDrawable maskSelected) {
		template.maskSelected = maskSelected;
		refresh();
	}

	public void clearDataSource() {
		clear();
	}

	public int itemSize() {
		return getValues().size();
	}

	/** Clears the selection of the product, keeping the other selected ones. */
	public void deselect(GalleryProduct product) {
		// The selected items are captured before the reload, because reloading drops the
		// selection.
		List<Object> selected = getSelectedItems();
		// List.remove compares with equals. A product that is not selected leaves the list as it
		// was, and the reload then reselects the same items.
		selected.remove(product);
		setItemsSource(new ArrayList<>(getValues()));
		for (Object item : selected)
			selectItem(item);
	}

	private static class ProductTemplate extends ListBoxItemTemplate {

		private int width = ScreenHelper.getScaled(131);
		private int height = ScreenHelper.getScaled(138);
		private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		private final Paint backgroundPaint = new Paint();
		private NinePatchDrawable maskSelected;

		ProductTemplate() {
			textPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
			textPaint.setTextSize(ScreenHelper.getScaled(21));
			textPaint.setColor(0xFF444444);
		}

		@Override
		public int getWidth() {
			return width;
		}

		@Override
		public int getHeight() {
			return height;
		}

		@Override
		public void draw(Canvas canvas, boolean selected, boolean pressed, boolean focused, Object item) {
			// Only pressed rows are greyed. Selection is shown by the mask, which is drawn last so
			// it lies over the image and the text.
			backgroundPaint.setColor(pressed ? 0xFFDDDDDD : Color.WHITE);
			canvas.drawRect(0, 0, width, height - 1, backgroundPaint);
			// Items that are not products get only the blank background.
			if (!(item instanceof GalleryProduct))
				return;
			GalleryProduct product = (GalleryProduct) item;
			int padding = ScreenHelper.getScaled(10);
			// The image is a square whose side is the row height minus the top and bottom padding.
			// With the default height of 138 and padding of 10 (unscaled), the side is 118.
			int imageSize = height - padding * 2;
			if (product.image != null && product.image.length > 0) {
				// The bytes are decoded again on every draw. If the array cannot be decoded, the
				// result is null and the image is skipped, but the name is still drawn.
				Bitmap image = BitmapFactory.decodeByteArray(product.image, 0, product.image.length);
				if (image != null)
					canvas.drawBitmap(image, null, new Rect(padding, padding, padding + imageSize, padding + imageSize), null);
			}
			// The name starts after the image, with padding on both sides of it: 10 + 118 + 10 =
			// 138 at the defaults. The room left is then 131 - 138 - 10 = -17, which Math.max
			// clamps to zero.
			int textLeft = padding * 2 + imageSize;
			CharSequence text = TextUtils.ellipsize(product.getName(), textPaint, Math.max(0, width - textLeft - padding), TextUtils.TruncateAt.END);
			canvas.drawText(text, 0, text.length(), textLeft, (height - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
			// Without setMaskSelectedBitmap, selected rows are drawn the same as unselected ones.
			if (selected && maskSelected != null) {
				maskSelected.setBounds(0, 0, width, height);
				maskSelected.draw(canvas);
			}
		}
	}
}
