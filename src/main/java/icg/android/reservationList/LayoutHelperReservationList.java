package icg.android.reservationList;

import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;

/**
 * Reservation list. Landscape: header panel (date and buttons) under the menu, the list and its
 * pager on the left (64% of the width, the item width of the list), the filters on the right over
 * the numeric keyboard. Portrait: header, list and pager over the whole width; the filters cover
 * the list when shown, with the keyboard at the bottom.
 */
public class LayoutHelperReservationList extends LayoutHelper {

    private static final int HEADER_HEIGHT = 105;
    private static final int PAGER_HEIGHT = 60;
    private static final int KEYBOARD_HEIGHT = 300;

    private int top() {
        return getMenuHeight();
    }

    private static int listWidth() {
        return ScreenHelper.isHorizontal ? (int) (ScreenHelper.screenWidth * 0.64f) + ScreenHelper.getScaled(20) : ScreenHelper.screenWidth;
    }

    public void setHeaderPanel(ReservationListHeaderPanel headerPanel) {
        headerPanel.setMargins(0, top());
        headerPanel.setSize(ScreenHelper.screenWidth, ScreenHelper.getScaled(HEADER_HEIGHT));
    }

    public void setFilterPanel(ReservationListFilterPanel filterPanel) {
        int panelTop = top() + ScreenHelper.getScaled(HEADER_HEIGHT);
        if (ScreenHelper.isHorizontal) {
            filterPanel.setMargins(listWidth(), panelTop);
            filterPanel.setSize(ScreenHelper.screenWidth - listWidth(), ScreenHelper.screenHeight - panelTop - ScreenHelper.getScaled(KEYBOARD_HEIGHT));
        } else {
            filterPanel.setMargins(0, panelTop);
            filterPanel.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - panelTop - ScreenHelper.getScaled(KEYBOARD_HEIGHT));
        }
        // the states show as one collapsed combo, which the filters then caption
        filterPanel.setStateListCollapsed();
    }

    @Override
    public void setNumericKeyboard(NumericKeyboard keyboard) {
        this.numericKeyboard = keyboard;
        if (keyboard == null)
            return;
        int left = ScreenHelper.isHorizontal ? listWidth() : 0;
        keyboard.setMargins(left, ScreenHelper.screenHeight - ScreenHelper.getScaled(KEYBOARD_HEIGHT));
        keyboard.setSize(ScreenHelper.screenWidth - left, ScreenHelper.getScaled(KEYBOARD_HEIGHT));
    }

    public void setPageViewer(ReservationListPageViewer pageViewer) {
        int listTop = top() + ScreenHelper.getScaled(HEADER_HEIGHT);
        int height = ScreenHelper.screenHeight - listTop - ScreenHelper.getScaled(PAGER_HEIGHT);
        pageViewer.setMargins(ScreenHelper.getScaled(10), listTop);
        pageViewer.setSize(listWidth() - ScreenHelper.getScaled(10), height);
        // The rows draw the customer's name in this size and the phone 6 smaller.
        pageViewer.setFontSize(ScreenHelper.isHorizontal ? 24 : 32);
    }

    public void setPager(Pager pager) {
        pager.setMargins(0, ScreenHelper.screenHeight - ScreenHelper.getScaled(PAGER_HEIGHT));
        pager.setSize(listWidth(), ScreenHelper.getScaled(PAGER_HEIGHT));
    }

    public void setStatePopup(ReservationFilterPopup popup) {
        popup.centerInScreen();
    }

    @Override
    public void centerPopup(View popup) {
        if (popup instanceof icg.android.popups.optionsPopup.OptionsPopup)
            ((icg.android.popups.optionsPopup.OptionsPopup) popup).centerInScreen();
        else if (popup != null && popup.getLayoutParams() instanceof RelativeLayout.LayoutParams)
            super.centerPopup(popup);
    }
}
