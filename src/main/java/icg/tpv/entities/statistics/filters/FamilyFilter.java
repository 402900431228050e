package icg.tpv.entities.statistics.filters;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The family a report is restricted to; with familyContainsSubfamilies the products of its
 * subfamilies count too.
 */
@Root(strict = false)
public class FamilyFilter extends StatisticsFilter {
    @Element(required = false)
    public int familyId = -1;
    @Element(required = false)
    public boolean familyContainsSubfamilies;

    @Element(required = false)
    public String familyName;

    public FamilyFilter() {
        filterType = 4;
    }

    public FamilyFilter(int familyId, String familyName) {
        this();
        set(familyId, familyName);
    }

    /**
     * Sets the value; an id of -1 or below empties the filter.
     */
    public void set(int familyId, String familyName) {
        this.familyId = familyId;
        this.familyName = familyName;
        isEmpty = familyId < 0;
    }

    public String getFamilyName() {
        return familyName == null ? "" : familyName;
    }

    public void setFamilyName(String value) {
        this.familyName = value;
        refresh();
    }

    @Override
    protected void refresh() {
        isEmpty = familyId < 0;
    }

    @Override
    public String getValueAsString() {
        return getFamilyName();
    }
}
