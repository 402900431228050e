package icg.android.devices.gateway;

import android.app.Activity;

import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Operative.Managers.RedCLSMerchantConfigurationManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSPinPadManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginSsmResponse;
import es.lorlavan.paysys.clientServicesSSM.RedCLSLoginTransAutoLoginData;
import es.lorlavan.paysys.clientServicesSSM.RedCLSMerchantData;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.RedCLSLoginTransLoginResponse;

import icg.android.database.services.strings.StringsController;
import icg.android.plugin.PluginType;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;

public class Servired implements RedCLSPinPadInterface, IElectronicPaymentGateway {
    /**
     * Static messages are resolved once, when the class loads, so later language changes are not
     * reflected in them.
     */
    private static String TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION = MsgCloud.getMessage("TransparentLoginRequestAccessException");
    private static String TRANSPARENT_LOGIN_ACTIVATION_CODE_EXCEPTION = MsgCloud.getMessage("TransparentLoginActivationCodeException");

    private static String INVALID_COMMERCE_CODE = MsgCloud.getMessage("InvalidCommerceCode");
    private static String INVALID_TERMINAL_NUMBER = MsgCloud.getMessage("InvalidTerminalNumber");

    private static String TRANSPARENT_LOGIN_DISABLE_EXCEPTION = MsgCloud.getMessage("TransparentLoginDisableException");

    private static String REFUSAL_LITERAL_187 = MsgCloud.getMessage("RedRefusalLiteralErrorEMV");
    private static String REFUSAL_LITERAL_190 = MsgCloud.getMessage("RedRefusalLiteralNotAcceptedVariousReasons");
    private static String REFUSAL_LITERAL_191 = MsgCloud.getMessage("RedRefusalLiteralWrongExpiringDate");
    private static String REFUSAL_LITERAL_192 = MsgCloud.getMessage("RedRefusalLiteralNoFoundCaseData");
    private static String REFUSAL_LITERAL_193 = MsgCloud.getMessage("RedRefusalLiteralValueExceeded");
    private static String REFUSAL_LITERAL_194 = MsgCloud.getMessage("RedRefusalLiteralTelephoneOperatorRejection");
    private static String REFUSAL_LITERAL_195 = MsgCloud.getMessage("RedRefusalLiteralFallbackControl");
    private static String REFUSAL_LITERAL_198 = MsgCloud.getMessage("RedRefusalLiteralDeniedDCC");
    private static String REFUSAL_LITERAL_201 = MsgCloud.getMessage("RedRefusalLiteralExpiredCardRemoveCard");
    private static String REFUSAL_LITERAL_202_208_209 = MsgCloud.getMessage("RedRefusalLiteralBlockedCardRemoveCard");
    private static String REFUSAL_LITERAL_204 = MsgCloud.getMessage("RedRefusalLiteralForbiddenOperation");
    private static String REFUSAL_LITERAL_206 = MsgCloud.getMessage("RedRefusalLiteralExceededPinHoldCard");
    private static String REFUSAL_LITERAL_207 = MsgCloud.getMessage("RedRefusalLiteralSpecialConditionsHoldCard");
    private static String REFUSAL_LITERAL_210 = MsgCloud.getMessage("RedRefusalLiteralHoldVCA");
    private static String REFUSAL_LITERAL_280 = MsgCloud.getMessage("RedRefusalLiteralCvv1Cvc1Cvv2Cvc2HoldCard");
    private static String REFUSAL_LITERAL_290 = MsgCloud.getMessage("RedRefusalLiteralDeniedSomeReasonsRemoveCard");
    private static String REFUSAL_LITERAL_912 = MsgCloud.getMessage("RedRefusalLiteralInvalidCardNumber");

    private ElectronicPaymentConfiguration configuration;

    private IElectronicPaymentGatewayListener listener;
    private boolean hasConnectionProblem;
    /**
     * With the US symbols set in setConfiguration, 12.5 formats as "12.50" and 3 as "3.00". There
     * is never any grouping separator.
     */
    private final DecimalFormat amountsFormatter = new DecimalFormat("0.00");
    private RedCLSPinPadManager pinpad;
    private RedCLSTerminalData terminalData;
    private RedCLSConfigurationPinPadData pinpadConfig;
    private boolean isInitializing = false;
    private Activity activity;
    private int deviceConnection;
    private final StringBuilder messageBuilder = new StringBuilder();
    private ElectronicPaymentException initPinpadException;
    private volatile boolean initPinpadFail;
    private int retries;
    private CallbackResponse qrScanResponse;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");

    @Override
    public String getPluginName() {
        return Gateway.Servired.getName();
    }

    @Override
    public PluginType getPluginType() {
        return PluginType.ELECTRONIC_PAYMENT;
    }

    @Override
    public void setOnElectronicPaymentGatewayListener(IElectronicPaymentGatewayListener listener) {
        this.listener = listener;
    }

    /**
     * The configuration must be non-null, since its fields are read directly.
     */
    @Override
    public void setConfiguration(ElectronicPaymentConfiguration configuration) {
        this.configuration = configuration;
        this.activity = configuration.activity;
        this.deviceConnection = this.configuration.deviceConnection;

        // Maps the configuration's environment number onto the library's own numbering: 1 stays 1,
        // 2 becomes 3, 3 becomes 0, and any other value becomes 2. The setting is static, so it
        // applies to every user of the library in the process.
        switch (this.configuration.environment) {
            case 1:
                RedCLSConfigurationLibrary.setiEntorno(1);
                break;
            case 2:
                RedCLSConfigurationLibrary.setiEntorno(3);
                break;
            case 3:
                RedCLSConfigurationLibrary.setiEntorno(0);
                break;
            default:
                RedCLSConfigurationLibrary.setiEntorno(2);
                break;
        }

        // A null or empty license in the configuration falls back to the license stored under
        // "lorlavanAppLicense".
        String license = this.configuration.appLicense;
        String serviredLicense = StringsController.getString("lorlavanAppLicense");

        if (license == null || license.isEmpty())
            RedCLSConfigurationLibrary.setAppLicense(serviredLicense);
        else
            RedCLSConfigurationLibrary.setAppLicense(this.configuration.appLicense);

        // Always use '.' as the decimal separator for amounts
        DecimalFormatSymbols sym = new DecimalFormatSymbols(Locale.US);
        this.amountsFormatter.setDecimalFormatSymbols(sym);
    }

    @Override
    public void requestTransparentLoginAccess(ElectronicPaymentConfiguration configuration) throws ElectronicPaymentException {
        // These checks run before any network call, so bad input fails fast with a specific
        // message.
        if (configuration.activity == null)
            throw new ElectronicPaymentException(TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION + ": Context == null");

        if (configuration.commerceCode == null || configuration.commerceCode.isEmpty())
            throw new ElectronicPaymentException(TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION + ":"
                    + INVALID_COMMERCE_CODE);

        if (configuration.terminal == null || configuration.terminal.isEmpty())
            throw new ElectronicPaymentException(TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION + ": "
                    + INVALID_TERMINAL_NUMBER);

        // convert terminal code to integer and remove zeros at left
        int terminalCode;

        // Anything parseInt rejects, such as letters, spaces or a value beyond int range, is
        // reported as an invalid terminal number rather than a parsing error.
        try {
            terminalCode = Integer.parseInt(configuration.terminal);

        } catch (NumberFormatException e) {
            throw new ElectronicPaymentException(
                    TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION + ": "
                            + INVALID_TERMINAL_NUMBER);
        }

        try {
            RedCLSLoginData ssmData = new RedCLSLoginData(
                    configuration.activity,
                    configuration.gatewayUser,
                    configuration.gatewayPassword);

            RedCLSLoginSsmResponse ssmResponse = RedCLSMerchantConfigurationManager.login(ssmData);
            int code = ssmResponse.getCode();

            // A nonzero code means the login failed. The server's message is preferred, and a
            // message derived from the code is used only when it is missing.
            if (code != 0) {
                String message = ssmResponse.getMensaje();

                if (message == null || message.isEmpty())
                    message = getErrorMessage(code);

                throw new ElectronicPaymentException(message);
            } else {
                RedCLSTerminalData selectedTerminal = null;

                for (RedCLSMerchantData merchant : ssmResponse.getMerchantList()) {
                    for (RedCLSTerminalData terminal : merchant.getTerminalList()) {
                        // Integer.parseInt drops leading zeros, so a configured "0007" is compared
                        // as "7". The break leaves only the inner loop, so if several merchants
                        // list the same terminal, the last match is kept.
                        if (terminal.getTerminal().equals(String.valueOf(terminalCode))) {
                            selectedTerminal = terminal;
                            break;
                        }
                    }
                }

                if (selectedTerminal != null) {
                    // Only the one matching terminal is handed to autoLogin, as an immutable
                    // single-element list.
                    RedCLSLoginTransAutoLoginData data = new RedCLSLoginTransAutoLoginData(
                            configuration.activity,
                            Collections.singletonList(selectedTerminal),
                            ssmData,
                            ssmResponse,
                            true);

                    RedCLSLoginTransLoginResponse response = RedCLSMerchantConfigurationManager.autoLogin(configuration.activity, data);

                    // A login that succeeds can still fail at the automatic-login step, which has
                    // its own result code.
                    if (response.getCode() != 0)
                        throw new ElectronicPaymentException(TRANSPARENT_LOGIN_REQUEST_ACCESS_EXCEPTION + ": " +
                                response.getDesc());

                } else
                    throw new ElectronicPaymentException(INVALID_TERMINAL_NUMBER);
            }
        } catch (ElectronicPaymentException ex) {
            throw ex;
        } catch (Exception e) {
            throw new ElectronicPaymentException(TRANSPARENT_LOGIN_ACTIVATION_CODE_EXCEPTION + ": "
                    + e.getClass() + ", "
                    + e.getMessage());
        }
    }

    @Override
    public void disableTransparentLogin(ElectronicPaymentConfiguration configuration) throws ElectronicPaymentException {
        // The library needs a context to clear the stored transparent login, so a null activity is
        // rejected before calling it.
        if (configuration.activity == null)
            throw new ElectronicPaymentException(TRANSPARENT_LOGIN_DISABLE_EXCEPTION + ": Context == null");

        try {
            RedCLSMerchantConfigurationManager.disableLoginTrans(configuration.activity);
        } catch (Exception e) {
            throw new ElectronicPaymentException(TRANSPARENT_LOGIN_DISABLE_EXCEPTION + ": "
                    + e.getClass() + ", "
                    + e.getMessage());
        }
    }

}
