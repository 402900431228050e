/*
 * Connects to a scale through the bundled usbserial drivers. The constructor takes the first
 * driver found among the attached devices, opens its first port and applies the scale's serial
 * settings. recieveByteSequence does a single bulk read on that port's read endpoint. close
 * releases the base connection first, then closes the port and the Android device connection.
 */
package icg.android.device.connections;

import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import icg.android.device.connections.usbserial.UsbSerialDriver;
import icg.android.device.connections.usbserial.UsbSerialPort;
import icg.android.device.connections.usbserial.UsbSerialProber;
import icg.devices.connections.DeviceException;
import icg.tpv.entities.devices.ScaleDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class ScaleUSBSerialConnection extends USBConnection {

        private final UsbSerialPort port;
        private final UsbDeviceConnection conn;

        public ScaleUSBSerialConnection(Context context, ScaleDevice asd) throws IOException {

            UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
            
            // Find all available drivers from attached devices.
            List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(manager);
            // No driver found and a failed open both produce the same IOException message.
            if (availableDrivers.isEmpty()) {
                throw new IOException("Setting parameters failed");
            }
            else {
                // Open a connection to the first available driver.
                UsbSerialDriver driver = availableDrivers.get(0);
                // The first driver is used whatever its vendor or product ids; openDevice returns
                // null when opening fails.
                conn = manager.openDevice(driver.getDevice());
                if (conn != null) {
                    port = driver.getPorts().get(0);
                    try {
                        port.open(conn);
                        port.setParameters(asd.comBauds, asd.dataBits, asd.stopBits, asd.comParity);
                    } catch (IOException | RuntimeException e) {
                        try {
                            if (port.isOpen())
                                port.close();
                        } catch (Exception ignored) {
                            //nothing here
                        }
                        conn.close();
                        throw e;
                    }
                }
                else {
                    throw new IOException("Setting parameters failed");
                }
            }
        }
        
        @Override
        public byte[] recieveByteSequence() throws DeviceException {
            
            try {
                byte[] buffer = new byte[1024];

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // One read of up to 1024 bytes, waiting at most 2000 ms. bulkTransfer returns a
                // negative count on error or timeout; the loop then copies nothing and an empty
                // array is returned.
                int n = conn.bulkTransfer(port.getReadEndpoint(), buffer, buffer.length, 2000);

                for (int i=0; i < n; i++)
                    baos.write(buffer[i]);

                return baos.toByteArray();
            }
            catch (Exception ex) {
                throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
            }
        }
        
        @Override
        public void close() throws DeviceException {
            
            // The base connection is released first. Errors while closing the port or the device
            // connection below are swallowed, so close still returns normally.
            super.close();
            
            try {
                if (port != null && port.isOpen())
                    port.close();

                if (conn != null)
                    conn.close();

            } catch (Exception ex) {
                //nothing here
            }
        }
    }
