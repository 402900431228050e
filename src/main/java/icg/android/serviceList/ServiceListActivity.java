/*
 * Shows the scheduled services that the cloud returns for the chosen filters as a two-page book,
 * which the user turns by dragging a page toward the spine. Filter values live in fields, and
 * every change calls reload, which sends a ScheduleServiceFilter to ShiftService. When the list
 * arrives, onScheduleServicesLoaded counts the pages and has loadPage fill columns through
 * loadColumn. Four page layouts form two spreads, one in front and one behind. The touch listener
 * shrinks the dragged page and previews the neighbouring spread, and on release flipPage and
 * configurePages either commit or undo the turn. Built columns are cached in mappedPages for
 * reuse.
 */
package icg.android.serviceList;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.services.cloud.central.ShiftService;
import icg.android.database.services.cloud.central.events.OnScheduleServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.erp.utils.Utils;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.sellerList.SellerListActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ScheduleServiceFilter;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

@AndroidEntryPoint
public class ServiceListActivity extends Hilt_ServiceListActivity implements OnMenuSelectedListener, OnExceptionListener,
		OnScheduleServiceListener, DocumentApiBase.OnDocumentApiListener {

	/**
	 * Menu item id that triggers reload. Item 1 is Close, and onMenuSelected lets both through
	 * even when offline.
	 */
	private final int REFRESH = 7;
	
	private LayoutHelper layoutHelper;
	private MessageBox messageBox;
	private ShiftService cloudService;
	private MainMenu mainMenu;
	private ServiceFilterPanel filterPanel;
	/**
	 * Two spreads: left/right and previous/next. Right and next sit pageWidth to the right of
	 * their partners, and whichever pair is in front is the one the user sees.
	 */
	private LinearLayout layLeftPage, layRightPage, layPreviousPage, layNextPage;
	/**
	 * Page backgrounds are restored after a drag has made the dragged page transparent. The
	 * previous and next pages reuse the left and right cover drawables.
	 */
	private NinePatchDrawable leftPage, rightPage, previousPage, nextPage;

	private List<ScheduleService> services;

	private Date startDate;
	private Date endDate;
	private int customerId;
	private int sellerId;
	private int productId;
	/**
	 * Origin filter sent as CustomerRequest: -1 for all, 0 for no, 1 for yes, as labelled in
	 * onLineRequestSelected.
	 */
	private int fromRequest = -1;
	/**
	 * State codes sent in the filter. onCreate fills it with a fixed list and onStatesSelected
	 * replaces it.
	 */
	private ArrayList<Integer> states = new ArrayList<>();

	private ServiceStatePopup serviceStatePopup;
	private RequestedPopup requestedPopup;

	/**
	 * Index of the visible spread. In addPageNumber, spread n shows pages 2n+1 and 2n+2.
	 */
	private int currentPage = 0;
	private int pageWidth;
	private int pageHeight;
	private int pageTop, pageBottomMargin, pageListWidth, pagePaddingX;
	/**
	 * lastPage stays -1 until loadPage lays out the final service and so knows the last spread
	 * index. lastEnd is the index in services of the first service not yet laid out.
	 */
	private int lastPage = -1;
	private int lastEnd = 0;
	/**
	 * Page count from calculateTotalNumberOfPages. A value of zero suppresses the page numbers.
	 */
	private int totalNumPages;
	/**
	 * Touch x at ACTION_DOWN, used to size left-side pages during a drag.
	 */
	private float startX;
	/**
	 * Set while a drag has collapsed the dragged page below 1 px. When set, the release commits
	 * the turn instead of undoing it.
	 */
	private boolean pageFlip = false;
	private TextView leftPageIndex, rightPageIndex, previousPageIndex, nextPageIndex;

	/**
	 * Cache of built columns, keyed by spread number plus a slot tag: .1 left, .2 previous, .3
	 * right, .4 next. For example, the right page of spread 2 is stored under 2.3. Keys are always
	 * built by the same int-plus-constant sum, so exact Double equality finds them again.
	 */
	private final HashMap<Double, List<ServiceListItem>> mappedPages = new HashMap<>();
	/**
	 * True from a committed flip until the animation timer finishes. ACTION_DOWN refuses new drags
	 * while it is set.
	 */
	private boolean paginating = false;
	/**
	 * Makes the neighbouring spread load only once per drag, on the first MOVE.
	 */
	private boolean previewLoaded = false;

	/**
	 * Injected by Hilt during super.onCreate, so it can be used in the rest of onCreate.
	 */
	@Inject
	DocumentApiController documentApiController;
	
	/**
	 * Builds the menu, filter panel and the four page layouts, and sizes them from the screen. It
	 * then wires the drag listener and popups, creates ShiftService and starts the first reload.
	 * pageHeight depends on pageTop and pageBottomMargin, so setPagePaddings must run before
	 * pageHeight is computed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		leftPage = (NinePatchDrawable)ContextCompat.getDrawable(this, R.drawable.cover_left);
		rightPage = (NinePatchDrawable)ContextCompat.getDrawable(this, R.drawable.cover_right);
		previousPage = (NinePatchDrawable)ContextCompat.getDrawable(this, R.drawable.cover_left);
		nextPage = (NinePatchDrawable)ContextCompat.getDrawable(this, R.drawable.cover_right);

		setContentView(R.layout.servicelist);

		//main menu
		mainMenu = findViewById(R.id.mainMenu);
		mainMenu.setItemWidth(ScreenHelper.getScaled(180));
		mainMenu.isConnectionIconVisible = true;
		mainMenu.setOnMenuSelectedListener(this);
		mainMenu.addItemRight(1, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_return));
		mainMenu.addItem(REFRESH, MsgCloud.getMessage("Refresh"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_refresh));

		filterPanel = findViewById(R.id.filterPanel);
		filterPanel.setActivity(this);
		filterPanel.initialize();
		// The panel takes a fixed scaled width of 350 and the full screen height. The book gets
		// the rest of the width.
		filterPanel.setSize(ScreenHelper.getScaled(350), ScreenHelper.screenHeight);
		
		layoutHelper = new LayoutHelper();
		messageBox = findViewById(R.id.messageBox);

		RelativeLayout layBook = findViewById(R.id.layBook);
		RelativeLayout.LayoutParams bookParams = (RelativeLayout.LayoutParams) layBook.getLayoutParams();
		layBook.getLayoutParams().width = ScreenHelper.screenWidth - filterPanel.getLayoutParams().width;
		layBook.setPadding(ScreenHelper.getScaled(20), ScreenHelper.getScaled(10), ScreenHelper.getScaled(20), ScreenHelper.getScaled(10));

		layLeftPage = findViewById(R.id.leftPage);
		layRightPage = findViewById(R.id.rightPage);
		layPreviousPage = findViewById(R.id.previousPage);
		layNextPage = findViewById(R.id.nextPage);

		// Each page is half the book minus 20 scaled px. For example, a 1280 px screen with a 350
		// px panel gives a 930 px book and 445 px pages. Right and next are offset by that width
		// so each pair sits side by side.
		pageWidth = (layBook.getLayoutParams().width / 2) - ScreenHelper.getScaled(20);
		layLeftPage.getLayoutParams().width = pageWidth;
		layRightPage.getLayoutParams().width = pageWidth;
		((RelativeLayout.LayoutParams)layRightPage.getLayoutParams()).leftMargin = pageWidth;
		layPreviousPage.getLayoutParams().width = pageWidth;
		layNextPage.getLayoutParams().width = pageWidth;
		((RelativeLayout.LayoutParams)layNextPage.getLayoutParams()).leftMargin = pageWidth;

		// Items take 90% of the page, and the remainder is split into side padding: a 445 px page
		// gives 400 px items and 22 px padding.
		pageListWidth = (int)(pageWidth * 0.9);
		pagePaddingX = (pageWidth - pageListWidth) / 2;
		setPagePaddings();

		// The left/right pair starts as the visible spread.
		layLeftPage.bringToFront();
		layRightPage.bringToFront();

		// Screen position of the dragged right-side page. It is read the first time such a page
		// collapses, while loc[0] is still 0, and kept for later drags.
		int[] loc = new int[2];
		// Shared by all four pages; each branch decides what to do from which view raised the
		// event.
		View.OnTouchListener onCoverTouch = (view, me) -> {
			switch (me.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// A drag is refused while an animation runs, on a left-side page at spread 0, or
				// on a right-side page at the known last spread. Otherwise returning true claims
				// the gesture, so MOVE and UP follow.
				if (paginating) return false;
				if (view == layLeftPage || view == layPreviousPage) {
					if (currentPage <= 0) return false;
				}
				else if (view == layRightPage || view == layNextPage) {
					if (currentPage >= lastPage && lastPage >= 0) return false;
				}
				previewLoaded = false;
				startX = me.getX();
				// For left-side pages startX is 0, so each MOVE lowers the width by the current
				// touch x.
				if (view == layLeftPage || view == layPreviousPage) startX = 0;
				pageFlip = false;
				return true;
			}

			// flipPage loads the next spread only if the drag collapsed the page. configurePages
			// then resets sizes and animates in either case.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				flipPage(view);
				configurePages(view);
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				RelativeLayout.LayoutParams imageViewLP = (RelativeLayout.LayoutParams)view.getLayoutParams();
				RelativeLayout.LayoutParams targetViewLP;
				// targetView is the dragged page's partner in the same spread. nextToTargetView,
				// sized through targetViewLP, is the page on the other side of the spread behind.
				View targetView, nextToTargetView;

				if (view == layLeftPage) {
					targetViewLP = (RelativeLayout.LayoutParams)layNextPage.getLayoutParams();
					targetView = layRightPage;
					nextToTargetView = layNextPage;
				}
				else if (view == layPreviousPage) {
					targetViewLP = (RelativeLayout.LayoutParams)layRightPage.getLayoutParams();
					targetView = layNextPage;
					nextToTargetView = layRightPage;
				}
				else if (view == layRightPage) {
					targetViewLP = (RelativeLayout.LayoutParams)layPreviousPage.getLayoutParams();
					targetView = layLeftPage;
					nextToTargetView = layPreviousPage;
				}
				else {
					targetViewLP = (RelativeLayout.LayoutParams)layLeftPage.getLayoutParams();
					targetView = layPreviousPage;
					nextToTargetView = layLeftPage;
				}

				// Left-side pages shrink toward the spine. leftMargin is kept at pageWidth minus
				// width, so the right edge stays in place.
				if (view == layLeftPage || view == layPreviousPage) {
					int dif = (int)(startX - me.getX());
					imageViewLP.width += dif;

					// Once fully collapsed, the page turns transparent and the right page of the
					// spread behind comes forward, widening with the finger. pageFlip marks the
					// turn as committed.
					if (imageViewLP.width < 1) {
						imageViewLP.width = 1;
						view.setBackgroundColor(Color.TRANSPARENT);
						nextToTargetView.bringToFront();
						pageFlip = true;
						targetViewLP.width = (int) me.getX();
					}
					else {
						if (view == layLeftPage) {
							view.setBackground(leftPage);
						}
						else if (view == layPreviousPage) {
							view.setBackground(previousPage);
						}

						// Clamped so a backward drag cannot grow the page past its slot.
						if (imageViewLP.width > pageWidth) {
							imageViewLP.width = pageWidth;
						}

						targetView.bringToFront();
						pageFlip = false;
					}

					imageViewLP.leftMargin = pageWidth - imageViewLP.width;

					// Dragging left shows spread currentPage-1 in previous/next; dragging previous
					// shows it in left/right. Only cached columns are shown, through
					// getMappedFromIndex.
					if (!previewLoaded) {
						if (view == layLeftPage) getMappedFromIndex(-1, currentPage - 1);
						else getMappedFromIndex(currentPage - 1 , -1);
						previewLoaded = true;
					}
				}
				else if (view == layRightPage || view == layNextPage) {
					// Right-side pages keep their leftMargin at the spine and take the touch x as
					// their width, so they shrink from the outer edge.
					if (me.getX() > pageWidth) {
						imageViewLP.width = pageWidth;
					}
					else {
						imageViewLP.width = (int) me.getX();
					}

					if (imageViewLP.width < 1) {
						imageViewLP.width = 1;
						view.setBackgroundColor(Color.TRANSPARENT);
						nextToTargetView.bringToFront();
						pageFlip = true;

						// The left page of the spread behind grows from the spine by how far the
						// raw touch has moved left of the dragged page's screen edge. It is capped
						// at pageWidth and anchored by its leftMargin.
						if (loc[0] == 0) view.getLocationOnScreen(loc);
						targetViewLP.width = (int) (loc[0] - me.getRawX());
						if (targetViewLP.width > pageWidth) {
							targetViewLP.width = pageWidth;
						}
						targetViewLP.leftMargin = pageWidth - targetViewLP.width;
					}
					else {
						if (view == layRightPage) {
							view.setBackground(rightPage);
						}
						else if (view == layNextPage) {
							view.setBackground(nextPage);
						}

						targetView.bringToFront();
						pageFlip = false;
					}

					// Dragging right previews spread currentPage+1 in previous/next; dragging next
					// previews it in left/right.
					if (!previewLoaded) {
						if (view == layRightPage) getMappedFromIndex(-1, currentPage + 1);
						else getMappedFromIndex(currentPage + 1, -1);
						previewLoaded = true;
					}
				}
				// Applies the new size and the same paddings that setPagePaddings uses.
				view.setLayoutParams(imageViewLP);
				view.setPadding(pagePaddingX, ScreenHelper.getScaled(40), pagePaddingX, pageBottomMargin);
				break;
			}
			}
			return false;
		};
		layLeftPage.setOnTouchListener(onCoverTouch);
		layRightPage.setOnTouchListener(onCoverTouch);
		layPreviousPage.setOnTouchListener(onCoverTouch);
		layNextPage.setOnTouchListener(onCoverTouch);

		// Initial state filter. The same list is handed to the state popup, so its selection
		// starts from the same codes.
		states.add(8);
		states.add(1);
		states.add(2);
		states.add(3);
		states.add(4);
		states.add(5);
		states.add(10);

		serviceStatePopup = findViewById(R.id.serviceStatePopup);
		serviceStatePopup.setActivity(this);
		serviceStatePopup.initialize(states);
		serviceStatePopup.hide();

		requestedPopup = findViewById(R.id.requestedPopup);
		requestedPopup.setActivity(this);
		// fromRequest is still -1 at this point.
		requestedPopup.initialize(fromRequest);
		requestedPopup.hide();

		// Results of document API actions come back through onDocumentApiCustomerProcessed.
		documentApiController.setListener(this);

		configureLayout();
		
		//from here we access the cloud server
		LocalConfiguration localConfig = configuration.getLocalConfiguration();
		// The service reports back through onScheduleServicesLoaded and onError.
		this.cloudService = new ShiftService(localConfig);
		cloudService.setOnScheduleServiceListener(this);

		// Defaults to today. endDate stays null, which reload treats as a single-day range.
		this.startDate = new Date();
		filterPanel.changeFilterValue(1, DateUtils.getDateAsString12h(startDate, null), false);

		// measure(0, 0) asks for the menu's unconstrained size before layout so its height can be
		// subtracted. pageHeight is the usable height of one page column.
		mainMenu.measure(0, 0);
		pageHeight = ScreenHelper.screenHeight - mainMenu.getMeasuredHeight() - bookParams.topMargin - bookParams.bottomMargin - pageTop - pageBottomMargin;

		// One page-number view per layout. addPageNumber re-adds it whenever that layout is
		// filled.
		leftPageIndex = createPageNumber(true);
		rightPageIndex = createPageNumber(false);
		previousPageIndex = createPageNumber(true);
		nextPageIndex = createPageNumber(false);

		reload();
	}

	/**
	 * Runs only when the drag collapsed the page. It brings the revealed spread to the front and
	 * calls loadPage with the target spread. loadPage moves currentPage by one and refills the
	 * pair that was just turned with the next spread in the direction of travel.
	 */
	private void flipPage(View view) {
		if (pageFlip) {
			paginating = true;
			if (view == layLeftPage) {
				layPreviousPage.bringToFront();
				layNextPage.bringToFront();
				loadPage(currentPage - 1, view, false);
			}
			else if (view == layRightPage) {
				layNextPage.bringToFront();
				layPreviousPage.bringToFront();
				loadPage(currentPage + 1, view, false);
			}
			else if (view == layPreviousPage) {
				layLeftPage.bringToFront();
				layRightPage.bringToFront();
				loadPage(currentPage - 1, view, false);
			}
			else if (view == layNextPage) {
				layRightPage.bringToFront();
				layLeftPage.bringToFront();
				loadPage(currentPage + 1, view, false);
			}
		}
	}

	/**
	 * Restores backgrounds and paddings and sets every page except the one to be animated back to
	 * full width and margin. It then animates that one page. If the turn was undone, the animated
	 * page is the dragged page itself; if it was committed, it is the opposite page of the spread
	 * behind.
	 */
	private void configurePages(View view) {
		final RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams)layLeftPage.getLayoutParams();
		final RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams)layPreviousPage.getLayoutParams();
		final RelativeLayout.LayoutParams p3 = (RelativeLayout.LayoutParams)layRightPage.getLayoutParams();
		final RelativeLayout.LayoutParams p4 = (RelativeLayout.LayoutParams)layNextPage.getLayoutParams();

		layLeftPage.setBackground(leftPage);
		layLeftPage.invalidate();
		layPreviousPage.setBackground(previousPage);
		layPreviousPage.invalidate();
		layRightPage.setBackground(rightPage);
		layRightPage.invalidate();
		layNextPage.setBackground(nextPage);
		layNextPage.invalidate();
		setPagePaddings();
		if (pageFlip) {
			if (view != layLeftPage) {
				p4.width = pageWidth;
				layNextPage.setLayoutParams(p4);
			}
			if (view != layPreviousPage) {
				p3.width = pageWidth;
				layRightPage.setLayoutParams(p3);
			}
			if (view != layRightPage) {
				p2.width = pageWidth;
				p2.leftMargin = 0;
				layPreviousPage.setLayoutParams(p2);
			}
			if (view != layNextPage) {
				p1.width = pageWidth;
				p1.leftMargin = 0;
				layLeftPage.setLayoutParams(p1);
			}
		} else {
			if (view != layLeftPage) {
				p1.width = pageWidth;
				p1.leftMargin = 0;
				layLeftPage.setLayoutParams(p1);
			}
			if (view != layPreviousPage) {
				p2.width = pageWidth;
				p2.leftMargin = 0;
				layPreviousPage.setLayoutParams(p2);
			}
			if (view != layRightPage) {
				p3.width = pageWidth;
				layRightPage.setLayoutParams(p3);
			}
			if (view != layNextPage) {
				p4.width = pageWidth;
				layNextPage.setLayoutParams(p4);
			}
		}

		// Every 5 ms the animated page grows by 5 px on the UI thread. Left-side pages also move
		// their margin left by 5 to stay anchored at the spine. For example, from width 1 to a
		// pageWidth of 500 takes about 100 ticks, roughly half a second. At full width the
		// timer is cancelled and paginating released.
		final Timer timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(() -> {
					if (pageFlip && view == layRightPage || !pageFlip && view == layPreviousPage) {
						p2.width += 5;
						p2.leftMargin -= 5;

						// A width at or below 1 snaps straight to full size and zero margin.
						if (p2.leftMargin < 0 || p2.width <= 1) {
							p2.leftMargin = 0;
						}

						if (p2.width > pageWidth || p2.width <= 1) {
							p2.width = pageWidth;
						}

						layPreviousPage.setLayoutParams(p2);

						if (p2.width == pageWidth && p2.leftMargin == 0) {
							paginating = false;
							timer.cancel();
						}
					}

					if (pageFlip && view == layNextPage || !pageFlip && view == layLeftPage) {
						p1.width += 5;
						p1.leftMargin -= 5;

						if (p1.leftMargin < 0 || p1.width <= 1) {
							p1.leftMargin = 0;
						}

						if (p1.width > pageWidth || p1.width <= 1) {
							p1.width = pageWidth;
						}

						layLeftPage.setLayoutParams(p1);

						if (p1.width == pageWidth && p1.leftMargin == 0) {
							paginating = false;
							timer.cancel();
						}
					}

					// Right-side pages keep their spine margin, so only their width grows.
					if (pageFlip && view == layLeftPage || !pageFlip && view == layNextPage) {
						p4.width += 5;

						if (p4.width > pageWidth || p4.width <= 1) {
							p4.width = pageWidth;
						}

						layNextPage.setLayoutParams(p4);

						if (p4.width == pageWidth) {
							paginating = false;
							timer.cancel();
						}
					}

					if (pageFlip && view == layPreviousPage || !pageFlip && view == layRightPage) {
						p3.width += 5;

						if (p3.width > pageWidth || p3.width <= 1) {
							p3.width = pageWidth;
						}

						layRightPage.setLayoutParams(p3);

						if (p3.width == pageWidth) {
							paginating = false;
							timer.cancel();
						}
					}
				});
			}
		}, 0, 5);
	}

	/**
	 * Sets pageTop and pageBottomMargin, which pageHeight, loadColumn and notEnoughtSpace read,
	 * and applies them with pagePaddingX to all four pages.
	 */
	private void setPagePaddings() {
		pageTop = ScreenHelper.getScaled(40);
		pageBottomMargin = ScreenHelper.getScaled(5);
		layLeftPage.setPadding(pagePaddingX, pageTop, pagePaddingX, pageBottomMargin);
		layRightPage.setPadding(pagePaddingX, pageTop, pagePaddingX, pageBottomMargin);
		layPreviousPage.setPadding(pagePaddingX, pageTop, pagePaddingX, pageBottomMargin);
		layNextPage.setPadding(pagePaddingX, pageTop, pagePaddingX, pageBottomMargin);
	}
	
	@Override
	public void onResume() {
		// The menu shows a connection icon, refreshed each time the activity resumes.
		if (mainMenu != null) mainMenu.refreshConnectionDisplay();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops the panel's reference back to this activity.
		if (filterPanel != null) filterPanel.setActivity(null);
		super.onDestroy();
	}

	@Override
	public void onMenuSelected(Object sender, int selectedItemId) {
		// Items 1, REFRESH and 3 work offline; any other item needs the cloud server online.
		// REFRESH reloads, and every other allowed item closes the activity.
		if (sender == mainMenu) {

			//allow back even when no internet
			if (selectedItemId == 1 || selectedItemId == REFRESH || selectedItemId == 3 ||
					ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
				if (selectedItemId == REFRESH) {
					reload();
				}
				else {
					finish();
				}
			}
			else
				Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();

		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		configureLayout();
	}
	
	/**
	 * Hands the menu and message box to LayoutHelper. It is called from onCreate and on each
	 * configuration change.
	 */
	private void configureLayout() {
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
	}

	public void showDateSelection() {
		// 305 is the request code that onActivityResult matches for the date range.
		startActivityForResult(new Intent(this, DateSelectionActivity.class), 305);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When POS module 20 is active, the document API controller gets first claim on results.
		// Only unclaimed RESULT_OK results reach the switch, where each case updates one filter
		// field and its panel label, then reloads.
		super.onActivityResult(requestCode, resultCode, data);

		boolean isProccessed = false;

		if (configuration.getPos().isModuleActive(20) && documentApiController != null)
			isProccessed = documentApiController.checkResult(requestCode, resultCode, data, this);

		if (!isProccessed && resultCode == RESULT_OK) {
			switch (requestCode) {
			case 305:
				// A missing or zero start falls back to today, and a missing end leaves a
				// single-day range. A range is labelled in the form dd MMM-dd MMM.
				long startDateMillis = data.getLongExtra("startDate", 0);
				long endDateMillis = data.getLongExtra("endDate", 0);
				if (startDateMillis > 0)
					startDate = new Date(startDateMillis);
				else
					startDate = new Date();
				if (endDateMillis > 0)
					endDate = new Date(endDateMillis);
				else
					endDate = null;

				if (endDate != null)
					filterPanel.changeFilterValue(1, DateUtils.getDateAsString12h(startDate, "dd MMM") + "-" + DateUtils.getDateAsString12h(endDate, "dd MMM"), false);
				else
					filterPanel.changeFilterValue(1, DateUtils.getDateAsString12h(startDate, null), false);

				reload();
				break;
			case 141:
				// Seller, customer and product ids default to -1 when the extra is absent, the
				// same value the clear methods set.
				sellerId = data.getIntExtra("sellerId", -1);

				String sellerName = data.getStringExtra("sellerName");
				filterPanel.changeFilterValue(3, sellerName, false);
				reload();
				break;
			case 142:
				customerId = data.getIntExtra("customerId", -1);

				String customerName = data.getStringExtra("customerName");
				filterPanel.changeFilterValue(2, customerName, false);
				reload();
				break;
			case 71:
				productId = data.getIntExtra("productId", -1);

				String productName = data.getStringExtra("productName");
				filterPanel.changeFilterValue(4, productName, false);
				reload();
				break;
			}
		}
	}

	/**
	 * Copies the list so later changes by the caller do not alter the filter. It then marks the
	 * chosen states as enabled in panel slot 6 and reloads.
	 */
	public void onStatesSelected(List<Integer> states) {
		this.states = new ArrayList<>(states);

		filterPanel.setEnabledValues(6, states);
		reload();
	}

	/**
	 * Stores the origin filter and shows All, No or Yes in panel slot 5. The last argument is true
	 * only for -1, just as the clear methods pass true with an empty label.
	 */
	public void onLineRequestSelected(int fromRequest) {
		this.fromRequest = fromRequest;

		String fromRequestLabel = "";

		switch (fromRequest) {
			case -1: fromRequestLabel = MsgCloud.getMessage("All").toUpperCase(); break;
			case 0: fromRequestLabel = MsgCloud.getMessage("No"); break;
			case 1: fromRequestLabel = MsgCloud.getMessage("Yes"); break;
		}

		filterPanel.changeFilterValue(5, fromRequestLabel, this.fromRequest == -1);
		reload();
	}

	@Override
	public void onException(final Exception exception) {
		// Switches to the UI thread, closes any progress dialog and shows the message. An
		// exception with no message shows its stack trace instead.
		runOnUiThread(() -> {
			hideProgressDialog();
			String message = exception.getMessage();
			if (message == null)
				message = "Null pointer. \n" + Arrays.toString(exception.getStackTrace());
			messageBox.show(MsgCloud.getMessage("Warning"), message);
		});
	}

	/**
	 * Offline, only a toast is shown. If the document API module handles customer selection, the
	 * controller runs it and replies through onDocumentApiCustomerProcessed; otherwise the regular
	 * picker starts. Both use request code 142.
	 */
	public void showCustomerSelection() {
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			if (documentApiController != null && documentApiController.isModuleActive() &&
					documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection)) {
				documentApiController.processCustomerSelection(null, 142, this);
			}
			else {
				startActivityForResult(new Intent(this, CustomerSelectionActivity.class), 142);
			}
		} else
			Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Clearing sets the id back to -1 and empties panel slot 2. The seller and product clear
	 * methods below follow the same pattern with slots 3 and 4.
	 */
	public void clearCustomerFilter() {
		customerId = -1;
		filterPanel.changeFilterValue(2, "", true);
		reload();
	}

	/**
	 * Request code 141 returns sellerId and sellerName.
	 */
	public void showSellerSelection() {
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
			startActivityForResult(new Intent(this, SellerListActivity.class), 141);
		else
			Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
	}

	public void clearSellerFilter() {
		sellerId = -1;
		filterPanel.changeFilterValue(3, "", true);
		reload();
	}

	/**
	 * Request code 71 returns productId and productName.
	 */
	public void showProductSelection() {
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
			startActivityForResult(new Intent(this, ProductSelectionActivity.class), 71);
		else
			Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
	}

	public void clearProductFilter() {
		productId = -1;
		filterPanel.changeFilterValue(4, "", true);
		reload();
	}

	/**
	 * Places the popup so its right edge meets the filter panel's left edge and centres it
	 * vertically. showOriginSelection does the same for the origin popup.
	 */
	public void showStatesPopup() {
		serviceStatePopup.setMargins(filterPanel.getLeft() - serviceStatePopup.getWidth(), (ScreenHelper.screenHeight - serviceStatePopup.getHeight()) / 2);
		serviceStatePopup.show();
	}

	public void showOriginSelection() {
		requestedPopup.setMargins(filterPanel.getLeft() - requestedPopup.getWidth(), (ScreenHelper.screenHeight - requestedPopup.getHeight()) / 2);
		requestedPopup.show();
	}

	/**
	 * Builds the filter from the fields, using startDate as the end when no end date is set. It
	 * resets paging and the cache so stale columns are not reused, puts the left/right pair in
	 * front and requests the list. onScheduleServicesLoaded then refills the pages.
	 */
	private void reload() {
		ScheduleServiceFilter filters = new ScheduleServiceFilter();
		filters.setDate(this.startDate);
		if(this.endDate == null)
			filters.setEndDate(this.startDate);
		else
			filters.setEndDate(this.endDate);
		filters.customerId = this.customerId;
		filters.sellerId = this.sellerId;
		filters.productId = this.productId;
		filters.CustomerRequest = this.fromRequest;
		filters.states = this.states;

		currentPage = 0;
		lastPage = -1;
		mappedPages.clear();

		layLeftPage.bringToFront();
		layRightPage.bringToFront();
		cloudService.loadServiceList(filters);
	}

	/**
	 * With initialLoad, fills spread 0 into left/right and, if services remain, spread 1 into
	 * previous/next. Otherwise it steps currentPage one toward pageNumber and fills the turned
	 * pair with the spread beyond. It prefers the cache and stops at spread -1 or when every
	 * service is already laid out.
	 */
	private void loadPage(int pageNumber, View pageToFlip, boolean initialLoad) {
		if (initialLoad) {
			lastEnd = 0;
			lastEnd = loadColumn(lastEnd, layLeftPage, 0);
			lastEnd = loadColumn(lastEnd, layRightPage, 0);

			// Everything fit on the first spread, so it is also the last.
			if (lastEnd == services.size()) {
				if (lastPage == -1) lastPage = 0;
				return;
			}

			lastEnd = loadColumn(lastEnd, layPreviousPage, 1);
			lastEnd = loadColumn(lastEnd, layNextPage, 1);
		}
		else {
			int from = lastEnd;
			int nextPage = -1;

			if (pageNumber > currentPage) {
				currentPage++;
				nextPage = currentPage + 1;
			} else if (pageNumber < currentPage) {
				currentPage--;
				nextPage = currentPage - 1;
			}

			boolean mapped;
			if (pageToFlip == layLeftPage || pageToFlip == layRightPage) mapped = getMappedFromIndex(nextPage, -1);
			else mapped = getMappedFromIndex(-1, nextPage);
			if (mapped || nextPage < 0 || from == services.size()) return;

			if (pageToFlip == layLeftPage || pageToFlip == layRightPage) {
				lastEnd = loadColumn(from, layLeftPage, nextPage);
				lastEnd = loadColumn(lastEnd, layRightPage, nextPage);
			}
			else {
				lastEnd = loadColumn(from, layPreviousPage, nextPage);
				lastEnd = loadColumn(lastEnd, layNextPage, nextPage);
			}
		}

		// The spread just built is currentPage+1, so it becomes the last once all services are
		// placed. For example, a second spread that uses up the list sets lastPage to 1.
		if (lastEnd == services.size() && lastPage == -1) {
			lastPage = currentPage + 1;
		}
	}

	/**
	 * Refills pages from the cache: leftPageNumber feeds left and right (.1, .3), and
	 * rightPageNumber feeds previous and next (.2, .4). Passing -1 skips a pair, since no negative
	 * spread is ever stored. Returns true when any slot was found, because cached lists are never
	 * null. Each page-number view is re-added after the items.
	 */
	private boolean getMappedFromIndex(int leftPageNumber, int rightPageNumber) {
		boolean complete = false;
		if (mappedPages.containsKey(leftPageNumber + 0.1)) {
			List<ServiceListItem> items = mappedPages.get(leftPageNumber + 0.1);
			layLeftPage.removeAllViews();
			if (items != null) {
				for (ServiceListItem item : items) {
					// Views reused from the cache get an id if they have none.
					if (item.getId() == 0) item.setId(Utils.generateViewId());
					layLeftPage.addView(item);
				}
				addPageNumber(layLeftPage, leftPageNumber, items.size());
				complete = true;
			}
			else complete = false;
		}
		if (mappedPages.containsKey(rightPageNumber + 0.2)) {
			List<ServiceListItem> items = mappedPages.get(rightPageNumber + 0.2);
			layPreviousPage.removeAllViews();
			if (items != null) {
				for (ServiceListItem item : items) {
					if (item.getId() == 0) item.setId(Utils.generateViewId());
					layPreviousPage.addView(item);
				}
				addPageNumber(layPreviousPage, rightPageNumber, items.size());
				complete = true;
			}
			else complete = false;
		}
		if (mappedPages.containsKey(leftPageNumber + 0.3)) {
			List<ServiceListItem> items = mappedPages.get(leftPageNumber + 0.3);
			layRightPage.removeAllViews();
			if (items != null) {
				for (ServiceListItem item : items) {
					if (item.getId() == 0) item.setId(Utils.generateViewId());
					layRightPage.addView(item);
				}
				addPageNumber(layRightPage, leftPageNumber, items.size());
				complete = true;
			}
			else complete = false;
		}
		if (mappedPages.containsKey(rightPageNumber + 0.4)) {
			List<ServiceListItem> items = mappedPages.get(rightPageNumber + 0.4);
			layNextPage.removeAllViews();
			if (items != null) {
				for (ServiceListItem item : items) {
					if (item.getId() == 0) item.setId(Utils.generateViewId());
					layNextPage.addView(item);
				}
				addPageNumber(layNextPage, rightPageNumber, items.size());
				complete = true;
			}
			else complete = false;
		}

		return complete;
	}

	/**
	 * Lays out services from index from into target under a date label, until the next one would
	 * not fit or has a different start date, so a column holds one date. It caches the column and
	 * returns the index of the first service left out, or services.size() when all fit.
	 */
	private int loadColumn(int from, LinearLayout target, int pageNumber) {
		List<ServiceListItem> items = new ArrayList<>();
		Date date = null;
		int top = 0;
		target.removeAllViews();
		// Example with scale 1 and a pageHeight of 600: top starts at 40 and the label brings it
		// to 80. Five 80 px items fit before top 480 plus 120 reaches the 555 limit in
		// notEnoughtSpace.
		top += pageTop;
		for (int i = from; i < services.size(); i++) {
			if (i == from) date = services.get(i).getStartDate();
			if (notEnoughtSpace(top) || services.get(i).getStartDate() != null && date != null && services.get(i).getStartDate().getTime() - date.getTime() != 0) {
				addPageNumber(target, pageNumber, items.size());
				addItemsToMap(items, target, pageNumber);
				return i;
			}
			if (i == from) {
				ServiceListItem dateLabel = createDateLabel(services.get(i));
				dateLabel.setId(Utils.generateViewId());
				items.add(dateLabel);
				target.addView(dateLabel);
				top += ScreenHelper.getScaled(40);
			}
			ServiceListItem item = new ServiceListItem(this);
			item.setId(Utils.generateViewId());
			item.setService(services.get(i));
			item.setSize(pageListWidth, ScreenHelper.getScaled(80));
			// Only a DOWN inside the 25 px square at the item's top-right corner is claimed. The
			// UP that follows returns the service's start date and start time as epoch millis and
			// closes the activity.
			item.setOnTouchListener((view, event) -> {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						if (event.getX() > view.getWidth() - ScreenHelper.getScaled(25) && event.getX() <= view.getWidth() && event.getY() >= 0 && event.getY() < ScreenHelper.getScaled(25))
							return true;
						else
							return false;
					}
					case MotionEvent.ACTION_MOVE:
						return false;
					case MotionEvent.ACTION_UP:
						Intent returnIntent = new Intent();
						returnIntent.putExtra("serviceDate", item.getService().getStartDate().getTime());
						returnIntent.putExtra("serviceHour", item.getService().startTime.getTime());
						setResult(Activity.RESULT_OK, returnIntent);
						finish();
						return false;
					case MotionEvent.ACTION_CANCEL:
						return false;
				}
				return false;
			});
			items.add(item);
			target.addView(item);
			top += ScreenHelper.getScaled(80);
		}
		addPageNumber(target, pageNumber, items.size());
		addItemsToMap(items, target, pageNumber);
		return services.size();
	}

	/**
	 * Page-number label in 18 px scaled text, left-aligned for left-side pages.
	 */
	private TextView createPageNumber(boolean alignLeft) {
		TextView pageNumber = new TextView(this);
		pageNumber.setId(Utils.generateViewId());
		pageNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(18));
		pageNumber.setTypeface(CustomTypeFace.getSegoeTypeface());
		pageNumber.setTextColor(0xFF535353);
		if (alignLeft) pageNumber.setGravity(Gravity.LEFT);
		else pageNumber.setGravity(Gravity.RIGHT);
		return pageNumber;
	}

	/**
	 * Spread n shows 2n+1 on the left side and 2n+2 on the right, so with 8 pages spread 1 reads
	 * 3/8 and 4/8. The top padding pushes the number near the page bottom. contentHeight counts
	 * pageTop, the 40 px date label and size-1 rows of 80 px, since size includes the label.
	 */
	private void addPageNumber(LinearLayout layout, int pageNumber, int size) {
		if (totalNumPages == 0) return;

		TextView pageNumberView = null;
		if (layout == layLeftPage) {
			pageNumberView = leftPageIndex;
			leftPageIndex.setText((pageNumber * 2) + 1 + "/" + totalNumPages);
		}
		else if (layout == layRightPage) {
			pageNumberView = rightPageIndex;
			rightPageIndex.setText((pageNumber * 2) + 2 + "/" + totalNumPages);
		}
		else if (layout == layPreviousPage) {
			pageNumberView = previousPageIndex;
			previousPageIndex.setText((pageNumber * 2) + 1 + "/" + totalNumPages);
		}
		else if (layout == layNextPage) {
			pageNumberView = nextPageIndex;
			nextPageIndex.setText((pageNumber * 2) + 2 + "/" + totalNumPages);
		}
		else return;

		int contentHeight = pageTop + ScreenHelper.getScaled(40);
		contentHeight = contentHeight + (size - 1) * ScreenHelper.getScaled(80);
		pageNumberView.setPadding(0, pageHeight - contentHeight - ScreenHelper.getScaled(18), 0, 0);
		layout.addView(pageNumberView);
	}

	/**
	 * Counts pages by stacking 80 px rows and opening a new page when notEnoughtSpace fires or the
	 * start date changes. An odd count is rounded up, for example 3 to 4, so the last spread has
	 * both pages.
	 */
	private int calculateTotalNumberOfPages() {
		if (services.isEmpty()) return 0;

		int pages = 1;
		int currentHeight = pageTop + ScreenHelper.getScaled(40);
		Date date = null;
		for (ScheduleService service : services) {
			if (date == null) date = service.getStartDate();
			currentHeight += ScreenHelper.getScaled(80);
			if (notEnoughtSpace(currentHeight) || (date != null && service.getStartDate() != null && date.getTime() - service.getStartDate().getTime() != 0)) {
				pages++;
				currentHeight = pageTop + ScreenHelper.getScaled(40);
				date = service.getStartDate();
			}
		}
		if (pages % 2 != 0) pages++;
		return pages;
	}

	/**
	 * Only the first build of a slot is kept; a later call for the same key leaves the cached list
	 * in place.
	 */
	private void addItemsToMap(List<ServiceListItem> items, LinearLayout layout, int pageNumber) {
		if (layout == layLeftPage) {
			if (!mappedPages.containsKey(pageNumber + 0.1))
				mappedPages.put(pageNumber + 0.1, items);
		}
		else if (layout == layPreviousPage) {
			if (!mappedPages.containsKey(pageNumber + 0.2))
				mappedPages.put(pageNumber + 0.2, items);
		}
		else if (layout == layRightPage) {
			if (!mappedPages.containsKey(pageNumber + 0.3))
				mappedPages.put(pageNumber + 0.3, items);
		}
		else if (layout == layNextPage) {
			if (!mappedPages.containsKey(pageNumber + 0.4))
				mappedPages.put(pageNumber + 0.4, items);
		}
	}

	/**
	 * True when a 120 px scaled block added at top would reach the column's usable height, which
	 * is pageHeight minus the bottom margin and pageTop.
	 */
	private boolean notEnoughtSpace(int top) {
		int itemHeight = ScreenHelper.getScaled(120);
		if (top + itemHeight >= pageHeight - pageBottomMargin - pageTop) return true;
		return false;
	}

	/**
	 * A 40 px row flagged as a date line, showing the date of the service that opens the column.
	 */
	private ServiceListItem createDateLabel(ScheduleService firstItemService) {
		ServiceListItem separator = new ServiceListItem(this);
		separator.setDateLine(true);
		separator.setService(firstItemService);
		separator.setSize(pageListWidth, ScreenHelper.getScaled(40));

		return separator;
	}

	// SERVICE EVENTS
	@Override
	public void onScheduleServicesLoaded(List<ScheduleService> result) {
		// On the UI thread, replaces the list, clears every page, recounts pages and lays out the
		// first two spreads.
		runOnUiThread(() -> {
			services = result;

			layLeftPage.removeAllViews();
			layRightPage.removeAllViews();
			layPreviousPage.removeAllViews();
			layNextPage.removeAllViews();

			lastEnd = 0;
			totalNumPages = calculateTotalNumberOfPages();

			loadPage(0, layLeftPage, true);
		});
	}

	@Override
	public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String invalidToken) {
		// Routes service errors into the same message box that exceptions use.
		onException(new Exception(errorMessage));
	}

	@Override
	public void onDocumentApiCustomerProcessed(boolean isSuccess, Intent data, String errorMessage, int requestCode) {
		// A successful document API customer pick is replayed through onActivityResult as
		// RESULT_OK, so the customer filter code handles it; a failure shows the error.
		runOnUiThread(() -> {
			if (isSuccess)
				onActivityResult(requestCode, Activity.RESULT_OK, data);
			else
				messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
		});
	}
}
