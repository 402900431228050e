/*
 * Builds a selection screen with a summary panel and two cached page viewers, each under its own
 * title, plus a page bar that drives the second viewer. onCreate inflates the layout, asks the
 * subclass for both viewers and registers this activity as listener for the menu, the summary,
 * both viewers and the pager. It then calls configureLayout, which uses the shop configuration's
 * delivery and pick-up flags. In both orientations, pick-up gates title and pageViewer, and
 * delivery gates title2 and pageViewer2. Viewer events are handed to abstract handlers, and
 * pageViewer2 and the pager mirror each other's current page.
 */
package icg.android.activities.fileSelectionActivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.TitleView;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.controls.summary.OnSummaryEventListener;
import icg.android.controls.summary.SummaryEventType;
import icg.android.delivery.MainMenuDelivery;
import icg.android.erp.utils.Utils;
import icg.android.start.R;
import icg.guice.GuiceActivity;

/**
 * Base for screens that list records in two page viewers; subclasses supply the viewers, fill the
 * summary and load each requested page.
 */
public abstract class CachedDoublePagedSelectionActivity extends GuiceActivity implements
        OnMenuSelectedListener, OnSummaryEventListener, OnCachedPageViewerEventListener, OnPageSelectedListener {
    protected RelativeLayout layout;
    protected MainMenuDelivery mainMenu;
    protected TitleView title;
    protected TitleView title2;
    protected FileSelectionSummary summary;
    /**
     * Shown under title when pick-up is allowed; the pager never drives this viewer.
     */
    protected CachedPageViewer pageViewer;
    /**
     * Shown under title2 when delivery is allowed; it is the only viewer linked with the pager.
     */
    protected CachedPageViewer pageViewer2;
    /**
     * Holds 1-based page numbers, while the viewers use 0-based indexes.
     */
    protected Pager pager;


    private ImageView backgroundImage;

    /**
     * Public, unlike the other views, so code holding the activity can reach it.
     */
    public MessageBox messageBox;

    protected LayoutHelperFileSelection layoutHelper;

    /**
     * View lookups and viewer creation must finish before configureLayout runs, because it reads
     * and sizes all of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.double_page_selector);

        layout = (RelativeLayout) findViewById(R.id.layout);

        mainMenu = (MainMenuDelivery) findViewById(R.id.mainMenu);
        title = (TitleView) findViewById(androidx.media.R.id.title);
        title2 = (TitleView) findViewById(R.id.title2);
        summary = (FileSelectionSummary) findViewById(R.id.summary);
        pager = (Pager) findViewById(R.id.pager);
        messageBox = (MessageBox) findViewById(R.id.messageBox);
        backgroundImage = (ImageView) findViewById(R.id.backgroundImage);

        // The generated id gives the runtime-added viewer a usable view id inside the
        // RelativeLayout.
        pageViewer = createPageViewer();
        pageViewer.setId(Utils.generateViewId());

        pageViewer2 = createSecondPageViewer();
        pageViewer2.setId(Utils.generateViewId());

        // Adding with RelativeLayout.LayoutParams is what lets configureLayout and addSecondPager
        // cast getLayoutParams() to that type later.
        RelativeLayout.LayoutParams layoutParamsPageViewer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(pageViewer, layoutParamsPageViewer);

        RelativeLayout.LayoutParams layoutParamsPageViewer2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(pageViewer2, layoutParamsPageViewer2);


        // Runs after both viewers are added, so they are not drawn over the message box.
        messageBox.bringToFront();

        mainMenu.setOnMenuSelectedListener(this);
        summary.setOnSummaryEventListener(this);
        pageViewer.setOnCachedPageViewerEventListener(this);
        pageViewer2.setOnCachedPageViewerEventListener(this);
        pager.setOnPageSelectedListener(this);


        layoutHelper = new LayoutHelperFileSelection();
        configureLayout(configuration.getShopConfiguration().allowDelivery, configuration.getShopConfiguration().allowPickUp);

        // Called last, once the summary already has its place in the layout.
        initializeSummary(summary);
    }

    /**
     * The layout is rebuilt before refreshDataSource, so any reload a subclass does there sees the
     * new sizes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        configureLayout(configuration.getShopConfiguration().allowDelivery, configuration.getShopConfiguration().allowPickUp);
        refreshDataSource();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Landscape values are unscaled units that callers pass through ScreenHelper.getScaled; the
     * portrait value is already the screen width in pixels.
     */
    protected int getPageViewerWidth() {
        if (ScreenHelper.isHorizontal) {
            switch (ScreenHelper.screenResolution) {
                case RES16_9:
                    return 490;
                case RES4_3:
                default:
                    return 380;
            }
        } else {
            return ScreenHelper.screenWidth;
        }
    }

    /**
     * Can run more than once (creation and each configuration change), so each branch sets
     * visibility explicitly where it needs it.
     */
    protected void configureLayout(boolean allowDelivery, boolean allowPickUp) {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);


        layoutHelper.setBackgroundImage(backgroundImage, true);

        if (ScreenHelper.isHorizontal) {
            layoutHelper.setSummary(summary);

            // With pick-up only, title2 and pageViewer2 are hidden here; with both flags they are
            // placed later by addSecondTitle and addSecondPager.
            if (allowPickUp) {
                layoutHelper.setTitle(title, getPageViewerWidth());
                layoutHelper.setPageViewer(pageViewer, getPageViewerWidth());
                if (!allowDelivery) {
                    title2.setVisibility(View.GONE);
                    pageViewer2.setVisibility(View.GONE);
                }
            }

            // Runs regardless of allowPickUp, giving pageViewer a width of getPageViewerWidth()
            // plus 10 and a height of 90, both scaled.
            resizePager();

            // With delivery only, title and pageViewer are hidden and title2 and pageViewer2 take
            // their place and width.
            if (allowDelivery) {
                layoutHelper.setPager(pager, getPageViewerWidth());
                if (allowPickUp) {
                    addSecondTitle();
                    addSecondPager();
                } else {
                    title.setVisibility(View.GONE);
                    pageViewer.setVisibility(View.GONE);
                    layoutHelper.setTitle(title2, getPageViewerWidth());
                    layoutHelper.setPageViewer(pageViewer2, getPageViewerWidth());
                }
            }
        } else { //Vertical
            // Portrait worked example, taking getScaled(n) as 1.5n: the summary starts at 90 px,
            // title at 750, pageViewer at 930, title2 at 1185, and pageViewer2 at 1365 down to the
            // screen bottom.
            int y = 60;

            // The summary's height, 500 scaled; it is also the top of whatever follows, so y
            // switches from unscaled units to pixels.
            int titleHeight = ScreenHelper.getScaled(500);
            summary.setBounds(0, ScreenHelper.getScaled(y), ScreenHelper.screenWidth, titleHeight);

            // from here on y is already in pixels
            y = titleHeight;

            if (allowPickUp) {
                //set title
                RelativeLayout.LayoutParams pvLayoutTitle = (RelativeLayout.LayoutParams) title.getLayoutParams();
                pvLayoutTitle.setMargins(0, y, 0, 0);
                pvLayoutTitle.width = ScreenHelper.screenWidth;
                pvLayoutTitle.height = ScreenHelper.getScaled(120);
                title.setVisibility(View.VISIBLE);

                //set pageviewer
                y += ScreenHelper.getScaled(120);
                RelativeLayout.LayoutParams pvLayoutParams = (RelativeLayout.LayoutParams) pageViewer.getLayoutParams();
                pvLayoutParams.setMargins(0, y, 0, 0);
                pageViewer.setItemSizeScaled(ScreenHelper.screenWidth, ScreenHelper.getScaled(90));
                // With both options pageViewer keeps a fixed 170-unit height so pageViewer2 fits
                // below; with pick-up only it runs to the screen bottom.
                if (allowDelivery) {
                    pageViewer.setSize(ScreenHelper.screenWidth, ScreenHelper.getScaled(170));
                } else {
                    pageViewer.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - y);
                }

                pageViewer.setVisibility(View.VISIBLE);

                // Advances by the fixed 170 units even when pageViewer was stretched to the
                // bottom, which only matters if delivery is also on.
                y += ScreenHelper.getScaled(170);
            } else {
                title.setVisibility(View.GONE);
                pageViewer.setVisibility(View.GONE);
            }

            // If pick-up is off, y is still the summary height, so title2 starts right under the
            // summary.
            if (allowDelivery) {
                // set title2
                RelativeLayout.LayoutParams pvLayoutTitle = (RelativeLayout.LayoutParams) title2.getLayoutParams();
                pvLayoutTitle.setMargins(0, y, 0, 0);
                pvLayoutTitle.width = ScreenHelper.screenWidth;
                pvLayoutTitle.height = ScreenHelper.getScaled(120);
                title2.setVisibility(View.VISIBLE);

                //set pageviewer2
                y += ScreenHelper.getScaled(120);
                RelativeLayout.LayoutParams pvLayoutParams = (RelativeLayout.LayoutParams) pageViewer2.getLayoutParams();
                pvLayoutParams.setMargins(0, y, 0, 0);
                pageViewer2.setItemSizeScaled(ScreenHelper.screenWidth, ScreenHelper.getScaled(90));
                // Stretches from its top margin to the bottom edge of the screen.
                pageViewer2.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - y);
                pageViewer2.setVisibility(View.VISIBLE);
            } else {
                title2.setVisibility(View.GONE);
                pageViewer2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both branches give a 90-unit scaled height; only the width rule differs by orientation.
     */
    private void resizePager() {
        if (ScreenHelper.isHorizontal) {
            pageViewer.setSize(ScreenHelper.getScaled(getPageViewerWidth() + 10), ScreenHelper.getScaled(90));
        } else {
            // Unscaled screen width minus 350, e.g. 1080 px at scale 2 gives 540 - 350 = 190, so
            // the viewer becomes getScaled(200) = 400 px wide.
            int width = (int) ((ScreenHelper.screenWidth / ScreenHelper.getScale()) - 350.0);
            pageViewer.setSize(ScreenHelper.getScaled(width + 10), ScreenHelper.getScaled(90));
        }
    }

    /**
     * Edits title2's existing layout params in place; it does not call setLayoutParams.
     */
    private void addSecondTitle() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title2.getLayoutParams();

        if (ScreenHelper.isHorizontal) {
            // A landscape resolution other than the two cases leaves the current margins
            // untouched.
            switch (ScreenHelper.screenResolution) {

                case RES16_9:
                    layoutParams.setMargins(ScreenHelper.getScaled(380), ScreenHelper.getScaled(149), 0, 0);
                    break;

                case RES4_3:
                    layoutParams.setMargins(ScreenHelper.getScaled(270), ScreenHelper.getScaled(159), 0, 0);
                    break;
            }

        } else {
            layoutParams.setMargins(ScreenHelper.getScaled(270), ScreenHelper.getScaled(159), 0, 0);
        }

        // In portrait getPageViewerWidth() is already in pixels, and it is scaled again here.
        layoutParams.width = ScreenHelper.getScaled(getPageViewerWidth() + 12);
    }

    /**
     * Places pageViewer2 and sizes it and the pager so both run from the viewer's top offset down
     * to the screen bottom.
     */
    private void addSecondPager() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pageViewer2.getLayoutParams();

        if (ScreenHelper.isHorizontal) {
            switch (ScreenHelper.screenResolution) {

                case RES16_9:
                    layoutParams.setMargins(ScreenHelper.getScaled(390), ScreenHelper.getScaled(280), 0, 0);
                    break;

                case RES4_3:
                    layoutParams.setMargins(ScreenHelper.getScaled(280), ScreenHelper.getScaled(270), 0, 0);
                    break;
            }
            // Item width equals the scaled viewer width; the viewer itself is 10 units wider.
            pageViewer2.setItemWidth(ScreenHelper.getScaled(getPageViewerWidth()));
            pageViewer2.setSize(ScreenHelper.getScaled(getPageViewerWidth() + 10), ScreenHelper.screenHeight - ScreenHelper.getScaled(270));
            pager.setSize(ScreenHelper.getScaled(70), ScreenHelper.screenHeight - ScreenHelper.getScaled(270));
        } else {
            layoutParams.setMargins(ScreenHelper.getScaled(280), ScreenHelper.getScaled(290), 0, 0);
            // Same width rule as resizePager, and here the item size is passed unscaled as width
            // by 130.
            int width = (int) ((ScreenHelper.screenWidth / ScreenHelper.getScale()) - 350.0);
            pageViewer2.setItemSize(width, 130);
            pageViewer2.setSize(ScreenHelper.getScaled(width + 10), ScreenHelper.screenHeight - ScreenHelper.getScaled(280));
            pager.setSize(ScreenHelper.getScaled(50), ScreenHelper.screenHeight - ScreenHelper.getScaled(280));
        }

        // Runs after the branch above, so it reads the topMargin just set on pageViewer2.
        layoutParams = (RelativeLayout.LayoutParams) pager.getLayoutParams();
        // Puts the pager 35 scaled units above the viewer; at scale 1 in 16:9 landscape that is
        // 280 - 35 = 245 px.
        layoutParams.topMargin = ((RelativeLayout.LayoutParams) pageViewer2.getLayoutParams()).topMargin - ScreenHelper.getScaled(35);
    }

    /**
     * Only id 1 is handled: it finishes with RESULT_CANCELED and an empty intent, and other ids
     * are ignored.
     */
    @Override
    public void onMenuSelected(Object sender, int menuId) {
        switch (menuId) {
            case 1: // exit
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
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
     * Either viewer reports here, but the pager only shows the page count of pageViewer2.
     */
    @Override
    public void onDataSourceAssigned(CachedPageViewer sender, int totalPages, Object dataSource) {
        if (sender == pageViewer2) {
            pager.setPages(totalPages);
        }
    }

    /**
     * Converts the viewer's 0-based index to the pager's 1-based number, e.g. index 0 shows as
     * page 1.
     */
    @Override
    public void onPageChanged(CachedPageViewer sender, int newPageIndex) {
        if (sender == pageViewer2) {
            pager.setCurrentPage(newPageIndex + 1);
        }
    }

    /**
     * The reverse conversion: pager page 3 moves pageViewer2 to index 2; pageViewer is never moved
     * from here.
     */
    @Override
    public void onPageSelected(Object sender, int pageIndex) {
        pageViewer2.moveToPageIndex(pageIndex - 1);
    }

    @Override
    public void onItemSelected(CachedPageViewer sender, Object currentObject, int pageIndex) {
        handleItemSelectedEvent(sender, currentObject, pageIndex);
    }

    /**
     * Create a new pageViewer or inflate it from a layout
     *
     * @return the pageViewer
     */
    public abstract CachedPageViewer createPageViewer();

    /**
     * Create a new second pageViewer or inflate it from a layout
     *
     * @return the second pageViewer
     */
    public abstract CachedPageViewer createSecondPageViewer();

    /**
     * Initialize the summary control
     *
     * @param summary the file selection summary
     */
    public abstract void initializeSummary(FileSelectionSummary summary);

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
     * Hook called on each configuration change after the layout is rebuilt; the base does nothing.
     */
    protected void refreshDataSource() {
    }
}
