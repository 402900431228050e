package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * A row of the Dlv__ZoneCoordinate table as the synchronisation sends it.
 */
@Root(strict = false)
public class ZoneCoordinateData extends SyncRecord {
}
