/*
 * Holds the constants 64 and 32; the constructor is private, so other classes use only the static
 * fields.
 */
package cn.zenmerel.ch34xuartdriver;

final class EndpointFlags {
    public static final int FLAG_64 = 64;
    public static final int FLAG_32 = 32;
    final CH34xUARTDriver driver;

    private EndpointFlags(CH34xUARTDriver driver) {
        this.driver = driver;
    }
}
