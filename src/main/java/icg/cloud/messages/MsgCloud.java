package icg.cloud.messages;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The texts of the program, looked up by key in the language of the terminal.
 * <p>
 * Each language has one file, messages_&lt;languageId&gt;.properties (a Java properties file in
 * UTF-8, key=text). The files the synchronization downloads sit in the folder given to
 * loadLanguageFile; the program ships its own in the assets folder "messages" (the bundle), English
 * at least. A key missing in the current language is looked up in its fallback language, then in
 * English; a key no file holds gives the key itself. Texts with parameters hold {0}, {1} ... or
 * %s where their callers fill them in.
 */
public final class MsgCloud {

    private static final String ASSET_FOLDER = "messages";
    /** The id of English (LanguageUtils.en), the language every key has a text in. */
    private static final int ENGLISH = 2;
    /** Hairdressers call some things by other names: the text under key + this suffix. */
    private static final String HAIRDRESSER_SUFFIX = "_Hairdresser";

    /** Set at start from the licence; getMessageByAppType then takes the hairdresser's texts. */
    public static boolean isHairdresser;

    /** Texts of each language read so far, by language id; an empty set for a language with no file. */
    private static final Map<Integer, Properties> languages = new ConcurrentHashMap<>();
    private static volatile String languageFolder;
    private static volatile int languageId;
    private static volatile int callbackLanguageId;
    private static volatile int shopLanguageId;

    private MsgCloud() {
    }

    /**
     * Reads the language files of languageId and of its fallback language from the folder the
     * synchronization downloads them into, replacing what was read before for those languages.
     * The folder is kept: later files are looked for there first, then in the bundle.
     */
    public static void loadLanguageFile(String folder, int languageId, int callbackLanguageId) {
        languageFolder = folder;
        for (int id : new int[]{languageId, callbackLanguageId}) {
            Properties texts = readFile(id);
            if (texts != null)
                languages.put(id, texts);
        }
    }

    /**
     * Makes languageId the language of the texts, with callbackLanguageId for the keys it lacks.
     * The files come from the download folder when loadLanguageFile gave one, else from the
     * bundle.
     */
    public static void initializeFromFile(int languageId, int callbackLanguageId) {
        texts(languageId);
        texts(callbackLanguageId);
        MsgCloud.callbackLanguageId = callbackLanguageId;
        MsgCloud.languageId = languageId;
    }

    /**
     * Makes languageId the language of the texts, reading only the files shipped with the program
     * (setup, before anything is downloaded). English fills the keys it lacks.
     */
    public static void initializeFromBundle(int languageId) {
        Properties texts = readBundle(languageId);
        if (texts != null)
            languages.put(languageId, texts);
        texts(ENGLISH);
        callbackLanguageId = ENGLISH;
        MsgCloud.languageId = languageId;
    }

    /** Whether a language file for languageId was downloaded or is shipped with the program. */
    public static boolean languageFileExist(int languageId) {
        Properties texts = languages.get(languageId);
        if (texts != null && !texts.isEmpty())
            return true;
        File file = folderFile(languageId);
        if (file != null && file.isFile())
            return true;
        try (InputStream stream = openBundle(languageId)) {
            return stream != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** The language of the texts; 0 until a language is set. */
    public static int getLanguageId() {
        return languageId;
    }

    /** The language of the shop, in which products and families also have their names. */
    public static int getShopLanguageId() {
        return shopLanguageId;
    }

    public static void setShopLanguageId(int languageId) {
        shopLanguageId = languageId;
    }

    /** The text of key in the current language; the key itself when no file has it. */
    public static String getMessage(String key) {
        if (key == null || key.isEmpty())
            return "";
        String text = find(key);
        return text != null ? text : key;
    }

    /**
     * The text of key in the given language (a document printed in the customer's language), or
     * in the current language when that language has no text for it. A languageId of 0 or less
     * means the current language.
     */
    public static String getMessage(String key, int languageId) {
        if (key == null || key.isEmpty())
            return "";
        String text = find(key, languageId);
        return text != null ? text : getMessage(key);
    }

    /**
     * The text of key as it is said in the country with the given ISO code (a fiscal id is named
     * differently from country to country): the text under key_ISO when a file has one, else the
     * text of key.
     */
    public static String getLocalizedMessage(String key, String countryIsoCode) {
        if (key == null || key.isEmpty())
            return "";
        String text = countryIsoCode == null || countryIsoCode.isEmpty() ? null : find(key + "_" + countryIsoCode);
        return text != null ? text : getMessage(key);
    }

    /** getLocalizedMessage in the given language, as getMessage(key, languageId) does. */
    public static String getLocalizedMessage(String key, int languageId, String countryIsoCode) {
        if (key == null || key.isEmpty())
            return "";
        String text = countryIsoCode == null || countryIsoCode.isEmpty() ? null : find(key + "_" + countryIsoCode, languageId);
        return text != null ? text : getMessage(key, languageId);
    }

    /**
     * The text of key in the words of the kind of business: a hairdresser's licence takes the text
     * under key_Hairdresser (variants instead of modifiers) where a file has one.
     */
    public static String getMessageByAppType(String key) {
        if (isHairdresser && key != null && !key.isEmpty()) {
            String text = find(key + HAIRDRESSER_SUFFIX);
            if (text != null)
                return text;
        }
        return getMessage(key);
    }

    private static String find(String key) {
        int current = languageId;
        int callback = callbackLanguageId;
        String text = null;
        if (current > 0)
            text = texts(current).getProperty(key);
        if (text == null && callback > 0 && callback != current)
            text = texts(callback).getProperty(key);
        if (text == null && current != ENGLISH && callback != ENGLISH)
            text = texts(ENGLISH).getProperty(key);
        return text;
    }

    private static String find(String key, int languageId) {
        if (languageId <= 0 || languageId == MsgCloud.languageId)
            return find(key);
        return texts(languageId).getProperty(key);
    }

    /**
     * The texts of a language, read once: from the download folder, else the bundle. A language
     * with no file has none; that is kept too, once the bundle could be looked into.
     */
    private static Properties texts(int languageId) {
        Properties texts = languages.get(languageId);
        if (texts == null) {
            texts = readFile(languageId);
            if (texts == null)
                texts = readBundle(languageId);
            if (texts != null)
                languages.put(languageId, texts);
            else {
                texts = new Properties();
                if (application() != null)
                    languages.put(languageId, texts);
            }
        }
        return texts;
    }

    private static File folderFile(int languageId) {
        String folder = languageFolder;
        return folder == null ? null : new File(folder, fileName(languageId));
    }

    private static Properties readFile(int languageId) {
        File file = folderFile(languageId);
        if (file == null || !file.isFile())
            return null;
        try (InputStream stream = new FileInputStream(file)) {
            return read(stream);
        } catch (IOException e) {
            return null;
        }
    }

    private static Properties readBundle(int languageId) {
        try (InputStream stream = openBundle(languageId)) {
            return stream == null ? null : read(stream);
        } catch (IOException e) {
            return null;
        }
    }

    /** The shipped file of a language from the program's assets; null when there is none. */
    private static InputStream openBundle(int languageId) {
        Context context = application();
        if (context == null)
            return null;
        try {
            return context.getAssets().open(ASSET_FOLDER + "/" + fileName(languageId));
        } catch (IOException e) {
            return null;
        }
    }

    private static Properties read(InputStream stream) throws IOException {
        Properties texts = new Properties();
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            texts.load(reader);
        }
        return texts;
    }

    private static String fileName(int languageId) {
        return "messages_" + languageId + ".properties";
    }

    /**
     * The running application, whose assets hold the bundle. No caller hands a Context in, so it
     * is asked of the process's main thread object.
     */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
