package icg.tpv.entities.production;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.BaseEntity;

/**
 * Team of the workshop the productions are listed for.
 */
@Root(strict=false)
public class ProductionTeam extends BaseEntity {

    private static final long serialVersionUID = -4620385829302410744L;

    @Element(required=false)
    public int productionTeamId;
    @Element(required=false)
    public String name;
}
