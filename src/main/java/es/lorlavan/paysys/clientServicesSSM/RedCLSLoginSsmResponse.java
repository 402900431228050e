package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedCLSLoginSsmResponse extends RedCLSGenericLibraryResponse implements
        Parcelable {
    // 1 - Listado de tipos de usuario
    /**
     * Constante que indica que el usuario es de tipo Usuario TPV.
     */
    public static final int MERCHANT_USER = 2;
    /**
     * Constante que indica que el usuario es de tipo Usuario Terminal.
     */
    public static final int TERMINAL_USER = 3;

    // 2 - Constantes para el parsing de JSON
    /**
     * Constante que define la etiqueta utilizada para obtener los días de expiración de la respuesta del devienvío de
     * Códigos.
     */
    private static final String DAYS_EXPIRE = "diasCad";

    /**
     * Constante que define la etiqueta utilizada para obtener el número de CSB de la respuesta del devienvío de
     * Códigos.
     */
    private static final String CSB = "csb";

    /**
     * Constante que define la etiqueta utilizada para obtener el listado de CSB de la respuesta del devienvío de
     * Códigos.
     */
    private static final String CSB_LIST = "listaCsb";

    /**
     * Constante que define la etiqueta utilizada para obtener el listado de Comercios de la respuesta del devienvío de
     * Códigos.
     */
    private static final String MERCHANT_LIST = "listaComercios";

    /**
     * Constante que define la etiqueta utilizada para obtener el listado de Terminales de la respuesta del devienvío de
     * Códigos.
     */
    private static final String TERMINAL_LIST = "listaTerm";

    /**
     * Constante que define la etiqueta utilizada para obtener la FUC de un Comercio de la respuesta del devienvío de
     * Códigos.
     */
    private static final String FUC_MERCHANT = "id";

    /**
     * Constante que define la etiqueta utilizada para obtener la FUC de un terminal de la respuesta del devienvío de
     * Códigos.
     */
    private static final String FUC = "fuc";

    /**
     * Constante que define la etiqueta utilizada para obtener el nombre completo de un Comercio de la respuesta del
     * devienvío de Códigos.
     */
    private static final String MERCHANT_NAME_COMPLETE = "nombreOficial";

    /**
     * Constante que define la etiqueta utilizada para obtener el nombre corto de un Comercio de la respuesta del
     * devienvío de Códigos.
     */
    private static final String MERCHANT_NAME_REDUCED = "nombreReducido";

    /**
     * Constante que define la etiqueta utilizada para obtener si un Comercio ha aceptado los Términos y Condiciones.
     */
    private static final String MERCHANT_TYC_ACCEPTED = "terminosAceptados";

    /**
     * Constante que define la etiqueta utilizada para obtener la clave de Comercio de la respuesta del devienvío de
     * Códigos.
     */
    private static final String MERCHANT_MERCHANT_KEY = "claveComercio";

    /**
     * Constante que define la etiqueta utilizada para obtener la clave de Comercio a partir de un valor de terminal de
     * la respuesta del devienvío de Códigos.
     */
    private static final String MERCHANT_KEY = "claveCom";

    /**
     * Constante que define la etiqueta utilizada para obtener la clave256 de Comercio a partir de un valor de terminal
     * de la respuesta del devienvío de Códigos.
     */
    private static final String MERCHANT_KEY256 = "claveComSHA256";

    /**
     * Constante que define la etiqueta utilizada para obtener la clave de Log a partir de un valor de terminal de la
     * respuesta del devienvío de Códigos.
     */
    private static final String LOGKEY = "claveLog";

    /**
     * Constante que define la etiqueta utilizada para obtener el modelo de un terminal a partir de un valor de terminal
     * de la respuesta del devienvío de Códigos.
     */
    private static final String MODEL = "model";

    /**
     * Constante que define la etiqueta utilizada para obtener el número de Serie de un terminal a partir de un valor de
     * terminal de la respuesta del devienvío de Códigos.
     */
    private static final String SERNUM = "serNum";

    /**
     * Constante que define la etiqueta utilizada para obtener el código de moneda a partir de un valor de terminal de
     * la respuesta del devienvío de Códigos.
     */
    private static final String CURRENCY_CODE = "cod_moneda";

    /**
     * Constante que define la etiqueta utilizada para obtener la URL de los Términos y Condiciones a partir de un Login
     * transparente exitoso.
     */
    private static final String TYC_URL_DB = "urlTYC";

    /**
     * Constante que define la etiqueta utilizada para obtener la versión de los Términos y Condiciones a partir de un
     * Login transparente exitoso.
     */
    private static final String TYC_VERSION_ID_DB = "versionTYC";

    /**
     * Constante que define la etiqueta utilizada para obtener un defino del tipo de Terminal en formato Integer.
     */
    private static final String TYPE = "tipo";

    /**
     * Constante que define la etiqueta utilizada para obtener la moneda de un Terminal de la respuesta del devienvío de
     * Códigos.
     */
    private static final String CURRENCY = "moneda";

    /**
     * Constante que define la etiqueta utilizada para obtener el ID del Bluetooth de un terminal de la respuesta del
     * devienvío de Códigos.
     */
    private static final String BLUETOOTH_ID = "idBluetooth";

    /**
     * Constante que define la etiqueta utilizada para obtener la ciudad de un terminal de la respuesta del devienvío de
     * Códigos.
     */
    private static final String CITY = "ciudad";

    /**
     * Constante que define la etiqueta utilizada para obtener el tipo de TPV de un terminal de la respuesta del
     * devienvío de Códigos.
     */
    private static final String TPV_TYPE = "tipoTpv";

    /**
     * Constante que define la etiqueta utilizada para obtener el tipo de PinPad de un terminal de la respuesta del
     * devienvío de Códigos.
     */
    private static final String PINPAD_TYPE = "tipoPinPad";

    /**
     * Constante que define la etiqueta utilizada para obtener el número de serie de un terminal de la respuesta del
     * devienvío de Códigos.
     */
    private static final String N_SERIE = "n_serie";

    /**
     * Constante que define la etiqueta utilizada para obtener el ID del terminal de un terminal de la respuesta del
     * devienvío de Códigos.
     */
    private static final String TERMINAL = "terminal";

    /**
     * Constante que define la etiqueta utilizada para obtener el fabricante de un terminal de la respuesta del
     * devienvío de Códigos.
     */
    private static final String MANUFACTURER = "fabr";

    /**
     * Constante que define la etiqueta utilizada para obtener el nombre de un Comercio de la respuesta del devienvío de
     * Códigos.
     */
    private static final String MERCHANT_NAME = "nomCom";

    /**
     * Constante que define la etiqueta utilizada para obtener el ID del terminal BD de un terminal de la respuesta del
     * devienvío de Códigos.
     */
    private static final String TERMINAL_ID_DB = "terminalId";

    /**
     * Constante que define la etiqueta utilizada para obtener el tipo de usuario de un Login transparente exitoso.
     */
    private static final String USER_TYPE = "tipoUsuario";

    /**
     * Constante que define la etiqueta utilizada para obtener la versión del PUP de un terminal de la respuesta del
     * devienvío de Códigos.
     */
    private static final String VERS_PUP = "versPUP";

    /**
     * Constante que define la etiqueta utilizada para obtener los tipos de servicios que proporciona un terminal de la
     * respuesta del devienvío de Códigos.
     */
    private static final String SERVICES = "servicios";

    /**
     * Constante que define la etiqueta utilizada para obtener los tipos de servicios que proporciona un Comercio de la
     * respuesta del devienvío de Códigos.
     */
    private static final String SERVICES_MERCHANT = "servicios";

    /**
     * Etiqueta utilizada en los mensajes de log.
     */
    private static final String TAG = "RedCLSLoginSsmResponse";

    // 3 - Creador
    /**
     * Atributo necesario para la serialización de datos mediante Parcel.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public RedCLSLoginSsmResponse createFromParcel(final Parcel source) {
            return new RedCLSLoginSsmResponse(source);
        }

        @Override
        public RedCLSLoginSsmResponse[] newArray(final int size) {
            return new RedCLSLoginSsmResponse[size];
        }
    };

    // 4 - Atributos privados de la clase
    /**
     * Atributo que modela el usuario de la respuesta del devienvío de Códigos.
     */
    private String user = "";

    /**
     * Atributo que modela el password de la respuesta del devienvío de Códigos.
     */
    private String pwd = "";

    /**
     * Atributo que modela el contexto de la respuesta del devienvío de Códigos.
     */
    private Context context = null;

    /**
     * Atributo que modela el ID del terminal de BD de la respuesta del devienvío de Códigos.
     */
    private String terminalIdDb = "";

    /**
     * Atributo que modela los días de expiración del código de la respuesta del devienvío de Códigos.
     */
    private Integer daysExpire = -1;

    /**
     * Atributo que modela el tipo de usuario de la respuesta del devienvío de Códigos.
     */
    private Integer userType = -1;

    /**
     * Atributo que modela el listado de CSBs de la respuesta del devienvío de Códigos.
     */
    private List<String> csbList = null;

    /**
     * Atributo que modela el listado de Comercios de la respuesta del devienvío de Códigos.
     */
    private List<RedCLSMerchantData> merchantList = null;

    /**
     * Atributo que modela la versión de los Términos y Condiciones.
     */
    private String versionTYC = null;

    /**
     * Atributo que modela la URL a los Términos y Condiciones.
     */
    private String urlTYC = null;

    // 5 - Constructores
    /**
     * Constructor vacío de la clase.
     */
    public RedCLSLoginSsmResponse() {
        super();
    }

    /**
     * Constructor empleado para construir un objeto con los atributos que recibimos.
     *
     * @param pSource
     *         Parametro con el que leemos los atributos.
     */
    public RedCLSLoginSsmResponse(final Parcel pSource) {
        super();
        String[] strings = new String[5];

        pSource.readStringArray(strings);
        user = strings[0];
        pwd = strings[1];
        terminalIdDb = strings[2];
        versionTYC = strings[3];
        urlTYC = strings[4];

        int[] ints = new int[2];
        pSource.readIntArray(ints);
        daysExpire = ints[0];
        userType = ints[1];

        csbList = pSource.readArrayList(String.class.getClassLoader());

        ArrayList<RedCLSMerchantData> merchantLis = new ArrayList<RedCLSMerchantData>();
        pSource.readList(merchantLis, RedCLSMerchantData.class.getClassLoader());
        merchantList = merchantLis;
    }

    /**
     * Constructor empleado para construir un objeto con los datos que recibimos.
     *
     * @param pE
     *         Parametro con el que leemos los atributos.
     */
    public RedCLSLoginSsmResponse(final RedCLSProcesoErroneoException pE) {
        super();
        this.setCode(pE.getErrorCode());
        this.setDesc(pE.getMsgReturn());
    }

    /**
     * Constructor empleado para construir un objeto con los datos que recibimos.
     *
     * @param pTerminal
     *         Parametro con el que leemos los atributos del terminal.
     * @param pFirma
     *         Parametro con la clave del Comercio.
     */
    public RedCLSLoginSsmResponse(final RedCLSTerminalData pTerminal, final String pFirma) {
        super();
        this.merchantList = new ArrayList<RedCLSMerchantData>();
        final List<RedCLSTerminalData> terminals = new ArrayList<RedCLSTerminalData>();
        terminals.add(pTerminal);
        final RedCLSMerchantData merchant = new RedCLSMerchantData(pTerminal.getFuc(), null,
                terminals, pTerminal.getMerchantName(), pTerminal.getMerchantName(), pFirma,
                false);
        this.merchantList.add(merchant);
        this.setCode(0);
        this.setDesc("Operación realizada correctamente");
    }

    /**
     * Constructor empleado para construir un objeto con los datos que recibimos.
     *
     * @param pResponse
     *         Parametro con el que leemos los atributos del Login transparente.
     */
    public RedCLSLoginSsmResponse(final RedCLSLoginTransLoginResponse pResponse) {
        super();
        this.terminalIdDb = pResponse.getTerminalIdDb();
        this.versionTYC = pResponse.getVersionTYC();
        this.urlTYC = pResponse.getUrlTYC();
        this.userType = pResponse.getUserType();
        this.merchantList = pResponse.getMerchantList();
    }

    protected RedCLSLoginSsmResponse(final String pPwdIn, final Context pContext, final String pUserIn) {
        super();
        this.setPwd(pPwdIn);
        this.setContext(pContext);
        this.setUser(pUserIn);
    }

    // 6 - Métodos propios de la clase.
    /**
     * Getter empleado para obtener el valor de context.
     *
     * @return Variable con el valor de obtenido.
     */
    private Context getContext() {
        return this.context;
    }

    /**
     * Método empleado para obtener el listado de Comercios dentro de un JSON.
     *
     * @param pGlobal
     *         JSONObject a procesar.
     * @param pKey
     *         Variable con la key a procesar.
     *
     * @return Listado con de Comercios a obtener.
     */
    private List<RedCLSMerchantData> getJsonArrayListMerchant(final JSONObject pGlobal,
            final String pKey) {
        List<RedCLSMerchantData> merchantList = new ArrayList<RedCLSMerchantData>();
        JSONArray jarray;
        try {
            jarray = pGlobal.getJSONArray(pKey);
            for (int i = 0; i < jarray.length(); i++) {
                String merchantkey = RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                        RedCLSLoginSsmResponse.MERCHANT_MERCHANT_KEY);
                if ((merchantkey != null) && !merchantkey.equalsIgnoreCase("null")) {
                    merchantkey = this.processMerchantKey(RedCLSJSONParser.getJsonString(
                            jarray.getJSONObject(i),
                            RedCLSLoginSsmResponse.MERCHANT_MERCHANT_KEY));
                }
                final String fuc = RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                        RedCLSLoginSsmResponse.FUC_MERCHANT);
                final ArrayList<String> services =
                        RedCLSJSONParser.getJsonArrayListString(jarray.getJSONObject(i),
                                RedCLSLoginSsmResponse.SERVICES_MERCHANT);

                List<RedCLSTerminalData> terminal =
                        this.getJsonArrayListTerminal(jarray.getJSONObject(i),
                                RedCLSLoginSsmResponse.TERMINAL_LIST, merchantkey);

                final String merchantNameReduced =
                        RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                                RedCLSLoginSsmResponse.MERCHANT_NAME_COMPLETE);
                final String merchantNameComplete =
                        RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                                RedCLSLoginSsmResponse.MERCHANT_NAME_REDUCED);
                final Boolean tycAccept = Boolean.valueOf(RedCLSJSONParser.getJsonString(
                        jarray.getJSONObject(i), RedCLSLoginSsmResponse.MERCHANT_TYC_ACCEPTED));

                if ((merchantNameReduced == null) || (merchantNameComplete == null)
                        || (merchantkey == null)) {
                    merchantList.add(new RedCLSMerchantData(fuc, services, terminal, tycAccept));
                } else {
                    merchantList.add(new RedCLSMerchantData(fuc, services, terminal,
                            merchantNameReduced, merchantNameComplete, merchantkey, tycAccept));
                }
            }
        } catch (final JSONException e) {
            merchantList = null;
        }
        return merchantList;
    }

    /**
     * Método empleado para obtener el listado de Terminales dentro de un JSON.
     *
     * @param pGlobal
     *         JSONObject a procesar.
     * @param pKey
     *         Variable con la key a procesar.
     * @param merchantkey
     *         Variable con la clave del Comercio.
     *
     * @return Listado de Terminales obtenidos.
     */
    private List<RedCLSTerminalData> getJsonArrayListTerminal(final JSONObject pGlobal,
            final String pKey, final String merchantkey) {
        final List<RedCLSTerminalData> terminalList = new ArrayList<RedCLSTerminalData>();
        JSONArray jarray;
        try {
            jarray = pGlobal.getJSONArray(pKey);
            for (int i = 0; i < jarray.length(); i++) {
                final String fuc = RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                        RedCLSLoginSsmResponse.FUC);
                final String model = RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                        RedCLSLoginSsmResponse.MODEL);
                final String city = RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                        RedCLSLoginSsmResponse.CITY);
                final String logKey = RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                        RedCLSLoginSsmResponse.LOGKEY);
                final Integer currancy = RedCLSJSONParser.getJsonInt(jarray.getJSONObject(i),
                        RedCLSLoginSsmResponse.CURRENCY);
                final String tpvType = RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                        RedCLSLoginSsmResponse.TPV_TYPE);
                final String pinpadType = RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                        RedCLSLoginSsmResponse.PINPAD_TYPE);
                final String serNum = RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                        RedCLSLoginSsmResponse.SERNUM);
                final ArrayList<String> services =
                        RedCLSJSONParser.getJsonArrayListString(jarray.getJSONObject(i),
                                RedCLSLoginSsmResponse.SERVICES);
                final String nSerie = RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                        RedCLSLoginSsmResponse.N_SERIE);
                final String terminal = RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                        RedCLSLoginSsmResponse.TERMINAL);
                final String manufacturer = RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                        RedCLSLoginSsmResponse.MANUFACTURER);
                final String merchantName = RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                        RedCLSLoginSsmResponse.MERCHANT_NAME);
                final Integer type = RedCLSJSONParser.getJsonInt(jarray.getJSONObject(i),
                        RedCLSLoginSsmResponse.TYPE);
                final String csb = RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                        RedCLSLoginSsmResponse.CSB);
                final String merchantKey = (type != RedCLSLoginSsmResponse.MERCHANT_USER) ?
                        RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                                RedCLSLoginSsmResponse.MERCHANT_KEY256) :
                        this.processMerchantKey(RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                                RedCLSLoginSsmResponse.MERCHANT_KEY));
                final String currencyCode = RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                        RedCLSLoginSsmResponse.CURRENCY_CODE);
                final String bluetoothId = RedCLSJSONParser.getJsonString(jarray.getJSONObject(i),
                        RedCLSLoginSsmResponse.BLUETOOTH_ID);
                final RedCLSTerminalData terminalData = new RedCLSTerminalData(fuc, model, city,
                        logKey, currancy, tpvType, pinpadType, serNum, services, nSerie, terminal,
                        manufacturer, merchantName, type, csb, merchantKey, currencyCode,
                        bluetoothId, this.getPwd(), new RedCLSUser(this.context, this.getUser()),
                        merchantkey);
                terminalList.add(terminalData);
            }
        } catch (final JSONException e) {
            Log.e(RedCLSLoginSsmResponse.TAG, "Exception parsing the JSON - TerminalList", e);
        }
        return terminalList;
    }

    /**
     * Getter empleado para obtener el valor de user.
     *
     * @return Variable con el valor de obtenido.
     */
    private String getUser() {
        return this.user;
    }

    /**
     * Método privado con el que desciframos la clave de Comercio.
     *
     * @param pMerchantKey
     *         Variable con la clave del Comercio a procesar.
     *
     * @return Variable con el valor de obtenido.
     */
    private String processMerchantKey(final String pMerchantKey) {
        // Definimos la clave de descifrado
        final StringBuilder keyPwdBuilder = new StringBuilder();
        keyPwdBuilder.append(RedCLSConfigurationLibrary.getAppLicense());
        keyPwdBuilder.append(RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(this
                .getContext()));
        keyPwdBuilder.append(RedCLSClientServicesSSMUtils.getAppBundle(this.getContext()));

        // Obtenemos el código de activación a partir del usuario
        keyPwdBuilder.append(RedCLSUserInfoManager.getInfo(this.getContext(), this.getUser()).getCodAct());

        // Definimos el password
        keyPwdBuilder.append(this.getPwd());
        return RedCLSCifradoUtil.decipherTdes(pMerchantKey, keyPwdBuilder.toString());
    }

    /**
     * Setter empleado para actualizar el valor de context.
     *
     * @param pContext
     *         Variable con el valor a modificar.
     */
    private void setContext(final Context pContext) {
        this.context = pContext;
    }

    /**
     * Setter empleado para actualizar el valor de pwd.
     *
     * @param pPwd
     *         Variable con el valor a modificar.
     */
    private void setPwd(final String pPwd) {
        this.pwd = pPwd;
    }

    /**
     * Setter empleado para actualizar el valor de urlTyc.
     *
     * @param pUrlTyc
     *         Variable con el valor a modificar.
     */
    private void setUrlTYC(final String pUrlTyc) {
        this.urlTYC = pUrlTyc;
    }

    /**
     * Setter empleado para actualizar el valor de user.
     *
     * @param pUser
     *         Variable con el valor a modificar.
     */
    private void setUser(final String pUser) {
        this.user = pUser;
    }

    /**
     * Setter empleado para actualizar el valor de versionTyc.
     *
     * @param pVersionTyc
     *         Variable con el valor a modificar.
     */
    private void setVersionTYC(final String pVersionTyc) {
        this.versionTYC = pVersionTyc;
    }

    // 7 - Métodos hereados de la interfaz Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Getter empleado para obtener el valor de csbList.
     *
     * @return Variable con el valor de obtenido.
     */
    protected List<String> getCsbList() {
        return this.csbList;
    }

    @Override
    public void getDataFromJson(final JSONObject pGlobal) {
        super.getDataFromJson(pGlobal);
        try {
            setTerminalIdDb(RedCLSJSONParser.getJsonString(pGlobal, RedCLSLoginSsmResponse.TERMINAL_ID_DB));
            setDaysExpire(RedCLSJSONParser.getJsonInt(pGlobal, RedCLSLoginSsmResponse.DAYS_EXPIRE));
            if (pGlobal.has(RedCLSLoginSsmResponse.CSB_LIST)) {
                setCsbList(RedCLSJSONParser.getJsonArrayListString(pGlobal,
                        RedCLSLoginSsmResponse.CSB_LIST));
            }
            if (pGlobal.has(RedCLSLoginSsmResponse.MERCHANT_LIST)) {
                setMerchantList(this.getJsonArrayListMerchant(pGlobal, RedCLSLoginSsmResponse.MERCHANT_LIST));
            }
            setUrlTYC(RedCLSJSONParser.getJsonString(pGlobal, RedCLSLoginSsmResponse.TYC_URL_DB));
            setVersionTYC(RedCLSJSONParser.getJsonString(pGlobal, RedCLSLoginSsmResponse.TYC_VERSION_ID_DB));
            if (pGlobal.get(RedCLSLoginSsmResponse.USER_TYPE) instanceof Integer) {
                setUserType(RedCLSJSONParser.getJsonInt(pGlobal, RedCLSLoginSsmResponse.USER_TYPE));
            } else if (pGlobal.get(RedCLSLoginSsmResponse.USER_TYPE) instanceof String) {
                final String userType = RedCLSJSONParser.getJsonString(pGlobal, RedCLSLoginSsmResponse.USER_TYPE);
                if (RedCLSiTPVPCUtils.isNumeric(userType)) {
                    setUserType(Integer.parseInt(userType));
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Getter empleado para obtener el valor de daysExpire.
     *
     * @return Variable con el valor de obtenido.
     */
    public Integer getDaysExpire() {
        return this.daysExpire;
    }

    /**
     * Getter empleado para obtener el valor de merchantList.
     *
     * @return Variable con el valor de obtenido.
     */
    public List<RedCLSMerchantData> getMerchantList() {
        return this.merchantList;
    }

    /**
     * Getter empleado para obtener el valor de pwd.
     *
     * @return Variable con el valor de obtenido.
     */
    protected String getPwd() {
        return this.pwd;
    }

    /**
     * Getter empleado para obtener el valor de la representación en texto.
     *
     * @return Variable con el valor de obtenido.
     */
    public String getStringRepresentation() {

        final StringBuilder codeSB = new StringBuilder();
        codeSB.append("Expire: ").append(this.getDaysExpire());
        codeSB.append("\nUser Type: ").append(this.getUserType());
        codeSB.append("\nCode: ").append(this.getCode());
        codeSB.append("\nDesc: ").append(this.getDesc());
        codeSB.append("\nOperation: ").append(this.getOperation());

        return codeSB.toString();
    }

    /**
     * Getter empleado para obtener el valor de terminalIdDb.
     *
     * @return Variable con el valor de obtenido.
     */
    protected String getTerminalIdDb() {
        return this.terminalIdDb;
    }

    /**
     * Getter empleado para obtener el valor de urlTyc.
     *
     * @return Variable con el valor de obtenido.
     */
    public String getUrlTYC() {
        return this.urlTYC;
    }

    /**
     * Getter empleado para obtener el valor de userType.
     *
     * @return Variable con el valor de obtenido.
     */
    public Integer getUserType() {
        return this.userType;
    }

    /**
     * Getter empleado para obtener el valor de versionTyc.
     *
     * @return Variable con el valor de obtenido.
     */
    public String getVersionTYC() {
        return this.versionTYC;
    }

    /**
     * Setter empleado para actualizar el valor de csbList.
     *
     * @param pCsbList
     *         Variable con el valor a modificar.
     */
    protected void setCsbList(final ArrayList<String> pCsbList) {
        this.csbList = pCsbList;
    }

    /**
     * Setter empleado para actualizar el valor de daysExpire.
     *
     * @param pDaysExpire
     *         Variable con el valor a modificar.
     */
    protected void setDaysExpire(final Integer pDaysExpire) {
        this.daysExpire = pDaysExpire;
    }

    /**
     * Setter empleado para actualizar el valor de jsession.
     *
     * @param pNewJSESSION
     *         Variable con el valor a modificar.
     */
    protected void setJsession(final String pNewJSESSION) {
        this.setSession(pNewJSESSION);
        if (this.merchantList != null) {
            for (final RedCLSMerchantData merchant : this.merchantList) {
                for (final RedCLSTerminalData terminal : merchant.getTerminalList()) {
                    terminal.getUser().setJsession(pNewJSESSION);
                }
            }
        }
    }

    /**
     * Setter empleado para actualizar el valor de merchantList.
     *
     * @param pMerchantList
     *         Variable con el valor a modificar.
     */
    protected void setMerchantList(final List<RedCLSMerchantData> pMerchantList) {
        this.merchantList = pMerchantList;
    }

    /**
     * Setter empleado para actualizar el valor de terminalIdDb.
     *
     * @param pTerminalIdDb
     *         Variable con el valor a modificar.
     */
    protected void setTerminalIdDb(final String pTerminalIdDb) {
        this.terminalIdDb = pTerminalIdDb;
    }

    /**
     * Setter empleado para actualizar el valor de userType.
     *
     * @param pUserType
     *         Variable con el valor a modificar.
     */
    protected void setUserType(final Integer pUserType) {
        this.userType = pUserType;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("RedCLSLoginSsmResponse{");
        sb.append("user='").append(this.user).append('\'');
        sb.append(", pwd='").append("****").append('\'');
        sb.append(", terminalIdDb='").append(this.terminalIdDb).append('\'');
        sb.append(", daysExpire=").append(this.daysExpire);
        sb.append(", userType=").append(this.userType);
        sb.append(", csbList=").append(this.csbList);
        sb.append(", merchantList=").append(this.merchantList);
        sb.append(", code=").append(this.getCode());
        sb.append(", desc=").append(this.getDesc());
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        final String[] strings = new String[5];
        strings[0] = this.user;
        strings[1] = this.pwd;
        strings[2] = this.terminalIdDb;
        strings[3] = this.versionTYC;
        strings[4] = this.urlTYC;
        dest.writeStringArray(strings);

        final int[] ints = new int[2];
        ints[0] = this.daysExpire;
        ints[1] = this.userType;
        dest.writeIntArray(ints);

        dest.writeList(this.csbList);

        dest.writeList(this.merchantList);
    }

}
