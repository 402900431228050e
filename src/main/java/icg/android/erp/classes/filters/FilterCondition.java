/*
 * A single comparison in a filter: an attribute, metric or comparative, an operator string held in
 * logicOperator, and one or two values whose JSON form depends on the type string. createFromJson
 * reads nested Attribute, Metric and Comparative objects, while toJson writes only their ids, so
 * the input and output shapes differ. getValue and getValue2 normalize Boolean values, and toJson
 * relies on them when it writes values unquoted.
 */
package icg.android.erp.classes.filters;

import icg.android.erp.classes.attributes.Attribute;
import icg.android.erp.classes.comparatives.Comparative;
import icg.android.erp.classes.metrics.Metric;
import icg.android.erp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterCondition implements Cloneable {

  /**
   * createLinkFilter sets at most one of attribute or metric. createFromJson sets whichever of
   * these the JSON contains.
   */
  private Attribute attribute;
  private Metric metric;
  private Comparative comparative;
  private boolean basic;
  private int columnType;
  private int filterRowId;
  private int id;
  private int inColumnType;
  private String logicOperator;
  private boolean negation;
  private String sourceType;
  private int specTypeId;
  private String type;
  private String value;
  private String value2;
  /**
   * Neither read from nor written to JSON; defaults to true.
   */
  private boolean visible = true;

  public Attribute getAttribute() {
    return attribute;
  }

  public void setAttribute(Attribute attribute) {
    this.attribute = attribute;
  }

  /**
   * Returns 0 when no attribute is set, and toJson writes that 0 as attributeId.
   */
  public int getAttributeId() {
    if (this.getAttribute() == null)
      return 0;

    return this.getAttribute().getId();
  }

  public Metric getMetric() {
    return metric;
  }

  public int getMetricId() {
    if (this.getMetric() == null)
      return 0;

    return this.getMetric().getId();
  }

  public Comparative getComparative() {
    return comparative;
  }

  /**
   * Only toJson uses this; it yields 0 when no comparative is set.
   */
  private int getComparativeId() {
    if (this.getComparative() == null)
      return 0;

    return this.getComparative().getId();
  }

  public boolean getBasic() {
    return basic;
  }

  public int getColumnType() {
    return columnType;
  }

  public int getFilterRowId() {
    return filterRowId;
  }

  public int getId() {
    return id;
  }

  public int getInColumnType() {
    return inColumnType;
  }

  public String getLogicOperator() {
    return logicOperator;
  }

  public boolean getNegation() {
    return negation;
  }

  public String getSourceType() {
    return sourceType;
  }

  public int getSpecTypeId() {
    return specTypeId;
  }

  public String getType() {
    return type;
  }

  public String getValue() {
    // type must be non-null, since equals is called on it. For Boolean, the strings false, 0 and
    // the empty string become false and any other text, such as 1 or yes, becomes true, while null
    // stays null. Other types return the stored text unchanged.
    if (this.getType().equals("Boolean")) {
      if (this.value == null)
        return null;

      if (this.value.equals("false") || this.value.equals("0") || this.value.equals(""))
        return "false";
      else
        return "true";
    }
    else
      return value;
  }

  public String getValue2() {
    // Same Boolean normalization as getValue, applied to value2.
    if (this.getType().equals("Boolean")) {
      if (this.value2 == null)
        return null;

      if (this.value2.equals("false") || this.value2.equals("0") || this.value2.equals(""))
        return "false";
      else
        return "true";
    }
    else
      return value2;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public void setLogicOperator(String value) {
    logicOperator = value;
  }

  public void setVisible(boolean value) {
    this.visible = value;
  }

  public boolean isVisible() {
    return this.visible;
  }

  public static FilterCondition createFromJson(JSONObject jsonObject) throws JSONException {
    FilterCondition filterCondition = new FilterCondition();

    // attribute, metric and comparative are optional and parsed by their own classes. basic,
    // columnType, filterRowId, id, logicOperator, negation, sourceType and type are required and
    // throw JSONException when absent.
    if (jsonObject.has("attribute"))
      filterCondition.attribute = Attribute.createFromJson(jsonObject.getJSONObject("attribute"));
    if (jsonObject.has("metric"))
      filterCondition.metric = Metric.createFromJson(jsonObject.getJSONObject("metric"));
    if (jsonObject.has("comparative"))
      filterCondition.comparative = Comparative.createFromJson(jsonObject.getJSONObject("comparative"));

    filterCondition.basic = jsonObject.getBoolean("basic");
    filterCondition.columnType = jsonObject.getInt("columnType");
    filterCondition.filterRowId = jsonObject.getInt("filterRowId");
    filterCondition.id = jsonObject.getInt("id");

    // inColumnType and specTypeId stay 0 when absent.
    if (jsonObject.has("inColumnType"))
      filterCondition.inColumnType = jsonObject.getInt("inColumnType");
    filterCondition.logicOperator = jsonObject.getString("logicOperator");
    filterCondition.negation = jsonObject.getBoolean("negation");
    filterCondition.sourceType = jsonObject.getString("sourceType");
    if (jsonObject.has("specTypeId"))
      filterCondition.specTypeId = jsonObject.getInt("specTypeId");
    filterCondition.type = jsonObject.getString("type");
    // isNull is true both for a missing key and for JSON null, so either case leaves the value
    // null.
    if (!jsonObject.isNull("value"))
      filterCondition.value = jsonObject.getString("value");
    if (!jsonObject.isNull("value2"))
      filterCondition.value2 = jsonObject.getString("value2");

    return filterCondition;
  }

  /**
   * References are written as ids, with 0 for any missing attribute, metric or comparative.
   * sourceType and visible are left out, and basic is written under the isBasic key.
   */
  public String toJson() {

    // @formatter:off
    String r =
      "{\"attributeId\":" + this.getAttributeId() + "," +
      "\"columnType\":" + this.getColumnType() + "," +
      "\"comparativeId\":" + this.getComparativeId() + "," +
      "\"filterRowId\":" + this.getFilterRowId() + "," +
      "\"id\":" + this.getId() + "," +
      "\"inColumnType\":" + this.getInColumnType() + "," +
      "\"isBasic\":" + this.getBasic() + "," +
      "\"logicOperator\":" + Utils.str(this.getLogicOperator()) + "," +
      "\"metricId\":" + this.getMetricId() + "," +
      "\"negation\":" + this.getNegation() + "," +
      "\"type\":" + Utils.str(this.getType()) + ",";

      // numeric and boolean values are written unquoted
      if (this.getType().equals("BigDecimal") ||
          this.getType().equals("Float") ||
          this.getType().equals("Integer") ||
          this.getType().equals("Boolean"))
      {
        // The value text is inserted as is, so it must already be a valid JSON number or boolean.
        // Example: type Integer with value 42 gives "value":42. Type Boolean with stored 0 gives
        // false, and with an empty string getValue also returns false, so false is written rather
        // than null.
        if(this.getValue()==null || this.getValue().equals(""))
          r+="\"value\":null,";
        else
          r+="\"value\":" + this.getValue() + ",";

        if(this.getValue2()==null|| this.getValue2().equals(""))
          r+="\"value2\":null";
        else
          r+="\"value2\":" + this.getValue2();
      }
      else {
        // Any other type, such as a string type, sends both values through Utils.str.
        r+=
        "\"value\":" + Utils.str(this.getValue()) + "," +
        "\"value2\":" + Utils.str(this.getValue2()); }
      // @formatter:on

    r += "}";

    return r;
  }

  /**
   * isMetric chooses whether id is looked up with Metric.getFromId or with Attribute.getFromId.
   * When the lookup returns null, a bare object with only the id set is used, so the condition
   * still serializes that id.
   */
  public static FilterCondition createLinkFilter(
    int id,
    String source,
    String value,
    String operator,
    boolean basic,
    boolean isMetric) {
    FilterCondition cond = new FilterCondition();
    Attribute attr = null;
    Metric metric = null;

    if (isMetric) {
      metric = Metric.getFromId(id);
      if (metric == null) {
        metric = new Metric();
        metric.setId(id);
      }
    }
    else {
      attr = Attribute.getFromId(id);
      if (attr == null) {
        attr = new Attribute();
        attr.setId(id);
      }
    }

    // A null value is treated like an empty one so the equals checks below cannot throw.
    if (value == null)
      value = "";

    cond.attribute = attr;
    cond.metric = metric;
    cond.comparative = null;
    cond.basic = basic;
    cond.columnType = 0;
    cond.filterRowId = -1;
    cond.id = -1;
    cond.inColumnType = 0;

    // An empty value or the literal text null turns the condition into IS_NULL with a null value,
    // whatever operator was passed; for example, value null with operator EQUAL yields IS_NULL.
    if (value.equals("") || value.equals("null"))
      cond.logicOperator = "IS_NULL";
    else
      cond.logicOperator = operator;

    cond.negation = false;
    cond.sourceType = null;

    cond.specTypeId = 0;
    // The source argument becomes the type string, which getValue and toJson compare against
    // Boolean and the numeric type names.
    cond.type = source;

    if (value.equals("") || value.equals("null"))
      cond.value = null;
    else
      cond.value = value;

    cond.value2 = null;

    return cond;
  }

  @Override
  public FilterCondition clone() {
    try {
      // A shallow copy: the clone shares the same Attribute, Metric and Comparative objects, and
      // the remaining fields are primitives and strings.
      return (FilterCondition) super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }
}
