package icg.gateway.entities;

/**
 * The embedded payment gateways. The name is the model stored in the gateway device
 * configuration, so a device is matched to its gateway by comparing its model with getName().
 */
public enum Gateway {
    Servired("Servired"),
    Lorlavan("Lorlavan"),
    LorlavanAlipay("Lorlavan Alipay"),
    PAX("PAX"),
    NABVelocity("NAB Velocity"),
    NABVelocityEMV("NAB Velocity EMV"),
    USAEPayment("USAePay"),
    MerchantWarehouse("Merchant Warehouse"),
    BACCredomatic("BAC Credomatic"),
    BACCredomaticCR("BAC Credomatic CR");

    private final String name;

    Gateway(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
