/*
 * Keeps an in-memory catalog of dimensions and turns a dimension into the JSON a report query
 * needs. loadDimensions posts a list request to the web service with the current session token. It
 * hands the returned array to createFromJson, which parses each element with its actions,
 * selectors and permissions and appends it to the shared static dimensions list. getFromId
 * searches that list and getRequiredAttributes reads the global attribute catalog, so both depend
 * on those lists having been filled first. getGenericSelectorJsonQuery combines selector
 * attributes, primary-key attributes, optional caller columns, datasources and filters into one
 * query object.
 */
package icg.android.erp.classes.dimensions;

import icg.android.erp.classes.attributes.Attribute;
import icg.android.erp.classes.attributes.AttributeSource;
import icg.android.erp.classes.datasources.Datasource;
import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.views.Column;
import icg.android.erp.session.SessionController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dimension {

    private final List<Action> actions = new ArrayList<>();

    private final List<Integer> attributesPK = new ArrayList<>();
    private final List<Integer> dimensionRelations = new ArrayList<>();
    private final List<DimensionSelector> dimensionSelector = new ArrayList<>();

    private boolean generic;
    private boolean hasOwnpack;
    private int id;
    private final HashMap<String, String> localizedNames = new HashMap<>();
    private String name;
    private String ownpackName;
    /**
     * Defaults to an empty Permission, so toJson can call getPermissions().toJson() on a dimension
     * that never went through createFromJson.
     */
    private Permission permissions = new Permission();
    private boolean tree = false;
    /**
     * Set from outside. When present it replaces the empty default filters in
     * getGenericSelectorJsonQuery.
     */
    private Filter specialFilter;

    public List<Action> getActions() {
        return actions;
    }

    public List<Integer> getAttributesPK() {
        return attributesPK;
    }

    /**
     * Converts each primary-key attribute id to its decimal text and keeps list order, so [3, 12]
     * becomes the strings 3 and 12.
     */
    public ArrayList<String> getAttributesPKAsString(){
        ArrayList<String> list = new ArrayList<>();
        for (int p : this.attributesPK) {
            list.add(String.valueOf(p));
        }
        return list;
    }

    private List<Integer> getDimensionRelations() {
        return dimensionRelations;
    }

    public List<DimensionSelector> getDimensionSelector() {
        return dimensionSelector;
    }

    private boolean isGeneric() {
        return generic;
    }

    private boolean isHasOwnpack() {
        return hasOwnpack;
    }

    public int getId() {
        return id;
    }

    public HashMap<String, String> getLocalizedNames() {
        return localizedNames;
    }

    public String getName() {
        return name;
    }

    private String getOwnpackName() {
        return ownpackName;
    }

    private Permission getPermissions() {
        return permissions;
    }

    public boolean isTree() {
        return tree;
    }

    public void setSpecialFilter(Filter specialFilter) {
        this.specialFilter = specialFilter;
    }

    public Filter getSpecialFilter() {
        return specialFilter;
    }

    public Dimension () {}

    /**
     * Shared by every caller. createFromJson only appends to it and nothing in this class clears
     * it, so a second load adds each dimension again.
     */
    public static List<Dimension> dimensions = new ArrayList<>();

    public static void loadDimensions () throws IOException, JSONException {
        String json = "{" +
                "\"entity\":\"Dimension\"," +
                "\"ids\":null," +
                "\"input\":null," +
                "\"output\":[\"IdDimension\", \"Name\", {\"AttributesPK\": [\"*\"]}]," +
                "\"specTypeId\":" + Utils.SPECTYPEID +
                "}";

        // The request body asks the list endpoint for every dimension of the configured spec type,
        // and the call is sent as a POST with the current session token.
        JSONArray array = WebServiceController.queryArray(Utils.URL + "/ErpCloud/report/list/Dimension", SessionController.CURRENT_TOKEN, json, "POST");

        createFromJson(array);
    }

    /**
     * Linear scan that returns the first dimension with a matching id. It returns null when none
     * matches or the list has not been loaded.
     */
    public static Dimension getFromId (int id) {
        for (Dimension b : dimensions) {
            if (b.getId() == id) {
                return b;
            }
        }

        return null;
    }

    /**
     * Each element must carry the actions, attributesPK, dimensionRelations, dimensionSelector,
     * generic, hasOwnpack, id, localizedNames, name, ownpackName and permissions keys, because the
     * getters used here throw JSONException when a key is missing. An exception stops the loop and
     * leaves the dimensions parsed so far in the list.
     */
    private static void createFromJson (JSONArray array) throws JSONException {
        JSONObject o;
        Dimension f;

        for (int i = 0; i < array.length(); i++) {
            o = array.getJSONObject(i);

            f = new Dimension();
            JSONArray jsonArray = o.getJSONArray("actions");
            if (jsonArray != null) {
                for (int x = 0; x < jsonArray.length(); x++) {
                    f.actions.add(Action.createFromJson(jsonArray.getJSONObject(x)));
                }
            }
            jsonArray = o.getJSONArray("attributesPK");
            if (jsonArray != null) {
                for (int x = 0; x < jsonArray.length(); x++) {
                    f.attributesPK.add(jsonArray.getInt(x));
                }
            }
            jsonArray = o.getJSONArray("dimensionRelations");
            if (jsonArray != null) {
                for (int x = 0; x < jsonArray.length(); x++) {
                    f.dimensionRelations.add(jsonArray.getInt(x));
                }
            }
            jsonArray = o.getJSONArray("dimensionSelector");
            if (jsonArray != null) {
                for (int x = 0; x < jsonArray.length(); x++) {
                    f.dimensionSelector.add(DimensionSelector.createFromJson(jsonArray.getJSONObject(x)));
                }
            }

            f.generic    = o.getBoolean("generic");
            f.hasOwnpack = o.getBoolean("hasOwnpack");
            f.id         = o.getInt("id");

            JSONObject localizedNamesJson = o.getJSONObject("localizedNames");
            // names() returns null for an object with no keys, and the null check turns that case
            // into an empty map.
            jsonArray = localizedNamesJson.names();
            if (jsonArray != null) {
                for (int x = 0; x < jsonArray.length(); x++) {
                    String key = jsonArray.getString(x);
                    String localizedName = localizedNamesJson.getString(key);
                    f.localizedNames.put(key, localizedName);

                }
            }

            f.name = o.getString("name");
            f.ownpackName = o.getString("ownpackName");
            f.permissions = Permission.createFromJson(o.getJSONObject("permissions"));

            // isTree is the only optional key here; without it tree stays false.
            if (o.has("isTree")) {
                f.tree = o.getBoolean("isTree");
            }

            // The dimension is appended only after every field has parsed, so a failure partway
            // through an element adds nothing for that element.
            dimensions.add(f);
        }
    }

    /**
     * Builds the JSON by string concatenation, joining each array with commas and writing keys in
     * a fixed order. The localizedNames entries follow HashMap iteration order, so they may come
     * out in any order.
     */
    public String toJson () {
        //actions
        StringBuilder str = new StringBuilder();

        for (Action action : this.getActions()) {
            if(str.length() > 0) {
                str.append(",");
            }

            str.append(action.toJson());
        }

        String json = "{\"actions\":[" + str + "],";

        //attributesPK
        str = new StringBuilder();

        for (int attribute : this.getAttributesPK()) {
            if (str.length() > 0) {
                str.append(",");
            }

            str.append(attribute);
        }

        json += "\"attributesPK\":[" + str + "],";

        //dimensionRelations
        str = new StringBuilder();

        for (int dimensionRelation : this.getDimensionRelations()) {
            if (str.length() > 0) {
                str.append(",");
            }

            str.append(dimensionRelation);
        }

        json += "\"dimensionRelations\":[" + str + "],";

        //dimensionSelector
        str = new StringBuilder();

        for (DimensionSelector dimensionSelector: this.getDimensionSelector()) {
            if (str.length() > 0) {
                str.append(",");
            }

            str.append(dimensionSelector.toJson());
        }

        json += "\"dimensionSelector\":[" + str + "],";
        json += "\"generic\":" + this.isGeneric() + ",";
        json += "\"hasOwnpack\":" + this.isHasOwnpack() + ",";
        json += "\"id\":" + this.getId() + ",";

        //localizedNames
        str = new StringBuilder();
        
        for (String key : this.getLocalizedNames().keySet()) {
            if (str.length() > 0) {
                str.append(",");
            }
            str.append(Utils.str(key)).append(":").append(Utils.str(this.getLocalizedNames().get(key)));
        }

        json += "\"localizedNames\":{" + str + "}," +
                "\"name\":" + Utils.str(this.getName()) + "," +
                "\"ownpackName\":" + Utils.str(this.getOwnpackName()) + "," +
                "\"permissions\":" + this.getPermissions().toJson() +
                "}";

        return json;
    }

    /**
     * Shorthand with no extra columns and skipCache false.
     */
    public static String getGenericSelectorJsonQuery(Dimension dimension) {
        return getGenericSelectorJsonQuery(dimension, null, false);
    }

    public static String getGenericSelectorJsonQuery(Dimension dimension, List<Column> columns) {
        return getGenericSelectorJsonQuery(dimension, columns, false);
    }

    /**
     * Column order is: resolved selector columns with description columns moved to the front, then
     * either the dimension's generated fallback columns or the hidden primary-key columns not
     * already selected, then the caller's columns. Selector and caller columns with a positive
     * sort direction also go into ordenableColumns. Each column passes 1 as the first argument and
     * the attribute's first type.
     */
    public static String getGenericSelectorJsonQuery(Dimension dimension, List<Column> columns, boolean skipCache){
        StringBuilder columnsJson = new StringBuilder();
        StringBuilder datasourcesJson = new StringBuilder();
        StringBuilder ordenableColumnsJson = new StringBuilder();

        List<Integer> processedAttributes = new ArrayList<>();

        for(DimensionSelector dimensionSelector : dimension.getDimensionSelector()){
            // A selector whose attribute id does not resolve is skipped entirely and is not
            // counted as processed.
            Attribute attribute = Attribute.getFromId(dimensionSelector.getAttributeId());

            if(attribute != null){
                String column = Column.getColumnJsonQuery(1, dimensionSelector.isShown(), dimensionSelector.getAttributeId(), attribute.getTypes().get(0), dimensionSelector.getSortDirection());
                // description columns go first
                if(attribute.getAttributeSources().get(0).isDescription() && columnsJson.length() > 0){
                    // Each description column is inserted at the very front, so several of them
                    // reverse their selector order: selectors A, B (description) and C
                    // (description) give C,B,A. A description column met while the builder is
                    // empty takes the else branch, which places it first anyway.
                    columnsJson.insert(0, column + ",");
                } else {
                    if(columnsJson.length() > 0){
                        columnsJson.append(",");
                    }

                    columnsJson.append(column);
                }

                // Only a selector sort direction above zero counts as ordering. The same column
                // text is reused in both lists.
                if(dimensionSelector.getSortDirection() > 0){
                    if(ordenableColumnsJson.length() > 0){
                        ordenableColumnsJson.append(",");
                    }

                    ordenableColumnsJson.append(column);
                }

                processedAttributes.add(dimensionSelector.getAttributeId());
            }
        }

        // If no selector attribute resolved, the fallback columns also become the ordering. The
        // ordering gets its own copy, so later appends to one builder do not show up in the other.
        if(columnsJson.length() == 0){
            columnsJson.append(Column.generateJsonFromDimension(dimension));
            ordenableColumnsJson.append(columnsJson);
        } else {
            // Primary-key attributes not covered by a selector are added with shown false and sort
            // direction 0, so they never enter ordenableColumns.
            for(int attributePK : dimension.getAttributesPK()){
                if(!processedAttributes.contains(attributePK)) {

                    Attribute attribute = Attribute.getFromId(attributePK);
                    if (attribute != null) {

                        String column = Column.getColumnJsonQuery(1, false, attributePK, attribute.getTypes().get(0), 0);
                        if (columnsJson.length() > 0) {
                            columnsJson.append(",");
                        }

                        columnsJson.append(column);
                    }
                }
            }
        }

        // Caller columns map their sort text to the numeric code used above: ASC becomes 1, DESC
        // becomes 2, and anything else becomes 0, which leaves the column out of the ordering.
        if(columns != null){
            for(Column column : columns){
                int sortDirection;
                if(column.getSortDirection().equals("ASC")){
                    sortDirection = 1;
                } else if(column.getSortDirection().equals("DESC")){
                    sortDirection = 2;
                } else {
                    sortDirection = 0;
                }

                String json = Column.getColumnJsonQuery(1, column.getShown(), column.getAttributeId(), column.getAttribute().getTypes().get(0), sortDirection);
                if(columnsJson.length() > 0){
                    columnsJson.append(",");
                }

                columnsJson.append(json);

                if(sortDirection > 0){
                    if(ordenableColumnsJson.length() > 0){
                        ordenableColumnsJson.append(",");
                    }

                    ordenableColumnsJson.append(json);
                }
            }
        }

        // Adds one datasource entry for each primary-key attribute that resolves, looked up by the
        // view of its first attribute source and its dimension. A lookup miss writes a literal
        // null, so the array keeps one slot per resolved attribute: PKs 10 and 11 where only 10
        // has a datasource give [{...},null].
        for(Integer attributes : dimension.getAttributesPK()){
            Attribute attribute = Attribute.getFromId(attributes);
            if(attribute != null) {
                Datasource datasource = Datasource.getFromMainViewId(attribute.getAttributeSources().get(0).getViewId(), attribute.getDimensionId());
                if(datasourcesJson.length() > 0){
                    datasourcesJson.append(",");
                }

                if(datasource != null) {
                    datasourcesJson.append(datasource.toJson());
                } else {
                    datasourcesJson.append("null");
                }
            }
        }

        // The filters array holds either the empty default from Filter or the dimension's special
        // filter, never both.
        String filters = Filter.generateEmtpyFitlers();
        Filter dimensionSpecialFilter = dimension.getSpecialFilter();
        if(dimensionSpecialFilter != null){
            filters = dimensionSpecialFilter.toJson();
        }

        // Every call gets a fresh elementId from Utils, while id is fixed at 1 and offset at 0.
        // skipCache is the only flag the caller controls.
        return "{" +
                    "\"block\": null," +
                    "\"columns\":[" + columnsJson + "]," +
                    "\"dashboard\": null," +
                    "\"database\": null," +
                    "\"datasources\":[" + datasourcesJson + "]," +
                    "\"elementId\": \"" + Utils.getNewElementId() + "\"," +
                    "\"filters\":[" + filters + "]," +
                    "\"id\": 1,"+
                    "\"limit\": null," +
                    "\"maxLimit\": null," +
                    "\"offset\": 0," +
                    "\"ordenableColumns\":[" + ordenableColumnsJson + "]," +
                    "\"refresh\": false," +
                    "\"rest\": false," +
                    "\"skipCache\": " + skipCache + "," +
                    "\"sourceDesign\":[]," +
                    "\"totals\": false" +
                "}";
    }

    /**
     * Collects each attribute of the given dimension whose first attribute source is marked
     * required, in the order of Attribute.attributes.
     */
    public static List<Attribute> getRequiredAttributes (int dimensionId){
        List<Attribute> attributes = new ArrayList<>();

        for(Attribute attribute : Attribute.attributes){
            if(attribute.getDimensionId() == dimensionId){
                AttributeSource attributeSource = attribute.getAttributeSources().get(0);

                if(attributeSource.isRequired()){
                    attributes.add(attribute);
                }
            }

        }

        return attributes;
    }
}
