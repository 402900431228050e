package icg.android.documentList.raw.generator;

import icg.android.database.models.dataprovider.DataProviderKeyValue;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.raw.doc.generator.RawDocumentBuilder;
import icg.tpv.entities.Alignment;

import java.util.List;

/**
 * The parts of a plain-text receipt that Honduras prints its own way: the titles of the line
 * columns and the subtotal block.
 */
public class RawDocumentGeneratorHonduras {

	private static final Format.FormatCodes[] NORMAL = new Format.FormatCodes[]{Format.FormatCodes.NORMAL};
	private static final Format.FormatCodes[] BOLD = new Format.FormatCodes[]{Format.FormatCodes.BOLD};

	/**
	 * Units, description and amount, over the columns the lines use (a fifth, three fifths and a
	 * fifth plus the remainder), in the language of the document.
	 */
	public static void printTitleColumns(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
		int numCols = rawDocumentBuilder.getDocumentColumns();
		int smallCols = numCols / 5;
		int languageId = dataProvider.getDocumentLanguageId();
		rawDocumentBuilder.buildThreeValuesLine(MsgCloud.getMessage("Units", languageId), MsgCloud.getMessage("Description", languageId),
				MsgCloud.getMessage("Amount", languageId), smallCols, smallCols * 3, smallCols + numCols % 5,
				Alignment.LEFT, Alignment.LEFT, Alignment.RIGHT, BOLD, BOLD, BOLD);
		rawDocumentBuilder.buildCharFilledLine('-');
	}

	/**
	 * One row per subtotal field: the literal on the left two thirds, the amount on the right.
	 */
	public static void printSubTotal(DocumentDataProvider dataProvider, RawDocumentBuilder rawDocumentBuilder) {
		List<DataProviderKeyValue> values = dataProvider.getSubTotalFieldsHonduras();
		if (values == null)
			return;
		rawDocumentBuilder.buildCharFilledLine('-');
		int numCols = rawDocumentBuilder.getDocumentColumns();
		int valueCols = numCols / 3;
		for (DataProviderKeyValue value : values)
			rawDocumentBuilder.buildTwoValuesLine(value.getKey(), value.getValue(), numCols - valueCols, valueCols, Alignment.RIGHT, Alignment.RIGHT, NORMAL, NORMAL);
	}
}
