/*
 * Screen for one delivery zone. onCreate builds the menu, the frame, a hidden map WebView, an
 * options popup and a message box, then asks the injected ZoneEditor to load the zone. The editor
 * holds the zone being edited. The frame calls the public edit methods, which open input or
 * product screens; their results come back through onActivityResult, are written to the editor and
 * are then mirrored on the frame. Map mode gathers touched coordinates into areaCoordinates and
 * hands them to the editor on Accept. Editor callbacks and menu choices are posted to the UI
 * thread.
 */
package icg.android.zone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.zone.ZoneEditor;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.product.DaoProduct;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.maps.MapsMarker;
import icg.android.maps.MapsService;
import icg.android.maps.OnMapsServiceListener;
import icg.android.maps.leafletMaps.controls.zoneMap.LeafletMapZoneHTMLBuilder;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.productSelection.ProductSelectionActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.zone.Zone;
import icg.tpv.entities.zone.ZonePostalCode;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Edits a delivery zone of the shop: its name, the minimum order amount, the amount from which
 * delivery is free, the product charged for the delivery, its postal codes and its area drawn on
 * the map (each touch on the map adds a point of the outline).
 * <p>
 * Extras: zoneId (0 or none for a new zone). Returns RESULT_OK once the zone is saved.
 */
@AndroidEntryPoint
public class ZoneActivity extends Hilt_ZoneActivity implements OnMenuSelectedListener, ZoneEditor.OnZoneEditorListener,
        OnMessageBoxEventListener, OnOptionsPopupListener, OnMapsServiceListener {

    /**
     * Request codes tell onActivityResult which value came back; every code except REQUEST_PRODUCT
     * returns a typed "value" string.
     */
    private static final int REQUEST_NAME = 1;
    private static final int REQUEST_MIN_AMOUNT = 2;
    private static final int REQUEST_MIN_AMOUNT_FREE_DELIVERY = 3;
    private static final int REQUEST_PRODUCT = 4;
    private static final int REQUEST_NEW_POSTAL_CODE = 5;
    private static final int REQUEST_EDIT_POSTAL_CODE = 6;

    /**
     * Option ids given to the postal code popup and compared again in onOptionSelected.
     */
    private static final int OPTION_EDIT = 1;
    private static final int OPTION_DELETE = 2;
    /**
     * Passed to showQuery as the id beside the Ok text of the discard question; onMessageBoxResult
     * closes the screen only when this id comes back.
     */
    private static final int MSGBOX_DISCARD = 10;

    @Inject
    ZoneEditor editor;
    @Inject
    DaoProduct daoProduct;
    @Inject
    ServiceTypeManager serviceTypeManager;

    private MainMenuBase mainMenu;
    private ZoneFrame frame;
    private MessageBox messageBox;
    private OptionsPopup postalCodePopup;
    private WebView mapView;
    private MapsService mapsService;
    /**
     * The postal code last touched in the grid; the popup choice and the REQUEST_EDIT_POSTAL_CODE
     * result both act on it.
     */
    private ZonePostalCode currentPostalCode;
    /**
     * Points of the outline being drawn, in the order they arrive; showArea clears the list and
     * closeArea copies it to the editor.
     */
    private final List<Zone.Coordinate> areaCoordinates = new ArrayList<>();
    /**
     * While true, the menu's Accept and Cancel close the map instead of saving or leaving the
     * zone.
     */
    private boolean isAreaShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before anything below because editor, serviceTypeManager and configuration are read
        // further down.
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);

        mainMenu = new MainMenuBase(this, null);
        layout.addView(mainMenu, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, MainMenu.MENU_HEIGHT));
        mainMenu.setTitle(MsgCloud.getMessage("Zone"));
        mainMenu.setAcceptCancelStyle();
        mainMenu.setOnMenuSelectedListener(this);

        frame = new ZoneFrame(this, null);
        layout.addView(frame, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        frame.setActivity(this);
        // configuration is the inherited field filled through the Guice members injector.
        frame.setConfiguration(configuration);
        frame.updateLayout();

        mapView = new WebView(this);
        // The map stays hidden until showArea.
        mapView.setVisibility(View.GONE);
        layout.addView(mapView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        postalCodePopup = new OptionsPopup(this, null);
        layout.addView(postalCodePopup);
        postalCodePopup.setOnOptionsPopupListener(this);
        postalCodePopup.centerInScreen();
        postalCodePopup.hide();

        messageBox = new MessageBox(this, null);
        layout.addView(messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setFrame(frame);
        layoutHelper.setFrame(mapView);
        messageBox.hide();

        // Built once here; showArea takes its service to build the page and to receive the touched
        // points.
        mapsService = new MapsService(configuration, serviceTypeManager);
        // The listener is set before loadZone so that onZoneLoaded or onException reaches this
        // screen; either callback hides the progress dialog shown next.
        editor.setOnZoneEditorListener(this);
        showProgressDialog();
        editor.loadZone(getIntent().getIntExtra("zoneId", 0));
    }

    // ---------- called by the frame

    public void editName() {
        // The typed name comes back under REQUEST_NAME and is written to both the editor and the
        // frame.
        showInput(MsgCloud.getMessage("Name"), editor.getZone().getName(), false, REQUEST_NAME);
    }

    public void editMinimumOrderAmount() {
        // The current amount is shown as text; the returned text goes through parseAmount.
        showInput(MsgCloud.getMessage("MinimumOrderAmount"), String.valueOf(editor.getZone().minOrderAmount), true, REQUEST_MIN_AMOUNT);
    }

    public void editMinimumOrderAmountFreeDelivery() {
        showInput(MsgCloud.getMessage("MinimumOrderAmountFreeDelivery"), String.valueOf(editor.getZone().minOrderAmountFreeDelivery), true, REQUEST_MIN_AMOUNT_FREE_DELIVERY);
    }

    /** The delivery product is chosen, with its size. */
    public void editDeliverAmount() {
        // The chosen product returns as productId and productSizeId extras, read under
        // REQUEST_PRODUCT.
        Intent intent = new Intent(this, ProductSelectionActivity.class);
        intent.putExtra("mustSelectSize", true);
        startActivityForResult(intent, REQUEST_PRODUCT);
    }

    public void removeDeliverAmount() {
        editor.removeDeliveryProduct();
    }

    public void newPostalCode() {
        // Clears any grid selection before a new code is typed; the result arrives under
        // REQUEST_NEW_POSTAL_CODE.
        frame.clearPostalCodeSelection();
        showInput(MsgCloud.getMessage("PostalCode"), "", false, REQUEST_NEW_POSTAL_CODE);
    }

    public void setCurrentPostalCode(ZonePostalCode postalCode) {
        // Kept so the popup choice and the later edit result know which code to change.
        currentPostalCode = postalCode;
        // Cleared first so the options of the previously touched code do not pile up.
        postalCodePopup.clearOptions();
        postalCodePopup.setTitle(postalCode.postalCode);
        postalCodePopup.addOption(OPTION_EDIT, MsgCloud.getMessage("Edit"), postalCode);
        postalCodePopup.addOption(OPTION_DELETE, MsgCloud.getMessage("Delete"), postalCode);
        postalCodePopup.show();
    }

    /** Shows the zone on the map; each touch adds a point to a new outline. */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void showArea() {
        try {
            String html;
            // Map type 0 builds a Leaflet page centred on the shop's latitude and longitude; any
            // other type lets the maps service generate the area page.
            if (configuration.getShop().getMapTypeId() == 0) {
                html = LeafletMapZoneHTMLBuilder.buildLeafLetMapZoneHTML(new MapsMarker(configuration.getShop().latitude, configuration.getShop().longitude));
            } else {
                html = mapsService.getService().generateAreaHTML();
            }
            // The service gets the WebView and this screen as listener, and the page script
            // reaches it under the name "Android"; each touched point then arrives through
            // onLatLongFromAddressResponse.
            mapsService.getService().setWebView(mapView);
            mapsService.getService().setOnMapsServiceListener(this);
            mapView.getSettings().setJavaScriptEnabled(true);
            mapView.addJavascriptInterface(mapsService.getService(), "Android");
            mapView.loadDataWithBaseURL("https://www.pos-maps.example", html, "text/html; charset=utf-8", "UTF-8", null);
            // Each showing starts a new outline; points from an earlier showing are dropped.
            areaCoordinates.clear();
            mapView.setVisibility(View.VISIBLE);
            mapView.bringToFront();
            // From here on, menu choices are routed to closeArea.
            isAreaShown = true;
            mainMenu.setTitle(MsgCloud.getMessage("DrawArea"));
        } catch (Exception e) {
            // Any failure is shown as a warning; when it happens before the map is made visible,
            // isAreaShown stays false and the screen stays in zone mode.
            messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
        }
    }

    @Override
    public void onLatLongFromAddressResponse(int addressId, double latitude, double longitude, int position) {
        // addressId and position are ignored; each response appends one point to the outline.
        areaCoordinates.add(new Zone.Coordinate(latitude, longitude));
    }

    private void closeArea(boolean keep) {
        // On Accept with at least three points, a copy goes to the editor, so a later clear in
        // showArea leaves the zone untouched. With 2 points on Accept, the warning is shown and
        // the zone keeps its previous area. On Cancel, the points are dropped without a message.
        // The map closes in every case.
        if (keep && areaCoordinates.size() >= 3)
            editor.setCoordinates(new ArrayList<>(areaCoordinates));
        else if (keep)
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreaNeedsThreePoints"));
        mapView.setVisibility(View.GONE);
        isAreaShown = false;
        mainMenu.setTitle(MsgCloud.getMessage("Zone"));
    }

    /**
     * keyboardInputActivity receives the caption, the starting text and whether only numbers are
     * typed; it answers with a "value" extra.
     */
    private void showInput(String caption, String value, boolean isNumeric, int requestCode) {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", caption);
        intent.putExtra("defaultValue", value);
        intent.putExtra("isNumeric", isNumeric);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input, or one without data, leaves the zone unchanged.
        if (resultCode != RESULT_OK || data == null)
            return;

        if (requestCode == REQUEST_PRODUCT) {
            int productId = data.getIntExtra("productId", -1);
            int productSizeId = data.getIntExtra("productSizeId", -1);
            if (productId <= 0)
                return;
            try {
                // The shown name is the product name plus its size name when there is one: product
                // "Delivery" with size "Large" gives "Delivery Large".
                String name = daoProduct.getProductName(productId);
                if (productSizeId > 0) {
                    String sizeName = daoProduct.getProductSizeName(productSizeId);
                    if (sizeName != null && !sizeName.isEmpty())
                        name += " " + sizeName;
                }
                editor.setDeliveryProduct(productId, Math.max(productSizeId, 0), name);
                frame.setProduct(name);
            } catch (Exception e) {
                messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
            }
            return;
        }

        String value = data.getStringExtra("value");
        // A null value becomes an empty string and surrounding spaces are trimmed, so the checks
        // below only see trimmed text.
        value = value == null ? "" : value.trim();
        switch (requestCode) {
            case REQUEST_NAME:
                editor.setName(value);
                frame.setName(value);
                break;
            case REQUEST_MIN_AMOUNT:
                editor.setMinOrderAmount(parseAmount(value));
                // The frame shows the value stored by the editor rather than the typed text, so
                // unreadable input shows as 0.
                frame.setMinimumOrderAmount(editor.getZone().minOrderAmount);
                break;
            case REQUEST_MIN_AMOUNT_FREE_DELIVERY:
                editor.setMinOrderAmountFreeDelivery(parseAmount(value));
                frame.setMiniumOrderAmountFreeDelivery(editor.getZone().minOrderAmountFreeDelivery);
                break;
            case REQUEST_NEW_POSTAL_CODE:
                // Empty input adds nothing.
                if (!value.isEmpty()) {
                    // When addPostalCode returns false, nothing is added and the already-exists
                    // warning is shown; on success the grid is reloaded and moved to its last
                    // page.
                    if (editor.addPostalCode(value)) {
                        frame.setDataSource(editor.getPostalCodes());
                        frame.goToLastPage();
                    } else {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PostalCodeAlreadyExists"));
                    }
                }
                break;
            case REQUEST_EDIT_POSTAL_CODE:
                // currentPostalCode is null after a delete, and empty text leaves the code as it
                // was.
                if (currentPostalCode != null && !value.isEmpty()) {
                    editor.changePostalCode(currentPostalCode, value);
                    frame.refreshPostalCodes();
                }
                break;
        }
    }

    private static double parseAmount(String value) {
        try {
            // A comma is read as the decimal point: "12,50" gives 12.5. Empty or unreadable text,
            // such as "abc", gives 0.
            return value.isEmpty() ? 0 : Double.parseDouble(value.replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
        // The popup is hidden on every choice, including when no code is current.
        sender.hide();
        if (currentPostalCode == null)
            return;
        if (optionId == OPTION_EDIT) {
            showInput(MsgCloud.getMessage("PostalCode"), currentPostalCode.postalCode, false, REQUEST_EDIT_POSTAL_CODE);
        } else if (optionId == OPTION_DELETE) {
            editor.deletePostalCode(currentPostalCode);
            // Cleared so that a later edit result cannot act on the deleted code.
            currentPostalCode = null;
            frame.setDataSource(editor.getPostalCodes());
            frame.refreshPostalCodes();
        }
    }

    @Override
    public void onMultipleOptionSelected(OptionsPopup sender, List<Object> selectedOptions) {
        sender.hide();
    }

    @Override
    public void onMenuSelected(Object sender, int itemId) {
        // Posted to the UI thread because every branch touches views.
        runOnUiThread(() -> {
            // In map mode, Accept keeps the drawn area and any other item discards it; the zone is
            // neither saved nor left.
            if (isAreaShown) {
                closeArea(itemId == MainMenu.ACCEPT);
                return;
            }
            if (itemId == MainMenu.ACCEPT) {
                // Saving needs a non-empty name; the warning leaves the screen open.
                if (editor.getZone().getName().isEmpty()) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NameIsMandatory"));
                    return;
                }
                // The progress dialog stays up until onZoneSaved or onException.
                showProgressDialog();
                editor.save();
            } else if (itemId == MainMenu.CANCEL) {
                // With unsaved changes, the user confirms through the discard question; without
                // changes, the screen closes with no result set.
                if (editor.isModified())
                    messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DiscardChanges"), 0, MsgCloud.getMessage("Cancel"), 2, MSGBOX_DISCARD, MsgCloud.getMessage("Ok"), 2);
                else
                    finish();
            }
        });
    }

    @Override
    public void onMessageBoxResult(int messageId, boolean cancelled, int optionId) {
        // Only the discard option closes the screen with RESULT_CANCELED; the other option leaves
        // the editor open.
        if (optionId == MSGBOX_DISCARD) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onZoneLoaded(Zone zone) {
        // Editor callbacks are posted to the UI thread because they update views.
        runOnUiThread(() -> {
            hideProgressDialog();
            // Cleared before the new zone is set so that no value from an earlier zone remains.
            frame.clearData();
            frame.setZone(zone);
            frame.setDataSource(zone.getPostalCodes());
        });
    }

    @Override
    public void onZoneSaved(Zone zone) {
        runOnUiThread(() -> {
            hideProgressDialog();
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void onException(String message) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // A null message is shown as empty text, and the progress dialog is hidden so the user
            // can try again.
            messageBox.show(MsgCloud.getMessage("Warning"), message == null ? "" : message);
        });
    }
}
