package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;

/**
 * Data of an operation with card: the amount, the invoice it belongs to and the kind of
 * operation (a payment unless said otherwise), with the merchant's own data sent along.
 */
public class RedCLSOperativeWithCardData {

    private double amount;
    private final String invoice;
    private final int tipoPago;
    private String proprietaryData = null;
    private String propietaryExtraData = null;
    private String aplazamiento = null;
    private boolean isRecurrente = false;
    private boolean opcionAutorizacionParcial = false;

    public RedCLSOperativeWithCardData(double amount, String invoice) {
        this.amount = amount;
        this.invoice = invoice;
        this.tipoPago = RedCLSiTPVPCGeneration.TIPO_OPERACION_PAGO;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getInvoice() {
        return invoice;
    }

    /** Kind of operation, one of the {@code TIPO_OPERACION_*} values of {@link RedCLSiTPVPCGeneration}. */
    public int getTipoPago() {
        return tipoPago;
    }

    public String getProprietaryData() {
        return proprietaryData;
    }

    public String getPropietaryExtraData() {
        return propietaryExtraData;
    }

    /** Deferral chosen for the payment, null when it is paid at once. */
    public String getAplazamiento() {
        return aplazamiento;
    }

    public boolean getIsRecurrente() {
        return isRecurrente;
    }

    public boolean isOpcionAutorizacionParcial() {
        return opcionAutorizacionParcial;
    }
}
