package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Utils.RedCLSJSONParser;

import org.json.JSONObject;

/**
 * This class is the response string representation to the xml client services change pass method.
 */
public class RedCLSChangePassSsmResponse extends RedCLSGenericLibraryResponse {

    private static final String TERMINAL_ID_DB = "terminalId";

    private String terminalIdDb = null;

    /*
     * Protected constructor.
     * */
    protected RedCLSChangePassSsmResponse() {
        super();
    }

    /**
     * Constructor
     * @param info JSONObject
     */
    protected RedCLSChangePassSsmResponse(JSONObject info) {
        // Invocar automáticamente a los elementos de la superclase
        super();
        super.getDataFromJson(info);
        setTerminalIdDb(RedCLSJSONParser.getJsonString(info, TERMINAL_ID_DB));
    }

    /**
     * return the terminalIdDb.
     *
     * @return String terminalIdDb pass
     */
    protected String getTerminalIdDb() {
        return terminalIdDb;
    }

    protected String inString() {

        String sRet = "";
        sRet += "\nTerminalIdDb:" + this.terminalIdDb;
        sRet += "\nCode: " + this.getCode();
        sRet += "\nDesc: " + this.getDesc();
        sRet += "\nOperation: " + this.getOperation();
        return sRet;
    }

    /**
     * set the terminalIdDb.
     *
     * @param terminalIdDb String
     */
    protected void setTerminalIdDb(String terminalIdDb) {
        this.terminalIdDb = terminalIdDb;
    }

    @Override
    public String toString() {
        return "RedCLSChangePassSsmResponse{" +
                "terminalIdDb='" + terminalIdDb +
                "\nCode= " + this.getCode() +
                "\nDesc: " + this.getDesc() +
                "\n" + '}';
    }
}
