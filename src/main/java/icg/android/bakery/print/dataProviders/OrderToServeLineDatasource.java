/*
 * Supplies the print text of each line of products to deliver, read by field number through
 * PrintListDatasource; unknown fields print as an empty string.
 */
package icg.android.bakery.print.dataProviders;

import icg.tpv.entities.document.OrderToServeLine;

import java.text.DecimalFormat;

/**
 * Products to deliver: 1 product name, 2 units with measure, 3 serie and number of the order.
 */
public class OrderToServeLineDatasource extends PrintListDatasource<OrderToServeLine> {

    private final DecimalFormat df = new DecimalFormat("0.##");

    @Override
    protected String getValue(OrderToServeLine line, int field) {
        switch (field) {
            case 1:
                return line.getProductName();
            case 2:
                // Units keep at most two decimals with the pattern 0.##, so 2.5 prints as 2.5 and
                // 3.0 as 3; the measure follows after a space only when it is non-empty, giving "3
                // kg" or just "3".
                return df.format(line.units) + (line.measure == null || line.measure.isEmpty() ? "" : " " + line.measure);
            case 3:
                return line.serieAndNumber;
            default:
                return "";
        }
    }
}
