/*
 * A row of a FilterGroup that holds the actual FilterConditions, with its own id, the parent
 * group's id, an integer logic operator and a negation flag. createFromJson parses each condition
 * through FilterCondition.createFromJson, and toJson writes them back through
 * FilterCondition.toJson. clone copies the condition list entry by entry.
 */
package icg.android.erp.classes.filters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterRow implements Cloneable {

  private int id;
  private int logicOperator;
  private List<FilterCondition> filterConditions;
  private int filterGroupId;
  private boolean negation = false;

  public FilterRow() {
    filterConditions = new ArrayList<FilterCondition>();
  }

  public List<FilterCondition> getFilterConditions() {
    return filterConditions;
  }

  public int getFilterGroupId() {
    return filterGroupId;
  }

  public int getId() {
    return id;
  }

  public int getLogicOperator() {
    return logicOperator;
  }

  public boolean getNegation() {
    return negation;
  }

  public static FilterRow createFromJson(JSONObject jsonObject) throws JSONException {
    FilterRow filterRow = new FilterRow();

    // filterConditions, filterGroupId and id are required. logicOperator stays 0 when absent, and
    // negation is not read, so it stays false.
    JSONArray jsonConditions = jsonObject.getJSONArray("filterConditions");
    if (jsonConditions != null) {
      for (int i = 0; i < jsonConditions.length(); i++) {
        JSONObject jsonCondition = jsonConditions.getJSONObject(i);
        filterRow.filterConditions.add(FilterCondition.createFromJson(jsonCondition));
      }
    }

    filterRow.filterGroupId = jsonObject.getInt("filterGroupId");
    filterRow.id = jsonObject.getInt("id");
    if (jsonObject.has("logicOperator"))
      filterRow.logicOperator = jsonObject.getInt("logicOperator");

    return filterRow;
  }

  public String toJson() {

    StringBuilder conditionBuilder = new StringBuilder();

    // A comma goes before every condition but the first, so no trailing separator is left.
    for (FilterCondition c : this.getFilterConditions()) {
      if (conditionBuilder.length() > 0)
        conditionBuilder.append(",");

      conditionBuilder.append(c.toJson());
    }
    // @formatter:off
    String r =
      "{\"filterConditions\":[" + conditionBuilder + "], " +
      "\"filterGroupId\":" + this.getFilterGroupId() + "," +
      "\"id\":" + this.getId() + "," +
      "\"logicOperator\":" + this.getLogicOperator() + "," +
      "\"negation\":" + this.getNegation() + "}";
    // @formatter:on

    return r;
  }

  @Override
  public FilterRow clone() {
    try {
      FilterRow clon = (FilterRow) super.clone();
      List<FilterCondition> conditions = new ArrayList<FilterCondition>();

      // Each condition is cloned, but FilterCondition.clone is shallow, so attribute, metric and
      // comparative objects are still shared with the source row.
      for (FilterCondition item : filterConditions)
        conditions.add(item.clone());

      clon.filterConditions = new ArrayList<FilterCondition>();
      clon.filterConditions = conditions;

      return clon;
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }

  /**
   * Builds a row with ids -1 holding one condition. Its logicOperator is 2, while the group and
   * block built around it by createLinkFilter use 1.
   */
  public static FilterRow createLinkFilter(
    int id,
    String source,
    String value,
    String operator,
    boolean basic,
    boolean isMetric) {
    FilterRow r = new FilterRow();

    r.filterConditions.add(FilterCondition.createLinkFilter(id, source, value, operator, basic, isMetric));
    r.filterGroupId = -1;
    r.id = -1;
    r.logicOperator = 2;

    return r;
  }
}
