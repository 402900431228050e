/*
 * Prints a delivery list with a fixed bold title, a shop field, a separator and one line per
 * order-to-serve line. Each line puts the record's field 2 right-aligned in a narrow column and
 * field 1 left-aligned in a wide column; setData only supplies the list of lines.
 */
package icg.android.bakery.print.reports;

import icg.android.bakery.print.dataProviders.OrderToServeLineDatasource;
import icg.android.bakery.print.dataProviders.ShopDatacontext;
import icg.android.bakery.print.model.PrintReport;
import icg.android.bakery.print.model.PrintTable;
import icg.android.bakery.print.model.PrintTextLine;
import icg.android.bakery.print.model.TextSize;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.document.OrderToServeLine;

import java.util.List;

public class DeliveryListReport extends PrintReport {
    private final ShopDatacontext shopDatacontext;
    private final OrderToServeLineDatasource orderToServeLineDatasource;

    public DeliveryListReport() {
        super();
        shopDatacontext = new ShopDatacontext();
        orderToServeLineDatasource = new OrderToServeLineDatasource();
        PrintTextLine printTextLine1 = addTextLine();

        printTextLine1.setText("LISTADO DELIVERY").setAlignment(Alignment.CENTER).
                setTextSize(TextSize.EXTRA_BIG).setBold(true);
        PrintTextLine printTextLine2 = addTextLine();

        // This line reads field 1 of the shop context, but setData never gives that context a
        // shop.
        printTextLine2.setDataContext(shopDatacontext).setField(1).setAlignment(Alignment.CENTER).setTextSize(TextSize.BIG);
        addLine();

        // One line per record: field 2 in the right-aligned narrow column, field 1 in the wide
        // left column.
        addRows(new PrintTable().addColumn(20, Alignment.RIGHT).addColumn(80, Alignment.LEFT)).setDataSource(orderToServeLineDatasource).addFieldCell(0, 2, 1).addFieldCell(1, 1, 1);

    }

    public void setData(List<OrderToServeLine> orderToServeLines) {
        orderToServeLineDatasource.setDatasource(orderToServeLines);
    }
}
