package icg.android.database.models.sellerSelection;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.seller.DaoSeller;
import icg.tpv.entities.Page;
import icg.tpv.entities.seller.Seller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * The logic of the seller selection screen: the pages of sellers it shows, and the checks of a
 * seller who wants to enter the program, clock in or out, or shut the terminal down. With the
 * time clock (module 1) only the sellers clocked in are shown, and a thread looks every
 * REFRESH_INTERVAL for sellers clocked in or out on other terminals. The answers come through the
 * listener, on the calling thread or on the controller's threads.
 */
public class SellerSelectionController {

    public static final int TIME_CLOCK_MODULE = 1;
    private static final long REFRESH_INTERVAL = 30000;

    private final SellerRegister sellerRegister;
    private final SellerAuthentication sellerAuthentication;
    private final DaoSeller daoSeller;
    private final IConfiguration configuration;

    private OnSellerSelectionControllerListener listener;
    private final List<Seller> sellers = new ArrayList<>();
    private Set<Integer> loggedSellers = null;
    private Thread refreshThread = null;
    private volatile boolean isRefreshEnabled = false;

    @Inject
    public SellerSelectionController(SellerRegister sellerRegister, SellerAuthentication sellerAuthentication, DaoSeller daoSeller, IConfiguration configuration) {
        this.sellerRegister = sellerRegister;
        this.sellerAuthentication = sellerAuthentication;
        this.daoSeller = daoSeller;
        this.configuration = configuration;
    }

    public void setOnSellerSelectionControllerListener(OnSellerSelectionControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the sellers of the terminal and has the screen load its first page of them.
     */
    public void initialize() {
        refreshSellersCache();
        if (listener != null)
            listener.onVisibleSellersChanged();
    }

    public void refreshSellersCache() {
        try {
            List<Seller> list = daoSeller.getSellers();
            synchronized (sellers) {
                sellers.clear();
                sellers.addAll(list);
            }
        } catch (Exception e) {
            sendError(e);
        }
    }

    public boolean isTimeClockEnabled() {
        return configuration.getPos() != null && configuration.getPos().isModuleActive(TIME_CLOCK_MODULE);
    }

    /**
     * Starts the refresh of the sellers clocked in when the time clock is on and it does not run.
     */
    public synchronized void checkIfRefreshMustBeEnabled() {
        if (!isTimeClockEnabled() || isRefreshEnabled) return;
        isRefreshEnabled = true;
        refreshThread = new Thread(() -> {
            while (isRefreshEnabled) {
                doRefresh();
                try {
                    Thread.sleep(REFRESH_INTERVAL);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        refreshThread.start();
    }

    public synchronized void disableRefreshIfIsEnabled() {
        isRefreshEnabled = false;
        if (refreshThread != null) {
            refreshThread.interrupt();
            refreshThread = null;
        }
    }

    /**
     * Reads the sellers clocked in; when they changed the screen reloads its pages. A time clock
     * that cannot be reached is told once, and the sellers seen last stay.
     */
    public void doRefresh() {
        if (!isTimeClockEnabled()) return;
        List<Integer> logged = sellerRegister.getLoggedSellers();
        if (logged == null) {
            if (ConnectionStatus.INSTANCE.isCloudServerOnLine() && listener != null)
                listener.onServerConnectionLost();
            return;
        }
        Set<Integer> current = new HashSet<>(logged);
        boolean changed;
        synchronized (sellers) {
            changed = !current.equals(loggedSellers);
            loggedSellers = current;
        }
        if (changed && listener != null)
            listener.onVisibleSellersChanged();
    }

    /**
     * The sellers the screen shows: all of them, or with the time clock those clocked in.
     */
    private List<Seller> getVisibleSellers() {
        List<Seller> visible = new ArrayList<>();
        synchronized (sellers) {
            for (Seller seller : sellers) {
                if (!isTimeClockEnabled() || loggedSellers == null || loggedSellers.contains(seller.sellerId))
                    visible.add(seller);
            }
        }
        return visible;
    }

    /**
     * One page (from 1) of the visible sellers.
     */
    public void loadSellerPage(int pageNumber, int pageSize) {
        new Thread(() -> {
            List<Seller> visible = getVisibleSellers();
            Page<Seller> page = new Page<>();
            page.numPage = pageNumber;
            page.totalPages = Math.max(1, (visible.size() + pageSize - 1) / pageSize);
            int start = (pageNumber - 1) * pageSize;
            for (int i = start; i < visible.size() && i < start + pageSize; i++)
                page.elements.add(visible.get(i));
            if (listener != null) listener.onPageLoaded(pageNumber, page);
        }).start();
    }

    /**
     * The seller, from the ones read or else from the database; null when there is none.
     */
    public Seller getSeller(int sellerId) {
        synchronized (sellers) {
            for (Seller seller : sellers)
                if (seller.sellerId == sellerId) return seller;
        }
        try {
            return daoSeller.getSellerById(sellerId);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isSellerWithPassword(int sellerId) {
        Seller seller = getSeller(sellerId);
        return seller != null && seller.entryPassword != null && !seller.entryPassword.isEmpty();
    }

    public Seller getSellerbyPassword(String password) {
        return sellerAuthentication.getSellerbyPassword(password);
    }

    public Seller getAdministrator() {
        try {
            return daoSeller.getAdministrator();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A seller chosen on the screen: accepted when it needs no password; otherwise it must give
     * its identifier (card reader on) or its password.
     */
    public void verifySellerId(int sellerId, boolean isCardReaderActive) {
        Seller seller = getSeller(sellerId);
        if (listener == null) return;
        if (seller == null)
            listener.onSellerAuthenticationFinished(3, null);
        else if (isDiscontinued(seller))
            listener.onSellerAuthenticationFinished(5, seller);
        else if (isSellerWithPassword(sellerId))
            listener.onSellerAuthenticationFinished(isCardReaderActive ? 4 : 2, seller);
        else
            listener.onSellerAuthenticationFinished(1, seller);
    }

    public void verifyPassword(String password, EAuthenticationTarget target) {
        verify(sellerAuthentication.getSellerbyPassword(password), target, 5);
    }

    /**
     * A card or key read: the seller whose identifier it is.
     */
    public void verifyIdentityData(byte[] data, EAuthenticationTarget target) {
        Seller seller = null;
        if (data != null && data.length > 0) {
            try {
                seller = daoSeller.getSellerByIdentityData(data);
            } catch (Exception e) {
                sendError(e);
            }
            if (seller == null) {
                synchronized (sellers) {
                    for (Seller s : sellers)
                        if (s.identityData != null && Arrays.equals(s.identityData, data)) seller = s;
                }
            }
        }
        verify(seller, target, 6);
    }

    /**
     * A seller recognised by the fingerprint reader.
     */
    public void verifyBySellerId(int sellerId, EAuthenticationTarget target) {
        verify(getSeller(sellerId), target, 6);
    }

    private void verify(Seller seller, EAuthenticationTarget target, int notFoundCode) {
        if (listener == null) return;
        if (target == EAuthenticationTarget.Shutdown) {
            listener.onShutdownAuthenticationFinished(seller != null);
            return;
        }
        if (target == EAuthenticationTarget.CheckIn || target == EAuthenticationTarget.CheckOut) {
            new Thread(() -> clock(seller, target == EAuthenticationTarget.CheckIn, notFoundCode)).start();
            return;
        }
        if (seller == null)
            listener.onSellerAuthenticationFinished(3, null);
        else if (isDiscontinued(seller))
            listener.onSellerAuthenticationFinished(5, seller);
        else
            listener.onSellerAuthenticationFinished(1, seller);
    }

    private void clock(Seller seller, boolean isCheckIn, int notFoundCode) {
        int sellerId = seller == null ? 0 : seller.sellerId;
        int result;
        if (seller == null)
            result = notFoundCode;
        else if (isDiscontinued(seller))
            result = 8;
        else
            result = isCheckIn ? sellerRegister.checkIn(sellerId) : sellerRegister.checkOut(sellerId);

        if (result == SellerRegister.CONNECTION_LOST) {
            if (listener != null) listener.onServerConnectionLost();
            return;
        }
        if (result == SellerRegister.CHECKED_IN || result == SellerRegister.CHECKED_OUT)
            doRefresh();
        if (listener != null) {
            if (isCheckIn)
                listener.onCheckInFinished(result, sellerId, "");
            else
                listener.onCheckOutFinished(result, sellerId, "");
        }
    }

    private boolean isDiscontinued(Seller seller) {
        try {
            return daoSeller.isSellerDiscontinued(seller.sellerId);
        } catch (Exception e) {
            return false;
        }
    }

    private void sendError(Exception e) {
        if (listener != null)
            listener.onError(e.getMessage(), e.getStackTrace(), ServiceErrorType.undefined, "");
    }
}
