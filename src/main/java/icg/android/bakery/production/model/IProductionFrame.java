package icg.android.bakery.production.model;

import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.bakery.labelDesign.model.LabelDataProvider;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;
import icg.tpv.entities.production.ProductionTeam;

import java.util.List;

/**
 * What ProductionController asks of the production screen. The methods touch views, so callers
 * run them on the UI thread unless stated otherwise.
 */
public interface IProductionFrame {
    void setWarehouseName(String warehouseName);
    void setLayout(int width, int height);
    void setConnectionStatus(boolean isConnected);

    void setProductionList(List<Production> productionList);
    void setCurrentProductionView(Production production);
    void refreshComponentsGrid(ProductionLine selectedProductionLine);
    void refreshCurrentFilterView(ProductionFilter filter);

    void showProductionFinishPopup(Production production);
    void hideProductionFinishPopup();

    void showProductionTeamPopup();
    void setProductionTeamDatasource(List<ProductionTeam> productionTeamList);

    /** Safe from any thread. */
    void showPrintLabelPopup(Production currentProduction, LabelDesignList datasource, LabelProductData initialData);
    /** Safe from any thread. */
    void setLabelDesign(LabelDesign design);
    void setLabelDataProvider(LabelDataProvider provider);

    void showKeyboardForLabelCopies();
    void showKeyboardForNewProductionUnits();
    void hideKeyboard();

    void show();
    void hide();

    /** Safe from any thread. */
    void showException(Exception ex);
}
