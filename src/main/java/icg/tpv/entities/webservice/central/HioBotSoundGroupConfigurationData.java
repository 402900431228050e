package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the Hbt__HioBotSoundGroup table as the synchronisation sends it.
 */
@Root(strict = false)
public class HioBotSoundGroupConfigurationData extends SyncRecord {
}
