/*
 * STAND-IN for native code that is not available.
 *
 * In the product, icg.jni.Ring is a native library that hands out the password the application's
 * hidden values are protected with. That library is not part of this source and cannot be had,
 * so this class takes its place in the build. It holds no secret and gives none: every value it
 * would hand out is absent (null). Code using it goes on as it does when the value is absent: the
 * hidden strings are not recovered and the local database is opened without encryption.
 */
package icg.jni;

public final class Ring {

    private Ring() {
    }

    /**
     * The password of the hidden values; always absent in this stand-in.
     */
    public static String getPassword1() {
        return null;
    }
}
