/*
 * Resolves the values printed on a bakery label for a list of products. Callers first load
 * products through loadProductData, which fetches product, production and dynamic field data from
 * LabelService and FieldsValueProvider and keeps them in productDataList in request order. The
 * getters then read that list by index and map numeric field codes to text, images, nutrition info
 * or barcode bitmaps. Live values such as weight, batch and serial number come in through setters,
 * which notify the listener with the first entry. Shop and currency come from the configuration,
 * while the company is fetched on a background thread started by the constructor.
 */
package icg.android.bakery.labelDesign.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.bakery.labelDesign.fieldsMetadata.FieldsValueProvider;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.BarcodeGenerator;
import icg.android.barcode.BarcodeFacadeImpl;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.scaleBarcodeGenerator.ScaleBarcodeGenerator;
import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.cloud.Company;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.fieldsMetadata.DimensionsMetadata;
import icg.tpv.entities.product.ProductIds;
import icg.tpv.entities.production.LabelLiveData;
import icg.tpv.entities.production.NutritionInfoList;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LabelDataProvider {
    /**
     * Cache of loaded data keyed by productSizeId; it survives across loadProductData calls until
     * clearProductDataMap, so repeated sizes skip the service calls.
     */
    private HashMap<Integer, LabelProductData> productDataMap = new HashMap<>();
    /**
     * Entries for the most recent loadProductData call, one per requested ProductIds in order,
     * repeats included; the index taken by every getter points into this list.
     */
    private List<LabelProductData> productDataList = new ArrayList<>();
    private LabelDataProviderListener listener;
    /**
     * Holds the current scale weight, read by price field 301, weight field 300 and the scale
     * barcode.
     */
    public LabelLiveData liveData = new LabelLiveData();
    private final DecimalFormat weightFormat = new DecimalFormat("0.000");
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    private final LabelService labelService;
    private final FieldsValueProvider fieldsValueProvider;
    private final Currency currency;
    /**
     * Built from the currency's decimal count, so prices show exactly that many decimals.
     */
    private final DecimalFormat priceFormat;
    public Shop shop;
    /**
     * Written by the background thread started in the constructor; it is null until that load
     * finishes and stays null if the load throws, so company field codes return null meanwhile.
     */
    private Company company;

    public LabelDataProvider(IConfiguration configuration) {
        labelService = new LabelService();
        // Connection parameters are set before any service call, including the company load
        // started at the end of this constructor.
        labelService.setConnectionParams(configuration.getLocalConfiguration());
        fieldsValueProvider = new FieldsValueProvider(configuration);
        shop = configuration.getShop();
        currency = configuration.getDefaultCurrency();
        priceFormat = new DecimalFormat(buildDecimalFormat(currency.decimalCount));
        // Started last so the service is already configured; the constructor returns without
        // waiting for the result.
        loadCompanyData();
    }

    private void loadCompanyData() {
        // Any exception is swallowed, so a failed load leaves company null without reaching the
        // listener.
        new Thread(() -> {
            try {
                company = labelService.loadCompany();
            } catch (Exception ignored) {
            }
        }).start();
    }

    public void setListener(LabelDataProviderListener listener) {
        this.listener = listener;
    }

    /**
     * After clearing, the next loadProductData fetches each size again instead of reusing cached
     * objects.
     */
    public void clearProductDataMap() {
        productDataMap.clear();
    }

    /**
     * A size not yet cached costs production and product lookups from the service plus product and
     * size dynamic fields, and is then cached; a repeated size gets a new entry sharing those
     * objects but with its own serial number and batch. If a lookup throws, the list keeps only
     * the entries built before the failure.
     */
    public void loadProductData(List<ProductIds> productIdsList, int priceListId) throws Exception {
        // A new list is made up front, so previous entries are dropped even when loading fails.
        productDataList = new ArrayList<>();
        for (ProductIds productIds : productIdsList) {
            if (!productDataMap.containsKey(productIds.productSizeId)) {
                LabelProductData data = new LabelProductData();
                data.production = labelService.loadProductionProperties(productIds.productId);
                data.product = labelService.loadProductProperties(productIds.productId, productIds.productSizeId, priceListId);
                data.dynamicProductFields = fieldsValueProvider.getFieldsValue(productIds.productId, DimensionsMetadata.Product);
                data.dynamicProductSizeFields = fieldsValueProvider.getFieldsValue(productIds.productSizeId, DimensionsMetadata.ProductSize);
                productDataMap.put(productIds.productSizeId, data);
                data.serialNumber = productIds.serialNumber;
                data.batch = productIds.batch;
                productDataList.add(data);
            } else {
                LabelProductData prevData = productDataMap.get(productIds.productSizeId);
                // A fresh object keeps each entry's serial number and batch separate; e.g. two
                // requests for size 7 with batches A and B yield two entries sharing product data
                // but carrying A and B.
                LabelProductData newData = new LabelProductData();
                newData.product = prevData.product;
                newData.production = prevData.production;
                newData.dynamicProductFields = prevData.dynamicProductFields;
                newData.dynamicProductSizeFields = prevData.dynamicProductSizeFields;
                newData.serialNumber = productIds.serialNumber;
                newData.batch = productIds.batch;
                productDataList.add(newData);
            }
        }
    }

    /**
     * Single-product form; the ProductIds is built from just the two ids.
     */
    public void loadProductData(int productId, int productSizeId, int priceListId) throws Exception {
        List<ProductIds> productIdsList = new ArrayList<>();
        productIdsList.add(new ProductIds(productId, productSizeId));
        loadProductData(productIdsList, priceListId);
    }

    /**
     * The weight is stored only when products are loaded; with an empty list the call is ignored.
     * The listener receives the first entry with the updated live data.
     */
    public void setWeight(double value) {
        if (!productDataList.isEmpty()) {
            liveData.weight = value;
            if (listener != null)
                listener.onLiveDataChanged(productDataList.get(0), liveData);
        }
    }

    /**
     * Overwrites the batch of every loaded entry, replacing the per-entry batches set by
     * loadProductData, then notifies with the first entry.
     */
    public void setBatch(String value) {
        if (!productDataList.isEmpty()) {
            for (LabelProductData labelProductData : productDataList) {
                labelProductData.batch = value;
            }
            if (listener != null)
                listener.onLiveDataChanged(productDataList.get(0), liveData);
        }
    }

    /**
     * Works like setBatch: every entry gets the same serial number.
     */
    public void setSerialNumber(String value) {
        if (!productDataList.isEmpty()) {
            for (LabelProductData labelProductData : productDataList) {
                labelProductData.serialNumber = value;
            }
            if (listener != null)
                listener.onLiveDataChanged(productDataList.get(0), liveData);
        }
    }

    /**
     * Returns null for an index past the end of the current list.
     */
    public LabelProductData getProductData(int index) {
        if (index < productDataList.size()) {
            return productDataList.get(index);
        } else
            return null;
    }

    /**
     * Product and production codes need both objects loaded; shop and company codes are checked
     * afterwards, but an index past the list end returns null for every code, shop and company
     * ones included. valueIndex is used only by the dynamic field codes 600 and 601, and unknown
     * codes return null.
     */
    public String getText(int index, int fieldCode, int valueIndex) {
        if (index >= productDataList.size()) return null;

        LabelProductData data = productDataList.get(index);
        // Product and production fields
        if (data != null && data.product != null && data.production != null) {
            if (fieldCode == 50) return data.product.name;
            if (fieldCode == 51) return data.product.sizeName;
            if (fieldCode == 61) return data.product.barCode;
            // Line total from live weight times unit price, e.g. weight 0.250 and price 12 with
            // two currency decimals gives "3.00".
            if (fieldCode == 301)
                return priceFormat.format(liveData.weight * data.product.price);
            if (fieldCode == 226)
                return data.product.productionTeamName;
            if (fieldCode == 227) return data.product.pickingTeamName;
            if (fieldCode == 550) return data.product.providerName;
            if (fieldCode == 551) return data.product.providerFiscalId;
            if (fieldCode == 600)
                return data.dynamicProductFields.getValueAsString(valueIndex);
            if (fieldCode == 601)
                return data.dynamicProductSizeFields.getValueAsString(valueIndex);

            switch (fieldCode) {
                case 53:
                    return data.product.reference;
                case 54:
                    return data.product.barCode;
                case 55:
                    return data.serialNumber;
                case 56:
                    return data.batch;
                case 57:
                    return data.product.department;
                case 58:
                    return data.product.section;
                case 59:
                    return data.product.family;
                case 114:
                    return priceFormat.format(data.product.price);
                case 115:
                    return data.product.offerStartDate;
                case 116:
                    return data.product.offerEndDate;
                case 117:
                    return priceFormat.format(data.product.offerPrice);
                case 218:
                    return data.production.orige;
                case 219:
                    // Recomputed from today on each call and formatted dd-MM-yyyy; e.g.
                    // durabilityDays 3 yields the date three days ahead.
                    return dateFormat.format(calculateExpirationDate(data.production.durabilityDays));
                case 220:
                    // Net weight always shows three decimals, e.g. 0.5 becomes "0.500".
                    return weightFormat.format(data.production.netWeight);
                case 221:
                    return data.production.ingredients;
                case 222:
                    return data.production.conservation;
                case 223:
                    return data.production.alergens;
                case 224:
                    return data.production.instructions;
            }
        }

        // Live weight
        if (liveData != null && fieldCode == 300)
            return weightFormat.format(liveData.weight);

        // Shop fields
        if (shop != null) {
            // A code that falls through the product switch reaches these shop codes, 500 to 508,
            // and then the company codes.
            switch (fieldCode) {
                case 500:
                    return shop.getTradeName();
                case 501:
                    return shop.getFiscalId();
                case 502:
                    return shop.getName();
                case 503:
                    return shop.getPhone();
                case 504:
                    return shop.getAddress();
                case 505:
                    return shop.getCity();
                case 506:
                    return shop.getPostalCode();
                case 507:
                    return shop.getState();
                case 508:
                    return shop.getEmail();
            }
        }

        // Company fields
        if (company != null) {
            switch (fieldCode) {
                case 400:
                    return company.getTradeName();
                case 401:
                    return company.getFiscalId();
                case 402:
                    return company.getName();
                case 403:
                    return company.getPhone();
                case 404:
                    return company.getAddress();
                case 405:
                    return company.getCity();
                case 406:
                    return company.getPostalCode();
                case 407:
                    return company.getState();
                case 409:
                    return company.getEmail();
            }
        }
        return null;
    }

    /**
     * Adds the currency initials before or after the text, separated by one space; null text stays
     * null, so absent fields get no symbol.
     */
    public String getTextWithCurrency(int index, int fieldCode, int valueIndex) {
        String text = getText(index, fieldCode, valueIndex);
        if (text != null) {
            if (currency.initialsBefore)
                return currency.getInitials() + ' ' + text;
            else
                return text + ' ' + currency.getInitials();
        }
        return null;
    }

    /**
     * Only field code 60 yields an image: the product's stored bytes are decoded and fitted into
     * the given box by scaleBitmap. Missing or empty bytes give null.
     */
    public Bitmap getBitmap(int index, int fieldCode, int scaleWidth, int scaleHeight) {
        if (index >= productDataList.size()) return null;

        LabelProductData data = productDataList.get(index);
        Bitmap originalBitmap;

        if (data != null && fieldCode == 60) {
            if (data.product != null && data.product.image != null && data.product.image.length > 0) {
                originalBitmap = BitmapFactory.decodeByteArray(data.product.image, 0, data.product.image.length);
                return scaleBitmap(originalBitmap, scaleWidth, scaleHeight);
            }
        }

        return null;
    }

    /**
     * Null when the index is out of range or production data did not load.
     */
    public NutritionInfoList getNutritionInfo(int index) {
        if (index >= productDataList.size()) return null;

        LabelProductData data = productDataList.get(index);
        if (data != null && data.production != null)
            return data.production.nutritionInfo;

        return null;
    }

    /**
     * Returns 0 both when the index is out of range and when production data is missing, so
     * callers cannot tell these apart from a real zero weight.
     */
    public double getUnitWeight(int index) {
        if (index >= productDataList.size()) return 0;

        LabelProductData data = productDataList.get(index);
        if (data != null && data.production != null)
            return data.production.unitWeight;

        return 0;
    }

    /**
     * Only field code 54 has data, the product barcode; any other code returns null. Digits are
     * added under the bars only when requested and the type is not QR.
     */
    public Bitmap getBarcodeBitmap(int index, BarcodeFacadeImpl barcodeFacade, int fieldCode, int barcodeTypeId, int scaleWidth, int scaleHeight, boolean addDigits) {
        if (index >= productDataList.size()) return null;

        LabelProductData data = productDataList.get(index);
        if (data != null) {
            String barcodeData = null;

            if (fieldCode == 54 && data.product != null)
                barcodeData = data.product.barCode;

            if (barcodeData != null && !barcodeData.isEmpty()) {
                Bitmap barcodeBitmap = BarcodeGenerator.generateBarcode(barcodeFacade, BarcodeType.getById(barcodeTypeId), barcodeData, scaleWidth, scaleHeight);
                if (barcodeBitmap != null && addDigits && barcodeTypeId != BarcodeType.QR.getId())
                    barcodeBitmap = BarcodeGenerator.addDigitsToBarcode(barcodeBitmap, barcodeData);

                return barcodeBitmap;
            }
        }

        return null;
    }

    /**
     * Encodes any text as QR; null or empty text returns null without calling the generator.
     */
    public Bitmap getQRBitmap(BarcodeFacadeImpl barcodeFacade, String text, int scaleWidth, int scaleHeight) {
        if (text != null && !text.isEmpty())
            return BarcodeGenerator.generateBarcode(barcodeFacade, BarcodeType.QR, text, scaleWidth, scaleHeight);

        return null;
    }

    /**
     * Builds a scale barcode from the pattern, prefix, product reference, unit price and current
     * live weight, so the code changes with each weight update. A null or empty pattern, or an
     * empty generated string, returns null.
     */
    public Bitmap getScaleBarcodeBitmap(int index, BarcodeFacadeImpl barcodeFacade, String pattern, int prefix, int barcodeTypeId, int scaleWidth, int scaleHeight, boolean addDigits) {
        if (index >= productDataList.size()) return null;

        LabelProductData data = productDataList.get(index);
        if (data != null && data.product != null) {
            String reference = data.product.reference;
            // BigDecimal.valueOf goes through the double's string form, so a price of 1.1 stays
            // 1.1 rather than its binary expansion.
            BigDecimal price = BigDecimal.valueOf(data.product.price);
            double weight = liveData.weight;

            if (pattern != null && !pattern.isEmpty()) {
                String barcodeData = ScaleBarcodeGenerator.generateBarcodeFromPattern(pattern, prefix, reference, weight, price);
                if (!barcodeData.isEmpty()) {
                    Bitmap barcodeBitmap = BarcodeGenerator.generateBarcode(barcodeFacade, BarcodeType.getById(barcodeTypeId), barcodeData, scaleWidth, scaleHeight);
                    if (barcodeBitmap != null && addDigits && barcodeTypeId != BarcodeType.QR.getId())
                        barcodeBitmap = BarcodeGenerator.addDigitsToBarcode(barcodeBitmap, barcodeData);

                    return barcodeBitmap;
                }
            }
        }

        return null;
    }

    /**
     * Scales by the smaller ratio so the image keeps its aspect ratio and fits the box; e.g.
     * 200x100 into 50x50 gives ratios 0.25 and 0.5, factor 0.25, result 50x25. Sizes are rounded
     * up and held at least 1 because createScaledBitmap rejects zero; filtering is off.
     */
    public Bitmap scaleBitmap(Bitmap original, int scaleWidth, int scaleHeight) {
        if (original != null) {
            float scaleFactorWidth = (float) scaleWidth / original.getWidth();
            float scaleFactorHeight = (float) scaleHeight / original.getHeight();
            float scaleFactor = Math.min(scaleFactorWidth, scaleFactorHeight);

            int bitmapWidth = (int) Math.ceil(original.getWidth() * scaleFactor);
            int bitmapHeight = (int) Math.ceil(original.getHeight() * scaleFactor);

            return Bitmap.createScaledBitmap(original, bitmapWidth > 0 ? bitmapWidth : 1, bitmapHeight > 0 ? bitmapHeight : 1, false);
        } else
            return null;
    }

    private Date calculateExpirationDate(int durabilityDays) {
        Date date = DateUtils.getCurrentDate();
        date = DateUtils.addDays(date, durabilityDays);
        return date;
    }

    /**
     * Builds a DecimalFormat pattern with decimalCount zeros after the point, e.g. 2 gives "0.00";
     * zero or a negative count gives "0", whole numbers only.
     */
    private static String buildDecimalFormat(int decimalCount) {
        if (decimalCount <= 0)
            return "0";

        StringBuilder format = new StringBuilder("0.");
        for (int i = 0; i < decimalCount; i++) {
            format.append("0");
        }
        return format.toString();
    }

    private String getSampleBarcodeData(int barcodeTypeId) {
        switch (BarcodeType.getById(barcodeTypeId)) {
            case EAN_13:
                return "1234567890128";
            case EAN_8:
                return "96385074";
            case UPC_A:
                return "123456789012";
            case CODE_39:
                return "CODE39";
            case CODE_128:
                return "CODE128";
            case QR:
                return "QR";
            default:
                return "";
        }
    }
}
