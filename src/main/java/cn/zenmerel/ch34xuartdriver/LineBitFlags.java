/*
 * Holds bit constants from 1 to 32768. For BIT_0 to BIT_4 the suffix is the bit index (BIT_4 is 1
 * << 4 = 16), for the rest it is the value itself, and the A/B pairs share 64 and 128. The
 * constructor is private.
 */
package cn.zenmerel.ch34xuartdriver;

final class LineBitFlags {
    public static final int BIT_4 = 16;
    public static final int BIT_256 = 256;
    public static final int BIT_3 = 8;
    public static final int BIT_32768 = 32768;
    public static final int BIT_64A = 64;
    public static final int BIT_0 = 1;
    public static final int BIT_32 = 32;
    public static final int BIT_128A = 128;
    public static final int BIT_8192 = 8192;
    public static final int BIT_64B = 64;
    public static final int BIT_16384 = 16384;
    public static final int BIT_128B = 128;
    public static final int BIT_2 = 4;
    public static final int BIT_1 = 2;
    final CH34xUARTDriver driver;

    private LineBitFlags(CH34xUARTDriver driver) {
        this.driver = driver;
    }
}
