/*
 * Holds control-transfer constants: VENDOR_OUT 0x40 and VENDOR_IN 0xC0 are the request-type bytes
 * for vendor requests to the device in each direction, and the rest are request codes.
 */
package cn.zenmerel.ch34xuartdriver;

final class VendorRequests {
    public static final int VENDOR_OUT = 0x40;
    public static final int WRITE_SERIAL_REG = 0x9A;
    public static final int READ_SERIAL_REG = 0x95;
    public static final int WRITE_REG = 0xA4;
    public static final int VENDOR_IN = 0xC0;
    public static final int INIT_CMD = 0xA1;
    public static final int VERSION_CMD = 0x5F;
    final CH34xUARTDriver driver;

    private VendorRequests(CH34xUARTDriver driver) {
        this.driver = driver;
    }
}
