/*
 * Lays out two SplitDocument panels side by side, with a strip of numbered pager boxes under the
 * right one, and turns touches on them into selection, scrolling, dragging and button presses. The
 * host supplies Document objects and each panel builds its lines from them. Every move found here
 * (a drop, a tap on the other panel, a tap on units, a popup option) is passed to
 * OnSplitViewerListener instead of being applied in this class. The touch fields carry one gesture
 * from ACTION_DOWN to ACTION_UP, and lastMovedDocument keeps the panel whose lines were sent last,
 * so undoSelectedLinesMoved can put them back. Line and scroll animations run through a frame
 * callback that reposts itself while either panel still reports movement.
 */
package icg.android.split.splitViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.List;

/**
 * The split screen: the source document at the left, a target document at the right and, under
 * the target, a pager with every other document of the split (and a button for a new one when the
 * split menu is on). Lines are selected with a touch and go to the other document when it is
 * touched or when they are dragged onto it; touching the units of a line moves one unit. The moves
 * themselves are done by the listener, which then reloads the documents shown here.
 */
public class SplitViewer extends RelativeLayout implements OnOptionsPopupListener {

	/**
	 * Ids of the line popup options, read back in onOptionSelected. Group is offered in place of
	 * Divide when the line is already divided.
	 */
	private static final int OPTION_DIVIDE = 1;
	private static final int OPTION_GROUP = 2;
	private static final int OPTION_UNITS = 3;

	private final SplitResources resources;
	private final SplitDocument sourceDocument;
	private final SplitDocument targetDocument;
	private final OptionsPopup linePopup;
	private final List<Document> pagerDocuments = new ArrayList<>();
	/**
	 * pagerBounds.get(i) is the box of pagerDocuments.get(i + 1), so the first document of the
	 * list never gets a box.
	 */
	private final List<Rect> pagerBounds = new ArrayList<>();
	private final Rect newDocumentBounds = new Rect();
	/**
	 * One paint is reused for every pager box; its colour is set before each rectangle is drawn.
	 */
	private final Paint pagerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private OnSplitViewerListener listener;

	/**
	 * Sizes in scaled units, computed once when the viewer is built.
	 */
	private final int MARGIN = ScreenHelper.getScaled(15);
	private final int PAGER_HEIGHT = ScreenHelper.getScaled(70);
	private final int DRAG_SLOP = ScreenHelper.getScaled(15);

	private boolean isSplitMenu = false;
	private boolean isLinePopupEnabled = true;
	private boolean isSubtotalLocked = false;
	private boolean canMoveNegativeLines = true;
	private boolean showTargetDocumentAmount = false;

	// touch state
	private SplitDocument touchedDocument;
	private SplitDocumentLine touchedLine;
	/**
	 * Point of ACTION_DOWN; every later move is measured from here, not from the previous event.
	 */
	private int downX, downY;
	/**
	 * At most one of these becomes true per gesture, decided once the finger passes DRAG_SLOP.
	 */
	private boolean isDragging = false, isScrolling = false;
	/**
	 * Set when the gesture began on a panel's total or delete button; drag, scroll and tap
	 * handling are then skipped until release.
	 */
	private boolean isTotalPushed = false, isDeletePushed = false;
	/**
	 * Panel whose selected lines were last sent to the listener. A reload clears it, so an undo
	 * after a reload has nothing to send back.
	 */
	private SplitDocument lastMovedDocument;
	/**
	 * Line and panel the popup was opened for, read when an option is chosen.
	 */
	private SplitDocumentLine popupLine;
	private SplitDocument popupDocument;

	public SplitViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// RelativeLayout is a ViewGroup, which skips onDraw unless this flag is cleared, and the
		// panels are drawn only from onDraw.
		setWillNotDraw(false);
		resources = new SplitResources(context);
		sourceDocument = new SplitDocument(context, resources);
		sourceDocument.setSourceDocument();
		targetDocument = new SplitDocument(context, resources);
		targetDocument.isTarget(true);
		targetDocument.setTargetDocument();

		// Added as a child so it is shown above the panels; it stays hidden until a selected line
		// is tapped again.
		linePopup = new OptionsPopup(context, null);
		linePopup.setTitle(MsgCloud.getMessage("Line"));
		linePopup.setOnOptionsPopupListener(this);
		addView(linePopup);
		linePopup.centerInScreen();
		linePopup.hide();
	}

	public void setOnSplitViewerListener(OnSplitViewerListener listener) {
		this.listener = listener;
	}

	public void setConfiguration(IConfiguration configuration) {
		sourceDocument.setConfiguration(configuration);
		targetDocument.setConfiguration(configuration);
	}

	public void setCurrentUser(User user) {
		sourceDocument.setCurrentUser(user);
		targetDocument.setCurrentUser(user);
	}

	public void setCountryIsoCode(String countryIsoCode) {
		// Null is stored as an empty string, so the resources' country code is never null.
		resources.countryIsoCode = countryIsoCode == null ? "" : countryIsoCode;
	}

	public void setOrientationMode() {
		sourceDocument.setOrientationMode();
		targetDocument.setOrientationMode();
		// Only vertical screens change the font size; horizontal ones keep the panels' own.
		if (!ScreenHelper.isHorizontal) {
			sourceDocument.setFontSize(ScreenHelper.getScaled(38));
			targetDocument.setFontSize(ScreenHelper.getScaled(38));
		}
	}

	public void setSplitMenu(boolean splitMenu) {
		// This also decides whether the pager and its new-document box appear, but the layout only
		// follows on the next calculateLayout call.
		isSplitMenu = splitMenu;
		sourceDocument.setSplitMenu(splitMenu);
		targetDocument.setSplitMenu(splitMenu);
	}

	public void setShowAllMenuDishes(boolean showAllMenuDishes) {
		sourceDocument.setShowAllMenuDishes(showAllMenuDishes);
		targetDocument.setShowAllMenuDishes(showAllMenuDishes);
	}

	public void setTotalButtonVisible(boolean visible) {
		sourceDocument.setTotalButtonVisible(visible);
		targetDocument.setTotalButtonVisible(visible);
		invalidate();
	}

	/** Lines of a subtotaled document can't be moved while this is set. */
	public void setSubtotalIsLocked(boolean locked) {
		isSubtotalLocked = locked;
	}

	public void setLinePopupEnabled(boolean enabled) {
		isLinePopupEnabled = enabled;
	}

	public void setCanMoveNegativeLines(boolean canMove) {
		canMoveNegativeLines = canMove;
	}

	/** The target is a return: its header says so. */
	public void setReturnDocumentMode(boolean returnDocument) {
		targetDocument.setReturnDocumentMode(returnDocument);
	}

	/** The footer of the source also shows the amount of the target. */
	public void setShowTargetDocumentAmount(boolean show) {
		showTargetDocumentAmount = show;
		sourceDocument.setShowTargetDocumentAmount(show);
	}

	public void show() {
		setVisibility(VISIBLE);
		invalidate();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	public Document getSourceDocument() {
		return sourceDocument.getDocument();
	}

	public Document getTargetDocument() {
		return targetDocument.getDocument();
	}

	public void setSourceDocument(Document document) {
		sourceDocument.setDocument(document);
		// Keeps the amount shown in the source footer in step with the target.
		refreshTargetAmount();
		invalidate();
	}

	public void setTargetDocument(Document document) {
		targetDocument.setDocument(document);
		updateDeleteButtons();
		refreshTargetAmount();
		invalidate();
	}

	/** Every document of the split; the pager offers those that are not the source. */
	public void setTargetPagerDocuments(List<Document> documents) {
		// A null list leaves the pager empty. The caller's list is copied, so later changes to it
		// don't show until this method is called again.
		pagerDocuments.clear();
		if (documents != null)
			pagerDocuments.addAll(documents);
		updateDeleteButtons();
		// Pager visibility depends on the list size, so the target height and the boxes are laid
		// out again.
		calculateLayout();
		invalidate();
	}

	/** A new document joins the split and is shown as target. */
	public void addTargetDocument(List<Document> documents, Document newDocument) {
		// The pager list is set first, so the delete button of the new target is decided from the
		// new document count.
		setTargetPagerDocuments(documents);
		setTargetDocument(newDocument);
	}

	/** Builds the lines again from the documents shown, as they are now. */
	public void refresh() {
		calculateLayout();
		// Setting the same document again rebuilds the panel's lines from its current data.
		sourceDocument.setDocument(sourceDocument.getDocument());
		targetDocument.setDocument(targetDocument.getDocument());
		updateDeleteButtons();
		refreshTargetAmount();
		invalidate();
	}

	/** Builds the lines again, keeping the scroll of the documents where it is set. */
	public void reloadVisibleDocuments(boolean keepSourceScroll, boolean keepTargetScroll) {
		// Both scrolls are read before refresh, so the offsets restored are the ones from before
		// the rebuild.
		int sourceScroll = sourceDocument.getCurrentScroll();
		int targetScroll = targetDocument.getCurrentScroll();
		refresh();
		if (keepSourceScroll)
			sourceDocument.setCurrentScroll(sourceScroll, true);
		if (keepTargetScroll)
			targetDocument.setCurrentScroll(targetScroll, true);
		invalidate();
	}

	/** Shows these documents at the left and at the right, with their lines as they are now. */
	public void reloadVisibleDocuments(Document source, Document target) {
		// No undo is possible after a reload, because the lines now shown come from the new data.
		lastMovedDocument = null;
		sourceDocument.setDocument(source);
		targetDocument.setDocument(target);
		sourceDocument.scrollToBottom();
		targetDocument.scrollToBottom();
		updateDeleteButtons();
		refreshTargetAmount();
		// startAnimations also invalidates, so no separate redraw call is needed here.
		startAnimations();
	}

	/** The lines of the target can no longer be moved. */
	public void fixAllTargetLines() {
		Document document = targetDocument.getDocument();
		if (document == null)
			return;
		// The flag is set on the data lines and the panel is then rebuilt from them, so its view
		// lines pick it up. Fixed lines are ignored by taps and by moveLinesByNumber.
		for (DocumentLine line : document.getLines())
			line.isFixed = true;
		targetDocument.setDocument(document);
		invalidate();
	}

	/** The document with selected lines; null when no line is selected. */
	public Document getSelectedDocument() {
		// If both panels had selected lines, the source wins.
		if (sourceDocument.getSelectedLinesCount() > 0)
			return sourceDocument.getDocument();
		if (targetDocument.getSelectedLinesCount() > 0)
			return targetDocument.getDocument();
		return null;
	}

	public List<Integer> getSelectedLineNumbers() {
		if (sourceDocument.getSelectedLinesCount() > 0)
			return sourceDocument.getSelectedLineNumbers();
		// With nothing selected in either panel, this returns whatever the target gives when it
		// has no selection.
		return targetDocument.getSelectedLineNumbers();
	}

	/**
	 * Selects the lines of the source with these numbers (or of the target when fromSource is
	 * false) and moves them to the other document. False when none of them can be moved.
	 */
	public boolean moveLinesByNumber(List<Integer> lineNumbers, boolean fromSource) {
		SplitDocument from = fromSource ? sourceDocument : targetDocument;
		SplitDocument to = fromSource ? targetDocument : sourceDocument;
		// Only the sending panel's earlier selection is dropped, so just the listed lines move;
		// the other panel's selection is left as it is.
		from.clearSelection();
		boolean found = false;
		for (SplitDocumentLine line : from.getLines()) {
			if (lineNumbers.contains(line.getDataContext().lineNumber) && !line.isFixed()) {
				line.setSelected(true);
				found = true;
			}
		}
		if (!found)
			return false;
		// This can still return false when canMove refuses or when the negative-unit filter leaves
		// nothing selected.
		return moveSelectedLines(from, to);
	}

	/** The lines moved last go back to their place, unselected. */
	public void undoSelectedLinesMoved() {
		if (lastMovedDocument != null) {
			lastMovedDocument.animateLinesToOriginLocation();
			lastMovedDocument.clearSelection();
			lastMovedDocument = null;
		}
		sourceDocument.clearSelection();
		targetDocument.clearSelection();
		startAnimations();
	}

	private void updateDeleteButtons() {
		// an empty target can be deleted while the split keeps more than two documents
		targetDocument.setDeleteEnabled(isSplitMenu && pagerDocuments.size() > 2);
		sourceDocument.setDeleteEnabled(false);
	}

	private void refreshTargetAmount() {
		// Nothing is written when the option is off or no target is set, so any earlier amount
		// stays in the footer.
		if (showTargetDocumentAmount && targetDocument.getDocument() != null)
			sourceDocument.setTargetDocInFooter(targetDocument.getDocument().getHeader().getNetAmount());
	}

	private boolean isPagerVisible() {
		// The pager shows once the split has more than two documents, and always in split menu
		// mode, where the new-document box lives.
		return pagerDocuments.size() > 2 || isSplitMenu;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		calculateLayout();
		refresh();
	}

	private void calculateLayout() {
		int width = getWidth(), height = getHeight();
		// Before the first layout the view has no size, so positions stay as they were until
		// onSizeChanged.
		if (width == 0 || height == 0)
			return;
		// With a width of 1000 and a MARGIN of 15: docWidth = (1000 - 45) / 2 = 477, the source
		// starts at x 15 and the target at x 507, leaving 16 on the right after integer division.
		int docWidth = (width - MARGIN * 3) / 2;
		sourceDocument.setPosition(MARGIN, MARGIN);
		sourceDocument.setSize(docWidth, height - MARGIN * 2);
		// When the pager shows, the target gives up the pager height plus one margin at its foot,
		// while the source keeps the full height.
		int targetHeight = height - MARGIN * 2 - (isPagerVisible() ? PAGER_HEIGHT + MARGIN : 0);
		targetDocument.setPosition(MARGIN * 2 + docWidth, MARGIN);
		targetDocument.setSize(docWidth, targetHeight);

		pagerBounds.clear();
		newDocumentBounds.setEmpty();
		if (isPagerVisible()) {
			int left = MARGIN * 2 + docWidth, top = height - MARGIN - PAGER_HEIGHT;
			int itemWidth = PAGER_HEIGHT;
			// Boxes are square and PAGER_HEIGHT wide. They run left to right from the target's
			// left edge with half a margin between them, one box per document after the first.
			for (int i = 1; i < pagerDocuments.size(); i++) {
				pagerBounds.add(new Rect(left, top, left + itemWidth, top + PAGER_HEIGHT));
				left += itemWidth + MARGIN / 2;
			}
			if (isSplitMenu)
				newDocumentBounds.set(left, top, left + itemWidth, top + PAGER_HEIGHT);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		boolean dragFromSource = isDragging && touchedDocument == sourceDocument;
		boolean dragFromTarget = isDragging && touchedDocument == targetDocument;

		if (sourceDocument.getDocument() != null) {
			sourceDocument.drawHeader(canvas);
			sourceDocument.drawFooter(canvas);
		}
		if (targetDocument.getDocument() != null) {
			// With more than two documents the target gets the multiple-document header.
			if (pagerDocuments.size() > 2)
				targetDocument.drawMultipleHeader(canvas);
			else
				targetDocument.drawHeader(canvas);
			targetDocument.drawFooter(canvas);
		}
		// The pager is drawn before any lines, so dragged lines pass over it too.
		drawPager(canvas);
		// the document whose lines are dragged is drawn last, so the lines pass over the other one
		if (dragFromTarget) {
			sourceDocument.drawLines(canvas, false);
			targetDocument.drawLines(canvas, true);
		} else {
			targetDocument.drawLines(canvas, false);
			sourceDocument.drawLines(canvas, dragFromSource);
		}
	}

	private void drawPager(Canvas canvas) {
		if (!isPagerVisible())
			return;
		TextPaint textPaint = resources.getDroidFont();
		// The shared font is set up on every draw, since other drawers change its size, alignment
		// and colour.
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(ScreenHelper.getScaled(26));
		for (int i = 0; i < pagerBounds.size(); i++) {
			Rect bounds = pagerBounds.get(i);
			Document document = pagerDocuments.get(i + 1);
			// Compared by identity, so only the very instance shown at the right is highlighted.
			boolean isCurrent = document == targetDocument.getDocument();
			pagerPaint.setColor(isCurrent ? 0xFF70A965 : 0xFFDDDDDD);
			canvas.drawRect(bounds, pagerPaint);
			textPaint.setColor(isCurrent ? 0xFFFFFFFF : 0xFF555555);
			// A header splitNumber of zero falls back to the box position, so the third box (i =
			// 2) shows 3.
			int number = document.getHeader().splitNumber == 0 ? i + 1 : document.getHeader().splitNumber;
			// Ascent is negative, so subtracting half of descent plus ascent moves the baseline
			// down and centres the text vertically in the box.
			canvas.drawText(String.valueOf(number), bounds.centerX(), bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
		if (!newDocumentBounds.isEmpty()) {
			pagerPaint.setColor(0xFF3A3B3C);
			canvas.drawRect(newDocumentBounds, pagerPaint);
			textPaint.setColor(0xFFFFFFFF);
			canvas.drawText("+", newDocumentBounds.centerX(), newDocumentBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
	}

	/**
	 * The source is checked first, and a panel with no document never takes touches.
	 */
	private SplitDocument getDocumentAt(int x, int y) {
		if (sourceDocument.getDocument() != null && sourceDocument.isPointInBounds(x, y))
			return sourceDocument;
		if (targetDocument.getDocument() != null && targetDocument.isPointInBounds(x, y))
			return targetDocument;
		return null;
	}

	private SplitDocument getOther(SplitDocument document) {
		return document == sourceDocument ? targetDocument : sourceDocument;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX(), y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				isDragging = false;
				isScrolling = false;
				touchedLine = null;
				touchedDocument = getDocumentAt(x, y);
				if (touchedDocument != null) {
					isTotalPushed = touchedDocument.isTotalClicked(x, y);
					isDeletePushed = touchedDocument.isDeleteClicked(x, y);
					touchedDocument.setTotalPushed(isTotalPushed);
					touchedDocument.setDeletePushed(isDeletePushed);
					touchedLine = touchedDocument.getTouchedLine(x, y);
					touchedDocument.setScrollAnchor();
				}
				invalidate();
				// Returning true on ACTION_DOWN is what makes the view receive the rest of the
				// gesture.
				return true;

			case MotionEvent.ACTION_MOVE:
				// A press that began on the total or delete button never turns into a drag or a
				// scroll.
				if (touchedDocument == null || isTotalPushed || isDeletePushed)
					return true;
				int dx = x - downX, dy = y - downY;
				// With a scaled DRAG_SLOP of 15, a move of dx 20, dy 5 (distance about 20.6) on a
				// selected line is mostly horizontal and becomes a drag. A move of dx 5, dy 20
				// becomes a scroll, as does any move starting on an unselected line or between
				// panels that can't move. The choice holds until the finger lifts.
				if (!isDragging && !isScrolling && Math.hypot(dx, dy) > DRAG_SLOP) {
					if (touchedLine != null && touchedLine.isSelected() && Math.abs(dx) > Math.abs(dy) && canMove(touchedDocument, getOther(touchedDocument)))
						isDragging = true;
					else
						isScrolling = true;
				}
				if (isDragging)
					touchedDocument.dragSelectedLines(dx, dy);
				else if (isScrolling)
					touchedDocument.updateScroll(dy);
				invalidate();
				return true;

			case MotionEvent.ACTION_UP:
				onTouchUp(x, y);
				return true;

			case MotionEvent.ACTION_CANCEL:
				if (touchedDocument != null) {
					touchedDocument.setTotalPushed(false);
					touchedDocument.setDeletePushed(false);
					// A cancelled drag sends the lines back to their place, and the scroll is
					// brought back within bounds.
					if (isDragging)
						touchedDocument.animateLinesToOriginLocation();
					touchedDocument.checkScrollBounds();
				}
				isDragging = false;
				isScrolling = false;
				startAnimations();
				return true;
		}
		return true;
	}

	private void onTouchUp(int x, int y) {
		SplitDocument document = touchedDocument;
		// Cleared first, so a new gesture never sees this gesture's panel.
		touchedDocument = null;
		if (document == null) {
			// The gesture began outside both panels, so the release point is checked against the
			// pager boxes.
			onPagerTouched(x, y);
			return;
		}
		document.setTotalPushed(false);
		document.setDeletePushed(false);

		// A button fires only when both the press and the release fall on it. The branch order
		// gives buttons priority over drag, scroll and taps.
		if (isTotalPushed && document.isTotalClicked(x, y)) {
			isTotalPushed = false;
			if (listener != null)
				listener.onTotalClick(document.getDocument());
		} else if (isDeletePushed && document.isDeleteClicked(x, y)) {
			isDeletePushed = false;
			if (listener != null)
				listener.onDeleteDocumentClick(document.getDocument());
		} else if (isTotalPushed || isDeletePushed) {
			// a button press released outside the button does nothing
		} else if (isDragging) {
			SplitDocument dropDocument = getDocumentAt(x, y);
			// Dropping the lines back on their own panel, or outside both panels, returns them to
			// their place.
			if (dropDocument != null && dropDocument != document)
				moveSelectedLines(document, dropDocument);
			else
				document.animateLinesToOriginLocation();
		} else if (isScrolling) {
			document.checkScrollBounds();
		} else if (touchedLine != null) {
			onLineTouched(document, touchedLine, x, y);
		} else if (getOther(document).getSelectedLinesCount() > 0) {
			// touching a document while the other one has selected lines brings them here
			moveSelectedLines(getOther(document), document);
		}
		isTotalPushed = false;
		isDeletePushed = false;
		isDragging = false;
		isScrolling = false;
		startAnimations();
	}

	private void onLineTouched(SplitDocument document, SplitDocumentLine line, int x, int y) {
		// Fixed lines ignore taps entirely, including taps on their units.
		if (line.isFixed())
			return;
		SplitDocument other = getOther(document);
		// Selection lives in one panel at a time, so tapping a line clears the other panel's
		// selection.
		if (other.getSelectedLinesCount() > 0)
			other.clearSelection();

		// The touch y is shifted by the panel's scroll before the units test. Tapping the units of
		// an unselected line sends one unit at once through the listener; on a selected line the
		// tap falls through to the selection handling below.
		if (line.testUnitsHit(x, y - document.getCurrentScroll()) && !line.isSelected()) {
			if (canMove(document, other) && listener != null && other.getDocument() != null)
				listener.onUnitsClick(document.getDocument(), other.getDocument(), line.getDataContext());
			return;
		}

		if (line.isSelected()) {
			// A tap on the only selected line opens the popup and marks the line; tapping it again
			// while marked unselects it. With more lines selected, or with the popup off, one tap
			// unselects.
			if (isLinePopupEnabled && document.getSelectedLinesCount() == 1 && !line.isMarkedForUnselect()) {
				line.markForUnselect(true);
				showLinePopup(document, line);
			} else {
				line.setSelected(false);
				line.markForUnselect(false);
			}
		} else if (document.newLineCanBeSelected(line)) {
			line.setSelected(true);
		}
		invalidate();
	}

	private void showLinePopup(SplitDocument document, SplitDocumentLine line) {
		popupDocument = document;
		popupLine = line;
		linePopup.clearOptions();
		DocumentLine dataContext = line.getDataContext();
		// A line whose division is above 1 is offered Group, any other line Divide. Units appears
		// only when the line has more than one unit in either sign, so -3 units shows it and 1 or
		// -1 doesn't.
		if (dataContext.getDivision() > 1)
			linePopup.addOption(OPTION_GROUP, MsgCloud.getMessage("Group"), null);
		else
			linePopup.addOption(OPTION_DIVIDE, MsgCloud.getMessage("Divide"), null);
		if (Math.abs(dataContext.getUnits()) > 1)
			linePopup.addOption(OPTION_UNITS, MsgCloud.getMessage("Units"), null);
		linePopup.centerInScreen();
		linePopup.show();
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// With no listener, or no line tapped yet, the choice is dropped.
		if (listener == null || popupLine == null)
			return;
		switch (optionId) {
			case OPTION_DIVIDE:
				listener.onSplitSelection();
				break;
			case OPTION_GROUP:
				listener.onGroupSelection();
				break;
			case OPTION_UNITS:
				SplitDocument other = getOther(popupDocument);
				// Units go to the panel opposite the one the popup was opened on.
				if (other.getDocument() != null)
					listener.onUnitsSelection(popupDocument.getDocument(), other.getDocument(), popupLine.getDataContext());
				break;
		}
	}

	private void onPagerTouched(int x, int y) {
		for (int i = 0; i < pagerBounds.size(); i++) {
			// Box i stands for document i + 1, matching calculateLayout and drawPager.
			if (pagerBounds.get(i).contains(x, y)) {
				Document document = pagerDocuments.get(i + 1);
				// Tapping the box already shown does nothing; any other box becomes the target and
				// the source's selection is cleared.
				if (document != targetDocument.getDocument()) {
					sourceDocument.clearSelection();
					setTargetDocument(document);
				}
				return;
			}
		}
		if (!newDocumentBounds.isEmpty() && newDocumentBounds.contains(x, y) && listener != null)
			listener.onNewDocumentClick();
	}

	private boolean canMove(SplitDocument from, SplitDocument to) {
		if (from.getDocument() == null || to.getDocument() == null)
			return false;
		// With the lock on, a subtotaled document on either side blocks the move in both
		// directions.
		if (isSubtotalLocked && (from.getDocument().getHeader().isSubTotalized || to.getDocument().getHeader().isSubTotalized))
			return false;
		return true;
	}

	private boolean moveSelectedLines(SplitDocument from, SplitDocument to) {
		// A blocked move puts the dragged lines back and drops the selection.
		if (!canMove(from, to)) {
			from.animateLinesToOriginLocation();
			from.clearSelection();
			return false;
		}
		if (!canMoveNegativeLines) {
			// Negative-unit lines are unselected rather than moved; if that leaves none selected,
			// nothing is sent.
			for (SplitDocumentLine line : from.getSelectedLines()) {
				if (line.getDataContext().getUnits() < 0)
					line.setSelected(false);
			}
		}
		if (from.getSelectedLinesCount() == 0)
			return false;
		// The lines are marked as moved and their panel remembered before the listener runs, so
		// undoSelectedLinesMoved can send them back. True is returned even when there is no
		// listener.
		from.setSelectedLinesMoved(true);
		lastMovedDocument = from;
		if (listener != null)
			listener.onLinesMoved(from.getDocument(), to.getDocument(), from.getSelectedLineNumbersMap());
		return true;
	}

	private void startAnimations() {
		invalidate();
		// The callback runs once per frame and reposts itself only while a panel reports running
		// line or scroll animations.
		postOnAnimation(new Runnable() {
			@Override
			public void run() {
				// The single | runs every update on both panels each frame, where || would skip
				// the target's update once the source returned true.
				boolean running = sourceDocument.updateAnimatedLines() | targetDocument.updateAnimatedLines();
				running |= sourceDocument.updateScrollAnimation() | targetDocument.updateScrollAnimation();
				invalidate();
				if (running)
					postOnAnimation(this);
			}
		});
		sourceDocument.startAnimation();
		targetDocument.startAnimation();
	}
}
