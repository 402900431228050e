package icg.android.database.models.document.documentEditor;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Shares the price of a menu among its components, in proportion to what each would cost on its
 * own in the price list, so that each component carries its part of the menu (for taxes and
 * reports). The parts add up to the menu's net amount: rounding goes to the last component. A
 * menu whose components cost nothing on their own shares its amount by units.
 */
public class ProRatedPricesCalculator {

    private final PricesCalculator pricesCalculator;
    private final IConfiguration configuration;

    public ProRatedPricesCalculator(PricesCalculator pricesCalculator, IConfiguration configuration) {
        this.pricesCalculator = pricesCalculator;
        this.configuration = configuration;
    }

    public void calculateProRatedPrices(Document document, DocumentLine menuLine, int priceListId) {
        if (menuLine == null || !menuLine.isMenu || menuLine.getModifiers().isEmpty()) return;
        int decimals = document.getDecimalCount();
        BigDecimal menuAmount = menuLine.getNetAmount() == null ? BigDecimal.ZERO : menuLine.getNetAmount();

        int count = menuLine.getModifiers().size();
        BigDecimal[] weights = new BigDecimal[count];
        BigDecimal totalWeight = BigDecimal.ZERO;
        for (int i = 0; i < count; i++) {
            DocumentLine component = menuLine.getModifiers().get(i);
            BigDecimal units = BigDecimal.valueOf(component.getUnits());
            weights[i] = pricesCalculator.getProductPrice(component.productSizeId, priceListId).multiply(units);
            totalWeight = totalWeight.add(weights[i]);
        }
        if (totalWeight.signum() == 0) {
            for (int i = 0; i < count; i++) {
                weights[i] = BigDecimal.valueOf(menuLine.getModifiers().get(i).getUnits());
                totalWeight = totalWeight.add(weights[i]);
            }
        }
        if (totalWeight.signum() == 0) return;

        BigDecimal shared = BigDecimal.ZERO;
        for (int i = 0; i < count; i++) {
            DocumentLine component = menuLine.getModifiers().get(i);
            BigDecimal amount = i == count - 1 ? menuAmount.subtract(shared)
                    : menuAmount.multiply(weights[i]).divide(totalWeight, decimals, RoundingMode.HALF_UP);
            shared = shared.add(amount);
            component.menuProRatedAmount = amount;
            double units = component.getUnits();
            component.menuProRatedPrice = units == 0 ? amount
                    : amount.divide(BigDecimal.valueOf(units), 6, RoundingMode.HALF_UP);
            component.setModified(true);
        }
    }
}
