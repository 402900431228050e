/*
 * Builds its screen in code on creation: a menu bar over the formula frame, with a message box on
 * top, and then at once opens the product picker limited to kits with a size. The picked product's
 * info is loaded on a worker thread and handed to the frame. The frame's print command prints it
 * on another worker thread with the sale warehouse's name, and a failed print comes back through
 * the message box.
 */
package icg.android.bakery.formulaCalculator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.bakery.print.BakeryPrintManagement;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.productSelection.ProductSelectionActivity;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.product.ProductInfo;

import javax.inject.Inject;

/**
 * Shows the formula of a kit: its components for its default units, and prints it as the
 * consumption of the production for the sale warehouse. The kit is chosen with
 * ProductSelectionActivity when the screen opens; closing that without a choice closes this
 * screen. Started from BakeryActivity without extras.
 */
@AndroidEntryPoint
public class FormulaCalculatorActivity extends Hilt_FormulaCalculatorActivity implements OnMenuSelectedListener, FormulaCalculatorFrameListener {

    /**
     * Command code the frame sends to onCommand to ask for a print.
     */
    private static final int COMMAND_PRINT = 402;

    @Inject
    DaoShopWarehouse daoShopWarehouse;

    private FormulaCalculatorFrame frame;
    private MessageBox messageBox;
    private ProductInfo productInfo;
    private ActivityResultLauncher<Intent> productSelectionLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Registered in onCreate, before the activity starts, as the result API requires; every
        // selection result arrives in handleProductSelectionResult.
        productSelectionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleProductSelectionResult);

        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(0xFFEFEFEF);
        setContentView(layout);

        int menuHeight = ScreenHelper.scale(60);
        MainMenuFormulaCalculator mainMenu = new MainMenuFormulaCalculator(this, null);
        layout.addView(mainMenu, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, menuHeight));
        mainMenu.initializeSize();
        mainMenu.setOnMenuSelectedListener(this);

        frame = new FormulaCalculatorFrame(this);
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight - menuHeight);
        layout.addView(frame, frameParams);
        frame.configureLayout(new Rect(0, menuHeight, ScreenHelper.screenWidth, ScreenHelper.screenHeight));
        frame.setListener(this);

        messageBox = new MessageBox(this, null);
        // Added last so it draws above the menu and the frame; it stays hidden until a warning is
        // shown.
        layout.addView(messageBox);
        messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        messageBox.hide();

        selectProduct();
    }

    private void selectProduct() {
        Intent intent = new Intent(this, ProductSelectionActivity.class);
        intent.putExtra("showOnlyKits", true);
        intent.putExtra("mustSelectSize", true);
        productSelectionLauncher.launch(intent);
    }

    private void handleProductSelectionResult(ActivityResult result) {
        Intent data = result.getData();
        // Cancel or no data: when no kit was ever loaded, the screen has nothing to show and
        // closes; otherwise the kit already shown stays.
        if (result.getResultCode() != Activity.RESULT_OK || data == null) {
            if (productInfo == null)
                finish();
            return;
        }
        // A missing extra reads as -1 and is passed on to the load as it is.
        int productId = data.getIntExtra("productId", -1);
        int productSizeId = data.getIntExtra("productSizeId", -1);
        loadProductInfo(productId, productSizeId);
    }

    private void loadProductInfo(int productId, int productSizeId) {
        // The id of the default price list, or 0 when none is configured.
        int priceListId = configuration.getDefaultPriceList() == null ? 0 : configuration.getDefaultPriceList().priceListId;
        new Thread(() -> {
            // The service call runs on this worker thread; the progress dialog and the frame are
            // touched only through runOnUiThread.
            runOnUiThread(this::showProgressDialog);
            ProductInfo info = new ProductsService(configuration.getLocalConfiguration()).loadProductInfoSync(productId, priceListId, productSizeId);
            runOnUiThread(() -> {
                hideProgressDialog();
                // A null answer shows a not-found warning and keeps the previous productInfo, so
                // printing still uses the last kit loaded.
                if (info == null) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NotFound"));
                    return;
                }
                productInfo = info;
                frame.setProductInfo(info);
            });
        }).start();
    }

    @Override
    public void onMenuSelected(Object sender, int option) {
        if (option == MainMenu.CLOSE)
            finish();
    }

    @Override
    public void onCommand(int code, Object parameter) {
        // Printing does nothing until a kit is loaded; other codes are ignored.
        if (code == COMMAND_PRINT && productInfo != null) {
            // The warehouse name is read on the calling thread before the print thread starts.
            // Only a failed print job posts its error message back to the UI thread.
            String warehouseName = getWarehouseName();
            new Thread(() -> {
                PrintResult result = BakeryPrintManagement.printProductInfo(configuration, this, productInfo, warehouseName);
                if (!result.isPrintJobOK())
                    runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), result.getErrorMessage()));
            }).start();
        }
    }

    /**
     * A failure or a null name gives an empty string, so the warehouse lookup never stops a print.
     */
    private String getWarehouseName() {
        try {
            String name = daoShopWarehouse.getShopWarehouseName(configuration.getSaleWarehouseId());
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
