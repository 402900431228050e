package icg.tpv.entities.salesGoal;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Sales goals of a period with the working days it has, or the goals saved for a shop.
 */
@Root(strict=false)
public class SalesGoalList extends XMLSerializable {

    private static final long serialVersionUID = -3336585810302300802L;

    @ElementList(required=false, inline=true)
    public List<SalesGoal> list = new ArrayList<>();
    @Element(required=false)
    public int workingDays;
    @Element(required=false)
    public String shopId;

    /** Used by Simple when the list is read. */
    public SalesGoalList() {
    }

    public SalesGoalList(List<SalesGoal> goals, String shopId) {
        this.list = goals == null ? new ArrayList<>() : new ArrayList<>(goals);
        this.shopId = shopId;
    }
}
