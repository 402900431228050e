package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Utils.RedCLSJSONParser;

import org.json.JSONObject;

/**
 * Clase que representa una respuesta de Registro de la librería con la información obtenida de la
 * operativa
 */
class RedCLSRegisterLibraryResponse extends RedCLSGenericLibraryResponse {

    /**
     * JSON key holding the terminal id in the registration response.
     */
    private static final String TERMINAL_ID_DB = "terminalId";
    private String terminalIdDb = null;

    /**
     * Constructor por defecto
     */
    protected RedCLSRegisterLibraryResponse() {
    }

    /**
     * Este método se utiliza para construir la respuesta encapsulada en el objeto JSonObject
     *
     * @param jsonObject Contenedor de la información de la operativa
     */
    @Override
    public void getDataFromJson(JSONObject jsonObject) {
        // Base fields are read first, then the terminal id. Its value when the key is absent is
        // whatever RedCLSJSONParser.getJsonString returns.
        super.getDataFromJson(jsonObject);
        this.setTerminalIdDb(RedCLSJSONParser.getJsonString(jsonObject, TERMINAL_ID_DB));
    }

    /**
     * Devuelve el identificador del terminal para posteriores asociaciones a otras operativas
     *
     * @return Identificador del terminal
     */
    protected String getTerminalIdDb() {
        return terminalIdDb;
    }

    /**
     * Genera un String que engloba todos los campos de la clase facilitando un log de esta
     *
     * @return Cadena con todos los campos
     */
    protected String inString() {
        // Only the terminal id goes through hideDataWithStars. Code, description and operation are
        // appended as they are.
        StringBuffer sb = new StringBuffer();
        sb.append("\n")
                .append("TerminalIdDb:").append(RedCLSGenericLibraryResponse.hideDataWithStars(this
                .getTerminalIdDb())).append("\n").append("Code: ").append(this.getCode()).append("\n").append("Desc: ").append(this.getDesc()).append("\n").append("Operation: ").append(this.getOperation());
        return sb.toString();
    }

    /**
     * Método encargado de establecer el identificador del terminal en BD
     *
     * @param terminalIdDb Cadena con el identificador del terminal
     */
    protected void setTerminalIdDb(String terminalIdDb) {
        this.terminalIdDb = terminalIdDb;
    }
}
