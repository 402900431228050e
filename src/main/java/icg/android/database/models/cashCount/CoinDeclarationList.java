package icg.android.database.models.cashCount;

import icg.tpv.entities.cashCount.CoinDeclaration;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The coins and notes of a currency, with the pieces counted of each, for declaring a cash payment
 * mean by pieces. editingCoin is the row being typed.
 */
public class CoinDeclarationList extends ArrayList<CoinDeclaration> {
    private static final long serialVersionUID = 3826107452291904712L;

    public CoinDeclaration editingCoin;

    /**
     * The value of every piece counted.
     */
    public BigDecimal getTotalDeclared() {
        BigDecimal total = BigDecimal.ZERO;
        for (CoinDeclaration coin : this)
            total = total.add(coin.value.multiply(BigDecimal.valueOf(coin.numberOfPieces)));
        return total;
    }

    /**
     * No piece counted of any coin.
     */
    public void reset() {
        for (CoinDeclaration coin : this)
            coin.numberOfPieces = 0;
    }
}
