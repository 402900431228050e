package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the Dim__DimensionValue table as the synchronisation sends it.
 */
@Root(strict = false)
public class DimensionValueData extends SyncRecord {
}
