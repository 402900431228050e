package icg.tpv.entities.cloud;

/**
 * Whether the Spanish invoice register (Verifactu) applies to this terminal: configured for the
 * shop, its module installed and the issue of invoices allowed.
 */
public class VerifactuConfiguration {
    public boolean isVerifactuConfigured;
    public boolean isVerifactuInstalled;
    public boolean isBillingAllowed;
}
