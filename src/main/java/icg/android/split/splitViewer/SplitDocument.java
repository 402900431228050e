/*
 * Builds one document's lines for the split view, lays them out below a header and above a footer,
 * and tracks scrolling, selection and line animation for touch and drag handling. setDocument
 * turns the document and its modifiers, charges and discounts into a stacked list of
 * SplitDocumentLine objects. addLines and removeLines then move lines in and out and animate them
 * to new slots. Line widths, positions and flags are copied when each line is built, so the
 * setters for position, size, configuration, user, orientation and menu options must run before
 * setDocument. Scroll runs from 0 (top) down to a non-positive maxScroll and offsets both drawing
 * and hit tests.
 */
package icg.android.split.splitViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SplitDocument {
	private final Rect bounds, linesBounds;
	private final List<SplitDocumentLine> lines;
	
	private final SplitDocumentHeader header;
	private final SplitDocumentFooter footer;
	private final SplitResources resources;

	private final Context context;
	private int left, top;
	private int width, height;

	/**
	 * Overscroll allowed past either end while dragging; setCurrentScroll clamps to [maxScroll -
	 * SCROLL_MARGIN, SCROLL_MARGIN].
	 */
	private final int SCROLL_MARGIN = ScreenHelper.getScaled(40);
	/**
	 * Not final: setOrientationMode raises it for vertical screens, which only affects lines built
	 * or resized afterwards.
	 */
	private int LINE_HEIGHT = ScreenHelper.getScaled(50);

	private boolean isAnimationInProgress = false;

	/**
	 * Scroll value captured by setScrollAnchor at the start of a drag; updateScroll adds the
	 * drag's total dy to it rather than accumulating per-event deltas.
	 */
	private int scrollAnchor = 0;
	/**
	 * Always zero or negative; see calculateMaxScroll.
	 */
	private int maxScroll = 0;
	private int currentScroll = 0;
	private boolean isScrollAnimationInProgress = false;
	/**
	 * Fixed per-frame step of the scroll animation, set by startScrollAnimation and zeroed when a
	 * bound is reached.
	 */
	private int dyScroll = 0;
	private boolean isDocumentSelected = false;
	private boolean isDeleteEnabled = false;
	private boolean areSelectedLinesMoved = false;
	private int fontSize = ScreenHelper.getScaled(23);
	private boolean isTarget = false;
	private boolean splitMenu, showAllMenuDishes, changeUnitsColor;
	private IConfiguration configuration;
	private Document document;
	private User user;

	public SplitDocument(Context context, SplitResources resources) {
		this.context = context;
		bounds = new Rect();
		linesBounds = new Rect();
		this.resources = resources;
		header = new SplitDocumentHeader();
		header.setResources(resources);

		footer = new SplitDocumentFooter();
		footer.setResources(resources);

		lines = new ArrayList<SplitDocumentLine>();
	}

	public List<SplitDocumentLine> getLines() {
		return lines;
	}

	private boolean isOrientationMode = false;
	private boolean isHorizontalMode = true;

	public void setOrientationMode() {
		header.setOrientationMode();
		footer.setOrientationMode();

		isOrientationMode = true;
		isHorizontalMode = ScreenHelper.isHorizontal;

		if (!isHorizontalMode) {
			LINE_HEIGHT = ScreenHelper.getScaled(80);
		}
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		// linesBounds is the lines area inset by the header and footer plus a scaled 10 on each
		// side, and is the region handed to every line's draw call.
		bounds.set(left, top, left + width, top + height);
		linesBounds.set(left, top + SplitDocumentHeader.HEIGHT + ScreenHelper.getScaled(10),
				left + width,
				top + height - SplitDocumentFooter.HEIGHT - ScreenHelper.getScaled(10));
	}

	public void isTarget(boolean isTarget) {
		this.isTarget = isTarget;
	}

	public void setPosition(int left, int top) {
		this.left = left;
		this.top = top;
		bounds.set(left, top, left + width, top + height);
		linesBounds.set(left, this.top + SplitDocumentHeader.HEIGHT + ScreenHelper.getScaled(10),
				left + width,
				this.top + height - SplitDocumentFooter.HEIGHT - ScreenHelper.getScaled(10));
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setSplitMenu(boolean splitMenu) {
		this.splitMenu = splitMenu;
	}

	public void setShowAllMenuDishes(boolean showAllMenuDishes) {
		this.showAllMenuDishes = showAllMenuDishes;
	}

	public void setChangeUnitsColor(boolean changeUnitsColor) {
		this.changeUnitsColor = changeUnitsColor;
	}

	public void setDocument(Document document) {
		this.document = document;
		// Rebuilding discards all previous line objects, including any that were moved in by
		// addLines.
		lines.clear();
		
		//running top position: the header first, then the lines are added one by one below it
		int nextLineTop = top;

		header.setWidth(width);
		header.setPosition(left, nextLineTop);
		header.setDataContext(document);

		footer.setWidth(width);
		footer.setPosition(left, top + height - SplitDocumentFooter.HEIGHT);
		
		// Documents of kind 20 show an empty Document in the footer instead of their own data.
		if (document != null && document.getDocumentKind() == 20) {
			footer.setDataContext(new Document());
		} else {
			footer.setDataContext(document);
		}

		nextLineTop += SplitDocumentHeader.HEIGHT;

		if (document != null) {
			// For document type 11 outside return mode, one fixed advance-payment line makes every
			// advance-payment line fixed. This mutates the caller's DocumentLine objects before
			// any split line is built from them.
			if (document.getHeader().documentTypeId == 11 && !header.getReturnDocumentMode()) {
				for (DocumentLine line : document.getLines()) {
					if (line.advancePaymentId != null && line.isFixed) {
						for (DocumentLine modLine : document.getLines()) {
							if (modLine.advancePaymentId != null) {
								modLine.isFixed = true;
							}
						}
						break;
					}
				}
			}

			for (DocumentLine line : document.getLines()) {
				// Each helper call returns the added line's height, so lines stack top to bottom
				// in document order with each parent followed by its shown modifiers and then its
				// charges and discounts.
				nextLineTop += addSplitDocumentLine(line, nextLineTop);

				if (splitMenu) {
					for (DocumentLine modifierLine : line.getModifiers()) {
						// Without showAllMenuDishes, a modifier appears only if it or any modifier
						// nested below it has a price.
						if (showAllMenuDishes || modifierWithPrice(modifierLine)) {
							//including modifiers with a price as a separated line in the split window.
							nextLineTop += addSplitDocumentLine(modifierLine, nextLineTop);
						}
					}
				}

				for (DocumentLine chargeDiscountLine : line.getChargesDiscounts()) {
					//including charges and discounts in the split window
					nextLineTop += addSplitDocumentLine(chargeDiscountLine, nextLineTop);
				}
			}
		}

		// Scroll resets to the top after every rebuild.
		calculateMaxScroll();
		currentScroll = 0;
	}

	/**
	 * Builds one split line at nextLineTop and returns its height so the caller can advance the
	 * running top. Requires a non-null document, because getExtraLineHeight reads its header.
	 */
	private int addSplitDocumentLine(DocumentLine line, int nextLineTop) {
		int extraHeightLine = getExtraLineHeight(line);

		int lineOffset = 0;
		SplitDocumentLine splitDocumentLine = new SplitDocumentLine(context);
		splitDocumentLine.setResources(resources);
		if(user != null)
			splitDocumentLine.setCurrentUser(user);
		splitDocumentLine.setWidth(width);

		// Counts how many extra rows a long product name wraps onto: each pass cuts at the last
		// space at or before index 26, or at 26 if there is none. For example, a 40-character name
		// with a space at index 20 leaves 20 characters after one pass, so lineOffset is 1.
		String text = line.getProductSizeName();
		while (text.length() > 26) {
			lineOffset++;

			int index = text.lastIndexOf(' ', 26);
			if (index <= 0)
				index = 26;

			text = text.substring(index);
		}

		if (showBarcode(line)) {
			// A barcode takes one more scaled 20 row. With lineOffset 1 that gives LINE_HEIGHT +
			// extra + scaled(40); without wrapping it gives scaled(20).
			splitDocumentLine.setHeight(LINE_HEIGHT + extraHeightLine + ScreenHelper.getScaled((lineOffset == 0 ? 1 : lineOffset + 1) * 20));
		} else {
			splitDocumentLine.setHeight(LINE_HEIGHT + extraHeightLine + ScreenHelper.getScaled(lineOffset * 20));
		}
		splitDocumentLine.setPosition(left, nextLineTop);
		splitDocumentLine.setDataContext(line);
		splitDocumentLine.setDocument(document);
		splitDocumentLine.setRetailLicense(configuration != null && configuration.isRetailLicense());
		splitDocumentLine.setFontSize(fontSize);
		splitDocumentLine.setSplitMenu(splitMenu);
		splitDocumentLine.setShowAllMenuDishes(showAllMenuDishes);
		splitDocumentLine.setChangeUnitsColor(changeUnitsColor);

		// A line is locked when its own isFixed flag is set, even if isLineFixed returns false for
		// it.
		if (isLineFixed(line) || line.isFixed) {
			splitDocumentLine.setFixed();
		}

		if (isOrientationMode) {
			splitDocumentLine.setOrientationMode();
		}

		lines.add(splitDocumentLine);
		return splitDocumentLine.getHeight();
	}

	/**
	 * Because && binds tighter than ||, a line is fixed when any one holds: it is flagged fixed
	 * with scan returns off and this is not the target; its modifierType is 1 or 5; or, in return
	 * mode, it is a negative advance payment, an invoiced advance payment, not returnable, or scan
	 * returns are on and this is not the target.
	 */
	private boolean isLineFixed(DocumentLine line) {
		boolean scanReturn = configuration != null && configuration.getPosType().getPosTypeConfiguration().scanReturns;

		return line.isFixed && !scanReturn && !isTarget || line.modifierType == 1 || line.modifierType == 5
				|| header.getReturnDocumentMode() &&
				(line.advancePaymentId != null && line.getNetAmount().compareTo(BigDecimal.ZERO) < 0
				|| line.isAdvancePaymentInvoiced
				|| line.isNotReturnable
				|| scanReturn && !isTarget);
	}

	/**
	 * Recursive: true if this line or any modifier at any depth below it has a price.
	 */
	private boolean modifierWithPrice(DocumentLine line) {
		if (line.hasPrice())
			return true;

		for (DocumentLine modifier : line.getModifiers()) {
			if (modifierWithPrice(modifier))
				return true;
		}

		return false;
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * The value is zero when all lines fit, otherwise the negative overflow. For example, a
	 * visible height of 400 with 700 of lines gives -300. The scaled 20 matches the two 10-pixel
	 * gaps around linesBounds.
	 */
	private void calculateMaxScroll() {
		int linesHeight = 0;
		for (SplitDocumentLine documentLine : lines) {
			linesHeight += documentLine.getHeight();
		}

		int visibleHeight = height - SplitDocumentHeader.HEIGHT - SplitDocumentFooter.HEIGHT - ScreenHelper.getScaled(20);
		maxScroll = Math.min(visibleHeight - linesHeight, 0);
	}

	private int getExtraLineHeight(DocumentLine documentLine) {
		// Reads the current document's header, so this must not run before a document is set.
		int documentKind = document.getHeader().documentTypeId;

		//an extra height is added to the line to show the return reason
		if (documentKind == 3 || documentKind == 4 ||
				((documentKind == 1 || documentKind == 2) && !isHorizontalMode)) {
			// Only lines with a return reason get the extra space: scaled 15 in horizontal mode
			// and 45 in vertical mode.
			if (documentLine.returnReasonId > 0)
				return ScreenHelper.getScaled(isHorizontalMode ? 15 : 45);
		}

		return 0;
	}

	/**
	 * Recomputes heights from LINE_HEIGHT, the return-reason space and the barcode row only,
	 * without the wrapped-name rows added at build time. Lines are placed at once, with no
	 * animation, and scroll resets to the top.
	 */
	public void resizeDocumentLines() {
		int left = this.left;
		int lineTop = top + SplitDocumentHeader.HEIGHT;

		for (SplitDocumentLine splitDocumentLine : lines) {
			int extraHeightLine = getExtraLineHeight(splitDocumentLine.getDataContext());

			if (showBarcode(splitDocumentLine.getDataContext()))
				splitDocumentLine.setHeight(LINE_HEIGHT + extraHeightLine + ScreenHelper.getScaled(20));
			else
				splitDocumentLine.setHeight(LINE_HEIGHT + extraHeightLine);

			splitDocumentLine.setPosition(left, lineTop);

			lineTop += splitDocumentLine.getHeight();
		}

		calculateMaxScroll();
		currentScroll = 0;
	}

	public void setDeleteEnabled(boolean enabled) {
		isDeleteEnabled = enabled;
		footer.setDeleteEnabled(enabled);
	}

	public void setDocumentSelected(boolean selected) {
		isDocumentSelected = selected;
	}

	public boolean isTotalClicked(int x, int y) {
		return footer.isTotalClicked(x, y);
	}

	public void setTotalPushed(boolean isTotalPushed) {
		footer.setTotalPushed(isTotalPushed);
	}

	public void setDeletePushed(boolean isDeletePushed) {
		footer.setDeletePushed(isDeletePushed);
	}

	public void setTotalButtonVisible(boolean visible) {
		footer.setTotalButtonVisible(visible);
	}

	public void setTotalButtonCaption(String caption) {
		footer.setTotalButtonCaption(caption);
	}

	public boolean isDeleteClicked(int x, int y) {
		if (isDeleteEnabled)
			return footer.isDeleteClicked(x, y);
		else
			return false;
	}

	public void setSelectedLinesMoved(boolean moved) {
		areSelectedLinesMoved = moved;
	}

	public boolean areSelectedLinesMoved() {
		return areSelectedLinesMoved;
	}

	public void setReturnDocumentMode(boolean returnDocument) {
		header.setReturnDocumentMode(returnDocument);
	}

	public void setConflictMode() {
		header.setConflictMode();
		footer.setConflictMode();
	}

	public void setSourceDocument() {
		header.setSourceDocument();
	}

	public void setTargetDocument() {
		header.setTargetDocument();
	}

	public int getMaxScroll() {
		return maxScroll;
	}

	public int getCurrentScroll() {
		return currentScroll;
	}

	public void setCurrentScroll(int scroll) {
		setCurrentScroll(scroll, false);
	}

	public void setCurrentScroll(int scroll, boolean scrollToBottomMode) {
		int margin = scrollToBottomMode? 0 : SCROLL_MARGIN;

		if (scroll > margin)
			currentScroll = margin;
		else if (scroll < (maxScroll - margin))
			currentScroll = maxScroll - margin;
		else
			currentScroll = scroll;
	}

	public void setScrollAnchor() {
		scrollAnchor = currentScroll;
	}

	public void updateScroll(int dy) {
		int adjustedScroll = scrollAnchor + dy;
		setCurrentScroll(adjustedScroll);
	}

	/**
	 * Lines with zero units are dropped from this document first, and the remaining lines get
	 * animated targets to close the gaps.
	 */
	public void addLines(List<SplitDocumentLine> sourceLines, int dragY) {
		// when we add a new line, we must calculate its final position and set the current position
		// so the line can be animated to its target location
		List<SplitDocumentLine> linesToRemove = new ArrayList<SplitDocumentLine>();
		for (SplitDocumentLine line : this.lines) {
			if (line.getDataContext().getUnits() == 0)
				linesToRemove.add(line);
		}

		if (!linesToRemove.isEmpty()) {
			for (SplitDocumentLine line : linesToRemove) {
				this.lines.remove(line);
			}

			updateLinePositions();
		}

		for (SplitDocumentLine sourceLine : sourceLines) {
			int newTargetLeft = left;
			// The slot below the current last line; lines added earlier in this loop are already
			// counted, so incoming lines stack in order.
			int newTargetTop = getNewLinePositionY();

			if(user != null)
				sourceLine.setCurrentUser(user);
			lines.add(sourceLine);

			int dx = sourceLine.getCurrentX() - newTargetLeft;
			// dx and dy hold the distance from where the line is now drawn to its new slot. They
			// are corrected by the drag distance and this document's scroll, so the line starts
			// where the user sees it and animates into place.
			int dy = sourceLine.getCurrentY() - newTargetTop + dragY - getCurrentScroll();

			sourceLine.setPosition(newTargetLeft, newTargetTop);
			sourceLine.setDragOffset(dx, dy);
			sourceLine.setTargetPosition(newTargetLeft, newTargetTop, 8);
		}

		calculateMaxScroll();
		scrollToBottom();
	}

	/**
	 * Removed lines are not repositioned here; the remaining lines get animated targets that close
	 * the gaps.
	 */
	public void removeLines(List<SplitDocumentLine> sourceLines) {
		for (SplitDocumentLine sourceLine : sourceLines) {
			lines.remove(sourceLine);
		}

		updateLinePositions();
		calculateMaxScroll();
		scrollToBottom();
	}

	/**
	 * Returns an unscrolled y measured from the top of the header with no gap, the same base used
	 * by updateLinePositions and resizeDocumentLines.
	 */
	private int getNewLinePositionY() {
		int y = top + SplitDocumentHeader.HEIGHT;

		for (SplitDocumentLine documentLine : lines) {
			y += documentLine.getHeight();
		}

		return y;
	}

	/**
	 * Sets animated targets only; the lines move when updateAnimatedLines runs after
	 * startAnimation.
	 */
	public void updateLinePositions() {
		int newPositionY = top + SplitDocumentHeader.HEIGHT;

		for (SplitDocumentLine documentLine : lines) {
			int relativeWeight = 8;

			documentLine.setTargetPosition(left, newPositionY, relativeWeight);
			newPositionY += documentLine.getHeight();
		}
	}

	public SplitDocumentLine getTouchedLine(int x, int y) {
		// Touches on the header or footer band never hit a line.
		if (y < top + SplitDocumentHeader.HEIGHT)
			return null;
		if (y > top + height - SplitDocumentFooter.HEIGHT)
			return null; //footer is touched

		for (SplitDocumentLine splitDocumentLine : lines) {
			// Converts screen y to unscrolled content y; with scroll -100, a touch at 300 is
			// tested at 400. The first hit in list order wins.
			if (splitDocumentLine.testHit(x, y - getCurrentScroll())) {
				return splitDocumentLine;
			}
		}

		return null;
	}

	public List<SplitDocumentLine> getSelectedLines() {
		List<SplitDocumentLine> selectedlines = new ArrayList<SplitDocumentLine>();

		for (SplitDocumentLine splitDocumentLine : lines) {
			if (splitDocumentLine.isSelected()) {
				selectedlines.add(splitDocumentLine);
			}
		}

		return selectedlines;
	}

	/**
	 * Only one by-weight line, identified by lineNumber, may be selected at a time. A line that is
	 * not by weight, or is already selected, can always be selected.
	 */
	public boolean newLineCanBeSelected(SplitDocumentLine lineToSelect) {
		//returns true if there is no selected product by weight different from the line to select
		if (lineToSelect.getDataContext().isProductByWeight && !lineToSelect.isSelected()) {
			for (SplitDocumentLine splitDocumentLine : lines) {
				if (splitDocumentLine.getDataContext().isProductByWeight && splitDocumentLine.isSelected()
						&& splitDocumentLine.getDataContext().lineNumber != lineToSelect.getDataContext().lineNumber) {
					//another product by weight is already selected
					return false;
				}
			}
		}

		return true;
	}

	public boolean selectedLinesRequireWeight() {
		for (SplitDocumentLine splitDocumentLine : lines) {
			if (splitDocumentLine.getDataContext().isProductByWeight && splitDocumentLine.isSelected())
				return true;
		}

		return false;
	}

	public DocumentLine getLineThatRequiresWeight() {
		for (SplitDocumentLine splitDocumentLine : lines) {
			if (splitDocumentLine.isSelected() && splitDocumentLine.getDataContext().isProductByWeight)
				return splitDocumentLine.getDataContext();
		}

		return null;
	}

	public List<Integer> getSelectedLineNumbers() {
		List<Integer> lineNumbers = new ArrayList<Integer>();

		for (SplitDocumentLine splitDocumentLine : lines) {
			if (splitDocumentLine.isSelected()) {
				lineNumbers.add(splitDocumentLine.getDataContext().lineNumber);
			}
		}

		return lineNumbers;
	}

	/**
	 * Keys are return reason ids and values are selected line numbers in list order. Lines with
	 * modifierType 1 or 2 are left out when their parent line is also selected.
	 */
	public HashMap<Integer, List<Integer>> getSelectedLineNumbersMap() {
		// split menu and components are moved by the reason that the root line has
		HashMap<Integer, List<Integer>> lineNumberMap = new HashMap<Integer, List<Integer>>();

		for (SplitDocumentLine splitDocumentLine : lines) {
			if (splitDocumentLine.isSelected()) {
				if (!isMenuSelected(splitDocumentLine)) {
					//we add the line number using the return reason id

					int reasonId = splitDocumentLine.getDataContext().returnReasonId;
					List<Integer> lineNumberList = lineNumberMap.get(reasonId);
					if (lineNumberList == null) {
						lineNumberList = new ArrayList<Integer>();
						lineNumberMap.put(reasonId, lineNumberList);
					}

					lineNumberList.add(splitDocumentLine.getDataContext().lineNumber);
				}
			}
		}

		return lineNumberMap;
	}

	/**
	 * Matches the parent through modifierParentLineNumber against the lineNumber of any selected
	 * line.
	 */
	private boolean isMenuSelected(SplitDocumentLine splitDocumentLine) {
		if (splitDocumentLine.getDataContext().modifierType == 2 || splitDocumentLine.getDataContext().modifierType == 1) {
			for (SplitDocumentLine documentLine : lines) {
				if (documentLine.isSelected()) {
					if (documentLine.getDataContext().lineNumber == splitDocumentLine.getDataContext().modifierParentLineNumber)
						return true;
				}
			}
		}

		return false;
	}

	public void clearSelection() {
		for (SplitDocumentLine splitDocumentLine : lines) {
			splitDocumentLine.setSelected(false);
			splitDocumentLine.markForUnselect(false);
		}

		// Clearing the selection also resets the moved flag, so a later drop does not see stale
		// state.
		setSelectedLinesMoved(false);
	}

	public void dragSelectedLines(int dx, int dy) {
		for (SplitDocumentLine splitDocumentLine : lines) {
			if (splitDocumentLine.isSelected()) {
				// Every selected line gets the same offset, so a multi-line selection moves as one
				// block.
				splitDocumentLine.setDragOffset(dx, dy);
			}
		}
	}

	public void drawHeader(Canvas canvas) {
		if (isDocumentSelected) {
			resources.getDocBackgroundSelected().setBounds(bounds);
			resources.getDocBackgroundSelected().draw(canvas);
		} else {
			resources.getDocBackground().setBounds(bounds);
			resources.getDocBackground().draw(canvas);
		}

		if (header != null)
			header.draw(canvas);
	}

	public void drawMultipleHeader(Canvas canvas) {
		if (isDocumentSelected) {
			resources.getMultipleDocBackgroundSelected().setBounds(bounds);
			resources.getMultipleDocBackgroundSelected().draw(canvas);
		} else {
			resources.getMultipleDocBackground().setBounds(bounds);
			resources.getMultipleDocBackground().draw(canvas);
		}

		if (header != null)
			header.draw(canvas);
	}

	private boolean isLineVisible(SplitDocumentLine line, boolean dragMode) {
		// Selected lines are always drawn during a drag, even when scrolled out of view, so they
		// follow the finger.
		if (dragMode && line.isSelected())
			return true;

		int newTop = line.getTop() + getCurrentScroll();
		return newTop > (SplitDocumentHeader.HEIGHT - line.getHeight()) &&
				newTop < (top + height - SplitDocumentFooter.HEIGHT);

	}

	public void drawLines(Canvas canvas, boolean dragMode) {
		// Drawing works on a copy, so changes to lines during this pass don't affect it.
		List<SplitDocumentLine> documentLines = new ArrayList<SplitDocumentLine>(lines);

		for (int i = 0; i < documentLines.size(); i++) {
			SplitDocumentLine documentLine = documentLines.get(i);
			// While dragging, selected lines are drawn without their backgrounds.
			boolean drawBackgrounds = !dragMode || !documentLine.isSelected();

			if (isLineVisible(documentLine, dragMode)) {
				documentLine.draw(canvas, getCurrentScroll(), linesBounds, drawBackgrounds);
			}
		}
	}

	public void drawFooter(Canvas canvas) {
		if (footer != null)
			footer.draw(canvas);
	}

	/**
	 * Only starts a return animation after an overscroll. Above the top, the movement is
	 * -currentScroll; below the end, it is maxScroll - currentScroll.
	 */
	public void checkScrollBounds() {
		if (currentScroll > 0)
			startScrollAnimation(0 - currentScroll);
		else if (currentScroll < maxScroll)
			startScrollAnimation(maxScroll - currentScroll);
	}

	/**
	 * The movement passed on is always non-negative. For example, current -50 with maxScroll -300
	 * gives 250, and current 40 with maxScroll 0 gives 40.
	 */
	public void scrollToBottom() {
		int totalMovement = 0;
		if (maxScroll != 0) {
			totalMovement = Math.abs(currentScroll - maxScroll);
		} else if (currentScroll != 0) {
			totalMovement = currentScroll;
		}

		if (totalMovement != 0) {
			startScrollAnimation(totalMovement);
		}
	}

	private void startScrollAnimation(int totalMovement) {
		isScrollAnimationInProgress = true;
		// The step is one sixth of the distance, rounded toward zero. For example, 250 gives 41
		// per frame, while any distance under 6 gives 0, which ends the animation at the next
		// update without moving.
		dyScroll = totalMovement / 6;
	}

	public boolean isScrollAnimationInProgress() {
		return isScrollAnimationInProgress;
	}

	/**
	 * Advances one frame and returns whether more frames are needed. A negative step stops at 0
	 * and a positive step stops at maxScroll; setCurrentScroll still clamps the result to the
	 * margins.
	 */
	public boolean updateScrollAnimation() {
		if (dyScroll == 0) {
			isScrollAnimationInProgress = false;
			return false;
		}

		int adjustedScroll = getCurrentScroll() + dyScroll;

		if (dyScroll < 0 && adjustedScroll < 0) {
			adjustedScroll = 0;
			dyScroll = 0;
		} else if (dyScroll > 0 && adjustedScroll > maxScroll) {
			adjustedScroll = maxScroll;
			dyScroll = 0;
		}

		setCurrentScroll(adjustedScroll);

		isScrollAnimationInProgress = dyScroll != 0;
		return isScrollAnimationInProgress;
	}

	public boolean isAnimationInProgress() {
		return isAnimationInProgress;
	}

	/**
	 * Targets each selected line at its own stored left and top, then starts animating.
	 */
	public void animateLinesToOriginLocation() {
		for (SplitDocumentLine documentLine : lines) {
			if (documentLine.isSelected()) {
				int relativeWeight = 8;
				documentLine.setTargetPosition(documentLine.getLeft(), documentLine.getTop(), relativeWeight);
			}
		}

		startAnimation();
	}

	public void startAnimation() {
		isAnimationInProgress = true;
	}

	public boolean updateAnimatedLines() {
		// After setOrientationMode on a vertical screen, line positions are not stepped here,
		// false is returned, and isAnimationInProgress stays set.
		if(isAnimationInProgress && isHorizontalMode){
			boolean animationDone = true;

			for (SplitDocumentLine splitDocumentLine : lines) {
				// Each line takes its own step; the animation ends only after a frame in which no
				// line reported movement.
				if(splitDocumentLine.updatePosition()){
					animationDone = false;
				}
			}

			isAnimationInProgress = !animationDone;

			return isAnimationInProgress;
		}
		else
			return false;
	}

	public boolean isPointInBounds(int x, int y) {
		return bounds.contains(x, y);
	}

	public int getSelectedLinesCount() {
		int quantity = 0;

		for (SplitDocumentLine splitDocumentLine : lines) {
			if (splitDocumentLine.isSelected())
				quantity++;
		}

		return quantity;
	}

	/**
	 * Gives the scrolled top of the first selected line in list order, or 0 when none is selected.
	 */
	public int getSelectedLinePosition() {
		for (SplitDocumentLine splitDocumentLine : lines) {
			if (splitDocumentLine.isSelected())
				return splitDocumentLine.getTop() + currentScroll;
		}

		return 0;
	}
	
	public void setTargetDocInFooter(BigDecimal targetDoc) {
		footer.setTargetDocument(targetDoc);
	}
	
	public void setShowTargetDocumentAmount(boolean show) {
		footer.setShowTargetDocumentAmount(show);
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}


	public void setCurrentUser(User currentUser) {
		user = currentUser;
		footer.setCurrentUser(currentUser);
	}

	private boolean showBarcode(DocumentLine line) {
		if (line != null && configuration != null && configuration.isRetailLicense()) {

			if (line.productBarcode != null && !line.productBarcode.isEmpty())
				return true;

		}

		return false;
	}

	/**
	 * Only the first selected by-weight line is updated. Units become the weight and the net
	 * amount becomes weight × default price; for example, 1.5 at 4.00 gives 6.0.
	 */
	public void setWeightToSelectedLine(BigDecimal weight) {

		for (SplitDocumentLine splitDocumentLine : lines) {
			if (splitDocumentLine.isSelected() && splitDocumentLine.getDataContext().isProductByWeight) {
				splitDocumentLine.getDataContext().setUnits(weight.doubleValue());
				splitDocumentLine.getDataContext().setNetAmount(BigDecimal.valueOf(weight.doubleValue() * splitDocumentLine.getDataContext().getDefaultPrice().doubleValue()));
				break;
			}
		}
	}


}
