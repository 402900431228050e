/*
 * Shows the translations of a text in a single-selection ScrollListBox. Its rows are drawn by the
 * nested TranslationTemplate, one row for each EntityTranslationRecord given to setDatasource. The
 * template's width follows the grid through setSize, and a selected row is passed to the listener,
 * if one is set, for editing.
 */
package icg.android.translationEditor.translationDetailGrid;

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
import icg.tpv.entities.translation.EntityTranslationRecord;

import java.util.List;

/**
 * The translations of a text, one row a language: the language and the translated value. A
 * touched row reaches the OnTranslationDetailGridListener to be edited.
 */
public class TranslationDetailGrid extends ScrollListBox {

	private final TranslationTemplate template = new TranslationTemplate();
	private OnTranslationDetailGridListener listener;

	public TranslationDetailGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		isMultiSelection = false;
		setItemTemplate(template);
		setOnItemSelectedListener((sender, position, value) -> {
			// An edit is reported only when a listener is set and the value is an
			// EntityTranslationRecord; any other selection is ignored.
			if (listener != null && value instanceof EntityTranslationRecord)
				listener.onEditTranslation((EntityTranslationRecord) value);
		});
	}

	public void setOnTranslationDetailGridListener(OnTranslationDetailGridListener listener) {
		this.listener = listener;
	}

	@Override
	public void setSize(int width, int height) {
		// The template measures and draws each row with this width, so it is kept equal to the
		// grid's width before the base resizes.
		template.width = width;
		super.setSize(width, height);
	}

	public void setDatasource(List<EntityTranslationRecord> datasource) {
		setItemsSource(datasource);
	}

	private static class TranslationTemplate extends ListBoxItemTemplate {

		private int width = ScreenHelper.getScaled(600);
		private final int height = ScreenHelper.getScaled(50);
		private final TextPaint languagePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		private final TextPaint valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		private final Paint linePaint = new Paint();

		TranslationTemplate() {
			languagePaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			languagePaint.setTextSize(ScreenHelper.getScaled(20));
			languagePaint.setColor(0xFF777777);
			valuePaint.setTypeface(CustomTypeFace.getSegoeTypeface());
			valuePaint.setTextSize(ScreenHelper.getScaled(20));
			valuePaint.setColor(0xFF444444);
			linePaint.setColor(0xFFDDDDDD);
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
			canvas.drawColor(pressed ? 0xFFEEEEEE : Color.WHITE);
			canvas.drawLine(0, height - 1, width, height - 1, linePaint);
			if (!(item instanceof EntityTranslationRecord))
				return;
			EntityTranslationRecord record = (EntityTranslationRecord) item;
			int padding = ScreenHelper.getScaled(10);
			// The first third of the width holds the language and the rest holds the value. With a
			// width of 600 and a padding of 10, the language gets 200 - 20 = 180 pixels starting
			// at 10, and the value starts at 200 and gets 600 - 200 - 10 = 390.
			int languageWidth = width / 3;
			// ascent is negative, so this centres the value's text vertically, and both columns
			// share this baseline. For a height of 50, an ascent of -18 and a descent of 5, it
			// gives (50 + 18 - 5) / 2 = 31.5.
			float baseline = (height - valuePaint.ascent() - valuePaint.descent()) / 2f;
			// A missing name or value is drawn as empty text instead of being passed to ellipsize
			// as null.
			CharSequence language = TextUtils.ellipsize(record.languageName == null ? "" : record.languageName, languagePaint, languageWidth - padding * 2, TextUtils.TruncateAt.END);
			canvas.drawText(language, 0, language.length(), padding, baseline, languagePaint);
			CharSequence value = TextUtils.ellipsize(record.value == null ? "" : record.value, valuePaint, width - languageWidth - padding, TextUtils.TruncateAt.END);
			canvas.drawText(value, 0, value.length(), languageWidth, baseline, valuePaint);
		}
	}
}
