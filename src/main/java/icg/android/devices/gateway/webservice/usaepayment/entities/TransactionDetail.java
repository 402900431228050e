/*
 * Holds a USAePay transaction's invoice, amount, subtotal and tip in private fields; subtotal and
 * tip have setters only, while the invoice and amount can also be read back.
 */
package icg.android.devices.gateway.webservice.usaepayment.entities;

/**
 * The amounts and invoice of a USAePay transaction. The amount includes the tip.
 */
public class TransactionDetail {

    private String invoice;
    private double amount;
    private double subtotal;
    private double tip;

    public String getInvoice() {
        // A missing invoice reads as an empty string, never null.
        return invoice == null ? "" : invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public void setTip(double tip) {
        this.tip = tip;
    }
}
