package icg.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.database.ControllerDatabase;
import icg.android.database.models.database.IControllerDatabase;
import icg.android.database.models.database.OnControllerDatabaseListener;
import icg.android.database.models.database.OnControllerDatabaseListener.TResultDatabaseCreation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Owns the local SQLite database of the terminal. A new database gets the base schema shipped in
 * the assets (SCHEMA_ASSET) and then every DatabaseUpgrades step; an existing one runs the steps
 * above its stored version. The framework SQLite has no encryption, so the password given to
 * initialize does not reach the file: the database is plain.
 * <p>
 * The start screen opens the database on a worker thread and learns the outcome through its
 * listener: TOPENDATABASE once open, and getCreationResult tells a new database from an existing
 * one. getCreationResult stays null while no open has succeeded.
 */
public class DatabaseManager {
    private static final String TAG = "DATABASE MANAGER";

    public static final String DATABASE_NAME = "tpv.db";
    /**
     * The newest DatabaseUpgrades step. A step added there raises this number with it.
     */
    public static final int DATABASE_VERSION = 1130;
    public static final String SCHEMA_ASSET = "database/schema.sql";

    /**
     * "INSERT ... ON CONFLICT DO UPDATE" came with SQLite 3.24.0 (Android 11). Older engines take
     * the update-then-insert path of DatabaseConnection.upsert. Set when the database opens.
     */
    public static volatile boolean supportsUpsertWithConflicts = false;

    private static DatabaseManager instance;

    private final Context context;
    private final GlobalAuditManager globalAuditManager;
    private final IControllerDatabase controller;
    private final DatabaseConnection connection;
    private final SupportSQLiteOpenHelper openHelper;

    private volatile TResultDatabaseCreation creationResult;
    private volatile boolean isCreating = false;
    private volatile int upgradedFromVersion = 0;
    private volatile boolean openReported = false;

    private DatabaseManager(Context context, GlobalAuditManager globalAuditManager, OnControllerDatabaseListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.globalAuditManager = globalAuditManager;
        this.controller = new ControllerDatabase();
        this.controller.setListener(listener);
        this.connection = new DatabaseConnection(e -> {
            // Only reports: writing to the database from here would loop on a broken database.
            if (e instanceof SQLiteDatabaseCorruptException || e.getCause() instanceof SQLiteDatabaseCorruptException)
                controller.notifyCorrupted();
        });
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(this.context)
                .name(DATABASE_NAME)
                .callback(new Callback())
                .build();
        this.openHelper = new FrameworkSQLiteOpenHelperFactory().create(configuration);
    }

    /**
     * Makes the manager that every DAO reaches through getInstance. A later call replaces the
     * listener, keeps the open database and the same connection.
     */
    public static synchronized DatabaseManager initialize(Context context, GlobalAuditManager globalAuditManager,
                                                          OnControllerDatabaseListener listener, String password) {
        if (instance == null) {
            instance = new DatabaseManager(context, globalAuditManager, listener);
        } else {
            instance.setDatabaseListener(listener);
        }
        return instance;
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    public DatabaseConnection getConnection() {
        return connection;
    }

    public void setDatabaseListener(OnControllerDatabaseListener listener) {
        controller.setListener(listener);
    }

    public void setVerboseMode(boolean enabled) {
        connection.setVerboseLogging(enabled);
    }

    public TResultDatabaseCreation getCreationResult() {
        return creationResult;
    }

    /**
     * Opens the database on first use (creating or upgrading it) and returns it. When it cannot
     * be opened, the error goes to the listener as TERROR and null is returned; the creation
     * result stays null, so the start screen tries again.
     */
    public SupportSQLiteDatabase getWritableDatabase() {
        SupportSQLiteDatabase db;
        try {
            db = openHelper.getWritableDatabase();
        } catch (RuntimeException e) {
            Log.e(TAG, "The database could not be opened", e);
            controller.notifyError(e.getMessage() != null ? e.getMessage() : e.getClass().getName());
            return null;
        }
        if (!openReported) {
            synchronized (this) {
                if (openReported) return db;
                openReported = true;
            }
            afterFirstOpen();
        }
        return db;
    }

    /**
     * Runs once, outside the open helper, so the audit rows can be written through the DAOs.
     */
    private void afterFirstOpen() {
        if (creationResult == TResultDatabaseCreation.TNEWDATABASE) {
            globalAuditManager.audit("DATABASE", "New database created, version " + DATABASE_VERSION);
        } else if (upgradedFromVersion > 0) {
            globalAuditManager.audit("DATABASE", "Database upgraded from version " + upgradedFromVersion + " to " + DATABASE_VERSION);
            controller.notifyNewVersion();
        }
        controller.notifyDatabaseCreated(TResultDatabaseCreation.TOPENDATABASE);
    }

    /**
     * Statements of the schema file end with ';' at the end of a line; lines starting with "--"
     * are comments.
     */
    private void createBaseSchema(SupportSQLiteDatabase db) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SCHEMA_ASSET), StandardCharsets.UTF_8))) {
            StringBuilder statement = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("--")) continue;
                statement.append(line).append('\n');
                if (trimmed.endsWith(";")) {
                    db.execSQL(statement.toString());
                    statement.setLength(0);
                }
            }
            if (statement.toString().trim().length() > 0) db.execSQL(statement.toString());
        } catch (IOException e) {
            throw new IllegalStateException("The schema file " + SCHEMA_ASSET + " cannot be read", e);
        }
    }

    private static boolean engineSupportsUpsert(SupportSQLiteDatabase db) {
        try (Cursor cursor = db.query("SELECT sqlite_version()")) {
            if (!cursor.moveToFirst()) return false;
            String[] parts = cursor.getString(0).split("\\.");
            int major = Integer.parseInt(parts[0]);
            int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            return major > 3 || (major == 3 && minor >= 24);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private class Callback extends SupportSQLiteOpenHelper.Callback {

        Callback() {
            super(DATABASE_VERSION);
        }

        @Override
        public void onCreate(@NonNull SupportSQLiteDatabase db) {
            isCreating = true;
            createBaseSchema(db);
            DatabaseUpgrades.update(0, db);
        }

        @Override
        public void onUpgrade(@NonNull SupportSQLiteDatabase db, int oldVersion, int newVersion) {
            DatabaseUpgrades.update(oldVersion, db);
            upgradedFromVersion = oldVersion;
        }

        @Override
        public void onOpen(@NonNull SupportSQLiteDatabase db) {
            supportsUpsertWithConflicts = engineSupportsUpsert(db);
            creationResult = isCreating ? TResultDatabaseCreation.TNEWDATABASE : TResultDatabaseCreation.TDATABASEEXISTS;
            isCreating = false;
        }

        /**
         * The listener hears of it first (the start screen then takes the recovery path), then
         * the default handling deletes the broken file, so the next open starts a new database.
         */
        @Override
        public void onCorruption(@NonNull SupportSQLiteDatabase db) {
            Log.e(TAG, "The database is corrupted: " + db.getPath());
            controller.notifyCorrupted();
            super.onCorruption(db);
        }
    }
}
