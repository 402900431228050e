/*
 * Builds a refund response from the server's XML, which RedCLSRefundManager passes with its SOAP
 * envelope removed. Each operation field is read by tag name, and the response counts as an error
 * when it carries a codigo element. Fields are parcelled as strings after the parent's, in
 * declaration order.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

/**
 * Response of a refund: the fields of the operation the server returns in its XML.
 */
public class RedCLSRefundResponse extends RedCLSGenericOperativeResponse {

    private String order;
    private String identifierRTS;
    private String invoice;
    private String operationDate;
    private String amount;
    private String cardType;
    private String state;
    private String result;

    RedCLSRefundResponse(RedCLSProcesoErroneoException e) {
        super(e);
    }

    /**
     * All fields are parsed before the error check, so an error answer may still fill some of
     * them.
     */
    RedCLSRefundResponse(String response) {
        super(response);
        order = RedCLSXmlParser.parserCampoRespuesta(response, "Pedido");
        identifierRTS = RedCLSXmlParser.parserCampoRespuesta(response, "IdentificadorRTS");
        invoice = RedCLSXmlParser.parserCampoRespuesta(response, "Factura");
        operationDate = RedCLSXmlParser.parserCampoRespuesta(response, "FechaOperacion");
        amount = RedCLSXmlParser.parserCampoRespuesta(response, "Importe");
        cardType = RedCLSXmlParser.parserCampoRespuesta(response, "MarcaTarjeta");
        state = RedCLSXmlParser.parserCampoRespuesta(response, "Estado");
        result = RedCLSXmlParser.parserCampoRespuesta(response, "Resultado");
        String codigo = RedCLSXmlParser.parserCampoRespuesta(response, "codigo");
        // Example: an answer with codigo C and descripcion D gets status 1008 and msgKO "C : D";
        // without codigo the status is 0.
        if (codigo != null) {
            setStatus(1008);
            setMsgKO(codigo + " : " + RedCLSXmlParser.parserCampoRespuesta(response, "descripcion"));
        } else {
            setStatus(0);
        }
    }

    public String getOrder() {
        return order;
    }

    public String getIdentifierRTS() {
        return identifierRTS;
    }

    public String getInvoice() {
        return invoice;
    }

    public String getOperationDate() {
        return operationDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getCardType() {
        return cardType;
    }

    public String getState() {
        return state;
    }

    public String getResult() {
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the layout of the parcel; reading code must follow it,
        // starting with the parent's fields.
        super.writeToParcel(dest, flags);
        dest.writeString(order);
        dest.writeString(identifierRTS);
        dest.writeString(invoice);
        dest.writeString(operationDate);
        dest.writeString(amount);
        dest.writeString(cardType);
        dest.writeString(state);
        dest.writeString(result);
    }

    @Override
    public String toString() {
        // Lists every parsed field after the status, adding the error message only when one was
        // set.
        return "Status: " + getStatus() + (getMsgKO() != null ? "\n msgKO: " + getMsgKO() : "")
                + "\n Pedido: " + order + ", RTS: " + identifierRTS + ", Factura: " + invoice
                + ", Fecha: " + operationDate + ", Importe: " + amount + ", Marca: " + cardType
                + ", Estado: " + state + ", Resultado: " + result;
    }
}
