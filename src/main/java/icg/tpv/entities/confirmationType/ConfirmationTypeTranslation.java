package icg.tpv.entities.confirmationType;

import org.simpleframework.xml.Root;

import icg.tpv.entities.webservice.central.SyncRecord;

/**
 * The translation of a confirmation type, as the synchronisation sends it.
 */
@Root(strict = false)
public class ConfirmationTypeTranslation extends SyncRecord {
}
