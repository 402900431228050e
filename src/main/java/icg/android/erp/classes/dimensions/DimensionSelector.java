/*
 * Describes how one attribute appears in a dimension's selector: whether it is shown, its position
 * and its sort direction. Instances come only from createFromJson, which requires every key, and
 * toJson writes the same six keys back.
 */
package icg.android.erp.classes.dimensions;

import org.json.JSONException;
import org.json.JSONObject;

public class DimensionSelector {
    private int attributeId;
    private int dimensionId;
    private int position;
    private boolean shown;
    /**
     * Dimension.getGenericSelectorJsonQuery treats a value above zero as an ordering column and
     * zero as unsorted.
     */
    private int sortDirection;
    private int specTypeId;

    public int getAttributeId() {
        return attributeId;
    }

    public int getDimensionId() {
        return dimensionId;
    }

    public int getPosition() {
        return position;
    }

    public boolean isShown() {
        return shown;
    }

    public int getSortDirection() {
        return sortDirection;
    }

    public int getSpecTypeId() {
        return this.specTypeId;
    }

    public DimensionSelector () {}

    public static DimensionSelector createFromJson(JSONObject o) throws JSONException {
        DimensionSelector ds = new DimensionSelector();
        ds.attributeId = o.getInt("attributeId");
        ds.dimensionId = o.getInt("dimensionId");
        ds.position = o.getInt("position");
        ds.shown = o.getBoolean("shown");
        // A missing key makes getInt or getBoolean throw JSONException, so a partial object yields
        // no selector.
        ds.sortDirection = o.getInt("sortDirection");
        ds.specTypeId = o.getInt("specTypeId");

        return ds;
    }

    public String toJson(){
        return "{\"attributeId\":" + this.getAttributeId()
                + ",\"dimensionId\":" + this.getDimensionId()
                + ",\"position\":" + this.getPosition()
                + ",\"shown\":" + this.isShown()
                + ",\"sortDirection\":" + this.getSortDirection()
                + ",\"specTypeId\":" + this.getSpecTypeId() + "}";
    }
}
