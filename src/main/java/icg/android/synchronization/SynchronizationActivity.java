package icg.android.synchronization;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.document.saleOnHoldAccess.LockEraser;
import icg.android.database.models.migration.MigrationManager;
import icg.android.database.models.priceList.DiscontinuedPriceListEraser;
import icg.android.database.models.sync.api.IDataSyncImport;
import icg.android.database.models.sync.api.events.OnDataSyncListener;
import icg.android.start.StartActivity;
import icg.android.start.databinding.SynchronizationBinding;
import icg.cloud.messages.MsgCloud;

import javax.inject.Inject;

/**
 * Imports the cloud data of this POS into the local database and shows how the import goes.
 * Extras: "autoClose" closes the screen as soon as the import ends; "videoPath" is a video played
 * meanwhile; "validateIfIsMigrationFinished" completes a pending migration of the POS before the
 * import; "validateRoomMainWindowChange" (true when absent) restarts the program when the import
 * changes whether the room screen is the main one; "isConfiguration" tells that the configuration
 * screen asked for it. The result is RESULT_OK once the import ended, and RESULT_CANCELED when the
 * screen is closed after a failed import.
 */
@AndroidEntryPoint
public class SynchronizationActivity extends Hilt_SynchronizationActivity implements OnDataSyncListener, OnMenuSelectedListener, OnMessageBoxEventListener {

    private static final int MSGBOX_RETRY = 1;
    private static final int MSGBOX_CLOSE = 2;
    private static final int MSGBOX_RESTART = 3;

    @Inject IDataSyncImport dataSync;
    @Inject MigrationManager migrationManager;
    @Inject LockEraser lockEraser;
    @Inject DiscontinuedPriceListEraser discontinuedPriceListEraser;

    private SynchronizationFrame frame;
    private MainMenuBase mainMenu;
    private MessageBox messageBox;
    private final LayoutHelper layoutHelper = new LayoutHelper();

    private boolean autoClose;
    private boolean validateIfIsMigrationFinished;
    private boolean validateRoomMainWindowChange;
    private boolean isConfiguration;
    private boolean roomScreenWasMain;

    private boolean isSynchronizing = false;
    private boolean isSynchronized = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SynchronizationBinding binding = SynchronizationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        frame = binding.frame;
        mainMenu = binding.mainMenu;
        mainMenu.setTitle(MsgCloud.getMessage("Synchronization"));
        mainMenu.setOnMenuSelectedListener(this);
        messageBox = binding.messageBox;
        messageBox.setOnMessageBoxEventListener(this);
        configureLayout();

        Intent intent = getIntent();
        autoClose = intent.getBooleanExtra("autoClose", false);
        validateIfIsMigrationFinished = intent.getBooleanExtra("validateIfIsMigrationFinished", false);
        validateRoomMainWindowChange = intent.getBooleanExtra("validateRoomMainWindowChange", true);
        isConfiguration = intent.getBooleanExtra("isConfiguration", false);

        String videoPath = intent.getStringExtra("videoPath");
        if (videoPath != null && !videoPath.isEmpty())
            frame.playVideo(videoPath);

        // A new POS has no configuration loaded yet: the room screen was then not the main one.
        roomScreenWasMain = configuration.getPos() != null && configuration.isHospitalityWithRoomScreenAsMain();

        dataSync.setOnDataSyncListener(this);
        synchronize(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        configureLayout();
    }

    @Override
    protected void onDestroy() {
        frame.stopVideo();
        dataSync.setOnDataSyncListener(null);
        super.onDestroy();
    }

    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setFrame(frame);
    }

    /**
     * Starts the import, or resumes the failed one (retry), on a thread of its own: the migration
     * check reads and writes the database. Leaving the screen is disabled until the import ends.
     */
    private void synchronize(boolean retry) {
        if (isSynchronizing)
            return;
        isSynchronizing = true;
        mainMenu.setCloseEnabled(false);
        frame.setMessage(MsgCloud.getMessage("WaitPlease"));
        globalAuditManager.audit("SYNCHRONIZATION - " + (retry ? "RETRY" : "START"), isConfiguration ? "From configuration" : "Cloud data import");

        new Thread(() -> {
            if (retry) {
                dataSync.retry();
            } else {
                if (validateIfIsMigrationFinished && !migrationManager.isMigrationFinished())
                    migrationManager.finishMigration();
                dataSync.synchronize();
            }
        }).start();
    }

    @Override
    public void onProgress(int currentStep, int maxStep, String message) {
        runOnUiThread(() -> frame.setProgress(currentStep, maxStep, message));
    }

    @Override
    public void onCashCountDocumentProgress(int processed, int total) {
        runOnUiThread(() -> frame.setProgress(processed, total, MsgCloud.getMessage("CashCounts")));
    }

    @Override
    public void onCustomerScreenResourceProgress(int completed, int total) {
        runOnUiThread(() -> frame.setProgress(completed, total, MsgCloud.getMessage("Downloading")));
    }

    @Override
    public void onKioskResourceProgress(int completed, int total) {
        runOnUiThread(() -> frame.setProgress(completed, total, MsgCloud.getMessage("Downloading")));
    }

    @Override
    public void onSittingResourceProgress(int completed, int total) {
        runOnUiThread(() -> frame.setProgress(completed, total, MsgCloud.getMessage("Downloading")));
    }

    /**
     * Runs on the import thread: the locks this POS left on sales on hold and the price lists no
     * longer in use are cleared against the new data before the configuration is read again.
     */
    @Override
    public void onSyncFinished() {
        lockEraser.erase();
        discontinuedPriceListEraser.erase();
        configuration.load();
        globalAuditManager.audit("SYNCHRONIZATION - END", "Cloud data imported");

        runOnUiThread(() -> {
            isSynchronizing = false;
            isSynchronized = true;
            setResult(RESULT_OK);

            if (validateRoomMainWindowChange && configuration.getPos() != null
                    && configuration.isHospitalityWithRoomScreenAsMain() != roomScreenWasMain) {
                frame.hideProgress();
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ConfigChangedMustRestart"), MSGBOX_RESTART, MsgCloud.getMessage("Restart"));
                return;
            }

            if (autoClose) {
                finish();
                return;
            }
            frame.hideProgress();
            frame.setMessage(MsgCloud.getMessage("Synchronized"));
            mainMenu.setCloseEnabled(true);
        });
    }

    /** The import stopped (without connection, or the cloud refused it): retry it or leave. */
    @Override
    public void onSyncException(String message) {
        globalAuditManager.audit("SYNCHRONIZATION - ERROR", message == null ? "" : message);
        runOnUiThread(() -> {
            isSynchronizing = false;
            frame.setMessage(message);
            mainMenu.setCloseEnabled(true);
            messageBox.showQuery(MsgCloud.getMessage("Warning"), message, MSGBOX_RETRY, MsgCloud.getMessage("Retry"), 1, MSGBOX_CLOSE, MsgCloud.getMessage("Close"), 2, false);
        });
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        if (menuId == MainMenu.CLOSE && !isSynchronizing)
            close();
    }

    @Override
    public void onMessageBoxResult(int messageId, boolean cancelled, int optionId) {
        switch (optionId) {
            case MSGBOX_RETRY:
                synchronize(true);
                break;
            case MSGBOX_CLOSE:
                close();
                break;
            case MSGBOX_RESTART:
                restartProgram();
                break;
        }
    }

    private void close() {
        setResult(isSynchronized ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /** The main screen of the program changed: it starts again from the start screen. */
    private void restartProgram() {
        Intent intent = new Intent(this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finishAffinity();
    }
}
