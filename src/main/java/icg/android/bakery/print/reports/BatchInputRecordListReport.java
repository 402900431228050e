/*
 * Lays out a list of batch input records for printing; all layout is set up in the constructor,
 * and setData later provides the shop and the records that the layout reads from. The header has
 * four centred lines taken from shop fields, a row with the given title and a shop field, and a
 * separator. After that comes one data row per record from the batch record datasource, and its
 * cells are split into two sets, each shown only when a flag value of that record is "true".
 */
package icg.android.bakery.print.reports;

import icg.android.bakery.print.dataProviders.BatchInputRecordDatasource;
import icg.android.bakery.print.dataProviders.ShopDatacontext;
import icg.android.bakery.print.model.IPrintDatasource;
import icg.android.bakery.print.model.PrintDataRows;
import icg.android.bakery.print.model.PrintReport;
import icg.android.bakery.print.model.PrintTable;
import icg.android.bakery.print.model.TextSize;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.production.BatchInputRecord;
import icg.tpv.entities.shop.Shop;

import java.util.List;
import java.util.function.Predicate;

public class BatchInputRecordListReport extends PrintReport {

    private final ShopDatacontext shopDatacontext;
    private final BatchInputRecordDatasource batchInputRecordDatasource;

    public BatchInputRecordListReport(String title) {
        super();
        shopDatacontext = new ShopDatacontext();
        batchInputRecordDatasource = new BatchInputRecordDatasource();
        // This shop field prints EXTRA_BIG, so TextRenderer cuts it to half the line width.
        addTextLine().setDataContext(shopDatacontext).setField(3).setAlignment(Alignment.CENTER).setTextSize(TextSize.EXTRA_BIG);
        addTextLine().setDataContext(shopDatacontext).setField(4).setAlignment(Alignment.CENTER);
        addTextLine().setDataContext(shopDatacontext).setField(9).setAlignment(Alignment.CENTER);
        addTextLine().setDataContext(shopDatacontext).setField(5).setAlignment(Alignment.CENTER);

        // The left cell holds the fixed title passed to the constructor and the right cell holds
        // shop field 1; this layout has no datasource, so it prints once.
        addRows(getWarehouseAndDateTable()).setDataContext(shopDatacontext).addTextCell(0, title, 1).setTextSize(TextSize.BIG)
                .addFieldCell(1, 1, 1).setTextSize(TextSize.BIG);

        addLine();

        // Each set of cells is printed only when its datasource flag is "true"
        Predicate<IPrintDatasource> firstFlagSet = ds -> "true".equals(ds.getDatasourceValue(1));
        // The match is on the exact string "true", so a null or any other value hides the cells of
        // that set.
        Predicate<IPrintDatasource> secondFlagSet = ds -> "true".equals(ds.getDatasourceValue(2));

        PrintDataRows rows = addRows(getTableCustomerName()).setDataSource(batchInputRecordDatasource);
        rows.addFieldCell(0, 3, 1, firstFlagSet).setBold(true).setTextSize(TextSize.BIG)
                .addFieldCell(1, 5, 2, firstFlagSet).setBold(true).setTextSize(TextSize.BIG);
        // Both sets use column 0 again, so each record's flags decide which of the two layouts
        // fills the line.
        rows.addFieldCell(0, 3, 1, secondFlagSet)
                .addFieldCell(1, 6, 1, secondFlagSet).setBold(true)
                .addFieldCell(2, 9, 1, secondFlagSet);
    }

    private PrintTable getWarehouseAndDateTable() {
        return new PrintTable()
                .addColumn(60, Alignment.LEFT)
                .addColumn(40, Alignment.RIGHT);
    }

    private PrintTable getTableCustomerName() {
        return new PrintTable()
                .addColumn(15, Alignment.RIGHT)
                .addColumn(60, Alignment.LEFT)
                .addColumn(25, Alignment.LEFT);
    }

    /**
     * The shop and the records are only read when the report is rendered, so both must be set
     * before then.
     */
    public void setData(List<BatchInputRecord> batchInputRecordList, Shop shop) {
        shopDatacontext.setDataContext(shop);
        batchInputRecordDatasource.setDatasource(batchInputRecordList);
    }
}
