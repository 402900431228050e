/*
 * execute reads the name list from the configuration on the calling thread and hands it to backUp
 * on a new thread. backUp finds or creates the backup folder once, then walks the names, and copy
 * moves each file byte for byte. A failure on one file is only logged, so the loop goes on to the
 * next.
 */
package icg.android.start;

import android.content.Context;
import android.util.Log;

import icg.android.database.models.configuration.IConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the databases the terminal's configuration names (dbNamesToBackup, names separated by
 * commas or semicolons) into the DatabaseBackup folder of the application's external files, one
 * copy each, replaced at every start. A database file that does not exist is skipped. Runs on its
 * own thread.
 */
public final class DatabaseBackUpProcess {
    private static final String TAG = "DatabaseBackUpProcess";
    private static final String BACKUP_DIRECTORY = "DatabaseBackup";
    /**
     * The write-ahead log holds the changes not yet written into the database file.
     */
    private static final String[] DATABASE_FILE_SUFFIXES = {"", "-wal"};

    /**
     * Only the static execute is used, so no instance is ever made.
     */
    private DatabaseBackUpProcess() {
    }

    public static void execute(IConfiguration configuration, Context context) {
        if (configuration == null || configuration.getPosConfiguration() == null) {
            return;
        }
        String dbNamesToBackup = configuration.getPosConfiguration().dbNamesToBackup;
        // A missing, empty or blank-only list starts no thread at all.
        if (dbNamesToBackup == null || dbNamesToBackup.trim().isEmpty()) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        // split keeps inner empty pieces, e.g. "a.db,,b.db" gives "a.db", "" and "b.db"; backUp
        // trims each one and skips the empty ones.
        new Thread(() -> backUp(applicationContext, dbNamesToBackup.split("[,;]"))).start();
    }

    private static void backUp(Context context, String[] databaseNames) {
        File backupDirectory = context.getExternalFilesDir(BACKUP_DIRECTORY);
        // mkdirs is tried only when the folder is missing; if it fails too, no database is copied.
        if (backupDirectory == null || (!backupDirectory.exists() && !backupDirectory.mkdirs())) {
            Log.w(TAG, "No place for the database copies");
            return;
        }
        for (String name : databaseNames) {
            String databaseName = name.trim();
            if (databaseName.isEmpty()) {
                continue;
            }
            File database = context.getDatabasePath(databaseName);
            // A database that is missing leaves any older copies of it in the folder untouched.
            if (!database.exists()) {
                continue;
            }
            // For "sales.db" this copies sales.db, then sales.db-wal, under the same names. If the
            // log file is gone, its old copy is deleted so no log from an earlier start sits next
            // to the new database copy.
            for (String suffix : DATABASE_FILE_SUFFIXES) {
                File source = new File(database.getAbsolutePath() + suffix);
                File target = new File(backupDirectory, databaseName + suffix);
                if (source.exists()) {
                    copy(source, target);
                } else if (target.exists() && !target.delete()) {
                    Log.w(TAG, "Cannot delete the old copy " + target.getName());
                }
            }
        }
    }

    private static void copy(File source, File target) {
        // FileOutputStream truncates the target, so the previous copy is replaced. Both streams
        // are closed even when copying fails.
        try (InputStream input = new FileInputStream(source); OutputStream output = new FileOutputStream(target)) {
            byte[] buffer = new byte[65536];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot copy " + source.getName() + ": " + e.getMessage());
        }
    }
}
