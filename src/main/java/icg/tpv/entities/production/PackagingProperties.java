/*
 * Holds a packaging weight and its weight barcode as public fields.
 */
package icg.tpv.entities.production;

public class PackagingProperties {
	public double weight;
	public String weightBarcode;
}
