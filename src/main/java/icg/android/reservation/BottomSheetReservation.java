/*
 * Builds and fills a bottom sheet that sums up one customer and, optionally, one reservation. It
 * shows a header with photo placeholder, name, phone and customer type, then the reservation's
 * comments and internal note, two dashboard labels, a box of visit and reservation counts, a
 * monthly bar chart and the customer's observations. Callers pass data through setConfiguration,
 * setCustomer and setReservation, then call refreshControls for the full view or
 * refreshControlsCollapsed for a shorter one without the header and customer observations. Each
 * refresh discards every child view, rebuilds the tree, reattaches the body through
 * configureTouchEventArea and writes the data into the new views. Optional sections are chosen
 * while building, from the customer and reservation fields, so the setters must run before the
 * refresh.
 */
package icg.android.reservation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.bottomSheet.BottomSheet;
import icg.android.controls.charts.ChartSerie;
import icg.android.controls.charts.ChartViewer;
import icg.android.controls.charts.DashboardLabel;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.bookingPortalRestWS.LicenseBookingCustomField;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerMonthStatistics;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Every size and margin below is chosen per orientation from ScreenHelper.isHorizontal and scaled
 * through ScreenHelper.getScaled, written as landscape/portrait pairs such as 20/40. The view
 * fields are reassigned on every rebuild, so a reference taken from one before a refresh points at
 * a view that is no longer shown.
 */
public class BottomSheetReservation extends BottomSheet {

    /**
     * Kept for creating the child views; it is the same context handed to the superclass.
     */
    private final Context context;

    /**
     * Root of the content; given to the sheet through setBody when built, then moved onto the
     * sheet itself by configureTouchEventArea during a refresh.
     */
    private RelativeLayout body;
    private ScrollView scroll;
    /**
     * Vertical stack inside the scroll view; the order of the addView calls on it is the
     * top-to-bottom order of the sections on screen.
     */
    private LinearLayout linearLayout;
    private RelativeLayout customerLayout;
    private ImageView customerImage;
    private TextView customerName;
    private TextView customerPhone;
    private ImageView customerTypeColor;
    private TextView customerTypeName;
    private TextView reservationObservationTitle;
    private TextView reservationObservation;
    private TextView reservationInternalCommentTitle;
    private TextView reservationInternalComment;
    private TextView customerObservationTitle;
    private TextView customerObservation;
    private RelativeLayout dashboardsLayout;
    private DashboardLabel totalDocuments;
    private DashboardLabel avgAmountCover;
    private LinearLayout reservationsInfoLayout;
    private TextView firstLastDateTitle;
    private TextView firstLastDate;
    private TextView shownReservations;
    private TextView notShownReservations;
    private TextView cancelReservations;
    private TextView totalReservations;
    private TextView barChartTitle;
    private ChartViewer barChart;

    /**
     * Read only when the average-per-cover label is configured, so it has to be set before a
     * refresh for the currency to show.
     */
    private IConfiguration configuration;
    private Customer customer;
    private Reservation reservation;

    /**
     * Month number to statistics for January up to the current month; a null value marks a month
     * with no data. Filled by setCustomer and read when the chart is filled.
     */
    private SortedMap<Integer, CustomerMonthStatistics> thisYearMonthStatistics = new TreeMap<>();
    /**
     * Holds the months after the current one, which the chart treats as the previous year;
     * together with the map above it covers each of the twelve months exactly once.
     */
    private SortedMap<Integer, CustomerMonthStatistics> lastYearMonthStatistics = new TreeMap<>();

    /**
     * The first build runs with no customer, reservation or configuration, so only the sections
     * that are always present exist until a refresh rebuilds everything.
     */
    public BottomSheetReservation(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initializeLayout();
    }

    /**
     * Creates every view, configures it and adds it in display order. The sections that depend on
     * data (reservation comments, internal note, chart and customer observations) are always
     * created and configured, but are only added when the fields hold a reservation or customer
     * with non-blank text or month statistics. Each view gets an id from Utils.generateViewId.
     */
    private void initializeLayout() {
        body = new RelativeLayout(context, null);
        configureBody();
        setBody(body);

        scroll = new ScrollView(context, null);
        scroll.setId(Utils.generateViewId());
        configureScroll();
        body.addView(scroll);

        linearLayout = new LinearLayout(context, null);
        linearLayout.setId(Utils.generateViewId());
        configureLinearLayout();
        scroll.addView(linearLayout);

        customerLayout = new RelativeLayout(context, null);
        customerLayout.setId(Utils.generateViewId());
        configureCustomerLayout();
        linearLayout.addView(customerLayout);

        customerImage = new ImageView(context, null);
        customerImage.setId(Utils.generateViewId());
        configureCustomerImage();
        customerLayout.addView(customerImage);

        customerName = new TextView(context, null);
        customerName.setId(Utils.generateViewId());
        configureCustomerName();
        customerLayout.addView(customerName);

        customerPhone = new TextView(context, null);
        customerPhone.setId(Utils.generateViewId());
        configureCustomerPhone();
        customerLayout.addView(customerPhone);

        // The colour swatch and the type name are configured by one method because they share the
        // margins and text size worked out in configureCustomerType.
        customerTypeColor = new ImageView(context, null);
        customerTypeColor.setId(Utils.generateViewId());
        customerTypeName = new TextView(context, null);
        customerTypeName.setId(Utils.generateViewId());
        configureCustomerType();
        customerLayout.addView(customerTypeColor);
        customerLayout.addView(customerTypeName);

        reservationObservationTitle = new TextView(context, null);
        reservationObservationTitle.setId(Utils.generateViewId());
        reservationObservation = new TextView(context, null);
        reservationObservation.setId(Utils.generateViewId());
        configureReservationObservation();
        // A comment made only of spaces counts as empty, so the title and box are left out instead
        // of showing an empty bordered box.
        if (reservation != null && !reservation.getComments().trim().isEmpty()) {
            linearLayout.addView(reservationObservationTitle);
            linearLayout.addView(reservationObservation);
        }

        reservationInternalCommentTitle = new TextView(context, null);
        reservationInternalCommentTitle.setId(Utils.generateViewId());
        reservationInternalComment = new TextView(context, null);
        reservationInternalComment.setId(Utils.generateViewId());
        configureReservationInternalComment();
        // Shown only when the reservation's own note is non-blank; refreshControls later writes
        // into this box the note followed by the custom booking fields.
        if (reservation != null && !reservation.getInternalComment().trim().isEmpty()) {
            linearLayout.addView(reservationInternalCommentTitle);
            linearLayout.addView(reservationInternalComment);
        }

        dashboardsLayout = new RelativeLayout(context, null);
        dashboardsLayout.setId(Utils.generateViewId());
        configureDashboardsLayout();
        totalDocuments = new DashboardLabel(context, null);
        totalDocuments.setId(Utils.generateViewId());
        configureTotalDocuments();
        dashboardsLayout.addView(totalDocuments);
        avgAmountCover = new DashboardLabel(context, null);
        avgAmountCover.setId(Utils.generateViewId());
        configureAvgAmountCover();
        dashboardsLayout.addView(avgAmountCover);

        // The dashboards are added after the optional comment sections, so they move up when those
        // sections are absent.
        linearLayout.addView(dashboardsLayout);

        reservationsInfoLayout = new LinearLayout(context, null);
        reservationsInfoLayout.setId(Utils.generateViewId());
        firstLastDateTitle = new TextView(context, null);
        firstLastDateTitle.setId(Utils.generateViewId());
        firstLastDate = new TextView(context, null);
        firstLastDate.setId(Utils.generateViewId());
        shownReservations = new TextView(context, null);
        shownReservations.setId(Utils.generateViewId());
        notShownReservations = new TextView(context, null);
        notShownReservations.setId(Utils.generateViewId());
        cancelReservations = new TextView(context, null);
        cancelReservations.setId(Utils.generateViewId());
        totalReservations = new TextView(context, null);
        totalReservations.setId(Utils.generateViewId());
        // configureReservationsInfo styles all six text views, which is why each one is created
        // before it runs.
        configureReservationsInfo();
        linearLayout.addView(reservationsInfoLayout);
        // The six rows go into the bordered box in this order, which is their top-to-bottom order
        // on screen.
        reservationsInfoLayout.addView(firstLastDateTitle);
        reservationsInfoLayout.addView(firstLastDate);
        reservationsInfoLayout.addView(shownReservations);
        reservationsInfoLayout.addView(notShownReservations);
        reservationsInfoLayout.addView(cancelReservations);
        reservationsInfoLayout.addView(totalReservations);

        barChartTitle = new TextView(context, null);
        barChartTitle.setId(Utils.generateViewId());
        barChart = new ChartViewer(context, null);
        barChart.setId(Utils.generateViewId());
        configureBarChart();
        // The chart is only shown when the customer has month statistics; refreshControls fills it
        // under the same test.
        if (customer != null && !customer.getCustomerIndicators().getMonthStatistics().isEmpty()) {
            linearLayout.addView(barChartTitle);
            linearLayout.addView(barChart);
        }

        customerObservationTitle = new TextView(context, null);
        customerObservationTitle.setId(Utils.generateViewId());
        customerObservation = new TextView(context, null);
        customerObservation.setId(Utils.generateViewId());
        configureCustomerObservation();
        // Customer observations come last in the stack, below the chart.
        if (customer != null && !customer.getObservations().trim().isEmpty()) {
            linearLayout.addView(customerObservationTitle);
            linearLayout.addView(customerObservation);
        }
    }

    // Para el layout colapsado tenemos que tener en cuenta
    // la posición diferente de los elementos:
    private void initializeCollapsedLayout() {
        // Builds the same body, scroll and stack as initializeLayout but starts with the
        // reservation comments: there is no customer header and no customer observations section,
        // while the dashboards, info box and chart are built as in the full layout.
        body = new RelativeLayout(context, null);
        configureBody();
        setBody(body);

        scroll = new ScrollView(context, null);
        scroll.setId(Utils.generateViewId());
        configureScroll();
        body.addView(scroll);

        linearLayout = new LinearLayout(context, null);
        linearLayout.setId(Utils.generateViewId());
        configureLinearLayout();
        scroll.addView(linearLayout);

        reservationObservationTitle = new TextView(context, null);
        reservationObservation = new TextView(context, null);
        configureReservationObservation();
        // Same visibility rule as the full layout: the title and box are added only for a
        // reservation whose comments are non-blank.
        if (reservation != null && !reservation.getComments().trim().isEmpty()) {
            linearLayout.addView(reservationObservationTitle);
            linearLayout.addView(reservationObservation);
        }

        reservationInternalCommentTitle = new TextView(context, null);
        reservationInternalCommentTitle.setId(Utils.generateViewId());
        reservationInternalComment = new TextView(context, null);
        reservationInternalComment.setId(Utils.generateViewId());
        configureReservationInternalComment();
        if (reservation != null && !reservation.getInternalComment().trim().isEmpty()) {
            linearLayout.addView(reservationInternalCommentTitle);
            linearLayout.addView(reservationInternalComment);
        }

        // From here the dashboards, info box and chart repeat the full layout step for step, so a
        // change to one of these sections has to be made in both builders.
        dashboardsLayout = new RelativeLayout(context, null);
        dashboardsLayout.setId(Utils.generateViewId());
        configureDashboardsLayout();
        totalDocuments = new DashboardLabel(context, null);
        totalDocuments.setId(Utils.generateViewId());
        configureTotalDocuments();
        dashboardsLayout.addView(totalDocuments);
        avgAmountCover = new DashboardLabel(context, null);
        avgAmountCover.setId(Utils.generateViewId());
        configureAvgAmountCover();
        dashboardsLayout.addView(avgAmountCover);
        linearLayout.addView(dashboardsLayout);

        reservationsInfoLayout = new LinearLayout(context, null);
        reservationsInfoLayout.setId(Utils.generateViewId());
        firstLastDateTitle = new TextView(context, null);
        firstLastDateTitle.setId(Utils.generateViewId());
        firstLastDate = new TextView(context, null);
        firstLastDate.setId(Utils.generateViewId());
        shownReservations = new TextView(context, null);
        shownReservations.setId(Utils.generateViewId());
        notShownReservations = new TextView(context, null);
        notShownReservations.setId(Utils.generateViewId());
        cancelReservations = new TextView(context, null);
        cancelReservations.setId(Utils.generateViewId());
        totalReservations = new TextView(context, null);
        totalReservations.setId(Utils.generateViewId());
        configureReservationsInfo();
        linearLayout.addView(reservationsInfoLayout);
        reservationsInfoLayout.addView(firstLastDateTitle);
        reservationsInfoLayout.addView(firstLastDate);
        reservationsInfoLayout.addView(shownReservations);
        reservationsInfoLayout.addView(notShownReservations);
        reservationsInfoLayout.addView(cancelReservations);
        reservationsInfoLayout.addView(totalReservations);

        barChartTitle = new TextView(context, null);
        barChartTitle.setId(Utils.generateViewId());
        barChart = new ChartViewer(context, null);
        barChart.setId(Utils.generateViewId());
        configureBarChart();
        if (customer != null && !customer.getCustomerIndicators().getMonthStatistics().isEmpty()) {
            linearLayout.addView(barChartTitle);
            linearLayout.addView(barChart);
        }
    }

    /**
     * The refresh methods start with removeAllViews(), which also takes away the sheet's own panel,
     * so the body just built would hang from a panel no longer on screen. The body is moved to the
     * bottom of the sheet itself, keeping the margins configureBody gave it, and made clickable so
     * a touch on it stays in the sheet instead of closing it through the background.
     */
    private void configureTouchEventArea() {
        // The body is moved only when it is not already a direct child, so calling this again just
        // reapplies the colour and clickability.
        if (body.getParent() != this) {
            // Detaching comes first because a view that still has a parent cannot be added to
            // another one.
            if (body.getParent() instanceof ViewGroup)
                ((ViewGroup) body.getParent()).removeView(body);
            // Reusing the existing RelativeLayout params keeps the margins from configureBody; the
            // new full-width params are only a fallback for params of another type.
            RelativeLayout.LayoutParams params = body.getLayoutParams() instanceof RelativeLayout.LayoutParams
                    ? (RelativeLayout.LayoutParams) body.getLayoutParams()
                    : new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // addRule changes the reused params object itself, so the body keeps this bottom
            // alignment along with its margins.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(body, params);
        }
        // An opaque white background stops whatever the sheet draws behind the body from showing
        // through it.
        body.setBackgroundColor(Color.WHITE);
        body.setClickable(true);
    }

    /**
     * Only the margins change with orientation; the right margin is always 0 and the height wraps
     * the content. configureTouchEventArea reuses this params object when it moves the body, so
     * these margins survive the move.
     */
    private void configureBody() {
        //margenes:
        // horizontal: izquierda: 30, top: 20, right: 0, bottom: 20
        // vertical: izquierda: 0, top: 80, right: 0, bottom: 40
        int left = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(30) : ScreenHelper.getScaled(0);
        int top = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(80);
        int bottom = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(40);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, 0, bottom);
        body.setLayoutParams(layoutParams);
    }

    /**
     * The scroll view fills the body in both directions so the stack can scroll inside it.
     */
    private void configureScroll() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scroll.setLayoutParams(layoutParams);
    }

    /**
     * Vertical, so sections stack in the order they are added; the height wraps the content so the
     * scroll view has something taller than itself to scroll.
     */
    private void configureLinearLayout() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
    }

    private void configureCustomerLayout() {
        // sin margenes
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        customerLayout.setLayoutParams(layoutParams);
    }

    /**
     * The image is a square of 130/260; the name, phone and type all start at 140/280, which is
     * that size plus a gap of 10/20.
     */
    private void configureCustomerImage() {
        // horizontal: izquierda: 0, top: 0, right: 0, bottom: 0, y altura 130
        // vertical: izquierda: 20, top: 0, right: 0, bottom: 0, altura 260
        int marginLeft = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(0) : ScreenHelper.getScaled(20);
        int dimension = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(130) : ScreenHelper.getScaled(260);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(marginLeft, 0, 0, 0);
        layoutParams.height = dimension;
        layoutParams.width = dimension;
        customerImage.setLayoutParams(layoutParams);

        // This fixed placeholder is the only image this class ever sets on the customer image.
        customerImage.setImageBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.no_photo_green));
    }

    private void configureCustomerName() {
        // horizontal: izquierda: 140, top: 20, right: 0, bottom: 0, no WRAP CONTENT smo ancho 270
        // vertical: izquierda: 280, top: 60, right: 0, bottom: 0, ancho 450 sin WRAP CONTENT
        // diferentes tamaños de fuente y alturas 20/30 y 30/60
        int marginLeft = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(140) : ScreenHelper.getScaled(280);
        int marginTop = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(60);
        int textSize = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(30);
        int height = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(30) : ScreenHelper.getScaled(60);
        // A fixed width together with setSingleLine keeps a long name on one line within 270/450
        // instead of widening the header.
        int width = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(270) : ScreenHelper.getScaled(450);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);
        layoutParams.height = height;
        layoutParams.width = width;
        customerName.setLayoutParams(layoutParams);
        // The text size is already in scaled pixels, so it is applied in COMPLEX_UNIT_PX to avoid
        // a second density scaling.
        customerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        customerName.setTypeface(CustomTypeFace.getSegoeTypeface());
        customerName.setTextColor(Color.parseColor("#6FA864"));
        customerName.getPaint().setAntiAlias(true);
        customerName.setSingleLine(true);
        customerName.setAllCaps(true);
    }

    /**
     * The phone sits directly under the name: in landscape the name spans 20 to 50 and the phone
     * starts at 55; in portrait the name spans 60 to 120 and the phone starts at 120.
     */
    private void configureCustomerPhone() {
        // horizontal: izquierda: 140, top: 55, right: 0, bottom: 0
        // vertical: izquierda: 280, top: 120, right: 0, bottom: 0
        int marginLeft = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(140) : ScreenHelper.getScaled(280);
        int marginTop = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(55) : ScreenHelper.getScaled(120);
        int textSize = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(18) : ScreenHelper.getScaled(28);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);
        customerPhone.setLayoutParams(layoutParams);
        customerPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        customerPhone.setTypeface(CustomTypeFace.getSegoeLightTypeface());
        customerPhone.setTextColor(Color.parseColor("#424242"));
        customerPhone.getPaint().setAntiAlias(true);
    }

    /**
     * The swatch is a 15/30 square at 140/280. The type name starts at 160/320, which leaves a gap
     * of 5/10 after the swatch, and it sits 5/5 units higher than the swatch. refreshControls
     * later overwrites the name's margins and moves it to 140/280 when the type has no colour.
     */
    private void configureCustomerType() {
        // horizontal: izquierda: 140, top: 90, right: 0, bottom: 0
        // vertical: izquierda: 280, top: 175, right: 0, bottom: 0
        // el color de tipo tiene ancho y alto 15/30, y el nombre de tipo va en 160/320, 85/170
        int marginLeft = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(140) : ScreenHelper.getScaled(280);
        int marginTop = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(90) : ScreenHelper.getScaled(175);
        int textSize = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(18) : ScreenHelper.getScaled(28);
        int dimension = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(15) : ScreenHelper.getScaled(30);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);
        layoutParams.width = dimension;
        layoutParams.height = dimension;
        customerTypeColor.setLayoutParams(layoutParams);

        marginLeft = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(160) : ScreenHelper.getScaled(320);
        marginTop = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(85) : ScreenHelper.getScaled(170);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(marginLeft, marginTop, 0, 0);
        customerTypeName.setLayoutParams(layoutParams);
        customerTypeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        customerTypeName.setTypeface(CustomTypeFace.getSegoeLightTypeface());
        customerTypeName.setTextColor(Color.parseColor("#424242"));
        customerTypeName.getPaint().setAntiAlias(true);
    }

    /**
     * The title and the boxed text share the left margin of 20/40 and a top margin of 5. The box
     * has a fixed size of 370/680 by 90/130, so longer text does not grow it, and the padding of
     * 10/20 keeps the text off the gray border.
     */
    private void configureReservationObservation() {
        int textSize = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(18) : ScreenHelper.getScaled(28);
        int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 90 : 130);
        int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 370 : 680);
        int padding = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(10) : ScreenHelper.getScaled(20);
        //margenes: izquierda: 20/40, top 5
        int top = ScreenHelper.getScaled(5);
        int left = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(40);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, 0, 0);
        reservationObservationTitle.setLayoutParams(layoutParams);
        reservationObservationTitle.setAllCaps(true);
        reservationObservationTitle.setTypeface(CustomTypeFace.getSegoeTypeface());
        reservationObservationTitle.setTextColor(Color.parseColor("#838383"));
        reservationObservationTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Titles come from MsgCloud message keys, so they follow the current language.
        reservationObservationTitle.setText(MsgCloud.getMessage("ObservationsReservation"));
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, 0, 0);
        layoutParams.height = height;
        layoutParams.width = width;
        reservationObservation.setLayoutParams(layoutParams);
        reservationObservation.setTextColor(Color.parseColor("#424242"));
        reservationObservation.setTypeface(CustomTypeFace.getSegoeTypeface());
        reservationObservation.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        reservationObservation.setBackground(ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.gray_border));
        reservationObservation.setPadding(padding, padding, padding, padding);
    }

    /**
     * Uses the same sizes and styling as the reservation comments so the two boxes line up; only
     * the title key and the target views differ.
     */
    private void configureReservationInternalComment() {
        int textSize = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(18) : ScreenHelper.getScaled(28);
        int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 90 : 130);
        int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 370 : 680);
        int padding = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(10) : ScreenHelper.getScaled(20);
        //margenes: izquierda: 20/40, top 5
        int top = ScreenHelper.getScaled(5);
        int left = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(40);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, 0, 0);
        reservationInternalCommentTitle.setLayoutParams(layoutParams);
        reservationInternalCommentTitle.setAllCaps(true);
        reservationInternalCommentTitle.setTypeface(CustomTypeFace.getSegoeTypeface());
        reservationInternalCommentTitle.setTextColor(Color.parseColor("#838383"));
        reservationInternalCommentTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        reservationInternalCommentTitle.setText(MsgCloud.getMessage("InternalComment"));
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, 0, 0);
        layoutParams.height = height;
        layoutParams.width = width;
        reservationInternalComment.setLayoutParams(layoutParams);
        reservationInternalComment.setTextColor(Color.parseColor("#424242"));
        reservationInternalComment.setTypeface(CustomTypeFace.getSegoeTypeface());
        reservationInternalComment.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        reservationInternalComment.setBackground(ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.gray_border));
        reservationInternalComment.setPadding(padding, padding, padding, padding);
    }

    /**
     * Holds the two dashboard labels side by side; its left margin of 20/40 matches the other
     * sections.
     */
    private void configureDashboardsLayout() {
        // horizontal: izquierda: 20, top: 10, right: 0, bottom: 0
        // vertical: izquierda: 40, top: 40, right: 0, bottom: 0
        int top = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(10) : ScreenHelper.getScaled(40);
        int left = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(40);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, 0, 0);
        dashboardsLayout.setLayoutParams(layoutParams);
    }

    // en orizontal las etiquetas de dashhboard tienen tamaño 175/110, y en vertical 330/150
    private void configureTotalDocuments() {
        int width = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(175) : ScreenHelper.getScaled(330);
        int height = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(110) : ScreenHelper.getScaled(150);
        int titleSize = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(16) : ScreenHelper.getScaled(24);
        int valuesSize = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(0) : ScreenHelper.getScaled(45);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        totalDocuments.setLayoutParams(layoutParams);
        totalDocuments.setSize(width, height);
        totalDocuments.setColor(3);
        // The label starts at 0; refreshControls and refreshControlsCollapsed replace it with the
        // customer's sales count.
        totalDocuments.setData(MsgCloud.getMessage("Sales"), "", 0, 0);
        totalDocuments.setStyle(DashboardLabel.LabelStyle.UNITS);
        totalDocuments.showInfoValue(false);
        totalDocuments.setTitleSize(titleSize);
        totalDocuments.setValueAmountSize(valuesSize);
        totalDocuments.setValueUnitsSize(valuesSize);
    }

    private void configureAvgAmountCover() {
        // con margen vertical 0 y el horizontal según la orientación:
        // horizontal: 175/110, y margen izquierdo 195
        // vertical: 330/150, y margen izquierdo 350
        int width = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(175) : ScreenHelper.getScaled(330);
        int height = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(110) : ScreenHelper.getScaled(150);
        // A left offset of 195/350 is the label width 175/330 plus a gap of 20, which places this
        // label just to the right of the sales label.
        int left = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(195) : ScreenHelper.getScaled(350);
        int titleSize = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(16) : ScreenHelper.getScaled(26);
        int valuesSize = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(0) : ScreenHelper.getScaled(45);
        int currencySize = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(0) : ScreenHelper.getScaled(35);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        avgAmountCover.setLayoutParams(layoutParams);
        avgAmountCover.setMargins(left, 0);
        avgAmountCover.setSize(width, height);
        avgAmountCover.setColor(3);
        avgAmountCover.setData(MsgCloud.getMessage("AveragePerCover"), "", 0, 0);
        avgAmountCover.setStyle(DashboardLabel.LabelStyle.AMOUNT);
        avgAmountCover.showInfoValue(false);
        avgAmountCover.setTitleSize(titleSize);
        avgAmountCover.setValueAmountSize(valuesSize);
        avgAmountCover.setValueUnitsSize(valuesSize);
        avgAmountCover.setCurrencySize(currencySize);
        // configuration is still null during the constructor's first build, so the currency is
        // only set when setConfiguration ran before a refresh.
        if (configuration != null) {
            avgAmountCover.setCurrency(configuration.getDefaultCurrency());
        }
    }

    /**
     * A bordered box of six text rows: a title, the visit dates and four counts. Its width of
     * 370/680 and left margin of 20/40 match the comment boxes, so their edges line up.
     */
    private void configureReservationsInfo() {
        int padding = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(30);
        int titlesSize = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(16) : ScreenHelper.getScaled(26);
        int valuesSize = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(18) : ScreenHelper.getScaled(28);
        int parentTopMargin = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(40);
        int topMargin = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(5) : ScreenHelper.getScaled(10);
        int parentLeftMargin = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(40);
        int width = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(370) : ScreenHelper.getScaled(680);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(parentLeftMargin, parentTopMargin, 0, 0);
        layoutParams.width = width;
        reservationsInfoLayout.setLayoutParams(layoutParams);
        reservationsInfoLayout.setOrientation(LinearLayout.VERTICAL);
        reservationsInfoLayout.setBackground(ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.black_border));
        reservationsInfoLayout.setPadding(padding, padding, padding, padding);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // One params object with only a top margin is shared by all six rows.
        layoutParams.setMargins(0, topMargin, 0, 0);
        firstLastDateTitle.setLayoutParams(layoutParams);
        firstLastDateTitle.setTextColor(Color.parseColor("#424242"));
        firstLastDateTitle.setAllCaps(true);
        firstLastDateTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titlesSize);
        firstLastDate.setLayoutParams(layoutParams);
        // The date value is drawn in the same green used later for the numbers in the count rows;
        // the four count rows only get their text during a refresh.
        firstLastDate.setTextColor(Color.parseColor("#6FA864"));
        firstLastDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, valuesSize);
        shownReservations.setLayoutParams(layoutParams);
        shownReservations.setTextColor(Color.parseColor("#424242"));
        shownReservations.setTextSize(TypedValue.COMPLEX_UNIT_PX, titlesSize);
        notShownReservations.setLayoutParams(layoutParams);
        notShownReservations.setTextColor(Color.parseColor("#424242"));
        notShownReservations.setTextSize(TypedValue.COMPLEX_UNIT_PX, titlesSize);
        cancelReservations.setLayoutParams(layoutParams);
        cancelReservations.setTextColor(Color.parseColor("#424242"));
        cancelReservations.setTextSize(TypedValue.COMPLEX_UNIT_PX, titlesSize);
        totalReservations.setLayoutParams(layoutParams);
        totalReservations.setTextColor(Color.parseColor("#424242"));
        totalReservations.setTextSize(TypedValue.COMPLEX_UNIT_PX, titlesSize);
        // Only the title row gets fixed text here; the other rows stay empty until a refresh runs
        // with a customer.
        firstLastDateTitle.setText(MsgCloud.getMessage("FirstLastVisit"));
    }

    /**
     * The title and the chart share a left margin of 20/40. A bar width of 32/55 times the twelve
     * months a refresh adds gives 384/660, just under the chart width of 390/670.
     */
    private void configureBarChart() {
        // el título tiene margen izquierda: 20/40, top: 20/40, right: 0, bottom: 0, y fuente 18/28
        // el gráfico tiene barras de 32/55 y tamaño 390x200 en horizontal y 670x300 en vertical
        int top = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(40);
        int left = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(40);
        int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 390 : 670);
        int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 200 : 300);
        int barWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 32 : 55);
        int titleSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 18 : 28);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, 0, 0);
        barChartTitle.setLayoutParams(layoutParams);
        barChartTitle.setAllCaps(true);
        barChartTitle.setTypeface(CustomTypeFace.getSegoeTypeface());
        barChartTitle.setTextColor(Color.parseColor("#838383"));
        barChartTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        barChartTitle.setText(MsgCloud.getMessage("Frequency"));
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        left = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(40);
        // The chart is created empty here; a refresh adds one series and redraws it when the
        // customer has month statistics.
        barChart.setLayoutParams(layoutParams);
        barChart.setChartType(ChartViewer.ChartType.MONTH_BARS);
        barChart.setItemWidth(barWidth);
        barChart.setYAxis(false, 0);
        barChart.showTips(true);
        barChart.setMargins(left, 0);
        barChart.setSize(width, height);
        barChart.clear();
        barChart.axis.setTitle("");
    }

    /**
     * Uses the same box size and styling as the reservation comment boxes. Only this title has a
     * larger top margin, which sets the section apart from the chart above it.
     */
    private void configureCustomerObservation() {
        int textSize = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(18) : ScreenHelper.getScaled(28);
        int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 90 : 130);
        int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 370 : 680);
        int padding = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(10) : ScreenHelper.getScaled(20);
        int top = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(40);
        //margenes: izquierda: 20/40, top del título 20/40 y del texto 5
        int left = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(20) : ScreenHelper.getScaled(40);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, 0, 0);
        customerObservationTitle.setLayoutParams(layoutParams);
        customerObservationTitle.setAllCaps(true);
        customerObservationTitle.setTypeface(CustomTypeFace.getSegoeTypeface());
        customerObservationTitle.setTextColor(Color.parseColor("#838383"));
        customerObservationTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        customerObservationTitle.setText(MsgCloud.getMessage("Observations"));
        // top is reused for the box and reset to 5 after the title used 20/40.
        top = ScreenHelper.getScaled(5);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, 0, 0);
        layoutParams.height = height;
        layoutParams.width = width;
        customerObservation.setLayoutParams(layoutParams);
        customerObservation.setTextColor(Color.parseColor("#424242"));
        customerObservation.setTypeface(CustomTypeFace.getSegoeTypeface());
        customerObservation.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        customerObservation.setBackground(ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.gray_border));
        customerObservation.setPadding(padding, padding, padding, padding);
    }

    /**
     * Only stored; it takes effect at the next refresh.
     */
    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Rebuilds both month maps around the current month. With month 4, this year gets keys 1 to 4
     * and last year gets 5 to 12, all null; a statistic for month 2 then lands in this year and
     * one for month 9 in last year. A month outside 1 to 12 matches neither map and is dropped,
     * and when two statistics share a month the later one wins. The customer must not be null,
     * since its indicators are read directly.
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;

        // The current month is the split point: with month 12, last year's map stays empty and all
        // twelve months belong to this year.
        int currentMonth = DateUtils.getCurrentMonth();
        lastYearMonthStatistics = new TreeMap<>();
        thisYearMonthStatistics = new TreeMap<>();

        for (int month = 1; month <= currentMonth; month++) {
            thisYearMonthStatistics.put(month, null);
        }

        // The loop counts down, but TreeMap keeps its keys in ascending order, so iteration still
        // runs 5 to 12 in the month 4 example.
        for (int month = 12; month > currentMonth; month--) {
            lastYearMonthStatistics.put(month, null);
        }

        // Each statistic is placed by its month number alone; the code never looks at a year.
        for (CustomerMonthStatistics monthStatistics : customer.getCustomerIndicators().getMonthStatistics()) {
            if (thisYearMonthStatistics.containsKey(monthStatistics.getMonth())) {
                thisYearMonthStatistics.put(monthStatistics.getMonth(), monthStatistics);
            } else if (lastYearMonthStatistics.containsKey(monthStatistics.getMonth())) {
                lastYearMonthStatistics.put(monthStatistics.getMonth(), monthStatistics);
            }
        }
    }

    /**
     * Only stored; the optional comment sections read it at the next refresh.
     */
    public void setReservation(Reservation reservation) {
        this.reservation = reservation;
    }

    /**
     * Discards all views, rebuilds the full layout from the current fields, reattaches the body
     * and writes the customer's data. With no customer only the freshly built, empty views remain,
     * because even the reservation texts are written only inside the customer check.
     */
    public void refreshControls() {
        // Removes everything, including the panel the previous body hung from; initializeLayout
        // then creates new views and reassigns every view field.
        removeAllViews();

        // inicializando el layout y sus componentes:
        initializeLayout();
        // Has to follow initializeLayout, because that call creates the new body this one moves.
        configureTouchEventArea();

        if (customer != null) {
            // mostrando la información cargada:
            customerName.setText(customer.getName());
            customerPhone.setText(customer.getPhone());
            // A missing customer type leaves the type name empty.
            customerTypeName.setText(customer.getCustomerType() != null ? customer.getCustomerType().getName() : "");
            // indicador de color del tipo de cliente:
            GradientDrawable shape = (GradientDrawable) ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.customer_type_color);
            int topMargin = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 85 : 170);
            int leftMargin;
            // A non-blank colour keeps the name at 160/320, after the swatch. Otherwise the swatch
            // is made transparent and the name moves to 140/280, the swatch's own place. Both
            // branches use a top of 85/170, as configureCustomerType does.
            if (customer.getCustomerType() != null && !customer.getCustomerType().getColor().trim().isEmpty()) {
                leftMargin = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 160 : 320);
                String color = customer.getCustomerType().getColor();
                // Only the first seven characters are kept, so a value such as #FF8800AA becomes
                // #FF8800.
                if (color.length() > 7) {
                    color = customer.getCustomerType().getColor().substring(0, 7);
                }
                // Only a # followed by six hex digits is parsed, which keeps Color.parseColor from
                // throwing IllegalArgumentException on other text; any other value leaves the
                // shape with the colour the drawable already had.
                if (color.matches("^#[a-fA-F0-9]{6}$")) {
                    shape.setColor(Color.parseColor(color));
                }
            } else {
                leftMargin = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 140 : 280);
                shape.setColor(Color.TRANSPARENT);
            }
            // The name's existing params object is edited in place rather than replaced.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) customerTypeName.getLayoutParams();
            layoutParams.setMargins(leftMargin, topMargin, 0, 0);
            customerTypeColor.setImageDrawable(shape);

            // Set only when non-blank, the same test that decided whether the box was added.
            if (reservation != null && !reservation.getComments().trim().isEmpty()) {
                reservationObservation.setText(reservation.getComments());
            }

            if (reservation != null) {
                // Builds the internal note text: the reservation's own note, if any, on its first
                // line, then one "name: value" line for each custom booking field. For a note VIP
                // and a yes/no field named Terrace holding true, the text is VIP, a newline,
                // Terrace: followed by the Yes message, and a newline.
                StringBuilder internalComment = new StringBuilder();
                // This test uses isEmpty without trim, so a note made only of spaces is still
                // copied along with its newline.
                internalComment.append(reservation.getInternalComment().isEmpty() ? "" : reservation.getInternalComment() + "\n");
                // Field names are looked up by the current language's ISO code in upper case.
                String languageIsoCode = Language.getLanguageById(MsgCloud.getLanguageId()).getIsoCode().toUpperCase(Locale.ROOT);
                for (LicenseBookingCustomField booking : reservation.getLicenseBookingCustomFields()) {
                    internalComment.append(booking.getName(languageIsoCode)).append(": ");
                    // campo de tipo sí/no
                    if (booking.getFieldType() == 61) {
                        // A value of 1, or true in any letter case, shows the Yes message; any
                        // other value, including 0 or an empty string, shows No.
                        if ("1".compareTo(booking.getValue()) == 0 || "true".equalsIgnoreCase(booking.getValue())) {
                            internalComment.append(MsgCloud.getMessage("Yes"));
                        } else {
                            internalComment.append(MsgCloud.getMessage("No"));
                        }
                    } else {
                        // Other field types are shown as their raw value.
                        internalComment.append(booking.getValue());
                    }
                    // Every line ends with a newline, including the last one.
                    internalComment.append("\n");
                }
                reservationInternalComment.setText(internalComment.toString());
            }

            // Both labels were configured with 0; here they get the sales count and the average
            // per cover as a double.
            totalDocuments.setData(MsgCloud.getMessage("Sales"), "", customer.getCustomerIndicators().salesCount, 0);
            avgAmountCover.setData(MsgCloud.getMessage("AveragePerCover"), "", customer.getCustomerIndicators().getAvgAmountCover().doubleValue(), 0);

            // Both dates must be non-null and non-blank; if either is missing, the row shows the
            // WithoutVisits message instead of half a range.
            if (customer.getCustomerIndicators().firstSaleDate != null && !customer.getCustomerIndicators().firstSaleDate.trim().isEmpty() &&
                    customer.getCustomerIndicators().lastSaleDate != null && !customer.getCustomerIndicators().lastSaleDate.trim().isEmpty()) {
                String data = customer.getCustomerIndicators().firstSaleDate + " - " + customer.getCustomerIndicators().lastSaleDate;
                firstLastDate.setText(data);
            } else {
                firstLastDate.setText(MsgCloud.getMessage("WithoutVisits"));
            }

            // Each count row colours only the number at its end: the span starts at the text
            // length minus the number of digits in the count. For a message that reads
            // Reservations and a count of 12, RESERVATIONS: 12 is 16 characters and the span
            // covers 14 to 16.
            Spannable shownText = new SpannableString(MsgCloud.getMessage("Reservations").toUpperCase() + ": " + customer.getCustomerIndicators().getShownReservations());
            shownText.setSpan(new ForegroundColorSpan(Color.parseColor("#6FA864")), shownText.length()
                    - String.valueOf(customer.getCustomerIndicators().getShownReservations()).length(), shownText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Spannable unshownText = new SpannableString(MsgCloud.getMessage("NoShows").toUpperCase() + ": " + customer.getCustomerIndicators().getNotShownReservations());
            unshownText.setSpan(new ForegroundColorSpan(Color.parseColor("#6FA864")), unshownText.length()
                    - String.valueOf(customer.getCustomerIndicators().getNotShownReservations()).length(), unshownText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Spannable cancelledText = new SpannableString(MsgCloud.getMessage("Cancellations").toUpperCase() + ": " + customer.getCustomerIndicators().getCancelledReservations());
            cancelledText.setSpan(new ForegroundColorSpan(Color.parseColor("#6FA864")), cancelledText.length()
                    - String.valueOf(customer.getCustomerIndicators().getCancelledReservations()).length(), cancelledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The total is computed here as cancelled plus no-shows plus shown, for example 1 + 2
            // + 5 = 8, rather than read from the indicators.
            int totalReservationsInt = customer.getCustomerIndicators().getCancelledReservations() +
                    customer.getCustomerIndicators().getNotShownReservations() + customer.getCustomerIndicators().getShownReservations();
            Spannable totalReservationsText = new SpannableString(MsgCloud.getMessage("TotalReservations").toUpperCase() + ": " + totalReservationsInt);
            totalReservationsText.setSpan(new ForegroundColorSpan(Color.parseColor("#6FA864")), totalReservationsText.length()
                    - String.valueOf(totalReservationsInt).length(), totalReservationsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // SPANNABLE makes the view keep the text as a Spannable, so the colour spans stay
            // attached.
            shownReservations.setText(shownText, TextView.BufferType.SPANNABLE);
            notShownReservations.setText(unshownText, TextView.BufferType.SPANNABLE);
            cancelReservations.setText(cancelledText, TextView.BufferType.SPANNABLE);
            totalReservations.setText(totalReservationsText, TextView.BufferType.SPANNABLE);

            // Adds one bar per month, twelve in all: first last year's months after the current
            // one, then this year's up to now, so the bars run from oldest to newest. With month 4
            // that is May to December, then January to April, and a month without statistics gets
            // a 0 bar. Each label is the first three letters of DateUtils.getMonthStr in upper
            // case.
            if (!customer.getCustomerIndicators().getMonthStatistics().isEmpty()) {
                ChartSerie serie = barChart.addSerie();
                for (int month : lastYearMonthStatistics.keySet()) {
                    CustomerMonthStatistics monthStat = lastYearMonthStatistics.get(month);
                    if (monthStat != null) {
                        serie.addValue(DateUtils.getMonthStr(month).substring(0, 3).toUpperCase(), monthStat.getNumberDocuments(), 0);
                    } else {
                        serie.addValue(DateUtils.getMonthStr(month).substring(0, 3).toUpperCase(), 0, 0);
                    }
                }
                for (int month : thisYearMonthStatistics.keySet()) {
                    CustomerMonthStatistics monthStat = thisYearMonthStatistics.get(month);
                    if (monthStat != null) {
                        serie.addValue(DateUtils.getMonthStr(month).substring(0, 3).toUpperCase(), monthStat.getNumberDocuments(), 0);
                    } else {
                        serie.addValue(DateUtils.getMonthStr(month).substring(0, 3).toUpperCase(), 0, 0);
                    }
                }
                // The chart is redrawn once, after all twelve values are in.
                barChart.refresh();
            }

            // Written only when non-blank, the same test that decided whether the section was
            // added.
            if (!customer.getObservations().trim().isEmpty()) {
                customerObservation.setText(customer.getObservations());
            }
        }
    }

    /**
     * Follows the same sequence as refreshControls but builds with initializeCollapsedLayout, so
     * there is no header or customer observations to fill. The internal note box gets only the
     * reservation's own note, without the custom booking fields, and only when that note is
     * non-blank.
     */
    public void refreshControlsCollapsed() {
        // inicializando el collapsed layout:
        removeAllViews();
        // Has to run before configureTouchEventArea, which moves the body this call creates.
        initializeCollapsedLayout();
        configureTouchEventArea();

        if (customer != null) {
            if (reservation != null && !reservation.getComments().trim().isEmpty()) {
                reservationObservation.setText(reservation.getComments());
            }
            if (reservation != null && !reservation.getInternalComment().trim().isEmpty()) {
                reservationInternalComment.setText(reservation.getInternalComment());
            }

            // From here the dashboards, counts and chart are filled exactly as in refreshControls;
            // keep both copies in step when changing either one.
            totalDocuments.setData(MsgCloud.getMessage("Sales"), "", customer.getCustomerIndicators().salesCount, 0);
            avgAmountCover.setData(MsgCloud.getMessage("AveragePerCover"), "", customer.getCustomerIndicators().getAvgAmountCover().doubleValue(), 0);

            if (customer.getCustomerIndicators().firstSaleDate != null && !customer.getCustomerIndicators().firstSaleDate.trim().isEmpty() &&
                    customer.getCustomerIndicators().lastSaleDate != null && !customer.getCustomerIndicators().lastSaleDate.trim().isEmpty()) {
                String data = customer.getCustomerIndicators().firstSaleDate + " - " + customer.getCustomerIndicators().lastSaleDate;
                firstLastDate.setText(data);
            } else {
                firstLastDate.setText(MsgCloud.getMessage("WithoutVisits"));
            }

            Spannable shownText = new SpannableString(MsgCloud.getMessage("Reservations").toUpperCase() + ": " + customer.getCustomerIndicators().getShownReservations());
            shownText.setSpan(new ForegroundColorSpan(Color.parseColor("#6FA864")), shownText.length()
                    - String.valueOf(customer.getCustomerIndicators().getShownReservations()).length(), shownText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Spannable unshownText = new SpannableString(MsgCloud.getMessage("NoShows").toUpperCase() + ": " + customer.getCustomerIndicators().getNotShownReservations());
            unshownText.setSpan(new ForegroundColorSpan(Color.parseColor("#6FA864")), unshownText.length()
                    - String.valueOf(customer.getCustomerIndicators().getNotShownReservations()).length(), unshownText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Spannable cancelledText = new SpannableString(MsgCloud.getMessage("Cancellations").toUpperCase() + ": " + customer.getCustomerIndicators().getCancelledReservations());
            cancelledText.setSpan(new ForegroundColorSpan(Color.parseColor("#6FA864")), cancelledText.length()
                    - String.valueOf(customer.getCustomerIndicators().getCancelledReservations()).length(), cancelledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int totalReservationsInt = customer.getCustomerIndicators().getCancelledReservations() +
                    customer.getCustomerIndicators().getNotShownReservations() + customer.getCustomerIndicators().getShownReservations();
            Spannable totalReservationsText = new SpannableString(MsgCloud.getMessage("TotalReservations").toUpperCase() + ": " + totalReservationsInt);
            totalReservationsText.setSpan(new ForegroundColorSpan(Color.parseColor("#6FA864")), totalReservationsText.length()
                    - String.valueOf(totalReservationsInt).length(), totalReservationsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            shownReservations.setText(shownText, TextView.BufferType.SPANNABLE);
            notShownReservations.setText(unshownText, TextView.BufferType.SPANNABLE);
            cancelReservations.setText(cancelledText, TextView.BufferType.SPANNABLE);
            totalReservations.setText(totalReservationsText, TextView.BufferType.SPANNABLE);

            if (!customer.getCustomerIndicators().getMonthStatistics().isEmpty()) {
                ChartSerie serie = barChart.addSerie();
                for (int month : lastYearMonthStatistics.keySet()) {
                    CustomerMonthStatistics monthStat = lastYearMonthStatistics.get(month);
                    if (monthStat != null) {
                        serie.addValue(DateUtils.getMonthStr(month).substring(0, 3).toUpperCase(), monthStat.getNumberDocuments(), 0);
                    } else {
                        serie.addValue(DateUtils.getMonthStr(month).substring(0, 3).toUpperCase(), 0, 0);
                    }
                }
                for (int month : thisYearMonthStatistics.keySet()) {
                    CustomerMonthStatistics monthStat = thisYearMonthStatistics.get(month);
                    if (monthStat != null) {
                        serie.addValue(DateUtils.getMonthStr(month).substring(0, 3).toUpperCase(), monthStat.getNumberDocuments(), 0);
                    } else {
                        serie.addValue(DateUtils.getMonthStr(month).substring(0, 3).toUpperCase(), 0, 0);
                    }
                }
                barChart.refresh();
            }
        }
    }
}
