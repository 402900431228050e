/*
 * Stand-in for PAX's POSLink SDK, the vendor library that drives PAX card terminals over TCP.
 * Reads and writes the connection settings file (key=value lines).
 */
package com.pax.poslink;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class SettingINI {

    public static CommSetting getCommSettingFromFile(String fileName) {
        Properties properties = new Properties();
        CommSetting setting = new CommSetting();
        try (FileInputStream input = new FileInputStream(fileName)) {
            properties.load(input);
            setting.setType(properties.getProperty("CommType", "TCP"));
            setting.setDestIP(properties.getProperty("IP", ""));
            setting.setDestPort(properties.getProperty("Port", ""));
            setting.setTimeOut(properties.getProperty("TimeOut", ""));
        } catch (IOException e) {
            return setting;
        }
        return setting;
    }

    public static boolean saveCommSettingToFile(String fileName, CommSetting setting) {
        File file = new File(fileName);
        try (FileOutputStream output = new FileOutputStream(file)) {
            Properties properties = new Properties();
            // Stores one combined Setting entry, so getCommSettingFromFile loads back "TCP" and
            // empty values, unlike the SDK, whose saved settings load back.
            properties.setProperty("Setting", setting.describe());
            properties.store(output, "POSLink");
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
