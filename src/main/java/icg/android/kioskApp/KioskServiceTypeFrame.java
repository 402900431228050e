/*
 * Shows one button per service type that the kiosk has active, stacked vertically in the fixed
 * order here, table, takeaway, and centred horizontally. refreshServiceTypes removes the previous
 * buttons and icons before adding new ones, so it can run again on a change of language or service
 * types. The buttons map ties each button to its service type id, which onButtonClick reports to
 * the listener. Names come from the activity's service type loader in the current language and
 * fall back to translated messages, so setActivity should run before the first refresh.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Layout;

import icg.android.controls.OnAreaClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.surfaceControls.base.OnSceneButtonClickListener;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneImage;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.kiosk.KioskServiceType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where the customer eats: takeaway (service type 2), here (1) or at a table (5, which then asks
 * for the table number), as the kiosk offers them. A choice reports its service type id as the
 * area tag; the names are those of the service types in the customer's language.
 */
public class KioskServiceTypeFrame extends SceneItemsControl implements OnSceneButtonClickListener {

    public static final int LOCAL_SERVICE_TYPE = 1;
    public static final int TAKEAWAY_SERVICE_TYPE = 2;
    public static final int TABLE_SERVICE_TYPE = 5;

    private final Context context;
    private KioskAppActivity activity;
    private OnAreaClickListener listener;
    /**
     * A value of 0 activates no type, so no buttons are built.
     */
    private int kioskServiceTypes = 0;
    /**
     * Looked up by the clicked sender in onButtonClick.
     */
    private final Map<SceneButton, Integer> buttons = new LinkedHashMap<>();
    /**
     * Holds each button's icon so a refresh can remove both the button and its icon.
     */
    private final Map<SceneButton, SceneImage> icons = new LinkedHashMap<>();

    public KioskServiceTypeFrame(Context context) {
        this.context = context;
    }

    public void setActivity(KioskAppActivity activity) {
        this.activity = activity;
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.listener = listener;
    }

    /** The service types the kiosk offers, as KioskServiceType bits. */
    public void initializeServiceTypes(int kioskServiceTypes) {
        this.kioskServiceTypes = kioskServiceTypes;
        refreshServiceTypes();
    }

    public void refreshLanguage() {
        refreshServiceTypes();
    }

    /** Rebuilds the choices with the service type names in the current language. */
    public void refreshServiceTypes() {
        // The old items are removed from the control before the maps are cleared; clearing first
        // would lose the references needed for removal.
        for (SceneButton button : buttons.keySet()) {
            removeItem(button);
            removeItem(icons.get(button));
        }
        buttons.clear();
        icons.clear();

        KioskAppButtons factory = new KioskAppButtons(context);
        // The width passed to buildButton is unscaled, and setSize in addChoice then overrides it
        // with this scaled width and the 180 scaled height.
        int buttonWidth = ScreenHelper.getScaled(KioskAppButtons.BIG_BUTTON_WIDTH * 2);
        int buttonHeight = ScreenHelper.getScaled(180);
        int left = (ScreenHelper.screenWidth - buttonWidth) / 2;
        // The first button is 180 scaled down, and each addChoice returns the top for the next
        // button.
        int top = ScreenHelper.getScaled(180);

        if (KioskServiceType.isLocalServiceActive(kioskServiceTypes))
            top = addChoice(factory, LOCAL_SERVICE_TYPE, "EatHere", R.drawable.kiosk_tables, left, top, buttonWidth, buttonHeight);
        if (KioskServiceType.isTableServiceActive(kioskServiceTypes))
            top = addChoice(factory, TABLE_SERVICE_TYPE, "TableService", R.drawable.kiosk_tables_flag, left, top, buttonWidth, buttonHeight);
        // Takeaway always comes last, so its returned top is not needed.
        if (KioskServiceType.isTakeawayServiceActive(kioskServiceTypes))
            addChoice(factory, TAKEAWAY_SERVICE_TYPE, "TakeAway", R.drawable.kiosk_takeaway, left, top, buttonWidth, buttonHeight);
        invalidate();
    }

    private int addChoice(KioskAppButtons factory, int serviceTypeId, String defaultKey, int imageId, int left, int top, int width, int height) {
        SceneButton button = factory.buildButton(getName(serviceTypeId, defaultKey), KioskAppButtons.BIG_BUTTON_WIDTH * 2, KioskAppButtons.NEUTRAL_STYLE);
        button.setSize(width, height);
        button.setOnSceneButtonClickListener(this);
        addItem(left, top, button);
        buttons.put(button, serviceTypeId);

        Bitmap image = ImageLibrary.INSTANCE.getImage(context, imageId);
        // The icon sits 25 scaled in and 40 scaled down inside its button, and its size is set
        // only when the image was loaded.
        SceneImage icon = addImage(image, left + ScreenHelper.getScaled(25), top + ScreenHelper.getScaled(40));
        if (image != null)
            icon.setImageSize(ScreenHelper.getScaled(100), ScreenHelper.getScaled(100));
        icons.put(button, icon);
        // The next top adds the button height and a 30 scaled gap. With a scale of 1, the three
        // tops are 180, 390 and 600.
        return top + height + ScreenHelper.getScaled(30);
    }

    private String getName(int serviceTypeId, String defaultKey) {
        if (activity != null) {
            // A null, empty or missing name from the loader falls back to the default message key.
            var serviceType = activity.serviceTypeLoader.getServiceType(serviceTypeId, MsgCloud.getLanguageId());
            if (serviceType != null && serviceType.getName() != null && !serviceType.getName().isEmpty())
                return serviceType.getName();
        }
        return MsgCloud.getMessage(defaultKey);
    }

    /** When the kiosk only serves at tables there is nothing to choose: the table number is asked at once. */
    public void checkIfMustShowTableNumberInput() {
        // The whole value is compared, so if any other service type bit is also set, nothing is
        // asked.
        if (activity != null && kioskServiceTypes == KioskServiceType.TABLE)
            activity.askForTableNumber();
    }

    @Override
    public void onButtonClick(Object sender) {
        // A sender that is not one of the buttons yields null, and nothing is reported.
        Integer serviceTypeId = buttons.get(sender);
        if (serviceTypeId != null && listener != null)
            listener.onAreaClick(this, serviceTypeId);
    }
}
