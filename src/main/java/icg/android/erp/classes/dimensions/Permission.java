/*
 * Carries a dimension's create, delete and modify flags, each with an optional user string.
 * createFromJson parses them, and toJson writes them back in the same key order.
 */
package icg.android.erp.classes.dimensions;

import icg.android.erp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Permission {
    private boolean create;
    private String createUser;
    private boolean delete;
    private String deleteUser;
    private boolean modify;
    private String modifyUser;

    public boolean isCreate() {
        return create;
    }

    public String getCreateUser() {
        return createUser;
    }

    public boolean isDelete() {
        return delete;
    }

    public String getDeleteUser() {
        return deleteUser;
    }

    public boolean isModify() {
        return modify;
    }

    public String getModifyUser() {
        return modifyUser;
    }

    public Permission () {}

    public static Permission createFromJson (JSONObject o) throws JSONException {
        Permission p = new Permission();
        p.create = o.getBoolean("create");
        // The three flags are required and throw JSONException when absent. Each user key is
        // optional and stays null when missing.
        if (o.has("createUser")) {
            p.createUser = o.getString("createUser");
        }

        p.delete = o.getBoolean("delete");
        if (o.has("deleteUser")) {
            p.deleteUser = o.getString("deleteUser");
        }

        p.modify = o.getBoolean("modify");
        if (o.has("modifyUser")) {
            p.modifyUser = o.getString("modifyUser");
        }

        return p;
    }

    /**
     * All six keys are always written, so a user field that was never parsed still appears and is
     * passed to Utils.str as null.
     */
    public String toJson () {
        return "{\"create\":" + this.isCreate() +
                ",\"createUser\":" + Utils.str(this.getCreateUser()) +
                ",\"delete\":" + this.isDelete() +
                ",\"deleteUser\":" + Utils.str(this.getDeleteUser()) +
                ",\"modify\":" + this.isModify() +
                ",\"modifyUser\":" + Utils.str(this.getModifyUser()) +
                "}";
    }
}
