/*
 * Builds a whole receipt as one growing byte buffer, in the command set of the
 * IPrinterSequencesBuilder it is given. The constructor writes the init sequence first and fixes
 * the charset from the same builder and locale, so all text that follows is encoded for the
 * selected code page. Each line method starts by setting left alignment and its formats, writes
 * text fitted to its columns, and ends by resetting to normal text and feeding a line, so no
 * format carries over into the next line. Columns are counted in normal-width characters:
 * columnFactor gives the columns one character takes, and columnsFor and fit turn a width into
 * exactly that many characters.
 */
package icg.devices.printersabstractionlayer.raw.doc.generator;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.raw.doc.builder.IPrinterSequencesBuilder;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.image.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a document as the raw bytes a receipt printer prints, line by line, in a printer's
 * command set. Each line is laid out in text columns: a value longer than its column is cut, a
 * shorter one is padded as its alignment says, and double width text takes two columns a
 * character. Every line ends with a line feed.
 */
public class RawDocumentBuilder {

	/**
	 * Stands in wherever no format is given, so those lines print as normal text.
	 */
	private static final FormatCodes[] NORMAL = new FormatCodes[]{FormatCodes.NORMAL};

	private final int numCols;
	private final int horizontalDots;
	private final IPrinterSequencesBuilder sequences;
	private final Charset charset;
	/**
	 * Only appended to; getGeneratedDocument returns a copy of it, so the builder can keep adding
	 * after a call.
	 */
	private final ByteArrayOutputStream document = new ByteArrayOutputStream();
	private ImageInfo logo;

	public RawDocumentBuilder(int numCols, int horizontalDots, Locale locale, IPrinterSequencesBuilder sequences) {
		// A width of zero or less falls back to 42 columns.
		this.numCols = numCols > 0 ? numCols : 42;
		this.horizontalDots = horizontalDots;
		this.sequences = sequences;
		this.charset = sequences.getCharset(locale);
		write(sequences.buildInitSequence(locale));
	}

	public int getDocumentColumns() {
		return numCols;
	}

	public byte[] getGeneratedDocument() {
		return document.toByteArray();
	}

	public void buildSimpleLine(String text, Alignment alignment, FormatCodes... formats) {
		FormatCodes[] codes = formats.length == 0 ? NORMAL : formats;
		beginLine(codes);
		// With 42 columns and DOUBLE_WIDTH, columnsFor gives 21 characters, which fit pads or cuts
		// the text to.
		writeText(fit(text, columnsFor(numCols, codes), alignment));
		endLine();
	}

	/**
	 * A text over as many lines as it needs, broken at spaces where it can and at line breaks.
	 */
	public void buildMultiLine(String text, Alignment alignment, FormatCodes... formats) {
		FormatCodes[] codes = formats.length == 0 ? NORMAL : formats;
		int width = columnsFor(numCols, codes);
		// A null or empty text still yields one blank line, since splitting an empty string
		// returns one empty paragraph.
		for (String line : wrap(text == null ? "" : text, width))
			buildSimpleLine(line, alignment, codes);
	}

	public void buildCharFilledLine(char character, FormatCodes... formats) {
		FormatCodes[] codes = formats.length == 0 ? NORMAL : formats;
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < columnsFor(numCols, codes); i++)
			line.append(character);
		buildSimpleLine(line.toString(), Alignment.LEFT, codes);
	}

	/**
	 * A line filled with a character up to a value at its end.
	 */
	public void buildValueAtEndLine(char character, String value, FormatCodes[] fillFormats, FormatCodes[] valueFormats) {
		String text = value == null ? "" : value;
		// The value takes one column more than its length for the space before it, times its
		// factor, but never more than the line: "12.50" in normal text takes 6 columns, and in
		// DOUBLE_WIDTH 12.
		int valueColumns = text.isEmpty() ? 0 : Math.min(numCols, (text.length() + 1) * columnFactor(valueFormats));
		StringBuilder fill = new StringBuilder();
		// The fill gets what is left, divided by its own factor: with 42 columns and a 6-column
		// value, 36 fill characters.
		for (int i = 0; i < columnsFor(numCols - valueColumns, fillFormats); i++)
			fill.append(character);
		beginLine(fillFormats);
		writeText(fill.toString());
		if (valueColumns > 0) {
			write(sequences.buildFormatSequence(valueFormats));
			// The leading space keeps the value apart from the fill; fit cuts a value too long for
			// its columns.
			writeText(fit(" " + text, columnsFor(valueColumns, valueFormats), Alignment.RIGHT));
		}
		endLine();
	}

	/**
	 * The first value on the left and the second on the right of the whole line.
	 */
	public void buildTwoValuesLine(String value1, String value2) {
		buildTwoValuesLine(value1, value2, Alignment.LEFT, Alignment.RIGHT, NORMAL, NORMAL);
	}

	public void buildTwoValuesLine(String value1, String value2, Alignment alignment1, Alignment alignment2,
								   FormatCodes[] format1, FormatCodes[] format2) {
		String second = value2 == null ? "" : value2;
		// The second value gets columns for its full length and the first one gets the rest:
		// "TOTAL" and "12.50" on 42 columns give 37 and 5, with the first value cut if it is
		// longer.
		int width2 = Math.min(numCols, second.length() * columnFactor(format2));
		buildTwoValuesLine(value1, second, numCols - width2, width2, alignment1, alignment2, format1, format2);
	}

	public void buildTwoValuesLine(String value1, String value2, int width1, int width2, Alignment alignment1, Alignment alignment2,
								   FormatCodes[] format1, FormatCodes[] format2) {
		buildColumns(new String[]{value1, value2}, new int[]{width1, width2}, new Alignment[]{alignment1, alignment2},
				new FormatCodes[][]{format1, format2});
	}

	public void buildThreeValuesLine(String value1, String value2, String value3, int width1, int width2, int width3,
									 Alignment alignment1, Alignment alignment2, Alignment alignment3,
									 FormatCodes[] format1, FormatCodes[] format2, FormatCodes[] format3) {
		buildColumns(new String[]{value1, value2, value3}, new int[]{width1, width2, width3},
				new Alignment[]{alignment1, alignment2, alignment3}, new FormatCodes[][]{format1, format2, format3});
	}

	public void buildFourValuesLine(String value1, String value2, String value3, String value4,
									int width1, int width2, int width3, int width4,
									Alignment alignment1, Alignment alignment2, Alignment alignment3, Alignment alignment4,
									FormatCodes[] format1, FormatCodes[] format2, FormatCodes[] format3, FormatCodes[] format4) {
		buildColumns(new String[]{value1, value2, value3, value4}, new int[]{width1, width2, width3, width4},
				new Alignment[]{alignment1, alignment2, alignment3, alignment4}, new FormatCodes[][]{format1, format2, format3, format4});
	}

	public void loadImageLogo(ImageInfo imageInfo) {
		this.logo = imageInfo;
	}

	/**
	 * Prints the loaded logo, centred; nothing when none was loaded.
	 */
	public void buildPrintLogoCommand() {
		if (logo != null && logo.imagePixels != null)
			buildImage(logo);
	}

	public void buildPrintLargeImageCommand(ImageInfo imageInfo) {
		if (imageInfo != null && imageInfo.imagePixels != null)
			buildImage(imageInfo);
	}

	/**
	 * An image already encoded for the printer (the terminals that print encoded images), written
	 * as it is.
	 */
	public void buildPrintLargeImageCommand(byte[] encodedImage) {
		if (encodedImage != null)
			write(encodedImage);
	}

	public void buildAlignCenterCommand() {
		write(sequences.buildAlignSequence(Alignment.CENTER));
	}

	public void buildAlignLeftCommand() {
		write(sequences.buildAlignSequence(Alignment.LEFT));
	}

	public void buildCutPaper() {
		write(sequences.buildLineFeed());
		write(sequences.buildLineFeed());
		write(sequences.buildCutPaperSequence());
	}

	public void buildOpenDrawer() {
		write(sequences.buildOpenDrawerSequence());
	}

	public void buildPlaySoundSequence(int soundIndex) {
		write(sequences.buildPlaySoundSequence(soundIndex));
	}

	/**
	 * Bytes sent as they are, such as a melody box's own sequence.
	 */
	public void buildManualSequence(byte[] sequence) {
		if (sequence != null)
			write(sequence);
	}

	private void buildImage(ImageInfo image) {
		ImageInfo fitted = image;
		// An image no wider than the paper, or any image when horizontalDots is zero or less, is
		// printed as it is.
		if (horizontalDots > 0 && image.imageWidth > horizontalDots) {
			// wider than the paper: the right part is cut off
			byte[] pixels = new byte[horizontalDots * image.imageHeight];
			for (int y = 0; y < image.imageHeight; y++)
				System.arraycopy(image.imagePixels, y * image.imageWidth, pixels, y * horizontalDots, horizontalDots);
			fitted = new ImageInfo(pixels, horizontalDots, image.imageHeight);
		}
		// The image is centred, then left alignment is set again so the lines after it are not
		// centred.
		write(sequences.buildAlignSequence(Alignment.CENTER));
		write(sequences.buildImageSequence(fitted));
		write(sequences.buildAlignSequence(Alignment.LEFT));
	}

	private void buildColumns(String[] values, int[] widths, Alignment[] alignments, FormatCodes[][] formats) {
		// Left alignment is set first because an earlier centre command would otherwise still hold
		// for the columns.
		write(sequences.buildAlignSequence(Alignment.LEFT));
		int used = 0;
		for (int i = 0; i < values.length; i++) {
			// A column is clamped to the columns still free, so widths that add up past numCols
			// are cut and a negative or exhausted width is skipped.
			int width = Math.min(Math.max(widths[i], 0), numCols - used);
			if (width <= 0)
				continue;
			FormatCodes[] codes = formats[i] == null ? NORMAL : formats[i];
			write(sequences.buildFormatSequence(codes));
			int characters = columnsFor(width, codes);
			String text = fit(values[i], characters, alignments[i]);
			writeText(text);
			// an odd width in double width text leaves one column to fill in normal text
			int leftover = width - characters * columnFactor(codes);
			if (leftover > 0) {
				write(sequences.buildFormatSequence(NORMAL));
				writeText(fit("", leftover, Alignment.LEFT));
			}
			// Counting the full width, leftover included, keeps each later column starting where
			// this one ends.
			used += width;
		}
		endLine();
	}

	private void beginLine(FormatCodes[] formats) {
		write(sequences.buildAlignSequence(Alignment.LEFT));
		write(sequences.buildFormatSequence(formats));
	}

	private void endLine() {
		// Resetting before the line feed keeps this line's formats from carrying over into the
		// next line.
		write(sequences.buildFormatSequence(NORMAL));
		write(sequences.buildLineFeed());
	}

	/**
	 * The first width format in the list decides; BIG_SIZE alone counts as 1, since its GS ! value
	 * leaves the width unchanged.
	 */
	private static int columnFactor(FormatCodes[] formats) {
		if (formats != null) {
			for (FormatCodes format : formats) {
				if (format == FormatCodes.DOUBLE_WIDTH || format == FormatCodes.BIG_SIZE_DOUBLE_WIDTH)
					return 2;
				if (format == FormatCodes.EXTRA_BIG_SIZE)
					return 3;
			}
		}
		return 1;
	}

	private static int columnsFor(int width, FormatCodes[] formats) {
		return Math.max(0, width / columnFactor(formats));
	}

	private static String fit(String value, int width, Alignment alignment) {
		// The minus sign becomes a plain hyphen, which every code page the builder selects can
		// print.
		String text = value == null ? "" : value.replace("−", "-");
		// A width of 0 returns an empty string, and a longer text is cut to exactly width
		// characters.
		if (text.length() >= width)
			return text.substring(0, width);
		int free = width - text.length();
		StringBuilder line = new StringBuilder(width);
		if (alignment == Alignment.RIGHT) {
			pad(line, free);
			line.append(text);
		} else if (alignment == Alignment.CENTER) {
			// The odd space goes on the left: 5 free columns give 3 spaces before the text and 2
			// after.
			pad(line, free - free / 2);
			line.append(text);
			pad(line, free / 2);
		} else {
			line.append(text);
			pad(line, free);
		}
		return line.toString();
	}

	private static void pad(StringBuilder line, int count) {
		for (int i = 0; i < count; i++)
			line.append(' ');
	}

	private static List<String> wrap(String text, int width) {
		List<String> lines = new ArrayList<>();
		if (width <= 0)
			return lines;
		// Each line break starts a new paragraph; trailing empty lines are dropped by split, but a
		// blank line in the middle prints as an empty line.
		for (String paragraph : text.split("\r?\n")) {
			String rest = paragraph;
			do {
				if (rest.length() <= width) {
					lines.add(rest);
					rest = "";
				} else {
					// The break goes at the last space at or before the width: with width 10,
					// "hello big world" breaks at index 9 into "hello big" and "world".
					int cut = rest.lastIndexOf(' ', width);
					// With no space, or only one at the very start, the word is cut hard at the
					// width.
					if (cut <= 0)
						cut = width;
					lines.add(rest.substring(0, cut));
					rest = rest.substring(cut).trim();
				}
			} while (!rest.isEmpty());
		}
		return lines;
	}

	private void writeText(String text) {
		// Text is encoded with the charset chosen in the constructor, so it must not be encoded
		// any other way.
		write(text.getBytes(charset));
	}

	private void write(byte[] bytes) {
		document.write(bytes, 0, bytes.length);
	}
}
