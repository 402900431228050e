package icg.android.hioScale;

import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.tax.Tax;

/**
 * Builds the line being weighed on the scale (the edition line): the product with the price of
 * the sale's price list and its taxes, its units (the weight on the scale for products sold by
 * weight) and its price. A price can arrive before the product (a scale barcode with the price
 * paid), and is kept for it. Every change is reported with the field that changed.
 */
public class ScaleLineBuilder {

    /** How far the edition line is from being added to a sale. */
    public enum LineState {
        EMPTY,
        MISSING_PRICE,
        MISSING_WEIGHT,
        LINE_READY
    }

    /** Fields reported by onEditionLineChanged. */
    public static final int FIELD_PRODUCT = 2;
    public static final int FIELD_UNITS = 3;
    public static final int FIELD_PRICE = 4;

    public interface ScaleLineBuilderListener {
        void onEditionLineChanged(DocumentLine editionLine, int editionField);

        void onException(Exception exception);
    }

    private final IConfiguration configuration;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;
    private final DaoTax daoTax;
    private ScaleLineBuilderListener listener;

    private Document document;
    private DocumentLine editionLine;
    private BigDecimal pendingPrice;
    private BigDecimal currentWeight = BigDecimal.ZERO;

    @Inject
    public ScaleLineBuilder(IConfiguration configuration, DaoProduct daoProduct, DaoPrices daoPrices, DaoTax daoTax) {
        this.configuration = configuration;
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
        this.daoTax = daoTax;
    }

    public void setListener(ScaleLineBuilderListener listener) {
        this.listener = listener;
    }

    /** The sale the lines are built for; its price list prices them. */
    public void setDocument(Document document) {
        this.document = document;
        if (editionLine != null && document != null)
            editionLine.setDocumentId(document.getHeader().getDocumentId());
    }

    public DocumentLine getEditionLine() {
        return editionLine;
    }

    public boolean editionLineIsEmpty() {
        return editionLine == null;
    }

    public void clearEditionLine() {
        editionLine = null;
        pendingPrice = null;
    }

    public LineState getEditionLineState() {
        if (editionLine == null)
            return LineState.EMPTY;
        if (editionLine.getPrice() == null || editionLine.getPrice().signum() == 0)
            return LineState.MISSING_PRICE;
        if (editionLine.isProductByWeight && editionLine.getUnits() <= 0)
            return LineState.MISSING_WEIGHT;
        return LineState.LINE_READY;
    }

    private int getPriceListId() {
        if (document != null && document.getHeader().priceListId > 0)
            return document.getHeader().priceListId;
        return configuration.getDefaultPriceList() != null ? configuration.getDefaultPriceList().priceListId : 0;
    }

    /** The price of the size in the sale's price list; null when it has none. */
    public BigDecimal getPrice(int productSizeId) {
        try {
            Price price = daoPrices.getPrice(getPriceListId(), productSizeId, true);
            return price == null ? null : price.getPrice();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The product (its first size) becomes the edition line. For products sold by weight the
     * units given (a weight read from a barcode) are kept when they are not 1; otherwise the
     * weight on the scale is used.
     */
    public void setProduct(int productId, double units) {
        try {
            Product product = daoProduct.getProduct(productId, MsgCloud.getLanguageId());
            List<ProductSize> sizes = daoProduct.getProductSizes(productId);
            if (product == null || sizes == null || sizes.isEmpty()) {
                sendException(new Exception(MsgCloud.getMessage("ProductNotFound")));
                return;
            }
            ProductSize size = sizes.get(0);

            DocumentLine line = new DocumentLine();
            if (document != null)
                line.setDocumentId(document.getHeader().getDocumentId());
            line.productId = product.productId;
            line.productSizeId = size.productSizeId;
            line.setProductName(product.getName());
            line.isProductByWeight = product.isSoldByWeight;
            if (product.isSoldByWeight && units == 1)
                line.setUnits(currentWeight.doubleValue());
            else
                line.setUnits(units);

            BigDecimal price = pendingPrice != null ? pendingPrice : getPrice(size.productSizeId);
            line.setPrice(price == null ? BigDecimal.ZERO : price);
            line.setTaxes(getTaxes(product.productId));

            editionLine = line;
            pendingPrice = null;
            if (listener != null)
                listener.onEditionLineChanged(editionLine, FIELD_PRODUCT);
        } catch (Exception e) {
            sendException(e);
        }
    }

    public void setUnits(double units) {
        if (editionLine == null)
            return;
        editionLine.setUnits(units);
        if (listener != null)
            listener.onEditionLineChanged(editionLine, FIELD_UNITS);
    }

    /** The price of the edition line; without one, it waits for the next product. */
    public void setPrice(BigDecimal price) {
        if (editionLine == null) {
            pendingPrice = price;
            return;
        }
        editionLine.setPrice(price);
        if (listener != null)
            listener.onEditionLineChanged(editionLine, FIELD_PRICE);
    }

    /** The stable weight of the scale; it is the units of a line sold by weight. */
    public void setWeight(BigDecimal weight) {
        currentWeight = weight == null ? BigDecimal.ZERO : weight;
        if (editionLine != null && editionLine.isProductByWeight)
            setUnits(currentWeight.doubleValue());
    }

    private DocumentLineTaxes getTaxes(int productId) {
        DocumentLineTaxes lineTaxes = new DocumentLineTaxes();
        List<Tax> taxes;
        try {
            taxes = daoTax.getProductTaxes(productId, 1);
        } catch (Exception e) {
            taxes = null;
        }
        if (taxes == null || taxes.isEmpty())
            taxes = configuration.getDefaultSaleTaxes();
        if (taxes != null)
            for (Tax tax : taxes)
                lineTaxes.addTax(tax);
        return lineTaxes;
    }

    private void sendException(Exception exception) {
        if (listener != null)
            listener.onException(exception);
    }
}
