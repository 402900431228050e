/*
 * Shows the customer attributes read from the cloud in a list and returns the one touched to the
 * caller. onCreate builds the layout in code. It then starts a RequiredFieldsService request for
 * the first page behind a progress dialog. The service answers on the listener methods, which
 * switch to the UI thread either to fill the list or to show the error. Touching an item finishes
 * with RESULT_OK and the item's text as "attributeName", and Close finishes with RESULT_CANCELED.
 */
package icg.android.customer.requiredFields.attributeSelection;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.services.cloud.central.RequiredFieldsService;
import icg.android.database.services.cloud.central.events.OnRequiredFieldsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.setup.frames.TextItemTemplate;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.ContactFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses one of the attributes of the customers (read from the cloud) as a field a document type
 * requires: the name of the attribute chosen is returned in "attributeName" with RESULT_OK.
 */
@AndroidEntryPoint
public class CustomerAttributeSelectionActivity extends Hilt_CustomerAttributeSelectionActivity implements OnMenuSelectedListener, OnRequiredFieldsServiceListener {

    /**
     * Only page 1 is requested, with this size; further pages reported through totalPages in
     * onCustomerAttributesLoaded are never asked for.
     */
    private static final int PAGE_SIZE = 200;

    private ScrollListBox attributeList;
    private MessageBox messageBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(0xFFFFFFFF);
        MainMenuBase mainMenu = new MainMenuBase(this, null);
        layout.addView(mainMenu, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        attributeList = new ScrollListBox(this, null);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(500), ScreenHelper.screenHeight - ScreenHelper.getScaled(140));
        listParams.setMargins(ScreenHelper.getScaled(40), ScreenHelper.getScaled(100), 0, 0);
        layout.addView(attributeList, listParams);
        messageBox = new MessageBox(this, null);
        // Added last so that, when shown, it is drawn over the menu and the list.
        layout.addView(messageBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        mainMenu.setTitle(MsgCloud.getMessage("CustomerAttribute"));
        mainMenu.setOnMenuSelectedListener(this);

        attributeList.isMultiSelection = false;
        // Items are shown and returned as their String.valueOf text, so the caller receives
        // exactly the text the user saw.
        attributeList.setItemTemplate(new TextItemTemplate(500, 60, 24, false, String::valueOf));
        attributeList.setOnItemSelectedListener((sender, button, value) -> {
            Intent result = new Intent();
            result.putExtra("attributeName", String.valueOf(value));
            setResult(RESULT_OK, result);
            finish();
        });

        RequiredFieldsService service = new RequiredFieldsService(configuration.getLocalConfiguration());
        service.setListener(this);
        // The progress dialog opened here is closed by whichever of the two callbacks below the
        // service calls.
        showProgressDialog(MsgCloud.getMessage("AccessingCloud"), MsgCloud.getMessage("WaitPlease"));
        service.loadCustomerAttributesPage(new ContactFilter(), 1, PAGE_SIZE);
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        if (menuId == MainMenu.CLOSE) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onCustomerAttributesLoaded(List attributes, int pageNumber, int totalPages, int totalRecords) {
        // The raw List is copied into a typed list before it is handed to the UI thread, the only
        // thread where the list view may be touched.
        List<Object> items = new ArrayList<>(attributes);
        runOnUiThread(() -> {
            hideProgressDialog();
            attributeList.setItemsSource(items);
        });
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // After an error the activity stays open with no items; the user leaves it with Close.
            messageBox.show(MsgCloud.getMessage("Warning"), message);
        });
    }
}
