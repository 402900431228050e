package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Utils.RedCLSXmlParser;

/**
 * Response of the confirmation of a preauthorization, read from the server's XML (empty when
 * the petition could not be sent).
 */
public class RedCLSConfirmationResponse extends RedCLSGenericOperativeResponse {

    RedCLSConfirmationResponse(String response) {
        super(response);
        String codigo = RedCLSXmlParser.parserCampoRespuesta(response, "codigo");
        if (response.isEmpty()) {
            setStatus(1010);
            setMsgKO("Sin respuesta del servidor");
        } else if (codigo != null) {
            setStatus(1008);
            setMsgKO(codigo + " : " + RedCLSXmlParser.parserCampoRespuesta(response, "descripcion"));
        } else {
            setStatus(0);
        }
    }

    @Override
    public String toString() {
        return "Status: " + getStatus() + (getMsgKO() != null ? "\n msgKO: " + getMsgKO() : "")
                + "\n " + getResponse();
    }
}
