package icg.android.bakery.production;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.bakery.production.model.ProductionTeamPrefs;
import icg.android.controls.ScreenHelper;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.start.R;
import icg.tpv.entities.production.ProductionTeam;

import javax.inject.Inject;

/**
 * The bakery production screen: the production orders of the day (filtered by the production
 * team chosen on this device), their start, finish and batches, and their printing. Started from
 * BakeryActivity without extras.
 */
@AndroidEntryPoint
public class ProductionActivity extends Hilt_ProductionActivity {

    @Inject
    ProductionOrderFactory productionOrderFactory;

    @Inject
    DaoShopWarehouse daoShopWarehouse;

    private ProductionController controller;
    private ProductionFrame frame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.production);

        String warehouseName = getWarehouseName();

        RelativeLayout layout = findViewById(R.id.layout);
        frame = new ProductionFrame(this);
        layout.addView(frame);
        frame.setLayout(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        frame.setWarehouseName(warehouseName);

        // Built here, while the activity is being created, because it registers result launchers.
        controller = new ProductionController(this, frame, productionOrderFactory, warehouseName);
        frame.setListener(controller);

        ProductionTeamPrefs prefs = ProductionTeamPrefs.getInstance(this);
        if (prefs.getProductionTeamId() > 0) {
            ProductionTeam team = new ProductionTeam();
            team.productionTeamId = prefs.getProductionTeamId();
            team.name = prefs.getProductionTeamName();
            // Loads the list filtered by the stored team.
            controller.productionListDatasource.setProductionTeam(team);
        } else
            controller.productionListDatasource.reload();
    }

    private String getWarehouseName() {
        try {
            String name = daoShopWarehouse.getShopWarehouseName(configuration.getSaleWarehouseId());
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
