/*
 * Connects to a USB pin pad and moves framed messages to and from it, either as raw bulk transfers
 * or, for devices with vendor id 12216, through a serial port from the usb-serial library.
 * connectWithDevice picks the first attached device that passes the class and vendor checks, asks
 * for permission through permissionReceiver when needed, then claims an interface with bulk IN and
 * OUT endpoints into the static connection and reports the outcome through the pin pad interface's
 * callbacks. sendMessage and readStreamTimeOut rely on that earlier step, because they read
 * device, connection, the endpoints and serialPort. Long messages are cut into blocks, and every
 * block except the last must be confirmed by the device before the next one is sent.
 * closeConnection releases the serial port first, then the connection, and unregisters the
 * permission receiver.
 */
package es.lorlavan.paysys.ConnectionPinPad;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.logger.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.ArrayUtils;

/**
 * The open device connection is a static field, so every instance shares it: opening or closing it
 * through one instance does the same for all of them.
 */
public class RedCLSConnectionPinPadUsb implements RedCLSConnectionPinPad {
    /**
     * Set by claimUsbDevice. Only the bulk-transfer path of readStreamTimeOut and sendMessage uses
     * these endpoints; the serial path ignores them.
     */
    private UsbEndpoint inEndpoint = null;
    private UsbEndpoint outEndpoint = null;

    /**
     * Null until claimUsbDevice opens and claims a device, and null again after closeConnection or
     * a failed claim; isDeviceConnected checks this field.
     */
    public static UsbDeviceConnection connection = null;
    final RedCLSPinPadInterface pinPadInterface;
    private final RedCLSConfigurationPinPadData configuration;

    BroadcastReceiver permissionReceiver = null;
    BroadcastReceiver detachReceiver = null;

    /**
     * Chosen by connectWithDevice. Each read and send uses its vendor id to pick serial or bulk
     * transfer, so calling either before a device is chosen throws NullPointerException.
     */
    private UsbDevice device;
    /**
     * Opened eagerly by connectWithDevice or lazily by openSerialPort, and set back to null by
     * closeSerialPort so that the next use opens it again.
     */
    private UsbSerialPort serialPort;

    /**
     * Only stores the collaborators and builds the two receivers. Nothing is registered or opened
     * until connectWithDevice or requestUsbPermission runs.
     */
    public RedCLSConnectionPinPadUsb(RedCLSPinPadInterface ppI, RedCLSConfigurationPinPadData config) {
        pinPadInterface = ppI;
        configuration = config;

        //Permiso de usb concedido o denegado
        permissionReceiver = new BroadcastReceiver() {
            // Handles the broadcast sent for requestUsbPermission's pending intent. It never reads
            // whether permission was granted. It checks isDeviceConnected, and when no connection
            // exists it runs connectWithDevice again, which opens the device if permission now
            // exists or asks for it again.
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("es.lorlavan.paysys.USB_PERMISSION".equals(action)) {
                    // Here "this" is the anonymous receiver, so the lock only serializes callbacks
                    // on this receiver object.
                    synchronized (this) {
                        // Unregistering first means one registration handles one broadcast;
                        // requestUsbPermission registers it again for the next request.
                        pinPadInterface.getContext().unregisterReceiver(permissionReceiver);
                        Log.d("mPOSLOG_permissionUsbReceiver", "Permiso autorizado para la comunicación USB");
                        Log.d("mPOSLOG_permissionUsbReceiver", "Permiso autorizado para la comunicación USB");
                        //Habilitamos la conexion
                        if (isDeviceConnected()) {
                            Log.d("mPOSLOG_isDeviceConnected()", "conexion pinpad realizada");
                            pinPadInterface.conexionPinPadRealizada();
                        } else {
                            //Error conexion empezamos desde el principio
                            Log.d("mPOSLOG_isDeviceConnected()", "pinpadNoEncontrado");
                            // A fresh discovery pass: it finds permission already held and claims
                            // the device, or fails and reports through the pin pad callbacks.
                            connectWithDevice();
                        }
                    }
                }
            }
        };

        //Comprobamos si el dispositivo se ha desconectado
        detachReceiver = new BroadcastReceiver() {
            // Reacts to a detach broadcast by closing the connection and then unregistering
            // itself.
            @Override
            public void onReceive(Context context, Intent intent) {
                UsbDevice usbDevice = null;
                usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                try {
                    // The device's text form is matched against this pattern only to log a warning
                    // on mismatch. A null extra makes toString throw, and that is only logged too,
                    // so the detach handling below runs in every case.
                    String pattern = "UsbDevice\\[mName=(\\S)*,mVendorID=(\\S)*,mProductID=(\\S)*,mClass=(\\S)*,mSubclass=(\\S)*,mProtocol=(\\S)*,mManufacturerName=(\\S)*,mProductName=(\\S)*,mVersion=(\\S)*,mSerialNumber=(\\S)*,mConfigurations=\\[([^\\t\\x0B\\f\\r\\]])*]{1}";
                    TpvLibUtils.validate(usbDevice.toString(), pattern);
                } catch (Exception e) {
                    Log.w("RedCLSConnectionPinPadUsb", "No se ha podido validar el dispositivo");
                }


                String action = intent.getAction();
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    synchronized (this) {
                        if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                            Log.i("RedCLSConnectionPinPadUsb", "Device disconnected");
                            // Closes the serial port and connection before unregistering, so later
                            // reads and sends see isDeviceConnected as false.
                            closeConnection();
                            pinPadInterface.getContext().unregisterReceiver(detachReceiver);
                        }
                    }
                }
            }
        };
    }

    /**
     * Reads one complete block with the configured timeout and lets
     * RedCLSPupProcessingManager.isConfirmation decide whether it is a positive reply. The
     * TimeoutException passes up to sendMessage, which turns it into a process error.
     */
    private boolean readConfirmation() throws TimeoutException, RedCLSProcesoErroneoException {

        byte[] res = readStreamTimeOut();
        RedCLSPupUtils.recuperaStringPosiciones(res, 0, 5);
        return RedCLSPupProcessingManager.isConfirmation(res);
    }

    /**
     * Returns false when an interface was claimed, leaving the open connection in the static
     * field, and true when nothing could be claimed. connectUsbDevice and isUsbConnected depend on
     * this inverted meaning.
     */
    private boolean claimUsbDevice(UsbManager usbManager, UsbDevice usbDevice) {

        // Cleared first so that any failure path ends with connection null.
        connection = null;
        // already have permission, so try to connect
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            UsbInterface iface = usbDevice.getInterface(i);
            UsbEndpoint epOut = null;
            UsbEndpoint epIn = null;
            // Reset for each interface, so after a failed search the fields hold only what the
            // last interface offered.
            inEndpoint = null;
            outEndpoint = null;

            for (int j = 0; j < iface.getEndpointCount(); j++) {
                UsbEndpoint endpoint = iface.getEndpoint(j);

                int d = endpoint.getType();
                // Only bulk endpoints are considered. A later endpoint with the same direction
                // replaces an earlier one, so the last match on the interface wins.
                if (UsbConstants.USB_ENDPOINT_XFER_BULK == d) {

                    d = endpoint.getDirection();
                    if (UsbConstants.USB_DIR_OUT == d) {
                        epOut = iface.getEndpoint(j);
                        outEndpoint = epOut;

                    } else if (UsbConstants.USB_DIR_IN == d) {
                        epIn = iface.getEndpoint(j);
                        inEndpoint = epIn;
                    }
                }
            }

            // check whether endpoints were found
            if (epOut != null && epIn != null) {
                connection = usbManager.openDevice(usbDevice);
                // Passing true to claimInterface lets Android disconnect a kernel driver bound to
                // the interface so the claim can succeed.
                if (connection != null && connection.claimInterface(iface, true)) {
                    // False means success: the connection stays open and claimed for the bulk
                    // transfers and the serial port.
                    return false;
                } else {
                    if (connection == null) {
                        Log.d("mPOSLOG_connectioNull", "No se ha podido abrir el dispositivo a pesar de tener epIn y epOut");
                    } else {
                        Log.d("mPOSLOG_claimInterface", "No se ha podido realizar el acceso exclusivo al dispositivo");
                        // Closed and cleared so a connection without a claimed interface is never
                        // left in the shared field.
                        connection.close();
                        connection = null;
                    }
                    return true;
                }
            }
        }
        // Reached when no interface has both a bulk IN and a bulk OUT endpoint.
        return true;
    }

    /**
     * Devuelve el nombre del dispositivo disponible
     */
    private String getDeviceName() {

        String name = null;

        // The configured name is returned only while a connection is open; otherwise the result is
        // null, and the log lines that use it print "null".
        if (isDeviceConnected()) {
            name = configuration.getName();
        }

        return name;
    }

    /**
     * Opens the serial port used with vendor id 12216 devices if it is not open yet
     *
     * @throws IOException
     */
    private void openSerialPort() throws IOException {
        // Does nothing when a port is already open, so each send reuses the port opened by
        // connectWithDevice or by an earlier send.
        if (serialPort == null) {
            Logger.writeToFile("Port es null, lo inicializamos antes de enviar mensaje");
            UsbManager usbManager = (UsbManager) pinPadInterface.getContext().getSystemService(Context.USB_SERVICE);
            // Takes the first driver and its first port on the shared connection. An empty driver
            // list makes get(0) throw IndexOutOfBoundsException, which the IOException handlers of
            // the callers do not catch.
            UsbSerialDriver driver = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager).get(0);
            serialPort = driver.getPorts().get(0);
            serialPort.open(RedCLSConnectionPinPadUsb.connection);
            // 115200 baud, 8 data bits, 1 stop bit and no parity, the same settings
            // connectWithDevice uses.
            serialPort.setParameters(115200, 8, 1, UsbSerialPort.PARITY_NONE);
        }
    }

    /**
     * Closes the serial port used with vendor id 12216 devices if it is open
     */
    private void closeSerialPort() {
        // A close error is only logged, and the field is cleared either way so the next use opens
        // a new port.
        if (serialPort != null) {
            try {
                serialPort.close();
            } catch (IOException e) {
                Log.w("RedCLSConnectionPinPadUsb", "" + e.getMessage());
            }
            serialPort = null;
        }
    }

    /**
     * Close connection
     *
     * @return 0 if closed and the permission receiver unregistered, -1 otherwise
     */
    @Override
    public int closeConnection() {
        //Cerramos la apertura del puerto
        int result = -1;
        // The serial port is released before the connection it was opened on is closed.
        closeSerialPort();
        if (connection != null) {
            connection.close();
            connection = null;
            // Unregistering throws IllegalArgumentException when the receiver is not registered,
            // for example after it unregistered itself on a permission reply. The connection is
            // still closed, but the method then returns -1.
            try {
                pinPadInterface.getContext().unregisterReceiver(permissionReceiver);
                result = 0;
            } catch (java.lang.IllegalArgumentException iae) {
                //no hay nada que hacer
            }

        }
        return result;
    }

    /**
     * Connects With USB Device
     */
    private void connectUsbDevice(UsbManager deviceManager, UsbDevice deviceSelected) {
        // The outcome is reported from the connection state below rather than from the claim
        // result, so the pin pad interface hears exactly one of the two callbacks.
        if (claimUsbDevice(deviceManager, deviceSelected) && connection != null) {
            connection.close();
        }

        if (isDeviceConnected()) {
            Log.d("mPOSLOG_connectWithUsbDevice", deviceSelected.getDeviceId() + " : conexionPinPadRealizada");
            pinPadInterface.conexionPinPadRealizada();
        } else {
            Log.d("mPOSLOG_connectWithUsbDevice", deviceSelected.getDeviceId() + " : pinPadNoEncontrado");
            Logger.writeToFile("connectWithUsbDevice: " + deviceSelected.getDeviceId() + " : pinPadNoEncontrado");
            pinPadInterface.pinPadNoEncontrado();
        }
    }

    /**
     * Conecta el dispositivo USB
     */
    @Override
    public void connectWithDevice() {
        // Callers learn the result only through pinPadInterface callbacks, either here or later in
        // permissionReceiver when permission must be requested first.
        try {

            UsbManager deviceManager;
            deviceManager = (UsbManager) pinPadInterface.getContext().getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = deviceManager.getDeviceList();
            Log.d("mPOSLOG_connectWithDevice", "num dispositivos disponibles: " + deviceList.size());
            // An empty device list reports not found right away, without asking for permission.
            if (deviceList.size() < 1) {
                Log.d("mPOSLOG_pinpadNoEncontrado", "No PinPad detected for connection");
                Logger.writeToFile("No PinPad detected for connection");
                pinPadInterface.pinPadNoEncontrado();

            } else {

                // Picks the first device that is communication class, or per-interface with one of
                // the listed vendor ids. If none matches, device stays null and the pin pad is
                // reported as not found.
                Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
                device = null;

                while (deviceIterator.hasNext()) {
                    UsbDevice candidate = deviceIterator.next();
                    // Any communication-class device matches whatever its vendor; per-interface
                    // devices match only with vendor ids 4554, 12216 or 3238. When several match,
                    // the HashMap's iteration order decides which one is taken.
                    if ((candidate.getDeviceClass() == UsbConstants.USB_CLASS_COMM) || (candidate.getDeviceClass() == UsbConstants.USB_CLASS_PER_INTERFACE && candidate.getVendorId() == 4554) || (candidate.getDeviceClass() == UsbConstants.USB_CLASS_PER_INTERFACE && candidate.getVendorId() == 12216) || (candidate.getDeviceClass() == UsbConstants.USB_CLASS_PER_INTERFACE && candidate.getVendorId() == 3238)) {
                        device = candidate;
                        // getDeviceName is null here unless a connection is already open.
                        Log.d("mPOSLOG_dispositivoCfwriteToFileonnect", getDeviceName() + " - " + device.getDeviceClass());
                        break;
                    }
                }

                if (device == null) {
                    Logger.writeToFile("No PinPad detected for connection");
                    pinPadInterface.pinPadNoEncontrado();
                    return;
                }

                if (!deviceManager.hasPermission(device)) {
                    // Ends this pass. permissionReceiver continues the work once the system
                    // answers the request.
                    requestUsbPermission(deviceManager, device);
                    return;
                }

                if (device != null && device.getDeviceClass() == UsbConstants.USB_CLASS_COMM) {
                    connectUsbDevice(deviceManager, device);
                } else if (device != null && device.getDeviceClass() == UsbConstants.USB_CLASS_PER_INTERFACE) {
                    //Para interfaz diferente al uno que se elige supuestamente
                    boolean commFound = false;
                    // connectUsbDevice, and with it a callback, runs once for each
                    // communication-class interface, so a device with two such interfaces is
                    // claimed and reported twice.
                    for (int i = 0; i < device.getInterfaceCount(); i++) {
                        if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                            commFound = true;
                            connectUsbDevice(deviceManager, device);
                            // Only for vendor 12216 with a live connection. Any earlier port is
                            // closed first, then a new one is opened on the connection that was
                            // just claimed, so reads and sends find it ready.
                            if (device.getVendorId() == 12216 && isDeviceConnected()) {
                                closeSerialPort();
                                UsbManager usbManager = (UsbManager) pinPadInterface.getContext().getSystemService(Context.USB_SERVICE);
                                UsbSerialDriver driver = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager).get(0);
                                serialPort = driver.getPorts().get(0);
                                serialPort.open(connection);
                                serialPort.setParameters(115200, 8, 1, UsbSerialPort.PARITY_NONE);
                            }
                        }
                    }
                    // A per-interface device with no communication-class interface is reported as
                    // not found, because connectUsbDevice never ran for it.
                    if (!commFound) {
                        pinPadInterface.pinPadNoEncontrado();
                    }
                } else {
                    Logger.writeToFile("error: " + device.getDeviceId() + " : pinPadNoEncontrado");
                    pinPadInterface.pinPadNoEncontrado();
                }
            }
        } catch (NoClassDefFoundError | IOException e) {
            Log.d("mPOSLOG_CannotConnectUSB", "error connecting USB");
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            Logger.writeToFile("Exception connecting USB: " + errors);
            pinPadInterface.pinPadNoEncontrado();
        }
    }

    /**
     * Request USB permission
     */
    private void requestUsbPermission(UsbManager usbManager, UsbDevice usbDevice) {

        // The receiver is registered before the request is made so the reply broadcast cannot
        // arrive before anyone listens for it.
        IntentFilter permissionFilter = new IntentFilter();
        permissionFilter.addAction("es.lorlavan.paysys.USB_PERMISSION");
        try {
            pinPadInterface.getContext().registerReceiver(permissionReceiver, permissionFilter);
            // The intent action must match the one checked in permissionReceiver. Request code 0
            // and FLAG_IMMUTABLE make the system reuse one immutable pending broadcast.
            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(pinPadInterface.getContext(), 0,
                    new Intent("es.lorlavan.paysys.USB_PERMISSION"),
                    PendingIntent.FLAG_IMMUTABLE);

            usbManager.requestPermission(usbDevice, mPermissionIntent);
        } catch (Exception e) {
            Log.w("InterruptedException", "" + e.getMessage());
            pinPadInterface.pinPadNoEncontrado();
        }
    }

    /**
     * @return RedCLSConfigurationPinPadData
     */
    @Override
    public RedCLSConfigurationPinPadData getConfigurationPinPad() {
        return configuration;
    }

    /**
     * Check if there is a device connected
     *
     * @return TRUE: Device detected or FALSE: No device detected
     */
    @Override
    public boolean isDeviceConnected() {
        // A connection that has been closed reports a file descriptor of -1, so this check is
        // false both before claiming and after closing.
        return connection != null && connection.getFileDescriptor() != -1;
    }

    /**
     * Check if there are USB ports connected and if authorization has been granted
     * Contains an enumerator to see the ports and get the USB devices connected
     *
     * @return false if no device is attached or a permitted communication-class device could not be claimed, else true
     */
    @Override
    public boolean isUsbConnected() {
        // Unlike connectWithDevice, this method considers only communication-class devices and
        // ignores vendor ids.
        UsbManager usbManager = (UsbManager) pinPadInterface.getContext().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Log.d("mPOSLOG_isUsbConnected", "num ispositivos conectados: " + deviceList.size());
        Logger.writeToFile("Dispositivos usb conectados: " + deviceList.size());
        if (deviceList.size() < 1) {
            return false;
        } else {
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
            UsbDevice usbDevice = null;

            // The loop stops at the first communication-class device. If none exists, usbDevice
            // ends as the last device visited, and the class check below then fails.
            while (deviceIterator.hasNext()) {
                usbDevice = deviceIterator.next();
                Log.d("mPOSLOG_dispositivo detectado", getDeviceName() + " - " + usbDevice.getDeviceClass());
                if (usbDevice.getDeviceClass() == UsbConstants.USB_CLASS_COMM) {
                    Log.d("mPOSLOG_dispositivo tipoUSB", getDeviceName() + "");
                    break;
                }
            }

            // Returns true when no communication-class device is found, permission is missing or
            // the claim fails. It returns false for an empty list or when the claim succeeds. A
            // successful claim also opens the shared connection as a side effect.
            return (usbDevice == null || usbDevice.getDeviceClass() != UsbConstants.USB_CLASS_COMM || !usbManager.hasPermission(usbDevice) || !claimUsbDevice(usbManager, usbDevice));
        }
    }

    /**
     * Does nothing; the parameters are ignored.
     */
    @Override
    public void sendMessageFractionated(RedCLSConnectionPinPad connection, String initSt, int ntfVal) {
    }

    @Override
    public void cleanQueue() {
        Log.d("CreanQueue", "cleanqueue");
    }

    /**
     * Reads from the device until a complete block has been received; a read that brings nothing
     * in the user's time ends it with a TimeoutException.
     */
    @Override
    public byte[] readStreamTimeOut() throws TimeoutException {

        // Requires connectWithDevice to have chosen a device first. For vendor 12216 the serial
        // port must also be open, because this method never opens it itself.
        String str = "";

        boolean isFinished = false;

        byte[] bufferEnviar = new byte[0];
        // The vendor check that sendMessage also uses: vendor 12216 is read through serialPort,
        // every other device through bulkTransfer on inEndpoint.
        boolean usb = (this.device.getVendorId() == 12216);

        while (!isFinished) {
            // An IOException from the serial read ends the loop and returns the bytes gathered so
            // far, possibly none, without the received-message log below.
            try {
                if (usb) {
                    // Each read asks for at most the configured buffer size minus the header and
                    // CRC length. For example, a size of 1024 and a helper result of 10 would give
                    // 1014 bytes per read.
                    byte[] recieveBuffer = new byte[configuration.getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc()];
                    // Any count of zero or less counts as a timeout and aborts the whole read,
                    // even if earlier chunks already arrived.
                    if (serialPort.read(recieveBuffer, configuration.getTimeOutUser()) <= 0)
                        throw new TimeoutException("readStreamTimeOut: TimeOut (" + configuration.getTimeOutUser() + ") ms en la lectura vencido.");
                    // NUL bytes are removed from every chunk and from the accumulated data, so
                    // zero-valued bytes never reach the caller. The others pass as single-byte
                    // text (ISO-8859-1), so each comes back as it came, the CRC's included.
                    str =
                            (new String(recieveBuffer, StandardCharsets.ISO_8859_1)).replaceAll("\0", "");
                    byte[] bufferEnviar2 = str.getBytes(StandardCharsets.ISO_8859_1);
                    // The end marker is looked for in the data joined so far, less its last two
                    // bytes, so a block ends only once its two CRC bytes have come too, and a
                    // trailer split between two chunks is found.
                    if (RedCLSPupUtils.posicionCaracteresFinDeBloque(ArrayUtils.subarray(ArrayUtils.addAll(bufferEnviar, bufferEnviar2), 0, bufferEnviar.length + bufferEnviar2.length - 2)) > 0) {
                        // On the first chunk the accumulator is empty, so the chunk itself becomes
                        // the result. Otherwise the chunk is appended and the result cleaned once
                        // more.
                        if (bufferEnviar != null && bufferEnviar.length != 0) {
                            bufferEnviar = ArrayUtils.addAll(bufferEnviar, bufferEnviar2);
                            bufferEnviar2 = (new String(bufferEnviar, StandardCharsets.ISO_8859_1)).replaceAll("\0", "").getBytes(StandardCharsets.ISO_8859_1);
                        }
                        bufferEnviar = bufferEnviar2;
                        isFinished = true;
                    } else {
                        // Not finished yet: the chunk is appended to the accumulator and the next
                        // pass reads again.
                        bufferEnviar2 = ArrayUtils.addAll(bufferEnviar, bufferEnviar2);
                        bufferEnviar2 = (new String(bufferEnviar2, StandardCharsets.ISO_8859_1)).replaceAll("\0", "").getBytes(StandardCharsets.ISO_8859_1);
                        bufferEnviar = bufferEnviar2;
                    }

                } else {
                    // The bulk path uses the same block logic as the serial path, reading from
                    // inEndpoint on the shared connection.
                    byte[] recieveBuffer = new byte[configuration.getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc()];
                    // A transfer that times out returns a negative count and ends the read.
                    if (connection.bulkTransfer(this.inEndpoint, recieveBuffer, recieveBuffer.length, configuration.getTimeOutUser()) < 0)
                        throw new TimeoutException("readStreamTimeOut: TimeOut (" + configuration.getTimeOutUser() + ") ms en la lectura vencido.");
                    // The whole fresh, zero-filled buffer is converted whatever count the transfer
                    // returned, so removing NUL characters is what trims the part the transfer
                    // left unfilled.
                    str =
                            (new String(recieveBuffer, StandardCharsets.ISO_8859_1)).replaceAll("\0", "");
                    byte[] bufferEnviar2 = str.getBytes(StandardCharsets.ISO_8859_1);
                    if (RedCLSPupUtils.posicionCaracteresFinDeBloque(ArrayUtils.subarray(ArrayUtils.addAll(bufferEnviar, bufferEnviar2), 0, bufferEnviar.length + bufferEnviar2.length - 2)) > 0) {
                        if (bufferEnviar != null && bufferEnviar.length != 0) {
                            bufferEnviar2 = ArrayUtils.addAll(bufferEnviar, bufferEnviar2);
                            bufferEnviar2 = (new String(bufferEnviar2, StandardCharsets.ISO_8859_1)).replaceAll("\0", "").getBytes(StandardCharsets.ISO_8859_1);
                        }
                        bufferEnviar = bufferEnviar2;
                        isFinished = true;
                    } else {
                        bufferEnviar2 = ArrayUtils.addAll(bufferEnviar, bufferEnviar2);
                        bufferEnviar2 = (new String(bufferEnviar2, StandardCharsets.ISO_8859_1)).replaceAll("\0", "").getBytes(StandardCharsets.ISO_8859_1);
                        bufferEnviar = bufferEnviar2;
                    }
                }

            } catch (IOException e) {
                //catch de lectura
                return bufferEnviar;
            }
        }


        // Only a completed block is logged, as text without its headers.
        String msg = RedCLSPupUtils.recuperaMsgSinCabeceras(bufferEnviar);
        Log.d("MSG recibido", msg);
        Logger.writeToFile("MSG recibido: " + msg);

        return bufferEnviar;
    }

    /**
     * Send a message to the pinpad
     */
    @Override
    public void sendMessage(byte[] message) throws RedCLSProcesoErroneoException {

        // Logs the message as text without headers, and the first five characters become the
        // message type used in the final split log line.
        String msg = RedCLSPupUtils.recuperaMsgSinCabeceras(message);
        Log.d("MSG Enviado", msg);
        Logger.writeToFile("MSG Enviado: " + msg);

        String tipoMsg = RedCLSPupUtils.recuperaStringPosiciones(message, 0, 5);

        Log.i("RedCLSConectionPinPad", "Enviando...");

        // Messages that fit the configured buffer size are written in one piece. Longer ones are
        // cut into headerless blocks, each framed again by RedCLSPupGenerationManager.
        if (message.length > configuration.getSizeBufferPinPad()) {
            // Tenemos que dividir el mensaje
            int x = 1;
            // For example, with a buffer size of 100, a header and CRC length of 10 and a 250-byte
            // payload, blocks carry 90 bytes: 250+10>100 sends 90 and leaves 160, then 170>100
            // sends 90 and leaves 70, then 80 fits and ends the loop. The last block holds 70
            // bytes and x is 3.
            byte[] bytesMsg = RedCLSPupUtils.recuperaMsgSinCabeceras(message).getBytes();
            boolean confirmation = true;
            // If the headerless payload plus header length already fits, the loop sends nothing
            // and the whole payload goes out as a single final block with x at 1.
            while (bytesMsg.length + RedCLSPupUtils.longitudCabecerasYCrc() > configuration.getSizeBufferPinPad() && confirmation) {
                x++;
                //tamaño maximo del bloque
                byte[] bloque = new byte[configuration.getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc()];
                System.arraycopy(bytesMsg, 0, bloque, 0, bloque.length);

                // Blocks sent from inside the loop are framed with true; only the last block, sent
                // after the loop, gets false.
                byte[] msgSalida = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(bloque), true);

                // Vendor 12216 writes through the serial port, opening it if needed; every other
                // device uses a bulk transfer on outEndpoint.
                boolean usb = (this.device.getVendorId() == 12216);
                if (usb) {
                    try {
                        openSerialPort();
                        Logger.writeToFile("Port: " + serialPort + "----");
                        Logger.writeToFile("Fragment: " + msgSalida);
                        Logger.writeToFile("ConfigPinpad timeput: " + configuration.getTimeOutUser());
                        // A write failure becomes error 1009, and the blocks not yet sent are
                        // dropped.
                        serialPort.write(msgSalida, configuration.getTimeOutUser());
                    } catch (IOException e) {
                        throw new RedCLSProcesoErroneoException(e.getMessage(), 1009);
                    }
                } else {
                    // A negative count means the transfer failed, and the send stops with error
                    // 1009.
                    int numBytesWritten = connection.bulkTransfer(outEndpoint, msgSalida, msgSalida.length, configuration.getTimeOutUser());
                    if (numBytesWritten < 0)
                        throw new RedCLSProcesoErroneoException("Problem writing msg in destination device", 1009);
                }

                // Drops the block just sent by copying everything after its length, which is the
                // buffer size minus the header and CRC length, into a new array.
                byte[] bytesMsgAux = new byte[bytesMsg.length - configuration.getSizeBufferPinPad() + RedCLSPupUtils.longitudCabecerasYCrc()];
                int posIni = configuration.getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc();
                System.arraycopy(bytesMsg, posIni, bytesMsgAux, 0, bytesMsgAux.length);
                bytesMsg = bytesMsgAux;

                //comprobamos si hay que dividir mas o no (si lo es dividira cuando entre al while)
                try {
                    // Each block except the last must be confirmed before the next is sent. A
                    // negative reply or a timeout ends the send with error 1009.
                    confirmation = readConfirmation();
                    if (!confirmation) {
                        Log.i("RedCLSConectionPinPad", "Confirmacion negativa");
                        throw new RedCLSProcesoErroneoException("RedCLSConectionPinPad: Se ha recibo una confirmación negativa al envio de un bloque que forma parte de un mensaje.", 1009);
                    }
                    Log.i("RedCLSConectionPinPad", "confirmacion = true");
                } catch (TimeoutException e) {
                    Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
                    throw new RedCLSProcesoErroneoException(e, e.getMessage(), 1009);
                }

            }

            // The rest, which now fits in one buffer, is framed with false and sent without
            // waiting for a confirmation.
            byte[] msgSalida = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(bytesMsg), false);

            boolean usb = (this.device.getVendorId() == 12216);
            if (usb) {
                try {
                    openSerialPort();
                    Logger.writeToFile("Port2: " + serialPort + "----");
                    Logger.writeToFile("mensaje: " + msgSalida);
                    Logger.writeToFile("ConfigPinpad timeput2: " + configuration.getTimeOutUser());
                    serialPort.write(msgSalida, configuration.getTimeOutUser());
                } catch (IOException e) {
                    throw new RedCLSProcesoErroneoException(e.getMessage(), 1009);
                }
            } else {

                int numBytesWritten = connection.bulkTransfer(outEndpoint, msgSalida, msgSalida.length, configuration.getTimeOutUser());
                if (numBytesWritten < 0)
                    throw new RedCLSProcesoErroneoException("Problem writing msg in destination device", 1009);
            }

            // x counts every block, the last one included, because it starts at 1 and grows once
            // per loop pass.
            Log.d("mPOSLOG_redCLSConectionPinPad", "Envio:" + tipoMsg + " divido en " + x + " trozos.");

        } else {
            int numBytesWritten;
            // Only the single-piece path checks for a missing connection; the split path goes
            // straight to the transfer calls.
            if (connection == null)
                throw RedCLSErrorCodes.getExceptionFromCode(1009, "Device not connected");

            boolean usb = (this.device.getVendorId() == 12216);
            if (usb) {
                try {
                    openSerialPort();
                    serialPort.write(message, configuration.getTimeOutUser());
                } catch (IOException e) {
                    throw new RedCLSProcesoErroneoException(e.getMessage(), 1009);
                }
            } else {
                // The message goes out exactly as given, already framed, with no splitting and no
                // confirmation read.
                numBytesWritten = connection.bulkTransfer(outEndpoint, message, message.length, configuration.getTimeOutUser());
                if (numBytesWritten < 0) {
                    throw RedCLSErrorCodes.getExceptionFromCode(1009, "Problem writing msg in destination device");
                }
            }
        }
    }

}
