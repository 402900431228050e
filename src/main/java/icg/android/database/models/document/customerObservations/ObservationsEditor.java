/*
 * Loads and edits two kinds of observations and reports every result to one listener. A customer's
 * observations are the non-blank lines of its observations text, turned into comments numbered
 * from 1. A sale's comments come from the local database, or from the cloud comment service when
 * there are none locally. Customer loads and edits run on worker threads, and observationsLock
 * keeps their read-modify-write of the text in order. setCurrentComment must come before
 * updateCurrentObservation. For a customer line, loadObservations or saveNewCustomerObservations
 * must first have set currentCustomerId.
 */
package icg.android.database.models.document.customerObservations;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.CommentService;
import icg.android.database.services.cloud.central.events.OnCommentServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.sale.DaoSale;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.comment.CommentList;
import icg.tpv.entities.contact.Customer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The observations of the sale's customer and of the sale itself. A customer's observations are
 * the lines of the Observations of the customer record, one observation a line. The sale's are
 * its comments: the ones kept with the sale in the local database, or else the ones the cloud
 * holds for it (sale dimension 122, attribute 1652); new and edited ones go back to the sale
 * screen, which keeps them with the sale.
 */
public class ObservationsEditor implements OnCommentServiceListener {

    private static final int SALE_DIMENSION = 122;
    private static final int SALE_ID_ATTRIBUTE = 1652;

    private final IConfiguration configuration;
    private final DaoSale daoSale;
    private final DaoCustomer daoCustomer;
    /**
     * May be null, since every call through it is checked; it is called from worker threads and
     * from the comment service's callbacks.
     */
    private OnCustomerObservationsEditorListener listener;

    /**
     * Cleared by updateCurrentObservation, so each edit needs a fresh setCurrentComment.
     */
    private Comment currentComment;
    /**
     * The customer whose text updateCurrentObservation rewrites: the last one given to
     * loadObservations or saveNewCustomerObservations.
     */
    private int currentCustomerId;
    /**
     * Only updateCurrentObservation sets this to true, and only for a sale comment; only
     * setModified turns it back.
     */
    private boolean isModified;
    /**
     * Guards each read-modify-write of a customer's text. Without it, two threads could read the
     * same lines and the later write would drop the earlier one's change.
     */
    private final Object observationsLock = new Object();

    @Inject
    public ObservationsEditor(IConfiguration configuration, DaoSale daoSale, DaoCustomer daoCustomer) {
        this.configuration = configuration;
        this.daoSale = daoSale;
        this.daoCustomer = daoCustomer;
    }

    public void setOnCustomerObservationsEditorListener(OnCustomerObservationsEditorListener listener) {
        this.listener = listener;
    }

    public boolean isModified() {
        return isModified;
    }

    public void setModified(boolean modified) {
        isModified = modified;
    }

    /**
     * The observation updateCurrentObservation changes.
     */
    public void setCurrentComment(Comment comment) {
        this.currentComment = comment;
    }

    //region Customer

    public void loadObservations(int customerId, int sellerId) {
        currentCustomerId = customerId;
        // The read runs off the caller's thread; any failure reaches the listener's onError tagged
        // "loadObservations".
        new Thread(() -> {
            try {
                List<Comment> comments = readCustomerObservations(customerId, sellerId);
                if (listener != null)
                    listener.onCustomerObservationsLoaded(comments);
            } catch (Exception e) {
                sendError(e, "loadObservations");
            }
        }).start();
    }

    /**
     * The text becomes a new line of the customer's observations.
     */
    public void saveNewCustomerObservations(int customerId, int sellerId, String observations) {
        currentCustomerId = customerId;
        new Thread(() -> {
            try {
                synchronized (observationsLock) {
                    List<String> lines = getObservationLines(customerId);
                    // A newline would split one observation into two lines and shift the ids of
                    // those after it. A blank text is stored as an empty line, which the next read
                    // skips.
                    lines.add(observations.replace('\n', ' ').trim());
                    daoCustomer.updateObservations(customerId, String.join("\n", lines));
                }
                // The list is read again outside the lock, so the listener gets the stored lines
                // with their ids renumbered.
                if (listener != null)
                    listener.onCustomerObservationsLoaded(readCustomerObservations(customerId, sellerId));
            } catch (Exception e) {
                sendError(e, "saveNewCustomerObservations");
            }
        }).start();
    }

    private List<Comment> readCustomerObservations(int customerId, int sellerId) throws Exception {
        Customer customer = daoCustomer.loadCustomer(customerId);
        List<Comment> comments = new ArrayList<>();
        if (customer == null)
            return comments;
        // The id is the 1-based position among non-blank lines, and updateCurrentObservation uses
        // id - 1 as the line index. For example, "a\n\n b " gives "a" with id 1 and "b" with id 2.
        int commentId = 1;
        for (String line : getObservationLines(customer)) {
            Comment comment = new Comment();
            comment.commentId = commentId++;
            comment.description = line;
            comment.sellerId = sellerId;
            // Shop and POS are 0 when the configuration has none.
            comment.shopId = configuration.getShop() == null ? 0 : configuration.getShop().shopId;
            comment.posId = configuration.getPos() == null ? 0 : configuration.getPos().posId;
            comment.setCustomerName(customer.getName());
            comments.add(comment);
        }
        return comments;
    }

    private List<String> getObservationLines(int customerId) throws Exception {
        Customer customer = daoCustomer.loadCustomer(customerId);
        // A missing customer gives no lines, not an error.
        return customer == null ? new ArrayList<>() : getObservationLines(customer);
    }

    private static List<String> getObservationLines(Customer customer) {
        List<String> lines = new ArrayList<>();
        String observations = customer.getObservations();
        // A null text gives an empty list. Lines are trimmed and blank ones dropped, so ids count
        // only non-blank lines.
        if (observations != null)
            for (String line : observations.split("\n"))
                if (!line.trim().isEmpty())
                    lines.add(line.trim());
        return lines;
    }

    //endregion

    //region Sale

    /**
     * The comments of the sale: the local ones, or else the cloud's.
     */
    public void loadDocumentObservations(UUID documentId, int sellerId) {
        new Thread(() -> {
            try {
                // The DAO answers a map keyed by the sale id as text; a sale with no entry gives
                // null.
                List<String> texts = daoSale.getDocumentCommentsBySaleIds(Collections.singletonList(documentId.toString())).get(documentId.toString());
                // Local comments win; the cloud is asked only when the sale has none here.
                if (texts != null && !texts.isEmpty()) {
                    List<Comment> comments = new ArrayList<>();
                    int commentId = 1;
                    for (String text : texts)
                        comments.add(newDocumentComment(documentId, sellerId, commentId++, text));
                    if (listener != null)
                        listener.onDocumentObservationsLoaded(comments);
                } else {
                    // The service answers through this editor's onCommentsLoaded or onError. The
                    // query comment carries only the sale keys, with id 0 and no text.
                    CommentService service = new CommentService(configuration.getLocalConfiguration());
                    service.setOnCommentServiceListener(this);
                    service.loadComments(newDocumentComment(documentId, sellerId, 0, null));
                }
            } catch (Exception e) {
                sendError(e, "loadDocumentObservations");
            }
        }).start();
    }

    /**
     * A new comment of the sale, reported with commentId 0.
     */
    public void saveNewDocumentObservations(UUID documentId, int sellerId, String observations) {
        // Nothing is stored here; the call runs on the caller's thread and the listener keeps the
        // comment.
        if (listener != null)
            listener.onNewCustomerObservationCreated(newDocumentComment(documentId, sellerId, 0, observations));
    }

    private Comment newDocumentComment(UUID documentId, int sellerId, int commentId, String text) {
        Comment comment = new Comment();
        // These keys make attributeValueGuid non-null, and that is how updateCurrentObservation
        // tells a sale comment from a customer line.
        comment.idDimension = SALE_DIMENSION;
        comment.idAttribute = SALE_ID_ATTRIBUTE;
        comment.attributeValueGuid = documentId;
        comment.commentId = commentId;
        comment.description = text;
        comment.sellerId = sellerId;
        comment.shopId = configuration.getShop() == null ? 0 : configuration.getShop().shopId;
        comment.posId = configuration.getPos() == null ? 0 : configuration.getPos().posId;
        return comment;
    }

    @Override
    public void onCommentsLoaded(CommentList comments) {
        if (listener != null)
            listener.onDocumentObservationsLoaded(comments == null ? new ArrayList<>() : comments.getList());
    }

    //endregion

    /**
     * The current observation takes the text: a sale comment goes back to the sale screen with
     * its id, a customer observation replaces its line.
     */
    public void updateCurrentObservation(String observations) {
        // Read into a local because currentComment is cleared before the worker thread uses the
        // comment.
        Comment comment = currentComment;
        if (comment == null)
            return;
        // The text is set in place on the caller's comment object, newlines included.
        comment.description = observations;
        if (comment.attributeValueGuid != null) {
            isModified = true;
            if (listener != null)
                listener.onNewCustomerObservationCreated(comment);
        } else {
            // Read now, so a later loadObservations for another customer cannot redirect this
            // write.
            int customerId = currentCustomerId;
            int sellerId = comment.sellerId;
            new Thread(() -> {
                try {
                    synchronized (observationsLock) {
                        List<String> lines = getObservationLines(customerId);
                        // With id 3 the third non-blank line is replaced. An id of 0, or one past
                        // the stored lines, appends the text instead.
                        int index = comment.commentId - 1;
                        String text = observations.replace('\n', ' ').trim();
                        if (index >= 0 && index < lines.size())
                            lines.set(index, text);
                        else
                            lines.add(text);
                        // The rewritten text no longer holds the blank lines or surrounding spaces
                        // that were skipped on reading.
                        daoCustomer.updateObservations(customerId, String.join("\n", lines));
                    }
                    if (listener != null)
                        listener.onCustomerObservationsLoaded(readCustomerObservations(customerId, sellerId));
                } catch (Exception e) {
                    sendError(e, "updateCurrentObservation");
                }
            }).start();
        }
        currentComment = null;
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        // Cloud service errors pass to the listener unchanged.
        if (listener != null)
            listener.onError(message, stackTrace, type, method);
    }

    private void sendError(Exception e, String method) {
        // Local failures carry the undefined error type and the name of the method that failed.
        if (listener != null)
            listener.onError(e.getMessage(), e.getStackTrace(), ServiceErrorType.undefined, method);
    }
}
