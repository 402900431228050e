/*
 * Sizes and places each view of the drivers screen from the scaled screen size and its
 * orientation, mostly through setBounds, which writes width, height and left and top margins into
 * RelativeLayout parameters. Every vertical position is measured from top(), the bottom of the
 * menu, so views line up only when sized from the same menu state. setPageViewer also stores the
 * list's position in static fields, which the static getters hand to popups; they read zero until
 * setPageViewer has run.
 */
package icg.android.drivers;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.drivers.controls.DeliveryPageViewer;
import icg.android.drivers.controls.DeliveryStateFrame;
import icg.android.drivers.controls.DriversFiltersFrame;
import icg.android.maps.MapsService;

/**
 * Layout of the drivers screen.
 * <p>
 * Landscape: on the left the state toggles, the order list and its pager; in the middle the
 * ticket of the order; on the right the filters over the numeric keyboard. The map covers the
 * ticket and the filters when shown.
 * <p>
 * Portrait: state toggles, order list and pager from the top, filters and keyboard at the bottom;
 * the map covers everything under the toggles and the ticket covers the whole screen.
 * <p>
 * The vehicles frame covers the whole screen under the menu.
 */
public class LayoutHelperDrivers extends LayoutHelper {

    /**
     * Static and shared by every instance, so the last setPageViewer call decides what the getters
     * return.
     */
    private static int pageViewerLeft = 0;
    private static int pageViewerTop = 0;
    private static int pageViewerWidth = 0;

    public LayoutHelperDrivers(Activity activity) {
    }

    /** Left edge of the order list, for popups placed beside it. */
    public static int getPageViewerLeft() {
        return pageViewerLeft;
    }

    public static int getPageViewerTop() {
        return pageViewerTop;
    }

    public static int getPageViewerWidth() {
        return pageViewerWidth;
    }

    /**
     * Before a menu is assigned, the default MainMenu.MENU_HEIGHT stands in for it, so views sized
     * early still start below the menu band.
     */
    private int top() {
        return mainMenu == null ? MainMenu.MENU_HEIGHT : getMenuHeight();
    }

    private static int getListWidth() {
        return ScreenHelper.isHorizontal ? ScreenHelper.getScaled(460) : ScreenHelper.screenWidth;
    }

    private static int getDocumentViewerWidth() {
        return ScreenHelper.getScaled(420);
    }

    private static int getStateFrameHeight() {
        return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 80);
    }

    private static int getPagerHeight() {
        return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 60);
    }

    /** Height of the filters and keyboard band at the bottom in portrait. */
    private static int getBottomBandHeight() {
        return ScreenHelper.getScaled(800);
    }

    private static int getKeyboardHeight() {
        return ScreenHelper.getScaled(300);
    }

    public void setWebView(WebView webView, MapsService mapsService) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // In landscape the map takes everything right of the list, which is the area the ticket
        // and the filters share.
        if (ScreenHelper.isHorizontal)
            setBounds(webView, getListWidth(), top(), ScreenHelper.screenWidth - getListWidth(), ScreenHelper.screenHeight - top());
        else {
            int mapTop = top() + getStateFrameHeight();
            setBounds(webView, 0, mapTop, ScreenHelper.screenWidth, ScreenHelper.screenHeight - mapTop);
        }
    }

    public void setDeliveryStateFrame(DeliveryStateFrame frame) {
        setBounds(frame, 0, top(), getListWidth(), getStateFrameHeight());
    }

    public void setPageViewer(DeliveryPageViewer pageViewer) {
        int listTop = top() + getStateFrameHeight();
        // List height is what is left under the toggles and above the pager; in portrait the
        // bottom band also comes off. Example with a scale of 1, a 1920 screen and a 100 menu: the
        // list starts at 180 and is 1920-180-60-800 = 880 high.
        int height = ScreenHelper.screenHeight - listTop - getPagerHeight();
        if (!ScreenHelper.isHorizontal)
            height -= getBottomBandHeight();
        int width = getListWidth();

        pageViewerLeft = 0;
        pageViewerTop = listTop;
        pageViewerWidth = width;

        pageViewer.setMargins(0, listTop);
        // Items are 6 scaled pixels narrower than the list.
        pageViewer.setItemWidth(width - ScreenHelper.getScaled(6));
        pageViewer.setSize(width, height);
        // Math.max keeps at least one item per page even when the viewer is too short to fit one.
        pageViewer.setPageSize(Math.max(1, pageViewer.getItemsPerPage()), 3);
        // When the view already has layout params, their width and height are overwritten to match
        // the size just set.
        if (pageViewer.getLayoutParams() != null) {
            pageViewer.getLayoutParams().width = width;
            pageViewer.getLayoutParams().height = height;
        }
    }

    public void setPager(Pager pager) {
        // The pager's top equals the list's top plus its height, so it sits right under the list:
        // at the screen bottom in landscape, above the band in portrait.
        int pagerTop = ScreenHelper.screenHeight - getPagerHeight();
        if (!ScreenHelper.isHorizontal)
            pagerTop -= getBottomBandHeight();
        pager.setMargins(0, pagerTop);
        pager.setSize(getListWidth(), getPagerHeight());
    }

    public void setDocumentViewer(DocumentViewer documentViewer) {
        if (ScreenHelper.isHorizontal) {
            documentViewer.setMargins(getListWidth(), top());
            documentViewer.setSize(getDocumentViewerWidth(), ScreenHelper.screenHeight - top());
        } else {
            documentViewer.setMargins(0, top());
            documentViewer.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - top());
        }
    }

    public void setFiltersFrame(DriversFiltersFrame filtersFrame) {
        if (ScreenHelper.isHorizontal) {
            // Filters begin after the list and the ticket, at 460+420 = 880 scaled pixels, and
            // stop a keyboard's height above the bottom.
            int left = getListWidth() + getDocumentViewerWidth();
            setBounds(filtersFrame, left, top(), ScreenHelper.screenWidth - left, ScreenHelper.screenHeight - top() - getKeyboardHeight());
        } else {
            // In portrait the band is split three fifths for the filters and two fifths for the
            // keyboard, e.g. 648 and 432 on a 1080-wide screen.
            int width = ScreenHelper.screenWidth * 3 / 5;
            setBounds(filtersFrame, 0, ScreenHelper.screenHeight - getBottomBandHeight(), width, getBottomBandHeight());
        }
    }

    @Override
    public void setNumericKeyboard(NumericKeyboard keyboard) {
        // The field is set before the null check, so passing null also clears the stored keyboard.
        this.numericKeyboard = keyboard;
        if (keyboard == null)
            return;
        if (ScreenHelper.isHorizontal) {
            int left = getListWidth() + getDocumentViewerWidth();
            keyboard.setMargins(left, ScreenHelper.screenHeight - getKeyboardHeight());
            keyboard.setSize(ScreenHelper.screenWidth - left, getKeyboardHeight());
        } else {
            int left = ScreenHelper.screenWidth * 3 / 5;
            keyboard.setMargins(left, ScreenHelper.screenHeight - getBottomBandHeight());
            keyboard.setSize(ScreenHelper.screenWidth - left, getBottomBandHeight());
        }
    }

    /** The vehicles frame covers the screen under the menu. */
    @Override
    public void setFrame(View frame) {
        if (frame != null)
            setBounds(frame, 0, top(), ScreenHelper.screenWidth, ScreenHelper.screenHeight - top());
    }

    private static void setBounds(View view, int left, int top, int width, int height) {
        // Existing RelativeLayout params are reused, so rules already on them are kept; params of
        // any other type are replaced by new ones.
        RelativeLayout.LayoutParams params = view.getLayoutParams() instanceof RelativeLayout.LayoutParams
                ? (RelativeLayout.LayoutParams) view.getLayoutParams()
                : new RelativeLayout.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        params.setMargins(left, top, 0, 0);
        view.setLayoutParams(params);
    }
}
