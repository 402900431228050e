package icg.tpv.entities.productionTeam;

import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Filter sent with a paged load of ProductionTeam records; an empty filter loads them all.
 */
@Root(strict=false)
public class ProductionTeamFilter extends XMLSerializable {

    private static final long serialVersionUID = 2796222268097608988L;
}
