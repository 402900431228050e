/*
 * A group inside a FilterBlock, holding an ordered list of FilterRows along with its own id, the
 * parent block's id and an integer logic operator. toJson serializes the rows through
 * FilterRow.toJson, and clone copies the row list row by row.
 */
package icg.android.erp.classes.filters;

import java.util.ArrayList;
import java.util.List;

public class FilterGroup implements Cloneable {

  private int id;
  private int filterBlockId;
  private int logicOperator;
  /**
   * Filled by callers through getFilterRows, which returns this list itself.
   */
  private List<FilterRow> filterRows;

  public FilterGroup() {
    filterRows = new ArrayList<FilterRow>();
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getFilterBlockId() {
    return filterBlockId;
  }

  public void setFilterBlockId(int filterBlockId) {
    this.filterBlockId = filterBlockId;
  }

  public int getLogicOperator() {
    return logicOperator;
  }

  public void setLogicOperator(int logicOperator) {
    this.logicOperator = logicOperator;
  }

  public List<FilterRow> getFilterRows() {
    return filterRows;
  }

  public String toJson() {

    StringBuilder filterBuilder = new StringBuilder();
    for(FilterRow r : this.getFilterRows())
    {
      // Each row is followed by a comma and the last comma is cut off below, whereas the other
      // levels add the comma before each entry but the first.
      filterBuilder.append(r.toJson());
      filterBuilder.append(",");
    }
    // drop the trailing separator
    if(filterBuilder.length() > 0)
      filterBuilder = new StringBuilder(filterBuilder.substring(0, filterBuilder.length()-1));

    // @formatter:off
    String r =
    "{\"filterBlockId\":" + this.getFilterBlockId() + "," +
    "\"filterRows\":[" + filterBuilder + "]," +
    "\"id\":" + this.getId() + "," +
    "\"logicOperator\":" + this.getLogicOperator() + "," +
    "\"negation\":" + this.getNegation() + "}";
    // @formatter:on

    return r;
  }

  @Override
  public FilterGroup clone() {
    try {
      // Rows are cloned one by one so the copy has its own conditions.
      FilterGroup clon = (FilterGroup) super.clone();
      List<FilterRow> rows = new ArrayList<FilterRow>();

      for (FilterRow item : filterRows)
        rows.add(item.clone());

      clon.filterRows = rows;

      return clon;
    } catch (CloneNotSupportedException e) {
      // Falls back to a new empty group rather than null. The class implements Cloneable, so
      // super.clone does not throw here.
      return new FilterGroup();
    }
  }

  /**
   * The row is built with isMetric false, so FilterCondition.createLinkFilter resolves the id
   * passed in as an attribute id, and metricName becomes the condition's type.
   */
  public static FilterGroup createLinkFilter(
    int metricid,
    String metricName,
    String value,
    String operator,
    boolean basic) {
    FilterGroup g = new FilterGroup();

    g.id = -1;
    g.filterBlockId = -1;
    g.logicOperator = 1;
    g.filterRows.add(FilterRow.createLinkFilter(metricid, metricName, value, operator, basic, false));

    return g;
  }

  /**
   * No negation field is kept, so groups always serialize negation false.
   */
  public boolean getNegation() {
    return false;
  }
}
