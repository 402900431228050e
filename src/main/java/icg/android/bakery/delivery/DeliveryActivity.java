/*
 * Runs the bakery delivery screen, where an orders frame and a batch frame share the full screen
 * under a message box, one of them shown at a time. onCreate builds both frames and wires this
 * activity as listener of the orders controller, batch datasource, batch frame and injected notes
 * factory, then loads the orders. gotoBatchFrame keeps the chosen orders and product lines, which
 * later feed printing and note creation, builds the batch list on a worker thread and swaps
 * frames. Once notes are created the screen returns to the orders frame and reloads. onException,
 * onProgress and the datasource callbacks post their UI work with runOnUiThread.
 */
package icg.android.bakery.delivery;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.bakery.delivery.batchFrame.BatchFrame;
import icg.android.bakery.delivery.batchFrame.BatchFrameListener;
import icg.android.bakery.delivery.batchFrame.model.BatchDatasource;
import icg.android.bakery.delivery.batchFrame.model.BatchDatasourceListener;
import icg.android.bakery.delivery.batchFrame.model.DeliveryNotesFactory;
import icg.android.bakery.delivery.batchFrame.model.DeliveryNotesFactoryListener;
import icg.android.bakery.delivery.ordersFrame.DeliveryFrame;
import icg.android.bakery.delivery.ordersFrame.DeliveryOrdersController;
import icg.android.bakery.delivery.ordersFrame.DeliveryOrdersControllerListener;
import icg.android.bakery.print.BakeryPrintManagement;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.document.OrderToServeLine;
import icg.tpv.entities.product.ProductBatch;
import icg.tpv.entities.production.BatchInputRecord;
import icg.tpv.entities.production.DeliveryCustomer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * The bakery delivery screen. First the orders to serve of a day are chosen (DeliveryFrame, run
 * by DeliveryOrdersController) with the products they need; then the batch list gives the batches
 * of each order line (BatchFrame), and the delivery notes are made from it. Started from
 * BakeryActivity without extras.
 */
@AndroidEntryPoint
public class DeliveryActivity extends Hilt_DeliveryActivity implements DeliveryOrdersControllerListener, BatchFrameListener, BatchDatasourceListener, DeliveryNotesFactoryListener {

    /**
     * Written through Hilt_DeliveryActivity.inject; onCreate registers this activity as its
     * listener.
     */
    @Inject
    DeliveryNotesFactory deliveryNotesFactory;

    @Inject
    DaoShopWarehouse daoShopWarehouse;

    private DeliveryFrame deliveryFrame;
    private BatchFrame batchFrame;
    private MessageBox messageBox;
    private DeliveryOrdersController controller;
    private BatchDatasource batchDatasource;

    /**
     * Both lists start empty and gotoBatchFrame only replaces them with non-empty ones, so the
     * print and create commands never get null.
     */
    private List<OrderToServe> selectedOrders = new ArrayList<>();
    private List<OrderToServeLine> productList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.production_delivery);

        RelativeLayout layout = findViewById(R.id.layout);

        // Built while the activity is being created: it registers a result launcher.
        deliveryFrame = new DeliveryFrame(this);
        layout.addView(deliveryFrame);
        deliveryFrame.setLayout(ScreenHelper.screenWidth, ScreenHelper.screenHeight);

        batchFrame = new BatchFrame(this);
        // Added before setLayout so the frame has layout params from its parent;
        // BatchFrame.setLayout only resizes itself when params exist.
        layout.addView(batchFrame);
        batchFrame.setLayout(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        batchFrame.setListener(this);
        // The batch frame starts hidden, leaving the orders frame as the first step.
        batchFrame.hide();

        messageBox = findViewById(R.id.messageBox);
        messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        // The frames were added after the layout was inflated and would draw over the message box,
        // so it is brought to the front.
        messageBox.bringToFront();
        messageBox.hide();

        batchDatasource = new BatchDatasource(configuration);
        batchDatasource.setListener(this);
        deliveryNotesFactory.setListener(this);

        controller = new DeliveryOrdersController(configuration, deliveryFrame);
        controller.setListener(this);
        // Loading starts only after every listener is set, so its callbacks find the activity
        // ready.
        controller.loadOrders();
    }

    // ---------------------------------------------------------------- orders frame

    @Override
    public void onException(Exception ex) {
        // Posted to the UI thread because the print threads reach this through showPrintResult.
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage()));
    }

    @Override
    public void onProgress(boolean value) {
        // The gotoBatchFrame worker calls this, so the dialog change is posted to the UI thread.
        runOnUiThread(() -> {
            if (value)
                showProgressDialog();
            else
                hideProgressDialog();
        });
    }

    @Override
    public void onHideKeyboard() {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (keyboard != null && getCurrentFocus() != null)
            keyboard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void printOrderList(List<OrderToServe> data) {
        // Printing runs on its own thread with the current time as the print date; a failed job
        // ends up in onException.
        new Thread(() -> showPrintResult(BakeryPrintManagement.printOrderList(configuration, this, data, new Date()))).start();
    }

    @Override
    public void printDeliveryList(List<OrderToServeLine> data) {
        new Thread(() -> showPrintResult(BakeryPrintManagement.printDeliveryList(configuration, this, data, new Date()))).start();
    }

    private void showPrintResult(PrintResult result) {
        if (!result.isPrintJobOK())
            onException(new Exception(result.getErrorMessage()));
    }

    /** Builds the batch list of the products to deliver on a worker thread and shows it. */
    @Override
    public void gotoBatchFrame(List<OrderToServe> selectedOrders, List<OrderToServeLine> productList) {
        // When either list is null or empty nothing is stored or built and a warning is shown
        // instead.
        if (selectedOrders == null || selectedOrders.isEmpty() || productList == null || productList.isEmpty()) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoOrdersSelected"));
            return;
        }
        // Kept for the batch frame's print and create-notes commands.
        this.selectedOrders = selectedOrders;
        this.productList = productList;
        new Thread(() -> {
            onProgress(true);
            // The finally hides the progress dialog even if generateBatchList throws; the
            // exception then ends the thread before the frame swap, so the orders frame stays
            // visible.
            try {
                batchDatasource.generateBatchList(productList, selectedOrders);
            } finally {
                onProgress(false);
            }
            // The frame swap is posted because this code runs on the worker thread.
            runOnUiThread(() -> {
                batchFrame.setDatasource(batchDatasource);
                deliveryFrame.hide();
                batchFrame.show();
            });
        }).start();
    }

    // ---------------------------------------------------------------- batch frame

    @Override
    public void onBatchFrameCommand(int commandId) {
        // Unknown command ids fall through and are ignored.
        switch (commandId) {
            case BatchFrame.COMMAND_BACK:
                showOrdersFrame();
                break;
            case BatchFrame.COMMAND_PRINT:
                printDeliveryList(productList);
                break;
            case BatchFrame.COMMAND_CREATE_NOTES:
                // Uses the orders and lines stored by gotoBatchFrame; the outcome returns through
                // onDeliveryNotesCreated.
                deliveryNotesFactory.createDeliveryNotes(selectedOrders, productList, batchDatasource);
                break;
        }
    }

    private void showOrdersFrame() {
        batchFrame.hide();
        deliveryFrame.show();
    }

    @Override
    public void onBatchSelected(BatchInputRecord record, ProductBatch batch) {
        // The datasource writes the batch into the record, then the grid is redrawn so the line
        // shows it.
        batchDatasource.setBatch(record, batch);
        batchFrame.refresh();
    }

    @Override
    public void onBatchInputRecordAdded(BatchInputRecord newRecord, BatchInputRecord parentRecord) {
        // Datasource callbacks post the grid refresh to the UI thread.
        runOnUiThread(batchFrame::refresh);
    }

    @Override
    public void onBatchInputRecordDeleted(BatchInputRecord record) {
        runOnUiThread(batchFrame::refresh);
    }

    // ---------------------------------------------------------------- delivery notes

    @Override
    public void onDeliveryNotesCreated(List<DeliveryCustomer> customers, HashMap<Integer, Document> documentResult) {
        runOnUiThread(() -> {
            StringBuilder text = new StringBuilder();
            // One customer name per line, with a null name giving an empty line.
            for (DeliveryCustomer customer : customers) {
                if (text.length() > 0)
                    text.append('\n');
                text.append(customer.customerName == null ? "" : customer.customerName);
            }
            messageBox.show(MsgCloud.getMessage("DeliveryNotesCreated"), text.toString());
            // After the notes the screen goes back to the orders step, clears the controller's
            // datasource and reloads, so the order list is read again.
            showOrdersFrame();
            controller.getDeliveryDatasource().clear();
            controller.loadOrders();
        });
    }
}
