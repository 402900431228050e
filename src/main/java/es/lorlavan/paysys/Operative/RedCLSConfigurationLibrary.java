package es.lorlavan.paysys.Operative;

/**
 * Configuration of the library for the whole process: the environment of the acquirer's
 * services it talks to (0 development, 1, 3 and 8 integration, 5 and 6 partner integration,
 * 7 partner production, any other production), the application's license and the
 * library's version.
 */
public class RedCLSConfigurationLibrary {

    /** Version of the library the petitions report. */
    private static final String VER_SDK = "1.0";
    /** Build of the library the iTPVPC messages report and sign. */
    private static final String VER_SDK_COMPILATION = "1.0.0";

    private static int iEntorno = 2;
    private static String appLicense = "";

    private RedCLSConfigurationLibrary() {
    }

    public static int getiEntorno() {
        return iEntorno;
    }

    public static void setiEntorno(int entorno) {
        iEntorno = entorno;
    }

    /** True for the environments that use the integration endpoints (1, 3, 5, 6 and 8). */
    public static boolean isIntegrationEnvironment() {
        return iEntorno == 1 || iEntorno == 3 || iEntorno == 5 || iEntorno == 6 || iEntorno == 8;
    }

    public static String getAppLicense() {
        return appLicense;
    }

    /** A null license is kept as empty, as the petitions join it to other texts. */
    public static void setAppLicense(String license) {
        appLicense = license != null ? license : "";
    }

    public static String getVerSdk() {
        return VER_SDK;
    }

    public static String getVerSDKCompilation() {
        return VER_SDK_COMPILATION;
    }
}
