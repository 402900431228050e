package src.icg.android.hioscreen.components.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.start.R;
import icg.android.start.databinding.KdsMenuBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.hioscreen.HioScreenDevice;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Objects;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import src.icg.android.hioscreen.components.initialization_dialog.KDSConnectionIndicator;
import src.icg.android.hioscreen.components.menu.tableFilter.KDSTableFilter;
import src.icg.android.hioscreen.components.menu.tableFilter.OnKDSTablesListener;
import src.icg.android.hioscreen.connection.network_discover.KDSLiveRepository;

public class KDSMenu extends RelativeLayout implements KDSTableFilter.OnKDSFilterListener, OnKDSTablesListener {

    /**
     * ARGB values with full alpha.
     */
    private static final int WIFI_GREEN = 0xFF9ABF58;  // Todo en línea
    private static final int WIFI_ORANGE = 0xFFFF8C00; // Cloud en línea, servidor LAN caído
    private static final int WIFI_RED = 0xFFCC3232;    // Cloud fuera de línea

    /**
     * Constants to identify the button pressed.
     */
    public final static int EXIT_APP = 1;
    public final static int CONFIGURATION = 2;
    public final static int ZOOM_ORDER = 3;
    public final static int UNSELECT_ORDERS = 4;
    public final static int MOVE_ORDER_PREVIOUS = 5;
    public final static int MOVE_ORDER_NEXT = 6;
    public final static int MOVE_ORDER_FIRST = 7;
    public final static int MOVE_ORDER_LAST = 8;
    public final static int ACTION_LIST = 9;
    public final static int UNAVAILABLE_PRODUCTS = 10;
    public final static int SELLER_ICON = 11;
    public final static int POSTYPE_CONFIGURATION = 12;
    public final static int CONNECTION_STATUS = 13;
    public final static int BACK = 14;
    public final static int MENU = 999;

    public enum Mode {
        DEFAULT, DATA
    }

    protected IConfiguration configuration;
    /**
     * A no-op listener means callers never check for null. setListener keeps this rule by
     * replacing null with another no-op.
     */
    private KDSMenuListener listener = new KDSMenuListener() {
    }; //Implementación nula

    private KdsMenuBinding layout;

    private KDSConnectionIndicator connectionIndicator;

    private PopupWindow connectionsPopup;

    private boolean isFilterActive;

    // Mapa de estados de dispositivos: <ScreenId, KDSStatus>
    private final Map<Integer, KDSConnectionIndicator.KDSStatus> devices = new TreeMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable clockUpdater = this::changeTime;

    public KDSMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    public KDSMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        create();
    }

    public KDSMenu(Context context) {
        super(context);
        create();
    }

    private void create() {
        // Inflar el layout usando View Binding
        layout = KdsMenuBinding.inflate(LayoutInflater.from(getContext()), this, true);

        //Por defecto se muestra en modo normal.
        initMode(Mode.DEFAULT);

        ViewUtils.setViewHeight(layout.getRoot(), 45);
        ViewUtils.setViewPaddings(layout.getRoot(), 0, 0, 0, 0);

        // Mostrar la hora actual
        String currentTime = DateUtils.getCurrentTimeAsString();
        layout.currentTime.setText(currentTime);
        layout.currentTime.setTextColor(Color.DKGRAY);

        ViewUtils.setViewMargins(layout.currentTime, 5);

        //Muestra la imagen de verde por defecto
        layout.wifiIcon.setImageResource(R.drawable.img_online_status_green);
        ViewUtils.setViewSize(layout.wifiIcon, 26, 26);
        ViewUtils.setViewMargins(layout.wifiIcon, 8);

        //Evento click en wifi para desplegar dropdown con lista de HioScreens existentes.
        layout.wifiIcon.setOnClickListener(v -> showPopup(layout.wifiIcon, layout.getRoot()));

        // Menu CustomImageButton usando View Binding
        layout.menuButton.setListener(button -> sendButtonClicked(button, MENU));
        ViewUtils.setViewMargins(layout.menuButton, 0, 0, 10, 0);

        // Configurar el filtro de tablas usando View Binding
        layout.tablesFilter.setItemsListener(this);
        layout.tablesFilter.setListener(this);
        ViewUtils.setViewPaddings(layout.tablesFilter, 0, 8, 3, 8);

        // Configurar el botón de zoom
        layout.zoomInButton.setBackgroundImage(R.drawable.background_rounded, Color.WHITE);
        layout.zoomInButton.setPadding(0, 15);
        layout.zoomInButton.setListener(button -> listener.onMenuSelected(ZOOM_ORDER));
        layout.zoomInButton.setBackgroundCorners(0, 0, 0, 0);

        // Configurar el botón de deseleccionar todas las órdenes
        layout.unselectAllButton.setBackgroundImage(R.drawable.background_rounded, Color.WHITE);
        layout.unselectAllButton.setPadding(0, 15);
        layout.unselectAllButton.setListener(button -> listener.onMenuSelected(UNSELECT_ORDERS));
        layout.unselectAllButton.setBackgroundCorners(0, 0, 0, 0);

        // Configurar el botón de lista de acciones
        layout.actionListButton.setBackgroundImage(R.drawable.background_rounded, Color.WHITE);
        layout.actionListButton.setPadding(0, 15);
        layout.actionListButton.setListener(button -> listener.onMenuSelected(ACTION_LIST));
        layout.actionListButton.setBackgroundCorners(0, 0, 0, 0);

        // Configurar el botón "Ir al primer registro"
        layout.leftAllButton.setBackgroundImage(R.drawable.background_rounded, Color.parseColor("#2980B9"));
        layout.leftAllButton.setPadding(0, 20);
        layout.leftAllButton.setBackgroundCorners(0, 0, 0, 0);
        layout.leftAllButton.setListener(button -> listener.onMenuSelected(MOVE_ORDER_FIRST));
        layout.leftAllButton.adjustBaseline(-3);
        layout.leftAllButton.setText("|<");

        // Configurar el botón "Ir al anterior registro"
        layout.leftButton.setBackgroundImage(R.drawable.background_rounded, Color.parseColor("#2980B9"));
        layout.leftButton.setPadding(0, 20);
        layout.leftButton.setBackgroundCorners(0, 0, 0, 0);
        layout.leftButton.setListener(button -> listener.onMenuSelected(MOVE_ORDER_PREVIOUS));
        layout.leftButton.adjustBaseline(-3);
        layout.leftButton.setText("<");

        // Configurar el botón "Ir al siguiente registro"
        layout.rightButton.setBackgroundImage(R.drawable.background_rounded, Color.parseColor("#2980B9"));
        layout.rightButton.setPadding(0, 20);
        layout.rightButton.setBackgroundCorners(0, 0, 0, 0);
        layout.rightButton.setListener(button -> listener.onMenuSelected(MOVE_ORDER_NEXT));
        layout.rightButton.adjustBaseline(-3);
        layout.rightButton.setText(">");

        // Configurar el botón "Ir al último registro"
        layout.rightAllButton.setBackgroundImage(R.drawable.background_rounded, Color.parseColor("#2980B9"));
        layout.rightAllButton.setPadding(0, 20);
        layout.rightAllButton.setBackgroundCorners(0, 0, 0, 0);
        layout.rightAllButton.setListener(button -> listener.onMenuSelected(MOVE_ORDER_LAST));
        layout.rightAllButton.adjustBaseline(-3);
        layout.rightAllButton.setText(">|");

        // Configurar el botón "Atrás"
        layout.backButton.setListener(button -> listener.onMenuSelected(BACK));
    }

    /**
     * Sends the "Button clicked" event to the listeners in order to notify that a specific action was
     * taken.
     */
    private void sendButtonClicked(CustomImageButton customImageButton, int id) {
        // The button is disabled only while the listener runs synchronously. finally re-enables it
        // even if the listener throws.
        customImageButton.setEnabled(false);
        try {
            listener.onMenuSelected(id);
        } finally {
            customImageButton.setEnabled(true);
        }
    }

    /**
     * Abre un Popup/Dropdown para mostrar los estados de la conexión.
     */
    private void showPopup(View anchor, View rootView) {

        // This refresh is posted, so devices changes only after showPopup returns.
        refreshFromRepository();

        connectionIndicator = new KDSConnectionIndicator(getContext());
        connectionIndicator.updateHioScreensStatus(devices);
        // configuration must already be set by setConfiguration, or this call fails.
        connectionIndicator.setCurrentPosId(configuration.getPos().posId);

        // Fondo blanco redondeado
        connectionIndicator.setBackgroundResource(R.drawable.rounded_white_rectangle);

        // Crear el Popup con el indicador
        connectionsPopup = new PopupWindow(connectionIndicator, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        connectionsPopup.setOutsideTouchable(true);

        // Agregar listener para resetear sensación del botón wifi
        connectionsPopup.setOnDismissListener(() -> {
            // Briefly disabling the icon stops the outside touch that closed the popup from
            // reopening it through the icon's click.
            layout.wifiIcon.setEnabled(false);
            layout.wifiIcon.postDelayed(() -> layout.wifiIcon.setEnabled(true), 200);
        });

        // With outside-touchable set, the background drawable lets touches outside the popup
        // dismiss it.
        connectionsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Obligar a medir el contenido para conocer el height real
        connectionIndicator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Esperar a que 'anchor' y 'rootView' tengan sus coordenadas definitivas en pantalla
        anchor.post(() -> {
            int[] anchorLocation = new int[2];
            int[] rootLocation = new int[2];

            anchor.getLocationOnScreen(anchorLocation);
            rootView.getLocationOnScreen(rootLocation);

            int x = anchorLocation[0];
            // The dots are added by a post of the indicator, so the content is measured again now.
            connectionIndicator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // y is the top of the root view minus the popup content's measured height. For example,
            // a root at 700 with a content height of 45 gives 655.
            int y = rootLocation[1] - connectionIndicator.getMeasuredHeight();

            connectionsPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, x, y);
            refreshConnectionPopUp();
        });
    }

    private void changeTime() {
        // This clears only the pending clock tick. Status updates queued by
        // updateHioScreensStatus and changeCurrentState still run.
        handler.removeCallbacks(clockUpdater);
        String currentTime = DateUtils.getCurrentTimeAsString();
        layout.currentTime.setText(currentTime);

        long now = System.currentTimeMillis();

        //Calcular el tiempo hasta el proximo minuto exacto
        long delay = TimeUnit.MINUTES.toMillis(1) - (now % TimeUnit.MINUTES.toMillis(1));

        handler.postDelayed(clockUpdater, delay);
    }


    /**
     * Every group is hidden first, so only the chosen mode's views remain. The wifi popup listener
     * is set only in create, so after DATA mode the icon stays inert even if DEFAULT is applied
     * again. The DATA clock margin is also kept.
     */
    public void initMode(Mode mode) {
        // A null mode leaves the current visibility unchanged.
        if (mode == null) return;

        // Ocultar todos los grupos primero
        layout.menuButton.setVisibility(GONE);
        layout.tablesFilter.setVisibility(GONE);
        layout.backButton.setVisibility(GONE);
        layout.movementGroup.setVisibility(GONE);
        layout.zoomGroup.setVisibility(GONE);
        layout.unselectAllGroup.setVisibility(GONE);
        layout.actionList.setVisibility(GONE);

        switch (mode) {
            case DEFAULT: {
                // Mostrar elementos para el modo default
                layout.menuButton.setVisibility(VISIBLE);
                layout.tablesFilter.setVisibility(VISIBLE);
                break;
            }
            case DATA: {
                // Mostrar elementos para el modo data
                layout.backButton.setVisibility(VISIBLE);

                // Ajustar margin del TextView de hora en modo DATA
                ViewUtils.setViewMargins(layout.currentTime, 15, 0, 0, 0);

                // Deshabilitar el popup del botón de wifi en modo DATA
                layout.wifiIcon.setOnClickListener(v -> {});
                break;
            }
        }
    }

    /**
     * configuration must be non-null here, and showPopup and refreshConnectionDisplay also depend
     * on it.
     */
    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;

        // Configurar el selector de TablePosConfiguration usando View Binding
        layout.tablesFilter.setPosConfiguration(configuration.getPosConfiguration());
    }

    /**
     * Registra los hioscreens indicados, marcándolos como OFFLINE.
     */
    public void setDevices(List<HioScreenDevice> nodes) {
        for (HioScreenDevice node : nodes) {
            devices.put(node.screenId, KDSConnectionIndicator.KDSStatus.OFFLINE);
        }
    }

    /**
     * Actualiza el color del ícono según el estado WAN/LAN y tipo de HUB.
     */
    public void refreshConnectionDisplay() {
        int currentColor;
        int hubModel = configuration.getHubConfig().hubModel;

        // If the cloud is down, the icon is red whatever the LAN state is. Orange is only possible
        // when hubModel is 1.
        if (hubModel == 1) {
            //LAN + CLOUD
            if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                currentColor = WIFI_RED;
            } else if (!ConnectionStatus.INSTANCE.isNetServerOnLine()) {
                currentColor = WIFI_ORANGE;
            } else {
                currentColor = WIFI_GREEN;
            }
        } else {
            //CLOUD ONLY
            if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                currentColor = WIFI_RED;
            } else {
                currentColor = WIFI_GREEN;
            }
        }

        ViewUtils.setDrawableColor(layout.wifiIcon.getDrawable(), currentColor);
    }

    /**
     * Changes the visibility of the "Zoom" button.
     *
     * @param isVisible true to see the button.
     */
    public void setZoomVisibility(boolean isVisible) {
        layout.zoomGroup.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Changes the visibility of the "Unselect" button.
     *
     * @param isVisible true to see the button.
     */
    public void setUnselectAllVisibility(boolean isVisible) {
        layout.unselectAllGroup.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setMovementButtonsVisibility(boolean isVisible) {
        layout.movementGroup.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setActionListVisibility(boolean isVisible) {
        layout.actionList.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setListener(KDSMenuListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new KDSMenuListener() {
        });
    }

    public void startTimer() {
        // Updates the clock immediately and schedules the next tick. Calling it twice does not
        // double the ticks, because changeTime removes the pending tick first.
        clockUpdater.run();
    }

    public void stopTimer() {
        // Only the clock tick is removed. Other pending posts still run.
        handler.removeCallbacks(clockUpdater);
    }

    // Actualiza el estado de los dispositivos con los nodos del KDSLiveRepository
    public void refreshFromRepository() {
        updateHioScreensStatus(KDSLiveRepository.getInstance().getNodesAsList());
    }

    // Actualizar la lista de dispositivos para poder reflejarla en tiempo real en la UI
    public void updateHioScreensStatus(List<HioScreenDevice> nodes) {
        // The map is only touched on the main thread. nodes is read when the post runs, not when
        // this method is called. Ids missing from the map are added as ONLINE, and an empty list
        // marks every screen OFFLINE.
        handler.post(() -> {
            // Resetear todos a OFFLINE antes de marcar los que están conectados
            for (Integer screenId : devices.keySet()) {
                devices.put(screenId, KDSConnectionIndicator.KDSStatus.OFFLINE);
            }

            for (HioScreenDevice screen : nodes) {
                devices.put(screen.screenId, KDSConnectionIndicator.KDSStatus.ONLINE);
            }

            refreshConnectionPopUp();
        });
    }

    // Refrescar el estado de la lista flotante para la conexión en caliente de HioScreens
    private void refreshConnectionPopUp() {
        if (connectionsPopup != null && connectionsPopup.isShowing() && connectionIndicator != null) {
            connectionIndicator.updateHioScreensStatus(devices);
        }
    }

    /**
     * If the popup is not showing, the state is dropped and not stored.
     */
    public void changeCurrentState(KDSConnectionIndicator.KDSStatus state) {
        handler.post(() -> {
            if (connectionsPopup != null && connectionsPopup.isShowing() && connectionIndicator != null) {
                connectionIndicator.changeCurrentState(state);
                refreshConnectionPopUp();
            }
        });
    }

    public void setOrders(List<Hsc__ScreenOrderHeader> orders) {
        layout.tablesFilter.setOrders(orders);
    }

    public void setFilteredOrders(List<Hsc__ScreenOrderHeader> filteredOrders) {
        layout.tablesFilter.setFilteredOrders(filteredOrders);
    }

    public void setFilterActive(boolean filterActive) {
        isFilterActive = filterActive;
        layout.tablesFilter.updateFilterButtonIcon(isFilterActive);
    }

    public void updateOrder(Hsc__ScreenOrderHeader updatedOrder) {
        if (updatedOrder == null)
            return;
        layout.tablesFilter.updateOrder(updatedOrder);
    }

    public void updateTimers() {
        layout.tablesFilter.updateTimers(System.currentTimeMillis());
    }

    public void updateTimer(String timeElapsed) {
        layout.tablesFilter.updateTimer(timeElapsed);
    }

    @Override
    public void onMenuOrderSelected(String orderId) {
        listener.onMenuOrderSelected(orderId);
    }

    @Override
    public void onOrderFilterSearch() {
        listener.onMenuSearch(isFilterActive);
    }

    public void updateNotificationsBadgeColor(int colorRes) {
        // -1 means no notifications. Any other value is read as a color resource id.
        if (colorRes == -1) {
            layout.menuButton.hideBadge(); // sin notificaciones
            return;
        }

        layout.menuButton.setBadgeColor(getContext().getColor(colorRes));
        layout.menuButton.showBadge();
    }


}
