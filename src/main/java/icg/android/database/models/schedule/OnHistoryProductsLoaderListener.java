package icg.android.database.models.schedule;

import icg.tpv.entities.schedule.HistoryProduct;

import java.util.List;

/**
 * Events of the HistoryProductsLoader. They arrive on the loader's threads.
 */
public interface OnHistoryProductsLoaderListener {

    void onHistoryProductsPageLoaded(List<HistoryProduct> productPage, int pageIndex, int numberOfPages);

    void onException(Exception ex);
}
