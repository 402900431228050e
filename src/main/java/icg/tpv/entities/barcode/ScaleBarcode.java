package icg.tpv.entities.barcode;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A barcode printed by a scale, read back: the article reference, the data it carries (a price
 * or a weight, as dataType says) and whether it could be read.
 */
@Root(strict=false)
public class ScaleBarcode extends XMLSerializable {

	/**
	 * The symbologies a scale prints.
	 */
	public enum BarcodeType {
		ean13,
		ean128,
		upc
	}

	@Element(required=false)
	public String articleRef;

	@Element(required=false)
	public BarcodeType barcodeType;

	@Element(required=false)
	public int dataType;

	@Element(required=false)
	public boolean isOk;

	@Element(required=false)
	private BigDecimal data;

	public ScaleBarcode() {
	}

	public BigDecimal getData() {
		return data;
	}

	/**
	 * The digits before the check digit of a scale barcode the parser reads: twelve of an EAN-13
	 * code of the internal range (starting with 2), nineteen of an EAN-128 code or eleven of a UPC
	 * code (the parser checks their prefixes against the configured ones).
	 */
	public static boolean isScaleBarcode(List<Integer> digits) {
		if (digits == null)
			return false;
		if (digits.size() == 12)
			return digits.get(0) == 2;
		return digits.size() == 19 || digits.size() == 11;
	}

	/**
	 * True for a thirteen digit code starting with 2.
	 */
	public static boolean isScaleBarcode(String barcode) {
		return barcode != null && barcode.length() == 13 && barcode.startsWith("2") && barcode.matches("\\d+");
	}

	public void setData(BigDecimal data) {
		this.data = data;
	}
}
