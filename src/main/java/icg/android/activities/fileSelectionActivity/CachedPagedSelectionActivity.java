/*
 * Builds a single-viewer selection screen: a cached page viewer fed page by page by the subclass,
 * a page bar, a summary used as a filter panel, and several keyboards. onCreate inflates the
 * layout, creates the viewer and the modal keyboard, adds a floating add button and a wait popup,
 * reads three flags from the intent extras, and then runs configureLayout, initializeTitle and
 * initializeSummary in that order. In landscape the summary and the grid are on screen together;
 * in portrait the screen starts on the grid, and menu id 17 switches between grid and summary
 * through toggleFilterPanel. Viewer, keyboard and popup events are forwarded to abstract or empty
 * handlers that subclasses fill in.
 */
package icg.android.activities.fileSelectionActivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import icg.android.controls.BlackPopupMessage;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.PagerView;
import icg.android.controls.ScreenHelper;
import icg.android.controls.TitleView;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.controls.summary.OnSummaryEventListener;
import icg.android.controls.summary.SummaryEventType;
import icg.android.document.floatingButton.FloatingButton;
import icg.android.erp.utils.Utils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.sale.controls.modalKeyboard.ModalKeyboard;
import icg.android.sale.controls.modalKeyboard.ModalKeyboardListener;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;

/**
 * Base for single-list selection screens; subclasses create the viewer, set up title and summary,
 * load pages and react to selections and typed values.
 */
public abstract class CachedPagedSelectionActivity extends GuiceActivity implements OnMenuSelectedListener,
        OnSummaryEventListener, OnCachedPageViewerEventListener, OnPageSelectedListener, OnSoftKeyClickedListener,
        OnKeyboardPopupEventListener, View.OnClickListener, ModalKeyboardListener {

    protected RelativeLayout layout;
    protected MainMenuFileSelection mainMenu;
    protected TitleView title;
    protected FileSelectionSummary summary;
    protected CachedPageViewer pageViewer;
    protected PagerView pager;
    protected NumericKeyboard keyboard;
    protected KeyboardPopup keyboardPopup;
    protected ModalKeyboard verticalKeyboard;
    protected FloatingButton addButton;
    /**
     * Fixed id for the add button; addViewToLayout keeps it because it only generates ids for
     * views whose id is 0.
     */
    protected final int ADD_BUTTON = 1100;

    private BlackPopupMessage blackPopupMessage;
    private ImageView backgroundImage;

    protected MessageBox messageBox;

    protected LayoutHelperFileSelection layoutHelper;

    /**
     * isConfiguration defaults to false; isNewButtonVisible stays true when there are no extras or
     * the key is absent.
     */
    protected boolean isConfiguration = false, isNewButtonVisible = true;
    /**
     * showAddButton is the flag toggleFilterPanel checks before bringing the add button back with
     * the grid.
     */
    private boolean isInitialization = false, showAddButton = false;

    /**
     * blackPopupMessage is assigned before configureLayout runs, so its first centring happens
     * during creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fileselection);

        layout = findViewById(R.id.layout);

        mainMenu = findViewById(R.id.mainMenu);
        if (isDoubleMenu()) {
            mainMenu.setDoubleMenuMode(true);
        }

        title = findViewById(androidx.media.R.id.title);
        summary = findViewById(R.id.summary);
        pager = findViewById(R.id.pager);
        messageBox = findViewById(R.id.messageBox);
        backgroundImage = findViewById(R.id.backgroundImage);

        keyboard = findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        // The numeric keyboard and the popup start hidden; soft keys only reach the popup while it
        // is visible.
        keyboard.hide();

        keyboardPopup = findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboardPopup.hide();


        // Created in code rather than found in the layout, and added to the layout so it can be
        // shown over the grid.
        verticalKeyboard = new ModalKeyboard(this, null);
        verticalKeyboard.initialize(false);
        verticalKeyboard.setTouchScreenBackground();
        verticalKeyboard.setListener(this);
        layout.addView(verticalKeyboard);
        verticalKeyboard.hideViewOnKeypadValueEntered(true);


        // The title's params are edited and then set back, giving it a 15-unit scaled top margin.
        RelativeLayout.LayoutParams layoutParamsTitle = (RelativeLayout.LayoutParams) title.getLayoutParams();
        layoutParamsTitle.topMargin = ScreenHelper.getScaled(15);
        title.setLayoutParams(layoutParamsTitle);

        pageViewer = createPageViewer();
        pageViewer.setId(Utils.generateViewId());

        // Adding with RelativeLayout.LayoutParams makes the viewer's params of that type.
        RelativeLayout.LayoutParams layoutParamsPageViewer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(pageViewer, layoutParamsPageViewer);


        // Each bringToFront call moves its view to the top, so the message box ends above both
        // keyboards.
        keyboard.bringToFront();
        keyboardPopup.bringToFront();
        messageBox.bringToFront();

        mainMenu.setOnMenuSelectedListener(this);
        summary.setOnSummaryEventListener(this);
        pageViewer.setOnCachedPageViewerEventListener(this);
        pager.setOnPageSelectedListener(this);

        // Brought to the front after the message box, so the wait popup draws above it.
        blackPopupMessage = findViewById(R.id.blackPopupMessage);
        blackPopupMessage.setSize(380, 100);
        blackPopupMessage.setMessage(MsgCloud.getMessage("WaitPlease"));
        blackPopupMessage.hide();
        blackPopupMessage.bringToFront();


        // Takes the ADD_BUTTON id before addViewToLayout runs, so that id is kept, and it starts
        // invisible until showAddButton is called.
        addButton = new FloatingButton(getBaseContext(), null);
        addButton.setId(ADD_BUTTON);
        addButton.setMinimumWidth(ScreenHelper.screenWidth);
        addButton.setMinimumHeight(ScreenHelper.screenHeight);
        addViewToLayout(addButton, 0, 0);
        // The horizontal offset is -50 scaled units in landscape and 0 in portrait.
        addButton.setConfiguration("cachedPageAddButton.position", ImageLibrary.INSTANCE.getImage(getBaseContext(), R.drawable.green_button_add),
                ImageLibrary.INSTANCE.getImage(getBaseContext(), R.drawable.green_button_add_select),
                ScreenHelper.getScaled(ScreenHelper.isHorizontal ? -50 : 0), 0);
        addButton.setVisibility(View.INVISIBLE);
        addButton.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("isConfiguration"))
                isConfiguration = extras.getBoolean("isConfiguration");

            if (extras.containsKey("isNewButtonVisible"))
                isNewButtonVisible = extras.getBoolean("isNewButtonVisible");
            else isNewButtonVisible = true;

            if (extras.containsKey("isInitialization"))
                isInitialization = extras.getBoolean("isInitialization");
        }

        // Runs after the extras are read, so subclass hooks called from here can see
        // isConfiguration and isNewButtonVisible.
        layoutHelper = new LayoutHelperFileSelection();
        configureLayout();
        initializeTitle(title);
        initializeSummary(summary);

        // Only affects the menu's close style; the value 4 is passed through unchanged.
        if (isInitialization)
            mainMenu.setCloseStyle(4);

        // Portrait adds the filters option (menu id 17) and opens on the grid with the summary
        // hidden.
        if (!ScreenHelper.isHorizontal) {
            mainMenu.addFiltersMenuOption();
            summary.setVisibility(View.INVISIBLE);
            pageViewer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        configureLayout();
        refreshDataSource();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Depends only on resolution: 490 for 16:9, 380 for anything else, in both orientations.
     */
    protected int getPageViewerWidth() {
        if (ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES16_9){
            return 490;
        }
        return 380;
    }

    /**
     * The null check makes the call do nothing before onCreate has assigned the popup.
     */
    protected void showWaitMessage() {
        if (blackPopupMessage != null) {
            blackPopupMessage.show();
        }
    }

    protected void hideWaitMessage() {
        if (blackPopupMessage != null) {
            blackPopupMessage.hide();
        }
    }

    /**
     * Runs on creation and on every configuration change, recentring the wait popup for the
     * current screen each time.
     */
    protected void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setSummary(summary);
        layoutHelper.setPageViewer(pageViewer, getPageViewerWidth());
        layoutHelper.setPagerView(pager, getPageViewerWidth());
        layoutHelper.setMessageBox(messageBox);


        layoutHelper.setBackgroundImage(backgroundImage, isImageVisible());
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);

        if (blackPopupMessage != null) {
            blackPopupMessage.centerInScreen();
        }
    }

    /**
     * Subclass hook for the background image's visibility; the base always shows it.
     */
    protected boolean isImageVisible() {
        return true;
    }

    /**
     * Margins are used as given, in pixels; an id already set on the view is kept.
     */
    protected void addViewToLayout(View view, int left, int top) {
        if (view.getId() == 0) {
            view.setId(Utils.generateViewId());
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, 0, 0);
        layout.addView(view, layoutParams);
    }

    protected void showAlfabeticKeyboard(int requestCode, String title) {
        showAlfabeticKeyboard(requestCode, title, null);
    }

    /**
     * A null defaultValue leaves the extra out of the intent instead of sending null.
     */
    protected void showAlfabeticKeyboard(int requestCode, String title, String defaultValue) {
        showAlfabeticKeyboard(requestCode, title, defaultValue, false);
    }

    /**
     * The typed text comes back through the activity result under requestCode, which the subclass
     * must handle.
     */
    protected void showAlfabeticKeyboard(int requestCode, String title, String defaultValue, boolean isMemo) {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", title);
        if (defaultValue != null) intent.putExtra("defaultValue", defaultValue);
        intent.putExtra("isMemo", isMemo);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        switch (menuId) {
            case 1: // exit
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            // Leaving the grid hides all three keyboards first; coming back from the filters opens
            // the modal keyboard before the grid returns.
            case 17: // filters
                if (pageViewer.getVisibility() == View.VISIBLE) {
                    keyboard.hide();
                    keyboardPopup.hide();
                    verticalKeyboard.hide();
                } else {
                    verticalKeyboard.show(2, 0, MsgCloud.getMessage("Phone"), false);
                }
                toggleFilterPanel();
                break;
        }
    }

    @Override
    public void onSumaryEvent(SummaryEventType eventType, int days, String message) {
        handleSummaryEvent(eventType, days, message);
    }

    @Override
    public void onPageRequested(CachedPageViewer sender, int pageIndex, int pageSize) {
        handlePageLoadRequested(pageIndex, pageSize);
    }

    /**
     * Every data source assignment resets the pager's page count to the viewer's total.
     */
    @Override
    public void onDataSourceAssigned(CachedPageViewer sender, int totalPages, Object dataSource) {
        pager.setPages(totalPages);
    }

    /**
     * The pager counts from 1, so viewer index 0 is shown as page 1.
     */
    @Override
    public void onPageChanged(CachedPageViewer sender, int newPageIndex) {
        pager.setCurrentPage(newPageIndex + 1);
    }

    /**
     * Pager page 1 maps back to viewer index 0.
     */
    @Override
    public void onPageSelected(Object sender, int pageIndex) {
        pageViewer.moveToPageIndex(pageIndex - 1);
    }

    @Override
    public void onItemSelected(CachedPageViewer sender, Object currentObject, int pageIndex) {
        handleItemSelectedEvent(sender, currentObject, pageIndex);
    }

    /**
     * Shows the pageviewer and hides summary. This works only on vertical screens.
     */
    protected void showPageViewer() {
        // Unlike toggleFilterPanel, this leaves the pager and add button as they are.
        if (!ScreenHelper.isHorizontal) {
            pageViewer.setVisibility(View.VISIBLE);
            summary.setVisibility(View.INVISIBLE);
            mainMenu.setGridMode();
        }
    }

    /**
     * Toggles the filter view (summary) and the page viewer.
     */
    protected void toggleFilterPanel() {
        // The grid's visibility decides the direction, so calling this twice restores the starting
        // view.
        if (pageViewer.getVisibility() == View.VISIBLE) {
            pageViewer.setVisibility(View.INVISIBLE);
            pager.setVisibility(View.INVISIBLE);
            addButton.setVisibility(View.INVISIBLE);
            summary.setVisibility(View.VISIBLE);
            mainMenu.setFilterMode();
        } else {
            summary.setVisibility(View.INVISIBLE);
            pageViewer.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            if (showAddButton)
                addButton.setVisibility(View.VISIBLE);
            mainMenu.setGridMode();
        }
    }

    /**
     * Sets the flag. In landscape the button becomes visible at once; otherwise it becomes visible
     * the next time toggleFilterPanel switches back to the grid.
     */
    protected void showAddButton() {
        // Never cleared in this class, so once set the button returns every time the grid comes
        // back.
        showAddButton = true;
        if (ScreenHelper.isHorizontal)
            addButton.setVisibility(View.VISIBLE);
    }

    /**
     * Create a new pageViewer or inflate it from a layout
     *
     * @return the pageViewer
     */
    public abstract CachedPageViewer createPageViewer();

    /**
     * Initialize the summary control
     *
     * @param summary the file selection summary
     */
    public abstract void initializeSummary(FileSelectionSummary summary);

    /**
     * Initialize the title control
     *
     * @param title the file selection title
     */
    public abstract void initializeTitle(TitleView title);

    /**
     * The user has selected a summary option.
     *
     * @param eventType summary option selected
     * @param days      number of days
     * @param message   event message
     */
    public abstract void handleSummaryEvent(SummaryEventType eventType, int days, String message);

    /**
     * The user selected an item
     *
     * @param sender        the generating pageviewer
     * @param currentObject the item selected
     * @param pageIndex     the current page index
     */
    public abstract void handleItemSelectedEvent(Object sender, Object currentObject, int pageIndex);

    /**
     * Next / previous page buttons were selected. This method must load the appropriate items in the PageViewer control.
     *
     * @param pageIndex zero based page index to load in the PageViewer control.
     * @param pageSize  number of items that fits in a page
     */
    public abstract void handlePageLoadRequested(int pageIndex, int pageSize);

    /**
     * The add button's clicks arrive here with id ADD_BUTTON; the base does nothing, so subclasses
     * override to act on them.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onSoftKeyClicked(String key) {
        // Keys pressed while the popup is hidden are dropped.
        if (keyboardPopup.isVisible())
            keyboardPopup.handleSoftKey(key);
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType keyboardPopupType, KeyboardPopupResultType keyboardPopupResultType, KeyboardPopupResult keyboardPopupResult, KeyboardPopupResult keyboardPopupResult1, boolean closeKeyboard) {
        // Only the result type and the first result are passed on; the popup type, the second
        // result and closeKeyboard are not.
        handleKeyboardPopupResult(keyboardPopupResultType, keyboardPopupResult);
    }

    /**
     * The keypad window has closed with some result. This method must be overrided to handle a particular result type
     *
     * @param returnType   the result type
     * @param keypadResult the info typed by the user
     */
    protected void handleKeyboardPopupResult(KeyboardPopupResultType returnType, KeyboardPopupResult keypadResult) {
    }

    /**
     * Value was accepted on the modal keyboard. This method must be overrided to handle it.
     *
     * @param operation the keyboard operation
     * @param val1      the value entered
     * @param enterVal  first flag passed by the keyboard
     * @param isInteger second flag passed by the keyboard
     */
    protected void handleKeyPadValueEntered(int operation, double val1, boolean enterVal, boolean isInteger) {
    }

    /**
     * Hook called on configuration change after configureLayout; the base does nothing.
     */
    protected void refreshDataSource() {
    }

    @Override
    public void onKeyPadValueEntered(int operation, double opValue, boolean hasAlreadyActiveOperation, boolean isCanceled) {
        // Arguments are passed by position, so hasAlreadyActiveOperation arrives as enterVal and
        // isCanceled as isInteger.
        handleKeyPadValueEntered(operation, opValue, hasAlreadyActiveOperation, isCanceled);
    }
}
