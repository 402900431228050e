package icg.tpv.entities.cashdro;

import java.io.Serializable;

/**
 * Alert a Cashdro raises: its id, the module it comes from, the kind of alert and, for level
 * alerts, the face value of the piece concerned (in hundredths, as the device sends it).
 */
public class CashDroAlert implements Serializable {

    private static final long serialVersionUID = -3640658094290468290L;

    public String alertId;
    private String alertSource;
    private String alertType;
    private String pieceValue;

    public String getAlertSource() {
        return alertSource == null ? "" : alertSource;
    }

    public void setAlertSource(String alertSource) {
        this.alertSource = alertSource;
    }

    public String getAlertType() {
        return alertType == null ? "" : alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    public String getPieceValue() {
        return pieceValue == null ? "" : pieceValue;
    }

    public void setPieceValue(String pieceValue) {
        this.pieceValue = pieceValue;
    }
}
