/*
 * Carries one document state number, read from XML; the value is 0 when the element is absent.
 */
package icg.tpv.entities.purchase;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DocStateResponse extends XMLSerializable {

	@Element(required=false)
	public int state;

	public DocStateResponse() {
	}

}
