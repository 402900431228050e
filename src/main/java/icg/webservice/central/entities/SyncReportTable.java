package icg.webservice.central.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * What a synchronization report says of one table: how many of its records changed (inserted or
 * updated) and how many were deleted since the group's old anchor.
 */
@Root(name = "table", strict = false)
public class SyncReportTable {

    @Element(required = false)
    private int code;
    @Element(required = false)
    private int numRegsUpdate;
    @Element(required = false)
    private int numRegsDelete;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getNumRegsUpdate() {
        return numRegsUpdate;
    }

    public int getNumRegsDelete() {
        return numRegsDelete;
    }
}
