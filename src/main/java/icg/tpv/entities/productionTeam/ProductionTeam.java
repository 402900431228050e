package icg.tpv.entities.productionTeam;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.BaseEntity;

/**
 * Team of employees that makes products in the bakery workshop.
 */
@Root(strict=false)
public class ProductionTeam extends BaseEntity {

    private static final long serialVersionUID = 8766853229261423978L;

    @Element(required=false)
    public int productionTeamId;

    @Element(required=false)
    public String name;
}
