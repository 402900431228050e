/*
 * Single-selection scrolling list of gallery families, drawn by one inner template. The template
 * fills a row blue when it is selected or pressed, white otherwise, and writes the family name on
 * it. The base list box keeps a row selected at all times. Each selected GalleryFamily value is
 * passed to the registered listener.
 */
package icg.android.productGallery.familyListBox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.gallery.GalleryFamily;

import java.util.ArrayList;

/**
 * The families of the gallery, one a row, to choose one. The touched family reaches the
 * OnFamilyListBoxListener.
 */
public class FamilyListBox extends ScrollListBox {

	/**
	 * One template instance draws every row, so setItemSize changes all rows at once.
	 */
	private final FamilyTemplate template = new FamilyTemplate();
	private OnFamilyListBoxListener listener;

	public FamilyListBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		isMultiSelection = false;
		setAlwaysSelected(true);
		setItemTemplate(template);
		// Values that are not GalleryFamily, and selections made before a listener is set, go
		// nowhere.
		setOnItemSelectedListener((sender, position, value) -> {
			if (listener != null && value instanceof GalleryFamily)
				listener.onFamilySelected((GalleryFamily) value);
		});
	}

	public void setOnFamilyListBoxListener(OnFamilyListBoxListener listener) {
		this.listener = listener;
	}

	public void setItemSize(int width, int height) {
		template.width = width;
		template.height = height;
		refresh();
	}

	/** Leaves the families in place with none selected. */
	public void clearSelection() {
		setItemsSource(new ArrayList<>(getValues()));
	}

	private static class FamilyTemplate extends ListBoxItemTemplate {

		private int width = ScreenHelper.getScaled(300);
		private int height = ScreenHelper.getScaled(55);
		private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		private final Paint backgroundPaint = new Paint();

		FamilyTemplate() {
			textPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
			textPaint.setTextSize(ScreenHelper.getScaled(22));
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
			backgroundPaint.setColor(selected || pressed ? 0xFF2980B9 : Color.WHITE);
			// The rectangle stops one pixel short of the row height, so one pixel row is left
			// undrawn at the bottom of each row as a divider.
			canvas.drawRect(0, 0, width, height - 1, backgroundPaint);
			textPaint.setColor(selected || pressed ? Color.WHITE : 0xFF444444);
			int padding = ScreenHelper.getScaled(15);
			// A non-family item is drawn with an empty name.
			String name = item instanceof GalleryFamily ? ((GalleryFamily) item).getName() : "";
			// The name is cut with an ellipsis to the row width minus the padding on both sides.
			// At the defaults this is about 300 - 2 × 15 = 270 scaled pixels.
			CharSequence text = TextUtils.ellipsize(name, textPaint, width - padding * 2, TextUtils.TruncateAt.END);
			// The baseline sits at (height - ascent - descent) / 2. Because ascent is negative,
			// this centres the glyphs vertically in the row.
			canvas.drawText(text, 0, text.length(), padding, (height - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
		}
	}
}
