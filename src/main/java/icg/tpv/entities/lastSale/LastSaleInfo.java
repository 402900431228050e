package icg.tpv.entities.lastSale;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict=false)
public class LastSaleInfo extends XMLSerializable {

	public LastSaleInfo() {
	}

}
