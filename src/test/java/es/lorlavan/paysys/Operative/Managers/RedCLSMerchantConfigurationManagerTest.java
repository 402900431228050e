/*
 * Runs the merchant-side manager calls with no reachable acquirer and checks that each falls back
 * to a fixed result: the login answers an error code, the password reminder answers false and the
 * terminal settings a restrictive profile. Other tests move a user's plain preferences through the
 * secure update, pin that integration environments share one set of sales and catalogue addresses,
 * and parse virtual-operation answers built as JSON strings. The environment is static library
 * state, so the test that changes it restores it in a finally block.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;
import android.net.ConnectivityManager;

import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginSsmResponse;
import es.lorlavan.paysys.clientServicesSSM.RedCLSUserInfoManager;

import es.lorlavan.paysys.Utils.RedCLSErrorCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The merchant's login and the acquirer's web services, as the embedded gateway calls them. The acquirer's
 * addresses are hidden values absent here, so every petition fails as one the server cannot take.
 */
@RunWith(RobolectricTestRunner.class)
public class RedCLSMerchantConfigurationManagerTest {

    @Test
    public void merchantLoginAndServicesFailWhenTheAcquirerCannotBeReached() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric reports an active network by default, so this login fails as an unreachable
        // server; the next test removes the network to get the other code.
        RedCLSLoginSsmResponse login = RedCLSMerchantConfigurationManager.login(new RedCLSLoginData(context, "merchant", "secret"));
        assertEquals(RedCLSErrorCodes.ERROR_SERVIDOR_INACCESIBLE, (int) login.getCode());
        assertFalse(RedCLSMerchantConfigurationManager.recordarPassword(context, "merchant"));
        // The terminal comes from the PIN pad test's helper, with merchant code "999008881" and
        // terminal "1".
        RedCLSPerfilResponse settings = RedCLSMerchantConfigurationManager.peticionTerminalSettings(RedCLSPinPadManagerTest.terminal("999008881", "1"));
        // no answer: the terminal gets the most restrictive settings (no DCC, no pre-authorisation, no manual entry)
        assertFalse(settings.isPermiteDCC());
        assertFalse(settings.isPermitePreauto());
        assertFalse(settings.isPermiteEntradaManual());
        // A signum of 0 means the minimum ticket amount is zero whatever the BigDecimal's scale,
        // which a plain equals against BigDecimal.ZERO would not allow.
        assertEquals(0, settings.getImportMinTicket().signum());
    }

    @Test
    public void merchantLoginWithoutNetworkSaysThereIsNoConnection() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, the login answers the no-connection code instead of the
        // unreachable-server code of the first test.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RedCLSLoginSsmResponse login = RedCLSMerchantConfigurationManager.login(new RedCLSLoginData(context, "merchant", "secret"));
        assertEquals(RedCLSErrorCodes.ERROR_SIN_CONEXION, (int) login.getCode());
    }

    @Test
    public void aUsersDataKeptInPlainPreferencesOutliveTheMoveToEncryptedOnes() {
        Context context = RuntimeEnvironment.getApplication();
        // The preferences name is derived from the user name, so the plain and encrypted stores
        // are found under the same name.
        String prefsName = RedCLSMerchantConfigurationManager.getPrefNameFromUserName("merchant");
        // no key store here, so the user's data stay in the plain preferences of the same name
        assertNull(RedCLSMerchantConfigurationManager.getEncryptedSharedPrefs(context, prefsName));
        // commit writes synchronously, so the update that follows reads the terminal id from disk
        // as well as from memory.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString("ti", "12345678").commit();
        RedCLSMerchantConfigurationManager.secureUpdateUserPrefs(context, "merchant");
        // The value stored under "ti" comes back as the terminal id, so it survives
        // secureUpdateUserPrefs even though no encrypted store could be made.
        assertEquals("12345678", RedCLSUserInfoManager.getInfo(context, "merchant").getTerId());
    }

    /** The sales and catalogue services' addresses, in the library's present environment. */
    private static String[] salesAndCatalogueUrls() {
        // The eight getters are called anew each time, so the array reflects whichever environment
        // is set at the moment of the call.
        return new String[]{RedCLSClientServicesSSMUtils.dameURLAltaVenta(), RedCLSClientServicesSSMUtils.dameURLConsultaVenta(),
                RedCLSClientServicesSSMUtils.dameURLConsultaCategorias(), RedCLSClientServicesSSMUtils.dameURLGestionCategorias(),
                RedCLSClientServicesSSMUtils.dameURLConsultaIva(), RedCLSClientServicesSSMUtils.dameURLConsultaUdsMedida(),
                RedCLSClientServicesSSMUtils.dameURLConsultaProductos(), RedCLSClientServicesSSMUtils.dameURLGestionProductos()};
    }

    @Test
    public void everyIntegrationEnvironmentSendsSalesAndCatalogueToTheIntegrationServer() {
        try {
            // Environment 1 gives the reference addresses; environments 5, 6 and 8 must match them
            // element by element and in order.
            RedCLSConfigurationLibrary.setiEntorno(1);
            String[] integration = salesAndCatalogueUrls();
            for (int environment : new int[]{5, 6, 8}) {
                RedCLSConfigurationLibrary.setiEntorno(environment);
                assertArrayEquals("environment " + environment, integration, salesAndCatalogueUrls());
            }
        } finally {
            // Restores environment 2 even when an assertion fails, since the setting is static and
            // would otherwise carry into later tests.
            RedCLSConfigurationLibrary.setiEntorno(2);
        }
    }

    /** An answer of the virtual payments' query with one operation of the given date and authorised flag. */
    private static String virtualOperations(String date, String authorized) {
        // Builds an answer with result code 2000 and a single operation; when authorized is null
        // the field is left out entirely rather than written as null.
        return "{\"info\":{\"result\":{\"code\":2000,\"description\":\"OK\"},\"data\":{\"numRecords\":1,\"operations\":[{"
                + "\"fuc\":\"999008881\",\"terminal\":\"1\",\"order\":\"0001\",\"transactionType\":\"0\",\"date\":\"" + date + "\","
                + "\"amount\":\"12.50\",\"currency\":\"978\",\"state\":\"F\",\"codResponse\":\"0000\""
                + (authorized == null ? "" : ",\"authorized\":\"" + authorized + "\"") + "}]}}}";
    }

    @Test
    public void aVirtualOperationTheLibraryCannotReadAnswersAParsingError() {
        RedCLSDateVirtualQueryResponse read = new RedCLSDateVirtualQueryResponse(virtualOperations("02/05/2024 10:15:00", "S"), true);
        // Status 0 marks a readable answer, and the hour is the part of the date after the space.
        assertEquals(0, read.getStatus());
        assertEquals("10:15:00", read.getVirtualTransactionDataList().get(0).getOperationHour());
        // a date without its hour, and an operation without its authorised flag
        assertEquals(1008, new RedCLSDateVirtualQueryResponse(virtualOperations("02/05/2024", "S"), true).getStatus());
        assertEquals(1008, new RedCLSDateVirtualQueryResponse(virtualOperations("02/05/2024 10:15:00", null), true).getStatus());
    }
}
