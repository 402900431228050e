package icg.android.bakery.print.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/**
 * A table row of a report. With a datasource one row is printed per record; without one, a single
 * row is printed from the data context (or only fixed texts). Extra rows and child rows follow
 * each printed row.
 */
public class PrintDataRows extends PrintRowCells<PrintDataRows> {

    private IPrintDatasource datasource;
    private IPrintDataContext dataContext;
    private final List<ExtraDataRow> extraDataRows = new ArrayList<>();
    private final List<ChildDataRow> children = new ArrayList<>();

    public PrintDataRows(PrintTable table) {
        super(table);
    }

    public PrintDataRows setDataSource(IPrintDatasource datasource) {
        this.datasource = datasource;
        return this;
    }

    public PrintDataRows setDataContext(IPrintDataContext dataContext) {
        this.dataContext = dataContext;
        return this;
    }

    public IPrintDatasource getDatasource() {
        return datasource;
    }

    public IPrintDataContext getDatacontext() {
        return dataContext;
    }

    public ExtraDataRow addExtraDataRow(PrintTable table) {
        ExtraDataRow row = new ExtraDataRow(table);
        extraDataRows.add(row);
        return row;
    }

    public ChildDataRow addChildDataRow(PrintTable table, BiFunction<IPrintDatasource, IPrintDataContext, IPrintDatasource> datasourceBuilder) {
        ChildDataRow row = new ChildDataRow(table, datasourceBuilder);
        children.add(row);
        return row;
    }

    public List<ExtraDataRow> getExtraDataRow() {
        return extraDataRows;
    }

    public List<ChildDataRow> getChildren() {
        return children;
    }

    /** Text of the cell for the current record of the datasource, or from the data context. */
    public String getText(Integer column) {
        PrintCell<?> cell = cells.get(column);
        if (cell == null)
            return "";
        if (cell.shouldSkip(datasource))
            return "";
        return cell.getText(datasource, dataContext);
    }
}
