package icg.tpv.entities.cashdro;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The alerts a Cashdro has pending, with the initials of the main currency the piece values of
 * level alerts are shown in.
 */
public class CashDroAlertWarnings implements Serializable {

    private static final long serialVersionUID = 7725071536386017419L;

    private final List<CashDroAlert> alerts = new ArrayList<>();
    private String currencyInitials = "";

    public void setCurrencyInitials(String currencyInitials) {
        this.currencyInitials = currencyInitials == null ? "" : currencyInitials;
    }

    public void addAlert(CashDroAlert alert) {
        if (alert != null)
            alerts.add(alert);
    }

    public List<CashDroAlert> getAlerts() {
        return alerts;
    }

    public String getCurrencyInitials() {
        return currencyInitials;
    }
}
