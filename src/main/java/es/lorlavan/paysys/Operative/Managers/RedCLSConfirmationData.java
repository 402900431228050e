package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.util.Locale;

/**
 * Data of the confirmation of a preauthorization: the terminal, the preauthorized
 * operation (order and RTS identifier) and the amount confirmed.
 */
public class RedCLSConfirmationData extends RedCLSGenericOperativeData {

    private final RedCLSTransactionData preauthorization;
    private final double amount;

    public RedCLSConfirmationData(RedCLSTerminalData terminalData, RedCLSTransactionData preauthorization, double amount) {
        super(terminalData, 2);
        this.preauthorization = preauthorization;
        this.amount = amount;
    }

    /**
     * Builds the confirmation petition. The signed fields go in this order: type, amount,
     * currency, order, RTS identifier, merchant, terminal, EMV terminal id, timestamp, unique
     * signature and the merchant key. The application's version goes along unsigned.
     */
    @Override
    protected String generateXML(Context context) {
        RedCLSTerminalData terminal = getTerminalData();
        String importe = String.format(Locale.ROOT, "%.2f", amount);
        String moneda = preauthorization.getCurrency() > 0 ? String.valueOf(preauthorization.getCurrency())
                : String.valueOf(terminal.getCurrency() != null ? terminal.getCurrency() : 978);
        String pedido = preauthorization.getOrder() != null ? preauthorization.getOrder() : "";
        String idRts = preauthorization.getIdentifierRTS() != null ? preauthorization.getIdentifierRTS() : "";
        String idTerminal = terminal.getIdTerminalE() != null ? terminal.getIdTerminalE() : "";
        String timestamp = getTimestamp();
        String firmaUnica = String.valueOf(terminal.getFirmaUnica());
        String firma = RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[]{"PREAUTORIZACION_CONFIRMACION", importe, moneda,
                pedido, idRts, terminal.getFuc(), terminal.getTerminal(), idTerminal, timestamp, firmaUnica, terminal.getMerchantKey()});

        return "<Peticion><TipoPago>PREAUTORIZACION_CONFIRMACION</TipoPago>"
                + "<Importe>" + importe + "</Importe>"
                + "<Moneda>" + moneda + "</Moneda>"
                + "<Pedido>" + pedido + "</Pedido>"
                + "<IdentificadorRTS>" + idRts + "</IdentificadorRTS>"
                + "<Comercio>" + terminal.getFuc() + "</Comercio>"
                + "<Terminal>" + terminal.getTerminal() + "</Terminal>"
                + (idTerminal.isEmpty() ? "" : "<idTerminal>" + idTerminal + "</idTerminal>")
                + "<TimeStamp>" + timestamp + "</TimeStamp>"
                + "<VerAPPClient>" + RedCLSClientServicesSSMUtils.getVerApp(context) + "</VerAPPClient>"
                + "<FirmaUnica>" + firmaUnica + "</FirmaUnica>"
                + "<Firma>" + firma + "</Firma></Peticion>";
    }
}
