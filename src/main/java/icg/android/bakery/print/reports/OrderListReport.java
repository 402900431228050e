/*
 * Lays out a list of orders to deliver: centred shop header lines, an uppercase title from the
 * message catalogue, a row with the given title and a shop field, then column headings and one
 * line per order. The column headings and the order lines share one table, so the headings sit
 * above their columns. setData provides the shop and the orders that the layout reads when it is
 * rendered.
 */
package icg.android.bakery.print.reports;

import icg.android.bakery.print.dataProviders.OrderToServeDatasource;
import icg.android.bakery.print.dataProviders.ShopDatacontext;
import icg.android.bakery.print.model.PrintReport;
import icg.android.bakery.print.model.PrintTable;
import icg.android.bakery.print.model.TextSize;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.shop.Shop;

import java.util.List;

public class OrderListReport extends PrintReport {

    private final OrderToServeDatasource orderProvider;
    private final ShopDatacontext shopDatacontext;

    public OrderListReport(String title) {
        super();
        orderProvider = new OrderToServeDatasource();
        shopDatacontext = new ShopDatacontext();
        addTextLine().setDataContext(shopDatacontext).setField(3).setAlignment(Alignment.CENTER).setTextSize(TextSize.EXTRA_BIG);
        addTextLine().setDataContext(shopDatacontext).setField(4).setAlignment(Alignment.CENTER);
        addTextLine().setDataContext(shopDatacontext).setField(9).setAlignment(Alignment.CENTER);
        addTextLine().setDataContext(shopDatacontext).setField(5).setAlignment(Alignment.CENTER);
        // The message is looked up and uppercased once, in the constructor, so it uses the
        // language active at that time.
        addTextLine().setText(MsgCloud.getMessage("OrdersToDeliver").toUpperCase()).setAlignment(Alignment.CENTER).setTextSize(TextSize.EXTRA_BIG);
        addRows(getWarehouseAndDateTable()).setDataContext(shopDatacontext).addTextCell(0, title, 1).setTextSize(TextSize.BIG)
                .addFieldCell(1, 1, 1).setTextSize(TextSize.BIG);

        // This table is shared by the heading row and the data rows so that their columns line up.
        PrintTable tableTitle = new PrintTable().addColumn(60, Alignment.LEFT).addColumn(40, Alignment.CENTER);

        addLine();
        // Fixed Spanish headings, not taken from the message catalogue like the title above.
        addRows(tableTitle).addTextCell(0, "Cliente", 1).setBold(true).setTextSize(TextSize.BIG)
                .addTextCell(1, "Pedido", 1).setBold(true).setTextSize(TextSize.BIG);

        addLine();
        // One line per order: field 1 in bold on the left, field 2 centred on the right.
        addRows(tableTitle).setDataSource(orderProvider)
                .addFieldCell(0, 1, 1).setBold(true)
                .addFieldCell(1, 2, 1);
    }

    private PrintTable getWarehouseAndDateTable() {
        return new PrintTable()
                .addColumn(60, Alignment.LEFT)
                .addColumn(40, Alignment.RIGHT);
    }

    public void setData(List<OrderToServe> orderToServeList, Shop shop) {
        shopDatacontext.setDataContext(shop);
        orderProvider.setDatasource(orderToServeList);
    }
}
