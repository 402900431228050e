package icg.tpv.entities.pickingTeam;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.BaseEntity;

/**
 * Team of employees that picks the goods of the orders to serve.
 */
@Root(strict=false)
public class PickingTeam extends BaseEntity {

    private static final long serialVersionUID = 2431008639077372733L;

    @Element(required=false)
    public int pickingTeamId;

    @Element(required=false)
    public String name;
}
