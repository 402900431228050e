package icg.tpv.entities.confirmationType;

import org.simpleframework.xml.Root;

import icg.tpv.entities.webservice.central.SyncRecord;

/**
 * The confirmation types a product asks, as the synchronisation sends them.
 */
@Root(strict = false)
public class ProductConfirmationType extends SyncRecord {
}
