package icg.tpv.entities.cashdro;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A coin or bill of a Cashdro module: its currency, face value and exchange rate, and the units
 * that went in and out of the recycler and the cassette, with the levels they started at.
 */
public class CashdroCurrencyPiece implements Serializable {

    private static final long serialVersionUID = 2925385815853906366L;

    private String currencyIsoCode;
    private BigDecimal value = BigDecimal.ZERO;
    private BigDecimal exchangeRate = BigDecimal.ONE;
    public int unitsInCassette;
    public int unitsInRecycler;
    public int unitsOutCassette;
    public int unitsOutRecycler;
    public int startLevelCassette;
    public int startLevelRecycler;

    public String getCurrencyIsoCode() {
        return currencyIsoCode == null ? "" : currencyIsoCode;
    }

    public void setCurrencyIsoCode(String currencyIsoCode) {
        this.currencyIsoCode = currencyIsoCode;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value == null ? BigDecimal.ZERO : value;
    }

    public BigDecimal getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(BigDecimal exchangeRate) {
        this.exchangeRate = exchangeRate == null ? BigDecimal.ONE : exchangeRate;
    }
}
