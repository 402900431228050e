/*
 * Shows one reservation's customer in a white overlay panel: a back arrow, a colored badge with
 * the name's initials, the name, a spaced phone number, the customer type with a colored dot, and
 * a quoted note, with a ButtonsReservationInformationPanel and an InformationScroll added as
 * children. The constructor creates every view and leaves the panel GONE.
 * initializeReservationPanel then sizes and places the buttons and scroll, and the setters pass a
 * command listener and information boxes straight to them. show fills the labels, which it finds
 * again by the fixed ids given at creation, and brings the panel to the front; hide, or a tap on
 * the back arrow, makes it GONE again. The circle view and circlePy are shared between
 * addMainClientData, which places the type row, and setCircleCustomer, which positions the dot
 * against that row.
 */
package icg.android.reservationNew.controls.reservationInformationPanel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.controls.boxes.scrollBoxesInformation.InformationBox;
import icg.android.controls.boxes.scrollBoxesInformation.InformationScroll;
import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.reservation.Reservation;

import java.util.List;

public class ReservationInformationPanel extends RelativeLayout {
    /**
     * Fixed view ids; show finds the labels again through getTextView using INITIALS_NAME to
     * INFO_CUSTOMER, so each of those must stay unique within this layout.
     */
    private static final int BACK_BUTTON = 1;
    private static final int INITIALS_NAME = 3;
    private static final int NAME_CUSTOMER = 4;
    private static final int NUMBER_PHONE = 5;
    private static final int TYPE_CUSTOMER = 6;
    private static final int INFO_CUSTOMER = 7;

    public ButtonsReservationInformationPanel buttonsVertical;
    public InformationScroll informationScroll;
    /**
     * Colored dot beside the customer-type label; it is added once in addMainClientData and only
     * restyled and moved by setCircleCustomer, so it keeps its last look until a new valid color
     * or a null type arrives.
     */
    private final View circle = new View(getContext());
    private final int widthLeftPanel;
    /**
     * Top margin of the customer-type row, recorded by addMainClientData; setCircleCustomer places
     * the dot scale(18) below it.
     */
    private int circlePy = 0;
    /**
     * Used only to measure text for ellipsizing and for placing the dot; it is never drawn, and no
     * text size is set on it here, so it measures at its default size rather than at the labels'
     * sizes.
     */
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

    public ReservationInformationPanel(Context context, int widthLeftPanel) {
        super(context);
        // Starts hidden; only show makes it visible.
        this.setVisibility(View.GONE);
        this.widthLeftPanel = widthLeftPanel;

        this.setBackgroundColor(Color.WHITE);

        int widthBackButton = ScreenHelper.isHorizontal ? ScreenHelper.scale(45,35) : ScreenHelper.scale(75,35);
        int heightBackButton = ScreenHelper.isHorizontal ? ScreenHelper.scale(45,35) : ScreenHelper.scale(75,35);
        Drawable drawableArrow = ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.img_left_arrow_gray);
        int initialsButtonLeft = ScreenHelper.scale(10);

        int initialsButtonTop = ScreenHelper.scale(18);


        addBackButton(initialsButtonLeft, initialsButtonTop, widthBackButton, heightBackButton, drawableArrow);

        int widthInitials = ScreenHelper.scale(ScreenHelper.isHorizontal ? 120:120, ScreenHelper.isHorizontal ? 80:80);
        int heightInitials = ScreenHelper.scale(ScreenHelper.isHorizontal ? 120:120, ScreenHelper.isHorizontal ? 80:80);


        // Centers the initials badge horizontally: with a 400 px wide panel and a 120 px badge the
        // left margin is 200 - 60 = 140.
        addInitialsName(widthLeftPanel / 2 - widthInitials / 2, ScreenHelper.scale(23), widthInitials,
                heightInitials, AppFont.PMedium13.typeface, Color.rgb(154, 191, 88), ScreenHelper.scale(ScreenHelper.isHorizontal ? 30:40, 20));

        // The main labels are scale(300) wide and are centered the same way as the badge.
        addMainClientData(widthLeftPanel/2-ScreenHelper.scale(300)/2, ScreenHelper.scale(ScreenHelper.isHorizontal ? 125:150, 105),  AppFont.PRegular18.typeface, Color.rgb(88, 88, 88));

        buttonsVertical = new ButtonsReservationInformationPanel(context);
        this.addView(buttonsVertical);

        informationScroll = new InformationScroll(context);
        this.addView(informationScroll);

        // Consumes every touch that reaches the panel itself, so taps on its empty areas don't
        // fall through to views underneath while it is shown.
        this.setOnTouchListener((v, event) -> true);

    }

    /**
     * Places the vertical buttons near the right edge (widthLeftPanel minus a scaled 100) and the
     * scroll below the customer data; each child gets its layout params before its own setup call
     * runs.
     */
    public void initializeReservationPanel(){

        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.width = ScreenHelper.scale(ScreenHelper.isHorizontal ? 120:120, ScreenHelper.isHorizontal ? 70:70);
        params.height = ScreenHelper.isHorizontal ? ScreenHelper.scale(200, 150) : ScreenHelper.scale(300, 150);
        params.topMargin = ScreenHelper.scale(23);
        params.leftMargin = widthLeftPanel - ScreenHelper.scale(ScreenHelper.isHorizontal ? 100:100, ScreenHelper.isHorizontal ? 70:70);

        this.buttonsVertical.setLayoutParams(params);
        this.buttonsVertical.initializeButtons();


        LayoutParams params2 = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params2.width = widthLeftPanel;
        // The scroll's height is the screen height minus a scaled allowance for the header area
        // above it, so it grows on taller screens while its top margin stays fixed.
        params2.height = ScreenHelper.screenHeight - ScreenHelper.scale(ScreenHelper.isHorizontal ? 350:470, 300);
        params2.topMargin = ScreenHelper.scale(ScreenHelper.isHorizontal ? 290:360, 210);
        this.informationScroll.setLayoutParams(params2);
        this.informationScroll.calculateDimensions();


    }

    /**
     * Forwards to buttonsVertical only; the panel itself issues no commands.
     */
    public void setCommandListener(CommandListener commandListener){
        this.buttonsVertical.setCommandListener(commandListener);
    }

    /**
     * Passes the boxes straight to informationScroll.
     */
    public void setListInformation(List<InformationBox> boxes){
        this.informationScroll.setDataSource(boxes);
    }

    /**
     * Builds two views that both call hide. The first is an invisible View twice the arrow's size,
     * anchored at the panel's top-left corner, which enlarges the tap target; the second is the
     * arrow ImageButton itself at (left, top). For example, a 45×45 arrow gets a 90×90 tap area
     * starting at 0,0.
     */
    private void addBackButton(int left, int top, int w, int h, Drawable drawable) {

        View closeButton = new View(getContext());
        final int idClose = BACK_BUTTON;
        closeButton.setId(idClose);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setOnClickListener((View view) -> {
            hide();
        });

        ImageButton backButton = new ImageButton(getContext());
        final int idEdit = BACK_BUTTON;
        backButton.setId(idEdit);
        backButton.setBackground(drawable);
        backButton.setOnClickListener((View view) -> {
            hide();
        });

        LayoutParams paramsClose = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramsClose.setMargins(0, 0, 0, 0);
        paramsClose.width = w*2;
        paramsClose.height = h*2;
        closeButton.setLayoutParams(paramsClose);

        LayoutParams paramsEdit = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramsEdit.setMargins(left, top, 0, 0);
        paramsEdit.width = w;
        paramsEdit.height = h;
        backButton.setLayoutParams(paramsEdit);

        // The transparent area is added first, so the arrow is drawn above it and handles taps
        // inside its own bounds.
        this.addView(closeButton, paramsClose);
        this.addView(backButton, paramsEdit);


    }

    /**
     * Creates the initials badge, white centered text on a rounded rectangle filled with the given
     * color; show fills in its text later.
     */
    private void addInitialsName(int left, int top, int w, int h, Typeface typeface, int color, int size) {
        //GradientDrawable for rounded corners
        TextView initialsClient = new TextView(getContext());

        final int idInitialsName = INITIALS_NAME;
        initialsClient.setId(idInitialsName);
        initialsClient.setTypeface(typeface);
        // size is taken in sp, the TextView default unit for this call.
        initialsClient.setTextSize(size);
        initialsClient.setTextColor(Color.WHITE);
        initialsClient.setGravity(Gravity.CENTER);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // The eight values are the x and y radii for each of the four corners, here 15 px for all
        // of them.
        shape.setCornerRadii(new float[] { 15, 15, 15, 15, 15, 15, 15, 15});
        shape.setColor(color);

        initialsClient.setBackground(shape);


        LayoutParams paramsInitials = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramsInitials.setMargins(left, top, 0, 0);
        paramsInitials.width = w;
        paramsInitials.height = h;
        initialsClient.setLayoutParams(paramsInitials);

        this.addView(initialsClient, paramsInitials);


    }

    /**
     * Stacks four centered labels from the given top: name, phone, customer type and note. Each
     * step adds to top; in landscape, for example, the phone sits scale(50,25) below the name, the
     * type scale(30,25) below the phone, and the note the same distance below the type.
     */
    private void addMainClientData(int left, int top, Typeface typeface, int color) {

        TextView nameCustomer = new TextView(getContext());

        final int idNameCustomer = NAME_CUSTOMER;
        nameCustomer.setId(idNameCustomer);
        nameCustomer.setTextColor(color);
        nameCustomer.setTextSize(ScreenHelper.isHorizontal ? ScreenHelper.scale(14, 14) : ScreenHelper.scale(24, 14));
        nameCustomer.setTypeface(typeface);
        nameCustomer.setGravity(Gravity.CENTER);

        LayoutParams paramsNameCustomer = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramsNameCustomer.setMargins(left, top, 0, 0);
        paramsNameCustomer.width = ScreenHelper.scale(300);
        paramsNameCustomer.height = ScreenHelper.scale(90, 40);
        nameCustomer.setLayoutParams(paramsNameCustomer);

        this.addView(nameCustomer, paramsNameCustomer);


        TextView phoneCustomer = new TextView(getContext());
        final int idPhoneCustomer = NUMBER_PHONE;
        phoneCustomer.setId(idPhoneCustomer);
        phoneCustomer.setTextColor(color);
        phoneCustomer.setTextSize(ScreenHelper.isHorizontal ? ScreenHelper.scale(10, 10) : ScreenHelper.scale(15, 10));
        phoneCustomer.setTypeface(typeface);
        phoneCustomer.setGravity(Gravity.CENTER);

        top += ScreenHelper.isHorizontal ? ScreenHelper.scale(50, 25) : ScreenHelper.scale(80, 25);
        LayoutParams paramsPhoneCustomer = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramsPhoneCustomer.setMargins(left, top, 0, 0);
        paramsPhoneCustomer.width = ScreenHelper.scale(300);
        paramsPhoneCustomer.height = ScreenHelper.scale(50);
        phoneCustomer.setLayoutParams(paramsPhoneCustomer);

        this.addView(phoneCustomer, paramsPhoneCustomer);


        TextView typeCustomer = new TextView(getContext());
        final int idTypeCustomer = TYPE_CUSTOMER;
        typeCustomer.setId(idTypeCustomer);
        typeCustomer.setTextColor(color);
        typeCustomer.setTextSize(ScreenHelper.isHorizontal ? ScreenHelper.scale(10, 10) : ScreenHelper.scale(15, 10));
        typeCustomer.setTypeface(typeface);
        typeCustomer.setGravity(Gravity.CENTER);

        // The dot is added before the type label, so the label draws over it; setCircleCustomer
        // sets its position later.
        this.addView(circle);
        top += ScreenHelper.isHorizontal ? ScreenHelper.scale(30, 25) : ScreenHelper.scale(35, 25);

        LayoutParams paramsTypeCustomer = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        // Records the type row's top for the dot before top moves further down for the note row.
        circlePy = top;
        // The type label is shifted right by scale(20,10) to leave room for the dot.
        paramsTypeCustomer.setMargins(left + ScreenHelper.scale(20, 10), top, 0, 0);
        paramsTypeCustomer.width = ScreenHelper.scale(300);
        paramsTypeCustomer.height = ScreenHelper.scale(50);
        typeCustomer.setLayoutParams(paramsTypeCustomer);

        this.addView(typeCustomer, paramsTypeCustomer);


        TextView infoCustomer = new TextView(getContext());
        final int idInfoCustomer = INFO_CUSTOMER;
        infoCustomer.setId(idInfoCustomer);
        infoCustomer.setTextColor(color);
        infoCustomer.setTextSize(ScreenHelper.isHorizontal ? ScreenHelper.scale(10, 10) : ScreenHelper.scale(15, 10));
        // The note uses a light italic face instead of the typeface parameter.
        infoCustomer.setTypeface(AppFont.PLight17.typeface, Typeface.ITALIC);
        infoCustomer.setGravity(Gravity.CENTER);

        top += ScreenHelper.isHorizontal ? ScreenHelper.scale(30, 25) : ScreenHelper.scale(35, 25);

        LayoutParams paramsInfoCustomer = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramsInfoCustomer.setMargins(left, top, 0, 0);
        paramsInfoCustomer.width = ScreenHelper.scale(300);
        paramsInfoCustomer.height = ScreenHelper.scale(50);
        infoCustomer.setLayoutParams(paramsInfoCustomer);

        this.addView(infoCustomer, paramsInfoCustomer);

    }

    /**
     * Needs a non-null reservation, name and phone, because getAcronymName and getSpacePhoneNumber
     * dereference them; each label is updated only if its id still resolves to a TextView.
     */
    public void show(Reservation reservation, String information){

        TextView nameClient = getTextView(NAME_CUSTOMER);
        TextView nameInitials = getTextView(INITIALS_NAME);
        TextView phoneCustomer = getTextView(NUMBER_PHONE);
        TextView typeCustomer = getTextView(TYPE_CUSTOMER);
        TextView infoCustomer = getTextView(INFO_CUSTOMER);

        // Cuts the name with a trailing ellipsis once it is wider than scale(100) pixels as
        // measured by textPaint; the initials are computed from the full name, not from this
        // shortened one.
        String name = TextUtils.ellipsize(reservation.name, textPaint,  ScreenHelper.scale(100), TextUtils.TruncateAt.END).toString();

        if (nameClient != null)
            nameClient.setText(name);

        if (nameInitials != null)
            nameInitials.setText(getAcronymName(reservation.getName()));

        if (phoneCustomer != null)
            phoneCustomer.setText(getSpacePhoneNumber(reservation.getPhone()));

        // With a null customerType, the type label is cleared and the circle loses its background.
        if (typeCustomer != null)
            typeCustomer.setText(reservation.customerType != null ? reservation.customerType.getName() : "");


        if (reservation.customerType != null)
            setCircleCustomer(reservation.customerType.getColor(), reservation.customerType.getName());
        else
            circle.setBackground(null);


        // A null or empty note clears the label; otherwise the shortened note is wrapped in double
        // quotes, so Window seat shows as "Window seat".
        if (infoCustomer != null){
            if(information != null){
                if(!information.isEmpty())
                    infoCustomer.setText("\""+TextUtils.ellipsize(information, textPaint,  ScreenHelper.scale(100), TextUtils.TruncateAt.END).toString()+"\"");
                else
                    infoCustomer.setText("");
            }else{
                infoCustomer.setText("");
            }
        }

        // bringToFront lifts the panel above its siblings in the parent so that it covers them.
        this.setVisibility(View.VISIBLE);
        this.bringToFront();
    }

    public void hide(){
        // GONE also removes the panel from layout and from touch dispatch, so its consuming touch
        // listener stops blocking the views underneath.
        this.setVisibility(View.GONE);
    }

    /**
     * Builds the badge text from the trimmed name. Exactly two space-separated words give both
     * first letters (ana lopez -> AL), and a single word gives its first two letters (jo -> JO, a
     * -> A). Any other word count, including a double space that splits into an empty middle part,
     * gives the first one or two letters of the first word (maria del carmen -> MA, ana  lopez ->
     * AN). A null name throws; an empty name gives an empty string.
     */
    private String getAcronymName(String name){
        String acronymName = "";
        name = name.trim();
        if(name.contains(" ")){
            String[] namesArray = name.split(" ");
            if(namesArray.length == 2){
                acronymName = namesArray[0].substring(0, 1).toUpperCase() + namesArray[1].substring(0,1).toUpperCase();
            }else{
                if(namesArray[0].length()>=2){
                    acronymName = namesArray[0].substring(0, 2).toUpperCase();
                }else{
                    acronymName = namesArray[0].substring(0, 1).toUpperCase();
                }
            }
        }else{
            if(name.length()>=2){
                acronymName = name.substring(0, 2).toUpperCase();
            }else{
                acronymName = name.toUpperCase();
            }
        }

        return acronymName;

    }

    // Groups the non-blank characters of the phone number in blocks of three
    private String getSpacePhoneNumber(String phone)
    {
        // split("") yields single characters, and any empty element is skipped by the check below.
        // Only the space character is dropped, so other whitespace counts as a digit. Trace: 600
        // 12 34 56 gives 600 123 456 with a trailing space, because a space follows every third
        // kept character; 12345 gives 123 45; an empty string gives an empty string, and null
        // throws.
        String characters[]=phone.split("");

        StringBuilder output= new StringBuilder();

        // count runs 0, 1, 2 and goes back to 0 after each separator is written.
        int count=0;
        for(String character:characters)
        {
            if(!character.replace(" ", "").isEmpty()){
                output.append(character);

                if(count==2)
                {
                    output.append(" ");
                    count=0;
                }
                else
                {
                    count++;
                }
            }

        }
        return output.toString();
    }

    /**
     * Strings longer than seven characters are cut to their first seven, so #12AB34FF becomes
     * #12AB34. Only a # followed by six hex digits is accepted, which also keeps Color.parseColor
     * from failing. On a mismatch nothing changes, so the dot keeps any background and position
     * from an earlier call. A null color throws.
     */
    private void setCircleCustomer(String color, String name){

        String colorCropped = color;
        if(color.length()>7)
            colorCropped = color.substring(0,7);

        if(colorCropped.matches("^#[a-fA-F0-9]{6}$")){

            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setCornerRadii(new float[] { 15, 15, 15, 15, 15, 15, 15, 15});
            drawable.setColor(Color.parseColor(colorCropped));

            circle.setBackground(drawable);

            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            int pXleft;
            int pXmargin;
            if(ScreenHelper.isHorizontal){
                // The dot's left edge is half the panel width minus the scaled measured width of
                // the type name, moved a further scale(20,2) left in landscape or scale(50,2) in
                // portrait. For example, a 400 px panel and a measured width that scales to 60
                // give 200 - 60 - scale(20,2) in landscape.
                pXleft = widthLeftPanel / 2 - ScreenHelper.scale((int)textPaint.measureText(name));
                pXmargin = pXleft - ScreenHelper.scale(20,2);
            }else{
                pXleft = widthLeftPanel / 2 - ScreenHelper.scale((int)textPaint.measureText(name));
                pXmargin = pXleft - ScreenHelper.scale(50,2);
            }

            // Vertically, the dot sits scale(18) below the type row's top recorded in circlePy.
            params.setMargins(pXmargin, circlePy + ScreenHelper.scale(18), 0, 0); // LEFT P | TOP P
            // Equal width and height keep the oval a circle.
            params.width = ScreenHelper.scale(20, 10);
            params.height = ScreenHelper.scale(20, 10);
            circle.setLayoutParams(params);

        }

    }

    /**
     * Returns null when no view has the id or when the view found is not a TextView; show checks
     * for null before each use.
     */
    private TextView getTextView(int id){
        View v = findViewById(id);
        if (v instanceof TextView)
            return (TextView)v;
        return null;
    }


}
