package com.briletro.print.utils;

import android.bluetooth.BluetoothDevice;

import com.briletro.print.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utility class for using hidden APIs for Bluetooth.
 */
public class BluetoothUtils {

    /**
     * Create a bond for remote device.
     *
     * @param remoteDevice The device to pair.
     * @return {@code true} on success. {@code false} on error.
     */
    public static boolean createBond(BluetoothDevice remoteDevice) {
        // The call goes through reflection on the device's runtime class. Any reflective failure
        // is logged and reported as false.
        Class btClass = remoteDevice.getClass();
        try {
            Method createBondMethod = btClass.getMethod("createBond");
            return (Boolean) createBondMethod.invoke(remoteDevice);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
        return false;
    }

    /**
     * Returns true if remote device is connected.
     *
     * @param remoteDevice The device to check.
     * @return {@code true} on success. {@code false} on error.
     */
    public static boolean isConnected(BluetoothDevice remoteDevice) {
        Class btClass = remoteDevice.getClass();
        try {
            // A false result also covers a missing or failing method, so it does not prove the
            // device is disconnected.
            Method createBondMethod = btClass.getMethod("isConnected");
            return (Boolean) createBondMethod.invoke(remoteDevice);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
        return false;
    }

    /**
     * Remove bond for remote device.
     *
     * @param remoteDevice The device to remove.
     * @return {@code true} on success. {@code false} on error.
     */
    public static boolean removeBond(BluetoothDevice remoteDevice) {
        Class btClass = remoteDevice.getClass();
        try {
            // Same pattern as createBond. False means either the call returned false or reflection
            // failed.
            Method createBondMethod = btClass.getMethod("removeBond");
            return (Boolean) createBondMethod.invoke(remoteDevice);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
        return false;
    }

    /**
     * Set passkey for remote device.
     *
     * @param device The device to bind.
     * @param pin    The pin to use.
     */
    public static boolean setPin(BluetoothDevice device, String pin) {
        boolean result = false;
        try {
            Method m =
                    device.getClass().getDeclaredMethod("setPin", byte[].class);
            // getBytes() uses the platform default charset. A null pin throws here, is caught
            // below, and yields false.
            result = (boolean) (Boolean) m.invoke(device, pin.getBytes());
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Cancel passkey request PIN for remote device.
     *
     * @param remoteDevice The device to bind.
     * @return always {@code false}.
     */
    public static boolean cancelPairingUserInput(BluetoothDevice remoteDevice)
            throws Exception {
        Class btClass = remoteDevice.getClass();
        try {
            Method createBondMethod = btClass.getMethod("cancelPairingUserInput");
            // The invocation result is discarded. This method returns false on both success and
            // failure.
            Boolean result = (Boolean) createBondMethod.invoke(remoteDevice);
            return false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
        return false;
    }

    /**
     * Cancel bond process for remote device.
     *
     * @param remoteDevice The device to bind.
     * @return {@code true} on success. {@code false} on error.
     */
    public static boolean cancelBondProcess(BluetoothDevice remoteDevice) {
        Class btClass = remoteDevice.getClass();
        try {
            Method createBondMethod = btClass.getMethod("cancelBondProcess");
            return (Boolean) createBondMethod.invoke(remoteDevice);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
        return false;
    }

}
