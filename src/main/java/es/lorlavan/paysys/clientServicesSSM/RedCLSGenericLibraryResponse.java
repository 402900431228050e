package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;

/**
 * Herencia de todas las clases de datos de respuesta de la librería.
 */
public abstract class RedCLSGenericLibraryResponse {

    private static final String ERROR_DESCRIPTION = "desc";
    private static final String ERROR_CODE = "code";
    private static final String ERROR_CODE_NEW = "codeNew";
    private static final String OPERATION = "op";
    private static final String TAG = "RedCLSGenericLibraryResponse";

    private Integer code = null;
    private String desc = null;
    private String op = null;
    private org.json.JSONObject json = null;
    private String firma = null;
    private String mensaje = null;
    private String session = null;

    /**
     * Obtiene el código de la respuesta.
     *
     * @return Número de código de la respuesta
     */
    public Integer getCode() {
        return code;
    }

    /**
     * Gets the data from gson.
     *
     * @param json Parámetros devueltos por SSM.
     */

    protected void getDataFromGson(org.json.JSONObject json) {

    	this.json = json;
        if (json.has(ERROR_CODE)) {
            this.setCode(RedCLSJSONParser.getJsonInt(json, ERROR_CODE));
        }
        if (json.has(ERROR_CODE_NEW)) {
            this.setCode(RedCLSJSONParser.getJsonInt(json, ERROR_CODE_NEW));
        }
        this.setFirma(RedCLSJSONParser.getJsonString(json, "firma"));
        this.setMensaje(RedCLSJSONParser.getJsonString(json, "mensaje"));
    }
	
    /**
     * Obtiene los datos desde Json.
     *
     * @param json Parámetros devueltos por SSM.
     */
    public void getDataFromJson(org.json.JSONObject json) {
        this.json = json;
        if (json.has(ERROR_CODE)) {
            this.setCode(RedCLSJSONParser.getJsonInt(json, ERROR_CODE));
        }
        if (json.has(ERROR_CODE_NEW)) {
            this.setCode(RedCLSJSONParser.getJsonInt(json, ERROR_CODE_NEW));
        }
        if (json.has(ERROR_DESCRIPTION)) {
            this.setDesc(RedCLSJSONParser.getJsonString(json, ERROR_DESCRIPTION));
        }
        if (json.has(OPERATION)) {
            this.setOperation(RedCLSJSONParser.getJsonString(json, OPERATION));
        }
    }

    /**
     * Gets the desc.
     *
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Obtiene la firma de la respuesta.
     *
     * @return Firma de la respuesta
     */
    public String getFirma() {
        return firma;
    }

    /**
     * Gets the json.
     *
     * @return the json
     */
    protected org.json.JSONObject getJson() {
        return json;
    }

    /**
     * Obtiene el mensaje de la respuesta.
     *
     * @return Mensaje de la respuesta
     */
    public String getMensaje() {
        return mensaje;
    }

    /**
     * Gets the operation.
     *
     * @return the operation
     */
    protected String getOperation() {
        return op;
    }

    /**
     * Obtiene la sesión para la operación.
     *
     * @return Sesión para la operación
     */
    public String getSession(){
        return this.session;
    }

    /**
     * Sets the code.
     *
     * @param c the new code
     */
    protected void setCode(int c) {
        this.code = c;
    }

    /**
     * Sets the desc.
     *
     * @param desc the new desc
     */
    protected void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Sets the firma.
     *
     * @param firma the new firma
     */
    public void setFirma(String firma) {
        this.firma = firma;
    }

    /**
     * Sets the json.
     *
     * @param json the new json
     */
    protected void setJson(org.json.JSONObject json) {
        this.json = json;
    }

    /**
     * Sets the mensaje.
     *
     * @param mensaje the new mensaje
     */
    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    /**
     * Sets the operation.
     *
     * @param operation the new operation
     */
    protected void setOperation(String operation) {
        this.op = operation;
    }

    /**
     * Sets the session.
     *
     * @param session the session.
     */
    public void setSession(String session){
        this.session = session;
    }

    /**
     * Enmascara el TermIdDB para evitar que se muestre en los logs.
     *
     * @param messageToHide TermIdDB sin enmascarar
     * @return String con el TermIdDB enmascarado
     */
    static String hideDataWithStars(String messageToHide) {
        String toret = messageToHide;
        if (messageToHide == null) {
            toret = "null";
        } else if (messageToHide.equalsIgnoreCase("null")) {
            return messageToHide;
        } else {
            try {
                String unlastChar = messageToHide.substring(0,
                        messageToHide.length() - 1);
                String asteriscos = unlastChar.replaceAll("(?s).", "*");
                toret = asteriscos + Character.toString(messageToHide
                        .charAt(messageToHide.length() - 1));
            } catch (Exception ex) {
                Log.e(TAG, "Problema al generar el TermIdDb String");
                toret = "*error*";
            }
        }
        return toret;
    }

}
