/*
 * One block of a filter tree, holding an ordered list of FilterGroups along with its own id, the
 * owning filter's id and an integer logic operator. toJson serializes the groups through
 * FilterGroup.toJson inside a fixed-key object, and clone copies the group list element by
 * element.
 */
package icg.android.erp.classes.filters;

import java.util.ArrayList;
import java.util.List;

public class FilterBlock implements Cloneable {

  private int id;
  private int logicOperator;
  private List<FilterGroup> filterGroups;
  /**
   * Defaults to false. Filter.createFromJson does not read it, so parsed blocks write negation
   * false unless setNegation is called.
   */
  private boolean negation = false;
  private int filterId;

  public FilterBlock() {
    filterGroups = new ArrayList<FilterGroup>();
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getLogicOperator() {
    return logicOperator;
  }

  public void setLogicOperator(int logicOperator) {
    this.logicOperator = logicOperator;
  }

  public List<FilterGroup> getFilterGroups() {
    return filterGroups;
  }

  public void setFilterGroups(List<FilterGroup> filterGroups) {
    this.filterGroups = filterGroups;
  }

  public boolean getNegation() {
    return negation;
  }

  public void setNegation(boolean negation) {
    this.negation = negation;
  }

  public int getFilterId() {
    return filterId;
  }

  public void setFilterId(int filterId) {
    this.filterId = filterId;
  }

  public String toJson() {

    StringBuilder groupBuilder = new StringBuilder();
    for(FilterGroup g : this.getFilterGroups())
    {
      // A comma goes before every group but the first; no groups yields an empty array.
      if(groupBuilder.length() > 0)
        groupBuilder.append(",");

      groupBuilder.append(g.toJson());
    }


    // @formatter:off
    String r =
      "{\"filterGroups\":[" + groupBuilder + "], " +
      "\"filterId\":" + this.getFilterId() + "," +
      "\"id\":" + this.getId() + "," +
      "\"logicOperator\":" + this.getLogicOperator() + "," +
      "\"negation\":" + this.getNegation() + "}";
    // @formatter:on

    return r;
  }

  @Override
  public FilterBlock clone() {
    try {
      FilterBlock clon = (FilterBlock) super.clone();
      // Groups are cloned one by one so the copy gets its own rows and conditions; id, filterId,
      // logicOperator and negation come from super.clone.
      List<FilterGroup> rows = new ArrayList<FilterGroup>();

      for (FilterGroup item : filterGroups)
        rows.add(item.clone());

      clon.filterGroups = new ArrayList<FilterGroup>();
      clon.filterGroups = rows;

      return clon;
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  /**
   * Builds a block with id and filterId -1 and logicOperator 1. Its single group is made by
   * FilterGroup.createLinkFilter, and operator and basic pass straight down to the condition.
   */
  public static FilterBlock createLinkFilter(
    int metricid,
    String metricName,
    String value,
    String operator,
    boolean basic) {
    FilterBlock block = new FilterBlock();

    block.id = -1;
    block.logicOperator = 1;
    block.filterGroups.add(FilterGroup.createLinkFilter(metricid, metricName, value, operator, basic));
    block.filterId = -1;

    return block;
  }
}
