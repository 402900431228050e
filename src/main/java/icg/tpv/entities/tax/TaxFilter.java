/*
 * Declares no fields, so it adds no criteria beyond what XMLSerializable writes.
 */
package icg.tpv.entities.tax;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict=false)
public class TaxFilter extends XMLSerializable {

	public TaxFilter() {
	}

}
