package icg.devices.printersabstractionlayer;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.gateway.entities.comercia.print.ReceiptPrintLine;
import icg.gateway.entities.comercia.print.ReceiptPrintText;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.image.ImageInfo;

/**
 * Row helpers shared by the receipt printers: a row of two, three or four columns, a text wrapped
 * over whole rows, and the print lines a payment terminal sends. Each row is closed when it is
 * written, so the next add starts a new row.
 */
public abstract class PrintingRoutine {

	private static final FormatCodes[] NORMAL = new FormatCodes[]{FormatCodes.NORMAL};

	/** The formats the printing routines give their rows. */
	protected static FormatCodes[] normalFormat = NORMAL;
	protected static FormatCodes[] boldFormat = new FormatCodes[]{FormatCodes.BOLD};
	protected static FormatCodes[] bigSizeFormat = new FormatCodes[]{FormatCodes.BIG_SIZE};
	protected static FormatCodes[] hugeSizeFormat = new FormatCodes[]{FormatCodes.EXTRA_BIG_SIZE};

	/**
	 * Adds one line; a line that does not fit is left out.
	 */
	protected static void addLine(PrinterManager printerManager, String text, int cols, Alignment alignment, FormatCodes[] format) {
		try {
			printerManager.add(text, cols, alignment, format);
		} catch (MalformedLineException ignored) {
			// a line that does not fit is left out
		}
	}

	/**
	 * Adds one two-value row split in halves; a row that does not fit is left out.
	 */
	protected void addTwoValueRow(String value1, String value2, PrinterManager printerManager) {
		try {
			printTwoValueRow(value1, value2, printerManager);
		} catch (MalformedLineException ignored) {
			// a row that does not fit is left out
		}
	}

	/**
	 * Adds one two-value row in the given widths; a row that does not fit is left out.
	 */
	protected void addTwoValueRow(String value1, String value2, int width1, int width2, PrinterManager printerManager) {
		try {
			printTwoValueRow(value1, value2, width1, width2, printerManager);
		} catch (MalformedLineException ignored) {
			// a row that does not fit is left out
		}
	}

	/**
	 * Two values on a row split in halves, the first left aligned, the second right aligned.
	 */
	public void printTwoValueRow(String value1, String value2, PrinterManager printerManager) throws MalformedLineException {
		int numCols = printerManager.getTotalNumCols();
		printTwoValueRow(value1, value2, numCols / 2, numCols / 2 + numCols % 2, printerManager);
	}

	public void printTwoValueRow(String value1, String value2, int width1, int width2, PrinterManager printerManager) throws MalformedLineException {
		printTwoValueRow(value1, value2, width1, width2, Alignment.LEFT, Alignment.RIGHT, NORMAL, NORMAL, printerManager);
	}

	public void printTwoValueRow(String value1, String value2, int width1, int width2, Alignment alignment1, Alignment alignment2,
								 FormatCodes[] format1, FormatCodes[] format2, PrinterManager printerManager) throws MalformedLineException {
		addColumn(value1, width1, alignment1, format1, printerManager);
		addColumn(value2, width2, alignment2, format2, printerManager);
		printerManager.fillLine();
	}

	public void printThreeValueRow(String value1, String value2, String value3, int width1, int width2, int width3,
								   Alignment alignment1, Alignment alignment2, Alignment alignment3, PrinterManager printerManager) throws MalformedLineException {
		printThreeValueRow(value1, value2, value3, width1, width2, width3, alignment1, alignment2, alignment3, NORMAL, NORMAL, NORMAL, printerManager);
	}

	public void printThreeValueRow(String value1, String value2, String value3, int width1, int width2, int width3,
								   Alignment alignment1, Alignment alignment2, Alignment alignment3,
								   FormatCodes[] format1, FormatCodes[] format2, FormatCodes[] format3,
								   PrinterManager printerManager) throws MalformedLineException {
		addColumn(value1, width1, alignment1, format1, printerManager);
		addColumn(value2, width2, alignment2, format2, printerManager);
		addColumn(value3, width3, alignment3, format3, printerManager);
		printerManager.fillLine();
	}

	/**
	 * Four values in four equal columns; the columns the division leaves over go to the first.
	 */
	public void printFourValueRow(String value1, String value2, String value3, String value4,
								  Alignment alignment1, Alignment alignment2, Alignment alignment3, Alignment alignment4,
								  FormatCodes[] format1, FormatCodes[] format2, FormatCodes[] format3, FormatCodes[] format4,
								  PrinterManager printerManager) throws MalformedLineException {
		int numCols = printerManager.getTotalNumCols();
		int width = numCols / 4;
		printFourValueRow(value1, value2, value3, value4, width + numCols % 4, width, width, width,
				alignment1, alignment2, alignment3, alignment4, format1, format2, format3, format4, printerManager);
	}

	public void printFourValueRow(String value1, String value2, String value3, String value4, int width1, int width2, int width3, int width4,
								  Alignment alignment1, Alignment alignment2, Alignment alignment3, Alignment alignment4,
								  FormatCodes[] format1, FormatCodes[] format2, FormatCodes[] format3, FormatCodes[] format4,
								  PrinterManager printerManager) throws MalformedLineException {
		addColumn(value1, width1, alignment1, format1, printerManager);
		addColumn(value2, width2, alignment2, format2, printerManager);
		addColumn(value3, width3, alignment3, format3, printerManager);
		addColumn(value4, width4, alignment4, format4, printerManager);
		printerManager.fillLine();
	}

	/**
	 * Prints a text on as many left aligned rows as it needs, breaking at spaces where it can and
	 * at every line break.
	 */
	public void printMultilineText(String text, PrinterManager printerManager, FormatCodes[] format) throws MalformedLineException {
		if (text == null)
			return;
		int numCols = printerManager.getTotalNumCols();
		if (hasDoubleWidth(format))
			numCols = numCols / 2;
		if (numCols <= 0)
			return;

		for (String paragraph : text.split("\r?\n")) {
			String rest = paragraph;
			do {
				String row;
				if (rest.length() <= numCols) {
					row = rest;
					rest = "";
				} else {
					int cut = rest.lastIndexOf(' ', numCols);
					if (cut <= 0)
						cut = numCols;
					row = rest.substring(0, cut);
					rest = rest.substring(cut).trim();
				}
				printerManager.add(row, printerManager.getTotalNumCols(), Alignment.LEFT, format);
				printerManager.fillLine();
			} while (!rest.isEmpty());
		}
	}

	/**
	 * Prints a line a payment terminal asked for: a text line (its texts side by side, each in its
	 * own width), a blank line, a centred bold title, or the barcode image of the first text.
	 */
	public void printReceipPrintLine(ReceiptPrintLine line, PrinterManager printerManager) throws MalformedLineException {
		switch (line.type) {
			case 101:
				printerManager.addEmptyLine(' ');
				break;
			case 102:
				if (!line.lineTexts.isEmpty()) {
					printerManager.add(line.lineTexts.get(0).getData(), printerManager.getTotalNumCols(), Alignment.CENTER, new FormatCodes[]{FormatCodes.BOLD});
					printerManager.fillLine();
				}
				break;
			case 103:
				if (!line.lineTexts.isEmpty()) {
					ReceiptPrintText text = line.lineTexts.get(0);
					if (text.getBarcodeData() != null)
						printerManager.addImage(new ImageInfo(text.getBarcodeData(), text.barcodeWidth, text.barcodeHeight));
					else {
						printerManager.add(text.getData(), printerManager.getTotalNumCols(), Alignment.CENTER, NORMAL);
						printerManager.fillLine();
					}
				}
				break;
			default:
				Alignment alignment = getAlignment(line.alignment);
				int numCols = printerManager.getTotalNumCols();
				int used = 0;
				for (int i = 0; i < line.lineTexts.size(); i++) {
					ReceiptPrintText text = line.lineTexts.get(i);
					int free = numCols - used;
					if (free <= 0)
						break;
					boolean last = i == line.lineTexts.size() - 1;
					int width = (last || text.maxLength <= 0) ? free : Math.min(text.maxLength, free);
					printerManager.add(text.getData(), width, alignment, getFormatCodes(text.format));
					used += width;
				}
				printerManager.fillLine();
				break;
		}
	}

	private void addColumn(String value, int width, Alignment alignment, FormatCodes[] format, PrinterManager printerManager) throws MalformedLineException {
		if (width <= 0)
			return;
		printerManager.add(value == null ? "" : value, width, alignment, format);
	}

	private static boolean hasDoubleWidth(FormatCodes[] format) {
		for (FormatCodes code : format) {
			if (code == FormatCodes.DOUBLE_WIDTH || code == FormatCodes.BIG_SIZE_DOUBLE_WIDTH)
				return true;
		}
		return false;
	}

	/**
	 * Terminal alignments: 200 left, 201 center, 202 right.
	 */
	private static Alignment getAlignment(int alignment) {
		switch (alignment) {
			case 201:
				return Alignment.CENTER;
			case 202:
				return Alignment.RIGHT;
			default:
				return Alignment.LEFT;
		}
	}

	/**
	 * Terminal format flags: 1 bold, 4 underline, 8 big size, 16 double width (2, condensed, has
	 * no code and prints normal).
	 */
	private static FormatCodes[] getFormatCodes(int format) {
		java.util.List<FormatCodes> codes = new java.util.ArrayList<>();
		if ((format & 1) != 0)
			codes.add(FormatCodes.BOLD);
		if ((format & 4) != 0)
			codes.add(FormatCodes.UNDERLINE);
		if ((format & 8) != 0 && (format & 16) != 0)
			codes.add(FormatCodes.BIG_SIZE_DOUBLE_WIDTH);
		else if ((format & 8) != 0)
			codes.add(FormatCodes.BIG_SIZE);
		else if ((format & 16) != 0)
			codes.add(FormatCodes.DOUBLE_WIDTH);
		if (codes.isEmpty())
			codes.add(FormatCodes.NORMAL);
		return codes.toArray(new FormatCodes[0]);
	}
}
