package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the Msr__MeasuringFamilyTranslation table as the synchronisation sends it.
 */
@Root(strict = false)
public class MeasuringFamilyTranslationData extends SyncRecord {
}
