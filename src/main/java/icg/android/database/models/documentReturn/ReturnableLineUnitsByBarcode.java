package icg.android.database.models.documentReturn;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The lines of the sale being returned that hold the product of a scanned bar code, with the
 * units each one can give back, by line number, in the order of the sale.
 */
public class ReturnableLineUnitsByBarcode extends LinkedHashMap<Integer, BigDecimal> {

    private static final long serialVersionUID = 1L;

    public List<Integer> getLineNumbers() {
        return new ArrayList<>(keySet());
    }

    /**
     * The units of every line together.
     */
    public BigDecimal getUnits() {
        BigDecimal units = BigDecimal.ZERO;
        for (BigDecimal lineUnits : values())
            units = units.add(lineUnits);
        return units;
    }

    /**
     * The units to take from each line to return the given units: the lines are used up in order,
     * each up to its own units.
     */
    public ReturnableLineUnitsByBarcode getUnitsToMove(BigDecimal units) {
        ReturnableLineUnitsByBarcode unitsToMove = new ReturnableLineUnitsByBarcode();
        BigDecimal remaining = units;
        for (Integer lineNumber : keySet()) {
            if (remaining.compareTo(BigDecimal.ZERO) <= 0)
                break;
            BigDecimal lineUnits = get(lineNumber);
            BigDecimal taken = lineUnits.min(remaining);
            if (taken.compareTo(BigDecimal.ZERO) > 0) {
                unitsToMove.put(lineNumber, taken);
                remaining = remaining.subtract(taken);
            }
        }
        return unitsToMove;
    }
}
