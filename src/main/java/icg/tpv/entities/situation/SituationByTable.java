package icg.tpv.entities.situation;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Restriction of a kitchen situation of a POS to a table of a room; a table id of 0 stands for
 * the whole room.
 */
@Root(strict=false)
public class SituationByTable {

    @Element(required=false)
    public int posId;
    @Element(required=false)
    public int situation;
    @Element(required=false)
    public int roomId;
    @Element(required=false)
    public int tableId;
}
