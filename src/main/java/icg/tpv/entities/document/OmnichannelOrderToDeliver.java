package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

@Root(strict=false)
public class OmnichannelOrderToDeliver extends XMLSerializable {

	public OmnichannelOrderToDeliver() {
	}

}
