/*
 * A brand node that implements ITreeData, with its parent brand id and name, mapped to XML.
 * getName returns the raw name, which may be null.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class Brand extends XMLSerializable implements ITreeData {

	@Element(required=false)
	public int brandId;

	@Element(required=false)
	public String name;

	@Element(required=false)
	public int parentBrandId;

	@Element(required=false)
	public String parentBrandName;

	public Brand() {
	}

	public String getName() {
		return name;
	}

}
