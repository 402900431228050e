package icg.android.database.models.cashCount;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.services.cashCount.DaoCashCountCalculator;
import icg.android.database.services.cashCount.DaoCashType;
import icg.cloud.messages.MsgCloud;

import javax.inject.Inject;

/**
 * Where the shop makes the opening deposit mandatory, checks that the current Z of the terminal
 * has its deposit (a cash entry of type 1) before the seller sells. The screen keeps here whether
 * the check is still due and the menu action the check interrupted, to run it afterwards.
 */
public class DepositEntryEditor {

    public interface DepositEntryEditorListener {
        void onDepositChecked(boolean hasDeposit, String message);
    }

    private final IConfiguration configuration;
    private final DaoCashType daoCashType;
    private final DaoCashCountCalculator daoCashCountCalculator;
    private final CloudDocumentLoader cloudDocumentLoader;

    private DepositEntryEditorListener listener;
    private boolean mustCheckDeposit = false;
    private int lastAction = 0;

    @Inject
    public DepositEntryEditor(IConfiguration configuration, DaoCashType daoCashType, DaoCashCountCalculator daoCashCountCalculator, CloudDocumentLoader cloudDocumentLoader) {
        this.configuration = configuration;
        this.daoCashType = daoCashType;
        this.daoCashCountCalculator = daoCashCountCalculator;
        this.cloudDocumentLoader = cloudDocumentLoader;
    }

    public void setListener(DepositEntryEditorListener listener) {
        this.listener = listener;
    }

    public boolean getMustCheckDeposit() {
        return mustCheckDeposit;
    }

    public void setMustCheckDeposit(boolean value) {
        mustCheckDeposit = value;
    }

    public int getLastAction() {
        return lastAction;
    }

    public void setLastAction(int action) {
        lastAction = action;
    }

    /**
     * Looks, on a thread of its own, for the deposit of the Z the terminal is in; the listener
     * hears whether there is one. A failed read counts as no deposit, with its message.
     */
    public void checkCashCountHasDeposit() {
        new Thread(() -> {
            boolean hasDeposit = false;
            String message = "";
            try {
                int z = daoCashType.getNextNumber(6, configuration.getPos().posId);
                hasDeposit = daoCashCountCalculator.getCashInsByZ(z);
                if (!hasDeposit)
                    message = MsgCloud.getMessage("MustEnterDeposit");
            } catch (Exception e) {
                message = e.getMessage();
            }
            if (hasDeposit) mustCheckDeposit = false;
            if (listener != null)
                listener.onDepositChecked(hasDeposit, message);
        }).start();
    }
}
