/*
 * Sizes and positions the views of the purchase screen for the current orientation and resolution
 * read from ScreenHelper, passing design units through ScreenHelper.getScaled. The owning screen
 * hands each view to a setter, which writes its margins and sizes and, where later toggling needs
 * it, keeps a reference. Several setters read the inherited keyboardWidth, keyboardHeight and
 * mainMenu. So mainMenu must exist before setSizeSelector, setReceiptGrid, setTotalAmountPanel and
 * setTotalToolbarForDocumentGrid run, and setLayout must come before setReceiptViewer, which calls
 * requestLayout on the stored layout. In horizontal mode a right-hand column as wide as the
 * keyboard is shared: the product selector ends where it begins, and the receipt viewer, popups
 * and total panel are placed against it. The toggle methods later resize the receipt viewer and
 * popups, show or hide the keyboard and selector, and request a new layout.
 */
package icg.android.purchase;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.MenuPopup;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.ScreenHelper;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.document.floatingButton.FloatingButton;
import icg.android.document.headerPopup.HeaderPopup;
import icg.android.document.linesPopup.LinesPopup;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.receipt.ReceiptViewer;
import icg.android.document.receiptGrid.ReceiptGrid;
import icg.android.document.sizeAndColorGrid.SizeAndColorGridFrame;
import icg.android.document.sizeSelector.SizeSelector;
import icg.android.document.totalAmountPanel.TotalAmountPanel;
import icg.android.document.totalToolbar.TotalToolbar;

public class PurchaseLayoutHelper extends LayoutHelper {

    /**
     * Height in design units of the total toolbar strip. setReceiptGrid subtracts it from the grid
     * height and setTotalToolbar uses it for the horizontal bottom strip, so the two stay in step.
     */
    private final int TOTALTOOLBAR_HEIGHT = 130;
    /**
     * Popup sizes are chosen once in the constructor from ScreenHelper.isHorizontal, so an
     * orientation change after construction does not alter them.
     */
    private final int LINEPOPUP_WIDTH;
    private final int LINEPOPUP_HEIGHT;
    private final int HEADERPOPUP_WIDTH;
    private final int HEADERPOPUP_HEIGHT;

    /**
     * Set by setLayout; setReceiptViewer and every toggle method call requestLayout on it, so it
     * must be set before any of them.
     */
    private RelativeLayout layout;
    /**
     * Kept here as well as being passed to the base class, so the receipt viewer toggles can show,
     * hide or change its visibility.
     */
    private NumericKeyboard keyboard;

    /**
     * May stay null; maximizeReceiptViewer checks for that before bringing it to front.
     */
    private FloatingButton barCodeButton;
    private ProductSelector productSelector;
    private ReceiptViewer receiptViewer;
    private HeaderPopup headerPopup;
    private LinesPopup linesPopup;

    /**
     * Holds the last value passed to maximizeReceiptViewer and starts as false.
     */
    public boolean isReceiptViewerMaximized;

    public PurchaseLayoutHelper(Activity activity) {

        super();
        // Horizontal gives a 340 by 430 lines popup and a 340 by 390 header popup; vertical gives
        // 500 by 680 and 500 by 500.
        LINEPOPUP_WIDTH = ScreenHelper.isHorizontal ? 340 : 500;
        LINEPOPUP_HEIGHT = ScreenHelper.isHorizontal ? 430 : 680;

        // The condition is negated here, but the result matches the other popup: 340 when
        // horizontal and 500 when vertical.
        HEADERPOPUP_WIDTH = !ScreenHelper.isHorizontal ? 500 : 340;
        HEADERPOPUP_HEIGHT = ScreenHelper.isHorizontal ? 390 : 500;

        isReceiptViewerMaximized = false;

    }

    public void setLayout(RelativeLayout layout) {
        this.layout = layout;

    }

    public void setBarCodeButton(FloatingButton barCodeButton) {
        this.barCodeButton = barCodeButton;
    }

    /**
     * Sets cell sizes, fonts, margins and records per page on the selector from the orientation,
     * the resolution and the shop's productDimension, then sizes the whole selector. Horizontal
     * mode gives it the width left of the keyboard column; vertical mode gives it the full width
     * less 10 units.
     */
    public void setProductSelector(ProductSelector productSelector, IConfiguration configuration) {

        this.productSelector = productSelector;

        // A horizontal resolution other than RES4_3 or RES16_9 matches no case, so only the
        // visibility, margins and overall size below are applied to it.
        if (ScreenHelper.isHorizontal) {
            switch (ScreenHelper.screenResolution) {

                // ------------------------------------------------------------------------
                // 4:3 resolutions
                // ------------------------------------------------------------------------
                case RES4_3:
                    productSelector.setFamiliesItemSize(120, 52, 9);
                    productSelector.setFamiliesFontSize(17);
                    // 01 is an octal literal equal to 1, so the top margin is 16.
                    productSelector.setProductsMargins(135, 01 + 15);

                    // Each productDimension picks a cell size and page count: 3x3 gives 9 records,
                    // 3x4 gives 12, and any other value falls through to the 4x5 layout with 20.
                    switch (configuration.getShopConfiguration().productDimension) {
                        case dim3x3: // 3x3
                            productSelector.setProductsItemSize(177, 151);
                            productSelector.setProductRecordsPerPage(9);
                            break;

                        case dim3x4: // 3x4
                            productSelector.setProductsItemSize(132, 151);
                            productSelector.setProductRecordsPerPage(12);
                            break;

                        default: // 4x5
                            productSelector.setProductsItemSize(106, 113);
                            productSelector.setProductRecordsPerPage(20);
                            break;
                    }
                    productSelector.setProductsSize(580, 555);
                    productSelector.setProductsFontSize(17);
                    productSelector.setProductPagerMargins(684, 10);

                    productSelector.setFamiliesMargins(0, 0);

                    productSelector.hideCustomerControls(false);

                    break;
                // ------------------------------------------------------------------------
                // 16:9 resolutions
                case RES16_9:
                    productSelector.setFamiliesFontSize(21);

                    switch (configuration.getShopConfiguration().productDimension) {
                        case dim3x3: // 3x3
                            productSelector.setProductsItemSize(217, 180);
                            productSelector.setProductRecordsPerPage(9);
                            break;

                        case dim3x4: // 3x4
                            productSelector.setProductsItemSize(162, 180);
                            productSelector.setProductRecordsPerPage(12);
                            break;

                        default: // 4x5
                            productSelector.setProductsItemSize(130, 135);
                            productSelector.setProductRecordsPerPage(20);
                            break;

                    }

                    productSelector.setProductsFontSize(21);

                    productSelector.setProductsSize(680, 570);

                    // Extra panoramic screens widen the family buttons from 180 to 290. The
                    // product and pager margins move right by the same 110 units, from 200 to 310
                    // and from 885 to 995.
                    if (ScreenHelper.isExtraPanoramic) {
                        productSelector.setProductsMargins(310, 10);
                        productSelector.setProductPagerMargins(995, 10);
                        productSelector.setFamiliesMargins(0, 0);
                        productSelector.setFamiliesItemSize(290, 54, 10);
                        productSelector.hideCustomerControls(false);
                    } else {
                        productSelector.setFamiliesMargins(0, 0);
                        productSelector.setFamiliesItemSize(180, 54, 10);
                        productSelector.hideCustomerControls(false);
                        productSelector.setProductsMargins(200, 10);

                        productSelector.setProductPagerMargins(885, 10);
                    }

                    break;

            }
            productSelector.setVisibility(View.VISIBLE);
            productSelector.setMargins(0, ScreenHelper.getScaled(70));

            // the product selector width spans from 0 to the area left for the keyboard and receipt viewer
            productSelector.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(this.keyboardWidth), ScreenHelper.screenHeight - ScreenHelper.getScaled(190));
        } else {
            // In vertical mode the shop dimension sets the records per page, and the cell height
            // is later shrunk until the family column fits. These are starting values for the 3x3
            // case: 180 wide, 3 columns and 9 family rows.
            int productsItemWidth = 180;
            int productsItemHeight;
            int rows = 9;   // number of category rows
            int columns = 3;

            int width;
            int height;
            int pagerMargin;

            switch (ScreenHelper.screenResolution) {

                // ------------------------------------------------------------------------
                // 4:3 resolutions
                // ------------------------------------------------------------------------
                case RES4_3:
                    switch (configuration.getShopConfiguration().productDimension) {
                        case dim3x3: // 3x3
                            this.productSelector.setProductRecordsPerPage(6);
                            productsItemWidth = 165;
                            productsItemHeight = 140;
                            break;

                        // Any dimension other than 3x3 uses 12 records, 2 columns and 8 family
                        // rows with smaller cells.
                        default:
                            this.productSelector.setProductRecordsPerPage(12);
                            productsItemWidth = 110;
                            productsItemHeight = 105;
                            columns = 2;
                            rows = 8;
                            break;
                    }

                    // When the unscaled screen width (screenWidth divided by getScale) is under
                    // 760, the pager sits 40 units in from the right edge; for example 700 gives
                    // 660. Otherwise it is fixed at 720.
                    pagerMargin = 760.0 > ScreenHelper.screenWidth / ScreenHelper.getScale()
                            ? (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - 40.0) : 720;
                    width = 620;
                    height = 450;
                    break;

                // Every vertical resolution other than RES4_3 uses larger cells and a 590 by 810
                // products area.
                default:
                    switch (configuration.getShopConfiguration().productDimension) {
                        case dim3x3: // 3x3
                            this.productSelector.setProductRecordsPerPage(6);
                            productsItemWidth = 270;
                            productsItemHeight = 240;
                            break;

                        // The cell width keeps its initial 180 here; only the height, columns and
                        // rows change.
                        default:
                            this.productSelector.setProductRecordsPerPage(12);
                            productsItemHeight = 180;
                            columns = 2;
                            rows = 8;
                            break;
                    }

                    width = 590;
                    pagerMargin = 730;
                    height = 810;
                    break;
            }

            // shrink the products height until all family buttons fit in the available height
            int totalAvailableHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled(this.keyboardHeight + 230);
            int buttonHeight;
            // Button height is the cell height divided by the column count, using integer
            // division, plus 2. Example for 3x3 on RES4_3: 140 / 3 + 2 = 48, and nine rows need 9
            // times getScaled(48). If that is too tall, the height drops to 130, giving 45, and
            // the check repeats.
            while (true) {
                buttonHeight = productsItemHeight / columns + 2;
                if (rows * ScreenHelper.getScaled(buttonHeight) <= totalAvailableHeight) {
                    break;
                }
                productsItemHeight -= 10;
            }

            this.productSelector.setFamiliesMargins(0, 10);
            // The computed buttonHeight becomes the family button height, so the families and the
            // product cells shrink together.
            this.productSelector.setFamiliesItemSize(160, buttonHeight, rows);
            this.productSelector.setFamiliesFontSize(26);

            this.productSelector.setProductsMargins(170, 1 + 9);
            this.productSelector.setProductsItemSize(productsItemWidth, productsItemHeight);
            this.productSelector.setProductsFontSize(30);
            this.productSelector.setExtraPriceTextSize(8);

            this.productSelector.setProductsSize(width, height);
            this.productSelector.setProductPagerMargins(pagerMargin, 1 + 9);

            this.productSelector.setVisibility(View.VISIBLE);
            this.productSelector.setMargins(0, ScreenHelper.getScaled(70));
            // Vertical mode uses nearly the full width, because setReceiptViewer places the
            // receipt viewer in the lower part of the screen rather than beside the selector.
            this.productSelector.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(10), ScreenHelper.screenHeight - ScreenHelper.getScaled(190));
            this.productSelector.setFamiliesMargins(0, 1 + 5);
        }
    }

    /**
     * Stores the viewer, places it for the orientation and leaves it collapsed and not expanded.
     * It calls requestLayout on layout, so setLayout must already have run.
     */
    public void setReceiptViewer(ReceiptViewer receiptViewer) {

        this.receiptViewer = receiptViewer;

        this.receiptViewer.setMinimized(false);
        this.receiptViewer.showFrameWhenExpanded = false;

        if (ScreenHelper.isHorizontal) {
            // Horizontal: the viewer starts where the product selector ends, at the left edge of
            // the keyboard column, and is 5 units narrower than that column. Its height leaves
            // keyboardHeight + 66 units free.
            receiptViewer.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(this.keyboardWidth), ScreenHelper.getScaled(63));
            receiptViewer.setSize(ScreenHelper.getScaled(this.keyboardWidth - 5), ScreenHelper.screenHeight - ScreenHelper.getScaled(this.keyboardHeight + 66));
        } else {
            // Vertical: the viewer sits 5 units from the left, with its top keyboardHeight + 180
            // units above the screen bottom, and its height is that same amount. Its arrow is
            // inverted.
            receiptViewer.setMargins(ScreenHelper.getScaled(5), ScreenHelper.screenHeight - ScreenHelper.getScaled(this.keyboardHeight) - ScreenHelper.getScaled(180));
            receiptViewer.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(this.keyboardWidth + 20), ScreenHelper.getScaled(this.keyboardHeight) + ScreenHelper.getScaled(180));
            receiptViewer.setArrowInverted(true);
        }

        this.receiptViewer.setExpanded(false);
        this.receiptViewer.setAndroidHioScreenConfigured(false);
        this.layout.requestLayout();
    }


    /**
     * Chooses a top margin, 60 units or 90 in double menu mode, and scales it once. The scaled
     * value serves both as the top margin and as the amount taken from the height, so the selector
     * reaches the bottom of the screen.
     */
    public void setSizeSelector(SizeSelector sizeSelector, IConfiguration configuration) {
        int VERTICAL_MARGIN = 60;
        // mainMenu must be set before this call. Double menu mode pushes the selector 30 units
        // further down.
        if (mainMenu.isDoubleMenuMode)
            VERTICAL_MARGIN = 90;
        VERTICAL_MARGIN = ScreenHelper.getScaled(VERTICAL_MARGIN);

        sizeSelector.setMargins(0, VERTICAL_MARGIN);

        // Multipage sizes
        if (ScreenHelper.isHorizontal) {
            // A horizontal resolution other than these two skips cell, viewer and pager sizing,
            // but still gets 20 records per page.
            switch (ScreenHelper.screenResolution) {
                case RES4_3:
                    sizeSelector.setItemSize(122, 80);
                    sizeSelector.setFontSize(19);
                    sizeSelector.setViewerSizeScaled(650, 500);
                    sizeSelector.setSize(ScreenHelper.getScaled(730), ScreenHelper.screenHeight - VERTICAL_MARGIN);

                    // The pager is a 40-unit strip at x 685 inside the 730-unit selector; the 16:9
                    // case puts it at 875 inside 920.
                    sizeSelector.pager.setSize(ScreenHelper.getScaled( 40), ScreenHelper.getScaled(520));

                    sizeSelector.pager.setMargins(ScreenHelper.getScaled(685), ScreenHelper.getScaled(60 + 16));
                    break;

                case RES16_9:
                    sizeSelector.setItemSize(160, 110);
                    sizeSelector.setFontSize(22);

                    sizeSelector.setViewerSizeScaled(840, 500);
                    sizeSelector.setSize(ScreenHelper.getScaled(920), ScreenHelper.screenHeight - ScreenHelper.getScaled(60));

                    sizeSelector.pager.setSize(ScreenHelper.getScaled(40), ScreenHelper.getScaled(530));
                    sizeSelector.pager.setMargins(ScreenHelper.getScaled(875), ScreenHelper.getScaled(60 + 16));
                    break;

            }
            sizeSelector.setRecordsPerPage(20);

        } else {
            // Extra panoramic screens use cells 10 units narrower, 225 instead of 235, and 165
            // instead of 175 for combinable cells. The viewer width is the unscaled screen width
            // minus 60, so 800 gives 740.
            sizeSelector.setItemSize(ScreenHelper.isExtraPanoramic ? 225 : 235, 153);
            sizeSelector.setCombinableItemSize(ScreenHelper.isExtraPanoramic ? 165 : 175, 180);
            sizeSelector.setFontSize(35);
            sizeSelector.setPriceTextSize(35);
            sizeSelector.setViewerSizeScaled((int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - 60), 670);
            sizeSelector.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - VERTICAL_MARGIN);

            sizeSelector.setRecordsPerPage(12);
        }

    }

    /**
     * stockHeight is subtracted without getScaled, so it must already be in pixels. The top margin
     * is 60 scaled units when horizontal and 90 when vertical.
     */
    public void setSizeAndColorGrid(SizeAndColorGridFrame sizeAndColorGrid, int stockHeight) {
        int topMargin = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(60) : ScreenHelper.getScaled(90);
        sizeAndColorGrid.setMargins(0, topMargin);

        if (ScreenHelper.isHorizontal) {
            switch (ScreenHelper.screenResolution) {
                case RES4_3:
                    // Horizontal RES4_3 leaves the button margins and the size untouched; only the
                    // top margin set above applies.
                    break;
                case RES16_9:
                    sizeAndColorGrid.updateButtonMargins(920, 500);
                    sizeAndColorGrid.setSize(ScreenHelper.getScaled(1050), ScreenHelper.screenHeight - ScreenHelper.getScaled(60));
                    break;
            }
        } else {
            // The buttons are placed from the full screen width and 75 above bottomStockGrid. The
            // height leaves room for the top bar, the stock area and 20 more units.
            sizeAndColorGrid.updateButtonMargins(ScreenHelper.screenWidth, sizeAndColorGrid.bottomStockGrid - 75);
            sizeAndColorGrid.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(60) - stockHeight - ScreenHelper.getScaled(20));
            sizeAndColorGrid.setStockGridSize(ScreenHelper.screenWidth, 525);
        }
    }


    /**
     * Keeps a reference for the receipt viewer toggles, then lets the base class handle the
     * keyboard as well.
     */
    @Override
    public void setNumericKeyboard(NumericKeyboard numericKeyboard) {

        this.keyboard = numericKeyboard;

        super.setNumericKeyboard(numericKeyboard);
    }

    public void setReceiptGrid(ReceiptGrid receiptGrid) {

        // The left margin of 3 is not scaled. The top margin is 60 units, or 93 in double menu
        // mode.
        receiptGrid.setMargins(3, ScreenHelper.getScaled(!mainMenu.isDoubleMenuMode ? 60 : 60 + 33));

        // The width leaves 360 units on the right. The height removes the menu, 60 or 90 units,
        // and TOTALTOOLBAR_HEIGHT.
        receiptGrid.setSize(
                ScreenHelper.screenWidth - ScreenHelper.getScaled(360),

                ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60)
                        - ScreenHelper.getScaled(this.TOTALTOOLBAR_HEIGHT)
        );

    }

    /**
     * Stored so updateHeaderPopupLayout can move the popup later. The cast needs the view's layout
     * params to be RelativeLayout.LayoutParams, or it throws ClassCastException.
     */
    public void setHeaderPopup(HeaderPopup headerPopup) {

        this.headerPopup = headerPopup;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerPopup.getLayoutParams();

        if (ScreenHelper.isHorizontal) {

            // Horizontal: the popup's right edge meets the left edge of the keyboard column, and
            // its top is 70 units down whatever the menu mode; updateHeaderPopupLayout later uses
            // 90 in double menu mode.
            params.setMargins(
                    ScreenHelper.screenWidth - ScreenHelper.getScaled(this.keyboardWidth + HEADERPOPUP_WIDTH),
                    ScreenHelper.getScaled(60) + ScreenHelper.getScaled(10), 0, 0);

            headerPopup.setSize(ScreenHelper.getScaled(HEADERPOPUP_WIDTH), ScreenHelper.getScaled(HEADERPOPUP_HEIGHT));

        } else {
            // Vertical: the popup is centred. For example, if getScaled(500) gives 750 on a
            // 1080-pixel-wide screen, the left margin is (1080 - 750) / 2 = 165. With no arrow
            // direction, it is then raised above its sibling views.
            params.setMargins(
                    (ScreenHelper.screenWidth - ScreenHelper.getScaled(HEADERPOPUP_WIDTH)) / 2,
                    (ScreenHelper.screenHeight - ScreenHelper.getScaled(HEADERPOPUP_HEIGHT)) / 2,
                    0, 0
            );

            headerPopup.setSize(ScreenHelper.getScaled(HEADERPOPUP_WIDTH), ScreenHelper.getScaled(HEADERPOPUP_HEIGHT));

            headerPopup.setDirection(MenuPopup.Direction.none);
            headerPopup.bringToFront();
        }

    }

    /**
     * Follows the same placement as setHeaderPopup, using the LINEPOPUP sizes. It stores the popup
     * for updateLinesPopupLayout.
     */
    public void setLinesPopup(LinesPopup linesPopup) {

        this.linesPopup = linesPopup;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linesPopup.getLayoutParams();

        if (ScreenHelper.isHorizontal) {

            params.setMargins(
                    ScreenHelper.screenWidth - ScreenHelper.getScaled(this.keyboardWidth + LINEPOPUP_WIDTH),
                    ScreenHelper.getScaled(60) + ScreenHelper.getScaled(10), 0, 0);

            linesPopup.setSize(ScreenHelper.getScaled(LINEPOPUP_WIDTH), ScreenHelper.getScaled(LINEPOPUP_HEIGHT));

        } else {
            params.setMargins(
                    (ScreenHelper.screenWidth - ScreenHelper.getScaled(LINEPOPUP_WIDTH)) / 2,
                    (ScreenHelper.screenHeight - ScreenHelper.getScaled(LINEPOPUP_HEIGHT)) / 2,
                    0, 0
            );

            linesPopup.setSize(ScreenHelper.getScaled(LINEPOPUP_WIDTH), ScreenHelper.getScaled(LINEPOPUP_HEIGHT));

            linesPopup.setDirection(MenuPopup.Direction.none);
            linesPopup.bringToFront();
        }


    }

    /**
     * The first and third values repeat the horizontal receipt viewer's left margin and width, so
     * the panel lines up with it. The second is 70 units, or 105 in double menu mode, and the last
     * is a height of 80.
     */
    public void setTotalAmountPanel(TotalAmountPanel totalAmountPanel) {

        totalAmountPanel.setDimensions(
                ScreenHelper.screenWidth - ScreenHelper.getScaled(this.keyboardWidth),
                ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 70 + 35 : 70),
                ScreenHelper.getScaled(this.keyboardWidth - 5),
                ScreenHelper.getScaled(80));
    }

    public void setModalBackground(ModalBackground modalBackground) {
        // Covers the whole screen in pixels, with no scaling.
        modalBackground.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
    }

    /**
     * Places a 340-unit-wide column against the right edge, below the menu. Its height is the
     * screen height minus the scaled keyboard height.
     */
    public void setTotalToolbarForDocumentGrid(TotalToolbar totalToolbar) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) totalToolbar.getLayoutParams();
        int width = ScreenHelper.getScaled(340);
        params.setMargins(ScreenHelper.screenWidth - width, ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60), 0, 0);
        totalToolbar.setSize(width, ScreenHelper.screenHeight - ScreenHelper.getScaled(this.keyboardHeight));

    }

    public void setTotalToolbar(TotalToolbar totalToolbar, IConfiguration configuration) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) totalToolbar.getLayoutParams();
        // Horizontal: a strip TOTALTOOLBAR_HEIGHT tall along the bottom, spanning the screen width
        // minus the keyboard column and 10 more units.
        if (ScreenHelper.isHorizontal) {
            params.setMargins(0, ScreenHelper.screenHeight - ScreenHelper.getScaled(this.TOTALTOOLBAR_HEIGHT), 0, 0);
            totalToolbar.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(this.keyboardWidth + 10), ScreenHelper.getScaled(this.TOTALTOOLBAR_HEIGHT));
        } else {
            // Vertical: a box as wide as the keyboard and 300 units tall against the right edge,
            // whose bottom sits keyboardHeight units above the screen bottom.
            int width = ScreenHelper.getScaled(this.keyboardWidth);
            int height = ScreenHelper.getScaled(300);
            params.setMargins(ScreenHelper.screenWidth - width, ScreenHelper.screenHeight - ScreenHelper.getScaled(this.keyboardHeight) - height, 0, 0);
            totalToolbar.setSize(width, height);
        }
    }

    /**
     * Expands or collapses the receipt viewer so it covers the numeric keyboard
     */
    public void expandOrCollapseReceiptViewer() {
        // The menu is 90 units in double menu mode, else 60. Collapsing leaves room for the menu,
        // the keyboard and 6 units. Expanding takes all but 10 units below the menu and hides the
        // keyboard, so the viewer grows by keyboardHeight minus 4 units. It needs receiptViewer,
        // keyboard and layout already set.
        int menu = mainMenu.isDoubleMenuMode ? 90 : 60;
        if (this.receiptViewer.isExpanded) {
            //Collapse
            this.receiptViewer.setSize(ScreenHelper.getScaled(this.keyboardWidth) - ScreenHelper.getScaled(5), ScreenHelper.screenHeight - ScreenHelper.getScaled(menu) - ScreenHelper.getScaled(this.keyboardHeight) - ScreenHelper.getScaled(6));
            this.keyboard.show();
            this.layout.requestLayout();
            this.receiptViewer.setExpanded(false);
        } else {
            //Expand
            this.receiptViewer.setSize(ScreenHelper.getScaled(this.keyboardWidth) - ScreenHelper.getScaled(5), ScreenHelper.screenHeight - ScreenHelper.getScaled(menu) - ScreenHelper.getScaled(10));
            this.keyboard.hide();
            this.layout.requestLayout();
            this.receiptViewer.setExpanded(true);
        }
    }

    /**
     * Turning it on hides the selector and keyboard and gives the viewer the full width below the
     * menu. Turning it off shows them again and restores the vertical placement. It needs
     * productSelector, keyboard, receiptViewer and layout set.
     */
    public void maximizeReceiptViewer(boolean on) {

        this.isReceiptViewerMaximized = on;

        if (on) {
            // INVISIBLE hides these views but keeps their layout space in Android.
            this.productSelector.setVisibility(View.INVISIBLE);
            this.keyboard.setVisibility(View.INVISIBLE);
            // The height removes 60 units, or 100 in double menu mode, and the top margin below
            // matches it so the viewer reaches the screen bottom.
            this.receiptViewer.setSize(ScreenHelper.screenWidth,
                    ScreenHelper.screenHeight - ScreenHelper.getScaled(!mainMenu.isDoubleMenuMode ? 60 : 100));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.receiptViewer.getLayoutParams();
            params.setMargins(0, ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 100 : 60), 0, 0);
            this.layout.requestLayout();
            this.receiptViewer.setExpanded(true);

            // bringToFront raises the barcode button above its siblings, so it is drawn over the
            // enlarged viewer.
            if (barCodeButton != null)
                barCodeButton.bringToFront();
        } else {
            this.keyboard.setVisibility(View.VISIBLE);
            this.productSelector.setVisibility(View.VISIBLE);
            // The restore uses the same size and margins that setReceiptViewer gives in vertical
            // orientation.
            this.receiptViewer.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(this.keyboardWidth + 20), ScreenHelper.getScaled(this.keyboardHeight) + ScreenHelper.getScaled(180));
            this.receiptViewer.setMargins(ScreenHelper.getScaled(5), ScreenHelper.screenHeight - ScreenHelper.getScaled(this.keyboardHeight) - ScreenHelper.getScaled(180));
            this.layout.requestLayout();
            this.receiptViewer.setExpanded(false);
        }

    }

    /**
     * Does nothing unless setHeaderPopup has run and the screen is horizontal. Docked mode matches
     * setHeaderPopup but moves the top with the menu height, 60 or 90 plus 10 units, and points
     * the arrow rightTop. Full screen moves the popup flush to the right edge and lets it run from
     * below the menu to the bottom, with no arrow.
     */
    public void updateHeaderPopupLayout(boolean fullScreen) {

        if ((this.headerPopup != null) && (ScreenHelper.isHorizontal)) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.headerPopup.getLayoutParams();

            if (!fullScreen) {
                params.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(this.keyboardWidth + HEADERPOPUP_WIDTH),
                        ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60) + ScreenHelper.getScaled(10), 0, 0);

                headerPopup.setSize(ScreenHelper.getScaled(HEADERPOPUP_WIDTH), ScreenHelper.getScaled(HEADERPOPUP_HEIGHT));

                headerPopup.setDirection(MenuPopup.Direction.rightTop);
            } else {
                params.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(HEADERPOPUP_WIDTH),
                        ScreenHelper.getScaled(!mainMenu.isDoubleMenuMode ? 60 : 90) + ScreenHelper.getScaled(10), 0, 0);

                headerPopup.setSize(ScreenHelper.getScaled(HEADERPOPUP_WIDTH), ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60) - ScreenHelper.getScaled(10));

                headerPopup.setDirection(MenuPopup.Direction.none);
            }



            // Requests a layout pass so the changed margins and size take effect.
            this.layout.requestLayout();
        }

    }

    /**
     * Mirrors updateHeaderPopupLayout for the lines popup, using the LINEPOPUP sizes, and does
     * nothing unless setLinesPopup has run and the screen is horizontal.
     */
    public void updateLinesPopupLayout(boolean fullScreen) {

        if ((this.linesPopup != null) && (ScreenHelper.isHorizontal)) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.linesPopup.getLayoutParams();

            if (!fullScreen) {
                params.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(this.keyboardWidth + LINEPOPUP_WIDTH),
                        ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60) + ScreenHelper.getScaled(10), 0, 0);

                linesPopup.setSize(ScreenHelper.getScaled(LINEPOPUP_WIDTH), ScreenHelper.getScaled(LINEPOPUP_HEIGHT));

                linesPopup.setDirection(MenuPopup.Direction.rightTop);
            } else {
                params.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(LINEPOPUP_WIDTH),
                        ScreenHelper.getScaled(!mainMenu.isDoubleMenuMode ? 60 : 90) + ScreenHelper.getScaled(10), 0, 0);

                linesPopup.setSize(ScreenHelper.getScaled(LINEPOPUP_WIDTH), ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60) - ScreenHelper.getScaled(10));

                linesPopup.setDirection(MenuPopup.Direction.none);
            }



            // Requests a layout pass so the changed margins and size take effect.
            this.layout.requestLayout();
        }

    }

}
