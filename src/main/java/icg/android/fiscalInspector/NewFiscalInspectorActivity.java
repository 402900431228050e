/*
 * Fiscalizes every pending document of the shop. onCreate loads the pending document ids on a
 * background thread and gives them to the fiscalize frame. start clears old results, locks closing
 * and starts the frame; stop stops it and unlocks closing. During a run the Fiscalizer reports
 * each document, which advances the progress bar and adds a result row, and then reports the end.
 * Closing stays refused while the fiscalizer says it is running.
 */
package icg.android.fiscalInspector;

import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.database.models.fiscalizer.Fiscalizer;
import icg.android.start.databinding.NewFiscalInspectorBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

import java.util.List;

import javax.inject.Inject;

/**
 * Fiscalizes every document of the shop that is not signed yet: it counts them, sends them one by
 * one to the fiscal module with a progress bar, lists the result of each, and can be stopped.
 * The screen returns no result.
 */
@AndroidEntryPoint
public class NewFiscalInspectorActivity extends Hilt_NewFiscalInspectorActivity implements OnMenuSelectedListener, Fiscalizer.FiscalizerListener {

    /**
     * Filled by Hilt during super.onCreate, before the listener registration below uses it.
     */
    @Inject
    Fiscalizer fiscalizer;

    private NewFiscalInspectorBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = NewFiscalInspectorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.mainMenu.setTitle(MsgCloud.getMessage("Fiscalize"));
        binding.mainMenu.setOnMenuSelectedListener(this);

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(binding.mainMenu);
        layoutHelper.setMessageBox(binding.messageBox);

        binding.fiscalizeFrame.setActivity(this);
        // Registered before any run starts so each document's result reaches this screen.
        fiscalizer.setListener(this, this);
        loadDocumentIds();
    }

    /** Counts the documents still pending, from the cloud. */
    public void loadDocumentIds() {
        // The cloud call runs on its own thread. Both outcomes go back to the UI thread to hide
        // the dialog and then show either the ids or the error text.
        showProgressDialog(MsgCloud.getMessage("AccessingCloud"), MsgCloud.getMessage("WaitPlease"));
        new Thread(() -> {
            try {
                List<Long> documentIds = fiscalizer.loadPendingDocumentIds();
                runOnUiThread(() -> {
                    hideProgressDialog();
                    binding.fiscalizeFrame.setDocumentIds(documentIds);
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    hideProgressDialog();
                    binding.messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
                });
            }
        }).start();
    }

    public void start() {
        // Old results are cleared and closing is locked before the frame starts, so no row from an
        // earlier run mixes in.
        binding.gridFrame.clear();
        binding.mainMenu.setCloseEnabled(false);
        binding.fiscalizeFrame.start();
    }

    public void stop() {
        // The frame is stopped before closing is unlocked. onMenuSelected still refuses to close
        // while the fiscalizer reports it is running.
        binding.fiscalizeFrame.stop();
        binding.mainMenu.setCloseEnabled(true);
    }

    @Override
    public void onDocumentFiscalized(Document document, boolean isOk, String errorMessage) {
        // One step of the progress bar and one result row for each document, whether it was signed
        // or not.
        binding.fiscalizeFrame.setNextProgressBarValue();
        binding.gridFrame.addResult(document, isOk, errorMessage);
    }

    @Override
    public void onFiscalizationFinished(boolean isCanceled) {
        // Closing is unlocked on every ending; the frame's finish runs only when the run was not
        // cancelled.
        binding.mainMenu.setCloseEnabled(true);
        if (!isCanceled)
            binding.fiscalizeFrame.finish();
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        // Closes only while no run is going; every other menu id is ignored.
        if (menuId == MainMenu.CLOSE && !fiscalizer.isRunning())
            finish();
    }
}
