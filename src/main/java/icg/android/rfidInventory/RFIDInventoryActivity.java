/*
 * Runs an RFID stock count for the warehouse that the injected InventoryBuilder holds. onCreate
 * builds every view in code and makes this activity the listener of the builder, the
 * DepartmentLoader and the RFIDManager. It then starts loading the tags already read for that
 * warehouse. Reader, builder and loader callbacks post their view work with runOnUiThread;
 * onRFIDTagsChanged needs no view and passes the tag ids straight to the builder. Progress dialogs
 * opened before builder calls are closed by the lines-loaded, filter-change, hide-progress or
 * exception callbacks. readCount is the tally that the inventory frame shows; it rises once per
 * progress callback and a new count resets it.
 */
package icg.android.rfidInventory;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.department.DepartmentLoader;
import icg.android.database.models.department.OnDepartmentLoaderListener;
import icg.android.database.models.inventory.InventoryBuilder;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.rfid.RFIDManager;
import icg.android.rfid.RFIDManagerListener;
import icg.android.rfid.RFIDTag;
import icg.android.rfidInventory.frame_filter.InventoryFilterFrame;
import icg.android.rfidInventory.frame_inventory.InventoryFrame;
import icg.android.rfidInventory.frame_productInfo.ProductInfoFrame;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.inventory.InventoryBuilderListener;
import icg.tpv.entities.inventory.InventoryLine;
import icg.tpv.entities.inventory.ProductsFilter;
import icg.tpv.entities.product.Brand;
import icg.tpv.entities.product.Department;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSeason;
import icg.tpv.entities.warehouse.Location;
import icg.webservice.central.client.facades.ProductsRemote;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The stock count of a warehouse with the RFID reader of the terminal: play reads the tags around
 * and each tag becomes a line of its product, with the units read and the units in stock. The
 * menu adds the products of a group to check (filter frame), shows only the missing or misplaced
 * ones, saves the reads and starts a new count; a selected line shows its product or regularizes
 * its stock. The screen returns no result.
 */
@AndroidEntryPoint
public class RFIDInventoryActivity extends Hilt_RFIDInventoryActivity implements OnMenuSelectedListener, OnOptionsPopupListener, InventoryBuilderListener,
        OnDepartmentLoaderListener, RFIDManagerListener {

    /**
     * Ids of the menu popup options, matched one by one in onOptionSelected, so each must be
     * distinct.
     */
    private static final int OPTION_ADD_PRODUCTS = 1;
    private static final int OPTION_MISSING = 2;
    private static final int OPTION_MISPLACED = 3;
    private static final int OPTION_ALL = 4;
    private static final int OPTION_SAVE = 5;
    private static final int OPTION_NEW_COUNT = 6;

    /**
     * Set by Hilt before onCreate uses it; onCreate makes this activity the listener of both
     * services.
     */
    @Inject
    public DepartmentLoader departmentLoader;
    @Inject
    public InventoryBuilder inventoryBuilder;

    private MainMenuBase mainMenu;
    private InventoryFrame inventoryFrame;
    private InventoryFilterFrame filterFrame;
    private ProductInfoFrame productInfoFrame;
    private OptionsPopup menuPopup;
    private MessageBox messageBox;
    /**
     * onCreate gives it the reader IP, the configuration and this listener before anything can
     * start it.
     */
    private final RFIDManager rfidManager = new RFIDManager();
    /**
     * Read units shown in the inventory frame; it only changes inside runnables posted to the UI
     * thread.
     */
    private int readCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Children are drawn in the order they are added, so the popup and the message box added
        // last cover the frames.
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(0xFFFFFFFF);
        mainMenu = new MainMenuBase(this, null);
        layout.addView(mainMenu, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inventoryFrame = new InventoryFrame(this, null);
        layout.addView(inventoryFrame, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        filterFrame = new InventoryFilterFrame(this, null);
        layout.addView(filterFrame, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        productInfoFrame = new ProductInfoFrame(this, null);
        layout.addView(productInfoFrame, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menuPopup = new OptionsPopup(this, null);
        layout.addView(menuPopup, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageBox = new MessageBox(this, null);
        layout.addView(messageBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setFrame(inventoryFrame);
        layoutHelper.setFrame(filterFrame);
        layoutHelper.setFrame(productInfoFrame);
        layoutHelper.setMessageBox(messageBox);

        mainMenu.setTitle(MsgCloud.getMessage("Inventory"));
        mainMenu.setOnMenuSelectedListener(this);

        menuPopup.setTitle(MsgCloud.getMessage("Inventory"));
        menuPopup.setMode(OptionsPopup.Mode.SINGLE_OPTION);
        menuPopup.addOption(OPTION_ADD_PRODUCTS, MsgCloud.getMessage("AddProducts"), null);
        menuPopup.addOption(OPTION_MISSING, MsgCloud.getMessage("MissingProducts"), null);
        menuPopup.addOption(OPTION_MISPLACED, MsgCloud.getMessage("MisplacedProducts"), null);
        menuPopup.addOption(OPTION_ALL, MsgCloud.getMessage("AllProducts"), null);
        menuPopup.addOption(OPTION_SAVE, MsgCloud.getMessage("Save"), null);
        menuPopup.addOption(OPTION_NEW_COUNT, MsgCloud.getMessage("NewInventory"), null);
        // onOptionSelected receives the ids added above and hides the popup itself.
        menuPopup.setOnOptionsPopupListener(this);
        menuPopup.centerInScreen();
        // The popup starts hidden; showMenuFrame shows it.
        menuPopup.hide();

        inventoryFrame.setActivity(this);
        filterFrame.setActivity(this);
        // Price decimals fall back to 2 when there is no default currency.
        productInfoFrame.setDecimalCount(configuration.getDefaultCurrency() != null ? configuration.getDefaultCurrency().decimalCount : 2);
        // The builder's warehouse names the frame here and, at the end of onCreate, selects which
        // stored tags to load.
        inventoryFrame.setWarehouse(inventoryBuilder.getWarehouse().getName());

        departmentLoader.setOnDepartmentLoaderListener(this);
        inventoryBuilder.setListener(this);
        // startInventory checks this same IP again and refuses to start while it is null or empty.
        rfidManager.setIp(configuration.getPosConfiguration().rfidReaderIp);
        rfidManager.setConfiguration(configuration.getPosConfiguration());
        rfidManager.setListener(this);

        // The listeners are set above, before loadReadTags, so its callbacks reach this activity
        // and a builder callback can close the loading dialog.
        showInventoryFrame();
        showProgressDialog(MsgCloud.getMessage("Loading"));
        inventoryBuilder.loadReadTags(inventoryBuilder.getWarehouse().warehouseId);
    }

    @Override
    protected void onPause() {
        // Reading stops whenever the activity pauses.
        stopInventory();
        super.onPause();
    }

    /** Starts reading tags with the reader of the terminal. */
    public void startInventory() {
        String ip = configuration.getPosConfiguration().rfidReaderIp;
        if (ip == null || ip.isEmpty()) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("RFIDReaderNotConfigured"));
            return;
        }
        // rfidManager.start runs on its own thread, off the UI thread, so the callbacks it makes
        // must post their view changes with runOnUiThread.
        new Thread(rfidManager::start).start();
    }

    public void stopInventory() {
        rfidManager.stop();
    }

    public void showInventoryFrame() {
        filterFrame.setVisibility(View.GONE);
        productInfoFrame.setVisibility(View.GONE);
        inventoryFrame.setVisibility(View.VISIBLE);
        // With the inventory shown, the menu uses the close style, and onMenuSelected finishes the
        // activity on CLOSE.
        mainMenu.setCloseStyle();
    }

    /** The options of the count, in a popup. */
    public void showMenuFrame() {
        menuPopup.show();
    }

    private void showFilterFrame() {
        inventoryFrame.setVisibility(View.GONE);
        productInfoFrame.setVisibility(View.GONE);
        filterFrame.show();
    }

    /** The product of the line selected, with its price and stock, read from the cloud. */
    public void showProductInfoFrame() {
        InventoryLine line = inventoryFrame.getSelectedInventoryLine();
        // Only lines with a product size can be shown; tag-only lines (productSizeId 0 or below)
        // leave the screen unchanged.
        if (line == null || line.productSizeId <= 0)
            return;
        inventoryFrame.setVisibility(View.GONE);
        filterFrame.setVisibility(View.GONE);
        productInfoFrame.clearProduct();
        productInfoFrame.setVisibility(View.VISIBLE);
        // In accept style, MainMenu.ACCEPT in onMenuSelected returns to the inventory frame.
        mainMenu.setAcceptStyle();
        showProgressDialog(MsgCloud.getMessage("Loading"));
        // The warehouse id is read on the UI thread before the worker starts, so the lambda
        // captures a plain int.
        int warehouseId = inventoryBuilder.getWarehouse().warehouseId;
        new Thread(() -> {
            try {
                // The product is loaded from the cloud webservice whose address comes from the
                // local configuration, priced with the default price list.
                LocalConfiguration params = configuration.getLocalConfiguration();
                ProductsRemote remote = new ProductsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(),
                        params.getWebserviceName()), params.getLocalConfigurationId().toString());
                ProductInfo productInfo = remote.loadProductById(line.productId, line.productSizeId, configuration.getDefaultPriceList().priceListId);
                // The frame is filled back on the UI thread; any failure goes to onException,
                // which also closes the dialog.
                runOnUiThread(() -> {
                    hideProgressDialog();
                    productInfoFrame.setProductInfo(productInfo, warehouseId);
                });
            } catch (Exception e) {
                onException(e);
            }
        }).start();
    }

    /** Adds to the count the products of the group chosen in the filter frame, to check them. */
    public void addProductsToInventory(ProductsFilter productsFilter) {
        // The dialog is opened before the builder call, and the builder's listener callbacks call
        // hideProgressDialog.
        showProgressDialog(MsgCloud.getMessage("Loading"));
        inventoryBuilder.addProductsFromFilter(productsFilter);
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        // ACCEPT comes from the product info frame's accept style; CLOSE stops the reader before
        // finishing.
        if (menuId == MainMenu.ACCEPT)
            showInventoryFrame();
        else if (menuId == MainMenu.CLOSE) {
            stopInventory();
            finish();
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
        // The popup is hidden before any option runs, including the options that open a dialog.
        sender.hide();
        switch (optionId) {
            case OPTION_ADD_PRODUCTS:
                showFilterFrame();
                break;
            case OPTION_MISSING:
                // Missing, misplaced and all products are filters that the builder applies to its
                // own lines.
                inventoryBuilder.filterByMissingProducts();
                break;
            case OPTION_MISPLACED:
                inventoryBuilder.filterByMisplacedProducts();
                break;
            case OPTION_ALL:
                inventoryBuilder.removeFilters();
                break;
            case OPTION_SAVE:
                // The saving dialog stays open until a builder callback closes it.
                showProgressDialog(MsgCloud.getMessage("SavingInCloud"));
                inventoryBuilder.saveReads();
                break;
            case OPTION_NEW_COUNT:
                // A new count stops the reader first, so no tags are added while they are cleared.
                // It then clears the manager's tags, the builder's lines, both read-tag stores,
                // the counter and the shown list.
                stopInventory();
                rfidManager.deleteAllTags();
                inventoryBuilder.clearLines();
                inventoryBuilder.deleteReadTags();
                inventoryBuilder.deleteReadTagsOffline();
                readCount = 0;
                inventoryFrame.updateReadCount(0);
                inventoryFrame.viewer.setLines(new ArrayList<>());
                break;
        }
    }

    // ------------------------------------------------------------------
    // RFID reader (worker thread)
    // ------------------------------------------------------------------

    @Override
    public void onRFIDTagsChanged(List<RFIDTag> presentTags, List<RFIDTag> missingTags, boolean isNewTagArrival) {
        // Only reads that bring a new tag are forwarded, and missingTags is ignored. Each call
        // sends the ids of every present tag, not only the new ones; for example, present A and B
        // with only B new sends [A, B].
        if (!isNewTagArrival || presentTags.isEmpty())
            return;
        List<String> tags = new ArrayList<>();
        for (RFIDTag tag : presentTags)
            tags.add(tag.id);
        // The ids are stored offline before they are located, still off the UI thread.
        inventoryBuilder.addTagsOffline(tags);
        inventoryBuilder.locateRFIDTag(tags, true);
    }

    @Override
    public void onRFIDConnectionFailed() {
        // The warning is posted to the UI thread because the reader calls from its own thread.
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("RFIDReaderNotConnected")));
    }

    // ------------------------------------------------------------------
    // Inventory builder (worker thread)
    // ------------------------------------------------------------------

    @Override
    public void onIncrementProgress() {
        // The increment runs inside the posted runnable, so three progress calls always show 1, 2
        // and 3 in order.
        runOnUiThread(() -> inventoryFrame.updateReadCount(++readCount));
    }

    @Override
    public void onInventoryLineChanged(InventoryLine inventoryLine) {
        // updateLine adds the line when it is new, or else redraws the list.
        runOnUiThread(() -> inventoryFrame.viewer.updateLine(inventoryLine));
    }

    @Override
    public void onInventoryLinesLoaded(List<InventoryLine> inventoryLines) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // A load replaces the whole list, so lines shown before are dropped.
            inventoryFrame.viewer.setLines(inventoryLines);
        });
    }

    @Override
    public void onInventoryFilterChange(List<InventoryLine> inventoryLines) {
        runOnUiThread(() -> {
            hideProgressDialog();
            inventoryFrame.viewer.setLines(inventoryLines);
        });
    }

    @Override
    public void onHideProgressDialog() {
        runOnUiThread(this::hideProgressDialog);
    }

    @Override
    public void onException(Exception exception) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Every failure closes an open progress dialog before the warning is shown.
            messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage());
        });
    }

    // ------------------------------------------------------------------
    // Department loader (worker thread)
    // ------------------------------------------------------------------

    @Override
    public void onDepartmentsLoaded(List<Department> departments) {
        // Each filter list arrives in its own callback and fills only its own control, in whatever
        // order the loader sends them.
        runOnUiThread(() -> filterFrame.setDepartments(departments));
    }

    @Override
    public void onBrandsLoaded(List<Brand> brands) {
        runOnUiThread(() -> filterFrame.setBrands(brands));
    }

    @Override
    public void onSeasonsLoaded(List<ProductSeason> seasons) {
        runOnUiThread(() -> filterFrame.setSeasons(seasons));
    }

    @Override
    public void onProvidersLoaded(List<Provider> providers) {
        runOnUiThread(() -> filterFrame.setProviders(providers));
    }

    @Override
    public void onLocationsLoaded(List<Location> locations) {
        runOnUiThread(() -> filterFrame.setLocations(locations));
    }
}
