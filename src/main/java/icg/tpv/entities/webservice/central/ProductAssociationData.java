package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the ProductAssociation table as the synchronisation sends it.
 */
@Root(strict = false)
public class ProductAssociationData extends SyncRecord {
}
