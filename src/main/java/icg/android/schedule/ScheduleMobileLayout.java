/*
 * Lays out one day's schedule on a vertical 24-hour grid. initialize sizes the view and builds one
 * labelled row per hour, setServices supplies the list, and refresh draws it. refresh reuses or
 * inflates one service container per list entry by index. setServicePosition then gives each
 * service a column number from its overlaps and a width, and setLayoutParams turns start and end
 * times into margins and heights. Services in column 3 or above are not drawn on their own but
 * gathered into a narrow "+N" box at the right edge, spanning from the first such start to the
 * latest overlapping end.
 */
package icg.android.schedule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import icg.android.controls.ScreenHelper;
import icg.android.controls.hioschedule.OnScheduleContainerListener;
import icg.android.database.models.hioschedule.ScheduleMobileController;
import icg.android.erp.utils.Utils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class ScheduleMobileLayout extends RelativeLayout{

    /**
     * One container per service, kept in the same order as services so index i of either list
     * refers to the same entry; containers beyond the current list are hidden, not removed.
     */
    private final List<ScheduleMobileServiceContainer> containers = new ArrayList<>();
    /**
     * Pool of "+N" boxes, reused in order through extraLayoutPosition and created only when the
     * pool runs short.
     */
    private final List<ScheduleMobileServiceContainer> extraContainers = new ArrayList<>();
    /**
     * Services covered by the last "+N" box built in this refresh; a later service already in it
     * does not start another box. Reset at the start of each refresh.
     */
    private List<ScheduleService> lastExtraLayoutServices = new ArrayList<>();
    /**
     * Pixel height of one hour; every vertical offset and height is a number of hours times this
     * value.
     */
    private final int hourSize = ScreenHelper.getScaled(130);
    private final int verticalMargins = ScreenHelper.getScaled(40);
    public final int firstMarginLeft = ScreenHelper.getScaled(50);
    private final int extraServiceMargins = ScreenHelper.getScaled(20);
    private final int serviceTopMargin = ScreenHelper.getScaled(10);
    /**
     * Horizontal offset where service columns start, right of the hour labels; begins at
     * firstMarginLeft and is replaced by the measured label width once the first hour row is laid
     * out.
     */
    private int lineHourWidth = firstMarginLeft;
    /**
     * Set during layout when a service runs past midnight into a later hour, which makes refresh
     * grow the view to 25 hours.
     */
    private boolean hasExtraBottomMargin = false;
    private final List<LinearLayout> lines = new ArrayList<>();
    private ScheduleService currentService = null;
    private View lastExtraPopupView;
    private OnScheduleContainerListener listener;
    private ScheduleMobileController controller;
    private Context context;
    /**
     * position counts containers filled during refresh and extraLayoutPosition counts "+N" boxes
     * used; lineHourHeight stays 0 until the first hour row is measured.
     */
    private int lineHourHeight, height, position, extraLayoutPosition = 0;
    public int currentPosition = -1;
    private final String TAG = "ScheduleMobileLayout";

    /**
     * Column widths for one, two or three side-by-side services and for the narrower columns used
     * when more overlap; public, and recomputed from the measured label width in bindViews.
     */
    public int HALF_SCREEN = (ScreenHelper.screenWidth - firstMarginLeft) / 2;
    public int FULL_SCREEN = ScreenHelper.screenWidth - firstMarginLeft;
    public int THIRD_SCREEN = (ScreenHelper.screenWidth - firstMarginLeft) / 3;
    public int EXTRA_SCREEN = Math.round((ScreenHelper.screenWidth - firstMarginLeft) * 0.3f);

    private List<ScheduleService> services;

    public ScheduleMobileLayout(Context context) {
        super(context);
    }

    public ScheduleMobileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Must run before refresh: it builds the 24 hour rows that setLinesColor and the layout
     * offsets depend on.
     */
    public void initialize(ScheduleMobileController controller) {
        this.controller = controller;

        setSize();
        bindViews();
    }

    public void setServices(List<ScheduleService> services) {
        this.services = services;
    }

    /**
     * Requires setServices to have been called; a null list fails at the first size check. The
     * order matters: containers must hold their services before positions are computed, positions
     * and widths come before margins, and margins come before the height, because layout is what
     * sets hasExtraBottomMargin.
     */
    public void refresh() {
        int i = 0;
        position = 0;
        extraLayoutPosition = 0;
        lastExtraLayoutServices = new ArrayList<>();
        hasExtraBottomMargin = false;

        if (services.size() > 0) {
            setLinesColor();

            for (ScheduleService service : services) {
                // Containers grow only when the list is longer than any earlier one; bindView
                // appends, so the new container lands at index position.
                if (containers.size() <= position || containers.size() == 0) bindView(service);
                else containers.get(position).setService(service);

                containers.get(position).setOnScheduleContainerListener(listener);

                position++;
            }
            // Hide every "+N" box first; setLayoutParams shows again only those it reuses in this
            // pass.
            for (ScheduleMobileServiceContainer container: extraContainers) {
                container.extraLayout.setVisibility(GONE);
            }

            setServicePosition();

            while(i < services.size()) {
                setLayoutParams(containers.get(i), i);
                i++;
            }

            // One extra hour of height leaves room for services that end after midnight, which are
            // drawn up to 24:59.
            if (hasExtraBottomMargin) {
                height = (hourSize * 25) + verticalMargins;

                // The cast assumes the parent is a FrameLayout, as setSize also does.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.height = height;
                setLayoutParams(params);
            } else {
                height = (hourSize * 24) + verticalMargins;

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                params.height = height;
                setLayoutParams(params);
            }

            // Example: with 7 containers and 4 services, indexes 6, 5 and 4 are hidden.
            if (containers.size() > services.size()) {
                for (int ind = containers.size() - 1; ind > services.size() - 1; ind--) {
                    containers.get(ind).layout.setVisibility(GONE);
                }
            }
        } else {
            // With an empty list only the service containers are hidden; "+N" boxes and the height
            // are left as they were.
            for (ScheduleMobileServiceContainer container: containers) {
                container.layout.setVisibility(GONE);
            }
        }
    }

    /**
     * Width for one service, given the services overlapping it and their count. One service spans
     * the full width. More than three gives the first three columns the narrow width and later
     * columns width 0. For two or three, the width is a half or a third only if no other
     * overlapping service has more overlaps than count. Otherwise two falls back to the three-way
     * rule and three becomes the narrow width. Example: A overlaps B, and B also overlaps C, so
     * B's count of 3 exceeds 2 and A gets a third, provided no count exceeds 3.
     */
    private int getServiceWidth(ScheduleService service, ArrayList<ScheduleService> services, int count) {
        int size;
        boolean full = true;

        if (count == 1) return FULL_SCREEN;

        else if (count > 3) {
            if (service.position < 3) return EXTRA_SCREEN;
            else return 0;
        }

        // Each other service is measured by its own overlap range, not by how it overlaps this
        // one.
        for(int i = 0; i < services.size(); i++) {
            if(services.get(i).serviceId != service.serviceId) {
                ArrayList<ScheduleService> s = obtenirTasquesEnRang(services.get(i).startTime, services.get(i).endTime);
                size = s.size();
                if(size > count) full = false;
            }
        }

        if(full) {
            if (count == 2) return HALF_SCREEN;
            else if (count == 3) return THIRD_SCREEN;
            else return EXTRA_SCREEN;
        }
        else {
            if (count == 2) return getServiceWidth(service, services, 3);
            else return EXTRA_SCREEN;
        }
    }

    /**
     * Gives every service a column number and stores its width in the container at the same index.
     * For each service, every overlapping service whose start lies from this start inclusive to
     * this end exclusive is reset to column 0. It then moves right while controller.numOcupat
     * reports the column taken. Later services can reassign columns set by earlier ones, so the
     * final column is the last assignment made.
     */
    private void setServicePosition() {
        for(ScheduleService service: services) {

            Time inici = service.startTime;
            Time fi = service.endTime;
            ArrayList<ScheduleService> tasques = obtenirTasquesEnRang(inici, fi);


            if(tasques.size() > 1) {

                for(ScheduleService tasca: tasques) {

                    //Si l'inici de la tasca es dins el rang de temps...
                    if(!tasca.startTime.before(inici) && tasca.startTime.before(fi)) {

                        //Assigna una posició inicial a la tasca
                        tasca.position = 0;

                        //Llista de posicions ocupades en el mateix rang de temps
                        ArrayList<Integer> ocupats = new ArrayList<>();

                        //Mentre la posició estigui ocupada, afegeix 1 a la posició
                        while(controller.numOcupat(tasca, tasques, ocupats, fi)) tasca.position++;

                        //Si la llista de tasques conté la tasca, li assigna una posició
                        if(services.contains(tasca)) services.get(services.indexOf(tasca)).position = tasca.position;
                    }
                }
            } else if(tasques.size() == 1) {
                // A service alone in its range sits in column 0.
                tasques.get(0).position = 0;
            }

            // Width uses this service's own overlap list, so two services in the same group can
            // get different widths.
            int width = getServiceWidth(service, tasques, tasques.size());
            containers.get(services.indexOf(service)).width = width;

        }

        Log.i(TAG, "-----------------------------------------------------------------");
        for (ScheduleService service : services) {
            Log.i(TAG, service.startTime.toString() + " - " + service.endTime.toString() + " / " + service.position + ", ");
        }
    }

    /**
     * Returns a new list sorted by column ascending; Collections.sort is stable, so services
     * sharing a column keep their list order, and the input list is left unchanged.
     */
    private List<ScheduleService> orderServicesByPosition(List<ScheduleService> services) {
        List<ScheduleService> orderedServices = new ArrayList<>(services);

        Collections.sort(orderedServices, new Comparator<ScheduleService>() {
            @Override
            public int compare(ScheduleService o1, ScheduleService o2) {
                return Integer.valueOf(o1.position).compareTo(o2.position);
            }
        });

        Log.i(TAG, "------------------ORDERED SERVICES--------------------");
        for (ScheduleService service : orderedServices) {
            Log.i(TAG, service.startTime.toString() + " - " + service.endTime.toString() + " / " + service.position + ", ");
        }

        return orderedServices;
    }

    /**
     * Collects services whose interval overlaps the given one, with every interval stretched to
     * last at least one hour, matching the one-hour minimum height used when drawing. Example: for
     * 10:00–10:20 the range becomes 10:00–11:00. A 10:45–10:50 service counts as 10:45–11:45 and
     * is included, since 10:45 is before 11:00 and 11:45 is after 10:00. Touching intervals do not
     * overlap because both tests are strict.
     */
    public ArrayList<ScheduleService> obtenirTasquesEnRang(Time inici, Time fi) {
        ArrayList<ScheduleService> tasquesEnRang = new ArrayList<>();
        Time miniFi = new Time(inici.getTime() + 3600000);
        Time finalFi = fi;
        if(miniFi.after(fi)) finalFi = miniFi;

        for (int i = 0; i < services.size(); i++) {
            ScheduleService tasca = services.get(i);

            // Assegura't que l'hora d'inici no sigui nul·la abans de comparar-la
            if (tasca.startTime == null) tasca.startTime = DateUtils.getCurrentTimeWithoutDate();

            // A null start is overwritten in the shared service with the current time, so the
            // change persists after this call. Any failure in the comparison, such as a missing
            // end time, only logs and leaves that service out.
            try {
                Time fiServei = new Time(tasca.startTime.getTime() + 3600000);
                // Services shorter than an hour use start plus one hour as their end.
                if(tasca.endTime.before(fiServei)) {
                    if (tasca.startTime.before(finalFi) && fiServei.after(inici)) tasquesEnRang.add(tasca);
                } else {
                    if (tasca.startTime.before(finalFi) && tasca.endTime.after(inici)) tasquesEnRang.add(tasca);
                }
            } catch (Exception e) {
                Log.e("ERROR", "getting tasks");
            }
        }
        return tasquesEnRang;
    }

    // Mètode recursiu
    private List<ScheduleService> getBiggestServiceInRange(ScheduleService serviceToCheck, ArrayList<ScheduleService> extraServices) {

        // Grows extraServices with the overflow services (column 3 or above) chained to
        // serviceToCheck through overlaps, so that its last element ends latest. The list doubles
        // as a stack: its last entry is taken off as the current latest candidate, or
        // serviceToCheck is used when the list is empty. Each overflow service that ends later is
        // pushed and searched from in turn, and the last entry of its result becomes the new
        // candidate.
        List<ScheduleService> tasquesAmbMajorPosicio = obtenirTasquesEnRang(serviceToCheck.startTime, serviceToCheck.endTime);

        ScheduleService biggestService;
        if (!extraServices.isEmpty()) {
            biggestService = extraServices.get(extraServices.size() - 1);
            extraServices.remove(extraServices.size() - 1);
        } else biggestService = serviceToCheck;

        for (ScheduleService tasca: tasquesAmbMajorPosicio) {
            if(tasca.position >= 3 && tasca.endTime.after(biggestService.endTime)) {
                extraServices.add(tasca);
                List<ScheduleService> biggest = getBiggestServiceInRange(tasca, extraServices);
                biggestService = biggest.get(biggest.size() - 1);
            }
            // Other overflow services in range are added once, so the list becomes the set shown
            // in the "+N" box.
            if(!extraServices.contains(tasca) && tasca.position >= 3) extraServices.add(tasca);
        }

        // Put the candidate back on top when it ends later than the current top; callers read the
        // top as the end of the box. This needs at least one entry in the list.
        if(biggestService.endTime.after(extraServices.get(extraServices.size() - 1).endTime)) extraServices.add(biggestService);

        return extraServices;
    }

    /**
     * Places one container. An overflow service first opens a "+N" box unless the last box already
     * holds it. A service in columns 0 to 2 then gets its own block, while any other has its block
     * hidden.
     */
    private void setLayoutParams(ScheduleMobileServiceContainer container, int position) {
        LinearLayout layout = container.getLayout();
        ScheduleService service = container.getService();


        if(service.position >= 3 && !lastExtraLayoutServices.contains(service)) {
            Time beginTime = service.startTime;
            List<ScheduleService> biggestServices = getBiggestServiceInRange(service, new ArrayList<ScheduleService>());
            ScheduleService biggestService = biggestServices.get(biggestServices.size() - 1);
            // The HashSet removes repeats the recursive search may add, so the count shown is the
            // number of distinct services.
            List<ScheduleService> extraServices = new ArrayList<>(new HashSet<>(biggestServices));

            lastExtraLayoutServices = biggestServices;

            Log.i(TAG, "Extra layout going from: " + beginTime.toString() + " to " + biggestService.endTime.toString());

            // Boxes are reused in creation order, and a new one is made only when none exists at
            // this index.
            if(extraContainers.size() <= extraLayoutPosition) createExtraView();

            extraContainers.get(extraLayoutPosition).setValues(extraServices, beginTime, biggestService.endTime, lastExtraPopupView);

            ScheduleMobileServiceContainer extraContainer = extraContainers.get(extraLayoutPosition);
            TextView extraLayout = extraContainer.extraLayout;
            extraLayout.setText("+" + extraServices.size());

            //Assignar dimensions al view extra
            RelativeLayout.LayoutParams paramsBack = (RelativeLayout.LayoutParams) extraLayout.getLayoutParams();
            int hour = Integer.parseInt(DateUtils.getDateAsStringLocalized(beginTime, "H"));
            int minutes = Integer.parseInt(DateUtils.getDateAsStringLocalized(beginTime, "mm"));

            // The vertical offset is the start time in hours times hourSize, shifted by half the
            // hour row height so blocks line up with the row's centred line. Example: with
            // hourSize 130, 09:30 gives round(9.5 × 130) = 1235 plus the two half offsets.
            paramsBack.topMargin = Math.round((hour + (minutes / 60f))  * hourSize) + (lineHourHeight / 2) + (serviceTopMargin / 2);
            // The box sits in the last tenth of the space right of the hour labels; its width, a
            // tenth of the screen less the margin, is set in createExtraView.
            paramsBack.leftMargin = Math.round((ScreenHelper.screenWidth - lineHourWidth) * 0.9f) + lineHourWidth;
            paramsBack.rightMargin = extraServiceMargins;

            extraLayout.setLayoutParams(paramsBack);

            int hourEnd = Integer.parseInt(DateUtils.getDateAsStringLocalized(biggestService.endTime, "H"));
            int minutesEnd = Integer.parseInt(DateUtils.getDateAsStringLocalized(biggestService.endTime, "mm"));

            // An end hour smaller than the start hour means the span crosses midnight. It is cut
            // at 24:00 when it ends in hour 0, and drawn to 24:59 with the extra-hour flag when it
            // ends later. Example: 22:00–01:30 gives 2 × 130 + 59/60 × 130 ≈ 388 pixels with
            // hourSize 130.
            if (hourEnd < hour) {
                if (hourEnd > 0) {
                    hasExtraBottomMargin = true;
                    minutesEnd = 59;
                }
                hourEnd = 24;
            }

            float lengthr = (hourEnd - hour) * hourSize + ((minutesEnd - minutes) / 60f)  * hourSize;
            ViewGroup.LayoutParams bottomParams = extraContainer.extraLayout.getLayoutParams();

            // Heights below one hour are raised to one hour, then reduced by a scaled 10 pixels so
            // consecutive blocks do not touch.
            bottomParams.height = lengthr < hourSize ? hourSize: Math.round(lengthr);
            bottomParams.height -= ScreenHelper.getScaled(10);

            extraLayout.setVisibility(VISIBLE);
            // Move to the next box in the pool for the next overflow group.
            extraLayoutPosition++;
        }

        if(service != null) {
            // Columns 0 to 2 are drawn as blocks; column 3 and above appear only through the "+N"
            // box.
            if (service.position <= 2) {
                int hour = Integer.parseInt(DateUtils.getDateAsStringLocalized(service.startTime, "H"));
                int minutes = Integer.parseInt(DateUtils.getDateAsStringLocalized(service.startTime, "mm"));

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayout().getLayoutParams();

                params.topMargin = Math.round((hour + (minutes / 60f)) * hourSize) + (lineHourHeight / 2) + (serviceTopMargin / 2);

                // Example: with a half-screen width of 500 and hour labels 80 pixels wide, column
                // 1 starts at 500 + 80 = 580.
                int leftMargin = Math.round(service.position * container.width);

                params.leftMargin = leftMargin + lineHourWidth;
                params.rightMargin = extraServiceMargins;

                int hourEnd = Integer.parseInt(DateUtils.getDateAsStringLocalized(service.endTime, "H"));
                int minutesEnd = Integer.parseInt(DateUtils.getDateAsStringLocalized(service.endTime, "mm"));

                if (hourEnd < hour) {
                    if (hourEnd > 0) {
                        hasExtraBottomMargin = true;
                        minutesEnd = 59;
                    }
                    hourEnd = 24;
                }

                float length = (hourEnd - hour) * hourSize + ((minutesEnd - minutes) / 60f) * hourSize;

                ViewGroup.LayoutParams backgroundParams = container.backgroundLayout.getLayoutParams();

                backgroundParams.height = length < hourSize ? hourSize: Math.round(length);
                backgroundParams.height -= ScreenHelper.getScaled(10);

                // getWidth returns the width from the last layout pass, or 0 before the first, so
                // a new container shorter than one and a half hours starts with single-line text.
                if (length < (hourSize * 1.5f) && container.backgroundLayout.getWidth() < FULL_SCREEN) {
                    container.customer.setMaxLines(1);
                    container.product.setMaxLines(1);
                } else {
                    container.customer.setMaxLines(Integer.MAX_VALUE);
                    container.product.setMaxLines(Integer.MAX_VALUE);
                }

                // A width of 0 leaves the background's own width in place.
                if (container.width != 0) container.backgroundLayout.getLayoutParams().width = container.width - extraServiceMargins;

                int colour;

                // Identity compare with the service set through setSelected; the selected one gets
                // the highlight colour instead of its state colour.
                if (service == currentService) {
                    colour = getContext().getResources().getColor(R.color.dirty_light_brown);
                }
                else {
                    colour = getServiceColor(service);
                }

                // Normal services get a plain tinted rounded rectangle. Others get the striped
                // layered drawable with only its shape layer tinted, so the stripes keep their own
                // colour.
                if (service.isNormal) {
                    container.backgroundLayout.setBackgroundResource(R.drawable.rounded_rectangle);
                    container.backgroundLayout.getBackground().setColorFilter(colour, PorterDuff.Mode.SRC_ATOP);
                }
                else {
                    LayerDrawable layer = (LayerDrawable) ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.rounded_striked_rectangle);
                    GradientDrawable shape = (GradientDrawable) layer.findDrawableByLayerId(R.id.shape);
                    shape.setColorFilter(colour, PorterDuff.Mode.SRC_ATOP);
                    container.backgroundLayout.setBackground(layer);
                }

                container.product.setText(service.productName);
                container.customer.setText(service.customerName);

                // A small transparent bitmap holds the customer's colour dot and is placed left of
                // the customer name.
                Bitmap bitmap = Bitmap.createBitmap(ScreenHelper.getScaled(25), ScreenHelper.getScaled(25), Bitmap.Config.ARGB_8888);
                Canvas bitmapCanvas = new Canvas(bitmap);
                bitmapCanvas.drawColor(Color.TRANSPARENT);

                Paint mPaint = new Paint();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

                // The bitmap is square, so this is half its side, and the circle is drawn 3 pixels
                // smaller.
                int radio = Math.min(bitmapCanvas.getWidth(), bitmapCanvas.getHeight() / 2);

                // Only the first seven characters are used, so a value with trailing alpha digits
                // such as "#RRGGBBAA" keeps its RGB part. Anything not in #RRGGBB form leaves the
                // bitmap empty, and the empty bitmap is still attached, so the name keeps the same
                // indent.
                if (service.customerColor != null && !service.customerColor.isEmpty()) {
                    String color = service.customerColor;
                    String hex = color;
                    if (color.length() > 7)
                        hex = service.customerColor.substring(0, 7);
                    if (hex.matches("^#[a-fA-F0-9]{6}$")) {
                        mPaint.setColor(Color.parseColor(hex));
                        float cx = bitmapCanvas.getWidth() / 2.0f;
                        float cy = bitmapCanvas.getHeight() / 2.0f;
                        bitmapCanvas.drawCircle(cx, cy, radio - 3, mPaint);
                    }
                }

                BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), bitmap);
                container.customer.setPadding(ScreenHelper.getScaled(0), 0, ScreenHelper.getScaled(3), ScreenHelper.getScaled(3));
                container.customer.setCompoundDrawablesWithIntrinsicBounds(bmpDrawable, null, null, null);

                String time = DateUtils.getTimeLocalized(service.startTime) + " - " + DateUtils.getTimeLocalized(service.endTime);
                container.time.setText(time);

                // isVisible hides only the coloured block; the outer layout stays visible.
                if (service.isVisible) {
                    container.backgroundLayout.setVisibility(VISIBLE);
                } else container.backgroundLayout.setVisibility(GONE);

                layout.setVisibility(VISIBLE);
            } else container.backgroundLayout.setVisibility(GONE);
        }
    }

    /**
     * Builds one "+N" box, hidden until setLayoutParams fills and positions it. The listener is
     * attached only here, so a box made before setOnScheduleContainerListener keeps the listener
     * value from that time.
     */
    private void createExtraView() {
        TextView layout = new TextView(context);
        layout.setId(Utils.generateViewId());
        layout.setText("+ 0");
        layout.setTextSize(16f);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.drawable.rounded_rectangle);
        layout.getBackground().setColorFilter(getContext().getResources().getColor(R.color.extraLight_gray), PorterDuff.Mode.SRC_ATOP);
        layout.setTextColor(Color.BLACK);
        layout.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        layout.setVisibility(GONE);

        RelativeLayout.LayoutParams boxParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The height given here is replaced when the box is positioned.
        boxParams.width = Math.round(ScreenHelper.screenWidth * 0.1f) - extraServiceMargins;
        layout.setLayoutParams(boxParams);

        ScheduleMobileServiceContainer container = new ScheduleMobileServiceContainer(layout);
        container.setOnScheduleContainerListener(listener);
        extraContainers.add(container);

        addView(layout);
    }

    /**
     * Inflates one service block and caches its text and background views in a new container
     * appended to containers, keeping the index alignment with services.
     */
    private void bindView(ScheduleService service) {
        LinearLayout view = (LinearLayout) inflate(context, R.layout.item_service, null);
        view.setId(Utils.generateViewId());

        ScheduleMobileServiceContainer container = new ScheduleMobileServiceContainer(view, service);
        container.backgroundLayout = view.findViewById(R.id.layout);
        container.product = view.findViewById(R.id.product);
        container.customer = view.findViewById(R.id.customer);
        container.time = view.findViewById(androidx.media.R.id.time);
        containers.add(container);

        addView(view);
    }

    /**
     * Builds the 24 hour rows, each a label and a thin line, stacked by top margins of hourSize
     * times the hour. Heights read here are still 0 because nothing has been laid out. A one-time
     * global layout listener therefore measures the first row and its label, recomputes the column
     * widths, then removes itself.
     */
    public void bindViews() {
        for (int i = 0; i < 24; i++) {
            LinearLayout layout = new LinearLayout(context);
            layout.setId(Utils.generateViewId());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(10, hourSize * i, extraServiceMargins, 0);

            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setLayoutParams(params);

            TextView hour = new TextView(context);
            hour.setId(Utils.generateViewId());
            // This second id replaces the one set just above.
            hour.setId(ViewCompat.generateViewId());

            LinearLayout.LayoutParams hourParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            hourParam.gravity = Gravity.CENTER;

            hour.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            hour.setTextSize(12);

            lineHourHeight = hour.getHeight();
            hour.setLayoutParams(hourParam);
            layout.addView(hour);

            View line = new View(context);
            line.setId(Utils.generateViewId());

            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            lineParams.height = 2;
            lineParams.addRule(CENTER_VERTICAL);
            lineParams.leftMargin = 15;
            lineParams.rightMargin = 10;
            lineParams.addRule(RIGHT_OF, hour.getId());

            line.setLayoutParams(lineParams);
            layout.addView(line);

            addView(layout);
            lines.add(layout);
        }

        lines.get(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lineHourHeight = lines.get(0).getHeight();
                // Columns start after the row's 10-pixel left margin, the label width and a scaled
                // 10-pixel gap.
                lineHourWidth = 10 + lines.get(0).getChildAt(0).getWidth() + ScreenHelper.getScaled(10);

                HALF_SCREEN = (ScreenHelper.screenWidth - lineHourWidth) / 2;
                FULL_SCREEN = ScreenHelper.screenWidth - lineHourWidth;
                THIRD_SCREEN = (ScreenHelper.screenWidth - lineHourWidth) / 3;
                EXTRA_SCREEN = Math.round((ScreenHelper.screenWidth - lineHourWidth) * 0.3f);

                lines.get(0).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        setLinesColor();
    }

    /**
     * Repaints the block of the given service object, matched by identity, with either the
     * highlight or its state colour, without a full refresh.
     */
    public void repaintServiceSelected(ScheduleService service, boolean selected) {
        int color;
        if (selected) color = getContext().getResources().getColor(R.color.dirty_light_brown);
        else color = getServiceColor(service);

        for (ScheduleMobileServiceContainer container: containers) {
            if (container.service == service)
                container.backgroundLayout.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Same as repaintServiceSelected, for a "+N" box matched by its view.
     */
    public void repaintExtraServicesSelected(View view, boolean selected) {
        for (ScheduleMobileServiceContainer container: extraContainers) {
            if (container.extraLayout == view) {
                final int color;
                if (selected) color = getContext().getResources().getColor(R.color.dirty_light_brown);
                else color = getContext().getResources().getColor(R.color.extraLight_gray);
                container.extraLayout.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Writes two-digit labels 00 to 23 and marks the row holding the current time in red, bringing
     * it to the front so it draws over service blocks; other rows are reset to grey with Z 0.
     */
    private void setLinesColor() {
        for (int i = 0; i < 24; i++) {
            String hour = String.valueOf(i);
            if (hour.length() == 1) hour = "0" + hour;

            TextView linesHour = (TextView) lines.get(i).getChildAt(0);
            View linesLine = lines.get(i).getChildAt(1);
            linesHour.setText(hour);

            if (currentTime(i)) {
                lines.get(i).bringToFront();
                linesHour.setTextColor(0xFFE46F6F);
                linesLine.setBackgroundColor(0xFFE46F6F);
            } else {
                lines.get(i).setZ(0);
                linesHour.setTextColor(0xFFC8C8C8);
                linesLine.setBackgroundColor(0xFFDCDCDC);
            }
        }
    }

    /**
     * Builds today's times for this hour and the next and tests, through DateUtils, whether now
     * falls between them. For hour 23, setting HOUR_OF_DAY to 24 on a lenient Calendar rolls over
     * to 00:00 of the next day, so that row skips the end check.
     */
    private boolean currentTime(int position) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, position);
        c.set(Calendar.MINUTE, 0);
        Time startTime = new Time(c.getTimeInMillis());
        c.set(Calendar.HOUR_OF_DAY, position + 1);
        c.set(Calendar.MINUTE, 0);
        Time endTime = new Time(c.getTimeInMillis());

        Time now = DateUtils.getCurrentTimeWithoutDate();

        if ((DateUtils.isBeforeTime(startTime, now) || DateUtils.isSameTime(startTime, now)) && (position == 23 || DateUtils.isBeforeTime(now, endTime))) {
            return true;
        } else return false;
    }

    /**
     * Maps the service state code to a background colour. State 3 also depends on isCharged, and
     * codes without a case, including 6 and 9, fall back to light grey.
     */
    private int getServiceColor(ScheduleService service) {
        int color;

        switch (service.state) {
            case 1:
                color = getContext().getResources().getColor(R.color.dirty_light_blue);
                break;
            case 2:
                color = getContext().getResources().getColor(R.color.dirty_light_yellow);
                break;
            case 3:
                if (service.isCharged) color = getContext().getResources().getColor(R.color.dirty_light_green);
                else color = getContext().getResources().getColor(R.color.dirty_light_lime);
                break;
            case 4:
                color = getContext().getResources().getColor(R.color.dirty_light_red);
                break;
            case 5:
                color = getContext().getResources().getColor(R.color.light_gray);
                break;
            case 7:
                color = getContext().getResources().getColor(R.color.dirty_light_green);
                break;
            case 8:
                color = getContext().getResources().getColor(R.color.semitransparent_dirty_light_blue);
                break;
            case 10:
                color = getContext().getResources().getColor(R.color.dirty_light_red);
                break;
            default:
                color = getContext().getResources().getColor(R.color.light_gray);
                break;
        }

        return color;
    }

    //region Getters / Setters

    public void setOnScheduleContainerListener(OnScheduleContainerListener listener) {
        this.listener = listener;
    }

    public ScheduleService getCurrentService() {
        return this.currentService;
    }

    public void setLastExtraPopupView(View view) {
        this.lastExtraPopupView = view;
    }

    public void setSelected(ScheduleService service) {
        this.currentService = service;
    }

    /**
     * Gives the view its fixed 24-hour height plus margins, with half the margin above; refresh
     * later changes only the height.
     */
    public void setSize() {
        height = (hourSize * 24) + verticalMargins;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.height = height;
        params.topMargin = verticalMargins / 2;
        setLayoutParams(params);
    }
    //endregion
}
