package icg.tpv.entities.document;

import org.simpleframework.xml.Root;

/**
 * An order to deliver as the omnichannel list gives it; version grows with each change the portal
 * makes to it, so a list asks only for the orders changed after the last version it holds.
 */
@Root(strict=false)
public class OmnichannelOrderToDeliver extends OrderToDeliver {

	public OmnichannelOrderToDeliver() {
	}

}
