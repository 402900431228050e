/*
 * Lists the terminals of a shop in a single-selection list box and shows the selected terminal's
 * settings in a PosViewer, sending every edit through a PosController. Loading runs through the
 * controller: loadPosFromCurrentShop or onShopSelected asks for a list, onPosListLoaded fills the
 * list box, and picking an item calls setCurrentPos, whose result comes back in
 * onCurrentPosChanged to fill the viewer. Clicks on viewer fields arrive in onPosFieldClick. There
 * they either change the controller at once, start an input screen through the activity, or fill
 * the one shared OptionsPopup, whose choice comes back to onOptionSelected keyed only by option
 * id. Controller callbacks post their UI work with runOnUiThread, and setActivity and
 * setController must run before anything that touches activity or controller.
 */
package icg.android.posList;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.cloudlicense.CloudLicenseRequest;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.database.models.cashCountSummary.CashCountChecker;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.pos.OnPosControllerListener;
import icg.android.database.models.pos.OnPosResolutionNumberSerie;
import icg.android.database.models.pos.PosController;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.room.DaoRoom;
import icg.android.erp.session.BusinessTypeController;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.external.module.paymentgateway.PaymentGateway;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.popups.licenseTypePopup.LicenseTypePopup;
import icg.android.popups.licenseTypePopup.OnLicenseTypePopupListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.posPopup.OnPosPopupEventListener;
import icg.android.popups.posPopup.PosPopup;
import icg.android.popups.shopPopup.OnShopPopupEventListener;
import icg.android.popups.shopPopup.ShopPopup;
import icg.android.posList.customViewer.ViewerField;
import icg.android.posList.posViewer.OnPosViewerEventListener;
import icg.android.posList.posViewer.PosHioScreenConfiguration;
import icg.android.posList.posViewer.PosViewer;
import icg.android.posType.posTypePopup.OnPosTypePopupListener;
import icg.android.posType.posTypePopup.PosTypePopup;
import icg.android.rfid.RFIDAntennaPower;
import icg.android.shopList.booleanPopup.BooleanPopup;
import icg.android.shopList.booleanPopup.OnBooleanPopupListener;
import icg.android.shopList.cashBoxPopup.CashBoxPopup;
import icg.android.shopList.cashBoxPopup.OnCashBoxPopupListener;
import icg.android.start.R;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.ImageBaseConfiguration;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.hiobot.HioBotConfiguration;
import icg.tpv.entities.hiobot.HioBotSoundList;
import icg.tpv.entities.hiodelivery.HioDeliveryConfiguration;
import icg.tpv.entities.hioschedule.HioScheduleConfiguration;
import icg.tpv.entities.hioscreen.HioScreenConfiguration;
import icg.tpv.entities.hioscreen.HioScreenSendOrder;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.license.LicenseBusinessType;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.shop.CashBox;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.Serie;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.sitting.SittingConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PosListFrame extends RelativeLayoutForm implements OnPosControllerListener, OnPosViewerEventListener, OnOptionsPopupListener, OnPosTypePopupListener, OnLicenseTypePopupListener, OnShopPopupEventListener, OnBooleanPopupListener, OnSituationsPopupListener, OnCashBoxPopupListener, OnPosPopupEventListener, OnPosResolutionNumberSerie {
    /**
     * Host activity, set by setActivity. Most methods use it for progress dialogs, input screens
     * and configuration, so none of them can run before it is assigned.
     */
    private PosListActivity activity;
    private final ScrollListBox listBox;
    public PosViewer posViewer;
    private final OptionsPopup optionsPopup;
    private final PosTypePopup posTypePopup;
    private final LicenseTypePopup licenseTypePopup;
    private final ShopPopup shopPopup;
    private final PosPopup posPopup;
    private final BooleanPopup booleanPopup;
    public CashdroSelectionPopup cashdroSelectionPopup;
    public SituationsPopup situationsPopup;
    private final CashBoxPopup cashBoxPopup;
    private PosController controller;
    private DaoPos daoPos;
    private CashCountChecker cashCountChecker;
    /**
     * Viewer size and shop-combo vertical position in unscaled units. The constructor sets them
     * from the screen resolution, and updateLayout uses them again in horizontal mode.
     */
    private int viewerWidth = 0;
    private int viewerHeight = 0;
    private int posyCombo = 0;
    /**
     * Business type of the customer, loaded on a worker thread by loadCustomerBusinessType. It
     * stays -1 until that load finishes, and showLicenseTypePopup turns it into a
     * LicenseBusinessType.
     */
    private int customerBusinessType = -1;
    /**
     * Order numbers for the march order picked in selectMarchOrderOptions. They are kept until the
     * user chooses an option, and changeMarchOrderType then passes them to the controller, so the
     * two must run in that order.
     */
    private List<Integer> marchOrderNumbers;
    /**
     * License type chosen in the license-type popup. createNewPos turns it into the posType code
     * it sends, and getLicenseType returns it. It is null until a type has been chosen.
     */
    private LicenseType licenseType;
    /**
     * Password and promo code for a new terminal. Callers set them through setPosPassword and
     * setPosPromoCode, and createNewPos only reads them into its JSON request.
     */
    private String posPassword;
    private String posPromoCode;

    /**
     * Control ids handed to the RelativeLayoutForm helpers (addShape, addCustomView,
     * setControlMargins, setControlVisibility). Each id must be unique within the form, because
     * the helpers look controls up by it.
     */
    private static final int LISTBOX_BACKGROUND = 5;
    private static final int POS_LISTBOX = 10;
    private static final int POS_VIEWER = 11;
    private static final int SHOP_COMBO = 9;
    private static final int OPTIONS_POPUP = 17;
    private static final int POSTYPE_POPUP= 18;
    private static final int SHOP_POPUP= 19;
    private static final int BOOLEAN_POPUP = 20;
    private static final int CASHDRO_POPUP = 21;
    private static final int SERIE_POPUP = 22;
    private static final int LICENSETYPE_POPUP = 23;
    private static final int SITUATIONS_POPUP = 24;
    private static final int CASHBOX_POPUP = 25;
    private static final int POS_POPUP= 26;
    private static final int TITLE_LABEL = 27;

    /**
     * Value kept in currentPopupType while the card-reading API options are showing.
     * onOptionSelected checks it so that module ids there are not taken for the fixed option ids
     * used by the other popups.
     */
    private static final int LOYALTY_API_POPUP = 100;

    /**
     * Tells onOptionSelected which popup is open. Only selectCardReadingApi sets it, and
     * onOptionSelected sets it back to -1 after every choice, so any later popup falls through to
     * the id-range dispatch.
     */
    private int currentPopupType;

    public PosListFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Background panel behind the list, in unscaled coordinates. updateLayout and
        // applyConfigureThisTerminalOnlyLayout later resize it through its control id.
        addShape(LISTBOX_BACKGROUND, 0, 0, 295, 740, ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.configmenu_background));
        addLabel(TITLE_LABEL, 20, 15, MsgCloud.getMessage("Terminal").toUpperCase(), 700, RelativeLayoutForm.FontType.BEBAS, 40, Color.rgb(112, 169, 101));

        // The list shows one Pos per row with a single selection that can never be cleared.
        // setClickOnTouchDown(false) makes a row fire onItemSelected on release, not on first
        // touch.
        listBox = new ScrollListBox(context, attrs);
        listBox.setItemTemplate(new PosListBoxTemplate(context));
        listBox.setOnItemSelectedListener(this);
        listBox.isMultiSelection = false;
        listBox.setAlwaysSelected(true);
        listBox.setClickOnTouchDown(false);
        addCustomView(POS_LISTBOX, 10, 70, listBox);
        listBox.setSize(ScreenHelper.getScaled(270), ScreenHelper.getScaled(540));

        // Picks the viewer size and combo height for the two screen ratios the code knows. For any
        // other resolution all three fields keep their initial 0, so the combo sits at the top and
        // the viewer gets a zero size.
        switch (ScreenHelper.screenResolution) {
            case RES16_9:
                viewerWidth = 850;
                viewerHeight = 655;
                posyCombo = 620;
                break;
            case RES4_3:
                viewerWidth = 680;
                viewerHeight = 640;
                posyCombo = 600;
                break;
            default:
                break;
        }

        // The combo has to be added after the switch, because its y position is posyCombo as set
        // above.
        addComboBox(SHOP_COMBO, 10, posyCombo, 270);

        // The viewer sits to the right of the list (x 300) and sends field clicks back to this
        // frame through OnPosViewerEventListener.
        posViewer = new PosViewer(context, attrs);
        addCustomView(POS_VIEWER, 300, 10, posViewer);
        posViewer.setSize(ScreenHelper.getScaled(viewerWidth), ScreenHelper.getScaled(viewerHeight));
        posViewer.setOnPosViewerEventListener(this);

        // Each popup is created, given this frame as listener, added as a child view and hidden.
        // They only become visible when a field click or list action calls show().
        optionsPopup = new OptionsPopup(context, attrs);
        optionsPopup.setOnOptionsPopupListener(this);
        addCustomView(OPTIONS_POPUP, 350, 50, optionsPopup);
        optionsPopup.hide();

        posTypePopup = new PosTypePopup(context, attrs);
        posTypePopup.setOnPosTypePopupListener(this);
        addCustomView(POSTYPE_POPUP, 350, 20, posTypePopup);
        posTypePopup.hide();

        licenseTypePopup = new LicenseTypePopup(context, attrs);
        licenseTypePopup.setOnLicenseTypePopupListener(this);
        addCustomView(LICENSETYPE_POPUP, 350, 20, licenseTypePopup);
        licenseTypePopup.hide();

        shopPopup = new ShopPopup(context, attrs);
        shopPopup.setOnShopPopupEventListener(this);
        addCustomView(SHOP_POPUP, 350, 20, shopPopup);
        shopPopup.hide();

        posPopup = new PosPopup(context, attrs);
        posPopup.setOnPosPopupEventListener(this);
        addCustomView(POS_POPUP, 350, 20, posPopup);
        posPopup.hide();

        // This popup is hidden before it is added and placed lower (y 130) than the others. The
        // order of hide and add makes no difference to what is shown.
        booleanPopup = new BooleanPopup(context, attrs);
        booleanPopup.hide();
        booleanPopup.setOnBooleanPopupListener(this);
        addCustomView(BOOLEAN_POPUP, 350, 130, booleanPopup);

        // The cash-device selection popup gets no listener here and is given the activity later in
        // setActivity.
        cashdroSelectionPopup = new CashdroSelectionPopup(context, attrs);
        cashdroSelectionPopup.hide();
        addCustomView(CASHDRO_POPUP, 350, 80, cashdroSelectionPopup);
        // The layout params are read after addCustomView because that call is what installs them.
        // Adding CENTER_IN_PARENT then centres the popup whatever margins were given.
        RelativeLayout.LayoutParams paramsCentered = (RelativeLayout.LayoutParams) cashdroSelectionPopup.getLayoutParams();
        paramsCentered.addRule(RelativeLayout.CENTER_IN_PARENT);

        situationsPopup = new SituationsPopup(context, attrs);
        situationsPopup.setListener(this);
        situationsPopup.hide();
        addCustomView(SITUATIONS_POPUP, 350, 80, situationsPopup);

        // The cash-box popup is placed a little further right and is not touched by updateLayout's
        // repositioning.
        cashBoxPopup = new CashBoxPopup(context, attrs);
        cashBoxPopup.hide();
        cashBoxPopup.setOnCashBoxPopupListener(this);
        addCustomView(CASHBOX_POPUP, 400, 50, cashBoxPopup);
    }

    /**
     * Hands the shared configuration to the two children that need it. The viewer also gets the
     * room DAO.
     */
    public void setConfiguration(IConfiguration configuration, DaoRoom daoRoom) {
        situationsPopup.setConfiguration(configuration);
        posViewer.setConfiguration(configuration, daoRoom);
    }


    /**
     * Hides every popup the frame owns and then the activity's own popups, so a new action never
     * opens on top of a stale popup.
     */
    private void hidePopups() {
        booleanPopup.hide();
        cashdroSelectionPopup.hide();
        situationsPopup.hide();
        licenseTypePopup.hide();
        cashBoxPopup.hide();
        optionsPopup.hide();
        posTypePopup.hide();
        shopPopup.hide();
        posPopup.hide();

        activity.hidePopups();
    }

    /**
     * Moves the controls for the current orientation. Horizontal keeps the side-by-side layout
     * built in the constructor. Vertical stacks the list above the viewer and centres the popups,
     * because the x offsets from the constructor assume a wide screen.
     */
    public void updateLayout() {
        if (ScreenHelper.isHorizontal) {
            listBox.setSize(ScreenHelper.getScaled(275), ScreenHelper.getScaled(520));
            setControlMargins(SHOP_COMBO, ScreenHelper.getScaled(10), ScreenHelper.getScaled(posyCombo));
            setControlSize(LISTBOX_BACKGROUND, ScreenHelper.getScaled(295), ScreenHelper.getScaled(740));
            posViewer.setSize(ScreenHelper.getScaled(viewerWidth), ScreenHelper.getScaled(viewerHeight));
            setControlMargins(POS_VIEWER, ScreenHelper.getScaled(320), ScreenHelper.getScaled(10));
            setControlMargins(BOOLEAN_POPUP, ScreenHelper.getScaled(400), ScreenHelper.getScaled(130));
            setControlMargins(SERIE_POPUP, ScreenHelper.getScaled(400), ScreenHelper.getScaled(70));
            setControlMargins(SITUATIONS_POPUP, ScreenHelper.getScaled(400), ScreenHelper.getScaled(70));
        }
        else {
            listBox.setSize(ScreenHelper.getScaled(600), ScreenHelper.getScaled(250));
            // In vertical mode the list top depends on the activity's main menu. In double-menu
            // mode it drops to 100 instead of 70 so it clears the taller menu, and the combo and
            // title move down by 30 the same way.
            listBox.setMargins(ScreenHelper.getScaled(10), ScreenHelper.getScaled(activity.getMainMenu().isDoubleMenuMode ? 100: 70));
            setControlMargins(SHOP_COMBO, ScreenHelper.getScaled(500), ScreenHelper.getScaled(activity.getMainMenu().isDoubleMenuMode ? 50: 20));
            setControlMargins(TITLE_LABEL, ScreenHelper.getScaled(20), ScreenHelper.getScaled(activity.getMainMenu().isDoubleMenuMode ? 45: 15));
            setControlSize(LISTBOX_BACKGROUND, ScreenHelper.getScaled(800), ScreenHelper.getScaled(340));
            setControlMargins(POS_VIEWER, ScreenHelper.getScaled(10), ScreenHelper.getScaled(350));
            // The viewer starts at y 350 and takes the rest of the screen. On a 1920 px tall
            // screen with a scale of 1 its height is 1920 − 420 = 1500.
            posViewer.setSize(ScreenHelper.getScaled(780), ScreenHelper.screenHeight - ScreenHelper.getScaled(420));

            optionsPopup.centerInScreen();
            shopPopup.centerInScreen();
            booleanPopup.centerInScreen();
            posTypePopup.centerInScreen();
            licenseTypePopup.centerInScreen();
            cashdroSelectionPopup.centerInScreen();
            situationsPopup.centerInScreen();
            posPopup.centerInScreen();
        }
    }

    /**
     * Stores the activity and passes it to the cash-device popup. In kiosk layout the shop combo
     * is hidden, so the user cannot switch shops.
     */
    public void setActivity(PosListActivity posListActivity) {
        activity = posListActivity;
        cashdroSelectionPopup.setActivity(activity);

        if (activity.getConfiguration().isKioskLayout()) {
            setControlVisibility(SHOP_COMBO, false);
        }
    }

    /**
     * Registers this frame for both controller callback interfaces, so every controller result is
     * delivered here. This must run before any load or edit call.
     */
    public void setController(PosController controller, CashCountChecker cashCountChecker) {
        this.controller = controller;
        this.cashCountChecker = cashCountChecker;
        this.controller.setOnPosControllerListener(this);
        this.controller.setOnPosResolutionNumberSerie(this);
    }

    /**
     * This and the country and feature setters below only write a flag on posViewer and trigger no
     * refresh. selectTipoFacturacion reads isHonduras back to decide which options to offer.
     */
    public void setIsFixedVerticalMode(boolean value) {
        posViewer.setIsFixedVerticalMode(value);
    }

    public void setIsHonduras(boolean value) {
        posViewer.isHonduras = value;
    }

    public void setIsColombia(boolean value) {
        posViewer.isColombia = value;
    }

    public void setIsGreece(boolean value) {
        posViewer.isGreece = value;
    }

    public void setIsParaguay(boolean value) {
        posViewer.isParaguay = value;
    }

    public void setIsCostaRica(boolean value) {
        posViewer.isCostaRica = value;
    }

    public void setUseResolutionNumbers(boolean value) {
        posViewer.useResolutionNumbers = value;
    }

    public void setIsPortugal(boolean value) {
        posViewer.isPortugal = value;
    }

    public void setIsGermany(boolean value) {
        posViewer.isGermany = value;
    }

    public void setPurchaseModuleActive(boolean value) {
        posViewer.isPurchaseModuleActive = value;
    }

    public void setCanRegisterSeries(boolean value) {
        posViewer.canRegisterSeries = value;
    }

    /**
     * The DAO used by insertOrUpdateOtherPos when a list for the configured shop arrives. It has
     * to be set before that happens.
     */
    public void setDaoPos(DaoPos daoPos) {
        this.daoPos = daoPos;
    }


    /**
     * Leaves the viewer's detail-editing mode, redraws it and tells the controller the modified
     * state changed. finish, saveChanges and cancelChanges use it as their first step when detail
     * editing is active.
     */
    private void disableEditingDetail() {
        posViewer.disableEditingDetail();
        posViewer.refresh();
        controller.sendHioScreenPosModifiedFlagChanged();
    }


    /**
     * Posted to the UI thread so any thread can call it, including after createNewPos's network
     * request. The frame stays invisible with a progress dialog until onPosListLoaded answers.
     */
    public void loadPosFromCurrentShop() {
        activity.runOnUiThread(() -> {
            setVisibility(View.INVISIBLE);
            activity.showProgressDialog(MsgCloud.getMessage("Loading"));
            controller.loadCurrentShopPosList();
        });
    }

    /**
     * The controller's answer to a list request. It fills the list, stores terminals locally when
     * they belong to the configured shop, and always ends by asking the activity for the shop's
     * payment means.
     */
    @Override
    public void onPosListLoaded(List<Pos> posList) {
        activity.runOnUiThread(() -> {

            boolean visibleInFrame = true;

            // For the order-noticer and hi-order licenses the frame stays hidden here.
            // onCurrentPosChanged shows it later, once it has switched to the full-width
            // single-terminal layout.
            if (((PosListActivity)activity).configuration.isOrderNoticerLicense() || ((PosListActivity)activity).configuration.isHiOrderLicense()) {
                visibleInFrame = false;
            }

            if (visibleInFrame) {
                setVisibility(View.VISIBLE);
            }

            activity.hideProgressDialog();

            listBox.setItemsSource(posList);

            // Which shop the list belongs to is read from its first entry. A null or empty list
            // leaves shopId 0, so the block below runs only if the configured shop id is also 0.
            int shopId = 0;
            if (posList != null && !posList.isEmpty()) {
                Pos pos = posList.get(0);
                shopId = pos.shopId;
            }

            // Only the configured shop's terminals are stored locally and given to the cash-count
            // pos popup. That popup gets copies holding just id and name, so it never shares the
            // full Pos objects shown in the list.
            if (activity.configuration.getShop().shopId == shopId && posList != null) {
                insertOrUpdateOtherPos(posList);

                List<Pos> posIdAndNameList = new ArrayList<>();
                for (Pos pos : posList) {
                    posIdAndNameList.add(pos.cloneIdAndName(pos));
                }
                posPopup.setPosList(posIdAndNameList);
            }

            activity.loadShopPaymentMeans();
        });
    }

    /**
     * Writes each terminal through daoPos one by one. The first ConnectionException ends the loop,
     * so later terminals are not written, and the error is shown through onException.
     */
    private void insertOrUpdateOtherPos(List<Pos> posList) {
        try {
            for (Pos pos : posList) {
                daoPos.insertOrUpdateOtherPos(pos);
            }
        }
        catch (ConnectionException exception) {
            onException(new Exception(exception.getMessage()));
        }
    }

    /**
     * Every popup is closed first, so none refers to the terminal being left. The progress dialog
     * shown here is hidden by onCurrentPosChanged or by onException.
     */
    @Override
    public void onItemSelected(Object sender, int index, Object selectedItem) {
        hidePopups();

        activity.showProgressDialog(MsgCloud.getMessage("Loading"));
        controller.setCurrentPos((Pos)selectedItem);
    }

    /**
     * Fills the viewer once the controller has loaded the selected terminal and all its
     * per-feature configurations. posType must not be null, because its configuration is read
     * right away.
     */
    @Override
    public void onCurrentPosChanged(Pos item, KioskConfiguration kioskConfiguration, PosType posType, HioScreenConfiguration hioScreenConfiguration, HioScheduleConfiguration hioScheduleConfiguration, HioDeliveryConfiguration hioDeliveryConfiguration, SittingConfiguration sittingConfiguration, HioBotConfiguration hioBotConfiguration) {
        activity.runOnUiThread(() -> {
            setVisibility(View.VISIBLE);
            activity.hideProgressDialog();
            listBox.selectItem(item);
            // The without-series flag is set before setDataSource, so the viewer builds its fields
            // already knowing whether totalization is locked.
            posViewer.setIsWithoutSeries(posType.getPosTypeConfiguration().totalizationLocked);
            posViewer.setVisibility(View.VISIBLE);
            posViewer.setDataSource(item, posType.getPosTypeConfiguration(), kioskConfiguration, hioScreenConfiguration, hioScheduleConfiguration, hioDeliveryConfiguration, sittingConfiguration, hioBotConfiguration);

            // After the viewer, the activity's popups that depend on the terminal are refreshed,
            // so their data matches the newly selected Pos.
            activity.refreshCashdroPopupData(item);
            activity.refreshLoyaltyCardPopupData(item, kioskConfiguration);
            activity.refreshImageSequenceManagementPopup();

            boolean isOrderNoticerLicense = activity.getConfiguration().isOrderNoticerLicense() || activity.getConfiguration().isHiOrderLicense();

            // For these licenses the frame switches to the layout that hides the list and shop
            // combo and widens the viewer, so only this terminal can be configured.
            if (isOrderNoticerLicense) {
                applyConfigureThisTerminalOnlyLayout();
            }
        });
    }


    /**
     * Creating a terminal takes several steps. The license-type popup leads to
     * onLicenseTypeSelected, which asks for a password through the activity, and createNewPos
     * later sends the stored values.
     */
    public void newPos() {
        showLicenseTypePopup();
    }

    /**
     * The license types offered depend on the customer's business type, which is UNDEFINED until
     * loadCustomerBusinessType has finished or when the number maps to nothing. If the configured
     * terminal is SELF_CHECKOUT or TS20, the list is cut to that single type.
     */
    private void showLicenseTypePopup() {
        LicenseBusinessType customerLicenseBusinessType = LicenseBusinessType.fromInt(customerBusinessType);
        if (customerLicenseBusinessType == null) {
            customerLicenseBusinessType = LicenseBusinessType.UNDEFINED;
        }
        List<LicenseType> licenseTypes = LicenseType.getLicenseTypeList(customerLicenseBusinessType);

        if (((PosListActivity)activity).configuration.getPos().getLicenseType() == LicenseType.SELF_CHECKOUT) {
            licenseTypes = Collections.singletonList(LicenseType.SELF_CHECKOUT);
        }

        if (((PosListActivity)activity).configuration.getPos().getLicenseType() == LicenseType.TS20) {
            licenseTypes = Collections.singletonList(LicenseType.TS20);
        }

        licenseTypePopup.setItemsSource(licenseTypes);
        licenseTypePopup.show();
    }

    /**
     * Sends the creation request to the license server as JSON and reloads the list on success. An
     * IOException from the post goes to the caller, while a JSONException and any error returned
     * by the server are shown through onException.
     */
    public void createNewPos(int shopId, int customerId, String serial) throws IOException {
        try {
            String posType = LicenseType.getCodeFromLicenseType(licenseType);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shopId", shopId);
            jsonObject.put("customerId", customerId);
            jsonObject.put("promoCode", posPromoCode);
            jsonObject.put("posType", posType);
            jsonObject.put("password", posPassword);

            // The serial is added only when it holds more than whitespace, so a blank serial
            // leaves the key out of the request.
            if (!serial.trim().isEmpty()) {
                jsonObject.put("serial", serial);
            }

            jsonObject = CloudLicenseRequest.sendJsonPost("https://license.example/ServerAgentJSON/services/posweb/createNewPos", jsonObject.toString());

            // A serverError object counts as a failure. Its message is shown when it has one;
            // otherwise a generic warning is shown followed by the error code.
            if (jsonObject.has("serverError")) {
                if (!jsonObject.getJSONObject("serverError").has("message")) {
                    onException(new Exception(MsgCloud.getMessage("Warning") + " " + jsonObject.getJSONObject("serverError").getString("code")));
                }
                else {
                    onException(new Exception(jsonObject.getJSONObject("serverError").getString("message")));
                }
            } else {
                loadPosFromCurrentShop();
            }
        }
        catch (JSONException e) {
            onException(new Exception(e.getMessage()));
        }

    }

    /**
     * The popup opens empty and fills in when onPosTypeListLoaded delivers the list the controller
     * is loading.
     */
    private void showPosTypePopup() {
        controller.loadPosTypeList();
        posTypePopup.show();
    }

    @Override
    public void onPosTypeListLoaded(List<PosType> posTypeList) {
        activity.runOnUiThread(() -> posTypePopup.setItemsSource(posTypeList));
    }

    /**
     * The chosen terminal type goes straight to the editor for the current terminal. The result
     * comes back through the controller's modified callbacks, not here.
     */
    @Override
    public void onPosTypeSelected(PosType posType) {
        controller.getPosEditor().setPosTypeToCurrentPos(posType, true);
    }

    /**
     * Keeps the chosen type for createNewPos and opens the activity's password keyboard under
     * request code 106. Setting the password and creating the terminal are then up to the
     * activity.
     */
    @Override
    public void onLicenseTypeSelected(LicenseType licenseType) {
        this.licenseType = licenseType;
        activity.executeKeyboardActivity(106, MsgCloud.getMessage("PosPassword"), "", false, true, false);
    }

    public void setPosPassword(String posPassword) {
        this.posPassword = posPassword;    }

    public void setPosPromoCode(String posPromoCode) {
        this.posPromoCode = posPromoCode;
    }

    /**
     * Dispatches a click on a viewer field by fieldId. data holds the field's current value or
     * state (boolean, int, double, String or an entity), and the cast in each case assumes its
     * type.
     */
    @Override
    public void onPosFieldClick(int fieldId, Pos pos, Object data) {

        ViewerField viewerField = null;
        boolean isButtonPressed = false;

        // A ViewerField tells whether the field's side button was pressed. That flag is stored in
        // the editor first, so the serie cases below can choose between the resolution-number
        // screen and the name keyboard.
        if (data instanceof ViewerField) {
            viewerField = (ViewerField)data;
            isButtonPressed = viewerField.isButtonPressed;
            controller.getPosEditor().setButtonPressed(isButtonPressed);
        }

        // The serie cases share one pattern: select the document type to edit, then, if that serie
        // already exists (serieId > 0) and the button was pressed, open the resolution-number
        // screen; otherwise edit the name under request code 100. For example fieldId 3 edits
        // document type 2.
        switch (fieldId) {
            case 1:
                if (!activity.restrictedByLite(FeatureURL.posListTypePopup))
                    showPosTypePopup();
                break;
            case 2:
                controller.getPosEditor().setSerieToEdit(1);
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(1);
                } else {
                    activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(1));
                }
                break;
            case 3:
                controller.getPosEditor().setSerieToEdit(2);
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(2);
                } else {
                    activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(2));
                }
                break;
            case 4:
                controller.getPosEditor().setSerieToEdit(3);
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(3);
                } else {
                    activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(3));
                }
                break;
            case 5:
                controller.getPosEditor().setSerieToEdit(4);
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(4);
                } else {
                    activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(4));
                }
                break;
            case 6:
                controller.getPosEditor().setSerieToEdit(5);
                // Document type 5 differs: the serie is read straight from the current terminal,
                // and the purchase keyboard also gets its applyLinkedTax flag.
                Serie serie = controller.getPosEditor().getCurrentPos().getSerieByDocumentType(5);
                if (serie.serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(5);
                } else {
                    activity.executeKeyboardForPurchaseSerie(pos.getSerieNameByDocumentType(5), serie.applyLinkedTax);
                }
                break;
            case 7:
                controller.getPosEditor().setSerieToEdit(6);
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(6);
                } else {
                    activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(6));
                }
                break;
            case 8:
                controller.getPosEditor().setSerieToEdit(7);
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(7);
                } else {
                    activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(7));
                }
                break;
            case 9:
                if (activity.restrictedByBasic(FeatureURL.posSubtotalSerie))
                    break;
                controller.getPosEditor().setSerieToEdit(22); //Type 22 = subtotal document
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(22);
                } else {
                    activity.executeKeyboardForSubTotalSerie(pos.getSerieNameByDocumentType(22), pos.getPosConfiguration().generateSerieNumberOnSubtotal);
                }
                break;
            case 10:
                if (!activity.restrictedByLite(FeatureURL.posListPriceList))
                activity.executeActivity(76, pos);
                break;
            case 11:
                if (!activity.restrictedByLite(FeatureURL.posListRooms))
                activity.executeActivity(147, pos);
                break;
            // When the viewer is locked to vertical mode the orientation choice is skipped, so the
            // click does nothing.
            case 13:
                if (posViewer.isFixedVerticalMode)
                    break;

                if (!activity.restrictedByLite(FeatureURL.posTypeOrientation))
                    selectPosOrientation();
                break;
            case 14:
                showCashBoxesPopup();
                break;
            case 15:
                activity.showSellerSelector();
                break;
            case 20:
                if (!activity.restrictedByLite(FeatureURL.posListType)) {
                    activity.executeActivity(152, pos);
                }
                break;
            case 21:
                controller.getPosEditor().setSerieToEdit(26);
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(26);
                } else {
                    activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(26));
                }
                break;
            case 22:
                controller.getPosEditor().setSerieToEdit(27);
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(27);
                } else {
                    activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(27));
                }
                break;
            case 23:
                controller.getPosEditor().setSerieToEdit(28);
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(28);
                } else {
                    activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(28));
                }
                break;
            case 25:
                // Opening the cash-count terminal popup is allowed for the terminal this device
                // runs, for a delivery terminal, or for the main terminal (posNumber 0) whose
                // modules string does not start with the e-commerce code. For example posNumber 0
                // with modules null is allowed, and any other terminal gets the forbidden message.
                if (!activity.restrictedByLite(FeatureURL.posCashCount)) {
                    boolean isMainPosWithoutECommerce = pos.posNumber == 0
                            && (pos.modules == null ||
                            !pos.modules.startsWith(LicenseType.getCodeFromLicenseType(LicenseType.ECOMMERCE)));
                    if (pos.posId != activity.configuration.getPos().posId &&
                            pos.getLicenseType() != LicenseType.HIODELIVERY &&
                            !isMainPosWithoutECommerce) {
                                    activity.runOnUiThread(() -> activity.showException(new Exception(MsgCloud.getMessage("ActionForbiddenForOtherPos"))));
                    }
                    else {
                        showPosPopup();
                    }
                }
                break;
            case 26:
                activity.registerSeries(pos.getSeries());
                break;
            case 29:
                activity.selectTerminalCashDros(pos);
                break;
            case 30:
            case 31:
                // Both field ids carry the device being edited as data, and the activity opens its
                // editor for this terminal.
                CashdroDevice cashdroDevice = (CashdroDevice) data;
                activity.editCashDro(pos, cashdroDevice);
                break;
            case 40:
                boolean isSelected = (boolean)data;
                // Indices 0, 1 and 2 select the three kiosk service types. data is the new checked
                // state.
                controller.setKioskServiceType(0, isSelected);
                break;
            case 41:
                boolean isSelectedToTakeAway = (boolean)data;
                controller.setKioskServiceType(1, isSelectedToTakeAway);
                break;
            case 42:
                boolean isSelectedToDelivery = (boolean)data;
                controller.setKioskServiceType(2, isSelectedToDelivery);
                break;
            case 44:
                boolean isCashAllowed = (boolean)data;
                controller.setKioskAllowCash(isCashAllowed);
                // Turning a payment method on also opens its configuration screen at once. Turning
                // it off only stores the flag.
                if (isCashAllowed) {
                    activity.showCashDroConfiguration();
                }
                break;
            case 45:
                boolean isCreditCardAllowed = (boolean)data;
                controller.setKioskAllowCreditCard(isCreditCardAllowed);
                if (isCreditCardAllowed) {
                    activity.showCreditCardConfiguration();
                }
                break;
            case 46:
                // For image fields data tells whether an image is already set. true clears it,
                // using the sitting setter for SITTING terminals and the kiosk one otherwise;
                // false starts picking a new cover through doCoverImage.
                if ((boolean)data) {
                    if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SITTING) {
                        controller.deleteSittingCoverResource();
                    } else {
                        controller.deleteCoverResource();
                    }
                }
                else {
                    if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SITTING) {
                        doCoverImage(fieldId, controller.getSittingConfiguration(), pos);
                    } else {
                        doCoverImage(fieldId, controller.getKioskConfiguration(), pos);
                    }
                }
                break;
            case 47:
                if ((boolean)data) {
                    if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SITTING) {
                        controller.setSittingBannerImage(null);
                    } else {
                        controller.setKioskBannerImage(null);
                    }
                }
                else {
                    if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SITTING) {
                        activity.showImageSelector(fieldId);
                    }
                    else {
                        // The banner selector asks for an image sized to the kiosk orientation:
                        // 764 × 110 in horizontal mode, 1080 × 297 otherwise.
                        if (controller.getConfiguration().isKioskHorizontal(pos.isHorizontalMode))
                            activity.showImageSelector(fieldId, 764, 110);
                        else
                            activity.showImageSelector(fieldId, 1080, 297);
                    }
                }
                break;
            case 48:
                if ((boolean)data) {
                    controller.setKioskLogoImage(null);
                }
                else {
                    activity.showImageSelector(fieldId, 150, 150);
                }
                break;
            case 49:
                int kioskInactivityTime = (int)data;
                activity.executeNumericKeyboardActivity(113, MsgCloud.getMessage("InactivityTime") + " (" + MsgCloud.getMessage("Seconds") + ")", kioskInactivityTime, null);
                break;
            case 50:
                String tableNumbers = (String) data;

                // KIOSKTABLET terminals choose tables from the room layout; every other license
                // types them as alias text.
                if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.KIOSKTABLET) {
                    activity.showRoomTableSelection(tableNumbers);
                }
                else {
                    activity.executeKeyboardActivity(111, MsgCloud.getMessage("AliasToAsign"), tableNumbers, false, false, false);
                }
                break;
            case 51:
                boolean subtotalizeBeforePayment = (boolean)data;
                controller.setKioskSubtotalizeBeforePayment(subtotalizeBeforePayment);
                break;
            case 52:
                boolean useSuggestedSale = (boolean)data;
                controller.setKioskUseSuggestedSale(useSuggestedSale);
                break;
            case 53:
                double maxTicketAmount = (double)data;
                activity.executeNumericKeyboardActivity(114, MsgCloud.getMessage("MaxTiquetAmount"), maxTicketAmount);
                break;
            case 54:
                int endLiteralTime = (int)data;
                activity.executeNumericKeyboardActivity(115, MsgCloud.getMessage("EndLiteralTime") + " (" + MsgCloud.getMessage("Seconds") + ")", endLiteralTime, null);
                break;
            case 55:
                boolean useInputButton = (boolean)data;
                controller.setKioskUseInputButton(useInputButton);
                break;
            case 56:
                String buttonName = (String) data;
                activity.executeKeyboardActivity(117, MsgCloud.getMessage("InputButtonName"), buttonName, false, false, false);
                break;
            case 57:
                boolean selectSaleTerminal = (boolean)data;
                controller.setKioskSelectSaleTerminal(selectSaleTerminal);
                break;
            case 58:
                if ((boolean)data) {
                    if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SITTING) {
                        controller.setSittingOutOfServiceImage(null);
                    } else {
                        controller.setKioskOutOfServiceImage(null);
                    }
                }
                else {
                    if (controller.getPosEditor().getCurrentPos().getLicenseType() == LicenseType.SITTING) {
                        activity.showImageSelector(fieldId);
                    }
                    else {
                        // The out-of-service image is full screen: 1920 × 1080 in kiosk layout
                        // when the terminal or the screen is horizontal, 1080 × 1872 otherwise.
                        // Sitting terminals use the unsized selector.
                        if (controller.getConfiguration().isKioskLayout() && (pos.isHorizontalMode || (ScreenHelper.isHorizontal)))
                            activity.showImageSelector(fieldId, 1920, 1080);
                        else
                            activity.showImageSelector(fieldId, 1080, 1872);
                    }
                }
                break;
            case 59:
                activity.showCoverImageSelectMode();
                break;
            case 60:
               activity.showCoverImageSequenceInterval((int)data);
                break;
            case 61:
                activity.editServiceType(1);
                break;
            case 62:
                activity.editServiceType(2);
                break;
            case 63:
                activity.editServiceType(5);
                break;
            case 64:
                String name = (String) data;
                activity.executeKeyboardActivity(118, MsgCloud.getMessage("Name"), name, false, false, false);
                break;
            case 65:
                if ((boolean)data) {
                    controller.setKioskLoyaltyCardImage(null);
                }
                else {
                    activity.showImageSelector(fieldId, 500, 500);
                }
                break;
            case 66:
                if ((boolean)data) {
                    controller.setSittingBackgroundImage(null);
                }
                else {
                    activity.showImageSelector(fieldId);
                }
                break;
            case 67:
                selectSituations();
                break;
            case 68:
                boolean useWithoutBalanceValidation = (boolean)data;
                controller.setKioskUseWarningMode(useWithoutBalanceValidation);
                break;
            case 69:
                activity.showKioskPaymentMeansManagement();
                break;
            case 70:
                boolean onlyAcceptLoyalty = (boolean)data;
                controller.setKioskOnlyAcceptLoyalty(onlyAcceptLoyalty);
                if (onlyAcceptLoyalty) {
                    activity.showLoyaltyPaymentMeanConfiguration();
                }
                break;
            case 71:
                boolean goToReceiptOnReadCard = (boolean)data;
                controller.setKioskGoToReceiptOnReadCard(goToReceiptOnReadCard);
                break;
            case 72:
                activity.showCashDroConfiguration();
                break;
            case 73:
                activity.showCreditCardConfiguration();
                break;
            case 74:
                activity.showLoyaltyPaymentMeanConfiguration();
                break;
            case 75:
                String url = (String) data;
                activity.executeKeyboardActivity(123, MsgCloud.getMessage("ExternalURL"), url, false, false, false);
                break;
            case 76:
                boolean addComments = (boolean)data;
                controller.setKioskAddComments(addComments);
                break;
            case 77:
                activity.showHioBotRoomsManagement();
                break;
            case 78:
                activity.executeActivity(142, pos);
                break;
            case 79:
                controller.setFinalConsumerCustomer(0, "");
                break;
            case 80:
                controller.setSittingShowPreviousReservations((boolean)data);
                break;
            case 81:
                selectSittingOptions(fieldId);
                break;
            case 82:
                controller.getPosEditor().setSerieToEdit(12);
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(12);
                } else {
                    activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(12));
                }
                break;
            case 83:
                controller.getPosEditor().setSerieToEdit(19);
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(19);
                } else {
                    activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(19));
                }
                break;
            case 84:
                controller.getPosEditor().setSerieToEdit(11);
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(11);
                } else {
                    activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(11));
                }
                break;
            case 85:
                controller.getPosEditor().setSerieToEdit(10);
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(10);
                } else {
                    activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(10));
                }
                break;
            case 86:
                controller.getPosEditor().setSerieToEdit(57);
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(57);
                } else {
                    activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(57));
                }
                break;
            case 90:
                activity.executeKeyboardActivity(120, MsgCloud.getMessage("InputURL"), (String) data, false, false, false, 1000);
                break;
            case 91:
                if ((boolean)data) {
                    controller.setECommerceOutOfServiceImage(null);
                }
                else {
                    activity.showImageSelector(fieldId);
                }
                break;
            case 93:
                if ((boolean)data) {
                    controller.setKioskEndSaleImage(null);
                }
                else {
                    if (controller.getConfiguration().isKioskHorizontal(pos.isHorizontalMode))
                        activity.showImageSelector(fieldId, 1920, 1080);
                    else
                        activity.showImageSelector(fieldId, 1080, 1872);
                }
                break;
            case 94:
                boolean allowMultiBusiness = (boolean)data;
                controller.setKioskAllowMultiBusiness(allowMultiBusiness);
                break;
            case 95:
                activity.showKioskMultiPriceListPopup();
                break;
            case 100:
            case 101:
            case 102:
                activity.showWarehouseSelector(fieldId);
                break;
            case 110:
                controller.setNotifyOrderUsingWhatsapp((boolean)data);
                break;
            case 111:
                controller.setNotifyOrderUsingSMS((boolean)data);
                break;
            case 112:
                activity.showSendNotificationMessageEdition((String) data);
                break;
            case 120:
                controller.setKioskUseNoticeOrderReady((boolean)data);
                break;
            case 150:
                // Under the lite restriction the automatic alias is forced off whatever the
                // field's state is.
                if (activity.restrictedByLite(FeatureURL.posListAliasCheck)) {
                    controller.setSalesOnHoldAutomaticAlias(false);
                }
                else {
                    controller.setSalesOnHoldAutomaticAlias((boolean)data);
                }
                break;
            case 200:
                boolean workWithoutWeightValidation = (boolean)data;
                controller.setWorkWithoutWeightValidation(workWithoutWeightValidation);
                break;
            case 201:
                boolean allowRemoveProducts = (boolean)data;
                controller.setAllowRemoveProducts(allowRemoveProducts);
                break;
            case 202:
                String doorControlIp = (String) data;
                activity.executeKeyboardActivity(122, MsgCloud.getMessage("DoorControlIP"), doorControlIp, false, false, false);
                break;
            case 203:
                boolean printTicket = (boolean)data;
                controller.setPrintTicket(printTicket);
                break;
            case 204:
                String rfidReaderIP = (String) data;
                activity.executeKeyboardActivity(124, MsgCloud.getMessage("RFIDReaderIP"), rfidReaderIP, false, false, false);
                break;
            case 205:
                activity.executeKeyboardActivity(126, MsgCloud.getMessage("RFIDReaderPort"), "", true, false, false);
                break;
            case 206:
                activity.executeKeyboardActivity(127, MsgCloud.getMessage("RFIDReaderAntenna"), "", true, false, false);
                break;
            case 207:
                String rfidLostPreventionIp = (String) data;
                activity.executeKeyboardActivity(128, MsgCloud.getMessage("RFIDLostPreventionIP"), rfidLostPreventionIp, false, false, false);
                break;
            case 208:
                activity.executeKeyboardActivity(129, MsgCloud.getMessage("AlarmVolume"), "", true, false, false);
                break;
            case 209:
                // Choosing the card-reading API is allowed only for the terminal this device runs.
                if (pos.posId != activity.configuration.getPos().posId) {
                    activity.runOnUiThread(() -> activity.showException(new Exception(MsgCloud.getMessage("ActionForbiddenForOtherPos"))));
                }
                else {
                    selectCardReadingApi();
                }
                break;
            case 210:
                // Subtracting loyalty balance can only be changed when the edited terminal is the
                // one this device runs; otherwise the forbidden message is shown.
                if (controller.getPosEditor().getCurrentPos() != null && controller.getPosEditor().getCurrentPos().posId == controller.getConfiguration().getPos().posId) {
                    boolean subtractLoyaltyBalance = (boolean) data;
                    controller.setKioskSubtractLoyaltyBalance(subtractLoyaltyBalance);
                }
                else {
                    activity.runOnUiThread(() -> activity.showException(new Exception(MsgCloud.getMessage("ActionForbiddenForOtherPos"))));
                }
                break;
            case 211:
                activity.showDefaultLanguageSelectionPopup();
                break;
            case 212:
                activity.showScalePositionPopup();
                break;
            case 213:
                boolean isEnableSale = (boolean)data;
                controller.setKioskEnableSale(isEnableSale);
                break;
            case 214:
                boolean sendTicket = (boolean)data;
                controller.setSendTicket(sendTicket);
                break;
            case 215:
            case 216:
                // The request code is the fieldId itself. The title shows the accepted range, "(1
                // - 999)", and nothing happens when data is not an Integer.
                if (data instanceof Integer) {
                    int code = (int)data;
                    String title = String.format("(%s - %s)", 1, 999);

                    activity.executeNumericKeyboardActivity(
                        fieldId,
                        MsgCloud.getMessage(fieldId == 215 ? "RFIDRangeStart" : "RFIDRangeEnd") + " " + title,
                        code, title);
                }
                break;
            case 217:
            case 218:
            case 219:
            case 220:
                // The antenna power options use the fieldId as option id and the power as option
                // data. In onOptionSelected, ids 217–220 become antennas 1–4 with that power.
                optionsPopup.clearOptions();
                optionsPopup.setTitle("Potencia de la antena");
                for (int power : RFIDAntennaPower.getAllValues()) {
                    String powerName = String.valueOf(power);
                    optionsPopup.addOption(fieldId, powerName, power);
                }
                optionsPopup.show();
                break;
            case 300:
                controller.getPosEditor().setSerieToEdit(49);
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(49);
                } else {
                    activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(49));
                }
                break;
            case 301:
                controller.getPosEditor().setSerieToEdit(50);
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(50);
                } else {
                    activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(50));
                }
                break;
            case 302:
                controller.getPosEditor().setSerieToEdit(51);
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(51);
                } else {
                    activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(51));
                }
                break;
            case 303:
                controller.getPosEditor().setSerieToEdit(52);
                if (controller.getPosEditor().getSerieBeingEdited().serieId > 0 && isButtonPressed) {
                    activity.showResolutionNumberSerie(52);
                } else {
                    activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(52));
                }
                break;
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1007:
            case 1009:
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 1050:
            case 1051:
            case 1203:
                selectHioScreenOptions(fieldId);
                break;
            case 1015:
            case 1016:
            case 1017:
            case 1018:
                // Four alarm fields are numbered from their id: 1015 gives alarm 1 and 1018 gives
                // alarm 4. The value is edited in minutes under the fieldId as request code.
                int alarmNumber = fieldId - 1014;
                activity.executeNumericKeyboardActivity(fieldId, MsgCloud.getMessage("Alarm") + " " + alarmNumber + " (" + MsgCloud.getMessage("Minutes") + ")", (int)data, null);
                break;
            case 1075:
            case 1076:
            case 1077:
            case 1078:
            case 1079:
            case 1080:
                // These fields change which parts the viewer shows, so its height is recalculated
                // and the controller marks the configuration as modified.
                posViewer.setViewerHeight();
                controller.sendHioScreenPosModifiedFlagChanged();
                break;
            case 1082:
                activity.showPrinterModelPopup();
                break;
            case 1083:
                activity.executeKeyboardActivity(1083, MsgCloud.getMessage("NumberColumns"), String.valueOf(data), true, false, false);
                break;
            case 1084:
                // A null value, or one whose text is "null", opens the keyboard empty instead of
                // showing the word null.
                String printerIpAddress = data != null && !"null".equals(String.valueOf(data)) ? String.valueOf(data) : "";
                activity.executeKeyboardActivity(1084, MsgCloud.getMessage("IPAddress"), printerIpAddress, false, false, false);
                break;
            case 1085:
                activity.executeKeyboardActivity(1085, MsgCloud.getMessage("Port"), String.valueOf(data), true, false, false);
                break;
            case 1086:
                activity.togglePrinterEnabled();
                break;
            case 1087:
                activity.printTest();
                break;
            case 1088:
            case 1336:
            case 1337:
                activity.executeKeyboardActivity(fieldId, MsgCloud.getMessage("FontSize"), (String) data, true, false, false);
                break;
            case 1185:
                // Sixteen ids cover four columns × four order statuses. The column is (fieldId −
                // 1185) / 4 + 1, so 1190 gives column 2 and, as the second of its group, sets "to
                // prepare".
                controller.setHioScreenColPending(1, (boolean)data);
                break;
            case 1186:
                controller.setHioScreenColToPrepare(1, (boolean)data);
                break;
            case 1187:
                controller.setHioScreenColPreparing(1, (boolean)data);
                break;
            case 1188:
                controller.setHioScreenColReady(1, (boolean)data);
                break;
            case 1189:
                controller.setHioScreenColPending(2, (boolean)data);
                break;
            case 1190:
                controller.setHioScreenColToPrepare(2, (boolean)data);
                break;
            case 1191:
                controller.setHioScreenColPreparing(2, (boolean)data);
                break;
            case 1192:
                controller.setHioScreenColReady(2, (boolean)data);
                break;
            case 1193:
                controller.setHioScreenColPending(3, (boolean)data);
                break;
            case 1194:
                controller.setHioScreenColToPrepare(3, (boolean)data);
                break;
            case 1195:
                controller.setHioScreenColPreparing(3, (boolean)data);
                break;
            case 1196:
                controller.setHioScreenColReady(3, (boolean)data);
                break;
            case 1197:
                controller.setHioScreenColPending(4, (boolean)data);
                break;
            case 1198:
                controller.setHioScreenColToPrepare(4, (boolean)data);
                break;
            case 1199:
                controller.setHioScreenColPreparing(4, (boolean)data);
                break;
            case 1200:
                controller.setHioScreenColReady(4, (boolean)data);
                break;
            case 1301:
            case 1302:
            case 1311:
            case 1339:
            case 1401:
                selectCallScreenOptions(fieldId);
                break;
            case 1303:
                activity.showCoverImageSequenceManagement();
                break;
            case 1304:
            case 1405:
                activity.executeNumericKeyboardActivity(fieldId, MsgCloud.getMessage("Duration") + " (" + MsgCloud.getMessage("Seconds") + ")", (int) data, null);
                break;
            case 1305:
                if ((boolean)data) {
                    controller.setCallScreenLogoImage(null);
                }
                else {
                    activity.showImageSelector(fieldId);
                }
                break;
            case 1306:
                activity.executeKeyboardActivity(fieldId, MsgCloud.getMessage("Title"), (String) data, false, false, false);
                break;
            case 1307:
            case 1308:
            case 1309:
            case 1312:
            case 1313:
            case 1402:
            case 1403:
                activity.showColorSelector(fieldId);
                break;
            case 1310:
                if ((boolean)data) {
                    controller.setCallScreenBackgroundImage(null);
                }
                else {
                    activity.showImageSelector(fieldId);
                }
                break;
            case 1315:
                activity.executeKeyboardActivity(fieldId, MsgCloud.getMessage("Preparing"), (String) data, false, false, false, 1000);
                break;
            case 1316:
                activity.executeKeyboardActivity(fieldId, MsgCloud.getMessage("PickUpReady"), (String) data, false, false, false, 1000);
                break;
            case 1335:
            case 1404: {
                // A missing or empty service-type list is passed as "0".
                String serviceTypes = (data == null || String.valueOf(data).isEmpty()) ? "0" : String.valueOf(data);
                activity.selectServiceTypes(serviceTypes);
                break;
            }
            case 1338:
                activity.executeKeyboardActivity(fieldId, MsgCloud.getMessage("BlinkDuration"), (String) data, true, false, false);
                break;
            // These ids edit document type 2 directly, with no resolution-number check. The
            // request codes 100–103 and 110 come back through the activity, and changeSerieField
            // handles 101, 102, 103 and 110 for Honduras.
            case 1500:
                controller.getPosEditor().setSerieToEdit(2);
                activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(2));
                break;
            case 1501:
                controller.getPosEditor().setSerieToEdit(2);
                activity.executeNumericKeyboardActivity(101, MsgCloud.getMessage("MinNumber"), pos.getSerieMinNumberByDocumentType(2), null);
                break;
            case 1502:
                controller.getPosEditor().setSerieToEdit(2);
                activity.executeNumericKeyboardActivity(102, MsgCloud.getMessage("MaxNumber"), pos.getSerieMaxNumberByDocumentType(2), null);
                break;
            case 1503:
                activity.executeKeyboardActivity(104, pos.getPosConfiguration().serieNumber);
                break;
            case 1505:
                controller.getPosEditor().setSerieToEdit(2);
                activity.executeKeyboardActivity(103, pos.getResolutionNumberByDocumentType(2));
                break;
            case 1506:
                controller.getPosEditor().setSerieToEdit(2);
                activity.executeDateActivity(110);
                break;
            case 1510:
                controller.getPosEditor().setSerieToEdit(2);
                selectTipoFacturacion();
                break;
            case 1600:
                controller.getPosEditor().setSerieToEdit(2);
                selectTipoFacturacion();
                break;
            case 1601:
                controller.getPosEditor().setSerieToEdit(2);
                activity.executeKeyboardActivity(103, pos.getResolutionNumberByDocumentType(2));
                break;
            case 1602:
                controller.getPosEditor().setSerieToEdit(2);
                activity.executeDateActivity(110);
                break;
            case 1603:
                controller.getPosEditor().setSerieToEdit(2);
                activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(2));
                break;

            case 1604:
                controller.getPosEditor().setSerieToEdit(2);
                activity.executeNumericKeyboardActivity(101, MsgCloud.getMessage("MinNumber"), pos.getSerieMinNumberByDocumentType(2), null);
                break;
            case 1605:
                controller.getPosEditor().setSerieToEdit(2);
                activity.executeNumericKeyboardActivity(102, MsgCloud.getMessage("MaxNumber"), pos.getSerieMaxNumberByDocumentType(2), null);
                break;


            // The same fields as above, for document type 4.
            case 1610:
                controller.getPosEditor().setSerieToEdit(4);
                activity.executeKeyboardActivity(103, pos.getResolutionNumberByDocumentType(4));
                break;
            case 1611:
                controller.getPosEditor().setSerieToEdit(4);
                activity.executeDateActivity(110);
                break;
            case 1612:
                controller.getPosEditor().setSerieToEdit(4);
                activity.executeKeyboardActivity(100, pos.getSerieNameByDocumentType(4));
                break;

            case 1613:
                controller.getPosEditor().setSerieToEdit(4);
                activity.executeNumericKeyboardActivity(101, MsgCloud.getMessage("MinNumber"), pos.getSerieMinNumberByDocumentType(4), null);
                break;
            case 1614:
                controller.getPosEditor().setSerieToEdit(4);
                activity.executeNumericKeyboardActivity(102, MsgCloud.getMessage("MaxNumber"), pos.getSerieMaxNumberByDocumentType(4), null);
                break;
            case 1615:
                activity.showPosRoomsManagement();
                break;
            case 2001:
                activity.showSellerSelection();
                break;
            case 3001:
                activity.executeKeyboardActivity(3001, MsgCloud.getMessage("MinimumBatteryCharge"), "", true, false, false);
                break;
            case 3002:
                activity.executeKeyboardActivity(3002, MsgCloud.getMessage("SufficientBatteryCharge"), "", true, false, false);
                break;
            case 3003:
                activity.executeKeyboardActivity(3003, MsgCloud.getMessage("ConfigurationPasscode"), "", false, true, false);
                break;
            case 3004:
            case 3005:
            case 3009:
            case 3010:
            case 3011:
            case 3012:
            case 3013:
            case 3014:
            case 3015:
                selectHioBotOptions(fieldId);
                break;
            case 3006:
                activity.executeKeyboardActivity(3006, MsgCloud.getMessage("WaitTime") + " (" + MsgCloud.getMessage("Seconds") + ")", "", true, false, false);
                break;
            case 3007:
                activity.executeKeyboardActivity(3007, MsgCloud.getMessage("ReturnPoint"), "", false, false, false);
                break;
            case 3017:
                controller.setHioBotKitchenStatusPending((boolean)data);
                break;
            case 3018:
                controller.setHioBotKitchenStatusToPrepare((boolean)data);
                break;
            case 3019:
                controller.setHioBotKitchenStatusPreparing((boolean)data);
                break;
            case 3020:
                controller.setHioBotKitchenStatusReady((boolean)data);
                break;
            case 3022:
                // For media fields true clears the current file and false opens the file selector
                // for that field.
                if ((boolean)data) {
                    controller.setHioBotSecondScreenMedia(null);
                }
                else {
                    activity.showFileSelector(fieldId);
                }
                break;
            case 3023:
                if ((boolean)data) {
                    controller.setHioBotWelcomeMedia(null);
                }
                else {
                    activity.showFileSelector(fieldId);
                }
                break;
            case 3024:
                if ((boolean)data) {
                    controller.setHioBotCelebrationMedia(null);
                }
                else {
                    activity.showFileSelector(fieldId);
                }
                break;
            case 3025:
                if ((boolean)data) {
                    controller.setHioBotOnHoldScreenMedia(null);
                }
                else {
                    activity.showFileSelector(fieldId);
                }
                break;
            case 3027:
                HioBotSoundList soundList = (HioBotSoundList) data;
                activity.editHioBotSounds(soundList);
                break;
        }

        // None of the switch's case labels fall in the ranges below, so for these ids only the
        // range checks act. Order fields are numbered from 1, so 1020 is "Order 1" and 1049 is
        // "Order 30".
        if (fieldId >= 1020 && fieldId < 1050) {
            activity.executeKeyboardActivity(fieldId, MsgCloud.getMessage("Order") + " " + (fieldId - 1019), (String) data, false, false, false);
        }

        // For march-order fields, 2501–2600 open the send-type options and 2601–2699 edit a time
        // in seconds; 2605, for example, edits march order 5.
        if (fieldId >= 2501 && fieldId < 2601) {
            selectMarchOrderOptions(fieldId);
        }

        if (fieldId >= 2601 && fieldId < 2700) {
            activity.executeNumericKeyboardActivity(fieldId, MsgCloud.getMessage("MarchOrder") + " " + (fieldId - 2600) + " (" + MsgCloud.getMessage("Seconds") + ")", (int) data, null);
        }
    }

    @Override
    public void onPosSitutationsConfigFliedClick(int fieldId, Pos pos, Object data) {

        // Called for situation fields. Each of the four blocks below runs on its own, and each
        // scans up to shopKitchenSituations entries, so one click can update several mappings if
        // more than one list holds the fieldId.
        if (data instanceof ViewerField) {
            ViewerField viewerField = (ViewerField)data;
            controller.getPosEditor().setButtonPressed(viewerField.isButtonPressed);
        }

        //Situaciones de pedidos y tareas
        if (fieldId >= 10000 &&
                PosHioScreenConfiguration.ordersSituations != null &&
                PosHioScreenConfiguration.tasksSituations != null &&
                data != null) {
            // The column is the 1-based position of the matching entry. If ordersSituations.get(2)
            // equals fieldId, column 3 is set for target −1 with the clicked state; a match in
            // tasksSituations uses −2.
            int posColumn = 1;
            for (int i = 0; i < activity.configuration.getShopConfiguration().shopKitchenSituations; i++) {
                if (!PosHioScreenConfiguration.ordersSituations.isEmpty() && PosHioScreenConfiguration.ordersSituations.get(i) == fieldId) {
                    controller.setHioScreenSitKitchen(posColumn, -1, (boolean) data);
                } else if (!PosHioScreenConfiguration.tasksSituations.isEmpty() && PosHioScreenConfiguration.tasksSituations.get(i) == fieldId) {
                    controller.setHioScreenSitKitchen(posColumn, -2, (boolean) data);
                }
                posColumn++;
            }
        }

        //Situaciones de las cocinas
        if (fieldId >= 5000 &&
                PosHioScreenConfiguration.kitchenSituations != null &&
                data != null) {
            // The four kitchen lists map to targets 1–4 at the same 1-based column. The kitchens
            // are checked in order and the first list that holds the id wins.
            int posColumn = 1;
            for (int i = 0; i < activity.configuration.getShopConfiguration().shopKitchenSituations; i++) {
                if (!PosHioScreenConfiguration.kitchenSituations.isEmpty() && PosHioScreenConfiguration.kitchenSituations.get(i) == fieldId) {
                    controller.setHioScreenSitKitchen(posColumn, 1, (boolean) data);
                } else if (!PosHioScreenConfiguration.kitchen2Situations.isEmpty() && PosHioScreenConfiguration.kitchen2Situations.get(i) == fieldId) {
                    controller.setHioScreenSitKitchen(posColumn, 2, (boolean) data);
                } else if (!PosHioScreenConfiguration.kitchen3Situations.isEmpty() && PosHioScreenConfiguration.kitchen3Situations.get(i) == fieldId) {
                    controller.setHioScreenSitKitchen(posColumn, 3, (boolean) data);
                } else if (!PosHioScreenConfiguration.kitchen4Situations.isEmpty() && PosHioScreenConfiguration.kitchen4Situations.get(i) == fieldId) {
                    controller.setHioScreenSitKitchen(posColumn, 4, (boolean) data);
                }
                posColumn++;
            }
        }

        //Controlar imagenes de situaciones
        if (fieldId >= 1406 &&
                PosHioScreenConfiguration.callScreenSitImgBySituationIds != null &&
                data != null){
            // For situation images, true clears the image at index i and false opens the image
            // selector for this field.
            boolean situationActive = (boolean)data;
            for (int i = 0; i < activity.configuration.getShopConfiguration().shopKitchenSituations; i++) {
                if  (!PosHioScreenConfiguration.callScreenSitImgBySituationIds.isEmpty() &&
                    PosHioScreenConfiguration.callScreenSitImgBySituationIds.get(i) == fieldId) {

                    if (situationActive) {
                        controller.setSitImageAtPosition(null, i);
                    }
                    else {
                        activity.showImageSelector(fieldId);
                    }
                }
            }
        }

        //Selección de situaciones
        if (fieldId <= activity.configuration.getShopConfiguration().shopKitchenSituations * 2 + 3500 &&
                PosHioScreenConfiguration.callScreenSituations != null &&
                PosHioScreenConfiguration.callScreenSitBySituationIds != null &&
                data != null) {
            // The upper bound grows with the situation count: with 10 situations only ids up to 10
            // × 2 + 3500 = 3520 are checked. A match in either call-screen list sets target −3 at
            // that column.
            int posColumn = 1;
            for (int i = 0; i < activity.configuration.getShopConfiguration().shopKitchenSituations; i++) {
                if ((!PosHioScreenConfiguration.callScreenSituations.isEmpty() && PosHioScreenConfiguration.callScreenSituations.get(i) == fieldId) ||
                    (!PosHioScreenConfiguration.callScreenSitBySituationIds.isEmpty() && PosHioScreenConfiguration.callScreenSitBySituationIds.get(i) == fieldId)) {
                    controller.setHioScreenSitKitchen(posColumn, -3, (boolean) data);
                }
                posColumn++;
            }
        }
    }


    /**
     * Chooses how to pick a cover from the configuration's coverMode. Modes 0 and 100000 pick one
     * image, 100001 opens sequence management, 100002 opens the file selector under the fixed id
     * 50000, and any other mode does nothing.
     */
    private void doCoverImage(int fieldId, ImageBaseConfiguration configuration, Pos pos) {
        if (configuration.coverMode == 100000 || configuration.coverMode == 0) {
            // SELF_CHECKOUT and RKIOSK covers are full screen and follow the orientation of the
            // terminal or screen. KIOSK covers use 1080 × 1412, and all other licenses use the
            // unsized selector.
            if (pos.getLicenseType() == LicenseType.SELF_CHECKOUT || pos.getLicenseType() == LicenseType.RKIOSK) {
                if (pos.isHorizontalMode || (ScreenHelper.isHorizontal))
                    activity.showImageSelector(fieldId, 1920, 1080);
                else
                    activity.showImageSelector(fieldId, 1080, 1872);
            } else {
                if (pos.getLicenseType() == LicenseType.KIOSK || pos.getLicenseType() == LicenseType.RKIOSK) {
                    activity.showImageSelector(fieldId, 1080, 1412);
                }
                else {
                        activity.showImageSelector(fieldId);
                }
            }
        }
        else if (configuration.coverMode == 100001) {
            activity.showCoverImageSequenceManagement();
        }
        else if (configuration.coverMode == 100002) {
            activity.showFileSelector(50000);
        }
    }


    /**
     * Applies the value from a serie input screen, using the request codes started in
     * onPosFieldClick. Only Honduras configurations act, and any other controlId is ignored.
     */
    public void changeSerieField(int controlId, Object data) {
        if (activity.getConfiguration().isHonduras()) {
            switch (controlId) {
                case 103:
                    controller.getPosEditor().setNumeroResolucion((String) data);
                    break;
                case 110:
                    controller.getPosEditor().setFechaResolucion((Date) data);
                    break;
                case 101:
                    controller.getPosEditor().setMinNumberToSelectedSerie((Integer)data);
                    break;
                case 102:
                    controller.getPosEditor().setMaxNumberToSelectedSerie((Integer)data);
                    break;
            }
        }

    }



    public void setPosSerialNumber(String posSerialNumber) {
        controller.getPosEditor().setPosSerialNumber(posSerialNumber);
    }



    public void changeTipoFacturacion(int option) {
        controller.getPosEditor().setTipoFacturacion (option);
    }


    /**
     * Takes the option ids 3 and 4 offered by selectPosOrientation: 3 makes the terminal
     * horizontal, 4 vertical, and any other id is ignored.
     */
    public void changeOrientation(int option) {
        if (option == 3) {
            controller.getPosEditor().setHorizontalOrientation(true);
        } else if (option == 4) {
            controller.getPosEditor().setHorizontalOrientation(false);
        }
    }

    /**
     * Each status method below takes the two option ids that selectHioScreenOptions adds for its
     * status. The first id switches the setting on, the second off, and any other id does nothing.
     */
    public void changeHioScreenStatusPending(int option) {
        if (option == 6) {
            controller.setHioScreenStatusPending(true);
        } else if (option == 7) {
            controller.setHioScreenStatusPending(false);
        }
    }

    public void changeHioScreenStatusToPrepare(int option) {
        if (option == 9) {
            controller.setHioScreenStatusToPrepare(true);
        } else if (option == 10) {
            controller.setHioScreenStatusToPrepare(false);
        }
    }

    public void changeHioScreenStatusPreparing(int option) {
        if (option == 12) {
            controller.setHioScreenStatusPreparing(true);
        } else if (option == 13) {
            controller.setHioScreenStatusPreparing(false);
        }
    }

    public void changeHioScreenStatusReady(int option) {
        if (option == 15) {
            controller.setHioScreenStatusReady(true);
        } else if (option == 16) {
            controller.setHioScreenStatusReady(false);
        }
    }

    public void changeHioScreenStatusServed(int option) {
        if (option == 18) {
            controller.setHioScreenStatusServed(true);
        } else if (option == 19) {
            controller.setHioScreenStatusServed(false);
        }
    }

    /**
     * Ids 21, 22 and 23 are the Tasks, Kitchen and Orders options and map to default screens 3, 1
     * and 2, in that order.
     */
    public void changeHioScreenDefaultScreen(int option) {
        if (option == 21) {
            controller.setHioScreenDefaultScreen(3);
        }
        else if (option == 22) {
            controller.setHioScreenDefaultScreen(1);
        }
        else if (option == 23) {
            controller.setHioScreenDefaultScreen(2);
        }
    }

    public void changeHioScreenOrientation(int option) {
        if (option == 27) {
            controller.setHioScreenHorizontalOrientation(true);
        }
        else if (option == 28) {
            controller.setHioScreenHorizontalOrientation(false);
        }
    }

    public void changeHioScreenIsCallScreen (int option) {
        if (option == 30) {
            controller.setHioScreenIsCallScreen(true);
        }
        else if (option == 31) {
            controller.setHioScreenIsCallScreen(false);
        }
    }

    public void changeReducedSize(int option) {
        if (option == 32) {
            controller.setCallScreenReducedSize(true);
        }
        else if (option == 33) {
            controller.setCallScreenReducedSize(false);
        }
    }

    public void changeScreenForSituation (int option) {
        if (option == 34){
            controller.setHioScreenScreenForSituation(true);
        }
        else if (option == 35) {
            controller.setHioScreenScreenForSituation(false);
        }
    }

    /**
     * The visible-screen index differs from the option order: the kitchen toggle uses index 0,
     * orders 2 and tasks 1.
     */
    public void changeHioScreenVisibleKitchen(int option){
        if (option == 45){
            controller.setHioScreenVisibleScreen(0, true);
        }
        else if (option == 46){
            controller.setHioScreenVisibleScreen(0, false);
        }
    }

    public void changeHioScreenVisibleOrders (int option){
        if (option == 48){
            controller.setHioScreenVisibleScreen(2, true);
        }
        else if (option == 49){
            controller.setHioScreenVisibleScreen(2, false);
        }
    }

    public void changeHioScreenVisibleTasks (int option){
        if (option == 51){
            controller.setHioScreenVisibleScreen(1, true);
        }
        else if (option == 52){
            controller.setHioScreenVisibleScreen(1, false);
        }
    }

    /**
     * Template options use id = index + 100, so option 102 sends the template id and name at index
     * 2. The loop looks at every template and acts only on the match, showing a progress dialog
     * before the change.
     */
    public void changeCallScreenSampleName (int option){
        for (int i = 0; i < controller.getHioScreenConfiguration().hioScreenConfig.getTemplateNames().size(); i++) {
            if (option == i + 100) {
                activity.showProgressDialog(MsgCloud.getMessage("Loading"));
                controller.setCallScreenSampleName(controller.getHioScreenConfiguration().hioScreenConfig.getTemplateIds().get(i),
                        controller.getHioScreenConfiguration().hioScreenConfig.getTemplateNames().get(i));
            }
        }
    }

    public void changeCallScreenHeader(int option){
        if (option == 58){
            controller.setCallScreenHeader(true);
        }
        else if (option == 59) {
            controller.setCallScreenHeader(false);
        }
    }

    public void changeCallScreenFontTypeFace(int option){
        if (option == 61){
            controller.setCallScreenFontTypeFace(0);
        }
        else if (option == 62) {
            controller.setCallScreenFontTypeFace(1);
        }
        else if (option == 63) {
            controller.setCallScreenFontTypeFace(2);
        }
        else if (option == 64) {
            controller.setCallScreenFontTypeFace(3);
        }
    }

    public void changeCallScreenBlinkMode(int option){
        if (option == 66){
            controller.setCallScreenBlinkMode(0);
        }
        else if (option == 67) {
            controller.setCallScreenBlinkMode(1);
        }
        else if (option == 68) {
            controller.setCallScreenBlinkMode(2);
        }
        else if (option == 69) {
            controller.setCallScreenBlinkMode(3);
        }
    }

    /**
     * Depends on marchOrderNumbers having been set by selectMarchOrderOptions for the march order
     * whose popup produced this option.
     */
    public void changeMarchOrderType(int option){
        if (option == 70){
            controller.setMarchOrderType(marchOrderNumbers, HioScreenSendOrder.SendOrderType.MANUAL);
        }
        else if (option == 71) {
            controller.setMarchOrderType(marchOrderNumbers, HioScreenSendOrder.SendOrderType.AUTOMATIC_AFTER_INSERTING_ORDERS);
        }
        else if (option == 72) {
            controller.setMarchOrderType(marchOrderNumbers, HioScreenSendOrder.SendOrderType.AUTOMATIC_AFTER_PREVIOUS_ORDER);
        }
    }


    public void changeDefaultPriceList(int priceListId, String priceListName){
        controller.getPosEditor().setPriceListToCurrentPos(priceListId, priceListName);
    }

    public void changeDefaultRoom(int roomId, String roomName){
        controller.getPosEditor().setDefaultRoomToCurrentPos(roomId, roomName);
    }

    /**
     * The two options from selectSittingOptions map to sitting modes 1 and 2.
     */
    public void changeSittingMode(int option) {
        if (option == 73){
            controller.setSittingMode(1);
        }
        else if (option == 74) {
            controller.setSittingMode(2);
        }
    }

    public void changeHioBotMode(int option) {
        if (option == 89){
            controller.setHioBotMode(1);
        }
        else if (option == 90) {
            controller.setHioBotMode(2);
        }
    }

    public void changeHioBotTableReturn(int option) {
        if (option == 91){
            controller.setHioBotTableReturn(1);
        }
        else if (option == 92) {
            controller.setHioBotTableReturn(2);
        }
    }

    /**
     * After the grouping flag changes, the viewer's screen section is invalidated so it redraws
     * with the new grouping.
     */
    public void changePrintByVisibleOrder (int option){
        if (option == 53){
            controller.setGroupByVisibleOrder(true);
        }
        else if (option == 54){
            controller.setGroupByVisibleOrder(false);
        }
        posViewer.invalidateHioScreen();
    }

    /**
     * The action toggles below follow the pairs from selectHioBotOptions, where the lower id turns
     * the action on and the next id turns it off.
     */
    public void changeHioBotWelcomeAction (int option){
        if (option == 75){
            controller.setHioBotWelcomeAction(true);
        }
        else if (option == 76){
            controller.setHioBotWelcomeAction(false);
        }
    }

    public void changeHioBotGoTableAction (int option){
        if (option == 77){
            controller.setHioBotGoTableAction(true);
        }
        else if (option == 78){
            controller.setHioBotGoTableAction(false);
        }
    }

    public void changeHioBotGoKitchenAction (int option){
        if (option == 79){
            controller.setHioBotGoKitchenAction(true);
        }
        else if (option == 80){
            controller.setHioBotGoKitchenAction(false);
        }
    }

    public void changeHioBotChargeAction (int option){
        if (option == 81){
            controller.setHioBotChargeAction(true);
        }
        else if (option == 82){
            controller.setHioBotChargeAction(false);
        }
    }

    public void changeHioBotGoPosAction (int option){
        if (option == 83){
            controller.setHioBotGoPosAction(true);
        }
        else if (option == 84){
            controller.setHioBotGoPosAction(false);
        }
    }

    public void changeHioBotGoRecycleAction (int option){
        if (option == 85){
            controller.setHioBotGoRecycleAction(true);
        }
        else if (option == 86){
            controller.setHioBotGoRecycleAction(false);
        }
    }

    public void changeHioBotCelebrationAction (int option){
        if (option == 87){
            controller.setHioBotCelebrationAction(true);
        }
        else if (option == 88){
            controller.setHioBotCelebrationAction(false);
        }
    }

    /**
     * Runs after the controller has applied an edit. It clears the editor's serie-change marker,
     * resizes and redraws the viewer, and refreshes the activity popups that depend on the
     * terminal.
     */
    @Override
    public void onPosModified(Pos pos) {
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            activity.controller.getPosEditor().setSerieChanged("");
            posViewer.setViewerHeight();
            posViewer.refresh();
            activity.refreshImageSequenceManagementPopup();
            activity.refreshLoyaltyCardPopupData(pos, activity.getKioskConfiguration());
        });
    }

    /**
     * While unsaved edits exist the list is disabled, so another terminal cannot be chosen. The
     * main menu switches to edition mode or back to normal to match.
     */
    @Override
    public void onPosModifiedFlagChanged(boolean edited) {
        activity.runOnUiThread(() -> {
            setLisBoxEnabled(!edited);
            if (edited) {
                activity.setMainMenuInEditionMode(posViewer.isEditingDetail());
            } else {
                activity.setMainMenuInNormalMode();
            }
        });
    }


    public void setLisBoxEnabled(boolean enabled) {
        listBox.setItemsEnabled(enabled);
    }


    /**
     * Hides the progress dialog directly, without posting to the UI thread.
     */
    @Override
    public void onTemplateDetailLoaded() {
        activity.hideProgressDialog();
    }


    /**
     * Back works in two steps: the first exit leaves detail editing, a later one drops the
     * controller's temporary resources and closes the activity.
     */
    public void finish() {
        if (posViewer.isEditingDetail()) {
            disableEditingDetail();
        }
        else {
            controller.clearTemporaryResources();
            activity.finish();
        }
    }


    /**
     * Like finish, save first leaves detail editing. Only outside it does it save through the
     * controller, and onPosSaved then clears the dialog and re-enables the list.
     */
    public void saveChanges() {
        hidePopups();

        if (posViewer.isEditingDetail()) {
            disableEditingDetail();
        } else {
            activity.showProgressDialog(MsgCloud.getMessage("Saving"));
            controller.saveChanges();
            activity.saveScreenOrientation();
        }
    }

    @Override
    public void onPosSaved() {
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            setLisBoxEnabled(true);
            activity.setMainMenuInNormalMode();
        });
    }


    /**
     * Cancelling outside detail editing asks the controller to discard edits. onPosCanceled then
     * reloads the list and selects the terminal again.
     */
    public void cancelChanges() {
        hidePopups();

        if (posViewer.isEditingDetail()) {
            disableEditingDetail();
        } else {
            activity.showProgressDialog(MsgCloud.getMessage("Canceling"));
            controller.cancelChanges();
        }
    }

    @Override
    public void onPosCanceled(List<Pos> posList, Pos selectedPos) {
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            setLisBoxEnabled(true);
            activity.setMainMenuInNormalMode();
            listBox.setItemsSource(posList);
            // Selecting with the event fires onItemSelected, which reloads the selected terminal
            // from the controller and so throws away the viewer's edited state.
            listBox.selectItemWithEvent(selectedPos);
            activity.refreshImageSequenceManagementPopup();
        });
    }


    public void loadShopList() {
        controller.loadShopList();
    }

    @Override
    public void onShopListLoaded(List<Shop> shopList) {
        activity.runOnUiThread(() -> shopPopup.setShopList(shopList));
    }

    /**
     * Any click on the shop combo opens the shop popup; its list comes from loadShopList through
     * onShopListLoaded.
     */
    @Override
    protected void comboClick(int controlId, int selectedIndex) {
        if (controlId == SHOP_COMBO) {
            shopPopup.show();
        }
    }

    /**
     * A null selection is ignored. The new list comes through onPosListLoaded, which only stores
     * terminals locally when the shop is the configured one.
     */
    @Override
    public void onShopSelected(Shop shop) {
        if (shop != null) {
            controller.loadPosList(shop.shopId);
        }
    }

    @Override
    public void onCurrentShopChanged(Shop shop) {
        activity.runOnUiThread(() -> setComboBoxValue(SHOP_COMBO, shop.getName()));
    }

    /**
     * Option ids 0 and 1 are added only when the viewer's Honduras flag is set; otherwise the
     * popup shows just its title. onOptionSelected sends 0 and 1 to changeTipoFacturacion.
     */
    private void selectTipoFacturacion() {
        optionsPopup.clearOptions();
        optionsPopup.setTitle("Tipo facturaci\u00f3n");

        if (posViewer.isHonduras) {
            optionsPopup.addOption(0, "Factura", null);
            optionsPopup.addOption(1, "Boleta de venta", null);
        }
        optionsPopup.show();
    }

    @Override
    public void onSituationsChanged(String situations) {
        controller.setSituations(situations);
        posViewer.refreshSituations(situations);
    }

    public void refreshRooms(List<Room> selectedRoomList) {
        posViewer.refreshRooms(selectedRoomList);
    }

    /**
     * One OptionsPopup serves every option list, so the id alone decides the action. While the
     * card-reading API list is open, any non-negative id is a module id, so id 0 sets that API
     * instead of going to changeTipoFacturacion.
     */
    @Override
    public void onOptionSelected(OptionsPopup popup, int id, String option, Object data) {

        if (currentPopupType == LOYALTY_API_POPUP && id >= 0) {
            controller.setCardReadingApi(id, getModuleName(id));
        }
        else if (id == 0 || id == 1) {
            changeTipoFacturacion(id);
        }
        else if (id == 3 || id == 4) {
            changeOrientation(id);
        }else if (id == 6 || id == 7) {
            changeHioScreenStatusPending(id);
        }else if (id == 9 || id == 10) {
            changeHioScreenStatusToPrepare(id);
        }else if (id == 12 || id == 13) {
            changeHioScreenStatusPreparing(id);
        }else if (id == 15 || id == 16) {
            changeHioScreenStatusReady(id);
        }else if (id == 18 || id == 19) {
            changeHioScreenStatusServed(id);
        }else if (id == 21 || id == 22 || id == 23) {
            changeHioScreenDefaultScreen(id);
        }else if (id == 27 || id == 28) {
            changeHioScreenOrientation(id);
        }else if (id == 30 || id == 31) {
            changeHioScreenIsCallScreen(id);
        }else if (id == 32 || id == 33) {
            changeReducedSize(id);
        }else if (id == 34 || id == 35) {
            changeScreenForSituation(id);
        }else if (id == 45 || id == 46) {
            changeHioScreenVisibleKitchen(id);
        }else if (id == 48 || id == 49) {
            changeHioScreenVisibleOrders(id);
        }else if (id == 51 || id == 52) {
            changeHioScreenVisibleTasks(id);
        }else if (id == 53 || id == 54) {
            changePrintByVisibleOrder(id);
        }else if (id >= 100 && id < 200) {
            changeCallScreenSampleName(id);
        }else if (id == 58 || id == 59) {
            changeCallScreenHeader(id);
        }else if (id == 61 || id == 62 || id == 63 || id == 64) {
            changeCallScreenFontTypeFace(id);
        }else if (id == 66 || id == 67 || id == 68 || id == 69) {
            changeCallScreenBlinkMode(id);
        }else if (id == 70 || id == 71 || id == 72) {
            changeMarchOrderType(id);
        }else if (id == 73 || id == 74) {
            changeSittingMode(id);
        }else if (id == 75 || id == 76) {
            changeHioBotWelcomeAction(id);
        }else if (id == 77 || id == 78) {
            changeHioBotGoTableAction(id);
        }else if (id == 79 || id == 80) {
            changeHioBotGoKitchenAction(id);
        }else if (id == 81 || id == 82) {
            changeHioBotChargeAction(id);
        }else if (id == 83 || id == 84) {
            changeHioBotGoPosAction(id);
        }else if (id == 85 || id == 86) {
            changeHioBotGoRecycleAction(id);
        }else if (id == 87 || id == 88) {
            changeHioBotCelebrationAction(id);
        }else if (id == 89 || id == 90) {
            changeHioBotMode(id);
        }else if (id == 91 || id == 92) {
            changeHioBotTableReturn(id);
        }

        else if (id == 217) {
            controller.setRFIDAntennaPower(1, (int)data);
        }
        else if (id == 218) {
            controller.setRFIDAntennaPower(2, (int)data);
        }
        else if (id == 219) {
            controller.setRFIDAntennaPower(3, (int)data);
        }
        else if (id == 220) {
            controller.setRFIDAntennaPower(4, (int)data);
        }

        // Resetting here means the API mode lasts for exactly one choice.
        this.currentPopupType = -1;
    }

    /**
     * HIOBOT terminals take their selected situations from the bot configuration; every other
     * license uses the terminal's situation string. The popup is prepared with 50 items before the
     * selection is applied.
     */
    private void selectSituations() {
        Pos pos = controller.getPosEditor().getCurrentPos();
        String selectedIds = (pos.getLicenseType() == LicenseType.HIOBOT) ?
                controller.getHioBotConfiguration().getAssignedSituationIdListAsString() :
                pos.getPosConfiguration().situations;
        situationsPopup.setItems(50);
        situationsPopup.setSituations(selectedIds);
        situationsPopup.show();
    }

    private void selectPosOrientation() {
        optionsPopup.clearOptions();
        optionsPopup.setTitle(MsgCloud.getMessage("ScreenOrientation"));
        optionsPopup.addOption(3, MsgCloud.getMessage("Horizontal"), null);
        optionsPopup.addOption(4, MsgCloud.getMessage("Vertical"), null);
        optionsPopup.show();
    }

    /**
     * Sets the popup mode before showing, so the answer is read as a module id. Option 0 is the
     * built-in reader, and only gateways whose behavior reads cards from the API are added, under
     * their apkId.
     */
    private void selectCardReadingApi() {
        currentPopupType = LOYALTY_API_POPUP;

        optionsPopup.clearOptions();
        optionsPopup.centerInScreen();
        optionsPopup.setFireCancelButtonPressedEvent(true);
        optionsPopup.setTitle(MsgCloud.getMessage("CardReadingApi"));
        optionsPopup.addOption(0, "HioPos Cloud", null);

        for (PaymentGateway module : activity.externalModuleProvider.getPaymentGatewayList()) {
            if (module.behavior.readCardFromApi) {
                optionsPopup.addOption(module.apkId, module.getName(), null);
            }
        }

        // 1002: loyalty module
        if (activity.externalModuleProvider.isModuleActive(1002)) {
            if (activity.externalModuleProvider.getLoyaltyModule().mustProcessBehavior(LoyaltyModule.BehaviorType.readCardFromApi))
                optionsPopup.addOption(activity.externalModuleProvider.getLoyaltyModule().apkId, activity.externalModuleProvider.getLoyaltyModule().getName(), null);
        }

        optionsPopup.show();
    }

    /**
     * Finds the name for an id picked in selectCardReadingApi with the same checks. An id matching
     * none of them gives an empty string.
     */
    private String getModuleName(int id) {

        if (id == 0) {
            return "HioPos Cloud";
        }

        for (PaymentGateway module : activity.externalModuleProvider.getPaymentGatewayList()) {
            if (module.apkId == id) {
                return module.getName();
            }
        }

        if (activity.externalModuleProvider.isModuleActive(1002)) {
            if (activity.externalModuleProvider.getLoyaltyModule().mustProcessBehavior(LoyaltyModule.BehaviorType.readCardFromApi))
                return activity.externalModuleProvider.getLoyaltyModule().getName();
        }

        return "";
    }

    /**
     * Fills the shared popup with the option pair for one screen setting; the ids match the
     * change... methods. An id without a case shows a popup with no title or options.
     */
    private void selectHioScreenOptions(int controlId) {
        optionsPopup.clearOptions();

        switch (controlId){
            case 1001:
                optionsPopup.setTitle(MsgCloud.getMessage("Pending"));
                optionsPopup.addOption(6, MsgCloud.getMessage("Show"), null);
                optionsPopup.addOption(7, MsgCloud.getMessage("Hide"), null);
                break;
            case 1002:
                optionsPopup.setTitle(MsgCloud.getMessage("ToPrepare"));
                optionsPopup.addOption(9, MsgCloud.getMessage("Active"), null);
                optionsPopup.addOption(10, MsgCloud.getMessage("Inactive"), null);
                break;
            case 1003:
                optionsPopup.setTitle(MsgCloud.getMessage("Preparing"));
                optionsPopup.addOption(12, MsgCloud.getMessage("Active"), null);
                optionsPopup.addOption(13, MsgCloud.getMessage("Inactive"), null);
                break;
            case 1004:
                optionsPopup.setTitle(MsgCloud.getMessage("Ready"));
                optionsPopup.addOption(15, MsgCloud.getMessage("Active"), null);
                optionsPopup.addOption(16, MsgCloud.getMessage("Inactive"), null);
                break;
            case 1005:
                optionsPopup.setTitle(MsgCloud.getMessage("Served"));
                optionsPopup.addOption(18, MsgCloud.getMessage("Show"), null);
                optionsPopup.addOption(19, MsgCloud.getMessage("Hide"), null);
                break;
            case 1009:
                optionsPopup.setTitle(MsgCloud.getMessage("KitchenScreens"));
                optionsPopup.addOption(21, MsgCloud.getMessage("Tasks"), null);
                optionsPopup.addOption(22, MsgCloud.getMessage("Kitchen"), null);
                optionsPopup.addOption(23, MsgCloud.getMessage("Orders"), null);
                break;
            case 1007:
                optionsPopup.setTitle(MsgCloud.getMessage("ScreenOrientation"));
                optionsPopup.addOption(27, MsgCloud.getMessage("Horizontal"), null);
                optionsPopup.addOption(28, MsgCloud.getMessage("Vertical"), null);
                break;
            case 1050:
                optionsPopup.setTitle(MsgCloud.getMessage("ReducedSize"));
                optionsPopup.addOption(32, MsgCloud.getMessage("Yes"), null);
                optionsPopup.addOption(33, MsgCloud.getMessage("No"), null);
                break;
            case 1013:
                optionsPopup.setTitle(MsgCloud.getMessage("CallScreen"));
                optionsPopup.addOption(30, MsgCloud.getMessage("Yes"), null);
                optionsPopup.addOption(31, MsgCloud.getMessage("No"), null);
                break;
            case 1051:
                optionsPopup.setTitle(MsgCloud.getMessage("ScreenForSituation"));
                optionsPopup.addOption(34, MsgCloud.getMessage("Yes"), null);
                optionsPopup.addOption(35, MsgCloud.getMessage("No"), null);
                break;
            case 1010:
                optionsPopup.setTitle(MsgCloud.getMessage("KitchenScreens"));
                optionsPopup.addOption(45, MsgCloud.getMessage("Yes"), null);
                optionsPopup.addOption(46, MsgCloud.getMessage("No"), null);
                break;
            case 1011:
                optionsPopup.setTitle(MsgCloud.getMessage("OrdersScreen"));
                optionsPopup.addOption(48, MsgCloud.getMessage("Yes"), null);
                optionsPopup.addOption(49, MsgCloud.getMessage("No"), null);
                break;
            case 1012:
                optionsPopup.setTitle(MsgCloud.getMessage("TasksScreen"));
                optionsPopup.addOption(51, MsgCloud.getMessage("Yes"), null);
                optionsPopup.addOption(52, MsgCloud.getMessage("No"), null);
                break;
            case 1203:
                optionsPopup.setTitle(MsgCloud.getMessage("GroupByVisibleOrder"));
                optionsPopup.addOption(53, MsgCloud.getMessage("Yes"), null);
                optionsPopup.addOption(54, MsgCloud.getMessage("No"), null);
                break;
        }
        optionsPopup.show();
    }

    private void selectCallScreenOptions(int controlId){
        optionsPopup.clearOptions();

        switch (controlId) {
            case 1301:
                optionsPopup.setTitle(MsgCloud.getMessage("Template"));
                // Template options get id index + 100, so 100–199 can hold at most 100 templates
                // before the ids run into the antenna range handled in onOptionSelected.
                for (int i = 0; i < controller.getHioScreenConfiguration().hioScreenConfig.getTemplateNames().size(); i++) {
                    optionsPopup.addOption(i + 100, controller.getHioScreenConfiguration().hioScreenConfig.getTemplateNames().get(i), null);
                }
                break;
            case 1302:
                optionsPopup.setTitle(MsgCloud.getMessage("Header"));
                optionsPopup.addOption(58, MsgCloud.getMessage("Banner"), null);
                optionsPopup.addOption(59, MsgCloud.getMessage("LogoAndTitle"), null);
                break;
            case 1311:
            case 1401:
                optionsPopup.setTitle(MsgCloud.getMessage("Font"));
                optionsPopup.addOption(61, "Open Sans Light", null);
                optionsPopup.addOption(62, "DK Crayon Crumble", null);
                optionsPopup.addOption(63, "Segoe UI", null);
                optionsPopup.addOption(64, "Glyphicons Halflings", null);
                break;
            case 1339:
                optionsPopup.setTitle(MsgCloud.getMessage("BlinkMode"));
                optionsPopup.addOption(66, MsgCloud.getMessage("Never"), null);
                optionsPopup.addOption(67, MsgCloud.getMessage("BlinkModeOnReceive"), null);
                optionsPopup.addOption(68, MsgCloud.getMessage("BlinkModeOnPrepare"), null);
                optionsPopup.addOption(69, MsgCloud.getMessage("Always"), null);
                break;
        }
        optionsPopup.show();
    }

    private void selectMarchOrderOptions(int controlId){
        optionsPopup.clearOptions();

        if (controlId >= 2501 && controlId < 2601) {
            // The march order number comes from the fieldId: 2503 gives 3. Its order numbers are
            // stored now, to be used when the send-type option comes back.
            int i = controlId - 2500;
            marchOrderNumbers = PosHioScreenConfiguration.getMarchOrderNumbers(i);
            optionsPopup.setTitle(MsgCloud.getMessage("MarchOrder") + " " + i);
            optionsPopup.addOption(70, MsgCloud.getMessage("Manual"), null);
            optionsPopup.addOption(71, MsgCloud.getMessage("AutomaticAfterInsertingOrders"), null);
            optionsPopup.addOption(72, MsgCloud.getMessage("AutomaticAfterPreviousOrder"), null);
        }
        optionsPopup.show();
    }

    /**
     * Only fieldId 81 has options; any other id shows an empty popup.
     */
    private void selectSittingOptions(int controlId){
        optionsPopup.clearOptions();

        switch (controlId){
            case 81:
                optionsPopup.setTitle(MsgCloud.getMessage("Mode"));
                optionsPopup.addOption(73, MsgCloud.getMessage("Customer"), null);
                optionsPopup.addOption(74, MsgCloud.getMessage("Seller"), null);
                break;
        }
        optionsPopup.show();
    }

    /**
     * Each action has an Active and Inactive pair whose ids match the change... methods above.
     * Mode and table return use their own pairs.
     */
    private void selectHioBotOptions(int controlId) {
        optionsPopup.clearOptions();

        switch (controlId) {
            case 3004:
                optionsPopup.setTitle(MsgCloud.getMessage("Mode"));
                optionsPopup.addOption(89, MsgCloud.getMessage("Autonomous"), null);
                optionsPopup.addOption(90, "HioPos", null);
                break;
            case 3009:
                optionsPopup.setTitle(MsgCloud.getMessage("Welcome"));
                optionsPopup.addOption(75, MsgCloud.getMessage("Active"), null);
                optionsPopup.addOption(76, MsgCloud.getMessage("Inactive"), null);
                break;
            case 3010:
                optionsPopup.setTitle(MsgCloud.getMessage("GoTable"));
                optionsPopup.addOption(77, MsgCloud.getMessage("Active"), null);
                optionsPopup.addOption(78, MsgCloud.getMessage("Inactive"), null);
                break;
            case 3011:
                optionsPopup.setTitle(MsgCloud.getMessage("GoKitchen"));
                optionsPopup.addOption(79, MsgCloud.getMessage("Active"), null);
                optionsPopup.addOption(80, MsgCloud.getMessage("Inactive"), null);
                break;
            case 3012:
                optionsPopup.setTitle(MsgCloud.getMessage("Charge"));
                optionsPopup.addOption(81, MsgCloud.getMessage("Active"), null);
                optionsPopup.addOption(82, MsgCloud.getMessage("Inactive"), null);
                break;
            case 3013:
                optionsPopup.setTitle(MsgCloud.getMessage("GoPos"));
                optionsPopup.addOption(83, MsgCloud.getMessage("Active"), null);
                optionsPopup.addOption(84, MsgCloud.getMessage("Inactive"), null);
                break;
            case 3014:
                optionsPopup.setTitle(MsgCloud.getMessage("GoRecicle"));
                optionsPopup.addOption(85, MsgCloud.getMessage("Active"), null);
                optionsPopup.addOption(86, MsgCloud.getMessage("Inactive"), null);
                break;
            case 3015:
                optionsPopup.setTitle(MsgCloud.getMessage("Celebration"));
                optionsPopup.addOption(87, MsgCloud.getMessage("Active"), null);
                optionsPopup.addOption(88, MsgCloud.getMessage("Inactive"), null);
                break;
            case 3005:
                optionsPopup.setTitle(MsgCloud.getMessage("TableReturn"));
                optionsPopup.addOption(91, MsgCloud.getMessage("Manual"), null);
                optionsPopup.addOption(92, MsgCloud.getMessage("Automatic"), null);
                break;
        }
        optionsPopup.show();
    }

    /**
     * Errors from the controller and from this frame are shown on the UI thread, and any open
     * progress dialog is closed first.
     */
    @Override
    public void onException(Exception exception) {
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            activity.showException(exception);
        });
    }

    /**
     * Closes all popups and asks the controller for the cash boxes. The popup is only filled and
     * shown in onCashBoxesLoaded.
     */
    private void showCashBoxesPopup() {
        hidePopups();
        controller.loadCashBoxes();
    }

    @Override
    public void onCashBoxesLoaded(List<CashBox> cashBoxList) {
        activity.runOnUiThread(() -> {
            cashBoxPopup.setItemsSource(cashBoxList);
            cashBoxPopup.show();
        });
    }

    /**
     * The chosen cash box is applied to the controller and the viewer is redrawn right away,
     * without waiting for a callback.
     */
    @Override
    public void onCashBoxSelected(CashBox cashBox) {
        controller.updateCashBox(cashBox);
        posViewer.refresh();
    }

    /**
     * Only the serie type is passed on; fieldId is not used.
     */
    @Override
    public void onShowResolutionNumberSerie(int serieType, int fieldId) {
        activity.showExtendedResolutionNumberSerie(serieType);
    }

    @Override
    public void onBooleanValueSelected(int fieldId, boolean value) {

    }


    @Override
    public void onPosPopupClosed() {
    }

    /**
     * The terminal picked in the cash-count pos popup is handed to the activity.
     */
    @Override
    public void onPosSelected(Pos currentPos) {
        activity.setCashCountPos(currentPos);
    }

    public void refresh() {
        posViewer.refresh();
    }

    /**
     * Answer to loadShopPaymentMeans, started at the end of onPosListLoaded. It closes the loading
     * dialog and lets the activity give the payment means to the kiosk manager.
     */
    @Override
    public void onShopPaymentMeansLoaded(List<PaymentMean> paymentMeans) {
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            activity.assignShopPaymentMeansToTQuioskPaymentMeansManager();
        });
    }

    /**
     * Returns the last type chosen in the license-type popup, or null if none has been chosen yet.
     */
    public LicenseType getLicenseType() {
        return licenseType;
    }

    @Override
    public void onShopPopupClosed() {
    }

    /**
     * The business type is loaded on its own thread and written into customerBusinessType. A
     * failure goes through onException, which posts its UI work itself.
     */
    public void loadCustomerBusinessType() {
        new Thread(() -> {
            try {
                customerBusinessType = BusinessTypeController.loadCustomerBusinessType(activity.configuration);
            }
            catch (Exception ex) {
                onException(new Exception(ex.getMessage()));
            }
        }).start();
    }

    /**
     * Layout for the order-noticer licenses: the background covers the whole screen, the list and
     * shop combo are hidden, and the viewer runs from y 70 to the bottom.
     */
    private void applyConfigureThisTerminalOnlyLayout() {
        setControlMargins(LISTBOX_BACKGROUND, 0, 0);
        setControlSize(LISTBOX_BACKGROUND, ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        setControlVisibility(POS_LISTBOX, false);
        setControlVisibility(SHOP_COMBO, false);
        setControlMargins(POS_VIEWER, ScreenHelper.getScaled(10), ScreenHelper.getScaled(70));
        posViewer.setSize(ScreenHelper.getScaled(780), ScreenHelper.screenHeight - ScreenHelper.getScaled(70));
    }

    /**
     * The pending-sales and unaccounted-transaction checks run on a new thread, and only their
     * results go back to the UI thread. The popup opens only when both checks find nothing.
     */
    private void showPosPopup() {
        new Thread(() -> {
            if (cashCountChecker.existsSalesWithoutCashCount() || controller.existsNotAccountedTransactions()) {
                activity.runOnUiThread(() -> activity.showException(new Exception(MsgCloud.getMessage("CantChangePosWithNotAccountedSales"))));
            }
            else {
                activity.runOnUiThread(() -> posPopup.show());
            }
        }).start();
    }
}
