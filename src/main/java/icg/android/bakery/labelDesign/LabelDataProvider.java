/*
 * Loads the data a label needs for one product through LabelService and serves it to label
 * rendering. load runs loadSync on a background thread and reports progress, the result or an
 * exception to a LabelDataProviderListener on that thread. The result is kept in labelProductData,
 * which every getter reads: getText and getBitmap look values up by item code, getNutritionInfo
 * returns the production's nutrition list, and getBarcodeBitmap builds barcode images. Getters
 * return null until data has been loaded.
 */
package icg.android.bakery.labelDesign;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.bakery.labelDesign.labelDesignView.BarcodeGenerator;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.plugin.interfaces.IBarcodeFacade;
import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.production.NutritionInfoList;
import icg.tpv.entities.utilities.DateUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LabelDataProvider {
    LabelService labelService;
    /**
     * Holds the latest load result; loadSync replaces it with a new object before filling it, and
     * all getters read it.
     */
    LabelProductData labelProductData;

    private LabelDataProviderListener listener;
    /**
     * Prices always show two decimals (3.5 gives "3.50"); weights show up to three decimals and
     * drop trailing zeros (2.0 gives "2", 1.25 gives "1.25"); dates are written day-month-year.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    private DecimalFormat weightFormat = new DecimalFormat("0.###");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

    public LabelDataProvider(IConfiguration configurationBakery) {
        labelService = new LabelService();
        // The service is pointed at the connection settings from the local configuration before
        // any load can run.
        labelService.setConnectionParams(configurationBakery.getLocalConfiguration());
    }

    public void setListener(LabelDataProviderListener listener) {
        this.listener = listener;
    }

    public LabelProductData getLabelProductData() {
        return labelProductData;
    }

    //Load all data fields for a product in a thread
    public void load(int productId, int productSize, int weight) {
        // Each call starts a new thread, so every listener callback arrives off the UI thread and
        // receivers must post any UI work themselves.
        new Thread(() -> {
            try {
                if (listener != null) {
                    listener.onProgress(true);
                }

                try {
                    // The local copy keeps this call's result for the listener even if the field
                    // is replaced afterwards.
                    LabelProductData data = labelProductData = loadSync(productId, productSize, weight);

                    if (listener != null) {
                        listener.onLabelDataLoaded(data);
                    }
                }
                catch (Exception ex) {
                    if (listener != null) {
                        listener.onException(ex);
                    }
                }
            }
            finally {
                //update GUI on end
                if (listener != null) {
                    // This sits in finally so the progress indicator is cleared after both success
                    // and failure.
                    listener.onProgress(false);
                }
            }
        }).start();
    }

    /**
     * Blocking version of load. The new object is stored before its two service calls, so while
     * they run the getters see a null product or production and return null; a service exception
     * propagates to the caller.
     */
    public LabelProductData loadSync(int productId, int productSize, int weight) throws Exception {
        labelProductData = new LabelProductData();
        labelProductData.production = labelService.loadProductionProperties(productId);
        labelProductData.product = labelService.loadProductProperties(productId, productSize, weight);

        return labelProductData;
    }

    public String getText(int itemCode) {
        // Text is returned only when both product and production are present, even for codes that
        // read only one of them.
        if (labelProductData == null || labelProductData.product == null || labelProductData.production == null) {
            return null;//there are no data for this products
        }

        switch (itemCode) {
            case 50:
                return labelProductData.product.name;
            case 53:
                return labelProductData.product.reference;
            case 114:
                return priceFormat.format(labelProductData.product.price);
            case 117:
                return priceFormat.format(labelProductData.product.offerPrice);
            case 115:
                return labelProductData.product.offerStartDate;
            case 116:
                return labelProductData.product.offerEndDate;
            case 59:
                return labelProductData.product.family;
            case 58:
                return labelProductData.product.section;
            case 57:
                return labelProductData.product.department;
            //Production data
            case 224:
                return labelProductData.production.instructions;
            case 221:
                return labelProductData.production.ingredients;
            case 220:
                return weightFormat.format(labelProductData.production.netWeight);
            case 218:
                return labelProductData.production.orige;
            case 223:
                return labelProductData.production.alergens;
            case 222:
                return labelProductData.production.conservation;
            case 219:
                return dateFormat.format(calculateDate(labelProductData.production.bestBeforeDays));
            // Unknown codes return null, which callers cannot tell apart from missing data.
            default:
                return null;
        }
    }

    public NutritionInfoList getNutritionInfo () {
        if (labelProductData == null || labelProductData.production == null) {
            return null;//there are no data for this products
        }

        // Nutrition info needs only production data, so it can be available even when the product
        // part is null.
        return labelProductData.production.nutritionInfo;
    }

    public Bitmap getBitmap(int itemCode, int width, int height) {
        if (labelProductData == null) {
            return null;
        }

        //Product Image
        if (itemCode == 60) {
            // Image bytes are decoded only when present and non-empty; decodeByteArray returns
            // null for undecodable bytes, and scaleBitmap passes that null through.
            if (labelProductData.product != null && labelProductData.product.image != null && labelProductData.product.image.length > 0) {
                Bitmap originalBitmap = BitmapFactory.decodeByteArray(labelProductData.product.image, 0, labelProductData.product.image.length);
                return scaleBitmap(originalBitmap, width, height);
            }
            else {
                return null;
            }
        }

        // Item code 60 is the only code that yields a bitmap.
        return null;
    }

    public Bitmap scaleBitmap(Bitmap originalBitmap, int width, int height) {
        if (originalBitmap == null) {
            return null;
        }

        // Uses the smaller ratio so the image fits inside the box while keeping its aspect ratio:
        // a 200x100 image in a 50x50 box gives min(0.25, 0.5) = 0.25, so the result is 50x25.
        float scaleFactor = Math.min((float) width / (float) originalBitmap.getWidth(), (float) height / (float) originalBitmap.getHeight());
        int newWidth = (int) Math.ceil(scaleFactor * originalBitmap.getWidth());
        int newHeight = (int) Math.ceil(scaleFactor * originalBitmap.getHeight());

        //correct invalid parameters
        if (newWidth <= 0) {
            // createScaledBitmap rejects a zero or negative size, which a zero-sized target box
            // would produce, so each side is raised to at least 1.
            newWidth = 1;
        }
        if (newHeight <= 0) {
            newHeight = 1;
        }

        // Filtering is off, so scaling uses nearest-neighbour sampling.
        return Bitmap.createScaledBitmap(originalBitmap, newWidth, newHeight, false);
    }

    private Date calculateDate(int daysToAdd) {
        Date currentDate = DateUtils.getCurrentDate();
        DateUtils.addDays(currentDate, daysToAdd);

        return currentDate;
    }

    public Bitmap getBarcodeBitmap(IBarcodeFacade barcodeFacade, int itemCode, int barcodeTypeId, int width, int height, boolean sampleImage) {

        if (labelProductData == null) {
            return null;
        }

        String barcodeData = null;
        // Only item code 54 reads the product's barcode; for any other code the data stays null
        // and only a sample can be drawn.
        if (itemCode == 54 && labelProductData.product != null) {
            barcodeData = labelProductData.product.barCode;
        }

        //Check if data was obtained, otherwise use sample data
        if (barcodeData == null || barcodeData.isEmpty()) {
            // Sample data is substituted only when the caller asks for a sample image, so a real
            // label without barcode data gets no barcode image.
            if (sampleImage) {
                barcodeData = getSampleBarcodeData(barcodeTypeId);
            }
        }

        //generate barcode image
        if (barcodeData != null && !barcodeData.isEmpty()) {
            // The numeric type id is mapped to a BarcodeType, and the image is produced by the
            // given barcode plugin at the requested size.
            return BarcodeGenerator.generateBarcode(barcodeFacade, BarcodeType.getById(barcodeTypeId), barcodeData, width, height);
        }
        else {
            return null;
        }
    }

    public Bitmap getBarcodeBitmap(IBarcodeFacade barcodeFacade, String productBarcode, int barcodeTypeId, int width, int height, boolean sampleImage) {
        return null;
    }

    private String getSampleBarcodeData(int barcodeTypeId) {
        // Each listed type gets a fixed sample value; any other type falls back to the default
        // value.
        BarcodeType barcodeType = BarcodeType.getById(barcodeTypeId);

        switch (barcodeType) {
            case EAN_13:
                return "1234567890128";
            case EAN_8:
                return "96385074";
            case UPC_A:
                return "123456789012";
            case QR:
                return "QR";
            case CODE_39:
                return "CODE39";
            case CODE_128:
                return "CODE128";
            default:
                return "4006381333931";//default code for other barcode types
        }
    }

    private String getBarcodeEAN13String(String weight, int sectionField, String sectorField, double unitsField, double priceField) {
        return null;
    }
}
