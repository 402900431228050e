package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the Offer table as the synchronisation sends it; name is the name of the offer as the
 * sale lines show it.
 */
@Root(strict = false)
public class OfferData extends SyncRecord {
    public String name;
}
