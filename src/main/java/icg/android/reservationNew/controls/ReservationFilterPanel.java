/*
 * Builds a hidden, full-width white overlay for filtering reservations by party size, location,
 * room, state and source, and writes the choices into a shared ReservationFilter when Apply is
 * tapped. The constructor lays out a back arrow, a title, a Clear link, a ScrollFilter sized to
 * sit between header and button, and the Apply button. initializeItemsSelector must attach the
 * OptionsPopup before setItemsDataSource loads rooms, states and sources into it. Multi-selections
 * from the popup reach onMultipleOptionSelected, which uses currentSelector to pick which id list
 * and summary label to replace. saveParametersSelected copies text boxes and selected ids into the
 * filter and tells the listener whether any of them narrows the results.
 */
package icg.android.reservationNew.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.bookingPortalRestWS.reservation.ReservationFilter;
import icg.tpv.entities.reservation.ReservationSource;
import icg.tpv.entities.reservation.ReservationState;
import icg.tpv.entities.room.Room;

import java.util.ArrayList;
import java.util.List;

public class ReservationFilterPanel extends RelativeLayout implements OnOptionsPopupListener  {
    public FilterPanelListener listener;
    /**
     * Box that last held focus; each button handler checks it for null before hideKeyboard, which
     * reads its window token.
     */
    public EditText currentEditText;
    public OptionsPopup optionsPopup;
    public Drawable lupaImage;
    public Drawable crossImage;
    public int defaultRoomId;
    /**
     * Holds ROOM_SELECTOR, STATES_SELECTOR or SOURCE_SELECTOR so the shared popup's
     * multi-selection result is routed to the right list; any other value makes
     * onMultipleOptionSelected do nothing.
     */
    public int currentSelector;
    /**
     * Shared filter object that is changed in place by saveParametersSelected rather than
     * replaced.
     */
    public ReservationFilter filter;

    /**
     * These ints are used both as view ids for findViewById lookups and, for the three selectors,
     * as values of currentSelector.
     */
    public static final int BACK_BUTTON  = 1;
    public static final int TITLE_FILTERS  = 2;
    public static final int COVER_NUMBER_LABEL  = 3;
    public static final int NUMBER_BOX_MIN  = 4;
    public static final int IMAGE_BOX_MIN  = 5;
    public static final int NUMBER_BOX_MAX = 6;
    public static final int IMAGE_BOX_MAX = 7;
    public static final int ROOM_LABEL = 8;
    public static final int LABEL_ROOM_SELECTOR = 9;
    public static final int ROOM_SELECTOR = 10;
    public static final int IMAGE_ROOM_CROSS = 11;
    public static final int STATES_LABEL = 12;
    public static final int STATES_SELECTOR = 13;
    public static final int LABEL_STATES_SELECTOR = 14;
    public static final int IMAGE_STATES_CROSS = 15;
    public static final int LOCATION_LABEL = 16;
    public static final int LOCATION_TEXT_BOX = 17;
    public static final int IMAGE_LOCATION_TEXT_BOX =18;
    public static final int SOURCE_LABEL =19;
    public static final int SOURCE_SELECTOR =20;
    public static final int LABEL_SOURCE_SELECTOR =21;
    public static final int IMAGE_SOURCE_CROSS =22;
    public static final int BUTTON_APPLY =23;
    public static final int DEFAULT_VALUES =24;


    /**
     * Each pair holds the chosen ids and the entities loaded by setItemsDataSource; the
     * get*Selected* methods join them by id.
     */
    public final List<Integer> selectedRoom = new ArrayList<>();
    public final List<Room> roomsDataSource = new ArrayList<>();
    public final List<Integer> selectedStates = new ArrayList<>();
    public final List<ReservationState> statesDataSource = new ArrayList<>();
    public final List<Integer> selectedSource = new ArrayList<>();
    public final List<ReservationSource> sourceDataSource = new ArrayList<>();

    public ReservationFilterPanel(Context context, int width, int defaultRoomId, ReservationFilter filter) {
        super(context);
        this.defaultRoomId = defaultRoomId;
        this.filter = filter;
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Poppins-Regular.ttf");

        // Starts hidden; show makes it visible and raises it above its siblings.
        setVisibility(GONE);
        setBackgroundColor(Color.WHITE);

        int buttonBackWidth;
        int buttonBackHeight;
        if(ScreenHelper.isHorizontal){
            buttonBackWidth=ScreenHelper.scale(45, 35);
            buttonBackHeight = ScreenHelper.scale(45, 35);
        }else{
            buttonBackWidth=ScreenHelper.scale(75, 35);
            buttonBackHeight = ScreenHelper.scale(75, 35);
        }

        int buttonBackMarginLeft = ScreenHelper.scale(10);
        int buttonBackMarginTop = ScreenHelper.scale(18);

        // Two views get the BACK_BUTTON id: the visible arrow and a larger transparent tap area
        // behind it.
        Drawable drawableGray = ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.img_left_arrow_gray);
        addBackButton(buttonBackMarginLeft, buttonBackMarginTop, buttonBackWidth, buttonBackHeight, drawableGray);

        lupaImage = ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.lupa);
        crossImage = ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.creu_eliminar);

        int labelTitleWidth;
        int labelTitleHeight;

        if(ScreenHelper.isHorizontal){
            labelTitleWidth = ScreenHelper.scale(100, 100);
            labelTitleHeight = ScreenHelper.scale(40, 40);
        }else{
            labelTitleWidth = ScreenHelper.scale(200, 100);
            labelTitleHeight = ScreenHelper.scale(80, 40);
        }

        // Centres the title on the panel width and then shifts it right by scale(20). For example,
        // with width 800 and a title width of 100 this gives 400 - 50 + scale(20).
        int labelTitleMarginLeft = width / 2 - labelTitleWidth / 2 + ScreenHelper.scale(20);
        int labelTitleMarginTop = buttonBackMarginTop + ScreenHelper.scale(3);
        addLabel(TITLE_FILTERS, labelTitleMarginLeft, labelTitleMarginTop, MsgCloud.getMessage("Filters"), labelTitleWidth, labelTitleHeight, font, (ScreenHelper.isHorizontal) ? ScreenHelper.scale(25, 20) : ScreenHelper.scale(50, 20), false);

        // Places the Clear link a fixed scaled distance in from the right edge, a little lower
        // than the title.
        labelTitleMarginLeft = width - (ScreenHelper.isHorizontal ? ScreenHelper.scale(95, 95) : ScreenHelper.scale(175, 95));
        labelTitleMarginTop = buttonBackMarginTop + ScreenHelper.scale(8);
        addLabel(DEFAULT_VALUES, labelTitleMarginLeft, labelTitleMarginTop, MsgCloud.getMessage("Clear"), labelTitleWidth, labelTitleHeight, font, (ScreenHelper.isHorizontal) ? ScreenHelper.scale(20, 15) : ScreenHelper.scale(30, 15), true);

        ScrollFilter scrollFilter = new ScrollFilter(context, this);
        int marginTopScroll = buttonBackMarginTop + ScreenHelper.scale(85, 45);
        LayoutParams layoutParamsScroll = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParamsScroll.width = width;
        // Height leaves room for the header above and the Apply button below.
        layoutParamsScroll.height = ScreenHelper.screenHeight - ScreenHelper.scale(235);
        layoutParamsScroll.topMargin = marginTopScroll;
        scrollFilter.setLayoutParams(layoutParamsScroll);
        addView(scrollFilter);

        int buttonWidth = width - ScreenHelper.scale(45);
        int buttonHeight = ScreenHelper.isHorizontal ? ScreenHelper.scale(65, 45) : ScreenHelper.scale(90, 45);
        int buttonLeft = ScreenHelper.scale(20);
        // Places the button two button heights up from the screen bottom on mobile screens and
        // three otherwise. For example, a screenHeight of 1000 and a buttonHeight of 60 gives 880
        // on mobile and 820 elsewhere.
        int buttonTop = ScreenHelper.screenHeight - (ScreenHelper.isMobileScreen ? 2 : 3) * buttonHeight;
        int textSize = ScreenHelper.isHorizontal ? ScreenHelper.scale(35, 20) : ScreenHelper.scale(50, 20);
        addButtonApply(buttonLeft, buttonTop, buttonWidth, buttonHeight, font, MsgCloud.getMessage("Apply"), 0xFF9ABF58, textSize);

        // Returning true consumes touches that reach the panel, so taps on blank areas are not
        // passed to the views underneath.
        this.setOnTouchListener((view, motionEvent) -> true);
    }

    /**
     * Must run before setItemsDataSource, which adds options to this popup. The popup is added to
     * the given parent at full screen size, not to this panel.
     */
    public void initializeItemsSelector(Context context, RelativeLayout viewGroup) {
        //Items Selector
        optionsPopup = new OptionsPopup(context, null);
        optionsPopup.setOnOptionsPopupListener(this);
        viewGroup.addView(optionsPopup);
        LayoutParams optionsPopupParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        optionsPopupParams.width = ScreenHelper.screenWidth;
        optionsPopupParams.height = ScreenHelper.screenHeight;
        optionsPopup.setLayoutParams(optionsPopupParams);
        optionsPopup.centerInScreen();
    }

    /**
     * Lets the caller load the items only once; it is true only while all three entity lists are
     * empty.
     */
    public boolean isItemsDataSourceEmpty() {
        return (roomsDataSource.isEmpty() && statesDataSource.isEmpty() && sourceDataSource.isEmpty());
    }

    /**
     * Sorts a mixed list by type. States found in ReservationState.defaultStates start out
     * selected, and a source with id 0 is skipped entirely. Items are appended, so a second call
     * with the same items adds them to the popup and lists again. The labels are refreshed at the
     * end so the preselected states show at once.
     */
    public void setItemsDataSource(final List<?> dataSource) {
        for (Object item:dataSource) {
            if (item instanceof Room) {
                Room room = (Room) item;
                optionsPopup.addOption(room.roomId, room.getName(), room);
                roomsDataSource.add(room);
            } else if (item instanceof ReservationState){
                ReservationState state = (ReservationState)item;
                optionsPopup.addOption(state.id, state.getName(), state);
                for(Integer stateId : ReservationState.defaultStates){
                    if(stateId == state.id){
                        selectedStates.add(state.id);
                    }
                }
                statesDataSource.add(state);

            } else if (item instanceof ReservationSource){
                ReservationSource source = (ReservationSource)item;
                if(source.id!=0) {
                    optionsPopup.addOption(source.id, source.getName(), source);
                    sourceDataSource.add(source);
                }
            }
        }
        setLabelTextRoom(getListSelectedRoom());
        setLabelTextStates(getListSelectedReservationState());
        setLabelTextSource(getListSelectedReservationSource());
    }


    public void setFilterPanelListener(FilterPanelListener listener)
    {
        this.listener = listener;
    }

    //UI-------------------------------------------
    private void addBackButton(int marginLeft, int marginTop, int width, int height, Drawable drawable)
    {
        // Transparent hit area of twice the arrow's width and height, anchored at the top-left
        // corner, so taps near the arrow also close the panel.
        View backButtonLayout = new View(getContext());
        backButtonLayout.setId(BACK_BUTTON);
        backButtonLayout.setBackgroundColor(Color.TRANSPARENT);
        backButtonLayout.setOnClickListener(view -> {
                if(currentEditText != null)
                    this.hideKeyboard();

                if(backButtonLayout.getId() == BACK_BUTTON){
                    hide();
                }
            });

        ImageButton backButton = new ImageButton(getContext());
        backButton.setId(BACK_BUTTON);
        backButton.setBackground(drawable);
        // Same behaviour as the larger area: hides the keyboard if a box is active, then hides the
        // panel without saving.
        backButton.setOnClickListener(view -> {
                if(currentEditText != null)
                    this.hideKeyboard();

                if(backButton.getId() == BACK_BUTTON){
                    hide();
                }
            });

        LayoutParams backButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backButtonLayoutParams.setMargins(0, 0, 0, 0);

        backButtonLayoutParams.width = width * 2;
        backButtonLayoutParams.height = height * 2;
        backButtonLayout.setLayoutParams(backButtonLayoutParams);


        LayoutParams backButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backButtonParams.setMargins(marginLeft, marginTop, 0, 0);
        backButtonParams.width = width;
        backButtonParams.height = height;
        backButton.setLayoutParams(backButtonParams);

        addView(backButtonLayout, backButtonLayoutParams);
        addView(backButton, backButtonParams);
    }

    /**
     * Only the label created with the DEFAULT_VALUES id reacts to clicks by resetting the
     * controls; for any other id the listener does nothing. The font size is set on the paint in
     * pixels, and setFlags replaces all paint flags, choosing either underline or subpixel text.
     */
    public TextView addLabel(int id, int marginLeft, int marginTop, String text, int width, int height, Typeface font, int fontSize, boolean underlined) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(0xFF555555);
        textView.getPaint().setTextSize(fontSize);
        if(underlined)
            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        else
            textView.getPaint().setFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textView.setWidth(width);
        textView.setHeight(height);
        textView.setTypeface(font);
        textView.getPaint().setTypeface(font);
        textView.getPaint().setAntiAlias(true);
        textView.setOnClickListener(view -> {
                if(textView.getId() == DEFAULT_VALUES){
                    if(currentEditText != null) {
                        hideKeyboard();
                    }
                    defaultValues();
                }
            });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(marginLeft, marginTop, 0, 0);
        textView.setLayoutParams(params);
        textView.setId(id);

        addView(textView, params);

        return textView;
    }

    /**
     * Apply saves the current choices into the filter and then hides the panel, so the listener
     * must already be set by setFilterPanelListener.
     */
    private void addButtonApply(int x, int y, int width, int height, Typeface font, String text, int bgColor, int fontSize) {
        final Button button = new Button(getContext());
        button.setWidth(width);
        button.setHeight(height);
        button.setTypeface(font);
        button.setText(text);
        button.setPadding(0, ScreenHelper.scale(8), 0, 0);
        // fontSize is taken as raw pixels, matching the scaled values computed in the constructor.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        button.setAllCaps(false);
        // Removes the default press elevation animation so the flat rounded background stays as
        // drawn.
        button.setStateListAnimator(null);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(new float[]{15, 15, 15, 15, 15, 15, 15, 15});
        gradientDrawable.setColor(bgColor);
        button.setBackground(gradientDrawable);
        button.setTextColor(Color.WHITE);
        button.setId(BUTTON_APPLY);
        button.setOnClickListener(view -> {
                if(currentEditText != null)
                    hideKeyboard();

                if(button.getId() == BUTTON_APPLY){
                    saveParametersSelected();
                    hide();
                }
            });

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(x, y, 0, 0);
        params.width = width;
        params.height = height;
        button.setLayoutParams(params);
        addView(button, params);
    }

    /**
     * Each of the three lookups searches this panel's hierarchy by id and returns null when no
     * view with that id has the expected type. The label and reset methods rely on the views
     * existing.
     */
    public TextView getTextView(int id) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            return (TextView) view;
        }
        return null;
    }

    public ImageButton getImageButton(int id) {
        View view = findViewById(id);
        if (view instanceof ImageButton) {
            return (ImageButton) view;
        }
        return null;
    }

    public EditText getEditText(int id) {
        View view = findViewById(id);
        if (view instanceof EditText) {
            return (EditText) view;
        }
        return null;
    }

    /**
     * Precondition: currentEditText is non-null, which every caller in this class checks first.
     */
    public void hideKeyboard()
    {
        InputMethodManager inputMethodManager = (InputMethodManager)  getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(currentEditText.getWindowToken(), 0);
    }

    public void show()
    {
        setVisibility(VISIBLE);
        this.bringToFront();
    }

    public void hide()
    {
        setVisibility(GONE);
    }

    @Override
    public void onOptionSelected(OptionsPopup optionsPopup, int id, String text, Object entity) {

    }

    @Override
    public void onMultipleOptionSelected(OptionsPopup optionsPopup, List<Object> entities) {
        // The popup's result replaces the previous selection for the active selector; entities of
        // other types are ignored. An empty result clears that selection.
        switch (currentSelector){
            case ROOM_SELECTOR:
                selectedRoom.clear();
                List<Room> rooms = new ArrayList<>();
                for (Object entity:entities) {
                    if(entity instanceof Room) {
                        Room room = (Room)entity;
                        rooms.add(room);
                        selectedRoom.add(room.roomId);
                    }
                }
                setLabelTextRoom(rooms);
                break;
            case STATES_SELECTOR:
                selectedStates.clear();
                List<ReservationState> states = new ArrayList<>();
                for (Object entity:entities) {
                    if(entity instanceof ReservationState) {
                        ReservationState state = (ReservationState)entity;
                        states.add(state);
                        selectedStates.add(state.id);
                    }
                }
                setLabelTextStates(states);
                break;
            case SOURCE_SELECTOR:
                selectedSource.clear();
                List<ReservationSource> sources = new ArrayList<>();
                for (Object entity:entities) {
                    if(entity instanceof ReservationSource) {
                        ReservationSource source = (ReservationSource)entity;
                        sources.add(source);
                        selectedSource.add(source.id);
                    }
                }
                setLabelTextSource(sources);
                break;
        }
    }

    /**
     * The count comes from selectedRoom, while the single name comes from the first element of
     * selected, so callers pass the rooms resolved from the same ids. For example, three selected
     * ids show "3 " plus the Rooms message, and none shows the All2 message with the cross hidden.
     */
    public void setLabelTextRoom(List<Room> selected) {
        String text;
        if(selectedRoom.size() > 1) {
            text = selectedRoom.size()+ " " +MsgCloud.getMessage("Rooms");
            getTextView(LABEL_ROOM_SELECTOR).setText(text);
            getImageButton(IMAGE_ROOM_CROSS).setVisibility(VISIBLE);
        } else if (selectedRoom.size() == 1) {
            text = selected.get(0).getName();
            getTextView(LABEL_ROOM_SELECTOR).setText(text);
            getImageButton(IMAGE_ROOM_CROSS).setVisibility(VISIBLE);
        } else {
            text = MsgCloud.getMessage("All2");
            getTextView(LABEL_ROOM_SELECTOR).setText(text);
            getImageButton(IMAGE_ROOM_CROSS).setVisibility(INVISIBLE);
        }
    }

    /**
     * Unlike rooms and sources, an empty state selection shows "0 " plus the States message
     * instead of an "all" text.
     */
    public void setLabelTextStates(List<ReservationState> selected) {
        String text;
        if(selectedStates.size() > 1) {
            text = selectedStates.size()+ " " +MsgCloud.getMessage("States");
            getTextView(LABEL_STATES_SELECTOR).setText(text);
            getImageButton(IMAGE_STATES_CROSS).setVisibility(VISIBLE);
        } else if (selectedStates.size() == 1) {
            text = selected.get(0).getName();
            getTextView(LABEL_STATES_SELECTOR).setText(text);
            getImageButton(IMAGE_STATES_CROSS).setVisibility(VISIBLE);
        } else {
            text = "0 " +MsgCloud.getMessage("States");
            getTextView(LABEL_STATES_SELECTOR).setText(text);
            getImageButton(IMAGE_STATES_CROSS).setVisibility(INVISIBLE);
        }
    }

    /**
     * Mirrors the room label, but the empty case uses the All message rather than All2.
     */
    public void setLabelTextSource(List<ReservationSource> selected) {
        String text;
        if(selectedSource.size() > 1) {
            text = selectedSource.size()+ " " +MsgCloud.getMessage("Origins");
            getTextView(LABEL_SOURCE_SELECTOR).setText(text);
            getImageButton(IMAGE_SOURCE_CROSS).setVisibility(VISIBLE);
        } else if (selectedSource.size() == 1) {
            text = selected.get(0).getName();
            getTextView(LABEL_SOURCE_SELECTOR).setText(text);
            getImageButton(IMAGE_SOURCE_CROSS).setVisibility(VISIBLE);
        } else {
            text = MsgCloud.getMessage("All");
            getTextView(LABEL_SOURCE_SELECTOR).setText(text);
            getImageButton(IMAGE_SOURCE_CROSS).setVisibility(INVISIBLE);
        }
    }

    //Data Management------------------------------------
    public List<Room> getListSelectedRoom(){
        // Nested scan in selection order. Ids with no matching entity are dropped, and an id that
        // matches several entities adds each of them.
        List<Room> rooms = new ArrayList<>();
        for(int i = 0; i<selectedRoom.size();i++){
            for(int j = 0; j<roomsDataSource.size();j++){
                if(selectedRoom.get(i)==roomsDataSource.get(j).roomId){
                    rooms.add(roomsDataSource.get(j));
                }
            }
        }
        return rooms;
    }

    public List<ReservationState> getListSelectedReservationState(){
        List<ReservationState> states = new ArrayList<>();
        for(int i = 0; i<selectedStates.size();i++){
            for(int j = 0; j<statesDataSource.size();j++){
                if(selectedStates.get(i)==statesDataSource.get(j).id){
                    states.add(statesDataSource.get(j));
                }
            }
        }
        return states;
    }

    public List<ReservationSource> getListSelectedReservationSource(){
        List<ReservationSource> sources = new ArrayList<>();
        for(int i = 0; i<selectedSource.size();i++){
            for(int j = 0; j<sourceDataSource.size();j++){
                if(selectedSource.get(i)==sourceDataSource.get(j).id){
                    sources.add(sourceDataSource.get(j));
                }
            }
        }
        return sources;
    }

    /**
     * Each part of the filter is either set or reset, so values from an earlier Apply never
     * linger. filterIsActive becomes true when any part narrows the list: a non-blank text box,
     * any room or source, a state set differing from the defaults, or no state at all.
     */
    private void saveParametersSelected() {

        boolean filterIsActive=false;

        // The blank check ignores spaces; parsePax trims the text and reads an unparseable number as 0.
        String minParty = getEditText(NUMBER_BOX_MIN).getText().toString();
        // A box holding only spaces counts as empty, so the filter gets 0 and does not become
        // active.
        if (!minParty.replace(" ", "").isEmpty()) {
            filter.setMinPax(parsePax(minParty));
            filterIsActive=true;
        }else {
            filter.setMinPax(0);
        }

        String maxParty = getEditText(NUMBER_BOX_MAX).getText().toString();
        if (!maxParty.replace(" ", "").isEmpty()) {
            filter.setMaxPax(parsePax(maxParty));
            filterIsActive=true;
        }else {
            filter.setMaxPax(0);
        }

        String filterLocation = getEditText(LOCATION_TEXT_BOX).getText().toString();
        if (!filterLocation.replace(" ", "").isEmpty()) {
            // The location text is stored as typed, including any surrounding spaces.
            filter.setLocationId(filterLocation);
            filterIsActive=true;
        }else {
            filter.setLocationId("");
        }

        if(selectedRoom.size()> 0){
            // Ids are copied in selection order; with no room chosen the filter gets null instead
            // of an empty array.
            int[] parsed = new int[selectedRoom.size()];
            for(int i = 0; i< selectedRoom.size(); i++){
                parsed[i] = selectedRoom.get(i);
            }
            filter.setRoomIds(parsed);
            filterIsActive=true;
        }else {
            filter.setRoomIds(null);
        }

        if(selectedStates.size()> 0){
            boolean isCustomSetSelected = true;
            // Exactly the default states selected does not count as an active filter
            if(selectedStates.size()==ReservationState.defaultStates.size()){
                isCustomSetSelected = false;
                for(Integer selected: selectedStates){
                    if(!ReservationState.defaultStates.contains(selected)){
                        isCustomSetSelected = true;
                        break;
                    }
                }
            }
            if (isCustomSetSelected) filterIsActive=true;

            int[] parsed = new int[selectedStates.size()];
            for(int i = 0; i< selectedStates.size(); i++){
                parsed[i] = selectedStates.get(i);
            }
            filter.setStatus(parsed);
        }else {
            filter.setStatus(null);
            // Clearing every state counts as active even though the status array is null.
            filterIsActive=true;
        }

        if(selectedSource.size()> 0){
            int[] parsed = new int[selectedSource.size()];
            for(int i = 0; i< selectedSource.size(); i++){
                parsed[i] = selectedSource.get(i);
            }
            filter.setSources(parsed);
            filterIsActive=true;
        }else {
            filter.setSources(null);
        }

        // Reports only whether the filter narrows anything; the values themselves are read from
        // the shared filter object.
        listener.onAppliedFilters(filterIsActive);
    }

    private static int parsePax(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Restores the initial state: empty text boxes, no rooms or sources, and the default states.
     * It refreshes the labels but neither writes the filter nor notifies the listener; that
     * happens only on Apply.
     */
    private void defaultValues() {
        getEditText(NUMBER_BOX_MIN).getText().clear();
        getEditText(NUMBER_BOX_MAX).getText().clear();
        getEditText(LOCATION_TEXT_BOX).getText().clear();

        selectedRoom.clear();

        selectedStates.clear();
        // Re-selects the defaults instead of leaving states empty, which saveParametersSelected
        // would treat as an active filter.
        selectedStates.addAll(ReservationState.defaultStates);

        selectedSource.clear();

        setLabelTextRoom(getListSelectedRoom());
        setLabelTextStates(getListSelectedReservationState());
        setLabelTextSource(getListSelectedReservationSource());
    }
}
