package icg.gateway.entities.servired.taxFree;

/**
 * A product of a tax free form as the terminal answers it, printed on the tax free receipt: its
 * description, units, unit amount and the VAT literal, all as the terminal wrote them.
 */
public class ResponseProduct {
    public String description = "";
    public String units = "";
    public String unitAmount = "";
    public String taxlit = "";
}
