package icg.android.documentList.raw.generator;

import icg.android.database.models.dataprovider.DataProviderDocLineValue;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.raw.doc.generator.RawDocumentBuilder;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.document.DocumentLine;

import java.text.DecimalFormat;

/**
 * The lines of a plain-text receipt as Colombia prints them, in two rows each: the number of the
 * line, its code and description; then units, unit price, tax and amount.
 */
public class RawDocumentGeneratorColombia {

	private static final Format.FormatCodes[] NORMAL = new Format.FormatCodes[]{Format.FormatCodes.NORMAL};
	private static final Format.FormatCodes[] BOLD = new Format.FormatCodes[]{Format.FormatCodes.BOLD};

	private static final int NUMBER_COLS = 4;
	private static final int CODE_COLS = 10;

	public static void printTitleColumnsLine1(RawDocumentBuilder rawDocumentBuilder) {
		int numCols = rawDocumentBuilder.getDocumentColumns();
		rawDocumentBuilder.buildCharFilledLine('-');
		rawDocumentBuilder.buildThreeValuesLine("#", MsgCloud.getMessage("Code"), MsgCloud.getMessage("Description"),
				NUMBER_COLS, CODE_COLS, numCols - NUMBER_COLS - CODE_COLS, Alignment.LEFT, Alignment.LEFT, Alignment.LEFT, BOLD, BOLD, BOLD);
	}

	public static void printTitleColumnsLine2(RawDocumentBuilder rawDocumentBuilder) {
		int[] widths = secondRowWidths(rawDocumentBuilder.getDocumentColumns());
		rawDocumentBuilder.buildFourValuesLine(MsgCloud.getMessage("Units"), MsgCloud.getMessage("Price"), MsgCloud.getMessage("Tax"),
				MsgCloud.getMessage("Amount"), widths[0], widths[1], widths[2], widths[3],
				Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, BOLD, BOLD, BOLD, BOLD);
		rawDocumentBuilder.buildCharFilledLine('-');
	}

	/**
	 * The number of the line on the receipt, its code (reference or bar code) and description.
	 */
	public static void printLineLine1(DataProviderDocLineValue line, RawDocumentBuilder rawDocumentBuilder, int lineNumber) {
		int numCols = rawDocumentBuilder.getDocumentColumns();
		String code = line.getProductReference(true);
		rawDocumentBuilder.buildThreeValuesLine(String.valueOf(lineNumber), code == null ? "" : code, line.getProductName(),
				NUMBER_COLS, CODE_COLS, numCols - NUMBER_COLS - CODE_COLS, Alignment.LEFT, Alignment.LEFT, Alignment.LEFT, NORMAL, NORMAL, NORMAL);
	}

	/**
	 * Units, unit price, tax of the line and its amount; prices stay blank when they are hidden
	 * and comments have no second row. The tax is the percentage of the document line when it
	 * has one.
	 */
	public static void printLineLine2(DocumentDataProvider dataProvider, DataProviderDocLineValue line, RawDocumentBuilder rawDocumentBuilder,
									  DocumentLine documentLine) {
		if (line.isComment)
			return;
		int[] widths = secondRowWidths(rawDocumentBuilder.getDocumentColumns());
		boolean hidePrice = dataProvider.mustHidePrice();
		String tax = line.getLineTaxId();
		if (documentLine != null && !documentLine.getTaxes().isEmpty())
			tax = new DecimalFormat("0.##").format(documentLine.getTaxes().get(0).percentage) + "%";
		rawDocumentBuilder.buildFourValuesLine(line.getProductUnits(), hidePrice ? "" : line.getProductPrice(), tax == null ? "" : tax,
				hidePrice ? "" : line.getLineBrutAmount(), widths[0], widths[1], widths[2], widths[3],
				Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT, NORMAL, NORMAL, NORMAL, NORMAL);
	}

	/**
	 * Units a fifth, price a fifth and a half, tax a fifth, the amount the rest.
	 */
	private static int[] secondRowWidths(int numCols) {
		int fifth = numCols / 5;
		return new int[]{fifth, fifth + fifth / 2, fifth, numCols - fifth * 3 - fifth / 2};
	}
}
