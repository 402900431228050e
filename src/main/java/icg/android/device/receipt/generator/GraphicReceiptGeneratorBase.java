/*
 * Composes a receipt image from strips of the paper's width, each kept in a list in drawing order.
 * Each draw call renders one strip: a text line, wrapped text, a filled line, side-by-side columns
 * or a centred image. getGeneratedReceipt stacks the strips top to bottom on a white bitmap. The
 * list is never cleared, so each call gives everything drawn so far. Text uses a monospace paint
 * built from the format codes, at a size derived from the paper width.
 */
package icg.android.device.receipt.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a receipt as an image the width of the paper, line after line: texts in the printer's
 * formats (big size doubles the height, double width the width), lines filled with a character,
 * texts sharing a line and images centred. The receipt grows as lines are drawn;
 * getGeneratedReceipt gives it.
 */
public abstract class GraphicReceiptGeneratorBase {

	/**
	 * These shared format arrays are handed to getPaint, which only reads them.
	 */
	protected static final FormatCodes[] NORMAL_FORMAT = new FormatCodes[]{FormatCodes.NORMAL};
	protected static final FormatCodes[] BOLD_FORMAT = new FormatCodes[]{FormatCodes.BOLD};
	protected static final FormatCodes[] BIG_SIZE = new FormatCodes[]{FormatCodes.BIG_SIZE};

	/**
	 * Blank points kept on the left and right of every text line.
	 */
	private static final int MARGIN = 4;

	private final int width;
	private final int textSize;
	private final List<Bitmap> lines = new ArrayList<>();

	protected GraphicReceiptGeneratorBase(int horizontalDots) {
		// A paper width of zero or less falls back to 512 points.
		this.width = horizontalDots > 0 ? horizontalDots : 512;
		// The base text size is about one twenty-fourth of the width, but at least 14. For
		// example, 512 points gives 21, 384 gives 16, and 200 gives 14.
		this.textSize = Math.max(14, this.width / 24);
	}

	public Bitmap getGeneratedReceipt() {
		int height = 0;
		for (Bitmap line : lines)
			height += line.getHeight();
		// The receipt is at least 1 point high, because Android cannot create a bitmap of height 0
		// when nothing has been drawn.
		Bitmap receipt = Bitmap.createBitmap(width, Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(receipt);
		canvas.drawColor(Color.WHITE);
		int top = 0;
		for (Bitmap line : lines) {
			canvas.drawBitmap(line, 0, top, null);
			top += line.getHeight();
		}
		return receipt;
	}

	protected void drawEmptyLine() {
		lines.add(newLine(getPaint(NORMAL_FORMAT)));
	}

	protected void drawTextLine(String text, Alignment alignment, FormatCodes[] formats) {
		TextPaint paint = getPaint(formats);
		Bitmap line = newLine(paint);
		// The text is cut to what fits between the margins, so it never wraps or overflows the
		// strip.
		drawText(new Canvas(line), cut(text, width - 2 * MARGIN, paint), MARGIN, width - MARGIN, alignment, paint);
		lines.add(line);
	}

	/**
	 * A text over as many lines as it needs, broken at spaces where it can.
	 */
	protected void drawMultilineText(String text, Alignment alignment, FormatCodes[] formats) {
		TextPaint paint = getPaint(formats);
		int available = width - 2 * MARGIN;
		// Each paragraph, split at line breaks, starts on a new strip. An empty paragraph gives
		// one blank strip, because count stays 0 and rest stays empty.
		for (String paragraph : (text == null ? "" : text).split("\r?\n")) {
			String rest = paragraph.trim();
			do {
				int count = paint.breakText(rest, true, available, null);
				if (count < rest.length()) {
					// When the text does not all fit, the break moves back to the last space at or
					// before the first character that does not fit. For example, if "hello world
					// again" fits 10 characters, the space at 5 gives "hello", and "world again"
					// continues on the next strip.
					int space = rest.lastIndexOf(' ', count);
					if (space > 0)
						count = space;
				}
				// At least one character is taken, so a first character too wide for the width
				// still moves the loop forward.
				if (count <= 0)
					count = Math.min(1, rest.length());
				drawTextLine(rest.substring(0, count), alignment, formats);
				rest = rest.substring(count).trim();
			} while (!rest.isEmpty());
		}
	}

	protected void drawFilledCharTextLine(char character, FormatCodes[] formats) {
		TextPaint paint = getPaint(formats);
		StringBuilder text = new StringBuilder();
		// Characters are added while one more still fits. If even one does not fit, the strip is
		// drawn empty.
		while (paint.measureText(text.toString() + character) <= width - 2 * MARGIN)
			text.append(character);
		drawTextLine(text.toString(), Alignment.LEFT, formats);
	}

	/**
	 * Two texts on one line, each in its share of the width (0.5f is half).
	 */
	protected void drawTwoTextValueLine(String text1, Alignment alignment1, FormatCodes[] formats1, float share1,
										String text2, Alignment alignment2, FormatCodes[] formats2, float share2) {
		drawValueLine(new String[]{text1, text2}, new Alignment[]{alignment1, alignment2},
				new FormatCodes[][]{formats1, formats2}, new float[]{share1, share2});
	}

	protected void drawThreeTextValueLine(String text1, Alignment alignment1, FormatCodes[] formats1, float share1,
										  String text2, Alignment alignment2, FormatCodes[] formats2, float share2,
										  String text3, Alignment alignment3, FormatCodes[] formats3, float share3) {
		drawValueLine(new String[]{text1, text2, text3}, new Alignment[]{alignment1, alignment2, alignment3},
				new FormatCodes[][]{formats1, formats2, formats3}, new float[]{share1, share2, share3});
	}

	protected void drawFourTextValueLine(String text1, Alignment alignment1, FormatCodes[] formats1, float share1,
										 String text2, Alignment alignment2, FormatCodes[] formats2, float share2,
										 String text3, Alignment alignment3, FormatCodes[] formats3, float share3,
										 String text4, Alignment alignment4, FormatCodes[] formats4, float share4) {
		drawValueLine(new String[]{text1, text2, text3, text4}, new Alignment[]{alignment1, alignment2, alignment3, alignment4},
				new FormatCodes[][]{formats1, formats2, formats3, formats4}, new float[]{share1, share2, share3, share4});
	}

	/**
	 * Texts side by side, each in its share of the width, from the left margin on.
	 */
	private void drawValueLine(String[] texts, Alignment[] alignments, FormatCodes[][] formats, float[] shares) {
		TextPaint[] paints = new TextPaint[texts.length];
		// The strip is as tall as the largest font among the columns, so big text in one column
		// fits next to normal text in another.
		TextPaint tallest = null;
		for (int i = 0; i < texts.length; i++) {
			paints[i] = getPaint(formats[i]);
			if (tallest == null || paints[i].getFontSpacing() > tallest.getFontSpacing())
				tallest = paints[i];
		}
		Bitmap line = newLine(tallest);
		Canvas canvas = new Canvas(line);
		int usable = width - 2 * MARGIN;
		int left = MARGIN;
		for (int i = 0; i < texts.length; i++) {
			// Each column gets its share of the width between margins, truncated, and capped at
			// what is left. With a width of 512 and shares 0.7 and 0.5, the first column gets 352
			// and the second min(252, 152) = 152.
			int columnWidth = Math.min((int) (usable * shares[i]), width - MARGIN - left);
			drawText(canvas, cut(texts[i], columnWidth, paints[i]), left, left + columnWidth, alignments[i], paints[i]);
			left += columnWidth;
		}
		lines.add(line);
	}

	/**
	 * An image (one byte a point, non-zero black), centred; one wider than the paper is cut.
	 */
	protected void drawImage(ImageInfo image) {
		if (image == null || image.imagePixels == null || image.imageWidth <= 0 || image.imageHeight <= 0)
			return;
		Bitmap line = Bitmap.createBitmap(width, image.imageHeight, Bitmap.Config.ARGB_8888);
		line.eraseColor(Color.WHITE);
		// A wider image starts at the left edge, and the loop condition drops the points past the
		// right edge. For example, a 200-point image on 512 points starts at 156.
		int left = Math.max(0, (width - image.imageWidth) / 2);
		for (int y = 0; y < image.imageHeight; y++) {
			for (int x = 0; x < image.imageWidth && left + x < width; x++) {
				int index = y * image.imageWidth + x;
				// Indices past the end of imagePixels are skipped and stay white.
				if (index < image.imagePixels.length && image.imagePixels[index] != 0)
					line.setPixel(left + x, y, Color.BLACK);
			}
		}
		lines.add(line);
	}

	private Bitmap newLine(TextPaint paint) {
		// The strip height is the font spacing rounded up, so consecutive strips do not overlap.
		Bitmap line = Bitmap.createBitmap(width, (int) Math.ceil(paint.getFontSpacing()), Bitmap.Config.ARGB_8888);
		line.eraseColor(Color.WHITE);
		return line;
	}

	private static void drawText(Canvas canvas, String text, int left, int right, Alignment alignment, TextPaint paint) {
		float textWidth = paint.measureText(text);
		float x;
		if (alignment == Alignment.CENTER)
			x = left + (right - left - textWidth) / 2;
		else if (alignment == Alignment.RIGHT)
			x = right - textWidth;
		else
			x = left;
		// Drawing at minus the ascent puts the top of the text at the top of the strip. The x is
		// never moved left of the column start, even for right or centred text wider than the
		// column.
		canvas.drawText(text, Math.max(left, x), -paint.ascent(), paint);
	}

	private static String cut(String text, int available, TextPaint paint) {
		String value = text == null ? "" : text;
		// A negative width counts as 0 and gives an empty string. breakText counts the characters
		// that fit from the start.
		int count = paint.breakText(value, true, Math.max(available, 0), null);
		return value.substring(0, count);
	}

	private TextPaint getPaint(FormatCodes[] formats) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		boolean bold = false;
		float scaleX = 1;
		float size = textSize;
		// Formats apply in array order, so a later size or width code overrides an earlier one.
		for (FormatCodes format : formats) {
			switch (format) {
				case BOLD:
					bold = true;
					break;
				case UNDERLINE:
					paint.setUnderlineText(true);
					break;
				case BIG_SIZE:
					// Big size doubles the height but halves the horizontal scale, so characters
					// take about their normal width.
					size = textSize * 2;
					scaleX = 0.5f;
					break;
				case DOUBLE_WIDTH:
					scaleX = 2;
					break;
				case BIG_SIZE_DOUBLE_WIDTH:
				case EXTRA_BIG_SIZE:
					// These codes double the size and keep the current scale, which is 1 unless an
					// earlier code set it. So both height and width double.
					size = textSize * 2;
					break;
				default:
					break;
			}
		}
		paint.setTypeface(Typeface.create(Typeface.MONOSPACE, bold ? Typeface.BOLD : Typeface.NORMAL));
		paint.setTextSize(size);
		paint.setTextScaleX(scaleX);
		return paint;
	}
}
