package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ConsumableCategory extends XMLSerializable {

	@Element(required=false)
	private int id;

	@Element(required=false)
	private String name;

	public ConsumableCategory() {
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Categories are the same when their ids are: a category built from an id alone matches
	 * the loaded one.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof ConsumableCategory && ((ConsumableCategory) other).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

}
