/*
 * Holds one stored receipt line of a document: its number, a type, text, format codes, image bytes
 * and the device type.
 */
package icg.tpv.entities.document;


import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocumentReceiptLine extends DocumentEntity {

	@Element(required=false)
	public String formatCodes;

	/**
	 * Has no annotation, so Simple XML neither writes nor reads the image bytes.
	 */
	public byte[] imageValue;

	@Element(required=false)
	public int lineNumber;

	@Element(required=false)
	public String textValue;

	@Element(required=false)
	public int type;

	@Element(required=false)
	private int deviceTypeId;

	public DocumentReceiptLine() {
	}

	public int getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(int deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

}
