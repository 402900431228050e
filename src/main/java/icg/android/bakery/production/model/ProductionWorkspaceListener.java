/*
 * These callbacks run on a thread that ProductionWorkspace starts, so any view updates must be
 * posted to the UI thread. For each load, onProgress(true) comes first and onProgress(false) last;
 * between them come the result, onException, or nothing.
 */
package icg.android.bakery.production.model;

import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionTeam;

import java.util.List;

/**
 * Events of ProductionWorkspace. They come from a worker thread.
 */
public interface ProductionWorkspaceListener {
    void onProductionTeamListLoaded(List<ProductionTeam> productionTeamList);
    void onLabelDataLoaded(Production production, LabelDesignList labelDesignList, LabelProductData labelProductData);
    void onLabelDesignLoaded(LabelDesign labelDesign);
    void onProgress(boolean inProgress);
    void onException(Exception ex);
}
