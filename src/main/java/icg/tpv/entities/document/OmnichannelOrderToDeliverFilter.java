/*
 * Reuses all fields and date coding of OrderToDeliverFilter unchanged.
 */
package icg.tpv.entities.document;

import org.simpleframework.xml.Root;

@Root(strict=false)
public class OmnichannelOrderToDeliverFilter extends OrderToDeliverFilter {

	public OmnichannelOrderToDeliverFilter() {
	}

}
