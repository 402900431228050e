package icg.tpv.entities.confirmationType;

import org.simpleframework.xml.Root;

import icg.tpv.entities.webservice.central.SyncRecord;

/**
 * A confirmation type (the question a product asks on being sold) as the synchronisation sends it.
 */
@Root(strict = false)
public class ConfirmationType extends SyncRecord {
}
