package icg.tpv.entities.cashdro;

import java.io.Serializable;

/**
 * Currency a Cashdro is set up for; mainCurrency marks the device's default one.
 */
public class CashdroCurrency implements Serializable {

    private static final long serialVersionUID = -4466009913457722052L;

    public boolean mainCurrency;
    private String isoCode;
    private String name;

    public String getIsoCode() {
        return isoCode == null ? "" : isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
