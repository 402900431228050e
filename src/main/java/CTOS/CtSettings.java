package CTOS;

import android.binder.ctsettings.ICtSettings;
import android.ctsettings.network.INetworkSetting;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Thin client over two binder services. Apart from the APN readers, methods forward to the proxy
 * unchanged, so RemoteException reaches the caller. Result strings such as "true", "false" or
 * "seterror" come straight from the service.
 */
public class CtSettings {
    private String TAG = "CtSetting SDK";
    /**
     * Shared scratch slot. Each getAPIService call overwrites it, so asInterface must read it
     * right after the lookup that filled it.
     */
    private IBinder binder = null;
    private static final String SERVICE_NAME = "android.binder.ctsettings";
    private static final String SERVICE_NETWORK = "android.ctsettings.network";
    private ICtSettings iCtSettings;
    private INetworkSetting iNetworkSettings;

    /**
     * The constructor blocks while initialize() polls, for up to about 30 s when the settings
     * service is absent.
     */
    public CtSettings() {
        initialize();
        Log.e(TAG, "version : 0.0.18");
    }

    private void initialize() {
        // Up to 60 rounds, 500 ms apart, about 30 s in all. Both services are looked up in every
        // round, but only the settings service ends the loop. The network service may stay null;
        // getAvailableNetworkList looks it up again.
        for (int i = 60; i > 0; i--) {
            if (getAPIService(SERVICE_NAME) == 0) {
                // Must come right after its own lookup, since the next getAPIService call replaces
                // binder.
                iCtSettings = ICtSettings.Stub.asInterface(binder);
            }
            if (getAPIService(SERVICE_NETWORK) == 0) {
                iNetworkSettings = INetworkSetting.Stub.asInterface(binder);
            }

            if (iCtSettings != null) break;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private int getAPIService(String serviceName) {
        try {
            // Reset first so a failed lookup cannot leave the previous service's binder behind and
            // be taken for success.
            binder = null;
            // ServiceManager is a hidden API, so it is reached through reflection
            Object obj = new Object();
            // getService is static, so the receiver passed to invoke is ignored.
            Method anyMethodName =
                    Class.forName("android.os.ServiceManager")
                            .getMethod("getService", String.class);
            binder = (IBinder) anyMethodName.invoke(obj, new String(serviceName));
        } catch (Exception er) {
            Log.d(TAG, er.toString());
        }
        if (binder != null) {
            Log.d(TAG, "Find CtSettings Binder " + serviceName);
            return 0;
        } else {
            Log.d(TAG, "CtSettings Service is null " + serviceName);
            return -1;
        }
    }

    /**
     * Set apn
     *
     * @param name apn name
     * @param apn apn
     * @param user if null, "" is allowed
     * @param password if null, "" is allowed
     * @param server if null, "" is allowed
     * @param authtype 0 ，1 ，2 ，3
     * @param type default,ims,mms,dun,supl,hipri,fota
     * @param mcc
     * @param mnc
     * @return Returns the apn UID
     * @throws RemoteException
     */
    public String setApn(
            String name,
            String apn,
            String user,
            String password,
            String server,
            String authtype,
            String type,
            String mcc,
            String mnc)
            throws RemoteException {
        // Returns the UID string from the service. The overload below takes a slot and an Apn
        // instead.
        return iCtSettings.setApn(name, apn, user, password, server, authtype, type, mcc, mnc);
    }

    /**
     * Get apn
     *
     * @param APNURI If empty, the default is to get all apn information
     * @param MatchString If empty, the default is to get all apn information
     * @return String
     * @throws RemoteException
     */
    public String getApn(String APNURI, String MatchString) throws RemoteException {
        return iCtSettings.getApn(APNURI, MatchString);
    }

    /**
     * Set up apn. We recommend that the caller set all settings except APN_ID_1 again after getting
     * the apn information.
     *
     * @param slot dual_sim slot, single_sim is 0
     * @param apn result of Calling getApn
     * @return 0 Successfully set apn, -1 Failed to set apn
     * @throws RemoteException
     */
    public int setApn(int slot, Apn apn) throws RemoteException {
        // authtype is an int on Apn but travels as text, so 2 becomes "2".
        return iCtSettings.setApn2(
                slot,
                apn.getName(),
                apn.getApn(),
                apn.getUser(),
                apn.getPassword(),
                apn.getServer(),
                String.valueOf(apn.getAuthtype()),
                apn.getType(),
                apn.getMcc(),
                apn.getMnc());
    }

    /**
     * Get apn information
     *
     * @param slot dual_sim slot, single_sim is 0
     * @param apnId Call ctSettings.getApnList to obtain all APNs, where APNID can be obtained,
     *     which is in USI format
     * @return APN object
     * @throws RemoteException
     */
    public Apn getApn(int slot, String apnId) throws RemoteException {
        Apn apn;
        try {
            // Catches every exception, RemoteException included, so this never throws despite its
            // signature; any failure yields an empty Apn. The map must hold String values under
            // these keys. A missing or non-numeric "authtype" makes parseInt throw, which discards
            // every field already read.
            HashMap returnInfo = (HashMap) iCtSettings.getApn2(slot, apnId);
            apn = new Apn();
            apn.setName((String) returnInfo.get("name"));
            apn.setApn((String) returnInfo.get("apn"));
            apn.setUser((String) returnInfo.get("user"));
            apn.setPassword((String) returnInfo.get("password"));
            apn.setServer((String) returnInfo.get("server"));
            apn.setType((String) returnInfo.get("type"));
            apn.setMcc((String) returnInfo.get("mcc"));
            apn.setMnc((String) returnInfo.get("mnc"));
            apn.setAuthtype(Integer.parseInt((String) returnInfo.get("authtype")));
            return apn;
        } catch (Exception e) {
            Log.e("CtSettings", e.toString());
        }
        return new Apn();
    }

    /**
     * Get current apn information
     *
     * @param slot dual_sim slot, single_sim is 0
     * @return Apn object, default error obtaining value is a new Apn object
     * @throws RemoteException
     */
    public Apn getCurrentApn(int slot) throws RemoteException {
        Apn apn;
        try {
            // As in getApn(slot, apnId), any remote or parsing failure returns an empty Apn
            // instead of throwing.
            HashMap returnInfo = (HashMap) iCtSettings.getCurrentApnContent(slot);
            apn = new Apn();
            apn.setName((String) returnInfo.get("name"));
            apn.setApn((String) returnInfo.get("apn"));
            apn.setUser((String) returnInfo.get("user"));
            apn.setPassword((String) returnInfo.get("password"));
            apn.setServer((String) returnInfo.get("server"));
            apn.setType((String) returnInfo.get("type"));
            apn.setMcc((String) returnInfo.get("mcc"));
            apn.setMnc((String) returnInfo.get("mnc"));
            apn.setAuthtype(Integer.parseInt((String) returnInfo.get("authtype")));
            return apn;
        } catch (Exception e) {
            Log.e("CtSettings", e.toString());
        }
        return new Apn();
    }

    /**
     * Get all apn lists
     *
     * @param slot dual_sim slot, single_sim is 0
     * @return Apn object List
     * @throws RemoteException
     */
    public List<Apn> getApnList(int slot) throws RemoteException {
        List<Apn> apnList = new ArrayList<Apn>();
        // One remote call fetches the ID list, then one more is made per ID. An ID whose read
        // fails still adds an empty Apn, so the result holds exactly one entry per ID, in the same
        // order.
        List<String> iApnList = iCtSettings.getApnList(slot);
        for (String a : iApnList) {
            Apn apn = getApn(slot, a);
            apnList.add(apn);
        }
        return apnList;
    }

    /**
     * Select an apn
     *
     * @param slot dual_sim slot, single_sim is 0
     * @param apnId Apn ID
     * @return true if success, otherwise false.
     * @throws RemoteException
     */
    public boolean selectApn(int slot, String apnId) throws RemoteException {
        return iCtSettings.selectApn(slot, apnId);
    }

    /**
     * Get Bluetooth Status
     *
     * @throws RemoteException
     */
    public void getBluetoothState() throws RemoteException {
        iCtSettings.getBluetoothState();
    }

    /**
     * Open Bluetooth
     *
     * @throws RemoteException
     */
    public void openBluetooth() throws RemoteException {
        iCtSettings.openBluetooth();
    }

    /**
     * Close Bluetooth
     *
     * @throws RemoteException
     */
    public void closeBluetooth() throws RemoteException {
        iCtSettings.closeBluetooth();
    }

    /**
     * If the Bluetooth switch is on, the connection object is of de device type.
     *
     * @param macAddress Bluetooth Address
     * @return "null" on success, otherwise an error is returned.
     * @throws RemoteException
     */
    public String bondBtDevice(String macAddress) throws RemoteException {
        return iCtSettings.bondBtDevice(macAddress);
    }

    /**
     * Call this method to obtain the Bluetooth device status after bondBtDevice is successfully
     * called
     *
     * @param macAddress Bluetooth Address
     * @param ProfileName
     * @return "null" on success, otherwise an error is returned.
     * @throws RemoteException
     */
    public String connectBtDevice(String macAddress, String ProfileName) throws RemoteException {
        return iCtSettings.connectBtDevice(macAddress, ProfileName);
    }

    /**
     * Disconnect a Bluetooth connection
     *
     * @return "null" on success, otherwise an error is returned.
     * @throws RemoteException
     */
    public String disConnectBtDevice() throws RemoteException {
        return iCtSettings.disConnectBtDevice();
    }

    /**
     * After the Bluetooth switch is turned on, set Bluetooth BLE pairing mode for subsequent
     * DisplayPasskeyDialog event callbacks.
     *
     * @param isShow Set to true, subsequent pairing selects BLE pairing mode.
     * @throws RemoteException
     */
    public void setBluetoothBle(boolean isShow) throws RemoteException {
        iCtSettings.setBluetoothBle(isShow);
    }

    /**
     * After the Bluetooth switch is turned on, set the Bluetooth justwork pairing mode for
     * subsequent DisplayPasskeyDialog event callbacks.
     *
     * @param isShow Set to true, subsequent pairing select justwork pairing mode.
     * @throws RemoteException
     */
    public void setBluetoothJustwork(boolean isShow) throws RemoteException {
        iCtSettings.setBluetoothJustwork(isShow);
    }

    /**
     * Get system time
     *
     * @return String
     * @throws RemoteException
     */
    public String getSystemTime() throws RemoteException {
        return iCtSettings.getSystemTime();
    }

    /**
     * Set system time
     *
     * @param year
     * @param month
     * @param day
     * @param hour
     * @param minute
     * @param second
     * @return String "false" or "true"
     */
    public String setSystemTime(int year, int month, int day, int hour, int minute, int second)
            throws RemoteException {
        return iCtSettings.setSystemTime(year, month, day, hour, minute, second);
    }

    /**
     * Get time zone
     *
     * @return String time zone
     * @throws RemoteException
     */
    public String getSystemZone() throws RemoteException {
        return iCtSettings.getSystemZone();
    }

    /**
     * Set the time zone id, which is consistent with the AutoSystemTimeZone specified parameter in
     * Settings.
     *
     * @param timeZone time zone
     * @return String "false"、"true"、"seterror"
     * @throws RemoteException
     */
    public String setSystemZone(String timeZone) throws RemoteException {
        return iCtSettings.setSystemZone(timeZone);
    }

    /**
     * Set the system time display format, which is consistent with the specified format in
     * Settings. SystemClockFormat
     *
     * @param isOpen true=24 hour system，other is false
     * @return String "false"、"true"、"seterror"
     * @throws RemoteException
     */
    public String set24HourFormat(boolean isOpen) throws RemoteException {
        return iCtSettings.set24HourFormat(isOpen);
    }

    /**
     * Set the system automatic restart time
     *
     * @param hour
     * @param minute
     * @return String "true" or "false"
     */
    public String setAutoRebootTime(int hour, int minute) throws RemoteException {
        return iCtSettings.setAutoRebootTime(hour, minute);
    }

    /**
     * Get current backlight level
     *
     * @return int 0-255; value "-1" indicates a negative value
     */
    public int getBrightness() throws RemoteException {
        return iCtSettings.getBrightness();
    }

    /**
     * Set the backlight level
     *
     * @return String "true" or "false"
     */
    public String setBrightness(int brightness) throws RemoteException {
        return iCtSettings.setBrightness(brightness);
    }

    /**
     * Obtain the backlight time, the unit is milliseconds
     *
     * @return int value is a positive value normal value. A value is -1 indicating an exception
     *     occurs.
     */
    public int getScreenTimeout() throws RemoteException {
        return iCtSettings.getScreenTimeout();
    }

    /**
     * Set backlight time, unit is millisecond 1 second = 1000 millisecond 1 minute = 1000 * 60
     * millisecond 1 hour = 1000 * 60 * 60 millisecond 1 year = 1000 * 60 * 60 * 24 * 365
     * millisecond
     *
     * @param millisecond min=5,000;max=1,000*60*60*24*365
     * @return String "true" or "false"
     */
    public String setScreenTimeOut(int millisecond) throws RemoteException {
        return iCtSettings.setScreenTimeOut(millisecond);
    }

    /**
     * Set navigation buttons
     *
     * @param isShowHome true is display
     * @param isShowBack true is display
     * @param isShowRecent true is display
     * @return true is success display, otherwise false
     * @throws RemoteException
     */
    public String setNavigation(boolean isShowHome, boolean isShowBack, boolean isShowRecent)
            throws RemoteException {
        return iCtSettings.setNavigation(isShowHome, isShowBack, isShowRecent);
    }

    /**
     * Obtain system media volume
     *
     * @return int 0-15
     * @throws RemoteException
     */
    public int getMediaVolume() throws RemoteException {
        return iCtSettings.getMediaVolume();
    }

    /**
     * Set system media volume
     *
     * @param volume
     * @throws RemoteException
     */
    public void setMediaVolume(int volume) throws RemoteException {
        iCtSettings.setMediaVolume(volume);
    }

    /**
     * Obtain system ring volume
     *
     * @return int ring volume
     */
    public int getRingVolume() throws RemoteException {
        return iCtSettings.getRingVolume();
    }

    /**
     * Set system ring volume
     *
     * @param volume
     */
    public void setRingVolume(int volume) throws RemoteException {
        iCtSettings.setRingVolume(volume);
    }

    /**
     * Obtain system alarm volume
     *
     * @return int Alarm volume
     */
    public int getAlarmVolume() throws RemoteException {
        return iCtSettings.getAlarmVolume();
    }

    /**
     * Set system alarm volume
     *
     * @param volume
     */
    public void setAlarmVolume(int volume) throws RemoteException {
        iCtSettings.setAlarmVolume(volume);
    }

    /**
     * Obtain system notification volume
     *
     * @return Notify volume
     */
    public int getNotificationVolume() throws RemoteException {
        return iCtSettings.getNotificationVolume();
    }

    /**
     * Set system notification volume
     *
     * @param volume
     */
    public void setNotificationVolume(int volume) throws RemoteException {
        iCtSettings.setNotificationVolume(volume);
    }

    /**
     * Turn on wifi switch
     *
     * @throws RemoteException
     */
    public void openWifi() throws RemoteException {
        iCtSettings.openWifi();
    }

    /**
     * Turn off wifi switch
     *
     * @throws RemoteException
     */
    public void closeWifi() throws RemoteException {
        iCtSettings.closeWifi();
    }

    /**
     * Connect wifi in dhcp mode
     *
     * @param ssid Wifi name. If only the last 4 bits of the Wifi name are displayed, please use
     *     setDhcpWifi (ssid, pw, identity)
     * @param pw wifi password
     * @param security key_mgmt(0: none password/1: wpa／2: psk／3: eap)
     * @return String "login_Failed","login_successful","wrong_password"
     * @throws RemoteException
     */
    public String setDhcpWifi(String ssid, String pw, int security) throws RemoteException {
        return iCtSettings.setDhcpWifi(ssid, pw, security);
    }

    /**
     * Connect wifi in dhcp mode
     *
     * @param ssid Wifi name. If only the last 4 bits of the Wifi name are displayed, please use
     *     setDhcpWifi (ssid, pw, identity)
     * @param pw wifi password
     * @param identity wifi id
     * @param security key_mgmt(0: none password/1: wpa／2: psk／3: eap)
     * @return String "login_Failed","login_successful","wrong_password"
     * @throws RemoteException
     */
    public String setDhcpWifi(String ssid, String pw, String identity, int security)
            throws RemoteException {
        return iCtSettings.setDhcpWifi2(ssid, pw, identity, security);
    }

    /**
     * Connect wifi in static mode
     *
     * @param ssid Wifi name
     * @param pw wifi password
     * @param security key_mgmt(0: none password/1: wpa／2: psk／3: eap)
     * @param ip static ip address
     * @param mask static mask
     * @param gateway static gateway
     * @param dns1 static dns1
     * @param dns2 static dns2
     * @return String "login_Failed","login_successful","wrong_password"
     * @throws RemoteException
     */
    public String setStaticWifi(
            String ssid,
            String pw,
            int security,
            String ip,
            String mask,
            String gateway,
            String dns1,
            String dns2)
            throws RemoteException {
        return iCtSettings.setStaticWifi(ssid, pw, security, ip, mask, gateway, dns1, dns2);
    }

    /**
     * Connect wifi in static mode
     *
     * @param ssid Wifi name
     * @param pw wifi password
     * @param identity wifi id
     * @param security key_mgmt(0: none password/1: wpa／2: psk／3: eap)
     * @param ip static ip address
     * @param mask static mask
     * @param gateway static gateway
     * @param dns1 static dns1
     * @param dns2 static dns2
     * @return String "login_Failed","login_successful","wrong_password"
     * @throws RemoteException
     */
    public String setStaticWifi(
            String ssid,
            String pw,
            String identity,
            int security,
            String ip,
            String mask,
            String gateway,
            String dns1,
            String dns2)
            throws RemoteException {
        return iCtSettings.setStaticWifi2(
                ssid, pw, identity, security, ip, mask, gateway, dns1, dns2);
    }

    /**
     * Obtain wifi connection information
     *
     * @return Map<String,String> ssid, strength, encryption mode, FREQ wifi frequency
     * @throws RemoteException
     */
    public Map getWifiConfig() throws RemoteException {
        return iCtSettings.getWifiConfig();
    }

    /**
     * Set ether mode
     *
     * @param MODE_TYPE 0: STATIC， 1:DHCP
     * @throws RemoteException
     */
    public String setEth(int MODE_TYPE) throws RemoteException {
        return iCtSettings.setEth(MODE_TYPE);
    }

    /**
     * Set ethernet to DHCP mode
     *
     * @param IFCNAME_key The default key value is eth0
     * @throws RemoteException
     */
    public int setDHCPEth(String IFCNAME_key) throws RemoteException {
        return iCtSettings.setDHCPEth(IFCNAME_key);
    }

    /**
     * Modify static ethernet information
     *
     * @param IP_key Mandatory, e.g. 192.168.1.1
     * @param NETMASK_key Mandatory. e.g. 255.255.255.0
     * @param GATEWAY_key Optional, e.g. 192.168.1.1
     * @param DNS_key Optional, e.g. 8.8.8.8
     * @param DNS2_key Optional, e.g. 8.8.8.8
     * @param IFCNAME_key The key值 default value is eth0 You can enter "" to use the default value.
     *     Delete this field, use the default value
     * @throws RemoteException
     */
    public int setStaticEth(
            String IP_key,
            String NETMASK_key,
            String GATEWAY_key,
            String DNS_key,
            String DNS2_key,
            String IFCNAME_key)
            throws RemoteException {

        return iCtSettings.setStaticEth(
                IP_key, NETMASK_key, GATEWAY_key, DNS_key, DNS2_key, IFCNAME_key);
    }

    /**
     * Obtain ether information
     *
     * @return Map<String,String> "MODE_TYPE_key" 0: static 1: dhcp
     *     "IFCNAME_key",IP_key","NETMASK_key","GATEWAY_key","DNS_key",DNS2_key"
     * @throws RemoteException
     */
    public Map getEthConfig() throws RemoteException {
        return iCtSettings.getEthConfig();
    }

    /**
     * Obtain whether USB debugging is enabled
     *
     * @return Returns true for enable; otherwise, disable is returned.
     * @throws RemoteException
     */
    public boolean getDebugModeState() throws RemoteException {
        return iCtSettings.getDebugModeState();
    }

    /**
     * Enable or disable USB debugging
     *
     * @param IsEnable true is enabled; false is disabled
     * @throws RemoteException
     */
    public String setDebugModeState(boolean IsEnable) throws RemoteException {
        return iCtSettings.setDebugModeState(IsEnable);
    }

    /**
     * Obtain the low power threshold setting
     *
     * @return Interger
     * @throws RemoteException
     */
    public int getBatteryThreshold() throws RemoteException {
        return iCtSettings.getBatteryThreshold();
    }

    /**
     * Set a low battery alert. A callback is triggered when the threshold is lower than the
     * threshold, and an electric quantity report is generated every five minutes
     *
     * @param value value is not null
     * @throws RemoteException
     */
    public String setBatteryThreshold(int value) throws RemoteException {
        return iCtSettings.setBatteryThreshold(value);
    }

    /**
     * Set the login password. This function cannot be used.
     *
     * @param OldPassword
     * @param newPassword
     * @param confirmPassword
     * @param Question
     * @return true is success
     * @throws RemoteException
     */
    public boolean setLoginPassword(
            String OldPassword, String newPassword, String confirmPassword, String Question)
            throws RemoteException {
        return iCtSettings.setLoginPassword(OldPassword, newPassword, confirmPassword, Question);
    }

    /**
     * Set the device login password
     *
     * @param oldPassword The default password is null.
     * @param password
     * @return true is success
     * @throws RemoteException
     */
    public boolean setUserPassword(String oldPassword, String password) throws RemoteException {
        return iCtSettings.setUserPassword(oldPassword, password);
    }

    /**
     * set factory password
     *
     * @param oldPassword current factory password
     * @param password
     * @return true is success
     * @throws RemoteException
     */
    public boolean setFactoryPassword(String oldPassword, String password)
            throws RemoteException {
        return iCtSettings.setFactoryPassword(oldPassword, password);
    }

    /**
     * Set the default launcher
     *
     * @param packageName APP package name
     * @return Finish
     */
    public String setDefaultApp(String packageName) throws RemoteException {
        return iCtSettings.setDefaultApp(packageName);
    }

    /**
     * Obtain the default launcher
     *
     * @return default launcher package name
     */
    public String getDefaultApp() throws RemoteException {
        return iCtSettings.getDefaultApp();
    }

    /**
     * os factory reset
     *
     * @return Finish
     */
    public String factoryReset() throws RemoteException {
        return iCtSettings.factoryReset();
    }

    /**
     * os factory reset
     *
     * @param cleanMode clean mode, 0 or 1; any other value returns "Error parameter"
     * @return Finish
     * @throws RemoteException
     */
    public String factoryReset(int cleanMode) throws RemoteException {
        // Checked here so values other than 0 and 1 never reach the service.
        if (cleanMode == 0 || cleanMode == 1) {
            return iCtSettings.factoryReset2(cleanMode);
        }
        return "Error parameter";
    }
    /**
     * virtual keyboard
     *
     * @param mode 0 hide 1 display
     * @throws RemoteException
     */
    public String virtualKeyboard(int mode) throws RemoteException {
        return iCtSettings.virtualKeyboard(mode);
    }

    /**
     * Set the default device language Note: Only the supported language package can set the
     * language. If the set language package is not found under the system frame, this method is
     * invalid.
     *
     * @param language
     * @param country
     * @return Returns true upon success
     * @throws RemoteException
     */
    public boolean setLanguage(String language, String country) throws RemoteException {
        return iCtSettings.setLanguage(language, country);
    }

    /**
     * @param ntpServer1
     * @param ntpServer2
     * @param automatic true will wi-fi connection succeeds to use the GPS time on the network
     * @param IntervalTimeMillis
     * @return
     * @throws RemoteException
     */
    public int setNTPSetting(String ntpServer1, String ntpServer2, boolean automatic, int IntervalTimeMillis) throws RemoteException {
        return iCtSettings.setNTPSetting(ntpServer1, ntpServer2, automatic, IntervalTimeMillis);
    }
    /**
     * The screen is locked
     *
     * @param isBlack default is true, otherwise false
     * @throws RemoteException
     */
    public String screenLock(boolean isBlack) throws RemoteException {
        return iCtSettings.screenLock(isBlack);
    }

    /**
     * Show or hide the battery percentage
     *
     * @param isShow default is "true", otherwise false
     * @return String "true" or "false"
     * @throws RemoteException
     */
    public String openBatteryPercentage(boolean isShow) throws RemoteException {
        return iCtSettings.openBatteryPercentage(isShow);
    }

    /**
     * Whether the user password is enabled
     *
     * @return true is enable，otherwise false
     * @throws RemoteException
     */
    public boolean getUserPasswordState() throws RemoteException {
        return iCtSettings.getUserPasswordState();
    }

    /**
     * Enable or disable user passwords. This function can be used only after the static lock screen
     * is set.
     *
     * @param state true is enable，otherwise false
     * @return
     * @throws RemoteException
     */
    public String setUserPasswordState(boolean state) throws RemoteException {
        return iCtSettings.setUserPasswordState(state);
    }

    /**
     * Set the NTP server address Note: Single quotation ('') cannot be added during input.
     *
     * @param MasterServer address
     * @param backupServer address
     * @return
     * @throws RemoteException
     */
    public int setNTPServer(String MasterServer, String backupServer) throws RemoteException {
        return iCtSettings.setNTPServer(MasterServer, backupServer);
    }

    /**
     * Set the update interval for time synchronization.
     *
     * @param IntervalTimeMillis Discontinuous time interval for NTP.
     * @return
     * @throws RemoteException
     */
    public int setNTPIntervalTime(int IntervalTimeMillis) throws RemoteException {
        return iCtSettings.setNTPIntervalTime(IntervalTimeMillis);
    }

    /**
     * Set update references for time synchronization.
     *
     * @param reference false indicates that the synchronization is performed onthe network; true
     *     indicates that the synchronization is performed on the GPS
     * @return
     * @throws RemoteException
     */
    public int setNTPAutoUpdateTime(boolean reference) throws RemoteException {
        return iCtSettings.setNTPAutoUpdateTime(reference);
    }

    /**
     * setting status bar is expanded
     *
     * @param isEnable
     * @return true is success
     * @throws RemoteException
     */
    public boolean setStatusBar(boolean isEnable) throws RemoteException {
        return iCtSettings.setStatusBar(isEnable);
    }

    /**
     * Set the network selection mode
     *
     * @param Automatic automatic/’manual’
     * @param operatorNumeric
     * @throws Exception if the setting fails
     */
    public void setNetworkSelectionMode(int slot, boolean Automatic, String operatorNumeric) throws Exception {
        // A false result from the service becomes an Exception; success returns nothing.
        if (
                !iCtSettings.setNetworkSelectionMode(slot, Automatic, operatorNumeric)
        ) {
            throw new Exception("Operator Numeric fail");
        }
    }

    /**
     * Enable or disable the flight mode.
     *
     * @param state true: Enable; false: Disable
     * @return If the value is true, the setting is successful. If the value is false, the setting
     *     fails.
     * @throws RemoteException
     */
    public boolean setAirplaneMode(boolean state) throws RemoteException {
        return iCtSettings.setAirplaneMode(state);
    }

    /**
     * Set the unlock mode. because the process is slow,don't call too frequently.
     *
     * @param mode 0:None /1:Swipe /2:Pattern /3:PIN /4:Password
     * @param password This parameter is required when the pattern is set to 3 or 4.If the pattern
     *     is 1 or 2,leave it blank.
     * @return Finished
     * @throws RemoteException
     */
    public String setLockPattern(int mode, String password) throws RemoteException {
        return iCtSettings.setLockPattern(mode, password);
    }

    /**
     * Obtain the currently set unlocking mode.
     *
     * @return PassWord_Quality_Unspecified:0;Swipe：65536;Pattern:
     *     131072;PIN:196608;Password:231072
     * @throws RemoteException
     */
    public int getCurrentLockPattern() throws RemoteException {
        return iCtSettings.getLockPattern();
    }

    /**
     * Query the list of operators that can register EPS network services in the current area.
     *
     * @return List<OperationInfo>
     * @throws Exception
     */
    public List<OperationInfo> getAvailableNetworkList(int slot) throws Exception  {
        // When the network service was not found earlier, this call only retries the lookup and
        // returns an empty list. The caller must call again to get a scan.
        if (iNetworkSettings != null) {
            // Starts a scan, then polls the list; the exact text "[]" means no result yet.
            iNetworkSettings.scanOperatorNetwork(slot);
            String operationListStr = iNetworkSettings.getAvailableNetworkList();
            // Up to 60 more polls one second apart, roughly 60 s, before giving up with an
            // Exception.
            int timeout = 60;
            while (timeout > 0) {
                if (operationListStr.equals("[]")) {
                    operationListStr = iNetworkSettings.getAvailableNetworkList();
                    timeout--;
                    try {
                        // The sleep follows each refetch. An interrupt is swallowed and polling
                        // continues.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            if (operationListStr.equals("[]")) {
                throw new Exception("Scan Operation Network Timeout");
            }
            // Non-empty text is parsed in two steps: first split into one piece per operator, then
            // each piece split into fields.
            List<String> operationInfoStr = operationListTransform(operationListStr);
            return operationInfoList(operationInfoStr);
        } else {
            // Stores the proxy for the next call but does not scan now.
            int ret = getAPIService(SERVICE_NETWORK);
            if (ret == 0) {
                iNetworkSettings = INetworkSetting.Stub.asInterface(binder);
            }
        }
        return new ArrayList<OperationInfo>();
    }

    private List<String> operationListTransform(String operationListStr) {
        // Removes every comma and square bracket, including any inside operator names, then splits
        // on the literal word OperatorInfo. For text like "[OperatorInfo A/B/C/D, OperatorInfo
        // E/F/G/H]" this leaves "", " A/B/C/D " and " E/F/G/H".
        operationListStr = operationListStr.replaceAll("\\,|\\]|\\[", "");
        List<String> list = new ArrayList<String>();
        String[] arr = operationListStr.split("OperatorInfo");
        for (String str : arr) {
            // Only zero-length pieces are dropped. Whitespace around a piece is kept.
            if (str != null && !str.isEmpty()) {
                list.add(str);
            }
        }
        return list;
    }

    private List<OperationInfo> operationInfoList(List<String> operationInfoStr) {
        List<OperationInfo> operationInfoList = new ArrayList<>();
        for (String strInfo : operationInfoStr) {
            OperationInfo operationInfo = new OperationInfo();
            // Each piece needs at least four "/"-separated fields: long name, short name, numeric
            // code and state. Fewer throws ArrayIndexOutOfBoundsException out of
            // getAvailableNetworkList; extra fields are ignored. split drops trailing empty
            // fields, so "A/B/C/" yields only three. Spaces are not trimmed, so " A/B/C/D " gives
            // long name " A" and state "D ".
            String[] info = strInfo.split("/");
            operationInfo.setOperatorAlphaLong(info[0]);
            operationInfo.setOperatorAlphaShort(info[1]);
            operationInfo.setOperatorNumeric(info[2]);
            operationInfo.setState(info[3]);
            operationInfoList.add(operationInfo);
        }
        return operationInfoList;
    }
}
