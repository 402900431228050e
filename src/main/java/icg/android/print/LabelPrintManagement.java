package icg.android.print;

import android.app.Activity;
import android.graphics.Bitmap;

import icg.android.database.models.configuration.IConfiguration;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductBatch;

/**
 * Prints product labels on the labels printer: a product's label drawn from a label design (with,
 * when given, the serial number written on it, or the batch), or an already drawn label image.
 * The labels printer is used by one task at a time.
 */
public final class LabelPrintManagement {

    private LabelPrintManagement() {
    }

    /**
     * Prints units copies of the label of a product size. serialNumber, when given, goes on the
     * label as its extra text (and, with writeRFIDTag, is also written in the label's RFID tag on
     * printers that write them); batch prints the batch's data.
     */
    public static PrintResult printProductLabel(Activity activity, Product product, int productSizeId, LabelDesign labelDesign,
                                                IConfiguration configuration, int units, String serialNumber, ProductBatch batch,
                                                boolean writeRFIDTag) {
        if (product == null || labelDesign == null || units <= 0)
            return new PrintResult(PrintStatus.PRINT_OK, "");
        return PrintManagement.printProductLabel(activity, product, productSizeId, labelDesign, configuration, units,
                serialNumber, batch, writeRFIDTag && serialNumber != null);
    }

    /** Prints copies copies of a drawn label. */
    public static PrintResult printProductLabel(Activity activity, Bitmap label, int copies, IConfiguration configuration) {
        if (label == null || copies <= 0)
            return new PrintResult(PrintStatus.PRINT_OK, "");
        return PrintManagement.printProductLabel(activity, label, copies);
    }
}
