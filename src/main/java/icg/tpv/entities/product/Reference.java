/*
 * The reference code a provider uses for a product, as an XML record with product, provider and
 * reference ids. The code itself is private, behind its getter and setter.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class Reference extends BaseEntity {

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int providerId;

	@Element(required=false)
	public int referenceId;

	@Element(required=false)
	private String reference;

	public Reference() {
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

}
