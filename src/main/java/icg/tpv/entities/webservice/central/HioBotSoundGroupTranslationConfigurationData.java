package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the Hbt__HioBotSoundGroupTranslation table as the synchronisation sends it.
 */
@Root(strict = false)
public class HioBotSoundGroupTranslationConfigurationData extends SyncRecord {
}
