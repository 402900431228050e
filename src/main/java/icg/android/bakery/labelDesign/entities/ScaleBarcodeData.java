package icg.android.bakery.labelDesign.entities;

/**
 * A scale barcode template to choose from, e.g. "23RRRRRPPPPPC" (prefix, reference, price or
 * weight digits, check digit), with the decimals of its price or weight part.
 */
public class ScaleBarcodeData {
    public String template;
    public int decimalCount;

    public ScaleBarcodeData(String template, int decimalCount) {
        this.template = template;
        this.decimalCount = decimalCount;
    }
}
