/*
 * Shows a banner, a title asking the customer to choose a business, and one large neutral button
 * per business, stacked down the middle of the screen, each with the business's image as an icon
 * at its left. setActivity must come before setDataBusiness, because buttons can only be built
 * once an activity is set. A click looks up the clicked button's business and reports its price
 * list id to the area listener.
 */
package icg.android.kioskApp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Layout;

import icg.android.controls.OnAreaClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.OnSceneButtonClickListener;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneImage;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.fiscalPrinter.BusinessRecord;
import icg.tpv.entities.fiscalPrinter.BusinessRecordList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The businesses a kiosk that feeds several front rests sells for, under the banner: one button
 * each, reporting the business's price list id as its area tag.
 */
public class KioskBusinessFrame extends SceneItemsControl implements OnSceneButtonClickListener {

    private KioskAppActivity activity;
    private OnAreaClickListener listener;
    private BusinessRecordList dataBusiness = new BusinessRecordList();

    private final SceneImage bannerImage;
    private final SceneLabel titleLabel;
    /**
     * Links each button to its business so that onButtonClick can find the business from the
     * clicked button.
     */
    private final Map<SceneButton, BusinessRecord> buttons = new LinkedHashMap<>();
    /**
     * The icons are kept so that the next setBusiness can remove them together with the buttons.
     */
    private final List<SceneImage> icons = new ArrayList<>();

    public KioskBusinessFrame() {
        bannerImage = addImage(null, 0, 0);
        bannerImage.setMargins(0, 0);
        SceneTextFont titleFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(36), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
        // The title sits at 240 reference px, just under the 218 px banner.
        titleLabel = addLabel("", 0, ScreenHelper.getScaled(240), ScreenHelper.screenWidth, ScreenHelper.getScaled(60), titleFont);
    }

    public void setActivity(KioskAppActivity activity) {
        this.activity = activity;
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.listener = listener;
    }

    public void setImageBanner(Bitmap banner) {
        bannerImage.setImage(banner);
        if (banner != null)
            bannerImage.setImageSize(ScreenHelper.screenWidth, ScreenHelper.getScaled(218));
    }

    public void setDataBusiness(BusinessRecordList businesses) {
        // A null list is treated as empty, so setBusiness builds no buttons.
        this.dataBusiness = businesses != null ? businesses : new BusinessRecordList();
        setBusiness();
    }

    public BusinessRecordList getDataBusiness() {
        return dataBusiness;
    }

    /** Builds the buttons of the businesses, in the current language. */
    public void setBusiness() {
        titleLabel.setText(MsgCloud.getMessage("SelectBusiness"));
        // The old buttons and icons are removed first, so calling this again, for a new list or
        // language, never stacks duplicates.
        for (SceneButton button : buttons.keySet())
            removeItem(button);
        buttons.clear();
        for (SceneImage icon : icons)
            removeItem(icon);
        icons.clear();
        // Without an activity there is no button factory: the title is updated, but no buttons
        // appear until setBusiness runs again.
        if (activity == null)
            return;

        KioskAppButtons factory = new KioskAppButtons(activity);
        // Buttons are twice the big width (660 reference px), centred horizontally, and 110 px
        // high.
        int buttonWidth = ScreenHelper.getScaled(KioskAppButtons.BIG_BUTTON_WIDTH * 2);
        int buttonHeight = ScreenHelper.getScaled(110);
        int left = (ScreenHelper.screenWidth - buttonWidth) / 2;
        int top = ScreenHelper.getScaled(340);
        // Rows start at 340 reference px and each one adds about 135 (110 high plus a 25 gap), so
        // the second button is near 475 and the third near 610.
        for (BusinessRecord business : dataBusiness) {
            SceneButton button = factory.buildButton(business.name, KioskAppButtons.BIG_BUTTON_WIDTH * 2, KioskAppButtons.NEUTRAL_STYLE);
            // buildButton gives the standard 60 px height; this call resizes the button to 110 px.
            button.setSize(buttonWidth, buttonHeight);
            button.setOnSceneButtonClickListener(this);
            addItem(left, top, button);
            buttons.put(button, business);
            if (business.image != null && business.image.length > 0) {
                Bitmap image = BitmapFactory.decodeByteArray(business.image, 0, business.image.length);
                SceneImage icon = addImage(image, left + ScreenHelper.getScaled(15), top + ScreenHelper.getScaled(15));
                icons.add(icon);
                // An image that fails to decode still adds an icon item, but with no size set. A
                // decoded image is fitted into a square 30 px smaller than the button, placed 15
                // px in from its top-left corner.
                if (image != null)
                    icon.setImageSize(buttonHeight - ScreenHelper.getScaled(30), buttonHeight - ScreenHelper.getScaled(30));
            }
            top += buttonHeight + ScreenHelper.getScaled(25);
        }
        invalidate();
    }

    @Override
    public void onButtonClick(Object sender) {
        // sender is the clicked button. A sender that is not in the map, or a missing listener,
        // does nothing.
        BusinessRecord business = buttons.get(sender);
        if (business != null && listener != null)
            listener.onAreaClick(this, business.priceListId);
    }
}
