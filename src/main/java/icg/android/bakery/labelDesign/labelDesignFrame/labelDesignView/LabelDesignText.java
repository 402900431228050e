package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import icg.android.fonts.CustomTypeFace;
import icg.android.utils.AppUtils;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.label.field.LabelField;

/**
 * Text field of a label. Draws one line, wrapped lines or HTML rich text, clipped to its bounds,
 * with hand-made justify.
 */
public class LabelDesignText extends LabelDesignField {
	public String text;
	public String fieldName;
	public Typeface typeface;
	public float scaledTextSize;
	public int textSize;
	public int fontType;
	public int textColor;
	private final Paint opacityPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public boolean isBold = false;
	public boolean isUnderlined = false;
	public boolean isStrikeThrough = false;
	public boolean isItalic = false;
	public boolean isMultiLine = false;
	public boolean isRichText = false;
	public boolean isAmount = false;
	public boolean isQR = false;

	private Spanned spannedText;
	Rect mergeBounds = new Rect();

	public LabelDesignText() {
		super();
	}

	@Override
	public void setProperties(LabelField f) {
		super.setProperties(f);
		this.fontType = f.fontType;
		// fontType must be assigned first, because getTypeface reads it.
		this.typeface = getTypeface();
		this.textSize = f.fontSize;
		// The paint uses scaledTextSize, which starts equal to the stored font size.
		this.scaledTextSize = f.fontSize;
		this.textColor = Color.DKGRAY;
		isMultiLine = f.isMultiLine;
		isBold = f.isBold;
		isUnderlined = f.isUnderline;
		isItalic = f.isItalic;
		isStrikeThrough = f.isStrikethrough;
		isRichText = f.isRichText;
		isAmount = f.isAmount;
		isQR = f.isQR;
		fieldName = f.getFieldName();

		// 1 = texto fijo; 600, 601 y 602 muestran el nombre del campo
		if(this.fieldType == 1) {
			text = f.getDescription();
		}
		else if (this.fieldType == 600
				|| this.fieldType == 601
				|| this.fieldType == 602) {
			text = f.getFieldName();
		}
	}

	public String getFieldName() {
		return fieldName == null ? "" : fieldName;
	}

	/**
	 * Any font code not listed falls back to Poppins Regular.
	 */
	private Typeface getTypeface() {
		Typeface typeface;

		switch (fontType) {
			case 108: {
				typeface = CustomTypeFace.getDroidSansTypeface();
				break;
			}
			case 102: {
				typeface = CustomTypeFace.getSegoeTypeface();
				break;
			}
			case 101: {
				typeface = CustomTypeFace.getSegoeCondensedTypeface();
				break;
			}
			case 100: {
				typeface = CustomTypeFace.getSegoeLightTypeface();
				break;
			}
			case 106: {
				typeface = CustomTypeFace.getMonoDroidTypeface();
				break;
			}
			default: {
				typeface = CustomTypeFace.getPoppinsRegularTypeFace();
				break;
			}
		}
		return typeface;
	}

	/**
	 * Underline and strike flags are cleared as well as set, so a paint reused across fields does
	 * not keep a previous field's style.
	 */
	public void setTextPaintProperties(TextPaint textPaint) {
		if (isItalic)
			textPaint.setTypeface(Typeface.create(typeface, Typeface.ITALIC));
		else
			textPaint.setTypeface(typeface);

		textPaint.setTextSize(scaledTextSize);
		textPaint.setColor(textColor);
		textPaint.setFakeBoldText(isBold);

		if (isUnderlined)
			textPaint.setFlags(textPaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		else if ((textPaint.getFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0)
			textPaint.setFlags(textPaint.getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

		if (isStrikeThrough)
			textPaint.setFlags(textPaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		else if ((textPaint.getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0)
			textPaint.setFlags(textPaint.getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

		textPaint.setTextAlign(getPaintAlign(horizontalAlignment));
	}

	/**
	 * Returns a baseline y. Ascent is negative, so TOP with top 10 and ascent -8 gives 18. Unknown
	 * alignments return 0.
	 */
	private float getPy(TextPaint textPaint) {
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

		switch (verticalAlignment) {
			case TOP: {
				return bounds.top - fontMetrics.ascent;
			}
			case CENTER: {
				return (bounds.top + bounds.bottom) / 2 - (fontMetrics.top + fontMetrics.bottom) / 2;
			}
			case BOTTOM: {
				return bounds.bottom - fontMetrics.bottom;
			}
			default:
				return 0;
		}
	}


	/**
	 * The x is the anchor for the Paint.Align set in setTextPaintProperties: left edge, centre or
	 * right edge.
	 */
	private float getPx() {
		switch (horizontalAlignment) {
			case LEFT: {
				return bounds.left;
			}
			case JUSTIFY: {
				return bounds.left; // Justify comienza desde la izquierda
			}
			case CENTER: {
				return bounds.centerX();
			}
			case RIGHT: {
				return bounds.right;
			}
			default:
				return bounds.centerX();
		}
	}

	/**
	 * JUSTIFY maps to LEFT here. Spacing is done by hand in drawJustifiedLine.
	 */
	private Paint.Align getPaintAlign(Alignment alignment) {
		switch (alignment) {
			case JUSTIFY:
			case LEFT: {
				return Paint.Align.LEFT;
			}
			case RIGHT: {
				return Paint.Align.RIGHT;
			}
			case CENTER: {
				return Paint.Align.CENTER;
			}
			default:
				return Paint.Align.LEFT;
		}
	}

	private Layout.Alignment getLayoutAlign(Alignment alignment) {
		switch (alignment) {
			case JUSTIFY:
			case LEFT: {
				return Layout.Alignment.ALIGN_NORMAL;
			}
			case RIGHT: {
				return Layout.Alignment.ALIGN_OPPOSITE;
			}
			case CENTER: {
				return Layout.Alignment.ALIGN_CENTER;
			}
			default:
				return Layout.Alignment.ALIGN_NORMAL;
		}
	}

	/**
	 * FROM_HTML_MODE_LEGACY only exists from Android N, so older versions take the one-argument
	 * form.
	 */
	private Spanned getSpannedText() {
		if (AppUtils.isAndroidGreaterOrEqual(Build.VERSION_CODES.N)) {
			return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
		} else {
			return Html.fromHtml(text);
		}
	}

	/**
	 * The layout settings must match drawMultiLine (0.7 spacing multiplier, no padding) so the
	 * measured height equals the drawn height. Single line: descent 5 and ascent -20 give 25.
	 */
	public int calculateTextHeight(TextPaint textPaint, int width) {
		setTextPaintProperties(textPaint);
		int height = 0;
		if (isMultiLine || isRichText) {
			StaticLayout staticLayout;
			if(isRichText){
				Spanned spanned = getSpannedText();

				staticLayout = StaticLayout.Builder.obtain(spanned, 0, spanned.length(), textPaint, width)
						.setAlignment(getLayoutAlign(horizontalAlignment))
						.setLineSpacing(0, 0.7f)
						.setIncludePad(false)
						.build();
			}
			else{
				staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
						.setAlignment(getLayoutAlign(horizontalAlignment))
						.setLineSpacing(0, 0.7f)
						.setIncludePad(false)
						.build();
			}
			height = staticLayout.getHeight();
		} else {
			Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
			height = (int) (fontMetrics.descent - fontMetrics.ascent);
		}
		return height;
	}

	public void draw(Canvas canvas, Rect mergeBounds, TextPaint textPaint) {
		if (text != null) {

			// Para rich text, obtenemos el Spanned
			if (isRichText) {
				// Rebuilt on each draw so it follows the current text; drawMultiLine reads this
				// field.
				spannedText = getSpannedText();
			}

			if (isMultiLine || isRichText) {
				drawMultiLine(canvas, mergeBounds, textPaint);
			} else {
				drawSingleLine(canvas, mergeBounds, textPaint);
			}
		}
	}


	/**
	 * Dibuja una sola línea con clipping y soporte para justify
	 */
	private void drawSingleLine(Canvas canvas, Rect mergeBounds, TextPaint textPaint) {
		// The merge offset moves the clip only horizontally; top and bottom stay as in bounds.
		int left = mergeBounds != null ? mergeBounds.left : 0;
		if (mergeBounds != null) {
			this.mergeBounds.set(
					bounds.left + left,
					bounds.top,
					bounds.right + left,
					bounds.bottom
			);
		} else {
			this.mergeBounds.set(bounds);
		}

		setTextPaintProperties(textPaint);
		float py = getPy(textPaint);
		float px = getPx() + left;

		// Restoring in finally keeps this clip from leaking onto later fields if drawing throws.
		canvas.save();
		try {
			canvas.clipRect(this.mergeBounds);

			// Justify applies only to several words that fit the width. Otherwise plain drawText
			// uses the LEFT alignment from getPaintAlign.
			if (horizontalAlignment == Alignment.JUSTIFY && shouldJustifySingleLine(textPaint)) {
				// Simular justify para una sola línea distribuyendo espacios
				drawJustifiedLine(canvas, this.text, px, py, bounds.width(), textPaint, false);
			} else {
				canvas.drawText(this.text, px, py, textPaint);
			}
		} finally {
			canvas.restore();
		}
	}

	/**
	 * Verifica si una línea única debe ser justificada
	 * Solo para líneas con múltiples palabras que se ajustan al ancho
	 */
	private boolean shouldJustifySingleLine(TextPaint textPaint) {
		if (text == null || text.isEmpty()) return false;

		String[] words = text.split("\\s+");
		if (words.length <= 1) return false;

		float textWidth = textPaint.measureText(text);
		return textWidth <= bounds.width();
	}

	/**
	 * Dibuja texto multilínea con soporte para clipping y justify
	 */
	private void drawMultiLine(Canvas canvas, Rect mergeBounds, TextPaint textPaint) {
		int px = mergeBounds != null ? mergeBounds.left : 0;

		// Configurar rectángulo de clipping
		if (mergeBounds != null) {
			this.mergeBounds.set(
					bounds.left + px,
					bounds.top,
					bounds.right + px,
					bounds.bottom
			);
		} else {
			this.mergeBounds.set(bounds);
		}

		setTextPaintProperties(textPaint);
		// Forced to LEFT because StaticLayout places lines itself by its own alignment, and
		// justified words are drawn from x 0.
		textPaint.setTextAlign(Paint.Align.LEFT);
		boolean justify = (horizontalAlignment == Alignment.JUSTIFY);

		StaticLayout staticLayout;
		if (isRichText) {
			staticLayout = StaticLayout.Builder.obtain(spannedText, 0, spannedText.length(), textPaint, bounds.width())
					.setAlignment(getLayoutAlign(horizontalAlignment)) // Usamos alineación normal para justify
					.setLineSpacing(0, 0.7f)
					.setIncludePad(false)
					.build();

		} else {
			staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, bounds.width())
					.setAlignment(getLayoutAlign(horizontalAlignment))
					.setLineSpacing(0, 0.7f)
					.setIncludePad(false)
					.build();
		}


		int textHeight = staticLayout.getHeight();
		int py = 0;

		switch (verticalAlignment) {
			case TOP:
				py = bounds.top;
				break;
			case CENTER:
				// For example, top 0, height 100 and text height 40 give 30. Text taller than the
				// bounds starts above top and is cut by the clip.
				py = bounds.top + (bounds.height() - textHeight) / 2;
				break;
			case BOTTOM:
				py = bounds.bottom - textHeight;
				break;
		}

		try {
			canvas.save();
			canvas.clipRect(this.mergeBounds);
			// mergeBounds.left already includes the merge offset; layout coordinates start at 0.
			canvas.translate(this.mergeBounds.left, py);
			if (justify) {
				drawJustifiedLayout(canvas, staticLayout, textPaint, bounds.width());
			} else {
				// Dibuja normalmente sin justificación
				staticLayout.draw(canvas);
			}
		} finally {
			canvas.restore();
		}
	}

	public void drawQR(Canvas canvas, Rect mergeBounds, Bitmap image, int cornerRadius) {
		int px = mergeBounds != null ? mergeBounds.left : 0;

		opacityPaint.setAlpha(255);

		canvas.drawBitmap(image,
				px + bounds.left + cornerRadius,
				bounds.top + cornerRadius,
				opacityPaint);
	}

	/**
	 * Dibuja el texto justificado usando la información del StaticLayout
	 */
	private void drawJustifiedLayout(Canvas canvas, StaticLayout layout, TextPaint textPaint, int width) {
		// The last line and lines ending in '\n' are drawn without stretching. Lines are trimmed
		// first, and blank lines are skipped.
		CharSequence text = layout.getText();
		int numLines = layout.getLineCount();

		for (int i = 0; i < numLines; i++) {
			int start = layout.getLineStart(i);
			int end = layout.getLineEnd(i);
			float baseline = layout.getLineBaseline(i);

			// Extraer el texto de la línea manteniendo los spans
			CharSequence lineText = text.subSequence(start, end);

			// Verificar si es la última línea del párrafo
			boolean isLastLine = (i == numLines - 1) ||
					(lineText.length() > 0 && lineText.charAt(lineText.length() - 1) == '\n');

			lineText = trimLine(lineText);
			if (lineText.length() != 0) {
				// Balancear la línea si no es la última y tiene múltiples palabras
				drawJustifiedLine(canvas, lineText, 0, baseline, width, textPaint, isLastLine);
			}

		}
	}

	/**
	 * Dibuja una línea individual balanceando el espaciado entre palabras
	 * Mantiene los estilos del texto original (bold, italic, etc.)
	 * @param isLastLine Si es la última línea del párrafo, no se debe justificar
	 */
	private void drawJustifiedLine(Canvas canvas, CharSequence lineText, float x, float baseline,
								   int width, TextPaint textPaint, boolean isLastLine) {

		String plainText = lineText.toString();
		String[] words = plainText.trim().split("\\s+");

		// No balancear si es la última línea del párrafo o solo hay una palabra
		if (isLastLine || words.length <= 1) {
			drawLinePreservingSpans(canvas, lineText, x, baseline, textPaint);
			return;
		}

		// Calcular el ancho total de las palabras
		float totalWordWidth = 0;
		for (String word : words) {
			totalWordWidth += textPaint.measureText(word);
		}

		// Calcular el espaciado necesario por espacio
		// Extra gap between words. Width 200 with 140 of word width over 4 words gives 20 per gap.
		// A negative gap means overflow, so the line is drawn as is.
		float spacingPerSpace = (width - totalWordWidth) / (words.length - 1);
		if (spacingPerSpace < 0) {
			drawLinePreservingSpans(canvas, lineText, x, baseline, textPaint);
			return;
		}


		int searchStart = 0;

		// Procesar cada palabra manteniendo sus spans
		for (String word : words) {
			// Buscar la palabra en el texto original
			int wordStart = plainText.indexOf(word, searchStart);
			int wordEnd = wordStart + word.length();

			// Simplemente dibujar la palabra con sus spans
			CharSequence wordChars = lineText.subSequence(wordStart, wordEnd);
			drawLinePreservingSpans(canvas, wordChars, x, baseline, textPaint);

			x += textPaint.measureText(word) + spacingPerSpace;
			searchStart = wordEnd;
		}
	}

	/**
	 * Dibuja texto de línea preservando todos los spans de estilo
	 */
	private void drawLinePreservingSpans(Canvas canvas, CharSequence text, float x, float y, TextPaint textPaint) {
		// Spanned goes through a one-line layout so its styles are kept.
		if (text instanceof Spanned) {
			// Un layout dibuja los spans, que canvas.drawText ignora
			int w = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)));
			StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, w)
					.setIncludePad(false)
					.build();
			canvas.save();
			canvas.translate(x, y - layout.getLineBaseline(0));
			layout.draw(canvas);
			canvas.restore();
		} else {
			// Convertir a string si no hay spans
			canvas.drawText(text.toString(), x, y, textPaint);
		}
	}

	/**
	 * Strips trailing spaces and newlines and leading spaces only; tabs and other whitespace stay.
	 */
	private CharSequence trimLine(CharSequence lineText) {
		int start = 0;
		int end = lineText.length();

		while (end > 0 && (lineText.charAt(end - 1) == '\n' || lineText.charAt(end - 1) == ' '))
			end--;

		while (start < end && lineText.charAt(start) == ' ')
			start++;

		return lineText.subSequence(start, end);
	}
}
