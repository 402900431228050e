package icg.tpv.entities.pickingTeam;

import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Filter sent with a paged load of PickingTeam records; an empty filter loads them all.
 */
@Root(strict=false)
public class PickingTeamFilter extends XMLSerializable {

    private static final long serialVersionUID = 1919903414242285023L;
}
