package icg.android.bakery.production.model;

import icg.tpv.entities.product.ProductBatchList;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;

/**
 * Events of ProductionDatasource, the production being worked on. They may come from a worker
 * thread.
 */
public interface ProductionListener {
    void onCurrentProductionChanged(Production production);
    void onProductBatchListLoaded(ProductionLine productionLine, ProductBatchList batches);
    void oncurrentProductionStateChanged(Production production);
    void onCurrentProductionFinished(Production production);
    void onCurrentProductionLineChanged(ProductionLine line);
    void onCurrentProductionLineModified(ProductionLine line);
    void onProgress(boolean inProgress);
    void onException(Exception ex);
}
