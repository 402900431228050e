package icg.tpv.entities.cashCount;

import java.math.BigDecimal;

/**
 * One coin or note of a currency in the declaration by pieces: its value and how many pieces were
 * counted.
 */
public class CoinDeclaration {
    public BigDecimal value = BigDecimal.ZERO;
    public int numberOfPieces;

}
