/*
 * A level of the product tree with its id, type, name and the type of its child levels; name and
 * childLevelType have no setters, so only XML fills them.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductLevel extends XMLSerializable {

	@Element(required=false)
	public int levelId;

	@Element(required=false)
	public int type;

	@Element(required=false)
	private int childLevelType;

	@Element(required=false)
	private String name;

	public ProductLevel() {
	}

	public int getChildLevelType() {
		return childLevelType;
	}

	public String getName() {
		return name;
	}

}
