package icg.tpv.entities.documentDesign;

import icg.cloud.messages.MsgCloud;

/**
 * How a receipt prints the products whose price is zero, kept as the description of receipt
 * design property 110: every product as it is (10), leaving those products out (11), or
 * printing them without their price (12). Designs older than property 110 say it with property
 * 25 (print the products with price zero) alone.
 */
public enum PrintZeroPriceProductsOption {
    PRINT_ALL(10, "PrintAll"),
    DONT_PRINT(11, "DontPrintProductsPriceZero"),
    PRINT_WITHOUT_PRICE(12, "PrintProductsPriceZeroWithoutPrice");

    public final int id;
    private final String messageKey;

    PrintZeroPriceProductsOption(int id, String messageKey) {
        this.id = id;
        this.messageKey = messageKey;
    }

    public String getName() {
        return MsgCloud.getMessage(messageKey);
    }

    /**
     * The option with the given id, or PRINT_ALL for an unknown one.
     */
    public static PrintZeroPriceProductsOption getById(int id) {
        for (PrintZeroPriceProductsOption option : values()) {
            if (option.id == id)
                return option;
        }
        return PRINT_ALL;
    }

    /**
     * The name shown for the option with the given id.
     */
    public static String getName(int id) {
        return getById(id).getName();
    }
}
