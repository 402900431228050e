/*
 * Reads the answer to the library's initialization for a user. The superclass reads the common
 * fields first, then the four identifiers are taken from the same JSON by their keys.
 * RedCLSUserInfoManager.saveInfo reads these getters to keep the user's identifiers and activation
 * code.
 */
package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Utils.RedCLSJSONParser;

import org.json.JSONObject;

/**
 * Answer of the initialization of the library for a user: the identifiers the SSM gives to
 * the user, the terminal and the application, and the activation code.
 */
class RedCLSInitializationLibraryResponse extends RedCLSGenericLibraryResponse {

    /**
     * Keys of the JSON answer; each must match the name the answer uses, or its field is not
     * filled.
     */
    private static final String USER_ID_DB = "userId";
    private static final String TERMINAL_ID_DB = "terminalId";
    private static final String APPLICATION_ID_DB = "appId";
    private static final String ACTIVATION_CODE = "activationCode";

    /**
     * Each field stays null until getDataFromJson has been called.
     */
    private String usuarioIdDb = null;
    private String terminalIdDb = null;
    private String applicationIdDb = null;
    private String activationCode = null;

    RedCLSInitializationLibraryResponse() {
    }

    @Override
    public void getDataFromJson(JSONObject jsonObject) {
        super.getDataFromJson(jsonObject);
        usuarioIdDb = RedCLSJSONParser.getJsonString(jsonObject, USER_ID_DB);
        terminalIdDb = RedCLSJSONParser.getJsonString(jsonObject, TERMINAL_ID_DB);
        applicationIdDb = RedCLSJSONParser.getJsonString(jsonObject, APPLICATION_ID_DB);
        activationCode = RedCLSJSONParser.getJsonString(jsonObject, ACTIVATION_CODE);
    }

    String getUsuarioIdDb() {
        return usuarioIdDb;
    }

    String getTerminalIdDb() {
        return terminalIdDb;
    }

    String getApplicationIdDb() {
        return applicationIdDb;
    }

    String getActivationCode() {
        return activationCode;
    }
}
