/*
 * Handles loyalty and gift cards against the central server through a LoyaltyCardRemote: lookups
 * by customer or alias, card creation, balance and point changes, movement reports, and connection
 * checks. Most operations come in two forms. The asynchronous form runs on a fresh thread via
 * executeTaskOnThread and reports through the listener. The Sync form blocks the caller and turns
 * failures into null or false instead of callbacks. Async failures mostly go to
 * handleCommonException. The spend and redeem paths instead build an error text and report it
 * through onLoyaltyCardBalanceSpent.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnLoyaltyCardServiceListener;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardMovementReport;
import icg.tpv.entities.loyalty.LoyaltyCardMovementReportFilter;
import icg.tpv.entities.loyalty.LoyaltyCardTransfer;
import icg.tpv.entities.loyalty.LoyaltyCardType;
import icg.webservice.central.client.facades.LoyaltyCardRemote;

import java.util.Objects;

import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

public class LoyaltyCardService extends CentralService
{
    /**
     * Never null after construction, because both the constructor and the setter fall back to an
     * empty anonymous implementation.
     */
    private OnLoyaltyCardServiceListener listener;
    private LoyaltyCardRemote remote;

    public LoyaltyCardService(ICloudAccessParams params)
    {
        super(params);

        listener = new OnLoyaltyCardServiceListener() { };
        
        // A failure while building the remote is ignored, which leaves remote null. Every later
        // call through it then throws a NullPointerException inside its caller's own try block.
        // The exception is moveCardBalanceSync, which lets it reach its caller.
        try
        {
            this.remote = new LoyaltyCardRemote(this.uri, params.getLocalConfigurationId().toString());
        }
        catch (Exception ex)
        {
        }
    }

    public void setOnLoyaltyCardServiceListener(OnLoyaltyCardServiceListener listener)
    {
        // To avoid NullPointerException when the developer doesn't declare the OnLoyaltyCardServiceListener
        this.listener = Objects.requireNonNullElse(listener, new OnLoyaltyCardServiceListener() { });
    }

    public void loadLoyaltyCard(int customerId)
    {
        executeTaskOnThread(() ->
        {
            try
            {
                // Passes whatever list the remote returns to onLoyaltyCardsListLoaded, with no
                // empty or null check.
                List<LoyaltyCard> cards = remote.loadLoyaltyCard(customerId);
                listener.onLoyaltyCardsListLoaded(cards);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        });
    }

    public void loadLoyaltyCardByAlias(String alias)
    {
        executeTaskOnThread(() ->
        {
            try
            {
                LoyaltyCard result = remote.loadLoyaltyCard(alias);
                listener.onLoyaltyCardLoaded(result);
            }
            catch (WsServerException wsEx)
            {
                // A server answer with message id CardNotRegistered counts as a normal not-found
                // result, so the listener gets onLoyaltyCardLoaded(null) instead of an error. Any
                // other server message id, or a null one, goes to the common error path.
                if (wsEx.getMessageId() != null && wsEx.getMessageId().compareTo("CardNotRegistered") == 0)
                {
                    listener.onLoyaltyCardLoaded(null);
                }
                else
                {
                    handleCommonException(wsEx, listener);
                }
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        });
    }

    /**
     * Runs on the caller's thread and never calls the listener. Every failure, including an
     * unregistered alias, yields null, so a null result cannot tell not-found apart from a network
     * error.
     */
    public LoyaltyCard loadLoyaltyCardSync(String alias)
    {
        LoyaltyCard result;

        try
        {
            result = remote.loadLoyaltyCard(alias);
        }
        catch (Exception ex)
        {
            result = null;
        }

        return result;
    }

    public void loadLoyaltyCard(String alias)
    {
        executeTaskOnThread(() ->
        {
            try
            {
                LoyaltyCard result = remote.loadLoyaltyCard(alias);
                listener.onLoyaltyCardLoaded(result);
            }
            catch (Exception ex)
            {
                // Unlike loadLoyaltyCardByAlias, every failure here, including an unregistered
                // card, first triggers onLoyaltyCardError and then also goes to the common
                // handler, so the listener can hear two signals for one failure.
                listener.onLoyaltyCardError();
                handleCommonException(ex, listener);
            }
        });
    }

    public void loadLoyaltyCardTypes()
    {
        executeTaskOnThread(() ->
        {
            try
            {
                List<LoyaltyCardType> cards = remote.loadLoyaltyCardTypes();
                listener.onLoyaltyCardTypesList(cards);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        });
    }

    /**
     * Blocking lookup of the gift card type. Any exception gives null, as does a null result from
     * the remote.
     */
    public LoyaltyCardType loadGiftCardTypeSync()
    {
        try
        {
            return remote.loadGiftCardType();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public void loadShopLoyaltyCardTypes()
    {
        executeTaskOnThread(() ->
        {
            try
            {
                List<LoyaltyCardType> cards = remote.loadShopLoyaltyCardTypes();
                listener.onLoyaltyCardTypesList(cards);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        });
    }

    /**
     * The passed card is changed in place: its id is set to the one the server assigns, and the
     * same object is returned.
     */
    public LoyaltyCard createLoyaltyCardSync(int companyId, int shopId, UUID movementId, int employeeId, double conversionRate, double amount, LoyaltyCard card)
    {
        try
        {
            int loyaltyCardId = remote.createLoyaltyCard(companyId, shopId, movementId, employeeId, conversionRate, amount, card);
            card.setLoyaltyCardId(loyaltyCardId);

            return card;
        }
        catch (WsServerException wsEx)
        {
            // If the alias is already registered, the existing card is loaded by alias and
            // returned instead of the passed one. If that reload fails, the result is null. Other
            // server message ids and all other exceptions also give null.
            if ("CardAlreadyInUse".equals(wsEx.getMessageId()))
            {
                //if the card alias already exists, then return this card (load it)
                try
                {
                    return remote.loadLoyaltyCard(card.getAlias());
                }
                catch (Exception e)
                {
                    return null;
                }
            }

            return null;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Asynchronous twin of createLoyaltyCardSync without the already-in-use recovery. Every
     * failure, including an alias already in use, goes to handleCommonException.
     */
    public void createLoyaltyCard(int companyId, int shopId, UUID movementId, int employeeId, double conversionRate, double amount, LoyaltyCard card)
    {
        executeTaskOnThread(() ->
        {
            try
            {
                int loyaltyCardId = remote.createLoyaltyCard(companyId, shopId, movementId, employeeId, conversionRate, amount, card);
                card.setLoyaltyCardId(loyaltyCardId);

                listener.onLoyaltyCardSaved(card);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        });
    }

    public void createLoyaltyCard(int companyId, int shopId, UUID movementId, int employeeId, double initialBalance, LoyaltyCard card)
    {
        executeTaskOnThread(() ->
        {
            try
            {
                // The gift card type fetched from the server replaces any type already on the
                // card. If the server returns null, the card keeps its own type.
                LoyaltyCardType giftCardType = remote.loadGiftCardType();

                if (giftCardType != null)
                    card.setLoyaltyCardType(giftCardType);

                // Creation needs a type from one of those two sources. Otherwise a
                // CardTypeNotFound message is wrapped in a plain Exception and reported through
                // the common handler without calling the server.
                if (card.getLoyaltyCardType() != null)
                {
                    // The conversion rate is fixed at 1, so initialBalance is sent as the amount
                    // unchanged.
                    int loyaltyCardId = remote.createLoyaltyCard(companyId, shopId, movementId, employeeId, 1, initialBalance, card);
                    card.setLoyaltyCardId(loyaltyCardId);

                    listener.onLoyaltyCardSaved(card);
                }
                else
                {
                    Exception ex = new Exception(MsgCloud.getMessage("CardTypeNotFound"));
                    handleCommonException(ex, listener);
                }
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        });
    }

    public void updateLoyaltyCardInfo(LoyaltyCard card)
    {
        executeTaskOnThread(() ->
        {
            try
            {
                // onLoyaltyCardSaved gets back the same card object that was sent, not a copy
                // reloaded from the server.
                remote.updateLoyaltyCard(card);

                listener.onLoyaltyCardSaved(card);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        });
    }

    public void setLoyaltyCardCustomer(LoyaltyCard card)
    {
        executeTaskOnThread(() ->
        {
            try
            {
                // A successful call makes no listener callback; only failures are reported.
                remote.setLoyaltyCardCustomer(card);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        });
    }

    public void updateLoyaltyCardBalance(int companyId, UUID movementId, int employeeId, double conversionRate, Timestamp localTime, double amount, LoyaltyCard card)
    {
        executeTaskOnThread(() ->
        {
            try
            {
                // The remote takes amount before employeeId, unlike this method's own parameter
                // order, so keep the argument order as written when editing.
                remote.updateLoyaltyCardBalance(companyId, movementId, amount, employeeId, conversionRate, localTime, card);

                listener.onLoyaltyCardBalanceUpdated(true, card, amount, movementId);
            }
            catch (Exception ex)
            {
                // The listener gets a false result first, so callers waiting on the balance update
                // always hear back, and then the common error handling runs as well.
                listener.onLoyaltyCardBalanceUpdated(false, card, amount, movementId);
                handleCommonException(ex, listener);
            }
        });
    }

    public void spendLoyaltyCardBalance(int companyId, int employeeId, UUID movementId, double amount, int shopId, Timestamp localTime, LoyaltyCard card, boolean updateCRM)
    {
        executeTaskOnThread(() ->
        {
            try
            {
                // The spend goes ahead only if the connection check returns true. On false, no
                // remote call is made and no callback fires. A thrown check goes to the catch
                // below.
                if (remote.checkConnection())
                {
                    remote.spendLoyaltyCardBalance(companyId, employeeId, movementId, amount, shopId, localTime, updateCRM);

                    listener.onLoyaltyCardBalanceSpent(true, card, amount, null);
                }
            }
            catch (Exception ex)
            {
                // The error text defaults to the exception message. A server exception has its
                // message id looked up through MsgCloud instead, so the listener gets a localized
                // text. The amount reported on failure is always 0.0.
                String loyaltyCardError = ex.getMessage();

                if (ex instanceof WsServerException)
                {
                    WsServerException wsServerException = (WsServerException) ex;
                    String messageId = wsServerException.getMessageId();

                    loyaltyCardError = MsgCloud.getMessage(messageId);
                }

                listener.onLoyaltyCardBalanceSpent(false, card, 0.0, loyaltyCardError);
            }
        });
    }

    /**
     * Same flow as the overload above, with exchangeRate passed through to the remote call.
     */
    public void spendLoyaltyCardBalance(int companyId, int employeeId, UUID movementId, double amount, int shopId, double exchangeRate, Timestamp localTime, LoyaltyCard card, boolean updateCRM)
    {
        executeTaskOnThread(() ->
        {
            try
            {
                if (remote.checkConnection())
                {
                    remote.spendLoyaltyCardBalance(companyId, employeeId, movementId, amount, shopId, exchangeRate, localTime, updateCRM);

                    listener.onLoyaltyCardBalanceSpent(true, card, amount, null);
                }
            }
            catch (Exception ex)
            {
                String loyaltyCardError = ex.getMessage();

                if (ex instanceof WsServerException)
                {
                    WsServerException wsServerException = (WsServerException) ex;
                    String messageId = wsServerException.getMessageId();

                    loyaltyCardError = MsgCloud.getMessage(messageId);
                }

                listener.onLoyaltyCardBalanceSpent(false, card, 0.0, loyaltyCardError);
            }
        });
    }

    /**
     * Blocking refund with no listener callbacks. It returns true only when the remote call does
     * not throw.
     */
    public boolean refundLoyaltyCardBalanceSync(int companyId, int employeeId, UUID movementId, double amount, int shopId, double conversionRate, Timestamp localTime)
    {
        try
        {
            remote.refundLoyaltyCardBalance(companyId, employeeId, movementId, amount, shopId, conversionRate, localTime);

            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    public void refundLoyaltyCardBalance(int companyId, int employeeId, UUID movementId, double amount, int shopId, double conversionRate, Timestamp localTime, LoyaltyCard card)
    {
        // The asynchronous form reuses the card-taking sync overload on a worker thread and
        // discards its boolean result, so the outcome reaches the caller only through the
        // listener.
        executeTaskOnThread(() -> refundLoyaltyCardBalanceSync(companyId, employeeId, movementId, amount, shopId, conversionRate, localTime, card));
    }

    public boolean refundLoyaltyCardBalanceSync(int companyId, int employeeId, UUID movementId, double amount, int shopId, double conversionRate, Timestamp localTime, LoyaltyCard card)
    {
        try
        {
            remote.refundLoyaltyCardBalance(companyId, employeeId, movementId, amount, shopId, conversionRate, localTime);

            // The listener receives the refunded amount times conversionRate, not the raw amount.
            // For example, amount 10 with conversionRate 1.5 reports 15.
            listener.onLoyaltyCardBalanceUpdated(true, card, amount * conversionRate, movementId);
            return true;
        }
        catch (Exception ex)
        {
            handleCommonException(ex, listener);
            return false;
        }
    }

    public void loadLoyaltyCardMovements(LoyaltyCardMovementReportFilter filter)
    {
        executeTaskOnThread(() ->
        {
            try
            {
                LoyaltyCardMovementReport report = remote.loadLoyaltyCardMovements(filter);

                listener.onLoyaltyCardMovementReportLoaded(report);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        });
    }

    public void existsLoyaltyCardAlias(String alias)
    {
        executeTaskOnThread(() ->
        {
            try
            {
                boolean exists = remote.existsLoyaltyCardAlias(alias);

                listener.onLoyaltyCardAliasExists(alias, exists);
            }
            catch (Exception ex)
            {
                // onLoyaltyCardError fires before the common handler, so an alias check that fails
                // is reported twice.
                if (listener != null)
                    listener.onLoyaltyCardError();

                handleCommonException(ex, listener);
            }
        });
    }

    public void checkConnection(int requestId)
    {
        executeTaskOnThread(() ->
        {
            try
            {
                remote.checkConnection();

                // The boolean returned by checkConnection is ignored. onConnectionHasChecked fires
                // whenever the call does not throw, and it echoes requestId so the caller can
                // match the reply to its request.
                listener.onConnectionHasChecked(requestId);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        });
    }

    /**
     * Each task gets a new unpooled thread, so listener callbacks from these methods always run
     * off the caller's thread.
     */
    private void executeTaskOnThread(Runnable task)
    {
        new Thread(task).start();
    }

    public void loadCustomerLoyaltyCards(int customerId)
    {
        executeTaskOnThread(() ->
        {
            try
            {
                List<LoyaltyCard> result = remote.loadCustomerLoyaltyCards(customerId);

                // Customer cards and customer vouchers both report through the same
                // onLoyaltyCardListLoaded callback, so the listener cannot tell the two apart by
                // the callback alone.
                listener.onLoyaltyCardListLoaded(result);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        });
    }

    public void loadCustomerVouchers(int customerId)
    {
        executeTaskOnThread(() ->
        {
            try
            {
                List<LoyaltyCard> result = remote.loadCustomerVouchers(customerId);

                listener.onLoyaltyCardListLoaded(result);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        });
    }

    /**
     * Blocking form that reports success only as true or false and makes no listener callback.
     */
    public boolean updateLoyaltyCardPointsSync(int employeeId, double pointsToSet, UUID movementId, Timestamp localTime, boolean isAnonymousCustomer, LoyaltyCard card)
    {
        try
        {
            remote.updateLoyaltyCardPoints(employeeId, pointsToSet, movementId, localTime, isAnonymousCustomer, card);

            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    public void updateLoyaltyCardPoints(int employeeId, double pointsToSet, UUID movementId, Timestamp localTime, boolean isAnonymousCustomer, LoyaltyCard card)
    {
        executeTaskOnThread(() ->
        {
            try
            {
                remote.updateLoyaltyCardPoints(employeeId, pointsToSet, movementId, localTime, isAnonymousCustomer, card);

                listener.onLoyaltyCardPointsUpdated(card, pointsToSet);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        });
    }

    /**
     * Unlike the other Sync methods, this one lets exceptions reach the caller.
     * onLoyaltyCardBalanceMoved fires on the caller's thread, and only after the move succeeds.
     */
    public void moveCardBalanceSync(LoyaltyCardTransfer transfer) throws Exception{
        remote.moveCardBalance(transfer);
        listener.onLoyaltyCardBalanceMoved();
    }

    public void createLoyaltyCardsForTable(int employeeId, int shopId, Timestamp localTime, List<LoyaltyCard> cardList)
    {
        executeTaskOnThread(() ->
        {
            try
            {
                // The whole list goes to the server in one call, and one onLoyaltyCardListSaved
                // signals success for all cards.
                remote.createLoyaltyCardList(employeeId, shopId, localTime, cardList);

                listener.onLoyaltyCardListSaved();
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        });
    }

    public boolean refundLoyaltyCardPointsSync(int employeeId, double pointsToRefund, UUID movementId, Timestamp localTime, LoyaltyCard card)
    {
        try
        {
            // Returns false on any exception and never touches the listener.
            remote.refundLoyaltyCardPoints(employeeId, pointsToRefund, movementId, localTime, card);

            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    public void redeemLoyaltyCardPointsAsDiscount(int employeeId, double points, UUID movementId, Timestamp localTime, LoyaltyCard card)
    {
        executeTaskOnThread(() ->
        {
            try
            {
                // Follows the spend flow: a false connection check gives no callback. Success
                // reports the number of points through onLoyaltyCardBalanceSpent in the amount
                // position, not a currency amount.
                if (remote.checkConnection())
                {
                    remote.redeemLoyaltyCardPointsAsDiscount(employeeId, points, movementId, localTime, card);

                    listener.onLoyaltyCardBalanceSpent(true, card, points, null);
                }
            }
            catch (Exception ex)
            {
                String loyaltyCardError = ex.getMessage();

                if (ex instanceof WsServerException)
                {
                    WsServerException wsServerException = (WsServerException) ex;
                    String messageId = wsServerException.getMessageId();

                    loyaltyCardError = MsgCloud.getMessage(messageId);
                }

                listener.onLoyaltyCardBalanceSpent(false, card, 0.0, loyaltyCardError);
            }
        });
    }
}
