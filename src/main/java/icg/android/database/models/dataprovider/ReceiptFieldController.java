package icg.android.database.models.dataprovider;

import icg.tpv.entities.documentDesign.ReceiptDesign;

/**
 * Decides whether a free line of a receipt design is printed for the document of the data
 * provider: a line of text always is; a line with a parameter only when the document gives the
 * parameter a value.
 */
public class ReceiptFieldController {

    public static boolean drawReceiptField(ReceiptDesign receiptDesign, DocumentDataProvider dataProvider) {
        String value;
        if (receiptDesign.isDynamicParameter()) {
            try {
                value = dataProvider.getDynamicParameterValueToPrint(Integer.parseInt(receiptDesign.getSqlDescription()));
            } catch (NumberFormatException e) {
                return false;
            }
        } else if (receiptDesign.isParameter()) {
            value = receiptDesign.getParameterValueToPrint(dataProvider.getDocument());
        } else {
            return true;
        }
        return value != null && !value.trim().isEmpty();
    }
}
