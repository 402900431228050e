package icg.tpv.entities.cashdro;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One module (coin box or bill box) of a Cashdro operation: its state, the money it took in and
 * paid out, and the pieces involved.
 */
public class CashdroOperationDevice implements Serializable {

    private static final long serialVersionUID = -8017431296432786305L;

    public ECashdroDevice type = ECashdroDevice.UNKNOWN;
    public ECashdroDeviceState state = ECashdroDeviceState.UNKNOWN;
    private BigDecimal totalIn = BigDecimal.ZERO;
    private BigDecimal totalOut = BigDecimal.ZERO;
    private final List<CashdroCurrencyPiece> currencyPieces = new ArrayList<>();

    public BigDecimal getTotalIn() {
        return totalIn;
    }

    public void setTotalIn(BigDecimal totalIn) {
        this.totalIn = totalIn == null ? BigDecimal.ZERO : totalIn;
    }

    public BigDecimal getTotalOut() {
        return totalOut;
    }

    public void setTotalOut(BigDecimal totalOut) {
        this.totalOut = totalOut == null ? BigDecimal.ZERO : totalOut;
    }

    public List<CashdroCurrencyPiece> getCurrencyPieces() {
        return currencyPieces;
    }
}
