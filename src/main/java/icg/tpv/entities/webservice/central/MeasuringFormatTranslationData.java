package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the Msr__MeasuringFormatTranslation table as the synchronisation sends it.
 */
@Root(strict = false)
public class MeasuringFormatTranslationData extends SyncRecord {
}
