package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;

/**
 * Clase de datos para la petición init de la librería.
 */
class RedCLSInitializationLibraryData extends RedCLSGenericLibraryData {

    private String user = null;
    private String idDisp = null;
    private String bundle = null;
    private String verSDK = null;
    private String verApp = null;
    private String operativeSystem = null;
    private int controlDigit = -1;
    private boolean useAes = false;

    /**
     * Constructor con cifrado TDES.
     *
     * @param currentContext Contexto de ejecución.
     * @param clientUser Usuario generado por el integrador. 
     */
    public RedCLSInitializationLibraryData(Context currentContext, String clientUser) {
        this(currentContext, clientUser, false);
    }

    /**
     * Constructor.
     *
     * @param currentContext Contexto de ejecución.
     * @param clientUser Usuario generado por el integrador.
     * @param useAes Cifrado elegido: AES / TDES.
     */
    public RedCLSInitializationLibraryData(Context currentContext, String clientUser, boolean useAes) {
        this.useAes = useAes;
        this.setContext(currentContext);
        this.setIdDisp(RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(currentContext));
        this.setBundle(RedCLSClientServicesSSMUtils.getAppBundle(currentContext));
        this.setVerSDK(RedCLSConfigurationLibrary.getVerSdk());
        this.setVerApp(RedCLSClientServicesSSMUtils.getVerApp(currentContext));
        this.setOperativeSystem(RedCLSClientServicesSSMUtils.getOperativeSystem());
        this.setControlDigit(0);
        this.setUser(clientUser);
    }

    //Control de la firma
    private String generateSignature() {

        String stringToHash =
                getUser() + ((useAes) ? 1 : "") + getIdDisp() + getBundle() + getVerSDK() + getVerApp() + getOperativeSystem() + getControlDigit() +
                        RedCLSConfigurationLibrary.getAppLicense() + getIdDisp() + getBundle();

        try {
            return RedCLSCifradoUtil.SHA(stringToHash);
        } catch (RedCLSCifradoException ex) {
            return null;
        }
    }

    /**
     * Genera un String con el XML de la petición init.
     *
     * @return String con el XML.
     */
    @Override
    public String generateXML(){

    	if (!isParametersValid ()) {
            return null;
        }

    	String firma = generateSignature();
    	
    	StringBuilder sb = new StringBuilder();
    	sb.append("<init>");
    	sb.append("<user>");
    	if (firma != null) {
    		sb.append(getUser());
    		sb.append("</user>");
			if (useAes) {
				sb.append("<alg>1</alg>");
			}
    		sb.append("<idDisp>");
    		sb.append(getIdDisp());
    		sb.append("</idDisp>");
    		sb.append("<bundle>");
    		sb.append(getBundle());
    		sb.append("</bundle>");
    		sb.append("<verSdk>");
    		sb.append(getVerSDK());
    		sb.append("</verSdk>");
    		sb.append("<verApp>");
    		sb.append(getVerApp());
    		sb.append("</verApp>");
    		sb.append("<so>");
    		sb.append(getOperativeSystem());
    		sb.append("</so>");
    		sb.append("<dc>");
    		sb.append(getControlDigit());
    		sb.append("</dc>");
    		sb.append("<hc>");
    		sb.append(firma);
    		sb.append("</hc>");
    		sb.append("</init>");
			Log.d("peticion init paysys", sb.toString());
    		return sb.toString();
    	}
    	
    	return null;
    }
    
    /**
     * Obtiene el campo bundle.
     * @return bundle
     */
    protected String getBundle () {
        return bundle;
    }

    /**
     * Gets the controlDigit.
     *
     * @return the controlDigit
     */
    protected int getControlDigit () {
        return controlDigit;
    }

    /**
     * Obtiene el campo el Identificador del dispositivo.
     * @return idDisp
     */
    protected String getIdDisp () {
        return idDisp;
    }

    /**
     * Obtiene el valor de 'operativeSystem'.
     *
     * @return operativeSystem
     */
    protected String getOperativeSystem () {
        return operativeSystem;
    }    

    /**
     * Obtiene el Usuario asignado.
     * @return usuario.
     */
    protected String getUser () {
        return user;
    }
    
    /**
     * Obtiene la versión de la app.
     * @return verApp
     */
    protected String getVerApp () {
        return verApp;
    }

    /**
     * Obtiene la versión del SDK.
     * @return verSDK
     */
    protected String getVerSDK () {
        return verSDK;
    }

    /**
     * Comprueba los parametros.
     *
     * @return true, si todo ha ido bien
     */
    protected boolean isParametersValid () {
        return (null != getUser () && null != getIdDisp () && null != getBundle ()
           && null != getVerSDK () && null !=getVerApp () && null != getOperativeSystem ()
           && getControlDigit () >= 0);
    }

    /**
     * Sets the bundle.
     *
     * @param b the new bundle
     */
    protected void setBundle (String b) {
        this.bundle = b;
    }
    
    /**
     * Sets the controlDigit.
     *
     * @param c the new controlDigit
     */
    protected void setControlDigit (int c) {
        this.controlDigit = c;
    }
    
    /**
     * Sets the idDisp.
     *
     * @param i the new id idDisp
     */
    protected void setIdDisp (String i) {
        this.idDisp = i;
    }
    
    /**
     * Establece el valor del campo 'Operating system'.
     *
     * @param os el sistema operativo de dispositivo.
     */
    protected void setOperativeSystem (String os) {
        operativeSystem = os;
    }
    
    /**
     * Sets the user, ciphered with AES or TDES.
     *
     * @param u the new user
     */
    protected void setUser (String u) {
        String language = getIdDisp();
        String keyToCipher = language + RedCLSConfigurationLibrary.getAppLicense() + getControlDigit();

        user = useAes ? RedCLSCifradoUtil.encryptAES(u, keyToCipher) : RedCLSCifradoUtil.encryptTdes(u, keyToCipher);
    }

    /**
     * Sets the verApp.
     *
     * @param verApp the version del app
     */
    protected void setVerApp (String verApp) {
        this.verApp = verApp;
    }

    /**
     * Sets the verSDK.
     *
     * @param verSDK the  version SDK del app
     */
    protected void setVerSDK (String verSDK) {
        this.verSDK = verSDK;
    }

    @Override
    public String toString() {
        return "RedCLSInitializationLibraryData [user=" + user + ", idDisp=" + idDisp + ", bundle="
                + bundle + ", verSDK=" + verSDK + ", verApp=" + verApp
                + ", operativeSystem=" + operativeSystem + ", controlDigit=" + controlDigit + "]";
    }

}
