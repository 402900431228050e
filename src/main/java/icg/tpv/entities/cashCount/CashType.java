package icg.tpv.entities.cashCount;

/**
 * The types of cash movement of the CashIn and CashOut tables. 1 is the opening deposit, 2 a
 * cash-in, 5 a cash-in of pending payments, 9 a rounding to add and 19 cash put into the cash
 * modules; these go to CashIn. 3 is a cash-out, 10 a rounding to subtract and 12 a money
 * subtraction; these go to CashOut.
 */
public class CashType {
    public static boolean isCashInType(int cashType) {
        return cashType == 1 || cashType == 2 || cashType == 5 || cashType == 9 || cashType == 19;
    }
}
