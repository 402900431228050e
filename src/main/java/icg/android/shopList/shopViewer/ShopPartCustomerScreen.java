/*
 * Shows the settings of the customer screen of the shop, held in the CustomerScreen given to
 * setDataContext. refreshValues runs before each drawing and turns the screen's codes into texts:
 * the resource type into a mode name and the colour theme into a QR colour name. Without a
 * customer screen, only the mode row is visible and it reads None. The rows are spread to fit the
 * height the part was given, not a fixed distance.
 */
package icg.android.shopList.shopViewer;

import android.content.Context;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.customerScreen.CustomerScreen;

/**
 * The screen the customers of the shop see: what it shows (an image sequence, a video or
 * nothing), how long each image stays, the QR on totalizing (and how long it stays), the colours
 * of the QR, and whether it shows the ticket and the loyalty information. Without a customer
 * screen only the mode is shown.
 */
public class ShopPartCustomerScreen extends ShopPart {

    private CustomerScreen customerScreen;

    private final ViewerField mode, timeInterval, showQr, timeIntervalQr, colorTheme, showTicketDetail, showLoyaltyInformation;

    public ShopPartCustomerScreen(Context context) {
        super(context);
        mode = addValueRow(100, MsgCloud.getMessage("Mode"));
        timeInterval = addValueRow(101, MsgCloud.getMessage("TimeInterval"));
        showQr = addCheckRow(103, MsgCloud.getMessage("QROnTotalize"));
        timeIntervalQr = addValueRow(104, MsgCloud.getMessage("TimeIntervalQr"));
        colorTheme = addValueRow(105, MsgCloud.getMessage("ColorTheme"));
        showTicketDetail = addCheckRow(106, MsgCloud.getMessage("ShowTicketDetail"));
        showLoyaltyInformation = addCheckRow(107, MsgCloud.getMessage("ShowLoyaltyInformation"));
    }

    public void setDataContext(CustomerScreen customerScreen) {
        this.customerScreen = customerScreen;
        // The redraw runs refreshValues again, and the set of visible rows changes with whether a
        // screen is set.
        invalidate();
    }

    @Override
    protected ShopHeaderType getHeaderType() {
        return ShopHeaderType.customerScreen;
    }

    @Override
    protected boolean isVisible(ViewerField field) {
        return customerScreen != null || field == mode;
    }

    @Override
    protected int getRowHeight() {
        // For example, taking the scaled sizes as 35, 45, 15 and 33, seven rows in a height of 300
        // give (300 − 35 − 15) / 7 + 45 / 14 = 35 + 3 = 38. That is between 33 and 45, so rows sit
        // 38 apart.
        return fitRowHeight();
    }

    private static String getModeText(int resourceType) {
        // Only codes 100 and 101 have their own name; any other code, zero included, reads None.
        switch (resourceType) {
            case 100:
                return MsgCloud.getMessage("ImagesSequence");
            case 101:
                return MsgCloud.getMessage("Video");
            default:
                return MsgCloud.getMessage("None");
        }
    }

    private static String getColorThemeText(int colorTheme) {
        switch (colorTheme) {
            case 301:
                return MsgCloud.getMessage("QRColorDark");
            case 302:
                return MsgCloud.getMessage("QRColorLight");
            default:
                // Any theme other than 301 or 302 leaves the box empty.
                return "";
        }
    }

    @Override
    protected void refreshValues() {
        // Only the mode row is visible then, so the other rows keep whatever they last held,
        // unseen.
        if (customerScreen == null) {
            mode.value = MsgCloud.getMessage("None");
            return;
        }
        mode.value = getModeText(customerScreen.resourceType);
        // An interval of zero or less leaves the box empty instead of showing 0.
        timeInterval.value = customerScreen.timeInterval > 0 ? String.valueOf(customerScreen.timeInterval) : "";
        showQr.booleanValue = customerScreen.showQr;
        timeIntervalQr.value = customerScreen.timeIntervalQr > 0 ? String.valueOf(customerScreen.timeIntervalQr) : "";
        colorTheme.value = getColorThemeText(customerScreen.colorTheme);
        showTicketDetail.booleanValue = customerScreen.showTicketDetail;
        showLoyaltyInformation.booleanValue = customerScreen.showLoyaltyInformation;
    }
}
