package icg.android.serializable;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * Objects kept as files of the application's private storage, by name: a screen finds out with
 * them what another part of the program left (an audit of a service that was stopped).
 */
public class SerializableManager {

    public static boolean fileExists(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).exists();
    }

    /** The object of the file, null when it cannot be read. */
    public static Object readSerializable(Context context, String fileName) {
        try (FileInputStream file = context.openFileInput(fileName);
             ObjectInputStream input = new ObjectInputStream(file)) {
            return input.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean removeSerializable(Context context, String fileName) {
        return context.deleteFile(fileName);
    }
}
