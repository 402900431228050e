package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

/**
 * Data of a refund: the terminal, the operation refunded (or only the amount and invoice of
 * a refund without the original operation) and, for the latter, the card frame the PIN pad
 * read.
 */
public class RedCLSRefundData extends RedCLSGenericOperativeData {

    private final RedCLSTransactionData transactionData;
    private final String tramaDevolucion;

    public RedCLSRefundData(RedCLSTerminalData terminalData, RedCLSTransactionData transactionData) {
        this(terminalData, transactionData, null);
    }

    RedCLSRefundData(RedCLSTerminalData terminalData, RedCLSTransactionData transactionData, String tramaDevolucion) {
        super(terminalData, 2);
        this.transactionData = transactionData;
        this.tramaDevolucion = tramaDevolucion;
    }

    /**
     * Builds the refund petition. The signed fields go in this order: type, amount, currency,
     * order, RTS identifier, invoice, card frame, merchant, terminal, EMV terminal id,
     * timestamp, unique signature and the merchant key; empty when absent.
     */
    @Override
    protected String generateXML(Context context) {
        RedCLSTerminalData terminal = getTerminalData();
        String importe = valueOrEmpty(transactionData.getAmount());
        String moneda = transactionData.getCurrency() > 0 ? String.valueOf(transactionData.getCurrency())
                : String.valueOf(terminal.getCurrency() != null ? terminal.getCurrency() : 978);
        String pedido = valueOrEmpty(transactionData.getOrder());
        String idRts = valueOrEmpty(transactionData.getIdentifierRTS());
        String factura = valueOrEmpty(transactionData.getInvoice());
        String trama = valueOrEmpty(tramaDevolucion);
        String idTerminal = valueOrEmpty(terminal.getIdTerminalE());
        String timestamp = getTimestamp();
        String firmaUnica = String.valueOf(terminal.getFirmaUnica());
        String firma = RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[]{"DEVOLUCION", importe, moneda, pedido,
                idRts, factura, trama, terminal.getFuc(), terminal.getTerminal(), idTerminal, timestamp, firmaUnica,
                terminal.getMerchantKey()});

        StringBuilder xml = new StringBuilder("<Peticion><TipoPago>DEVOLUCION</TipoPago>");
        xml.append("<Importe>").append(importe).append("</Importe>");
        xml.append("<Moneda>").append(moneda).append("</Moneda>");
        if (!pedido.isEmpty()) xml.append("<Pedido>").append(pedido).append("</Pedido>");
        if (!idRts.isEmpty()) xml.append("<IdentificadorRTS>").append(idRts).append("</IdentificadorRTS>");
        if (!factura.isEmpty()) xml.append("<Factura>").append(factura).append("</Factura>");
        if (!trama.isEmpty()) xml.append("<DatosPinpad>").append(trama).append("</DatosPinpad>");
        xml.append("<Comercio>").append(terminal.getFuc()).append("</Comercio>");
        xml.append("<Terminal>").append(terminal.getTerminal()).append("</Terminal>");
        if (!idTerminal.isEmpty()) xml.append("<idTerminal>").append(idTerminal).append("</idTerminal>");
        xml.append("<TimeStamp>").append(timestamp).append("</TimeStamp>");
        xml.append("<FirmaUnica>").append(firmaUnica).append("</FirmaUnica>");
        xml.append("<Firma>").append(firma).append("</Firma></Peticion>");
        return xml.toString();
    }

    private static String valueOrEmpty(String value) {
        return value != null ? value : "";
    }
}
