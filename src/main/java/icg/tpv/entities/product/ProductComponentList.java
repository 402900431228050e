package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductComponentList extends XMLSerializable {

	public ProductComponentList() {
	}

}
