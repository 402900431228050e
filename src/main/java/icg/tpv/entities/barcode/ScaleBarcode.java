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
	 * Scale barcodes are EAN-13 codes of the internal range, which starts with 2: the given
	 * digits are the twelve before the check digit.
	 */
	public static boolean isScaleBarcode(List<Integer> digits) {
		return digits != null && digits.size() == 12 && digits.get(0) == 2;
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
