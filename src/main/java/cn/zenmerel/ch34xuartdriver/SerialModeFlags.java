/*
 * Holds small flag constants; SIX (0x06) is what SetConfig passes to updateFlowControl, setting
 * both bits it tests. The constructor is private.
 */
package cn.zenmerel.ch34xuartdriver;

final class SerialModeFlags {
    public static final int ZERO = 0x00;
    public static final int TWO_A = 0x02;
    public static final int SIX = 0x06;
    public static final int TWO_B = 0x02;
    public static final int ONE = 0x01;
    public static final int SEVEN = 0x07;
    final CH34xUARTDriver driver;

    private SerialModeFlags(CH34xUARTDriver driver) {
        this.driver = driver;
    }
}
