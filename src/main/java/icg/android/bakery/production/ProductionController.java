/*
 * Drives the bakery production screen by routing commands and selections from the frame to the
 * production list datasource, the current-production datasource, the workspace and the order
 * factory, then pushing their callbacks back into the frame. Several callbacks are wrapped in
 * runOnUiThread before they touch the frame. The constructor registers three activity-result
 * launchers for product, date and batch-number pickers, and each result handler feeds the chosen
 * value into the matching model. Production and list printing run on a new thread, while label
 * printing builds a one-line document and hands it to LabelPrinter.
 */
package icg.android.bakery.production;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDrawer;
import icg.android.bakery.labelDesign.model.LabelDataProvider;
import icg.android.bakery.print.BakeryPrintManagement;
import icg.android.bakery.production.model.IProductionFrame;
import icg.android.bakery.production.model.LabelPrintJob;
import icg.android.bakery.production.model.ProductionDatasource;
import icg.android.bakery.production.model.ProductionFilter;
import icg.android.bakery.production.model.ProductionListDatasource;
import icg.android.bakery.production.model.ProductionListListener;
import icg.android.bakery.production.model.ProductionListener;
import icg.android.bakery.production.model.ProductionTeamPrefs;
import icg.android.bakery.production.model.ProductionWorkspace;
import icg.android.bakery.production.model.ProductionWorkspaceListener;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.print.LabelPrinter;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.serialNumber.SerialNumberActivity;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSerialNumberList;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.product.ProductBatchList;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionLine;
import icg.tpv.entities.production.ProductionTeam;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements all five listener interfaces, so the single instance is registered with the order
 * factory, workspace and both datasources in the constructor and receives every callback from
 * them.
 */
public class ProductionController implements ProductionListener, ProductionFrameListener, ProductionListListener,
        ProductionWorkspaceListener, ProductionOrderFactoryListener {

    /**
     * Used for its configuration, logged-in user, progress dialogs and as the Context for intents
     * and printing.
     */
    private final GuiceActivity activity;
    private final IProductionFrame frame;
    /**
     * Only passed through to the production and production-list print calls.
     */
    private final String wareHouseName;

    private final ProductionOrderFactory productionOrderFactory;
    /**
     * Each launcher is bound to one handler method, so a result always reaches the handler for the
     * picker that was launched.
     */
    private final ActivityResultLauncher<Intent> productSelectionLauncher;
    private final ActivityResultLauncher<Intent> selectDateLauncher;
    private final ActivityResultLauncher<Intent> batchInputLauncher;

    private final ProductionWorkspace workspace;
    public final ProductionListDatasource productionListDatasource;
    private final ProductionDatasource productionDatasource;
    /**
     * Stays 0 when the configuration has no default price list, and is only used when loading
     * label data.
     */
    private int priceListId;
    private final LabelDataProvider labelDataProvider;
    private final LabelPrinter labelPrinter;

    /**
     * registerForActivityResult must run before the activity reaches STARTED, so this controller
     * has to be built during activity creation, not later.
     */
    public ProductionController(ProductionActivity activity, IProductionFrame frame, ProductionOrderFactory productionOrderFactory, String wareHouseName) {
        this.activity = activity;
        this.frame = frame;
        this.wareHouseName = wareHouseName;

        this.productionOrderFactory = productionOrderFactory;
        // Registers this controller so that factory events, such as onProductionFinalized, come
        // back here.
        this.productionOrderFactory.setListener(this);

        this.productSelectionLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::handleProductSelectionResult
        );

        this.selectDateLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::handleDateSelectionResult
        );

        this.batchInputLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::handleBatchInputResult
        );

        this.workspace = new ProductionWorkspace(activity.configuration);
        this.workspace.setListener(this);

        this.productionListDatasource = new ProductionListDatasource(activity.configuration);
        this.productionListDatasource.setListener(this);

        this.productionDatasource = new ProductionDatasource(activity.configuration);
        this.productionDatasource.setListener(this);

        // The default price list is read twice, and the id is taken only when it exists.
        if (activity.configuration.getDefaultPriceList() != null)
            priceListId = activity.configuration.getDefaultPriceList().priceListId;

        this.labelDataProvider = new LabelDataProvider(activity.configuration);
        this.labelPrinter = new LabelPrinter(activity.configuration);
        // The drawer gets the activity so label rendering has a Context.
        this.labelPrinter.setLabelDrawer(new LabelDrawer(activity));
    }

    @Override
    public void onCommand(int commandId, Object data) {
        switch (commandId) {
            case 20:
                activity.finish();
                break;
            case 62:
                executeNewProductionActivity();
                break;
            case 46:
                productionDatasource.startCurrentProduction(activity.user.getSellerId(), activity.user.getSellerName());
                break;
            case 47:
                productionDatasource.finishCurrentProduction();
                break;
            case 48:
                productionDatasource.stopCurrentProduction();
                break;
            case 43:
                showProductionTeamPopup();
                break;
            case 44:
                // Removes the saved team preference first and then drops the team from the list
                // filter, which triggers a list reload through the datasource.
                ProductionTeamPrefs.getInstance(activity).clear();
                productionListDatasource.setProductionTeam(null);
                break;
            case 45:
                printProductionList();
                break;
            case 55:
                this.productionListDatasource.invertPendingFilter();
                break;
            case 56:
                this.productionListDatasource.invertRunningFilter();
                break;
            case 57:
                this.productionListDatasource.invertFinishedFilter();
                break;
            case 54:
                showPrintLabelPopup();
                break;
            case 70:
                if (data instanceof LabelDesign) {
                    LabelDesign labelDesign = (LabelDesign) data;
                    this.workspace.loadLabelDesign(labelDesign.labelDesignId);
                }
                break;
            case 71:
                frame.showKeyboardForLabelCopies();
                break;
            case 73:
                frame.hideKeyboard();
                break;
            case 72:
                if (data instanceof LabelPrintJob) {
                    LabelPrintJob labelPrintJob = (LabelPrintJob) data;
                    printLabels(labelPrintJob);
                }
                break;
            case 53:
                printCurrentProduction();
                break;
            case 74:
                // The popup is hidden whatever the data is, and units are applied only when a
                // Double is supplied.
                frame.hideProductionFinishPopup();
                if (data instanceof Double) {
                    Double units = (Double) data;
                    productionDatasource.setCurrentProductionUnits(units);
                }
                break;
        }
    }

    /**
     * Builds a single DocumentLine whose units equal the requested copies, which LabelPrinter uses
     * as the label count. For example, 5 copies with a batch give one line of 5 units carrying one
     * serial-number entry of 5 units with that batch.
     */
    private void printLabels(LabelPrintJob labelPrintJob) {
        List<DocumentLine> lines = new ArrayList<>();
        DocumentLine line = new DocumentLine();
        line.productId = labelPrintJob.productId;
        line.productSizeId = labelPrintJob.productSizeId;
        line.setUnits(labelPrintJob.copies);

        // Without a batch the line carries no serial numbers.
        if (labelPrintJob.batch != null) {
            DocumentLineSerialNumber serialNumber = new DocumentLineSerialNumber();
            serialNumber.units = labelPrintJob.copies;
            serialNumber.setBatchNumber(labelPrintJob.batch);

            line.getLineSerialNumbers().add(serialNumber);
        }

        lines.add(line);
        labelPrinter.executePrinting(activity, labelPrintJob.labelDesignId, lines);
    }

    @Override
    public void onDateSelection(int command, boolean next, boolean previous) {
        if (command == 40) {
            if (next)
                productionListDatasource.setNextDate();
            else if (previous)
                productionListDatasource.setPreviousDate();
            else
                selectDate();
        }
    }

    public ProductionWorkspace getWorkspace() {
        return workspace;
    }

    @Override
    public void onException(final Exception ex) {
        activity.runOnUiThread(() -> {
            frame.setConnectionStatus(ConnectionStatus.INSTANCE.isCloudServerOnLine());
            frame.showException(ex);
        });
    }

    /**
     * Passes the current team filter to the picker and limits it to kits with stock, where a size
     * must be chosen.
     */
    public void executeNewProductionActivity() {
        Intent intent = new Intent(activity, ProductSelectionActivity.class);
        intent.putExtra("productionTeamId", productionListDatasource.getFilter().productionTeamId);
        intent.putExtra("productionTeamName", productionListDatasource.getFilter().productionTeam);
        intent.putExtra("showOnlyKits", true);
        intent.putExtra("mustSelectSize", true);
        intent.putExtra("withStockOnly", true);

        productSelectionLauncher.launch(intent);
    }

    protected void handleProductSelectionResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                // Missing extras become -1 and are passed to the factory unchanged.
                int newProductId = data.getIntExtra("productId", -1);
                int newProductSizeId = data.getIntExtra("productSizeId", -1);

                productionOrderFactory.setProductAndSize(newProductId, newProductSizeId);
                // The units typed on this keyboard come back through onNewProductionUnitsFixed,
                // which completes the new order.
                frame.showKeyboardForNewProductionUnits();
            }
        }
    }

    @Override
    public void onProductNameFilterChanged(String name) {
        productionListDatasource.setProductName(name);
    }

    @Override
    public void onProductionListLoaded(ProductionFilter productionFilter, List<Production> productionList) {
        // An empty list clears the current production before the filter view and list are
        // refreshed.
        activity.runOnUiThread(() -> {
            if (productionList.isEmpty())
                productionDatasource.clearCurrentProduction();

            frame.refreshCurrentFilterView(productionFilter);
            frame.setProductionList(productionList);
        });
    }

    @Override
    public void onFilterChanged(ProductionFilter productionFilter) {
        // Only the filter display is refreshed here, and the list itself arrives later through
        // onProductionListLoaded.
        activity.runOnUiThread(() -> frame.refreshCurrentFilterView(productionFilter));
    }

    @Override
    public void onProductionTeamListLoaded(final List<ProductionTeam> productionTeamList) {
        activity.runOnUiThread(() -> frame.setProductionTeamDatasource(productionTeamList));
    }

    @Override
    public void onProductionSelected(Production production) {
        // The datasource reports the change back through onCurrentProductionChanged, which updates
        // the frame.
        productionDatasource.setCurrentProduction(production);
    }

    @Override
    public void onCurrentProductionChanged(final Production production) {
        activity.runOnUiThread(() -> frame.setCurrentProductionView(production));
    }

    @Override
    public void onProductBatchListLoaded(ProductionLine productionLine, ProductBatchList batches) {

    }

    @Override
    public void oncurrentProductionStateChanged(Production production) {
        activity.runOnUiThread(() -> {
            productionListDatasource.refreshStateCounters();
            frame.setCurrentProductionView(production);
        });
    }

    @Override
    public void onCurrentProductionFinished(Production production) {
        // Counters are refreshed, then the finish popup is shown over the updated production view.
        // Units entered there return as command 74.
        activity.runOnUiThread(() -> {
            productionListDatasource.refreshStateCounters();
            frame.showProductionFinishPopup(production);
            frame.setCurrentProductionView(production);
        });
    }

    @Override
    public void onCurrentProductionLineChanged(ProductionLine line) {
        frame.refreshComponentsGrid(line);
    }

    @Override
    public void onCurrentProductionLineModified(ProductionLine line) {
        frame.refreshComponentsGrid(line);
    }

    /**
     * Forwards the edited units straight to the datasource, without the positivity check used for
     * new productions.
     */
    @Override
    public void onCurrentProductionUnitsFixed(double units) {
        productionDatasource.setCurrentProductionUnits(units);
    }

    @Override
    public void onNewProductionUnitsFixed(double units) {
        // Zero or negative units create nothing. For example, 0 entered after picking a product
        // leaves the factory's pending product unused.
        if (units > 0)
            productionOrderFactory.createNewProduction(units);
    }

    @Override
    public void onCurrentLineBatchInputRequested() {
        // Batch input opens only when a current production exists and is started or finished, and
        // otherwise the request is ignored.
        if (productionDatasource.getCurrentProduction() != null && (productionDatasource.getCurrentProduction().isStarted || productionDatasource.getCurrentProduction().isFinished)) {
            DocumentLine documentLine = productionDatasource.getDocumentLineFromCurrentProductionLine();

            Intent intent = new Intent(activity, SerialNumberActivity.class);

            Bundle bundle = new Bundle();
            // The picker edits batch numbers of the current production line and is told not to
            // generate correlatives. The current date is sent as the document date.
            bundle.putSerializable("selectedLine", documentLine);
            bundle.putSerializable("isEditingBatchNumbers", true);
            bundle.putSerializable("canGenerateCorrelatives", false);
            bundle.putSerializable("documentDate", DateUtils.getCurrentDate());

            intent.putExtras(bundle);

            batchInputLauncher.launch(intent);
        }
    }

    protected void handleBatchInputResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null && data.getExtras() != null) {
                // Reads the edited serial-number list from the "serialNumbers" extra and replaces
                // the batch numbers on the current line with it.
                DocumentLineSerialNumberList newSerialNumberList = (DocumentLineSerialNumberList) data.getExtras().getSerializable("serialNumbers");
                productionDatasource.updateBatchNumbers(newSerialNumberList);
            }
        }
    }

    @Override
    public void onProductionTeamSelected(ProductionTeam productionTeam) {
        // A null team is ignored. Otherwise the id and name are saved to preferences before the
        // list filter is changed.
        if (productionTeam != null) {
            ProductionTeamPrefs.getInstance(activity).setProductionTeamId(productionTeam.productionTeamId);
            ProductionTeamPrefs.getInstance(activity).setProductionTeamName(productionTeam.name);

            productionListDatasource.setProductionTeam(productionTeam);
        }
    }

    @Override
    public void onProductionLineSelected(ProductionLine productionLine) {
        // Compares references, so selecting the line that is already current does nothing.
        if (productionLine != productionDatasource.getCurrentProductionLine())
            productionDatasource.setCurrentProductionLine(productionLine);
    }

    private void showProductionTeamPopup() {
        // The team list is loaded only once. The popup is shown at once, and the list reaches it
        // asynchronously through onProductionTeamListLoaded.
        if (workspace.getProductionTeamList() == null)
            workspace.loadProductionTeamList();

        frame.showProductionTeamPopup();
    }

    private void showPrintLabelPopup() {
        // The provider is set on the frame first. The popup itself appears only in
        // onLabelDataLoaded, so with no current production nothing opens.
        frame.setLabelDataProvider(labelDataProvider);

        Production currentProduction = productionDatasource.getCurrentProduction();
        if (currentProduction != null)
            workspace.loadLabelData(currentProduction, labelDataProvider, priceListId);
    }

    @Override
    public void onLabelDataLoaded(Production production, LabelDesignList labelDesignList, LabelProductData labelProductData) {
        // Shows the popup with the designs and product data loaded for the given production.
        frame.showPrintLabelPopup(production, labelDesignList, labelProductData);
    }

    @Override
    public void onLabelDesignLoaded(LabelDesign labelDesign) {
        // Called after command 70 requests a design by id.
        frame.setLabelDesign(labelDesign);
    }

    @Override
    public void onProgress(boolean inProgress) {
        // Both branches post to the UI thread, so progress can be reported from any thread.
        if (inProgress)
            activity.runOnUiThread(activity::showProgressDialog);
        else
            activity.runOnUiThread(activity::hideProgressDialog);
    }

    @Override
    public void onProductionFinalized() {
        // Reloads the list so a newly created production order appears.
        this.productionListDatasource.reload();
    }

    private void printProductionList() {
        // Printing runs off the UI thread, and a failed job is reported through the frame using
        // the printer's error message.
        new Thread(() -> {
            PrintResult printResult = BakeryPrintManagement.printProductionList(activity.configuration, activity, productionListDatasource.getProductionList(), productionListDatasource.getFilter(), wareHouseName);

            if (!printResult.isPrintJobOK())
                frame.showException(new Exception(printResult.getErrorMessage()));
        }).start();
    }

    private void printCurrentProduction() {
        // Nothing is printed when no production is selected.
        if (productionDatasource.getCurrentProduction() != null) {
            new Thread(() -> {
                PrintResult printResult = BakeryPrintManagement.printProduction(activity.configuration, activity, productionDatasource.getCurrentProduction(), wareHouseName);

                if (!printResult.isPrintJobOK())
                    frame.showException(new Exception(printResult.getErrorMessage()));
            }).start();
        }
    }

    public void selectDate() {
        Intent intent = new Intent(activity, DateSelectionActivity.class);
        // Requests a single date instead of a range.
        intent.putExtra("rangeMode", false);
        selectDateLauncher.launch(intent);
    }

    protected void handleDateSelectionResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                // A missing "startDate" extra reads as 0. The time part is stripped so the list
                // filter always uses a whole day.
                long serializedDate = data.getLongExtra("startDate", 0);
                Date newDate = DateUtils.getDateWithoutTime(new Date(serializedDate));
                this.productionListDatasource.setDate(newDate);
            }
        }
    }

}
