package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the CompanyTpvOption table as the synchronisation sends it.
 */
@Root(strict = false)
public class ExternalModuleActionData extends SyncRecord {
}
