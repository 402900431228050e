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

}
