package icg.android.bakery.production.model;

/**
 * What the print label popup asks to print: copies of a label design for a product size, with the
 * batch of the production when it has one.
 */
public class LabelPrintJob {
    public int productId;
    public int productSizeId;
    public String batch;
    public int labelDesignId;
    public int copies = 1;
}
