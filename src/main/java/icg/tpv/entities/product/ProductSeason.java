/*
 * A product season with its id and name, usable as tree data through ITreeData and read and
 * written as XML.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductSeason extends XMLSerializable implements ITreeData {

	@Element(required=false)
	public String name;

	@Element(required=false)
	public int productSeasonId;

	public ProductSeason() {
	}

}
