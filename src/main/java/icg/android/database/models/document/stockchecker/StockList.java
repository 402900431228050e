package icg.android.database.models.document.stockchecker;

import java.util.ArrayList;

/**
 * The product sizes of a sale short of stock.
 */
public class StockList extends ArrayList<StockListItem> {

    private static final long serialVersionUID = 4310518792276374115L;

    public StockList() {
    }
}
