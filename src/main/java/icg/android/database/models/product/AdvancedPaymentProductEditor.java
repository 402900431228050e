package icg.android.database.models.product;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoProduct;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The advance payment product (product type 5): the sale lines that take or give back an advance
 * payment on a sale order are lines of it, with the default sale taxes.
 */
public class AdvancedPaymentProductEditor {

    private final IConfiguration configuration;
    private final DaoProduct daoProduct;

    @Inject
    public AdvancedPaymentProductEditor(IConfiguration configuration, DaoProduct daoProduct) {
        this.configuration = configuration;
        this.daoProduct = daoProduct;
    }

    /**
     * True when the catalogue holds an advance payment product.
     */
    public boolean existsAdvancedPaymentProduct() throws ConnectionException {
        return daoProduct.getProductIdByProductType(Product.Type.ADVANCED_PAYMENT) > 0;
    }

    /**
     * Adds to the sale one unit of the advance payment product for the amount paid, referring to
     * the order (the line's advance payment id and order id).
     */
    public void addAdvancedPaymentLine(Document sale, Document order, BigDecimal amount) {
        try {
            DocumentLine line = newAdvancedPaymentLine();
            if (line == null)
                return;
            line.advancePaymentId = UUID.randomUUID();
            line.orderId = order.getHeader().getDocumentId();
            line.setPrice(amount);
            line.lineNumber = sale.getLines().getMaxLineNumber() + 1;
            line.setDocumentId(sale.getHeader().getDocumentId());
            sale.getLines().add(line);
            sale.setModified(true);
        } catch (ConnectionException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The advance payment lines of a closed sale or return that were left without product (the
     * ones the cloud's advance payments bring) become lines of the advance payment product.
     */
    public void addAdvancedPaymentLines(Document document) {
        try {
            for (DocumentLine line : document.getLines()) {
                if (line.isAdvancePayment() && line.productId <= 0) {
                    DocumentLine productLine = newAdvancedPaymentLine();
                    if (productLine == null)
                        return;
                    line.productId = productLine.productId;
                    line.productSizeId = productLine.productSizeId;
                    line.setProductName(productLine.getName());
                    if (line.getTaxes().isEmpty())
                        line.setTaxes(productLine.getTaxes());
                    line.setModified(true);
                    document.setModified(true);
                }
            }
        } catch (ConnectionException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One unit of the advance payment product, with the default sale taxes; null when the
     * catalogue has none.
     */
    private DocumentLine newAdvancedPaymentLine() throws ConnectionException {
        int productId = daoProduct.getProductIdByProductType(Product.Type.ADVANCED_PAYMENT);
        if (productId <= 0)
            return null;
        Product product = daoProduct.getProduct(productId);
        List<ProductSize> sizes = daoProduct.getProductSizes(productId);
        if (product == null || sizes.isEmpty())
            return null;

        DocumentLine line = new DocumentLine();
        line.isNewLine = true;
        line.productId = productId;
        line.productSizeId = sizes.get(0).productSizeId;
        line.setProductName(product.getName());
        line.setUnits(1);
        DocumentLineTaxes taxes = new DocumentLineTaxes();
        if (configuration.getDefaultSaleTaxes() != null)
            taxes.addTaxes(configuration.getDefaultSaleTaxes());
        line.setTaxes(taxes);
        return line;
    }
}
