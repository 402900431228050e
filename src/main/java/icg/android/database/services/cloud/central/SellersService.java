/*
 * Runs each seller, seller profile, seller group, group relation and reports-module request of the
 * central cloud through a SellersRemote, on a new background thread per call, and hands the result
 * or the error to one of four listeners. Each public method returns at once, and the matching
 * callback fires later on that worker thread, so a listener that touches UI state must switch
 * threads itself. The setters swap the listener fields, and each worker reads its listener when it
 * reports, so a listener set while a request is in flight may get that request's answer. Requests
 * in flight run concurrently with no ordering between them.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnAnalyticsRegisteredListener;
import icg.android.database.services.cloud.central.events.OnGroupRelationsListener;
import icg.android.database.services.cloud.central.events.OnSellerGroupsServiceListener;
import icg.android.database.services.cloud.central.events.OnSellersServiceListener;
import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerFilter;
import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.entities.seller.SellerGroupList;
import icg.tpv.entities.seller.SellerList;
import icg.tpv.entities.seller.SellerProfile;
import icg.webservice.central.client.facades.SellersRemote;

import java.util.Objects;

import java.util.List;

public class SellersService extends CentralService {
    /**
     * Remote facade built once in the constructor and shared by every worker thread this service
     * starts.
     */
    private final SellersRemote sellersRemote;
    /**
     * Each listener starts as an empty anonymous implementation, so workers can call it without a
     * null check even if no setter was ever called.
     */
    private OnSellersServiceListener listener = new OnSellersServiceListener() {
    };
    private OnSellerGroupsServiceListener groupsListener = new OnSellerGroupsServiceListener() {
    };
    private OnGroupRelationsListener relationsListener = new OnGroupRelationsListener() {
    };
    private OnAnalyticsRegisteredListener analyticsListener = new OnAnalyticsRegisteredListener() {
    };

    public SellersService(ICloudAccessParams accessParams) {
        super(accessParams);
        // uri comes from CentralService; the local configuration id is sent in its string form, so
        // a null id throws here and the service is never built.
        sellersRemote = new SellersRemote(uri, accessParams.getLocalConfigurationId().toString());
    }

    public void setOnSellersServiceListener(OnSellersServiceListener listener) {
        // Passing null stores a fresh empty implementation instead of null, which keeps the rule
        // that the listener fields are never null.
        this.listener = Objects.requireNonNullElse(listener, new OnSellersServiceListener() {
        });
    }

    public void setOnSellerGroupsServiceListener(OnSellerGroupsServiceListener listener) {
        this.groupsListener = Objects.requireNonNullElse(listener, new OnSellerGroupsServiceListener() {
        });
    }

    public void setOnGroupRelationsListener(OnGroupRelationsListener listener) {
        this.relationsListener = Objects.requireNonNullElse(listener, new OnGroupRelationsListener() {
        });
    }

    public void setOnAnalyticsRegisteredListener(OnAnalyticsRegisteredListener listener) {
        this.analyticsListener = Objects.requireNonNullElse(listener, new OnAnalyticsRegisteredListener() {
        });
    }

    public void loadSeller(int sellerId, int configurationId) {
        // Each request gets its own thread; any exception from the remote call or from the
        // callback itself ends in handleCommonException with the same listener that would have had
        // the result.
        new Thread(() -> {
            try {
                Seller seller = sellersRemote.loadSeller(sellerId, configurationId);
                listener.onSellerLoaded(seller);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void loadSellerImage(int sellerId) {
        new Thread(() -> {
            try {
                ImageEntity sellerImage = sellersRemote.loadSellerImage(sellerId);
                listener.onSellerImageLoaded(sellerImage);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void loadSellers(int page, int recordsPerPage, SellerFilter filter) {
        new Thread(() -> {
            try {
                SellerList sellers = sellersRemote.loadSellers(page, recordsPerPage, filter);
                // The page number and totals come from the server's SellerList, not from the page
                // and recordsPerPage that were asked for; a null SellerList throws a
                // NullPointerException here, which is routed to handleCommonException.
                listener.onSellersLoaded(sellers.getList(), sellers.pageNumber, sellers.totalNumPages, sellers.totalNumRecords);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void saveSeller(Seller seller) {
        // Trimming happens on the caller's thread before the worker starts, so the object sent is
        // already trimmed; a null email is left null.
        if (seller.getEmail() != null) {
            seller.setEmail(seller.getEmail().trim());
        }

        new Thread(() -> {
            try {
                // The server answers with the ids it gave; a new seller takes its id from them.
                HeaderLinesIdentifierList ids = sellersRemote.setSeller(seller);
                // A null answer or a headerId of 0 or less leaves sellerId as it was, e.g. an
                // update of seller 12 answered with headerId 0 still reports seller 12 to
                // onSellerSaved.
                if (ids != null && ids.headerId > 0)
                    seller.sellerId = ids.headerId;
                listener.onSellerSaved(seller);
            } catch (Exception e) {
                // A failure goes first to analyticsListener and then to listener, so both receive
                // the same exception.
                handleCommonException(e, analyticsListener);
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void saveSellers(SellerList sellers, SellerList deletedSellers) {
        new Thread(() -> {
            try {
                // Saved and deleted sellers travel in one remote call, and onSellersSaved fires
                // only after that call returns without throwing.
                sellersRemote.setSellers(sellers, deletedSellers);
                listener.onSellersSaved();
            } catch (Exception e) {
                handleCommonException(e, analyticsListener);
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void deleteSeller(int sellerId) {
        new Thread(() -> {
            try {
                sellersRemote.deleteSeller(sellerId);
                listener.onSellerDeleted();
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void saveSellerProfile(SellerProfile profile) {
        new Thread(() -> {
            try {
                // The server answers with the profile's id, which a new profile takes.
                profile.sellerProfileId = sellersRemote.setSellerProfile(profile);
                listener.onSellerProfileSaved(profile);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void deleteSellerProfile(int profileId) {
        new Thread(() -> {
            try {
                // The value returned by the remote delete is passed to the listener exactly as
                // received.
                listener.onSellerProfileDeleted(sellersRemote.deleteSellerProfile(profileId));
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void loadSellerProfile(int profileId, int configurationId) {
        new Thread(() -> {
            try {
                SellerProfile profile = sellersRemote.loadSellerProfile(profileId, configurationId);
                listener.onSellerProfileLoaded(profile);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void loadSellerProfileList() {
        new Thread(() -> {
            try {
                // This method and the filtered variant both report through
                // onSellerProfileListLoaded, so the listener cannot tell which request produced a
                // list.
                listener.onSellerProfileListLoaded(sellersRemote.loadSellerProfileList());
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void loadSellerProfileListFiltered(int profileId) {
        new Thread(() -> {
            try {
                listener.onSellerProfileListLoaded(sellersRemote.loadSellerProfileListFiltered(profileId));
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void loadSellerGroups(int page, int recordsPerPage, String filter) {
        new Thread(() -> {
            try {
                SellerGroupList groups = sellersRemote.loadSellerGroups(page, recordsPerPage, filter);
                groupsListener.onSellerGroupsLoaded(groups.getList(), groups.pageNumber, groups.totalNumPages, groups.totalNumRecords);
            } catch (Exception e) {
                handleCommonException(e, groupsListener);
            }
        }).start();
    }

    public void saveSellerGroup(SellerGroup group) {
        new Thread(() -> {
            try {
                // The returned id replaces sellerGroupId only for a new group; an existing group
                // keeps its id whatever the server answers.
                int groupId = sellersRemote.saveSellerGroup(group);
                if (group.isNew()) {
                    group.sellerGroupId = groupId;
                }
                // The listener sees isNew as it was before the save, because the new and modified
                // flags are cleared only after the callback returns.
                groupsListener.onSellerGroupSaved(group, group.isNew(), false);
                group.setNew(false);
                group.setModified(false);
            } catch (Exception e) {
                handleCommonException(e, groupsListener);
            }
        }).start();
    }

    public void deleteSellerGroup(SellerGroup sellerGroup) {
        new Thread(() -> {
            try {
                sellersRemote.deleteSellerGroup(sellerGroup);
                // A deletion is reported through onSellerGroupSaved with the third argument true
                // and isNew false, whereas saveSellerGroup passes false as the third argument.
                groupsListener.onSellerGroupSaved(sellerGroup, false, true);
            } catch (Exception e) {
                handleCommonException(e, groupsListener);
            }
        }).start();
    }

    public void updateProductRelations(int productId, List<SellerGroup> itemsToDeploy) {
        new Thread(() -> {
            try {
                // Success produces no callback here; only a failure reaches relationsListener.
                sellersRemote.updateProductRelations(productId, itemsToDeploy);
            } catch (Exception e) {
                handleCommonException(e, relationsListener);
            }
        }).start();
    }

    public void updateSellerRelations(int sellerId, List<SellerGroup> itemsToDeploy) {
        new Thread(() -> {
            try {
                sellersRemote.updateSellerRelations(sellerId, itemsToDeploy);
                // The callback gets back the same sellerId and list that were sent, not data from
                // the server.
                relationsListener.onSellerGroupRelationsSaved(sellerId, itemsToDeploy);
            } catch (Exception e) {
                handleCommonException(e, relationsListener);
            }
        }).start();
    }

    public void registerSellerToReportsModule(int sellerId, int companyId, String username, String password) {
        new Thread(() -> {
            try {
                sellersRemote.registerSellerToReportsModule(sellerId, companyId, username, password);
                analyticsListener.onAnalyticsRegisteredListener();
            } catch (Exception e) {
                handleCommonException(e, analyticsListener);
            }
        }).start();
    }

    public void loadSellerErpPassword(int sellerId) {
        new Thread(() -> {
            try {
                String erpPassword = sellersRemote.loadSellerErpPassword(sellerId);
                analyticsListener.onAnalyticsPasswordLoaded(erpPassword);
            } catch (Exception e) {
                handleCommonException(e, analyticsListener);
            }
        }).start();
    }

    public void saveSellerFingerprint(Seller seller) {
        new Thread(() -> {
            try {
                // Success is silent here as well; a failure goes to the sellers listener.
                sellersRemote.saveSellerFingerprint(seller);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }
}
