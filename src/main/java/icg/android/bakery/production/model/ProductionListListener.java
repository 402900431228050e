package icg.android.bakery.production.model;

import icg.tpv.entities.production.Production;

import java.util.List;

/**
 * Events of ProductionListDatasource. They may come from a worker thread.
 */
public interface ProductionListListener {
    void onProductionListLoaded(ProductionFilter productionFilter, List<Production> productionList);
    void onFilterChanged(ProductionFilter productionFilter);
    void onProgress(boolean inProgress);
    void onException(Exception ex);
}
