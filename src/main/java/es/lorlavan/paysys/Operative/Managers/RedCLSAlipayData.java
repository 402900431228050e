package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.util.Locale;

/**
 * Data of a payment with Alipay: the terminal, the amount, the QR code the customer showed
 * and the invoice it pays.
 */
public class RedCLSAlipayData extends RedCLSGenericOperativeData {

    private final double amount;
    private final String qrCode;
    private final String invoice;

    public RedCLSAlipayData(RedCLSTerminalData terminalData, double amount, String qrCode, String invoice) {
        super(terminalData, 3);
        this.amount = amount;
        this.qrCode = qrCode;
        this.invoice = invoice;
    }

    /**
     * Builds the payment petition. The signed fields go in this order: type, amount,
     * currency, invoice, QR code, merchant, terminal, EMV terminal id, timestamp, unique
     * signature and the merchant key.
     */
    @Override
    protected String generateXML(Context context) {
        RedCLSTerminalData terminal = getTerminalData();
        String importe = String.format(Locale.ROOT, "%.2f", amount);
        String moneda = terminal.getCurrency() != null ? String.valueOf(terminal.getCurrency()) : "978";
        String factura = invoice != null ? invoice : "";
        String idTerminal = terminal.getIdTerminalE() != null ? terminal.getIdTerminalE() : "";
        String timestamp = getTimestamp();
        String firmaUnica = String.valueOf(terminal.getFirmaUnica());
        String firma = RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[]{"PAGO", importe, moneda, factura, qrCode,
                terminal.getFuc(), terminal.getTerminal(), idTerminal, timestamp, firmaUnica, terminal.getMerchantKey()});

        StringBuilder xml = new StringBuilder("<Peticion><TipoPago>PAGO</TipoPago>");
        xml.append("<Importe>").append(importe).append("</Importe>");
        xml.append("<Moneda>").append(moneda).append("</Moneda>");
        xml.append("<Factura>").append(factura).append("</Factura>");
        xml.append("<codigoQR>").append(qrCode).append("</codigoQR>");
        xml.append("<Comercio>").append(terminal.getFuc()).append("</Comercio>");
        xml.append("<Terminal>").append(terminal.getTerminal()).append("</Terminal>");
        if (!idTerminal.isEmpty()) xml.append("<idTerminal>").append(idTerminal).append("</idTerminal>");
        xml.append("<TimeStamp>").append(timestamp).append("</TimeStamp>");
        xml.append("<FirmaUnica>").append(firmaUnica).append("</FirmaUnica>");
        xml.append("<Firma>").append(firma).append("</Firma></Peticion>");
        return xml.toString();
    }
}
