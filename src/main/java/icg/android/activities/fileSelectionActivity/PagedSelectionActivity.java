package icg.android.activities.fileSelectionActivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.PagerView;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.pageViewer.OnPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.controls.summary.OnSummaryEventListener;
import icg.android.controls.summary.SummaryEventType;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.sizeSelector.SizeSelector;
import icg.android.erp.utils.Utils;
import icg.android.start.R;
import icg.guice.GuiceActivity;

/**
 * Base screen with a page viewer (loaded page by page on request) plus a filter panel, pager and
 * size selector. It is the uncached sibling of CachedPagedSelectionActivity: subclasses supply the
 * viewer, the filters and page loading, and handle the selected items and sizes.
 */
public abstract class PagedSelectionActivity extends GuiceActivity implements OnMenuSelectedListener,
        OnSummaryEventListener, OnPageViewerEventListener, OnPageSelectedListener, OnRelativeLayoutFormListener,
        OnSizeSelectorListener {

    protected RelativeLayout layout;
    protected MainMenuFileSelection mainMenu;
    protected ProductFilterLayout summary;
    protected PageViewer pageViewer;
    protected PagerView pager;
    protected SizeSelector sizeSelector;
    protected MessageBox messageBox;

    private ImageView backgroundImage;

    protected LayoutHelperFileSelection layoutHelper;

    protected boolean isConfiguration = false, isNewButtonVisible = true;
    /**
     * The orientation the screen was built in, passed on to the screens it opens.
     */
    protected boolean isHorizontal;
    private boolean isInitialization = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fileselection);
        isHorizontal = ScreenHelper.isHorizontal;

        layout = findViewById(R.id.layout);

        mainMenu = findViewById(R.id.mainMenu);
        if (isDoubleMenu()) {
            mainMenu.setDoubleMenuMode(true);
        }

        pager = findViewById(R.id.pager);
        messageBox = findViewById(R.id.messageBox);
        backgroundImage = findViewById(R.id.backgroundImage);

        // The layout's keyboards, title and summary belong to the cached screens: the filters
        // here are a ProductFilterLayout, built in code.
        findViewById(R.id.keyboard).setVisibility(View.GONE);
        findViewById(R.id.keyboardPopup).setVisibility(View.GONE);
        findViewById(androidx.media.R.id.title).setVisibility(View.GONE);
        layout.removeView(findViewById(R.id.summary));

        summary = new ProductFilterLayout(this, null);
        summary.setId(Utils.generateViewId());
        layout.addView(summary, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        pageViewer = createPageViewer();
        pageViewer.setId(Utils.generateViewId());
        layout.addView(pageViewer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // The size selector is shown over the viewer when a product with sizes is picked.
        sizeSelector = new SizeSelector(this, null);
        sizeSelector.setId(Utils.generateViewId());
        layout.addView(sizeSelector, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        sizeSelector.setConfiguration(configuration);
        sizeSelector.setOnSizeSelectorListener(this);
        sizeSelector.hide();

        messageBox.bringToFront();

        mainMenu.setOnMenuSelectedListener(this);
        summary.setOnSummaryEventListener(this);
        pageViewer.setOnPageViewerEventListener(this);
        pager.setOnPageSelectedListener(this);

        // With no extras, or a missing key, the field initialisers apply: isConfiguration false,
        // isNewButtonVisible true, isInitialization false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("isConfiguration"))
                isConfiguration = extras.getBoolean("isConfiguration");

            if (extras.containsKey("isNewButtonVisible"))
                isNewButtonVisible = extras.getBoolean("isNewButtonVisible");

            if (extras.containsKey("isInitialization"))
                isInitialization = extras.getBoolean("isInitialization");
        }

        layoutHelper = new LayoutHelperFileSelection();
        configureLayout();
        initializeSummary(summary);

        // A screen opened during initialisation gets close style 4 on the main menu.
        if (isInitialization)
            mainMenu.setCloseStyle(4);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        configureLayout();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 490 for 16:9 and 380 for everything else, unscaled.
     */
    protected int getPageViewerWidth() {
        if (ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES16_9) {
            return 490;
        }
        return 380;
    }

    protected void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setSummary(summary);
        layoutHelper.setPageViewer(pageViewer, getPageViewerWidth());
        layoutHelper.setPagerView(pager, getPageViewerWidth());
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setBackgroundImage(backgroundImage, isImageVisible());

        // The size selector is centred on the screen.
        int sizeSelectorWidth = ScreenHelper.getScaled(600);
        int sizeSelectorHeight = ScreenHelper.getScaled(500);
        sizeSelector.setSize(sizeSelectorWidth, sizeSelectorHeight);
        sizeSelector.setMargins(Math.max(0, (ScreenHelper.screenWidth - sizeSelectorWidth) / 2), Math.max(0, (ScreenHelper.screenHeight - sizeSelectorHeight) / 2));
    }

    protected boolean isImageVisible() {
        return true;
    }

    /**
     * Id 1 closes with RESULT_CANCELED. Subclasses handle their own options after calling this.
     */
    @Override
    public void onMenuSelected(Object sender, int menuId) {
        if (menuId == 1) {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public void onSumaryEvent(SummaryEventType eventType, int controlId, String text) {
        handleSummaryEvent(eventType, controlId, text);
    }

    @Override
    public void onPageLoadRequested(PageViewer sender, int pageIndex) {
        handlePageLoadRequested(pageIndex);
    }

    @Override
    public void onPageChanged(PageViewer sender, int pageIndex) {
        pager.setCurrentPage(pageIndex + 1);
    }

    @Override
    public void onPageSelected(Object sender, int pageIndex) {
        pageViewer.moveToPageIndex(pageIndex - 1);
    }

    @Override
    public void onItemSelected(PageViewer sender, Object item, int areaClickId) {
        handleItemSelectedEvent(sender, item, areaClickId);
    }

    /**
     * Create the pageViewer of the screen
     *
     * @return the pageViewer
     */
    public abstract PageViewer createPageViewer();

    /**
     * Initialize the filter panel
     *
     * @param summary the filter panel
     */
    public abstract void initializeSummary(ProductFilterLayout summary);

    /**
     * The image of a filter box was touched.
     *
     * @param eventType summary event
     * @param controlId id of the filter box
     * @param text      text of the filter box
     */
    public abstract void handleSummaryEvent(SummaryEventType eventType, int controlId, String text);

    /**
     * The user selected an item
     *
     * @param sender     the generating pageviewer
     * @param item       the item selected
     * @param menuAction the hot area touched inside the item, 0 for none
     */
    public abstract void handleItemSelectedEvent(Object sender, Object item, int menuAction);

    /**
     * The page viewer needs a page. This method must load its items in the PageViewer control.
     *
     * @param page zero based page index to load in the PageViewer control.
     */
    public abstract void handlePageLoadRequested(int page);
}
