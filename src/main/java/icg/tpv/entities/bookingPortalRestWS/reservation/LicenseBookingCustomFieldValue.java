package icg.tpv.entities.bookingPortalRestWS.reservation;

import java.io.Serializable;

/**
 * Value a reservation holds for one custom booking field, the field being given by its type id.
 * Dates are written as "yyyy-MM-dd HH:mm:ss.S".
 */
public class LicenseBookingCustomFieldValue implements Serializable {

    private static final long serialVersionUID = -1745146113926424906L;

    public Integer typeId;
    public String value;

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
