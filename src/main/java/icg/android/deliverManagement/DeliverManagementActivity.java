/*
 * Finds an order, shows its lines in a frame chosen by screen orientation, and marks all pending
 * lines as delivered. The order arrives in one of two ways: a UUID extra, loaded on a worker
 * thread, or a number typed in keyboardInputActivity and split into series and number. Both paths
 * end in onDocumentLoaded. When lines are pending, the controller loads the order, and the Deliver
 * menu item asks it to mark every line and confirm; onOrderDelivered then updates the view or
 * closes the screen. Callbacks post their work with runOnUiThread, since onDocumentLoaded at least
 * is called from a worker thread.
 */
package icg.android.deliverManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.orderDeliver.DeliverManagementController;
import icg.android.database.models.orderDeliver.OnDeliverManagementControllerListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.orderDeliver.OrderToDeliver;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Hands over the goods of an order whose lines wait to be delivered.
 * <p>
 * Extras: "saleUUID" opens that order; "saleUUIDForOneDeliver" opens it too and closes the screen
 * once it is delivered, returning RESULT_OK with "lastDocumentDelivered" = true. Without extras
 * the order is looked up by its number (series and number, e.g. "A/123", or just the number).
 */
@AndroidEntryPoint
public class DeliverManagementActivity extends Hilt_DeliverManagementActivity implements OnMenuSelectedListener,
        OnDeliverManagementControllerListener, OnLocalDocumentLoaderListener {

    /**
     * Request code for the keyboard input; onActivityResult ignores results with any other code.
     */
    private static final int INPUT_DOCUMENT_NUMBER = 10;

    @Inject
    DeliverManagementController controller;

    private DeliverManagementMenu menu;
    private MessageBox messageBox;
    private DeliverManagementFrame frame;
    /**
     * The last loaded order, or null after a failed search; Deliver does nothing while it is null.
     */
    private Document document;
    /**
     * Set only when the order came through the saleUUIDForOneDeliver extra.
     */
    private boolean closeWhenDelivered = false;
    /**
     * Becomes true after a confirmed delivery and decides which result code close returns.
     */
    private boolean lastDocumentDelivered = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deliver_management);

        menu = findViewById(R.id.menu);
        menu.setOnMenuSelectedListener(this);
        // Called again later with whether the loaded order has pending lines, in onDocumentLoaded
        // and in the controller callbacks.
        menu.initialize(false);
        messageBox = findViewById(R.id.messageBox);

        DeliverManagementHorizontalFrame horizontalFrame = findViewById(R.id.horizontalFrame);
        DeliverManagementVerticalFrame verticalFrame = findViewById(R.id.verticalFrame);
        // Both frames are in the layout; the one matching the orientation is kept and the other is
        // hidden.
        frame = ScreenHelper.isHorizontal ? horizontalFrame : verticalFrame;
        (ScreenHelper.isHorizontal ? verticalFrame : horizontalFrame).setVisibility(View.GONE);

        icg.android.controls.LayoutHelper layoutHelper = new icg.android.controls.LayoutHelper();
        layoutHelper.setMainMenu(menu);
        layoutHelper.setMessageBox(messageBox);
        // The frame starts below the menu, using the menu height for the menu's current mode.
        frame.setBounds(menu.isDoubleMenuMode ? MainMenu.VERTICAL_MODE_HEIGHT : MainMenu.MENU_HEIGHT);

        controller.setOnDeliverManagementControllerListener(this);
        // localDocumentLoader is inherited from the base activity; this listener is cleared again
        // in onDestroy.
        localDocumentLoader.setOnDocumentLoaderListener(this);

        Bundle extras = getIntent().getExtras();
        String saleId = null;
        if (extras != null) {
            // If both keys are present, the one-deliver key wins.
            if (extras.containsKey("saleUUIDForOneDeliver")) {
                saleId = extras.getString("saleUUIDForOneDeliver");
                closeWhenDelivered = true;
            } else
                saleId = extras.getString("saleUUID");
        }

        // A missing or empty id opens the number input instead.
        if (saleId != null && !saleId.isEmpty())
            loadOrder(saleId);
        else
            showDocumentNumberInput();
    }

    @Override
    protected void onDestroy() {
        localDocumentLoader.setOnDocumentLoaderListener(null);
        super.onDestroy();
    }

    private void loadOrder(String saleId) {
        final UUID documentId;
        try {
            // A malformed id shows a warning and loads nothing; no progress dialog has been opened
            // at that point.
            documentId = UUID.fromString(saleId);
        } catch (IllegalArgumentException e) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidRead"));
            return;
        }
        showProgressDialog(MsgCloud.getMessage("Loading") + "...");
        // getDocument runs off the UI thread, and onDocumentLoaded posts back to it. Any exception
        // goes to onException, which also hides the progress dialog.
        new Thread(() -> {
            try {
                onDocumentLoaded(localDocumentLoader.getDocument(documentId));
            } catch (Exception e) {
                onException(e);
            }
        }).start();
    }

    private void showDocumentNumberInput() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("DocumentNumber"));
        intent.putExtra("placeholder", "A/123");
        startActivityForResult(intent, INPUT_DOCUMENT_NUMBER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty entry changes nothing on screen.
        if (requestCode != INPUT_DOCUMENT_NUMBER || resultCode != RESULT_OK || data == null)
            return;
        String value = data.getStringExtra("value");
        if (value == null || value.trim().isEmpty())
            return;

        // "A/123", "A-123", "A 123" or "123": the series is whatever comes before the number.
        String text = value.trim();
        // The last '/', '-' or ' ' splits the text. For example, 'B 2/45' gives series 'B 2' and
        // number 45, while '123' has no separator (split is -1), so the series is empty.
        int split = Math.max(text.lastIndexOf('/'), Math.max(text.lastIndexOf('-'), text.lastIndexOf(' ')));
        String serie = split < 0 ? "" : text.substring(0, split).trim();
        String numberText = split < 0 ? text : text.substring(split + 1).trim();
        try {
            // A non-numeric number part, such as in 'A/12x', shows a warning instead of loading.
            int number = Integer.parseInt(numberText);
            showProgressDialog(MsgCloud.getMessage("Loading") + "...");
            // The loader reports back through the listener set in onCreate, which lands in
            // onDocumentLoaded.
            localDocumentLoader.loadSaleAsynch(serie, number);
        } catch (NumberFormatException e) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidRead"));
        }
    }

    @Override
    public void onDocumentLoaded(Document loaded) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Stored even when null, so a failed search leaves Deliver with nothing to act on.
            document = loaded;
            if (loaded == null) {
                frame.clear();
                menu.initialize(false);
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentNotFound"));
                return;
            }
            frame.setDocument(loaded);
            // The controller loads the order only when something is left to deliver; a fully
            // delivered order is just displayed.
            boolean hasPending = DeliverManagementFrame.getPendingLineCount(loaded) > 0;
            menu.initialize(hasPending);
            if (hasPending)
                controller.loadOrder(loaded.getHeader().getDocumentId());
        });
    }

    @Override
    public void onMenuSelected(Object sender, int id) {
        switch (id) {
            case DeliverManagementMenu.CLOSE:
                close();
                break;
            case DeliverManagementMenu.SEARCH:
                showDocumentNumberInput();
                break;
            case DeliverManagementMenu.DELIVER:
                if (document != null) {
                    showProgressDialog(MsgCloud.getMessage("Saving") + "...");
                    // Lines are marked before the delivery is confirmed. The dialog is hidden
                    // again in onOrderDelivered or in showError.
                    controller.markAllLinesAsDelivered();
                    controller.confirmOrderDelivering();
                }
                break;
        }
    }

    private void close() {
        Intent result = new Intent();
        result.putExtra("lastDocumentDelivered", lastDocumentDelivered);
        // RESULT_OK only after a delivery during this screen's life; the back button also goes
        // through here.
        setResult(lastDocumentDelivered ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }

    @Override
    public void onOrderToDeliverLoaded(OrderToDeliver orderToDeliver) {
        // Passes whether a document is currently shown.
        runOnUiThread(() -> menu.initialize(document != null));
    }

    @Override
    public void onOrderCleared() {
        runOnUiThread(() -> menu.initialize(false));
    }

    @Override
    public void onOrderDelivered() {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Set before the close below so that close returns RESULT_OK.
            lastDocumentDelivered = true;
            if (closeWhenDelivered) {
                close();
                return;
            }
            if (document != null) {
                // Lines are marked locally so the frame redraws them as delivered without
                // reloading the order.
                for (icg.tpv.entities.document.DocumentLine line : document.getLines())
                    line.setDeliveryPending(false);
                frame.setDocument(document);
            }
            menu.initialize(false);
            messageBox.show(MsgCloud.getMessage("Deliver"), MsgCloud.getMessage("AllProductsDelivered"));
        });
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        showError(message);
    }

    @Override
    public void onException(Exception exception) {
        showError(exception.getMessage());
    }

    private void showError(String message) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // A null message, such as from an exception that has none, shows as empty text.
            messageBox.show(MsgCloud.getMessage("Warning"), message == null ? "" : message);
        });
    }

    @Override
    public void onBackPressed() {
        // Back returns the same result as the Close menu item.
        close();
    }
}
