/*
 * A confirmation message to show for a product, with its id and whether it is asked only once per
 * sale.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductConfirmationMessage extends XMLSerializable {

	@Element(required=false)
	public boolean askOncePerSale;

	@Element(required=false)
	public int productConfirmationId;

	@Element(required=false)
	private String message;

	public ProductConfirmationMessage() {
	}

	public String getMessage() {
		// Never returns null: a missing message element reads as "".
		return message == null ? "" : message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
