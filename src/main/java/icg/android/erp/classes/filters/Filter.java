/*
 * Holds one report filter as a tree: the filter owns FilterBlocks, each block owns FilterGroups,
 * each group owns FilterRows, and each row owns FilterConditions. createFromJson builds the whole
 * tree from a JSONObject and hands each row to FilterRow.createFromJson. toJson walks the same
 * tree back down through each level's toJson to produce a JSON string. clone copies the block,
 * group, row and condition lists level by level. createLinkFilter and generateEmtpyFitlers produce
 * single-path filters whose ids are -1 at every level, and changeDateRange rewrites the two date
 * strings from millisecond timestamps.
 */
package icg.android.erp.classes.filters;

import icg.android.erp.utils.Utils;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Filter implements Cloneable {
  private int id;
  /**
   * Key/value pairs copied from the JSON dateRange object; it is null on filters built by
   * createLinkFilter without a previous filter.
   */
  private HashMap<String, String> dateRange;
  private String dateValue;
  /**
   * Second date of a range; setDateValue2 stores null instead when it matches dateValue, so null
   * means either a single day or no end date.
   */
  private String dateValue2;
  private int filterType;
  private String visibleScale;
  private String name;
  private HashMap<String, String> localizedNames;
  private List<FilterBlock> filterBlocks;

  public Filter() {
    dateRange = new HashMap<String, String>();
    localizedNames = new HashMap<String, String>();
    filterBlocks = new ArrayList<FilterBlock>();
  }

  public int getId() {
    return id;
  }

  public HashMap<String, String> getDateRange() {
    return dateRange;
  }

  public int getFilterType() {
    return filterType;
  }

  public String getVisibleScale() {
    return visibleScale;
  }

  public String getDateValue() {
    return dateValue;
  }

  public void setDateValue(String dateValue) {
    this.dateValue = dateValue;
  }

  public String getDateValue2() {
    return dateValue2;
  }

  public void setDateValue2(String dateValue2) {
    // This compares against the current dateValue, so setDateValue must be called first. Passing
    // null, or the same string dateValue already holds, clears the end date.
    if (dateValue2 == null || dateValue2.equals(dateValue))
      this.dateValue2 = null;
    else
      this.dateValue2 = dateValue2;
  }

  public String getName() {
    return name;
  }

  public HashMap<String, String> getLocalizedNames() {
    return localizedNames;
  }

  public List<FilterBlock> getFilterBlocks() {
    return filterBlocks;
  }

  public static Filter createFromJson(JSONObject jsonObject) throws JSONException {
    Filter filter = new Filter();

    // getInt, getJSONObject, getString and getJSONArray throw JSONException when the key is
    // missing. That makes id, dateRange, filterType, visibleScale, localizedNames and filterBlocks
    // required, while dateValue, dateValue2 and name are optional.
    filter.id = jsonObject.getInt("id");

    JSONObject jsonDateRange = jsonObject.getJSONObject("dateRange");
    JSONArray jsonNames = jsonDateRange.names();
    String key, value;
    // names() returns null for an empty JSON object, so an empty dateRange leaves the map empty
    // instead of failing.
    if (jsonNames != null) {
      for (int i = 0; i < jsonNames.length(); i++) {
        key = jsonNames.getString(i);
        value = jsonDateRange.getString(key);
        filter.dateRange.put(key, value);
      }
    }

    if (jsonObject.has("dateValue"))
      filter.dateValue = jsonObject.getString("dateValue");
    if (jsonObject.has("dateValue2"))
      filter.dateValue2 = jsonObject.getString("dateValue2");

    // Only the text before the first T is kept, so a date-time string keeps just its date part. A
    // value without a T is left as it is.
    if (filter.dateValue != null && filter.dateValue.contains("T"))
      filter.dateValue = filter.dateValue.substring(0, filter.dateValue.indexOf("T"));
    if (filter.dateValue2 != null && filter.dateValue2.contains("T"))
      filter.dateValue2 = filter.dateValue2.substring(0, filter.dateValue2.indexOf("T"));

    filter.filterType = jsonObject.getInt("filterType");
    filter.visibleScale = jsonObject.getString("visibleScale");

    if (jsonObject.has("name"))
      filter.name = jsonObject.getString("name");

    JSONObject jsonLocalizedNames = jsonObject.getJSONObject("localizedNames");
    jsonNames = jsonLocalizedNames.names();
    if (jsonNames != null) {
      for (int i = 0; i < jsonNames.length(); i++) {
        key = jsonNames.getString(i);
        value = jsonLocalizedNames.getString(key);
        filter.localizedNames.put(key, value);
      }
    }

    FilterBlock filterBlock;
    FilterGroup filterGroup;
    JSONArray jsonBlocks = jsonObject.getJSONArray("filterBlocks");
    if (jsonBlocks != null) {

      for (int j = 0; j < jsonBlocks.length(); j++) {
        JSONObject jsonBlock = jsonBlocks.getJSONObject(j);

        filterBlock = new FilterBlock();
        filterBlock.setId(jsonBlock.getInt("id"));
        // Each block gets the parent filter's id, while groups take filterBlockId from the JSON as
        // is. Block negation is not read and stays false.
        filterBlock.setFilterId(filter.id);
        filterBlock.setLogicOperator(jsonBlock.getInt("logicOperator"));

        JSONArray jsonGroups = jsonBlock.getJSONArray("filterGroups");
        if (jsonGroups != null) {
          for (int i = 0; i < jsonGroups.length(); i++) {
            JSONObject jsonGroup = jsonGroups.getJSONObject(i);
            filterGroup = new FilterGroup();
            filterGroup.setId(jsonGroup.getInt("id"));

            filterGroup.setFilterBlockId(jsonGroup.getInt("filterBlockId"));
            filterGroup.setLogicOperator(jsonGroup.getInt("logicOperator"));

            JSONArray jsonRows = jsonGroup.getJSONArray("filterRows");
            if (jsonRows != null) {
              for (int row = 0; row < jsonRows.length(); row++) {
                filterGroup.getFilterRows().add(FilterRow.createFromJson(jsonRows.getJSONObject(row)));
              }
            }

            filterBlock.getFilterGroups().add(filterGroup);
          }
        }

        filter.filterBlocks.add(filterBlock);
      }
    }

    return filter;
  }

  /**
   * Builds the JSON text by string concatenation in a fixed key order. Each key and string value
   * goes through Utils.str, and nested blocks are serialized by FilterBlock.toJson; visibleScale
   * is not written.
   */
  public String toJson() {

    StringBuilder localizedNamesBuilder = new StringBuilder();
    // localizedNames is null on filters from createLinkFilter, and in that case an empty object is
    // written.
    if (this.getLocalizedNames() != null) {

      for (String key : this.getLocalizedNames().keySet()) {
        if (localizedNamesBuilder.length() > 0)
          localizedNamesBuilder.append(",");

        localizedNamesBuilder.append(Utils.str(key));
        localizedNamesBuilder.append(":");
        localizedNamesBuilder.append(Utils.str(this.getLocalizedNames().get(key)));

      }
    }

    // @formatter:off
    String r =
      "{\"dateRange\":" +
        "{" + localizedNamesBuilder + "}," +
        "\"dateValue\":" + Utils.str(this.getDateValue()) + "," +
        "\"dateValue2\":" + Utils.str(this.getDateValue2()) + "," ;
    // @formatter:on

    StringBuilder filterBlockBuilder = new StringBuilder();
    for (FilterBlock fb : this.getFilterBlocks()) {
      // A comma goes before every entry but the first, so no trailing separator is left; an empty
      // block list yields [].
      if (filterBlockBuilder.length() > 0)
        filterBlockBuilder.append(",");

      filterBlockBuilder.append(fb.toJson());
    }

    // @formatter:off
    r +=
      "\"filterBlocks\":[" + filterBlockBuilder + "],"+
      "\"filterType\":" + this.getFilterType() + "," +
      "\"id\":" + this.getId() + "," +
      "\"name\":" + Utils.str(this.getName()) + "}";
    // @formatter:on

    return r;
  }

  /**
   * Scans the blocks in order and stops at the first one whose first group has at least one row.
   * It returns that row's condition list itself, so changes to the list change the filter. If
   * nothing matches, a new empty list is returned, and adding to that list has no effect on the
   * filter.
   */
  public List<FilterCondition> getFilterConditions() {

    FilterBlock b;
    FilterGroup g;

    for (FilterBlock filterBlock : this.getFilterBlocks()) {
      b = filterBlock;
      if (b.getFilterGroups().size() > 0) {
        g = b.getFilterGroups().get(0);
        if (g.getFilterRows().size() > 0) {
          return g.getFilterRows().get(0).getFilterConditions();
        }
      }
    }

    return new ArrayList<FilterCondition>();
  }

  /**
   * Unlike getFilterConditions, this looks only at the first block: if that block has no groups,
   * the result is empty even when later blocks have rows. The first group's own list is returned,
   * so edits to it apply to the filter.
   */
  public List<FilterRow> getFilterRows() {

    if (this.getFilterBlocks().size() > 0) {
      FilterBlock b = this.getFilterBlocks().get(0);

      if (b.getFilterGroups().size() > 0) {
        return b.getFilterGroups().get(0).getFilterRows();
      }
    }

    return new ArrayList<FilterRow>();
  }

  @Override
  public Filter clone() {
    try {
      // super.clone copies the ints and strings. The name and label maps and the block list are
      // then rebuilt below.
      Filter clon = (Filter) super.clone();
      List<FilterBlock> blocks = new ArrayList<FilterBlock>();

      clon.dateRange = new HashMap<String, String>();
      if (dateRange != null)
        for (String key : dateRange.keySet())
          clon.dateRange.put(key, dateRange.get(key));
      clon.dateRange = dateRange;

      clon.dateValue = dateValue;
      clon.dateValue2 = dateValue2;
      clon.filterType = filterType;
      clon.visibleScale = visibleScale;
      clon.name = name;

      clon.localizedNames = new HashMap<String, String>();
      if (localizedNames != null)
        for (String key : localizedNames.keySet())
          clon.localizedNames.put(key, localizedNames.get(key));

      // Each block clones its groups, which clone their rows, which clone their conditions.
      for (FilterBlock item : filterBlocks)
        blocks.add(item.clone());

      clon.filterBlocks = new ArrayList<FilterBlock>();
      clon.filterBlocks = blocks;

      return clon;
    } catch (CloneNotSupportedException e) {
      // Filter implements Cloneable, so super.clone does not throw and this branch is not reached.
      return null;
    }
  }

  /**
   * Builds a filter with id -1 and filterType 1, holding one block, one group, one row and one
   * condition that compares the given id against value with EQUAL. The date fields come from
   * lastFilter when one is given, and its dateRange map is assigned, not copied, so both filters
   * share it.
   */
  public static Filter createLinkFilter(
    int metricid,
    String metricName,
    String value,
    Filter lastFilter) {
    Filter filter = new Filter();

    filter.id = -1;

    if (lastFilter != null) {
      filter.dateRange = lastFilter.dateRange;
      filter.dateValue = lastFilter.dateValue;
      filter.dateValue2 = lastFilter.dateValue2;
    }
    else {
      filter.dateRange = null;
      filter.dateValue = null;
      filter.dateValue2 = null;
    }
    filter.filterType = 1;
    filter.visibleScale = null;
    filter.name = null;
    // toJson accepts this null and writes an empty object for it.
    filter.localizedNames = null;

    FilterBlock block = FilterBlock.createLinkFilter(metricid, metricName, value, "EQUAL", false);
    filter.filterBlocks.add(block);

    return filter;
  }

  /**
   * Returns a fixed JSON string for a filter with one block holding one group with no rows. Every
   * id is -1, and dateRange, both dates and name are null. The text is written by hand, not
   * through toJson, and no Filter object is created.
   */
  public static String generateEmtpyFitlers() {

    // @formatter:off
    String fb = "{\"id\":-1,"
        + "\"logicOperator\":1,"
        + "\"negation\":false,"
        + "\"filterGroups\":["
          + "{\"id\":-1,"
          + "\"logicOperator\":1,"
          + "\"negation\":false,"
          + "\"filterRows\":[],"
          + "\"filterBlockId\":-1"
          + "}],"
        + "\"filterId\":-1}";

    String r =
        "{\"id\":-1,"
          + "\"name\":null,"
          + "\"dateRange\":null,"
          + "\"dateValue\":null,"
          + "\"dateValue2\":null,"
          + "\"filterType\":1,"
          + "\"filterBlocks\":["+fb+"]}";
    // @formatter:on

    return r;
  }

  /**
   * Formats both timestamps as yyyy/M/d in the device's default time zone. An endDate of 0 or less
   * copies the start string into dateValue2, which setDateValue2 turns into null; the same happens
   * when both timestamps fall on the same day.
   */
  public void changeDateRange(
    long startDate,
    long endDate) {
    Calendar c = Calendar.getInstance();

    c.setTimeInMillis(startDate);
    Calendar cStart = c;

    // A fresh Calendar is required here: reusing c would make cStart and cEnd the same object, and
    // both dates would then show endDate.
    c = Calendar.getInstance();
    c.setTimeInMillis(endDate);
    Calendar cEnd = c;

    // dateValue must be set before dateValue2, because setDateValue2 compares against it.
    this.setDateValue(DateUtils.getDateAsString(cStart.getTime(), "yyyy/M/d"));

    if (endDate > 0L)
      this.setDateValue2(DateUtils.getDateAsString(cEnd.getTime(), "yyyy/M/d"));
    else
      this.setDateValue2(this.getDateValue());
  }
}
