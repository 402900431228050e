package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the Hsc_ScreenOrderConfiguration table as the synchronisation sends it.
 */
@Root(strict = false)
public class HioScreenOrderConfigurationData extends SyncRecord {
}
