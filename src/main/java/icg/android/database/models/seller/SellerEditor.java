/*
 * Keeps one seller under edit plus a copy of the account's sellers. Every call that reaches the
 * cloud builds a new SellersService wired back to this object, so the results arrive in the
 * OnSellersServiceListener methods at the bottom. Those methods replace the current seller, reset
 * the modified flag and pass the event on to the registered listener. Setters change the current
 * seller in place and then flag it modified.
 */
package icg.android.database.models.seller;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.SellersService;
import icg.android.database.services.cloud.central.events.OnSellersServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.seller.DaoSeller;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerFilter;
import icg.tpv.entities.seller.SellerProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits one seller (the current one) and saves it in the cloud; the setup keeps here the sellers
 * of the account as well. Each change of the current seller marks it modified; the cloud answers
 * through the listener, on the service's threads.
 */
public class SellerEditor implements OnSellersServiceListener {

    /**
     * initialize asks for page 1 with this size, so a single request covers up to 1000 sellers.
     */
    private static final int ALL_SELLERS_PAGE_SIZE = 1000;

    /**
     * Not final because initialize swaps in the configuration built by the setup.
     */
    private IConfiguration configuration;
    private final DaoSeller daoSeller;
    private final User user;
    /**
     * May be null; every notification checks it first.
     */
    private OnSellerEditorEventListener listener;

    /**
     * Null after a delete; most edits and saves then do nothing.
     */
    private Seller currentSeller;
    private boolean isModified = false;
    /**
     * Also serves as the lock between onSellersLoaded and getSellers.
     */
    private final List<Seller> sellers = new ArrayList<>();

    public SellerEditor(IConfiguration configuration, DaoSeller daoSeller, User user) {
        this.configuration = configuration;
        this.daoSeller = daoSeller;
        this.user = user;
    }

    public void setOnSellerEditorEventListener(OnSellerEditorEventListener listener) {
        this.listener = listener;
    }

    /**
     * Registering this object before the request is sent makes sure the answer comes back here. A
     * new service is built for each request, so requests share no service state.
     */
    private SellersService newService() {
        SellersService service = new SellersService(configuration.getLocalConfiguration());
        service.setOnSellersServiceListener(this);
        return service;
    }

    /**
     * Takes the configuration the setup has built so far and loads the sellers of the account; a
     * new seller becomes current when there is none.
     */
    public void initialize(IConfiguration configuration) {
        this.configuration = configuration;
        // A blank seller is set up first, so the editor has something to show while the list
        // loads.
        if (currentSeller == null) newSeller();
        newService().loadSellers(1, ALL_SELLERS_PAGE_SIZE, new SellerFilter());
    }

    /**
     * The sellers the cloud gave last.
     */
    public List<Seller> getSellers() {
        synchronized (sellers) {
            // Handing out a copy lets callers iterate while onSellersLoaded clears and refills the
            // list.
            return new ArrayList<>(sellers);
        }
    }

    public Seller getCurrentSeller() {
        return currentSeller;
    }

    public boolean isModified() {
        return isModified;
    }

    public void setModified() {
        setModified(true);
    }

    private void setModified(boolean value) {
        // newSeller, onSellerLoaded, onSellerSaved and onSellerDeleted set the flag directly and
        // send no modified-changed event. Only this path notifies the listener.
        isModified = value;
        if (listener != null) listener.onSellerModifiedChanged(value);
    }

    /**
     * The profiles of the account, which the cloud gives for the caller's level of shops.
     */
    public void loadSellerProfileList(int shopLevelAccess) {
        newService().loadSellerProfileList();
    }

    public void loadSeller(int sellerId, int languageId) {
        newService().loadSeller(sellerId, languageId);
    }

    /**
     * Shows the current seller again.
     */
    public void refreshLoadedSeller() {
        if (currentSeller != null && listener != null) listener.onSellerChanged(currentSeller);
    }

    public void newSeller() {
        currentSeller = new Seller();
        // The new flag decides whether cancelChanges and deleteSeller reach the cloud at all.
        currentSeller.setNew(true);
        currentSeller.setName("");
        isModified = false;
        if (listener != null) listener.onSellerChanged(currentSeller);
    }

    public void saveSeller() {
        if (currentSeller == null) return;
        newService().saveSeller(currentSeller);
    }

    /**
     * Drops the changes: a seller already saved is read again; a new one starts empty.
     */
    public void cancelChanges() {
        if (currentSeller == null) return;
        // A new seller is simply replaced by a blank one. A saved seller is loaded again from the
        // cloud, which answers later through onSellerLoaded.
        if (currentSeller.isNew())
            newSeller();
        else
            loadSeller(currentSeller.sellerId, configuration.getLocalConfiguration().languageId);
        // The listener hears "not modified" at once, even before a reload has arrived.
        setModified(false);
    }

    public void deleteSeller() {
        if (currentSeller == null) return;
        // A seller never saved exists only here, so it is dropped locally and the listener is told
        // it was deleted without any cloud call.
        if (currentSeller.isNew()) {
            currentSeller = null;
            isModified = false;
            if (listener != null) listener.onSellerDeleted();
            return;
        }
        newService().deleteSeller(currentSeller.sellerId);
    }

    public void saveSellerFingerprint() {
        if (currentSeller != null) newService().saveSellerFingerprint(currentSeller);
    }

    public void setName(String name) {
        if (currentSeller == null) return;
        currentSeller.setName(name);
        setModified();
    }

    public void setProfile(SellerProfile profile) {
        if (currentSeller == null || profile == null) return;
        currentSeller.sellerProfileId = profile.sellerProfileId;
        currentSeller.profile = profile;
        setModified();
    }

    public void setEntryPassword(String password) {
        if (currentSeller == null) return;
        currentSeller.entryPassword = password;
        setModified();
    }

    public void setRegisterPassword(String password) {
        if (currentSeller == null) return;
        currentSeller.registerPassword = password;
        setModified();
    }

    public void setErpPassword(String password) {
        if (currentSeller == null) return;
        currentSeller.erpPassword = password;
        setModified();
    }

    public void setImage(byte[] image) {
        if (currentSeller == null) return;
        currentSeller.image = image;
        // Flags the image as changed, separately from the other fields.
        currentSeller.imageModified = true;
        setModified();
    }

    /**
     * The card or key data the seller identifies with; null removes it.
     */
    public void setIndentityData(byte[] identityData) {
        if (currentSeller == null) return;
        currentSeller.identityData = identityData;
        setModified();
    }

    @Override
    public void onSellersLoaded(List<Seller> list, int pageNumber, int totalNumPages, int totalNumRecords) {
        synchronized (sellers) {
            sellers.clear();
            // The previous list is always cleared, so a null answer leaves an empty list.
            if (list != null) sellers.addAll(list);
        }
        if (listener != null) listener.onAllSellersLoaded();
    }

    @Override
    public void onSellerLoaded(Seller seller) {
        // The cloud copy replaces the edited one, so any unsaved changes are lost.
        currentSeller = seller;
        isModified = false;
        if (listener != null) listener.onSellerLoaded(seller);
    }

    @Override
    public void onSellerSaved(Seller seller) {
        // With a null answer the current seller stays as it was. Otherwise clearing the new flag
        // makes a later cancelChanges reload the seller instead of blanking it.
        if (seller != null) {
            seller.setNew(false);
            currentSeller = seller;
        }
        isModified = false;
        if (listener != null) listener.onSellerSaved();
    }

    @Override
    public void onSellerDeleted() {
        currentSeller = null;
        isModified = false;
        if (listener != null) listener.onSellerDeleted();
    }

    @Override
    public void onSellerProfileListLoaded(List<SellerProfile> profiles) {
        // A null list becomes an empty one, so the listener never has to check for null.
        if (listener != null) listener.onSellerProfileListLoaded(profiles == null ? new ArrayList<>() : profiles);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null) listener.onError(message, stackTrace, type, method);
    }
}
