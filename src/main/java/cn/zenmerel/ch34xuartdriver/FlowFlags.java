/*
 * Holds the masks 0x80 and 0x40 and two zero values; the private constructor leaves only the
 * static fields usable elsewhere.
 */
package cn.zenmerel.ch34xuartdriver;

final class FlowFlags {
    public static final int MASK_128 = 0x80;
    public static final int ZERO_A = 0x00;
    public static final int MASK_64 = 0x40;
    public static final int ZERO_B = 0x00;
    final CH34xUARTDriver driver;

    private FlowFlags(CH34xUARTDriver driver) {
        this.driver = driver;
    }
}
