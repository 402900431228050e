package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the Ser__Serie table as the synchronisation sends it.
 */
@Root(strict = false)
public class SerieData extends SyncRecord {
}
