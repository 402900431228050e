package icg.android.bakery.print.model;

import java.util.function.BiFunction;

/**
 * Lines printed under each row of a PrintDataRows from a child list: the builder derives the
 * child datasource from the parent's current record (or from the data context when the parent has
 * no datasource). One line is printed per child record.
 */
public class ChildDataRow extends PrintRowCells<ChildDataRow> {

    private final BiFunction<IPrintDatasource, IPrintDataContext, IPrintDatasource> datasourceBuilder;

    public ChildDataRow(PrintTable table, BiFunction<IPrintDatasource, IPrintDataContext, IPrintDatasource> datasourceBuilder) {
        super(table);
        this.datasourceBuilder = datasourceBuilder;
    }

    /** Null when there is no builder. */
    public IPrintDatasource buildDatasource(IPrintDatasource parentDatasource, IPrintDataContext dataContext) {
        return datasourceBuilder == null ? null : datasourceBuilder.apply(parentDatasource, dataContext);
    }
}
