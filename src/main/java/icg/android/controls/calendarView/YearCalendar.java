/*
 * Shows a vertically scrollable grid of month calendars and turns taps into day, week or range
 * selections. setDimensions builds a grid of MonthCalendarView children with columns × (rows + 2)
 * cells, stored in map by grid Point, with one hidden row above and one below the visible rows;
 * startMonth names the month in the top-left hidden cell. A vertical drag moves every child, and
 * on release an animator finishes the move, after which endAnimationUp or endAnimationDown rotates
 * one row to the other end, shifts startMonth by one row and fills the recycled row with new
 * months. Tapped dates are stored as startDate and endDate, drawn on every child by refreshRange
 * and reported to the OnDateChangedListener. setConfiguration and any setMobileStyle call belong
 * before the first setDimensions, which must run before the range and year methods because it sets
 * calendar, thisMonth and startMonth.
 */
package icg.android.controls.calendarView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.erp.utils.Utils;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Also the update listener of both scroll animators, so onAnimationUpdate moves the whole grid for
 * either direction.
 */
public class YearCalendar extends RelativeLayout implements ValueAnimator.AnimatorUpdateListener {
	
	private final int MARGINY = 0;
    /**
     * Runs from the drag offset to +HEIGHT when a downward drag is released; its end handler
     * recycles the bottom row to the top.
     */
    private final ValueAnimator upAnim;
    /**
     * Runs from the drag offset to -HEIGHT when an upward drag is released; its end handler
     * recycles the top row to the bottom.
     */
    private final ValueAnimator downAnim;
	
	/**
	 * Y of the ACTION_DOWN that began the gesture; drag offsets and the 30 px release threshold
	 * are measured from it.
	 */
	private double touchDownY;
	/**
	 * thisDay and thisMonth are captured once in setCurrentDate; every refill of a child compares
	 * against thisMonth to mark today.
	 */
	private int thisDay;
	/**
	 * startMonth is the month in cell (0, 0), the hidden top row; cell (x, y) shows startMonth
	 * plus y * columns + x months.
	 */
	private MonthAndYear startMonth, thisMonth;
	/**
	 * Stays null until setCurrentDate runs; isDateVisible and setSelectedRange reuse it to turn
	 * dates into month and year.
	 */
	private Calendar calendar = null;
	/**
	 * rows includes the two hidden rows, so rows - 2 rows are visible; firstDayOfWeek holds a
	 * Calendar day constant from setConfiguration and is 0 before it.
	 */
	private int columns = 0, rows = 0, firstDayOfWeek;
	private boolean isAnimating = false;
	/**
	 * Last drag offset, clamped to plus or minus HEIGHT; the release animation starts from it so
	 * the grid continues from where the finger left it.
	 */
	private int movedY;
	/**
	 * Set once a drag passes 15 px and kept until release or cancel, so later small offsets still
	 * move the grid.
	 */
	private boolean isMoving = false;
	private boolean isInitialized = false;
	private OnDateChangedListener onDateChangedListener;
	/**
	 * Range mode is on by default; week selection mode takes precedence over it in testHit.
	 */
	private boolean isRangeMode = true, isWeekSelectionMode = false;
	private Date startDate, endDate;
	/**
	 * A range is drawn only while both flags are true; in range mode a lone start flag means the
	 * next tap completes the range.
	 */
	private boolean isStartDateSelected = false, isEndDateSelected = false;
	/**
	 * Values 2 to 5 take effect only when neither week selection nor range mode is on.
	 */
	private int currentSelectionMode = 0;
	public IConfiguration configuration;
	
    /**
     * android.graphics.Point compares by x and y, so a fresh Point finds the stored view.
     * exchangeRow re-keys rows as the grid scrolls, so a key names a screen slot, not a fixed
     * view.
     */
    private final HashMap<Point, MonthCalendarView> map = new HashMap<Point, MonthCalendarView>(); 
    
    public void setCurrentSelectionMode(int currentSelectionMode) {
		this.currentSelectionMode = currentSelectionMode;
	}

	/**
	 * month runs 1 to 12, unlike the 0-based Calendar.MONTH.
	 */
	private static class MonthAndYear {
		public int month;
	    public int year;
	    
	    public boolean isEqual(MonthAndYear ym) {
	    	return ((month == ym.month) && (year == ym.year));
	    }
	    
	    /**
	     * Steps one month at a time with year carry; zero returns an unchanged copy because
	     * neither loop runs. Example: month 11 of 2023 moved by 3 gives month 2 of 2024.
	     */
	    public MonthAndYear increment(int times) {
	    	// Returns a copy moved forward or backward by the given number of months
	    	MonthAndYear result = new MonthAndYear();
	    	result.year = this.year; result.month = this.month;
	    	
	    	if (times > 0) {
	    		for (int i = 1; i <= times; i++){
		    		result.month++;
		    		if (result.month == 13){
		    			result.month = 1;
		    			result.year++;
		    		}
		    	}
	    	}
	    	else {
	    		for (int i = -1; i >= times; i--){
	    			result.month--;
		    		if (result.month == 0){
		    			result.month = 12;
		    			result.year--;
		    		}
		    	}
	    	}
	    	
	    	return result;
	    }
	}
	
	public int getFirstDayOfWeek() {
		return firstDayOfWeek;
	}
    
    public void setConfiguration(IConfiguration configuration) {
    	this.configuration = configuration;
    	
    	// The locale comes from the configured language and country so the first weekday follows
    	// that region; only firstDayOfWeek is kept.
    	Locale locale = new Locale(LanguageUtils.getLanguageIsoCode(configuration.getDefaultLanguageId()), configuration.getCountryIsoCode());
    	Calendar calendar = Calendar.getInstance(locale);
    	firstDayOfWeek = calendar.getFirstDayOfWeek();
    }
    
    public void setMobileStyle() {
    	// These are static fields of MonthCalendarView, shared by every month view; call this
    	// after the constructor, which resets them, and before setDimensions, which positions
    	// children from them.
    	MonthCalendarView.WIDTH = ScreenHelper.screenWidth - ScreenHelper.getScaled(100) * 2;
    	// Keeps the 280:310 proportion of the constructor's size; cells form 7 columns by 6 rows
    	// below CELLS_TOP.
    	MonthCalendarView.HEIGHT = MonthCalendarView.WIDTH * 310 / 280;
    	
    	MonthCalendarView.CELLS_TOP = ScreenHelper.getScaled(125);
    	MonthCalendarView.CELL_WIDTH = MonthCalendarView.WIDTH / 7;
    	MonthCalendarView.CELL_HEIGHT = (MonthCalendarView.HEIGHT - MonthCalendarView.CELLS_TOP) / 6;
    	
    	MonthCalendarView.MONTH_TEXT_SIZE = ScreenHelper.getScaled(27);
    	MonthCalendarView.YEAR_TEXT_SIZE =  ScreenHelper.getScaled(22);
    	MonthCalendarView.DAYS_TEXT_SIZE = ScreenHelper.getScaled(35);
    }
    
    public YearCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);

        MonthCalendarView.WIDTH = ScreenHelper.getScaled(280);
        MonthCalendarView.HEIGHT = ScreenHelper.getScaled(310);
    	
    	MonthCalendarView.CELLS_TOP = ScreenHelper.getScaled(75);
    	MonthCalendarView.CELL_WIDTH = ScreenHelper.getScaled(38);
    	MonthCalendarView.CELL_HEIGHT = ScreenHelper.getScaled(37);

    	MonthCalendarView.MONTH_TEXT_SIZE = ScreenHelper.getScaled(27);
    	MonthCalendarView.YEAR_TEXT_SIZE =  ScreenHelper.getScaled(22);
    	MonthCalendarView.DAYS_TEXT_SIZE = ScreenHelper.getScaled(17);
        
        // animateUp overwrites these values with setIntValues before every start.
        upAnim = ValueAnimator.ofInt(0, 0);
        upAnim.setDuration(200);
        upAnim.addUpdateListener(this);
        upAnim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
            	YearCalendar.this.endAnimationUp();
            }
        });
        
        downAnim = ValueAnimator.ofInt(-1, -1);
        downAnim.setDuration(200);
        downAnim.addUpdateListener(this);
        downAnim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                YearCalendar.this.endAnimationDown();
            }
        });
    }
	
	/**
	 * Builds the grid only when map is empty; later calls with a filled map just store the sizes.
	 * Example: setDimensions(3, 2) with HEIGHT 310 gives rows 4, row 0 at top margin -310 and rows
	 * 1 to 3 at 0, 310 and 620, in a layout 620 high, so rows 0 and 3 lie outside. The first build
	 * loads today's months; a rebuild reloads from startMonth.
	 */
	public void setDimensions(int columns, int rows){
		
		this.columns = columns;
		this.rows = rows + 2; // One extra row to the top and one extra row to the bottom for smooth uper and bottom displacement...
		
		if (map.isEmpty()){
			for (int y = 0; y < this.rows; y++)
				for (int x = 0; x < this.columns; x++){
					// Columns are spaced WIDTH + 10 apart; testHit divides by the same step.
					int px = (MonthCalendarView.WIDTH + 10) * x;
					int py = (y == 0) ? -MonthCalendarView.HEIGHT : MonthCalendarView.HEIGHT * (y - 1);  
					MonthCalendarView calendarView = addMonthCalendar(px, py);
					map.put(new Point(x, y), calendarView);
				}
			
			// The cast requires that this view already has RelativeLayout layout params from its
			// parent.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.getLayoutParams();
			// Uses the visible row count, leaving the two extra rows outside the layout.
			layoutParams.height = rows * MonthCalendarView.HEIGHT;
			layoutParams.width = columns * MonthCalendarView.WIDTH + 10;
			
			if (!isInitialized)
				setCurrentDate();
			else
				setDate(startMonth);
		}
		
		isInitialized = true;
	}
	
	public boolean isInitialized() {
		return isInitialized;
	}
	
	/**
	 * Method used to change the number of months are being displayed
	 * @param columns number of months shown per row
	 * @param rows number of visible rows
	 */
	public void changeDimensions(int columns, int rows) {

		// rows + 2 mirrors the two hidden rows that setDimensions adds.
		if (columns == this.columns && rows + 2 == this.rows)
			return;
		
		// For 2 columns, starts 4 and 10 become 3 and 9, and 7 and 1 become 9 and 3, turning
		// quarter starts into odd months. For 3 columns, 3 and 9 become 4 and 10, and 5 and 11
		// become 7 and 1 of the next year, turning odd starts into quarter starts.
		if (columns == 2) {
			if (startMonth.month == 4 || startMonth.month == 10) {
				startMonth = startMonth.increment(-1);
			} else if (startMonth.month == 7 || startMonth.month == 1) {
				// Keep the rows aligned to pairs of months
				startMonth = startMonth.increment(+2);
			}
		} else if (columns == 3) {
			if (startMonth.month == 3 || startMonth.month == 9) {
				startMonth = startMonth.increment(1);
			} else if (startMonth.month == 5 || startMonth.month == 11) {
				// Keep the rows aligned to quarters
				startMonth = startMonth.increment(+2);
			}
		}
		
		// Dropping every child and the map forces setDimensions to rebuild; isInitialized is
		// already true, so it reloads from the adjusted startMonth instead of today.
		this.removeAllViewsInLayout();
		map.clear();
		this.setDimensions(columns, rows);
		
		// The new children have no range drawn, so the stored selection is applied again.
		refreshRange();
	}
	
	/**
	 * Switching mode discards the stored selection and its drawing.
	 */
	public void setRangeMode(boolean isRangeMode) {
		this.isRangeMode = isRangeMode;
		clearSelectedRange();
	}
	
	public void setWeekSelectionMode(boolean isWeekSelectionMode) {
		this.isWeekSelectionMode = isWeekSelectionMode;
		clearSelectedRange();
	}

	/**
	  * Adds a MonthCalendarView at the given margins.
	*/
    private MonthCalendarView addMonthCalendar(int px, int py) {
        
    	MonthCalendarView calendarView = new MonthCalendarView(getContext());
    	calendarView.setId(Utils.generateViewId());
        
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Position is set only through left and top margins.
        relParams.setMargins(px, py, 0, 0);
        
        calendarView.setLayoutParams(relParams);
        addView(calendarView, relParams);
        
        return calendarView;
    }
    
	/**
	 * Picks the grid slot for the current month, derives startMonth from it and fills every child;
	 * the current month ends up at (startPoint.x, startPoint.y - 1). Example with setDimensions(3,
	 * 2): rows 4, startPoint (0, 2), offset (2 - 1) * 3 + 0 = 3, so the current month is in column
	 * 0 of row 1, the first visible row.
	 */
	private void setCurrentDate() {
		
		calendar = Calendar.getInstance();
		thisDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		MonthAndYear thisMonth = new MonthAndYear();
		
		thisMonth.month = calendar.get(Calendar.MONTH) + 1; // Calendar months are 0-based
		thisMonth.year = calendar.get(Calendar.YEAR);
		
		this.thisMonth = thisMonth;
		
		Point startPoint;
		// With 2 columns the current month lands in the last visible row, in column 0 for odd
		// months and column 1 for even ones; other counts put it in the last cell of that row.
		if (columns == 3)
			startPoint = new Point(0, rows - 2);
		else if (columns == 2) {
			startPoint = new Point(1, rows - 1);
			if (thisMonth.month == 1 || thisMonth.month == 3 || thisMonth.month == 5
				|| thisMonth.month == 7 || thisMonth.month == 9 || thisMonth.month == 11) {
				// Odd months go in the first column
				startPoint.x = 0;
			}
		} else 
			startPoint = new Point(columns - 1, rows - 1);

		MonthAndYear start = getMonthAndYear(thisMonth, -((startPoint.y - 1) * columns + startPoint.x));
		startMonth = start;
		
		MonthCalendarView calendarView;
		MonthAndYear local = start;

		for (int y = 0; y < rows; y++)
			for (int x = 0; x < columns; x++){

				calendarView = map.get(new Point(x, y));
				if (calendarView != null){
					calendarView.initialize(local.year, local.month, firstDayOfWeek);
					
					if (local.year == thisMonth.year && local.month == thisMonth.month)
						calendarView.setToday(thisDay);
				}
				
				// Advances even when a view is missing, so later cells keep their month offset.
				local = getMonthAndYear(local, 1);
			}
	}
	
	/**
	 * Refills every child from the given top-left month without drawing ranges; thisMonth must
	 * already be set.
	 */
	private void setDate(MonthAndYear startMonth) {
		MonthCalendarView calendarView;
		MonthAndYear local = startMonth;
		
		for (int y = 0; y < rows; y++)
			for (int x = 0; x < columns; x++){

				calendarView = map.get(new Point(x, y));
				if (calendarView != null){
					calendarView.initialize(local.year, local.month, firstDayOfWeek);
					
					if (local.year == thisMonth.year && local.month == thisMonth.month)
						calendarView.setToday(thisDay);
				}
				
				local = getMonthAndYear(local, 1);
			}
	}
	
	/**
	 * Example with 3 columns and 2024: startMonth becomes October 2023, so the first visible row
	 * shows January to March 2024. No year-change event is sent.
	 */
	public void setYear(int yearInt){
		MonthAndYear his = new MonthAndYear();
		his.month = 1;
		his.year = yearInt;
		
		his = getMonthAndYear(his, -columns);
		startMonth = his;
		setDate(startMonth);
		
		refreshRange();
		
		invalidateAll();
	}
    
    // Returns a copy of the given month moved forward or backward by the given number of months
    private MonthAndYear getMonthAndYear(MonthAndYear initDate, int monthsToAdd) {

		MonthAndYear result = new MonthAndYear();
		result.year = initDate.year; result.month = initDate.month;
		
		// Same stepping as MonthAndYear.increment; zero takes the else branch and returns an
		// unchanged copy.
		if (monthsToAdd > 0){
			for (int i = 1; i <= monthsToAdd; i++){
				result.month++;
				if (result.month == 13){
					result.month = 1;
					result.year++;
				}
			}
		}
		else{
			for (int i = -1; i >= monthsToAdd; i--){
				result.month--;
				if (result.month == 0){
					result.month = 12;
					result.year--;
				}
			}
		}

		return result;
	}
    
    /**
     * Returns false while an animation runs, leaving those touches unconsumed; otherwise every
     * event is consumed.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	
    	if (isAnimating)
    		return false;

    	switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	// A new gesture records the down position and calls setCurrentAnchors only when no
            	// drag is still flagged.
            	if (!isMoving){
            		touchDownY = event.getY();
            		setCurrentAnchors();
            	}
                break;
                
            case MotionEvent.ACTION_UP:
            	
            	if (isMoving) {
                	isMoving = false;
                	double touchUpY = event.getY();
                	// Scroll only if the finger moved more than the threshold (30)
                	if (Math.abs(touchUpY - touchDownY) > 30) {
                		if (touchUpY > touchDownY) // The finger moved down: show the previous row
                			animateUp();
                		else
                			animateDown();
                	} else 
            			revertPositions();
                }
            	else { // A tap without scrolling: test for cells
            		testHit(event.getX(), event.getY());
            	}
                break;
                
            case MotionEvent.ACTION_CANCEL:
            	// A cancelled drag puts the children back; a cancelled tap does nothing.
            	if (isMoving) {
            		isMoving = false;
            		revertPositions();
            	}
            	break;
                
            case MotionEvent.ACTION_MOVE:
            	
            	// Offset since ACTION_DOWN, positive when the finger moves down.
            	movedY = (int)(event.getY() - touchDownY);
            	if (isMoving || Math.abs(movedY) > 15) {
            		isMoving = true;
            		
            		// If the total moved distance (up any down) is bigger than one calendarHeight then limit it
            		if (movedY > MonthCalendarView.HEIGHT)
            			movedY = MonthCalendarView.HEIGHT;
            		if (movedY < -MonthCalendarView.HEIGHT)
            			movedY = -MonthCalendarView.HEIGHT;
            			
            		// Every child receives the same offset, so the grid moves as one block.
            		changePositions(movedY);
            	}
            	break;
        }
		return true;
	}
	
	/**
	 * Animates to one full row down; isAnimating blocks touches until endAnimationUp runs.
	 */
	void animateUp(){
    	isAnimating = true;

    	upAnim.setIntValues(movedY, MonthCalendarView.HEIGHT);
    	
        upAnim.start();
	}
	
	/**
	 * Rotates the grid one row down: the hidden bottom row moves to the top slot, the other rows
	 * shift down one key, startMonth goes back one row and row 0 is refilled. Example with 3
	 * columns: startMonth October 2023 becomes July 2023 and row 0 shows July to September 2023.
	 */
	void endAnimationUp(){

		isAnimating = false;
		
		//move the last row to the top
		for (int x = 0; x < columns; x++){
			map.get(new Point(x, rows - 1)).changeMarginY(-(rows - 1) * MonthCalendarView.HEIGHT); 
		}
		
		//shift the row indexes down
		for (int y1 = rows - 1; y1 > 0; y1--){
			int y2 = y1 - 1;
			// Swapping from the bottom up carries the old last row to index 0. Example with rows
			// A, B, C, D: the swaps give A, B, D, C, then A, D, B, C, then D, A, B, C.
			exchangeRow(y1, y2);
		}

		// Notify when the last visible year changes
		int oldYear = getMaxYearVisible(); 
		startMonth = getMonthAndYear(startMonth, -columns); // Reference the new first row
		int newYear = getMaxYearVisible();
		if (oldYear != newYear)
			sendYearChanged(oldYear, newYear);
		
		MonthAndYear local = startMonth; // Calculate the start month from the first row
		MonthCalendarView calendarView;
		for (int x = 0; x < columns; x++){
			calendarView = map.get(new Point(x, 0)); // Set the date to calendar at 0 y index because every calendar views descended 1 row
			if (calendarView != null){
				calendarView.initialize(local.year, local.month, firstDayOfWeek);
				// Only the refilled row needs the stored range; the others kept theirs.
				if (isStartDateSelected && isEndDateSelected){
					calendarView.selectRange(startDate, endDate);
				}
				
				if (local.year == thisMonth.year && local.month == thisMonth.month)
					calendarView.setToday(thisDay);
			}
				
			local = getMonthAndYear(local, 1);
		}
    }
	
	/**
	 * Resets the stored dates and flags as well as the drawing, unlike clearRange.
	 */
	public void clearSelectedRange() {
		
		startDate = null;
		endDate = null;
		isStartDateSelected = false;
		isEndDateSelected = false;
		
		for (Point point : map.keySet()) {
			MonthCalendarView calendarView = map.get(point);
			if (calendarView != null) {
				calendarView.clearRange();
			} 
		}
	}
	
	/**
	 * Compares only month and year against each visible month, from startMonth plus columns over
	 * rows - 2 rows. Example with 3 columns and rows 4: 12 cells minus 6 hidden leaves 6 months
	 * checked. Requires calendar from setCurrentDate.
	 */
	private boolean isDateVisible(Date endDate) {
		
        calendar.setTime(endDate);
        MonthAndYear monthAndYearEndDate = new MonthAndYear();
        monthAndYearEndDate.month = calendar.get(Calendar.MONTH) + 1;
        monthAndYearEndDate.year = calendar.get(Calendar.YEAR);
        
        int monthsOthersYears = columns * rows - columns * 2;
        
        MonthAndYear newDate = getMonthAndYear(startMonth, columns);
        
        for (int i = 0; i < monthsOthersYears; i++) {
        	if (newDate.isEqual(monthAndYearEndDate))
        		return true;
        	newDate = newDate.increment(1);
        }
        
		return false;
	}
	
	/**
	 * Scrolls only when the end date's month is not visible, then stores both dates, draws them
	 * and reports them.
	 */
	public void setSelectedRange(Date startDate, Date endDate) {
		
		// Set view to endDate
		if (!isDateVisible(endDate)) {
			
			MonthAndYear endMont = new MonthAndYear();
			
			calendar.setTime(endDate);
	        endMont.month = calendar.get(Calendar.MONTH) + 1;
	        endMont.year = calendar.get(Calendar.YEAR);

			// Move to bottom the selected month on the calendar
			startMonth = endMont.increment(-(columns * (rows - 1)) + 1);
			
			// Set the start month when using 3 or 2 months view mode, in order to set the corresponding month on the right position...
			if (columns == 3) {
				// Example with 3 columns, rows 4 and an end date in May 2024: startMonth is May
				// 2024 minus 8, September 2023; May is in the 2, 5, 8, 11 group, so it becomes
				// October 2023 and rows 1 and 2 show January to June 2024 with May in the middle
				// column. Months 3, 6, 9 and 12 stay in the last column.
				if (endMont.month == 2 || endMont.month == 5 || endMont.month == 8 || endMont.month == 11) {
					startMonth = startMonth.increment(1);
				} else if (endMont.month == 1 || endMont.month == 4 || endMont.month == 7 || endMont.month == 10) {
					startMonth = startMonth.increment(2);
				} 
			} else if (columns == 2) {
				// Odd months move to column 0; even months stay in column 1.
				if (endMont.month % 2 != 0) {
					startMonth = startMonth.increment(1);
				} 
			}
			
			setDate(startMonth);
			// Reports the jump with 0 as the old year.
			sendYearChanged(0, endMont.year);
		}

		this.startDate = startDate;
		this.endDate = endDate;
		isStartDateSelected = true;
		isEndDateSelected = true;
		refreshRange();
		sendRangeSelected(this.startDate, this.endDate);
	}

	/**
	 * Animates to one full row up; isAnimating blocks touches until endAnimationDown runs.
	 */
	void animateDown() {

		isAnimating = true;

		downAnim.setIntValues(movedY, -MonthCalendarView.HEIGHT);
    	
        downAnim.start();
	}
	
	/**
	 * Rotates the grid one row up: the hidden top row moves to the bottom slot, the other rows
	 * shift up one key, startMonth advances one row, and the recycled bottom row gets startMonth
	 * plus (rows - 1) * columns onward.
	 */
	void endAnimationDown(){
		isAnimating = false;

		// Move the first row to the bottom
		for (int x = 0; x < columns; x++) {
			map.get(new Point(x, 0)).changeMarginY((rows - 1) * MonthCalendarView.HEIGHT);
		}

		// Shift the row indexes up
		for (int y1 = 0; y1 < rows - 1; y1++){
			int y2 = y1 + 1;
			// Swapping from the top down carries the old row 0 to the last index.
			exchangeRow(y1, y2);
		}
		
		// Notify when the last visible year changes
		int oldYear = getMaxYearVisible(); 
		startMonth = getMonthAndYear(startMonth, columns); // Reference the new first row
		int newYear = getMaxYearVisible();
		if (oldYear != newYear)
			sendYearChanged(oldYear, newYear);
		
		MonthAndYear local = getMonthAndYear(startMonth, (rows - 1) * columns); // Add to have the last row start month
		MonthCalendarView calendarView;
		for (int x = 0; x < columns; x++){
			calendarView = map.get(new Point(x, (rows - 1))); // Set the date to the calendars of the last row, which moved from the top
			if (calendarView != null){
				calendarView.initialize(local.year, local.month, firstDayOfWeek);
				if (isStartDateSelected && isEndDateSelected) {
					map.get(new Point(x, (rows - 1))).selectRange(startDate, endDate);
				}
				
				if (local.year == thisMonth.year && local.month == thisMonth.month)
					calendarView.setToday(thisDay);
			}
				
			local = getMonthAndYear(local, 1);
		}
	}
	
	// Function that returns the maximum visible year on the View
	int getMaxYearVisible() {
		// Year of the last month of the last visible row; only used for year changes
		int addedMonths = columns * (rows - 2) + (columns - 1);
		// Example with 3 columns and rows 4: 3 * 2 + 2 = 8 months after startMonth, cell (2, 2),
		// the last cell of the last visible row.
		MonthAndYear endLocal = getMonthAndYear(startMonth, addedMonths); 
		return endLocal.year;
	}

	/**
	 * map.put returns the view that was at row2, which then goes to row1, swapping the two rows in
	 * every column.
	 */
	void exchangeRow(int row1, int row2) {
		for (int x = 0; x < columns; x++){
			
			MonthCalendarView saved = map.put(new Point(x, row2), map.get(new Point(x, row1)));
			map.put(new Point(x, row1), saved);
		}
	}

	void setCurrentAnchors() {
		for (int y = 0; y < rows; y++)
			for (int x = 0; x < columns; x++)
				if (map.get(new Point(x, y)) != null)
					map.get(new Point(x, y)).setCurrentAnchorY();
	}

	void changePositions(int value) {
		for (int y = 0; y < rows; y++)
			for (int x = 0; x < columns; x++)
				if (map.get(new Point(x, y)) != null)
					map.get(new Point(x, y)).changeMarginY(value);
		requestLayout();
	}
	
	/**
	 * Unlike changePositions it does not check for null, so every slot must hold a view, as the
	 * build in setDimensions ensures.
	 */
	void revertPositions() {
		for (int y = 0; y < rows; y++)
			for (int x = 0; x < columns; x++)
				map.get(new Point(x, y)).revertMarginY();
		requestLayout();
	}

	/**
	 * Handles a tap on a day cell and updates the selection
	 */
	void testHit(double x, double y) {
		int ix = (int)(x / (MonthCalendarView.WIDTH + 10));
		int iy = (int)(y / MonthCalendarView.HEIGHT);
		
		MonthCalendarView monthCalendarView = map.get(new Point(ix, iy + 1));
		
		if (monthCalendarView != null) {
			// Subtracting the child's margins gives coordinates local to that child.
			Point margin = monthCalendarView.getMargin();
			
			if (monthCalendarView.testHit((int)x - margin.x, (int)y - margin.y)) {
				monthCalendarView.invalidate();
				if (isWeekSelectionMode) {
					Date rangeDate = monthCalendarView.getSelectedDate();
					clearRange();
					isStartDateSelected = true;
					isEndDateSelected = true;
					startDate =  DateUtils.getFirstDateOfWeek(rangeDate, firstDayOfWeek);
					endDate =  DateUtils.getLastDateOfWeek(rangeDate, firstDayOfWeek);
					refreshRange();
					sendRangeSelected(startDate, endDate);
				} else {

					if (isRangeMode) {

						// A tap after a complete range starts a new one: the tapped day becomes
						// the start and only that day stays marked.
						if (isStartDateSelected && isEndDateSelected) {
							isEndDateSelected = false;
							startDate = monthCalendarView.getSelectedDate();
							int day = monthCalendarView.getSelectedDay();
							clearRange();
							monthCalendarView.selectDay(day);
							sendRangeSelected(startDate, startDate);
							
						} else {
							// First tap stores the start and reports it as a one-day range;
							// nothing is cleared here.
							if (isStartDateSelected == false) {
								isStartDateSelected = true;
								startDate = monthCalendarView.getSelectedDate();
								sendRangeSelected(startDate, startDate);
							} else if (isEndDateSelected == false) {
								// The end may lie before the start; sendRangeSelected orders the
								// dates.
								isEndDateSelected = true;
								endDate = monthCalendarView.getSelectedDate();
								refreshRange();
								sendRangeSelected(startDate, endDate);
							}
						}
					} else {
						// It behaves as when selectionMode is day
						isStartDateSelected = true;
						isEndDateSelected = false;
						int day = monthCalendarView.getSelectedDay();
						startDate = monthCalendarView.getSelectedDate();
						clearRange();
						monthCalendarView.selectDay(day);
						sendRangeSelected(startDate, startDate);
						
						// Modes 2 to 5 widen the day to its week, month, quarter or year.
						if (currentSelectionMode == 2 
							|| currentSelectionMode == 3 
							|| currentSelectionMode == 4 
							|| currentSelectionMode == 5) {
							selectRangeUsingDateAndMode(startDate);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Replaces startDate and endDate with the period around date, then draws and reports it. The
	 * default Calendar is lenient, so day 0 or month 12 roll into the neighbouring month or year,
	 * and the time of day of date is kept in both bounds.
	 */
	private void selectRangeUsingDateAndMode(Date date) {
		
    	Calendar calendarStart = Calendar.getInstance();
    	calendarStart.setTime(date);
    	
    	switch(currentSelectionMode) {
    	
		case 2:
			// Week
	    	int nDayOfWeek = calendarStart.get(Calendar.DAY_OF_WEEK);

	    	// Needs firstDayOfWeek to be a Calendar day constant from 1 to 7, or no weekday ever
	    	// matches. Example with Monday first and a Wednesday tap: two steps back to Monday,
	    	// then plus 6 days gives Sunday.
	    	while (nDayOfWeek != firstDayOfWeek) {
	    		calendarStart.set(Calendar.DAY_OF_MONTH, calendarStart.get(Calendar.DAY_OF_MONTH) - 1);
	    		nDayOfWeek = calendarStart.get(Calendar.DAY_OF_WEEK);
	    	} 
	    	
	    	startDate = calendarStart.getTime();
	    	calendarStart.set(Calendar.DAY_OF_MONTH, calendarStart.get(Calendar.DAY_OF_MONTH) + 6);
			endDate = calendarStart.getTime();
			
			break;

		case 3:
			// Month
			calendarStart.set(calendarStart.get(Calendar.YEAR), calendarStart.get(Calendar.MONTH), 1);
			startDate = calendarStart.getTime();
	    	calendarStart.set(Calendar.MONTH, calendarStart.get(Calendar.MONTH) + 1);
	    	calendarStart.set(Calendar.DAY_OF_MONTH, calendarStart.get(Calendar.DAY_OF_MONTH) - 1);
	    	endDate = calendarStart.getTime();
	    	
			break;

		case 4:
			// Trimester
			int firstTrimester = 0;
			// Calendar.MONTH is 0-based, so 0, 3, 6 and 9 start the quarters. Example: August (7)
			// gives July 1 to September 30.
			if (calendarStart.get(Calendar.MONTH) < 3)
				firstTrimester = 0;
			else if (calendarStart.get(Calendar.MONTH) < 6)
				firstTrimester = 3;
			else if (calendarStart.get(Calendar.MONTH) < 9)
				firstTrimester = 6;
			else
				firstTrimester = 9;
			
			calendarStart.set(calendarStart.get(Calendar.YEAR), firstTrimester, 1);
			startDate = calendarStart.getTime();
			calendarStart.set(Calendar.MONTH, calendarStart.get(Calendar.MONTH) + 3);
	    	calendarStart.set(Calendar.DAY_OF_MONTH, calendarStart.get(Calendar.DAY_OF_MONTH) - 1);
	    	endDate = calendarStart.getTime();
			
			break;
			
		case 5:
			// Year
	    	calendarStart.set(calendarStart.get(Calendar.YEAR), 0, 1);
	    	startDate = calendarStart.getTime();
	    	calendarStart.set(Calendar.YEAR, calendarStart.get(Calendar.YEAR) + 1);
	    	calendarStart.set(Calendar.DAY_OF_MONTH, calendarStart.get(Calendar.DAY_OF_MONTH) - 1);
	    	endDate = calendarStart.getTime();
	    	
			break;
		}
		
		isStartDateSelected = true;
		isEndDateSelected = true;
		refreshRange();
		sendRangeSelected(startDate, endDate);
	}
	
	/**
	 * Draws on every child, hidden rows included; does nothing unless both ends are set.
	 */
	public void refreshRange() {
		if (isStartDateSelected && isEndDateSelected) {
			for (Point point : map.keySet()) {
				MonthCalendarView calendarView = map.get(point);
				if (calendarView != null) {
					calendarView.selectRange(startDate, endDate);
				}
			}
		}
	}
	
	public void invalidateAll() {
		for (Point point : map.keySet()) {
			MonthCalendarView calendarView = map.get(point);
			if (calendarView != null) {
				calendarView.invalidate();
			} 
		}
	}
	
	/**
	 * Clears only the drawing; the stored dates and flags stay.
	 */
	public void clearRange() {
		for (Point point : map.keySet()) {
			MonthCalendarView calendarView = map.get(point);
			if (calendarView != null) {
				calendarView.clearRange();
			} 
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation){
		int yvalue = (Integer)animation.getAnimatedValue();
    	
    	for (int y = 0; y < rows; y++)
			for (int x = 0; x < columns; x++)
				map.get(new Point(x, y)).changeMarginY(yvalue);
	
		requestLayout();
	}
	
	public void setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
		this.onDateChangedListener = onDateChangedListener;
	}
	
	/**
	 * Nothing is sent when no listener is set.
	 */
	private void sendYearChanged(int oldYear, int newYear) {
		if (onDateChangedListener != null) {
			onDateChangedListener.onYearChanged(oldYear, newYear);
		}
	}
	
	private void sendRangeSelected(Date startDate, Date endDate) {
		if (onDateChangedListener != null) {
			// Always report the earlier date first
			if (endDate.before(startDate)) {
				onDateChangedListener.onRangeSelected(endDate, startDate);
			} else {
				onDateChangedListener.onRangeSelected(startDate, endDate);
			}
		}
	}
}
