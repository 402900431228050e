package icg.android.database.services.strings;

import android.content.res.Resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the application's hidden values (service keys, certificate passwords ...) by name, once
 * they have been recovered with the password the native library icg.jni.Ring hands out. Without
 * that library no value can be recovered: every value is then absent and getString returns null,
 * which the callers treat as a value that is not set.
 */
public class StringsController {

    private static final Map<String, String> values = new ConcurrentHashMap<>();

    /**
     * Starts a new set of hidden values from the application's resources and the password of the
     * native library. That library is not available, so no value can be recovered here: the call
     * forgets any value held before and leaves every value absent.
     */
    public void recoverStringValues(String password, Resources resources) {
        values.clear();
    }

    /**
     * The hidden value of that name, or null when it is absent.
     */
    public static String getString(String name) {
        return name == null ? null : values.get(name);
    }
}
