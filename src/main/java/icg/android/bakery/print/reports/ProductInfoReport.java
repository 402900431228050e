/*
 * Lays out a production consumption report for one product: centred shop header lines, a bold
 * title from the message catalogue, a row with the warehouse name and a shop field, then a heading
 * row from the product info and one line per component. The heading row and the component lines
 * use the same two-column layout, so their columns line up. setData fills all three data sources
 * from one ProductInfo and the shop.
 */
package icg.android.bakery.print.reports;

import icg.android.bakery.print.dataProviders.ProductComponentDatasource;
import icg.android.bakery.print.dataProviders.ProductionInfoDatacontext;
import icg.android.bakery.print.dataProviders.ShopDatacontext;
import icg.android.bakery.print.model.PrintReport;
import icg.android.bakery.print.model.PrintTable;
import icg.android.bakery.print.model.TextSize;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.shop.Shop;

public class ProductInfoReport extends PrintReport {

    private final ProductionInfoDatacontext productionInfoDatacontext;
    private final ShopDatacontext shopDatacontext;
    private final ProductComponentDatasource productComponentDatasource;

    public ProductInfoReport(String warehouseName) {
        super();
        productionInfoDatacontext = new ProductionInfoDatacontext();
        productComponentDatasource = new ProductComponentDatasource();
        shopDatacontext = new ShopDatacontext();
        addTextLine().setDataContext(shopDatacontext).setField(3).setAlignment(Alignment.CENTER).setTextSize(TextSize.EXTRA_BIG);
        addTextLine().setDataContext(shopDatacontext).setField(4).setAlignment(Alignment.CENTER);
        addTextLine().setDataContext(shopDatacontext).setField(9).setAlignment(Alignment.CENTER);
        addTextLine().setDataContext(shopDatacontext).setField(5).setAlignment(Alignment.CENTER);
        addTextLine().setText(MsgCloud.getMessage("ConsumptionProduction").toUpperCase())
                .setAlignment(Alignment.CENTER).setTextSize(TextSize.EXTRA_BIG).setBold(true);

        // The warehouse name is fixed text given at construction, not read from the shop.
        addRows(getWarehouseAndDateTable()).setDataContext(shopDatacontext).addTextCell(0, warehouseName, 1).setTextSize(TextSize.BIG)
                .addFieldCell(1, 1, 1).setTextSize(TextSize.BIG);
        addLine();
        // This row reads the product info context, so it prints once, in bold, above the component
        // lines.
        addRows(getUnitsNameTable()).setDataContext(productionInfoDatacontext).addFieldCell(0, 1, 1).setTextSize(TextSize.BIG).setBold(true)
                .addFieldCell(1, 2, 1).setTextSize(TextSize.BIG).setBold(true);
        addLine();
        // One line per component, with the same columns as the row above.
        addRows(getUnitsNameTable()).setDataSource(productComponentDatasource)
                .addFieldCell(0, 1, 1)
                .addFieldCell(1, 2, 1);
    }

    private PrintTable getUnitsNameTable() {
        return new PrintTable()
                .addColumn(20, Alignment.RIGHT)
                .addColumn(80, Alignment.LEFT);
    }

    private PrintTable getWarehouseAndDateTable() {
        return new PrintTable()
                .addColumn(60, Alignment.LEFT)
                .addColumn(40, Alignment.RIGHT);
    }

    public void setData(ProductInfo productInfo, Shop shop) {
        productionInfoDatacontext.setDataContext(productInfo);
        // productInfo is dereferenced here, so passing null throws a NullPointerException.
        productComponentDatasource.setDatasource(productInfo.components);
        shopDatacontext.setDataContext(shop);
    }
}
