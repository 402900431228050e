/*
 * Holds one action entry tied to a dashboard and a dimension. createFromJson builds it from a JSON
 * object, and toJson writes it back. The dashboard name, icon and filter flag are not read from
 * JSON; they are set only through their setters. The name that getName returns, and so the one
 * toJson emits, depends on whether a dashboard name has been set.
 */
package icg.android.erp.classes.dimensions;

import android.graphics.Bitmap;

import icg.android.erp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Action {
    private int id;
    private int idDashboard;

    private int idDimension;

    private int position;
    private String dashboardName;
    private String name;
    private Bitmap image;
    private boolean showFilter;

    public int getId() {
        return id;
    }

    public int getIdDashboard() {
        return idDashboard;
    }

    public int getIdDimension() {
        return idDimension;
    }

    public String getName() {
        // Id 1 always reports its own name. For any other id, a non-empty dashboard name wins: id
        // 5 with dashboard name Sales returns Sales.
        if(id == 1 || dashboardName.equals("")){
            return name;
        }
        return dashboardName;
    }
    public void setDashboardName(String dashboardName) {
        this.dashboardName = dashboardName;
    }

    public void setIdDashboard(int idDashboard) {
        this.idDashboard = idDashboard;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        // A null image leaves any earlier icon in place. Any other image is stored as a 40 by 40
        // copy, scaled without filtering.
        if (image != null) {
            this.image = Bitmap.createScaledBitmap(image, 40, 40, false);
        }
    }

    public void setShowFilter(boolean showFilter) {
        this.showFilter = showFilter;
    }

    public boolean isShowFilter() {
        return showFilter;
    }

    public Action () {
        // Starting with an empty dashboard name makes getName fall back to name until
        // setDashboardName is called.
        dashboardName = "";
        showFilter = false;
    }

    public static Action createFromJson (JSONObject o) throws JSONException {
        Action a = new Action();
        a.id          = o.getInt("id");
        a.idDashboard = o.getInt("idDashboard");
        a.idDimension = o.getInt("idDimension");
        a.name        = o.getString("name");
        a.position = o.getInt("position");

        return a;
    }

    public String toJson () {
        return "{\"id\":" + this.getId() +
               ",\"idDashboard\":" + this.getIdDashboard() +
               ",\"idDimension\":" + this.getIdDimension() +
               ",\"name\":" + Utils.str(this.getName()) +
               ",\"position\":" + this.getPosition() + "}";
    }
}
