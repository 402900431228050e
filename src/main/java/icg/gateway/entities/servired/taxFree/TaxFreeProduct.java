package icg.gateway.entities.servired.taxFree;

/**
 * Units and amount of the sale grouped under one tax free category, as they are sent to the
 * terminal to fill in the tax free form.
 */
public class TaxFreeProduct {
    public final TaxFreeProductCategory productCategory;
    public double units;
    public double totalAmount;

    public TaxFreeProduct(TaxFreeProductCategory productCategory) {
        this.productCategory = productCategory;
    }
}
