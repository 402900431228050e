package icg.tpv.entities.barcodeTemplate;

import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A template of a scale barcode (an internal EAN-13, an EAN-128 or a UPC) with its prefix, and
 * the symbology and decimals a label prints it with.
 */
@Root(strict=false)
public class BarcodeTemplate extends XMLSerializable {

	public enum TemplateType {
		UPC,
		EAN13,
		EAN128
	}

	@Element(required=false)
	private BarcodeType barCodeType;

	@Element(required=false)
	private int decimalCount;

	@Element(required=false)
	private TemplateType templateType;

	@Element(required=false)
	private String templateWithPrefix;

	public BarcodeTemplate() {
	}

	public BarcodeType getBarCodeType() {
		return barCodeType;
	}

	public int getDecimalCount() {
		return decimalCount;
	}

	public TemplateType getTemplateType() {
		return templateType;
	}

	public String getTemplateWithPrefix() {
		return templateWithPrefix;
	}

}
