/*
 * All work runs on one single-thread executor, so calls take effect in the order they are made.
 * The usual order is setLabelDesign, loadProduct, the batch or serial number, then executePrinting
 * for each weighing. labelDesign and productLoaded are volatile because the caller's thread reads
 * and clears them while the executor writes them. Listener callbacks come from the executor
 * thread. After shutdownPrinterExecutor, every further call is dropped without notice.
 */
package icg.android.print;

import android.app.Activity;
import android.graphics.Bitmap;

import java.math.BigDecimal;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDrawer;
import icg.android.bakery.labelDesign.model.LabelDataProvider;
import icg.android.bakery.labelDesign.model.LabelService;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.tpv.entities.label.LabelDesign;

/**
 * Packaging labels (document screen mode 12): a label design is fixed, a product is chosen, and
 * every weighing accepted on the scale prints one label of that product with the weight (and the
 * batch or serial number given for it). The design and product data are read, and the labels
 * drawn and printed, on one background thread, in the order asked.
 */
public class PackagingLabelPrinter {

    private final IConfiguration configuration;
    private final LabelDataProvider dataProvider;
    private final LabelService labelService = new LabelService();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private LabelDrawer labelDrawer;
    private PackagingLabelPrinterListener listener;
    /**
     * Set to null on the caller's thread so that isLabelDesignFixed answers false at once.
     */
    private volatile LabelDesign labelDesign;
    /**
     * This is true only after the latest loadProduct succeeded. executePrinting ignores weighings
     * while it is false.
     */
    private volatile boolean productLoaded;
    private int priceListId;

    public PackagingLabelPrinter(IConfiguration configuration) {
        this.configuration = configuration;
        this.dataProvider = new LabelDataProvider(configuration);
        this.labelService.setConnectionParams(configuration.getLocalConfiguration());
        // Without a default price list the id stays 0 until setPriceListId is called.
        if (configuration.getDefaultPriceList() != null)
            priceListId = configuration.getDefaultPriceList().priceListId;
    }

    public void setListener(PackagingLabelPrinterListener listener) {
        this.listener = listener;
    }

    public void setLabelDrawer(LabelDrawer labelDrawer) {
        this.labelDrawer = labelDrawer;
        labelDrawer.setDataProvider(dataProvider);
    }

    public void setPriceListId(int priceListId) {
        this.priceListId = priceListId;
    }

    /** Fixes the label design (0 removes it). */
    public void setLabelDesign(final int labelDesignId) {
        if (labelDesignId <= 0) {
            labelDesign = null;
            // The design is cleared again in the queue, so a design load queued earlier cannot
            // restore it afterwards.
            submit(() -> labelDesign = null);
            return;
        }
        submit(() -> {
            try {
                LabelDesign design = labelService.loadLabelDesign(labelDesignId);
                labelDesign = design;
                // The drawer gets the design here only if it is already set. executePrinting sets
                // the design again before each draw.
                if (design != null && labelDrawer != null)
                    labelDrawer.setLabelDesign(design);
                // A missing design leaves labelDesign null, so later product loads ask for a
                // design.
                if (design == null)
                    error(MsgCloud.getMessage("LabelDesignNotFound"));
            } catch (Exception e) {
                error(e.getMessage());
            }
        });
    }

    public LabelDesign getLabelDesign() {
        return labelDesign;
    }

    public boolean isLabelDesignFixed() {
        return labelDesign != null;
    }

    /** Chooses the product whose labels are printed from now on. */
    public void loadProduct(final int productId, final int productSizeId) {
        submit(() -> {
            // A product needs a design first. The listener is asked to get one, and the product is
            // not kept.
            if (labelDesign == null) {
                productLoaded = false;
                if (listener != null)
                    listener.onLabelDesignMustBeSelected();
                return;
            }
            try {
                // The previous product's data is dropped before loading, so a failed load leaves
                // no stale product to print.
                dataProvider.clearProductDataMap();
                dataProvider.loadProductData(productId, productSizeId, priceListId);
                productLoaded = true;
                if (listener != null)
                    listener.onLabelPrintProductFixed();
            } catch (Exception e) {
                productLoaded = false;
                error(e.getMessage());
            }
        });
    }

    public void setBatchNumber(final String batchNumber) {
        // Queued, so the number applies only to weighings asked for after this call.
        submit(() -> dataProvider.setBatch(batchNumber));
    }

    public void setSerialNumber(final String serialNumber) {
        submit(() -> dataProvider.setSerialNumber(serialNumber));
    }

    /** Prints the label of the chosen product with this weight. */
    public void executePrinting(final BigDecimal weight, final Activity activity) {
        submit(() -> {
            if (labelDesign == null || labelDrawer == null) {
                if (listener != null)
                    listener.onLabelDesignMustBeSelected();
                return;
            }
            // With no product loaded, the weighing is ignored without any callback.
            if (!productLoaded)
                return;
            try {
                // A null weight prints as 0.
                dataProvider.setWeight(weight == null ? 0 : weight.doubleValue());
                Bitmap label;
                // LabelPrinter takes the same lock on its drawer, so a drawer shared by both is
                // never redrawn by two jobs at once.
                synchronized (labelDrawer) {
                    labelDrawer.setLabelDesign(labelDesign);
                    // Only slot 0 is measured, since each weighing prints a single label.
                    labelDrawer.calculateFieldsDimensions(0);
                    label = labelDrawer.getLabelBitmap();
                }
                PrintResult result = LabelPrintManagement.printProductLabel(activity, label, 1, configuration);
                // Success is not reported; only failures reach the listener.
                if (!result.isPrintJobOK() && listener != null)
                    listener.onLabelPrintError(result);
            } catch (Exception e) {
                error(e.getMessage());
            }
        });
    }

    /** Forgets the product (the label design stays). */
    public void clearProduct() {
        // Set at once, so weighings already queued are skipped too. It is set again in the queue
        // in case a product load queued earlier sets it back to true.
        productLoaded = false;
        submit(() -> {
            productLoaded = false;
            dataProvider.clearProductDataMap();
        });
    }

    /** Stops the printing thread; called when the screen closes. */
    public void shutdownPrinterExecutor() {
        // shutdownNow interrupts the running task and discards the queued ones, so pending labels
        // are not printed.
        executor.shutdownNow();
    }

    private void submit(Runnable task) {
        // Tasks submitted after shutdown are dropped instead of being passed to the stopped
        // executor.
        if (!executor.isShutdown())
            executor.execute(task);
    }

    private void error(String message) {
        // A null message is reported as empty text.
        if (listener != null)
            listener.onLabelPrintError(new PrintResult(PrintStatus.ERROR, message == null ? "" : message));
    }
}
