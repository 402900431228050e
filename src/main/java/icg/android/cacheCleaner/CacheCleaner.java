package icg.android.cacheCleaner;

import android.content.ComponentCallbacks2;
import android.content.Context;

import icg.android.kioskApp.templates.KioskImageCache;

import java.io.File;

/**
 * Frees what the program keeps only to go faster when the system asks for memory (the level of
 * onTrimMemory): the decoded images from a running-low level on, and the files of the cache
 * folder too once the program is the next to be ended.
 */
public class CacheCleaner {

    public static final CacheCleaner INSTANCE = new CacheCleaner();

    private CacheCleaner() {
    }

    public void clearCache(Context context, int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
            KioskImageCache.clear();
        if (level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE && context != null)
            deleteContents(context.getCacheDir());
    }

    private void deleteContents(File folder) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory())
                deleteContents(file);
            file.delete();
        }
    }
}
