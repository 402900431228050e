/*
 * Resolves a scanned barcode or a chosen product size into self-checkout product data (expected
 * weight and weighing flags, name, taxes, price and promotion fields, image) and reports it
 * through a single ProductSearchListener. Local DAOs are consulted first. When nothing is found
 * locally and the POS type uses cloud products, the ProductWeightService is asked, either
 * asynchronously, with its reply arriving in onProductWeightLoaded, or synchronously inside the
 * background thread started by loadProduct. The isLoadingFullProduct flag tells the asynchronous
 * reply whether a weight-only or a full-product answer is wanted. Barcodes unknown locally can be
 * decoded as scale barcodes when all nine scale configurations exist, and the loadPriceFields
 * overloads derive offer price, before-offer price and mix-and-match flags for every path.
 */
package icg.android.selfCheckout;

import icg.android.database.models.barcode.ScaleBarcodeParser;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.services.cloud.central.ProductWeightService;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnProductImageSearchListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;
import icg.android.selfCheckout.entities.SelfCheckoutProductInfo;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.tpv.entities.RFID;
import icg.tpv.entities.barcode.ScaleBarcode;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductTax;
import icg.tpv.entities.product.ProductWeight;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.ImageUtils;
import icg.tpv.entities.webservice.central.OfferData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Registers itself as the listener of both services it creates, so their asynchronous responses
 * and errors come back into the overridden callbacks of this same object.
 */
public class ProductSearch implements ProductWeightService.ProductWeightServiceListener, OnProductImageSearchListener {
    /**
     * Receives every result and error. Each call site checks it for null, so with no listener set
     * a search runs but reports nothing; it is read from the loadProduct thread as well as the
     * caller's thread.
     */
    private ProductSearchListener listener; // our listener interface
    private final IConfiguration configuration;
    private final DaoProduct daoProduct;
    private final DaoTax daoTax;
    private final DaoPrices daoPrices;
    /**
     * Stays null unless all nine scale configurations are present; loadProduct checks it before
     * trying scale decoding, so a null parser simply disables that fallback.
     */
    private ScaleBarcodeParser scaleBarcodeParser;
    /**
     * Read by onProductWeightLoaded to choose weight-only or full-product delivery. It starts
     * true, and loadProductWeight sets it false just before its asynchronous service request.
     */
    private boolean isLoadingFullProduct = true;

    /**
     * Used asynchronously by loadProductWeight and synchronously by loadProduct; both share the
     * one listener registration made in the constructor.
     */
    private final ProductWeightService service;
    /**
     * Only used here for the synchronous image-path lookup in loadProduct.
     */
    private final ProductsService productsService;


    /**
     * Reads all nine scale configurations up front and creates both cloud services once, so every
     * later search reuses the same parser and service instances.
     */
    @Inject
    public ProductSearch(IConfiguration configuration, DaoProduct daoProduct, DaoTax daoTax, DaoPrices daoPrices) {
        this.configuration = configuration;
        this.daoProduct = daoProduct;
        this.daoTax = daoTax;
        this.daoPrices = daoPrices;

        ScaleBarcodeConfiguration scaleBarcodeConfiguration1 = configuration.getScaleBarcodeConfiguration1();
        ScaleBarcodeConfiguration scaleBarcodeConfiguration2 = configuration.getScaleBarcodeConfiguration2();
        ScaleBarcodeConfiguration scaleBarcodeConfiguration3 = configuration.getScaleBarcodeConfiguration3();
        ScaleBarcodeConfiguration scaleBarcodeConfiguration4 = configuration.getScaleBarcodeConfiguration4();
        ScaleBarcodeConfiguration scaleBarcodeConfiguration5 = configuration.getScaleBarcodeConfiguration5();
        ScaleBarcodeConfiguration scaleBarcodeConfiguration6 = configuration.getScaleBarcodeConfiguration6();
        ScaleBarcodeConfiguration scaleBarcodeConfiguration7 = configuration.getScaleBarcodeConfiguration7();
        ScaleBarcodeConfiguration scaleBarcodeConfiguration8 = configuration.getScaleBarcodeConfiguration8();
        ScaleBarcodeConfiguration scaleBarcodeConfiguration9 = configuration.getScaleBarcodeConfiguration9();

        // The parser is built only when every one of the nine configurations is non-null; a single
        // missing one leaves scale barcode decoding off for the whole lifetime of this object.
        if (scaleBarcodeConfiguration1 != null && scaleBarcodeConfiguration2 != null && scaleBarcodeConfiguration3 != null
                && scaleBarcodeConfiguration4 != null && scaleBarcodeConfiguration5 != null && scaleBarcodeConfiguration6 != null
                && scaleBarcodeConfiguration7 != null && scaleBarcodeConfiguration8 != null && scaleBarcodeConfiguration9 != null) {
            this.scaleBarcodeParser = new ScaleBarcodeParser();
            this.scaleBarcodeParser.setScaleBarcodeConfiguration(scaleBarcodeConfiguration1, scaleBarcodeConfiguration2, scaleBarcodeConfiguration3,
                    scaleBarcodeConfiguration4, scaleBarcodeConfiguration5, scaleBarcodeConfiguration6,
                    scaleBarcodeConfiguration7, scaleBarcodeConfiguration8, scaleBarcodeConfiguration9);
        }

        this.service = new ProductWeightService(configuration.getLocalConfiguration());
        // Without this registration the asynchronous weight replies requested by loadProductWeight
        // would never reach the listener.
        this.service.setListener(this);

        this.productsService = new ProductsService(configuration.getLocalConfiguration());
        this.productsService.setOnProductImageSearchListener(this);
    }

    /**
     * Holds one listener; a second call replaces the first, and passing null silences all
     * callbacks.
     */
    public void setListener(ProductSearchListener listener) {
        this.listener = listener;
    }

    //Loads only the weight information of a product
    public void loadProductWeight(String barCode) {
        // A 24-character code is treated as RFID and turned into an EAN before any lookup; every
        // other length, and null, is used as given.
        if (barCode != null && barCode.length() == 24) {
            RFID rfid = new RFID();
            barCode = rfid.getEan(barCode);
        }

        try {
            ProductWeight productWeight = null;
            // Local lookup goes barcode to product size, then size id to product; a missing size
            // or product leaves productWeight null so the cloud branch below decides.
            ProductSize productSize = daoProduct.getProductSizeByBarCode(barCode);

            if (productSize != null) {
                Product product = daoProduct.getProduct(productSize.productId);
                if (product != null) {
                    //searching for a weight information
                    productWeight = new ProductWeight();
                    productWeight.barCode = barCode;
                    productWeight.productId = product.productId;
                    productWeight.productName = product.getName();
                    productWeight.image = getImage(productSize.productSizeId);

                    // The stored weight record supplies the expected weight and the weighing
                    // flags; name, id and image always come from the product itself.
                    ProductWeight productWeightStored = daoProduct.getProductWeight(barCode);
                    if (productWeightStored!= null) {
                        productWeight.weight = productWeightStored.weight;
                        productWeight.weightTolerance = productWeightStored.weightTolerance;
                        productWeight.skipWeight = productWeightStored.skipWeight;
                        productWeight.skipWeighingProcess = productWeightStored.skipWeighingProcess;
                        productWeight.needAssistance = productWeightStored.needAssistance;
                        productWeight.packSoldProduct = productWeightStored.packSoldProduct;

                        if (listener != null) {
                            listener.onProductWeightLoaded(productWeight);
                        }

                    } else if (!configuration.getPosTypeConfiguration().useCloudProducts) {
                        if (listener != null) {
                            listener.onProductWeightLoaded(productWeight);
                        }
                    } else {
                        productWeight = null;
                    }
                }
            }

            //if the product weight is not found, we search in Central
            if (productWeight == null) {
                if (configuration.getPosTypeConfiguration().useCloudProducts) {
                    // Must be cleared before the request so the asynchronous reply arriving in
                    // onProductWeightLoaded is forwarded as a weight-only result rather than a
                    // full product.
                    isLoadingFullProduct = false;
                    service.loadProductWeight(barCode, 0);
                }
                else {
                    // Not found locally and no cloud source: reported as an exception carrying the
                    // localized ProductNotFound message, never as a null weight.
                    sendException(MsgCloud.getMessage("ProductNotFound"));
                }
            }
        } catch (Exception ex) {
            // Any DAO failure is handed to the listener instead of propagating to the caller.
            if (listener != null) {
                listener.onException(ex);
            }
        }
    }

    /**
     * Connection-type failures (central connection, SQL communication, timeout) mark the cloud
     * service offline in the shared ConnectionStatus singleton and raise onCloudConnectionLost;
     * every other error type becomes an Exception built from the message.
     */
    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String s) {
        switch (errorType) {
            case centralConnection:
            case sqlCommunication:
            case timeOut:
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                if (listener != null) {
                    listener.onCloudConnectionLost();
                }
                break;
            default:
                if (listener != null) {
                    listener.onException(new Exception(errorMessage));
                }
                break;
        }
    }


    //Loads the full product information in a background thread
    public void loadProduct(String scannedBarCode, int priceList) {
        // All lookups run on a new thread, so every listener callback from this method arrives on
        // that thread rather than the caller's, and the call returns at once.
        new Thread(() -> {
            // A mutable copy is needed because the captured parameter must stay effectively final
            // while the RFID conversion reassigns the code.
            String barCode = scannedBarCode;
            try {
                if (barCode != null && barCode.length() == 24) {
                    RFID rfid = new RFID();
                    barCode = rfid.getEan(barCode);
                }

                SelfCheckoutProductInfo productInfo = null;
                ProductSize productSize = daoProduct.getProductSizeByBarCode(barCode);

                //if bar code is not owned, tries if the bar code belongs to a scale
                if (productSize == null && scaleBarcodeParser != null) {
                    productInfo = parseScaleBarcode(barCode, priceList);
                } else if (productSize != null) {
                    productInfo = new SelfCheckoutProductInfo();
                    productInfo.barCode = barCode;

                    //first we try to get the weight the product
                    ProductWeight weight = daoProduct.getProductWeight(barCode);

                    if (weight != null) {
                        productInfo.defaultWeight = weight.weight;
                        productInfo.setWeightTolerancePercentage(weight.weightTolerance);
                        productInfo.skipWeight = weight.skipWeight;
                        productInfo.skipWeighingProcess = weight.skipWeighingProcess;
                        productInfo.needAssistance = weight.needAssistance;
                        productInfo.packSoldProduct = weight.packSoldProduct;
                    }

                    //now we try to get the product information
                    Product product = daoProduct.getProduct(productSize.productId, MsgCloud.getLanguageId());

                    // A size whose product row is missing still yields a non-null productInfo
                    // holding only barcode and weight fields, so it is delivered below rather than
                    // sent to the cloud.
                    if (product != null) {
                        productInfo.productSizeId = productSize.productSizeId;
                        productInfo.productId = productSize.productId;
                        productInfo.productName = product.getName();
                        productInfo.taxes = getTaxes(productInfo.productId);
                        // This overload tries the given price list and then its alternative list,
                        // and swallows failures, leaving price fields unset.
                        loadPriceFields(priceList, productInfo);
                        productInfo.image = getImage(productSize.productSizeId);
                    }
                }

                if (productInfo == null) {
                    if (configuration.getPosTypeConfiguration().useCloudProducts) {
                        // The synchronous result is delivered in full-product mode directly,
                        // leaving the flag used by asynchronous service responses untouched.
                        // This is a blocking network call, which is only acceptable because this
                        // code runs on the background thread.
                        ProductWeight productWeight = service.loadProductWeightSync(barCode, priceList);
                        // With true, a service record becomes a SelfCheckoutProductInfo delivered
                        // by onProductLoaded, and a null response becomes onProductLoaded(null).
                        deliverProductWeight(productWeight, true);

                    } else if (listener != null)
                        listener.onProductLoaded(null);

                } else {
                    //if there is no image
                    if (productInfo.image == null) {

                        // The remote image path is fetched only when the local database is the
                        // product source and ConnectionStatus reports the cloud server online; a
                        // null or empty path leaves the image null and the product is still
                        // delivered.
                        if (!configuration.getPosTypeConfiguration().useCloudProducts && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                            String pathImage = this.productsService.getProductPathImageSync(productInfo.productId);
                            if (pathImage != null && !pathImage.isEmpty())
                                productInfo.image = ImageUtils.getImageFromUrl(pathImage, ResourceClient.defaultSocketFactory);
                        }
                    }

                    if (listener != null)
                        listener.onProductLoaded(productInfo);
                }

            } catch (Exception ex) {
                // Any failure from DAOs, the service or the image download ends here; without this
                // catch it would escape the thread's run method uncaught.
                if (listener != null) {
                    listener.onException(ex);
                }
            }
        }).start();
    }

    /**
     * Builds the product from a chosen size using the stored weight record for its barcode;
     * weightScale false means the weight only sets expectations and no scale units are set.
     */
    public void setProduct(ProductSize productSize, int priceListId) {
        try {
            ProductWeight productWeight = daoProduct.getProductWeight(productSize.productBarCode);
            setProduct(productSize, priceListId, productWeight, false);

        } catch (Exception ex) {
            if (listener != null) {
                listener.onException(ex);
            }
        }
    }

    /**
     * A stored weight record for the barcode takes precedence, in which case the passed weight is
     * not used and the stored weight becomes the units. Only without one is a record synthesized
     * from the given weight with all weighing flags off.
     */
    public void setProduct(ProductSize productSize, int priceListId, BigDecimal weight) {
        try {
            ProductWeight productWeight = null;

            String barcode = productSize.productBarCode;
            // A null or empty barcode skips the lookup and goes straight to the synthesized
            // record.
            if (barcode != null && !barcode.isEmpty()) {
                productWeight = daoProduct.getProductWeight(barcode);
            }

            if (productWeight == null) {
                productWeight = new ProductWeight();
                productWeight.weight = weight;
                // Passed through setWeightTolerancePercentage like every stored tolerance, so it
                // is read as 30 percent.
                productWeight.weightTolerance = BigDecimal.valueOf(30);
                productWeight.skipWeight = false;
                productWeight.needAssistance = false;
                productWeight.packSoldProduct = false;
                productWeight.skipWeighingProcess = false;
            }

            setProduct(productSize, priceListId, productWeight, true);

        } catch (Exception ex) {
            if (listener != null) {
                listener.onException(ex);
            }
        }
    }

    /**
     * Runs on the caller's thread, unlike loadProduct. A null productWeight leaves all weight
     * fields at their defaults; the listener gets either the product or an exception, never a null
     * product.
     */
    public void setProduct(ProductSize productSize, int priceListId, ProductWeight productWeight, boolean weightScale) {
        SelfCheckoutProductInfo productInfo = new SelfCheckoutProductInfo();

        try {
            productInfo.barCode = productSize.productBarCode;

            //the tolerance is a percentage
            if (productWeight != null) {
                productInfo.defaultWeight = productWeight.weight;
                productInfo.setWeightTolerancePercentage(productWeight.weightTolerance);
                productInfo.skipWeight = productWeight.skipWeight;
                productInfo.skipWeighingProcess = productWeight.skipWeighingProcess;
                productInfo.needAssistance = productWeight.needAssistance;
                productInfo.packSoldProduct = productWeight.packSoldProduct;

                // The sold quantity becomes the record weight and the line is flagged as sold by
                // weight; for example a weight of 0.450 gives 0.450 units.
                if (weightScale) {
                    productInfo.scaleBarCodeUnits = productWeight.weight;
                    productInfo.isScaleBarCodeByWeight = true;
                }
            }

            //we try to get the product information
            Product product = daoProduct.getProduct(productSize.productId, MsgCloud.getLanguageId());

            if (product != null) {
                productInfo.productSizeId = productSize.productSizeId;
                productInfo.productId = productSize.productId;
                productInfo.productName = product.getName();
                productInfo.taxes = getTaxes(productInfo.productId);
                loadPriceFields(priceListId, productInfo);
                productInfo.image = getImage(productSize.productSizeId);

                if (listener != null) {
                    listener.onProductLoaded(productInfo);
                }

            } else if (listener != null) {
                // A size whose product is missing is an error here, with a fixed untranslated
                // message, unlike the ProductNotFound message used in loadProductWeight.
                listener.onException(new Exception("Product unavailable"));
            }

        } catch (Exception ex) {
            if (listener != null) {
                listener.onException(ex);
            }
        }
    }

    //****** Load product remotely ******* //
    //response with full product from Cloud Service
    @Override
    public void onProductWeightLoaded(ProductWeight productW) {
        // Asynchronous service reply: the delivery mode depends on the flag's value when the reply
        // arrives.
        deliverProductWeight(productW, isLoadingFullProduct);
    }

    /**
     * Shared by the asynchronous callback and the synchronous loadProduct path. In weight-only
     * mode the record passes through untouched; in full mode it is mapped into a
     * SelfCheckoutProductInfo.
     */
    private void deliverProductWeight(ProductWeight productW, boolean fullProduct) {
        // A null response is reported through whichever callback matches the given mode.
        if (productW != null) {
            // only the weight was requested
            if (!fullProduct) {
                if (listener != null) {
                    listener.onProductWeightLoaded(productW);
                }
                return;
            }

            // The service record already carries id, name and image, so no local DAO lookup is
            // made and the barcode field is not filled.
            SelfCheckoutProductInfo productInfo = new SelfCheckoutProductInfo();
            productInfo.productId = productW.productId;
            productInfo.productSizeId = productW.productSizeId;
            productInfo.productName = productW.productName;
            productInfo.image = productW.image;

            // An absent tax list yields an empty DocumentLineTaxes, unlike getTaxes, which falls
            // back to the configured default sale taxes; each tax's position becomes its line
            // number.
            productInfo.taxes = new DocumentLineTaxes();
            if (productW.taxes != null) {
                for (ProductTax productTax : productW.taxes) {
                    DocumentLineTax tax = new DocumentLineTax();
                    tax.taxLineNumber = productTax.position;
                    tax.taxId = productTax.taxId;
                    tax.percentage = productTax.percentage;
                    productInfo.taxes.add(tax);
                }
            }

            //the tolerance is a percentage
            productInfo.defaultWeight = productW.weight;
            productInfo.setWeightTolerancePercentage(productW.weightTolerance);
            productInfo.skipWeight = productW.skipWeight;
            productInfo.skipWeighingProcess = productW.skipWeighingProcess;
            productInfo.needAssistance = productW.needAssistance;
            productInfo.packSoldProduct = productW.packSoldProduct;

            loadPriceFields(productW.price, productInfo);
            if (listener != null) {
                listener.onProductLoaded(productInfo);
            }

        } else if (listener != null) {
            if (!fullProduct) {
                listener.onProductWeightLoaded(null);
                return;
            }

            listener.onProductLoaded(null);
        }
    }

    /**
     * Required by the service listener interface; this class issues no save requests, so nothing
     * is done.
     */
    @Override
    public void onProductWeightSaved(ProductWeight productWeight) {
    }

    /**
     * Refreshes price and promotion flags of an existing document line in place. A missing price
     * leaves the line untouched, and any exception is swallowed, so the line may be left partly
     * updated.
     */
    public void updatePriceFields(int priceListId, DocumentLine productLine) {
        // One timestamp is taken so every range check in this call uses the same instant.
        Date date = new Date();

        try {
            Price price = daoPrices.getPrice(priceListId, productLine.productSizeId);
            if (price != null) {
                // A simple offer needs both first-window dates, offerId, got and buying all zero,
                // and now inside the window; the line then gets the offer price and keeps the
                // regular price in beforeOfferPrice.
                productLine.hasOffer = price.getOfferStartDate() != null && price.getOfferEndDate() != null && price.offerId == 0
                        && price.got == 0 && price.buying == 0
                        && DateUtils.isInRange(date, price.getOfferStartDate(), price.getOfferEndDate());

                if (productLine.hasOffer) {
                    productLine.setPrice(price.getOfferPrice());
                    productLine.beforeOfferPrice = price.getPrice();
                } else {
                    productLine.setPrice(price.getPrice());
                    productLine.beforeOfferPrice = null;

                    // Because && binds tighter than ||, this reads offerId != 0 or (buying != 0
                    // and got != 0). For example buying 3, got 2, offerId 0 in range flags the
                    // promotion, but no name is loaded since only offerId selects a stored offer.
                    productLine.hasMixAndMatchPromotion = DateUtils.isInRange(date, price.getOfferStartDate(), price.getOfferEndDate())
                            && (price.offerId != 0 || price.buying != 0 && price.got != 0);
                    if (productLine.hasMixAndMatchPromotion) {
                        //Load the promotion from database
                        if (price.offerId != 0) {
                            OfferData offerData = daoPrices.getOfferById(price.offerId);
                            if (offerData != null) {
                                productLine.mixAndMatchPromotionName = offerData.name;
                            }
                        }
                    } else {
                        // The second offer window is checked only when the first one does not
                        // qualify, with the same rule on the second set of fields.
                        productLine.hasMixAndMatchPromotion = DateUtils.isInRange(date, price.getOfferStartDate2(), price.getOfferEndDate2())
                                && (price.offerId2 != 0 || price.buying2 != 0 && price.got2 != 0);
                        if (productLine.hasMixAndMatchPromotion) {
                            if (price.offerId2 != 0) {
                                OfferData offerData = daoPrices.getOfferById(price.offerId2);

                                if (offerData != null) {
                                    productLine.mixAndMatchPromotionName = offerData.name;
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Looks up the size's price in the given list; when absent, only a positive alternative list
     * id is tried. A null result leaves the price fields untouched, and a DAO failure is swallowed
     * with the same effect.
     */
    private void loadPriceFields(int priceListId, SelfCheckoutProductInfo productInfo) {
        try {
            Price price = daoPrices.getPrice(priceListId, productInfo.productSizeId);

            if (price == null) {
                //try alternative price list
                int alternativePriceListId = daoPrices.getAlternativePriceList(priceListId);
                if (alternativePriceListId > 0) {
                    price = daoPrices.getPrice(alternativePriceListId, productInfo.productSizeId, false);
                }
            }

            loadPriceFields(price, productInfo);
        } catch (Exception ex) {
        }
    }

    /** A price given as it is (from a weight record): no offer applies to it. */
    private void loadPriceFields(BigDecimal price, SelfCheckoutProductInfo productInfo) {
        productInfo.price = price;
        productInfo.beforePrice = null;
        productInfo.hasPromotion = false;
    }

    /**
     * A null price changes nothing. A promotion exists when LineBuilder extracts a nonzero
     * percentage or amount discount from the price; a positive percentage is used in preference to
     * the amount.
     */
    private void loadPriceFields(Price price, SelfCheckoutProductInfo productInfo) {
        if (price != null) {
            productInfo.fullPrice = price;
            Date date = new Date();

            productInfo.percentageDiscount = LineBuilder.extractOfferDiscountPercentage(productInfo.fullPrice);
            productInfo.amountDiscount = LineBuilder.extractOfferDiscountByAmount(productInfo.fullPrice);
            productInfo.hasPromotion = productInfo.percentageDiscount.compareTo(BigDecimal.ZERO) != 0 || productInfo.amountDiscount.compareTo(BigDecimal.ZERO) != 0;

            if (productInfo.hasPromotion) {
                //it has a promotion
                if (productInfo.percentageDiscount.compareTo(BigDecimal.ZERO) > 0) {
                    //pick the offer price
                    productInfo.price = price.getPrice().multiply(BigDecimal.ONE.subtract(productInfo.percentageDiscount.divide(BigDecimal.valueOf(100), 6, RoundingMode.HALF_UP)));
                } else {
                    //pick the special offer price
                    productInfo.price = price.getPrice().subtract(productInfo.amountDiscount);
                }
                // The regular price is kept so the original and reduced prices can both be shown.
                productInfo.beforePrice = price.getPrice();
            } else {
                productInfo.price = price.getPrice();
                productInfo.beforePrice = null;

                // Mix-and-match uses the same first-window rule as updatePriceFields; an offer
                // name already on the price is used before any DAO lookup.
                productInfo.hasMixAndMatchPromotion = DateUtils.isInRange(date, price.getOfferStartDate(), price.getOfferEndDate())
                        && (price.offerId != 0 || price.buying != 0 && price.got != 0);
                if (productInfo.hasMixAndMatchPromotion) {
                    //Load the promotion
                    if (price.offerId != 0) {
                        //Offer name is already loaded
                        if (price.offerName != null && !price.offerName.isEmpty()) {
                            productInfo.mixAndMatchPromotionName = price.offerName;
                        } else {
                            //Load the promotion from database
                            OfferData offerData = daoPrices.getOfferById(price.offerId);
                            if (offerData != null) {
                                productInfo.mixAndMatchPromotionName = offerData.name;
                            }
                        }
                    }
                } else {
                    // Reached only when the first window does not qualify; the second window's
                    // fields and name are used with the same precedence.
                    productInfo.hasMixAndMatchPromotion = DateUtils.isInRange(date, price.getOfferStartDate2(), price.getOfferEndDate2())
                            && (price.offerId2 != 0 || price.buying2 != 0 && price.got2 != 0);
                    if (productInfo.hasMixAndMatchPromotion) {
                        if (price.offerId2 != 0) {
                            //Offer name is already loaded
                            if (price.offerName2 != null && !price.offerName2.isEmpty()) {
                                productInfo.mixAndMatchPromotionName = price.offerName2;
                            } else {
                                OfferData offerData = daoPrices.getOfferById(price.offerId2);

                                if (offerData != null) {
                                    productInfo.mixAndMatchPromotionName = offerData.name;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Single-list lookup with no alternative-list fallback; any DAO exception becomes null.
     */
    private Price getPrice(int priceListId, int productSizeId) {
        try {
            return daoPrices.getPrice(priceListId, productSizeId);

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the price after a simple dated offer, or null. Only the first window's dates are
     * checked, even when the second discount or price is the one used.
     */
    public BigDecimal getOfferPrice(int priceListId, int productSizeId) {
        try {
            Price price = daoPrices.getPrice(priceListId, productSizeId);

            if (price != null && price.offerId == 0 && price.got == 0 && price.buying == 0) {
                Date today = new Date();
                if (DateUtils.isInRange(today, price.getOfferStartDate(), price.getOfferEndDate())) {
                    BigDecimal offerDiscount = null;
                    BigDecimal offerPrice = null;

                    // A positive first discount wins, else a positive second discount. Example:
                    // price 4.00 with discount 25 gives 4.00 × 0.750000 = 3.00000000, ignoring any
                    // fixed offer price.
                    if (price.getOfferDiscount() != null && price.getOfferDiscount().compareTo(BigDecimal.ZERO) > 0) {
                        offerDiscount = price.getOfferDiscount();
                    } else {
                        if (price.getOfferDiscount2() != null && price.getOfferDiscount2().compareTo(BigDecimal.ZERO) > 0) {
                            offerDiscount = price.getOfferDiscount2();
                        }
                    }

                    if (price.getOfferPrice() != null && price.getOfferPrice().compareTo(BigDecimal.ZERO) > 0) {
                        offerPrice = price.getOfferPrice();
                    } else {
                        if (price.getOfferPrice2() != null && price.getOfferPrice2().compareTo(BigDecimal.ZERO) > 0) {
                            offerPrice = price.getOfferPrice2();
                        }
                    }

                    if (offerDiscount != null) {
                        return price.getPrice().multiply(BigDecimal.ONE.subtract(offerDiscount.divide(BigDecimal.valueOf(100), 6, RoundingMode.HALF_UP)));
                    }

                    // A fixed offer price is returned only when neither discount is positive.
                    if (offerPrice != null) {
                        return offerPrice;
                    }
                }
            }

        } catch (Exception ex) {
        }

        // Null covers no price, a mix-and-match price, a date outside the window, no positive
        // discount or price, and any exception.
        return null;
    }

    /**
     * Used for every locally built result; a missing image or DAO failure gives null, which
     * loadProduct may then try to fill remotely.
     */
    public byte[] getImage(int productSizeId) {
        try {
            return daoProduct.getProductImage(productSizeId);
        }
        catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Pass-through to the DAO that turns any exception into null.
     */
    public ProductSize getFormatProductSize(int productSizeId) {
        try {
            return daoProduct.getFormatProductSize(productSizeId);
        }
        catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Never returns null: a DAO failure or a null or empty result falls back to the configured
     * default sale taxes, and if those are null too the result is an empty DocumentLineTaxes.
     */
    private DocumentLineTaxes getTaxes(int productId) {
        DocumentLineTaxes documentLineTaxes = new DocumentLineTaxes();
        List<Tax> taxes;

        //get sale taxes
        try {
            taxes = daoTax.getProductTaxes(productId, 1);
        } catch (Exception ex) {
            taxes = configuration.getDefaultSaleTaxes();
        }

        if (taxes == null || taxes.isEmpty()) {
            taxes = configuration.getDefaultSaleTaxes();
        }

        if (taxes != null) {
            for (Tax tax : taxes) {
                documentLineTaxes.addTax(tax);
            }
        }

        return documentLineTaxes;
    }

    /**
     * Returns null unless the parser reports isOk, a product matches the article reference and it
     * has at least one size; the first product and its first size are taken. Any exception also
     * yields null, so loadProduct falls back to the cloud or to not found.
     */
    private SelfCheckoutProductInfo parseScaleBarcode(String barCode, int priceListId) {
        try {
            SelfCheckoutProductInfo productInfo = new SelfCheckoutProductInfo();
            ScaleBarcode scaleBarcode = this.scaleBarcodeParser.parseBarcode(barCode);

            if (scaleBarcode.isOk) {
                List<Product> products = this.daoProduct.getProductsByReference(scaleBarcode.articleRef, false, false);

                if (!products.isEmpty()) {
                    //search for the sizes
                    List<ProductSize> productSizes = this.daoProduct.getProductSizes(products.get(0).productId);

                    if (!productSizes.isEmpty()) {
                        productInfo.productId = products.get(0).productId;
                        productInfo.productName = products.get(0).getName();
                        productInfo.productSizeId = productSizes.get(0).productSizeId;

                        //price from the given price list only, without the alternative one
                        Price price = getPrice(priceListId, productInfo.productSizeId);
                        loadPriceFields(price, productInfo);

                        // Only the two data types below set units; any other type leaves weight
                        // and units at their defaults and the product is still returned.
                        switch (scaleBarcode.dataType) {
                            case 100:
                                //it means that the data is the total price, so, data value is the new price for 1 unit
                                productInfo.skipWeight = true;
                                BigDecimal totalPrice = scaleBarcode.getData();

                                if (productInfo.price != null && productInfo.price.compareTo(BigDecimal.ZERO) != 0) {
                                    if (productInfo.beforePrice != null && productInfo.beforePrice.compareTo(BigDecimal.ZERO) > 0) {
                                        // Units are total over unit price at 3 decimals,
                                        // HALF_EVEN, using the regular price when a promotion
                                        // exists. For example a total of 6.00 at a unit price of
                                        // 2.40 gives 2.500 units.
                                        productInfo.scaleBarCodeUnits = totalPrice.divide(productInfo.beforePrice, 3, RoundingMode.HALF_EVEN);
                                    }
                                    else {
                                        productInfo.scaleBarCodeUnits = totalPrice.divide(productInfo.price, 3, RoundingMode.HALF_EVEN);
                                    }
                                } else {
                                    // Without a usable unit price, the encoded total becomes the
                                    // price of one unit.
                                    productInfo.scaleBarCodeUnits = BigDecimal.ONE;
                                    productInfo.price = totalPrice;
                                }
                                productInfo.isScaleBarCodeByAmount = true;
                                break;

                            case 101:
                                //it means that the data is the amount of kg for this product, so we save the number of units too
                                productInfo.defaultWeight = scaleBarcode.getData();
                                productInfo.skipWeight = false;
                                productInfo.isScaleBarCodeByWeight = true;
                                // The encoded weight is both the expected weight and the sold
                                // quantity; for example 0.725 gives 0.725 units.
                                productInfo.scaleBarCodeUnits = productInfo.defaultWeight;
                                break;
                        }

                        //set the taxes
                        productInfo.taxes = getTaxes(productInfo.productId);
                        productInfo.image = getImage(productInfo.productSizeId);


                        boolean hasOffer = false;
                        // Applied only when loadPriceFields found no promotion; the units computed
                        // above are not recomputed from the new price.
                        BigDecimal offerPrice = getOfferPrice(priceListId, productInfo.productSizeId);
                        if (offerPrice != null)
                            hasOffer = true;

                        if (!productInfo.hasPromotion & hasOffer) {
                            // For example regular 3.00 with an offer price of 2.50 gives
                            // beforePrice 3.00 and price 2.50.
                            productInfo.beforePrice = productInfo.price;
                            productInfo.price = offerPrice;
                            productInfo.hasPromotion = true;
                        }

                        return productInfo;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Wraps a message in an Exception for the listener; with no listener set the message is
     * dropped.
     */
    private void sendException(String ex) {
        if (listener != null)
            listener.onException(new Exception(ex));
    }

    /**
     * onProductWeightLoaded answers loadProductWeight, and onProductLoaded answers loadProduct and
     * setProduct. Null arrives only from the loadProduct and cloud paths, meaning not found;
     * onCloudConnectionLost and onException report failures.
     */
    public interface ProductSearchListener {
        void onProductWeightLoaded(ProductWeight productWeight);
        void onProductLoaded(SelfCheckoutProductInfo productInfo);
        void onCloudConnectionLost();
        void onException(Exception ex);
    }
}
