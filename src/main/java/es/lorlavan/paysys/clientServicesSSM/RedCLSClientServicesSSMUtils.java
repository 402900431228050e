package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;

import java.util.Random;

/**
 * Utilities and constants used by the SSM client services.
 */
public class RedCLSClientServicesSSMUtils {
    
    static final String ACK_KEYS_METHOD_SSM ="/ackClaves";
    static final String ACTIVACION_TERMINAL_METHOD_SSM ="/activacionTerminal";
    static final String CHANGE_PASS_METHOD_SSM ="/cambiopwd";
    static final String CHANGE_PASS_PARAMETER_SSM ="cambiopwd";
    static final String INIT_SESION_METHOD_SSM ="/iniciarSesion";
    static final String DESACTIVA_LOGIN_METHOD_SSM ="/desactivaLogin";
    static final String INIT_METHOD_SSM = "/init";
    static final String INIT_PARAMETER_SSM = "init";
    static final String LOGIN_METHOD_SSM = "/login";
    static final String LOGIN_PARAMETER_SSM = "login";
    static final String NEW_TERM_METHOD_SSM ="/nuevoTerminal";
    static final String REGISTER_METHOD_SSM = "/registro";
    static final String REGISTER_PARAMETER_SSM = "registro";
    static final String SEND_LOG_METHOD_SSM = "/logTer" ;
    static final String SEND_LOG_PARAMETER_SSM= "logTer";

    private static final String TAG = "RedCLSClientServicesSSMUtils";
    public static final String INVALIDATE_SESSION_METHOD = "/invalidarSesion";
    public static final String INVALIDATE_SESSION_PARAMETER = "invalidarSesion";
    public static final String UPDATE_SESSION_METHOD = "/mantenerSesion";
    public static final String UPDATE_SESSION_PARAMETER = "mantenerSesion";
    public static final String TERMS_AND_COND_QUERY_METHOD_SSM = "/consultaTerminos";

    public static final String TERMS_AND_COND_ACCEPT_METHOD_SSM = "/aceptaTerminos";

    public static final String SOLICITUD_LOGIN_METHOD_SSM = "/solicitudLogin";
    public static final String AUTO_LOGIN_METHOD_SSM = "/autoLogin";
    /**
     * URL de ESB SSM real endPoint.
     */
    private static final String URL_SSM_REAL="https://prod.payments.example/PaysysWebService/clienteControllerCE";

    /**
     * URL de ESB SSM real endPoint (ECI).
     */
    private static final String URL_ECI_SSM_REAL="https://partner.prod.payments.example/PaysysWebService/clienteControllerCE";
    /**
     * URL de end point de integración de ESB SSM.
     */
    private static final String URL_SSM_INTEGRACION="https://int.payments.example:45443/PaysysWebService/clienteControllerCE";
    private static final String URL_ECI_SSM_INTEGRACION="https://partner.int.payments.example:45443/PaysysWebService/clienteControllerCE";
    /**
     * URL de end point de desarrollo de ESB SSM.
     */
    private static final String URL_SSM_DESARROLLO="https://dev.payments.example:45443/PaysysWebService/clienteControllerCE";

    /**
     * URL de login transparente de ESB SSM real endPoint.
     */
    private static final String URL_SSM_REAL_LOGIN_TRANS="https://prod.payments.example/PaysysWebService/loginTransparenteController";

    /**
     * URL de login transparente de ESB SSM real endPoint (ECI).
     */
    private static final String URL_SSM_ECI_REAL_LOGIN_TRANS="https://partner.prod.payments.example/PaysysWebService/loginTransparenteController";

    /**
     * URL de login transparente de ESB SSM de integración.
     */
    private static final String URL_SSM_INTEGRACION_LOGIN_TRANS="https://int.payments.example:45443/PaysysWebService/loginTransparenteController";

    /**
     * URL de login transparente de ESB SSM de integración (ECI).
     */
    private static final String URL_SSM_ECI_INTEGRACION_LOGIN_TRANS="https://partner.int.payments.example:45443/PaysysWebService/loginTransparenteController";

    /**
     * URL de login transparente de ESB SSM de desarrollo.
     */
    private static final String URL_SSM_DESARROLLO_LOGIN_TRANS="https://dev.payments.example:45443/PaysysWebService/loginTransparenteController";

    /**
     * URL end point alta venta real.
     */
    private static final String URL_ALTA_VENTA_REAL = "https://prod.payments.example/PaysysWebService/gestionVentasController/altaVenta";
    /**
     * URL end point alta venta integración.
     */
    private static final String URL_ALTA_VENTA_INTE = "https://int.payments.example:45443/PaysysWebService/gestionVentasController/altaVenta";
    /**
     * URL end point alta venta desarrollo.
     */
    private static final String URL_ALTA_VENTA_DESARROLLO = "https://dev.payments.example:45443/PaysysWebService/gestionVentasController/altaVenta";

    /**
     * URL end point consulta venta real.
     */
    private static final String URL_CONSULTA_VENTA_REAL = "https://prod.payments.example/PaysysWebService/gestionVentasController/consultaVentas";
    /**
     * URL end point consulta venta integración.
     */
    private static final String URL_CONSULTA_VENTA_INTE = "https://int.payments.example:45443/PaysysWebService/gestionVentasController/consultaVentas";
    /**
     * URL end point consulta venta desarrollo.
     */
    private static final String URL_CONSULTA_VENTA_DESARROLLO = "https://dev.payments.example:45443/PaysysWebService/gestionVentasController/consultaVentas";

    /**
     * URL end point consulta categorias real.
     */
    private static final String URL_CONSULTA_CATEGORIAS_REAL = "https://prod.payments.example/PaysysWebService/gestionCategoriasController/consultaCategoria";
    /**
     * URL end point consulta categorias integración.
     */
    private static final String URL_CONSULTA_CATEGORIAS_INTE = "https://int.payments.example:45443/PaysysWebService/gestionCategoriasController/consultaCategoria";
    /**
     * URL end point consulta categorias desarrollo.
     */
    private static final String URL_CONSULTA_CATEGORIAS_DESARROLLO = "https://dev.payments.example:45443/PaysysWebService/gestionCategoriasController/consultaCategoria";

    /**
     * URL end point gestion categorias real.
     */
    private static final String URL_GESTION_CATEGORIAS_REAL = "https://prod.payments.example/PaysysWebService/gestionCategoriasController/gestionCategoria";
    /**
     * URL end point gestion categorias integración.
     */
    private static final String URL_GESTION_CATEGORIAS_INTE = "https://int.payments.example:45443/PaysysWebService/gestionCategoriasController/gestionCategoria";
    /**
     * URL end point gestion categorias desarrollo.
     */
    private static final String URL_GESTION_CATEGORIAS_DESARROLLO = "https://dev.payments.example:45443/PaysysWebService/gestionCategoriasController/gestionCategoria";

    /**
     * URL end point consulta IVA real.
     */
    private static final String URL_CONSULTA_IVA_REAL = "https://prod.payments.example/PaysysWebService/consultaVariablesController/consultaTiposIva";
    /**
     * URL end point consulta IVA integración.
     */
    private static final String URL_CONSULTA_IVA_INTE = "https://int.payments.example:45443/PaysysWebService/consultaVariablesController/consultaTiposIva";
    /**
     * URL end point consulta IVA desarrollo.
     */
    private static final String URL_CONSULTA_IVA_DESARROLLO = "https://dev.payments.example:45443/PaysysWebService/consultaVariablesController/consultaTiposIva";

    /**
     * URL end point consulta UdsMedida real.
     */
    private static final String URL_CONSULTA_UNIDADES_MEDIDA_REAL = "https://prod.payments.example/PaysysWebService/consultaVariablesController/consultaUnidadesMedida";
    /**
     * URL end point consulta UdsMedida integración.
     */
    private static final String URL_CONSULTA_UNIDADES_MEDIDA_INTE = "https://int.payments.example:45443/PaysysWebService/consultaVariablesController/consultaUnidadesMedida";
    /**
     * URL end point consulta UdsMedida desarrollo.
     */
    private static final String URL_CONSULTA_UNIDADES_MEDIDA_DESARROLLO = "https://dev.payments.example:45443/PaysysWebService/consultaVariablesController/consultaUnidadesMedida";

    /**
     * URL end point consulta Productos real.
     */
    private static final String URL_CONSULTA_PRODUCTOS_REAL = "https://prod.payments.example/PaysysWebService/gestionProductosController/consultaProducto";
    /**
     * URL end point consulta Productos integración.
     */
    private static final String URL_CONSULTA_PRODUCTOS_INTE = "https://int.payments.example:45443/PaysysWebService/gestionProductosController/consultaProducto";
    /**
     * URL end point consulta Productos desarrollo.
     */
    private static final String URL_CONSULTA_PRODUCTOS_DESARROLLO = "https://dev.payments.example:45443/PaysysWebService/gestionProductosController/consultaProducto";

    /**
     * URL end point gestion Productos real.
     */
    private static final String URL_GESTION_PRODUCTOS_REAL = "https://prod.payments.example/PaysysWebService/gestionProductosController/gestionProducto";
    /**
     * URL end point gestion Productos integración.
     */
    private static final String URL_GESTION_PRODUCTOS_INTE = "https://int.payments.example:45443/PaysysWebService/gestionProductosController/gestionProducto";
    /**
     * URL end point gestion Productos desarrollo.
     */
    private static final String URL_GESTION_PRODUCTOS_DESARROLLO = "https://dev.payments.example:45443/PaysysWebService/gestionProductosController/gestionProducto";


    /**
     * Devuelve la URL de end point correspondiente a Productos de ESB SSM.
     * @return URL de consulta de Productos.
     */
    public static String dameURLConsultaProductos ()  {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
            return URL_CONSULTA_PRODUCTOS_DESARROLLO;
        } else if (RedCLSConfigurationLibrary.isIntegrationEnvironment()) {
            return URL_CONSULTA_PRODUCTOS_INTE;
        } else {
            return URL_CONSULTA_PRODUCTOS_REAL;
        }
    }

    /**
     * Devuelve la URL de end point correspondiente a gestion Productos de ESB SSM.
     * @return URL de gestion de Productos.
     */
    public static String dameURLGestionProductos ()  {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
            return URL_GESTION_PRODUCTOS_DESARROLLO;
        } else if (RedCLSConfigurationLibrary.isIntegrationEnvironment()) {
            return URL_GESTION_PRODUCTOS_INTE;
        } else {
            return URL_GESTION_PRODUCTOS_REAL;
        }
    }

    /**
     * Devuelve la URL de end point correspondiente a Unidades de Medida de ESB SSM.
     * @return URL de consulta de Unidades de Medida.
     */
    public static String dameURLConsultaUdsMedida ()  {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
            return URL_CONSULTA_UNIDADES_MEDIDA_DESARROLLO;
        } else if (RedCLSConfigurationLibrary.isIntegrationEnvironment()) {
            return URL_CONSULTA_UNIDADES_MEDIDA_INTE;
        } else {
            return URL_CONSULTA_UNIDADES_MEDIDA_REAL;
        }
    }

    /**
     * Devuelve la URL de end point correspondiente a IVA de ESB SSM.
     * @return URL de consulta de IVA.
     */
    public static String dameURLConsultaIva ()  {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
            return URL_CONSULTA_IVA_DESARROLLO;
        } else if (RedCLSConfigurationLibrary.isIntegrationEnvironment()) {
            return URL_CONSULTA_IVA_INTE;
        } else {
            return URL_CONSULTA_IVA_REAL;
        }
    }

    /**
     * Devuelve la URL de end point correspondiente a gestion Categorias de ESB SSM.
     * @return URL de gestion de Categorias.
     */
    public static String dameURLGestionCategorias ()  {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
            return URL_GESTION_CATEGORIAS_DESARROLLO;
        } else if (RedCLSConfigurationLibrary.isIntegrationEnvironment()) {
            return URL_GESTION_CATEGORIAS_INTE;
        } else {
            return URL_GESTION_CATEGORIAS_REAL;
        }
    }

    /**
     * Devuelve la URL de end point correspondiente a consulta Categorias de ESB SSM.
     * @return URL de consulta de Categorias.
     */
    public static String dameURLConsultaCategorias ()  {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
            return URL_CONSULTA_CATEGORIAS_DESARROLLO;
        } else if (RedCLSConfigurationLibrary.isIntegrationEnvironment()) {
            return URL_CONSULTA_CATEGORIAS_INTE;
        } else {
            return URL_CONSULTA_CATEGORIAS_REAL;
        }
    }

    /**
     * Devuelve la URL de end point correspondiente a consulta Venta de ESB SSM.
     * @return URL de consulta de Venta.
     */
    public static String dameURLConsultaVenta ()  {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
            return URL_CONSULTA_VENTA_DESARROLLO;
        } else if (RedCLSConfigurationLibrary.isIntegrationEnvironment()) {
            return URL_CONSULTA_VENTA_INTE;
        } else {
            return URL_CONSULTA_VENTA_REAL;
        }
    }

    /**
     * Devuelve la URL de end point correspondiente a Alta Venta de ESB SSM.
     * @return URL de Alta de Venta.
     */
    public static String dameURLAltaVenta ()  {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
            return URL_ALTA_VENTA_DESARROLLO;
        } else if (RedCLSConfigurationLibrary.isIntegrationEnvironment()) {
            return URL_ALTA_VENTA_INTE;
        } else {
            return URL_ALTA_VENTA_REAL;
        }
    }

    /**
     * Devuelve la URL de end point correspondiente al login transparente de ESB SSM.
     * @return URL de end point de login transparente de ESB SSM.
     */
    public static String dameURLSSMLoginTrans ()  {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
            return URL_SSM_DESARROLLO_LOGIN_TRANS;
        } else if (RedCLSConfigurationLibrary.getiEntorno() == 1 ||
                   RedCLSConfigurationLibrary.getiEntorno() == 3 ||
                   RedCLSConfigurationLibrary.getiEntorno() == 8) {
            return URL_SSM_INTEGRACION_LOGIN_TRANS;
        }  else if (RedCLSConfigurationLibrary.getiEntorno() == 5
                 || RedCLSConfigurationLibrary.getiEntorno() == 6) {
            return URL_SSM_ECI_INTEGRACION_LOGIN_TRANS;
        }  else if (RedCLSConfigurationLibrary.getiEntorno() == 7) {
            return URL_SSM_ECI_REAL_LOGIN_TRANS;
        } else {
            return URL_SSM_REAL_LOGIN_TRANS;
        }
    }

    /**
     * Devuelve la URL de end point correspondiente a ESB SSM.
     * @return URL de end point de ESB SSM.
     */
    public static String dameURLSSM ()  {
        if (RedCLSConfigurationLibrary.getiEntorno() == 0) {
            return URL_SSM_DESARROLLO;
        } else if (RedCLSConfigurationLibrary.getiEntorno() == 1 ||
                   RedCLSConfigurationLibrary.getiEntorno() == 3 ||
                   RedCLSConfigurationLibrary.getiEntorno() == 8) {
            return URL_SSM_INTEGRACION;
        }  else if (RedCLSConfigurationLibrary.getiEntorno() == 5
                 || RedCLSConfigurationLibrary.getiEntorno() == 6) {
            return URL_ECI_SSM_INTEGRACION;
        }  else if (RedCLSConfigurationLibrary.getiEntorno() == 7) {
            return URL_ECI_SSM_REAL;
        } else {
            return URL_SSM_REAL;
        }
    }

    /**
     * Obtiene el sistema operativo usado.
     * 
     * @return Nombre del SO.
     */
    public static String getOperativeSystem () {
        return "Android";
    }

    /**
     * Obtiene el paquete de la app que invoca a la librería.
     * 
     * @param currentContext Contexto de ejecución.
     * @return Nombre del paquete.
     */ 
    protected static String getAppBundle (Context currentContext) {
        return currentContext.getPackageName ();
    }

    /**
     * Obtiene el identificador del dispositivo (ANDROID_ID), o un valor aleatorio si no existe.
     * 
     * @param currentContext Contexto de ejecución.
     * @return Identificador del dispositivo.
     */ 
    public static String getUniqueDispotiveIdentifier (Context currentContext) {
        String dummyImei = null;
        dummyImei = Settings.Secure.getString (currentContext.getContentResolver (), Settings.Secure.ANDROID_ID);
        if (("9774d56d682e549c".equals (dummyImei)) || null == dummyImei) {
            if (dummyImei == null) {
                dummyImei = String.valueOf (new Random ().nextLong ());
            }
        }
        return dummyImei;
    }

    /**
     * Obtiene la versión de la aplicación.
     * 
     * @param context Contexto de ejecución.
     * @return String que indica la versión actualmente instalada.
     */ 
    public static String getVerApp (Context context) {
        try {
            return context.getPackageManager ().getPackageInfo (context.getPackageName (), 0).versionName + "-" + context.getPackageManager ().getPackageInfo (context.getPackageName (), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w (TAG, "VersionName or VersionCode not found in manifest");
        }
        return "";
    }
}
