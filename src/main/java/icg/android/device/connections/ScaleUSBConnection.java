/*
 * Opens a scale over USB through the USBConnection base. It then configures the scale's serial
 * line with two vendor control transfers: one for the baud rate, and one for data bits, parity and
 * stop bits packed into a single value. Configuration runs only when the base produced a
 * connection. A non-zero transfer result is reported as an IOException.
 */
package icg.android.device.connections;

import android.content.Context;

import icg.devices.connections.DeviceException;
import icg.tpv.entities.devices.ScaleDevice;

import java.io.IOException;

public class ScaleUSBConnection extends USBConnection{
    
        /**
         * Milliseconds allowed for each control transfer.
         */
        private final int TIMEOUT = 5000;
    
        private final int HOST_TO_DEVICE_REQUEST_TYPE = 0x40;
    
        // Other request types
        private final int RESET_REQUEST = 0;
        private final int MODEM_CONTROL_REQUEST = 1;    
        private final int FLOW_CONTROL_REQUEST = 2;
        private final int BAUD_RATE_REQUEST = 3;
        private final int DATA_REQUEST = 4;
        private final int MODEM_STATUS_REQUEST = 5;
        private final int EVENT_CHAR_REQUEST = 6;
        private final int ERROR_CHAR_REQUEST = 7;
    
        public ScaleUSBConnection(Context context, ScaleDevice asd) throws DeviceException, IOException {
            
            // The vendor and product ids are held as strings on the device record. Non-numeric
            // values make parseInt throw NumberFormatException before any connection is attempted.
            super(context, Integer.parseInt(asd.vendorId), Integer.parseInt(asd.productId));
                        
            if (connection != null) {
                            
                try {
                    setParameters(asd.comBauds, asd.dataBits, asd.stopBits, asd.comParity);
                } 
                catch (IOException e) {
                    // Rethrown as a new IOException that carries only the original message.
                    throw new IOException(e.getMessage());
                }
            }
        }        

        /**
         * The baud rate is sent first, so a baud failure throws before the framing transfer is
         * attempted.
         */
        private void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {

            setBaudrate(baudRate);

            int configDataBits = 0;
            // Only 7 or 8 set any bits; any other data-bit count leaves the low bits at 0.
            switch (dataBits) {
                case 7:
                    configDataBits |= 7;
                    break;
                case 8:
                    configDataBits |= 8;
                    break;  
            }

            // Any parity value other than 1 or 2 adds no bits. Example: 8 data bits, parity 2 and
            // 2 stop bits give 8 | 0x200 | 0x1000 = 0x1208.
            switch (parity) {
                case 1:  // Odd
                    configDataBits |= 0x100;
                    break;
                case 2:  // Even
                    configDataBits |= 0x200;
                    break;
            }

            switch (stopBits) {
                case 1:  // Stop bits = 1
                    break;
                case 2:  // Stop bits = 2
                    configDataBits |= 0x1000;
                    break;
            }

            // controlTransfer returns the number of bytes moved, or a negative value on failure.
            // With no data stage, success is 0, so any other value is treated as an error.
            int result = connection.controlTransfer(HOST_TO_DEVICE_REQUEST_TYPE, DATA_REQUEST, configDataBits, 0, null, 0, TIMEOUT);
            if (result != 0) {
                throw new IOException("Setting parameters failed: result=" + result);
            }
        }
        
        /**
         * Looks the requested rate up in a fixed table of register values; a rate not in the table
         * sends 0. Example: 9600 sends 16696.
         */
        private void setBaudrate(int baudRate) throws IOException {

            int baudRateReg;
            switch (baudRate) {
                case 300:
                    baudRateReg = 10000; break;
                case 600:
                    baudRateReg = 5000; break;
                case 1200:
                    baudRateReg = 2500; break;
                case 2400:
                    baudRateReg = 1250; break;
                case 4800:
                    baudRateReg = 625; break;
                case 9600:
                    baudRateReg = 16696; break;
                case 14400:
                    baudRateReg = 32976; break;
                case 19200:
                    baudRateReg = 32924; break;            
                case 38400:
                    baudRateReg = 49230; break;
                case 57600:
                    baudRateReg = 52; break;
                case 115200:
                    baudRateReg = 26; break;
                case 230400:
                    baudRateReg = 13; break;
                case 460800:
                    baudRateReg = 16390; break;
                case 921600:
                    baudRateReg = 32771; break;
                default:
                    baudRateReg = 0; break;
            }

            int result = connection.controlTransfer(HOST_TO_DEVICE_REQUEST_TYPE, BAUD_RATE_REQUEST, baudRateReg, 0, null, 0, TIMEOUT);
            if (result != 0) {
                throw new IOException("Setting baudrate failed: result=" + result);
            }
        }
    }
