package icg.gateway;

import icg.gateway.entities.Currency;

import java.util.LinkedHashMap;

/**
 * The special payment methods a gateway offers in each currency. Within a currency the methods
 * keep the order they were added in: name -> the value the gateway takes (a terminal id).
 */
public class PaymentMethodsByCurrency extends LinkedHashMap<Currency, PaymentMethodsByCurrency.PaymentMethods> {

    private static final long serialVersionUID = 1L;

    public static class PaymentMethods extends LinkedHashMap<String, String> {

        private static final long serialVersionUID = 1L;
    }
}
