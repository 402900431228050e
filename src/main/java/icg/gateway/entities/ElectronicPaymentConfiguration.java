package icg.gateway.entities;

import android.app.Activity;

/**
 * Settings a payment gateway is started with, taken from the gateway device configuration. Each
 * gateway reads only the fields it needs: the commerce and terminal codes, the pinpad address,
 * the gateway credentials and keys, the environment (0 production, other values test) and the
 * special payment methods of BAC Credomatic. The activity is the one that hosts the pinpad
 * dialogs and the transparent login.
 */
public class ElectronicPaymentConfiguration {

    public Activity activity;

    public String gatewayName;
    public int environment;
    public String appLicense;
    public String internalStoragePath;

    public String commerceName;
    public String commerceCode;
    public String terminal;
    public String deviceName;
    public int deviceConnection;
    public String pinPadIP;
    public String pinPadPort;
    public String clientIP;

    public String gatewayUser;
    public String gatewayPassword;
    public String sourceKey;
    public String pin;

    public String applicationProfileId;
    public String merchantProfileId;
    public String merchantId;
    public String serviceKey;
    public String serviceId;
    public String agentBank;
    public String identityToken;

    public boolean allowNegativeSales;
    public boolean canAdjustTips;
    public boolean supportsManualCardInput;
    public boolean isTransparentLoginEnabled;

    public String bacColonesCreditCard;
    public String bacColonesTasaCeroTresMeses;
    public String bacColonesTasaCeroSeisMeses;
    public String bacColonesTasaCeroDiezMeses;
    public String bacColonesTasaCeroDoceMeses;
    public String bacColonesMinicuotaDoceMeses;
    public String bacColonesMinicuotaDieciochoMeses;
    public String bacColonesMinicuotaVeinticuatroMeses;
    public String bacColonesTreintaiseisMeses;
    public String bacColonesGanePremios;
    public String bacDollarsCreditCard;
    public String bacDollarsTasaCeroTresMeses;
    public String bacDollarsTasaCeroSeisMeses;
    public String bacDollarsTasaCeroDiezMeses;
    public String bacDollarsTasaCeroDoceMeses;
    public String bacDollarsMinicuotaDoceMeses;
    public String bacDollarsMinicuotaDieciochoMeses;
    public String bacDollarsMinicuotaVeinticuatroMeses;
    public String bacDollarsMinicuotaTreintaiseisMeses;
    public String bacDollarsGanePremios;
}
