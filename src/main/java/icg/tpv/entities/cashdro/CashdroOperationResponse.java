package icg.tpv.entities.cashdro;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Answer of a Cashdro about an operation: its id, type and state, the amounts (total asked, taken
 * in, paid out as a negative amount, rounding and change it could not give), who started it and
 * where, when it finished and the state of each module. Amounts the answer lacks are zero.
 */
public class CashdroOperationResponse implements Serializable {

    private static final long serialVersionUID = 4466318846006290357L;

    public boolean withError;
    public long operationId;
    public int type;
    public ECashdroOperationState state = ECashdroOperationState.NOT_FOUND;
    public String sellerName;
    public int posNumber;
    /** False while the device is not taking bills for a payment in progress. */
    public boolean areBillsAccepted = true;
    public Date datefinish;

    private BigDecimal total = BigDecimal.ZERO;
    private BigDecimal totalRounded = BigDecimal.ZERO;
    private BigDecimal totalIn = BigDecimal.ZERO;
    private BigDecimal totalOut = BigDecimal.ZERO;
    private BigDecimal rounding = BigDecimal.ZERO;
    private BigDecimal changeNotReturned = BigDecimal.ZERO;
    private final List<CashdroOperationDevice> devices = new ArrayList<>();

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = nonNull(total);
    }

    public BigDecimal getTotalRounded() {
        return totalRounded;
    }

    public void setTotalRounded(BigDecimal totalRounded) {
        this.totalRounded = nonNull(totalRounded);
    }

    public BigDecimal getTotalIn() {
        return totalIn;
    }

    public void setTotalIn(BigDecimal totalIn) {
        this.totalIn = nonNull(totalIn);
    }

    public BigDecimal getTotalOut() {
        return totalOut;
    }

    public void setTotalOut(BigDecimal totalOut) {
        this.totalOut = nonNull(totalOut);
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = nonNull(rounding);
    }

    public BigDecimal getChangeNotReturned() {
        return changeNotReturned;
    }

    public void setChangeNotReturned(BigDecimal changeNotReturned) {
        this.changeNotReturned = nonNull(changeNotReturned);
    }

    public List<CashdroOperationDevice> getDevices() {
        return devices;
    }

    /** True when some module is taking cash in. */
    public boolean areDevicesAcceptingCash() {
        for (CashdroOperationDevice device : devices)
            if (device.state == ECashdroDeviceState.ACCEPTING)
                return true;
        return false;
    }

    private static BigDecimal nonNull(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
