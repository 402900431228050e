package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the Doc__DocType table as the synchronisation sends it.
 */
@Root(strict = false)
public class DocTypeData extends SyncRecord {
}
