/*
 * setLabelDrawer must come before executePrinting; without a drawer, print returns PRINT_OK and
 * prints nothing. executePrinting runs print on a new thread, which loads the design and turns the
 * lines into one ProductIds per label with buildLabels. For each page it then loads the data into
 * the shared LabelDataProvider and has the LabelDrawer draw it. The drawer stays locked for the
 * whole job, and the listener is called from that background thread.
 */
package icg.android.print;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDrawer;
import icg.android.bakery.labelDesign.model.LabelDataProvider;
import icg.android.bakery.labelDesign.model.LabelService;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.product.ProductIds;

/**
 * Prints the labels of document lines with a label design made in the label designer: one label
 * per unit of each line (a line with serial or batch numbers gives one label per number, with
 * it). The design is read from the cloud; labels are drawn by the LabelDrawer, as many across as
 * the design has per row, and sent to the labels printer page by page, in a background thread.
 * The listener hears when all are printed, or the first error.
 */
public class LabelPrinter {

    private final IConfiguration configuration;
    private final LabelDataProvider dataProvider;
    private final LabelService labelService = new LabelService();
    /**
     * The drawer shares dataProvider with this printer once it is set.
     */
    private LabelDrawer labelDrawer;
    private LabelPrinterListener listener;

    public LabelPrinter(IConfiguration configuration) {
        this.configuration = configuration;
        this.dataProvider = new LabelDataProvider(configuration);
        this.labelService.setConnectionParams(configuration.getLocalConfiguration());
    }

    public void setListener(LabelPrinterListener listener) {
        this.listener = listener;
    }

    public void setLabelDrawer(LabelDrawer labelDrawer) {
        this.labelDrawer = labelDrawer;
        labelDrawer.setDataProvider(dataProvider);
    }

    public void executePrinting(final Activity activity, final int labelDesignId, final List<DocumentLine> lines) {
        new Thread(() -> {
            PrintResult result = print(activity, labelDesignId, lines);
            // A null listener still gets the labels printed; only the report is dropped.
            if (listener == null)
                return;
            if (result.isPrintJobOK())
                listener.onLabelsPrinted();
            else
                listener.onLabelPrintError(result);
        }).start();
    }

    private PrintResult print(Activity activity, int labelDesignId, List<DocumentLine> lines) {
        if (labelDrawer == null || lines == null || lines.isEmpty())
            return new PrintResult(PrintStatus.PRINT_OK, "");
        try {
            LabelDesign design = labelService.loadLabelDesign(labelDesignId);
            if (design == null)
                return new PrintResult(PrintStatus.ERROR, MsgCloud.getMessage("LabelDesignNotFound"));

            List<ProductIds> labels = buildLabels(lines);
            // A design with zero or negative labelsPerRow still prints one label per page.
            // Example: 7 labels at 3 per row give pages of 3, 3 and 1.
            int perPage = Math.max(1, design.labelsPerRow);
            // Without a default price list, 0 is passed as the price list id.
            int priceListId = configuration.getDefaultPriceList() != null ? configuration.getDefaultPriceList().priceListId : 0;

            synchronized (labelDrawer) {
                labelDrawer.setLabelDesign(design);
                for (int first = 0; first < labels.size(); first += perPage) {
                    // The page is copied, so it does not stay a view backed by labels.
                    List<ProductIds> page = new ArrayList<>(labels.subList(first, Math.min(labels.size(), first + perPage)));
                    dataProvider.loadProductData(page, priceListId);
                    // Each label slot on the page, from index 0 to the page size minus one, is
                    // measured after the page's data has been loaded.
                    for (int index = 0; index < page.size(); index++)
                        labelDrawer.calculateFieldsDimensions(index);
                    Bitmap bitmap = labelDrawer.getLabelBitmap();
                    PrintResult result = LabelPrintManagement.printProductLabel(activity, bitmap, 1, configuration);
                    // The first page that fails stops the job and its result goes to the listener.
                    // Earlier pages have already been printed.
                    if (!result.isPrintJobOK())
                        return result;
                }
            }
            return new PrintResult(PrintStatus.PRINT_OK, "");
        } catch (Exception e) {
            // Errors from loading or drawing become ERROR results; toString is used when there is
            // no message.
            return new PrintResult(PrintStatus.ERROR, e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    /** One entry per label to print. */
    private static List<ProductIds> buildLabels(List<DocumentLine> lines) {
        List<ProductIds> labels = new ArrayList<>();
        for (DocumentLine line : lines) {
            // A line without a product size gives no label.
            if (line.productSizeId <= 0)
                continue;
            List<DocumentLineSerialNumber> numbers = line.getLineSerialNumbers();
            if (numbers != null && !numbers.isEmpty()) {
                for (DocumentLineSerialNumber number : numbers) {
                    // Each serial or batch entry gives its units rounded, and at least one label.
                    // For example, 2.4 gives 2, 0.3 gives 1, and -3, as on a return, gives 3.
                    int copies = Math.max(1, (int) Math.round(Math.abs(number.units)));
                    for (int i = 0; i < copies; i++) {
                        ProductIds ids = new ProductIds(line.productId, line.productSizeId);
                        ids.serialNumber = number.getSerialNumber();
                        ids.batch = number.getBatchNumber();
                        labels.add(ids);
                    }
                }
            } else {
                // A plain line rounds its units up: 2.5 gives 3 labels, -2 gives 2, and 0 gives
                // none.
                int copies = (int) Math.ceil(Math.abs(line.getUnits()));
                for (int i = 0; i < copies; i++)
                    labels.add(new ProductIds(line.productId, line.productSizeId));
            }
        }
        return labels;
    }
}
