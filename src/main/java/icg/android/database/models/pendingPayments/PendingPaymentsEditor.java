/*
 * Lets a cashier collect a customer's outstanding receivables, or take a standalone top-up or
 * advance payment, and record the collection as a cash-in document. Setting a customer starts an
 * asynchronous load through PendingPaymentsService, and the results come back in the service
 * callbacks implemented here. The editor then spreads amounts to pay over the cached receivables
 * and keeps three totals (pending, to pay, tendered), converting between the configured default
 * currency and the chosen payment currency. The expected order is: set the customer, set amounts
 * and a payment mean, call generateDocumentToTotalize, then totalize; totalize either saves the
 * document locally or sends the changed receivables to the service and finishes in its callback.
 */
package icg.android.database.models.pendingPayments;

import icg.android.database.models.cashTransaction.defaultValuesLoader.ICashTransactionDefaultValuesLoader;
import icg.android.database.models.cashdro.CashdroPaymentManager;
import icg.android.database.models.configuration.ConfigurationException;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.CurrencyChanger;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashTransaction;
import icg.android.database.services.cloud.central.PendingPaymentsService;
import icg.android.database.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.seller.DaoSeller;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashCount.CashTransactionDefaultValues;
import icg.tpv.entities.cashdro.CashdroPaymentSummary;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.CashInDocument;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.Receivable;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.Objects;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;

import javax.inject.Inject;

public class PendingPaymentsEditor implements OnPendingPaymentsServiceListener
{
	private final User user;
	private final IConfiguration configuration;
	private final DaoPaymentMean daoPaymentMean;
	private final DaoSeller daoSeller;
	private final DaoCashTransaction daoCashTransaction;
	private final ICashTransactionDefaultValuesLoader defaultValuesLoader;
	/**
	 * Receivables of the current customer as returned by the service. It is replaced on every load
	 * and is null until the first load.
	 */
	private List<Receivable> cache;
	/**
	 * Never null: the constructor and the setter both fall back to an empty anonymous listener, so
	 * the send helpers call it without checks.
	 */
	private OnPendingPaymentsEditorListener listener;
	/**
	 * totalAmountToPay and totalPendingAmount are in the default currency, and tenderedAmount is
	 * in the payment currency; the conversion helpers below move values between the two.
	 */
	private BigDecimal totalAmountToPay, totalPendingAmount, tenderedAmount;
	/**
	 * Ids of sales whose debt a saved collection fully settled. Entries are only added in this
	 * class, so they build up across collections.
	 */
	private final ArrayList<String> payedSales;
	private boolean isCacheLoaded = false, isCardBalanceIncrementMode = false, isGatewayIncrementMode = false;
	public boolean isUsingFiscalPrinter;
	private PaymentMean selectedPaymentMean;
	private Currency paymentCurrency, loyaltyCardCurrency; //currency to use in this operation
	private final CurrencyChanger currencyChanger;
	private String comment;
	private Customer customer;
	/**
	 * Document built by generateDocumentToTotalize. Totalizing, reverting, exporting and the
	 * CashDro update all act on this one instance.
	 */
	private Document newPendingPayment;
	/**
	 * Customer id written on documents made in increment modes; zero or less leaves the header
	 * customer unset.
	 */
	private int customerIdForNewCards;

	private PendingPaymentsService pendingPaymentsService;

	/**
	 * True from the moment changed receivables are sent to the service until a service callback
	 * completes or resetChangeCustomerPendingPayments is called.
	 */
	private boolean isChangingCustomerPendingPayments;


	public final static int CASHDRO_AMOUNT_CANNOT_RETURNED = 104;

	private final CashdroPaymentManager cashdroPaymentManager;
	private final ServiceTypeManager serviceTypeManager;

	@Inject
	public PendingPaymentsEditor(DaoCashTransaction daoCashTransaction, IConfiguration configuration, DaoPaymentMean daoPaymentMean, DaoSeller daoSeller,
								 ICashTransactionDefaultValuesLoader defaultValuesLoader, CashdroPaymentManager cashdroPaymentManager,
								 CurrencyChanger currencyChanger, User user, ServiceTypeManager serviceTypeManager)
	{
		this.newPendingPayment = null;
		this.totalAmountToPay = BigDecimal.ZERO;
		// Empty anonymous listener so that events raised before a real listener is set are dropped
		// instead of failing.
		this.listener = new OnPendingPaymentsEditorListener() {};
		payedSales = new ArrayList<>();
		this.daoCashTransaction = daoCashTransaction;
		this.defaultValuesLoader = defaultValuesLoader;
		this.daoPaymentMean = daoPaymentMean;
		this.daoSeller = daoSeller;

		this.user = user;
		this.configuration = configuration;
		this.cashdroPaymentManager = cashdroPaymentManager;
		this.currencyChanger = currencyChanger;
		this.serviceTypeManager = serviceTypeManager;

		LocalConfiguration localConfiguration = configuration.getLocalConfiguration();
		pendingPaymentsService = new PendingPaymentsService(localConfiguration);
		// The editor registers itself, so every load, change and payment result from the service
		// arrives in the callbacks of this class.
		pendingPaymentsService.setOnPendingPaymentsServiceListener(this);

		customer = null;
		selectedPaymentMean = null;
		comment = "";
		customerIdForNewCards = 0;
	}

	public ArrayList<String> getPayedSales()
	{
		return payedSales;
	}

	public void setOnPendingPaymentsEditorListener(final OnPendingPaymentsEditorListener listener)
	{
		this.listener = Objects.requireNonNullElse(listener, new OnPendingPaymentsEditorListener() {});
	}

	public void setCardBalanceIncrementMode(boolean mode, int customerId)
	{
		this.isCardBalanceIncrementMode = mode;
		this.customerIdForNewCards = customerId;
	}

	public boolean isCardBalanceIncrementMode()
	{
		return isCardBalanceIncrementMode;
	}

	public void setGatewayIncrementMode(boolean mode)
	{
		this.isGatewayIncrementMode = mode;
	}

	public boolean isGatewayIncrementMode()
	{
		return this.isGatewayIncrementMode;
	}

	public Currency getLoyaltyCardCurrency()
	{
		return loyaltyCardCurrency;
	}

	public void setLoyaltyCardCurrency(Currency loyaltyCardCurrency)
	{
		this.loyaltyCardCurrency = loyaltyCardCurrency;
	}

	public void setPaymentCurrency(Currency currency)
	{
		this.paymentCurrency = currency;
	}

	public PaymentMean getSelectedPaymentMean()
	{
		return this.selectedPaymentMean;
	}

	public Document getNewPendingPayment()
	{
		return newPendingPayment;
	}

	public void setCustomer(Customer customer)
	{
		if (customer != null)
		{
			// Selecting the same customer id again keeps the loaded cache, and a null customer is
			// ignored. Any other customer invalidates the cache until
			// onCustomerPendingPaymentsLoaded runs.
			if (this.customer == null || this.customer.customerId != customer.customerId)
			{
				this.customer = customer;
				this.isCacheLoaded = false;

				loadReceivablesFromCloud(customer.customerId);
			}
		}
	}

	public boolean isCustomerLoaded()
	{
		return customer != null;
	}

	//try to set the default the payment mean
	public PaymentMean setDefaultPaymentMean(boolean findCash) throws ConnectionException
	{
		// With findCash, picks the visible payment mean whose id is 2 from the database list.
		// Otherwise it falls back to the first entry given to setPaymentMeans, and only if that
		// entry is visible; in every other case it returns null and leaves the selection
		// unchanged.
		if (findCash)
		{
			List<PaymentMean> means = daoPaymentMean.getVisiblePaymentMeanList();

			for (PaymentMean m : means)
			{
				if (m.paymentMeanId == 2)
				{
					setPaymentMean(m);
					return m;
				}
			}
		}

		//look for any payment mean visible
		if (!paymentMeans.isEmpty())
		{
			PaymentMean m = paymentMeans.get(0); //select the first if we can't select cash

			if (m.isVisible)
			{
				setPaymentMean(m);
				return m;
			}
		}

		return null;
	}

	public void setPaymentMean(PaymentMean paymentMean)
	{
		// Reselecting the same id returns early, so the tendered amount the user typed is kept.
		// The argument must not be null.
		if (selectedPaymentMean != null)
		{
			if (paymentMean.paymentMeanId == selectedPaymentMean.paymentMeanId)
				return;
		}

		selectedPaymentMean = paymentMean;

		// Means that support overpayment with overPaymentType 0 leave the tendered amount
		// untouched; every other mean resets it to the total to pay in the payment currency.
		if (selectedPaymentMean.supportOverPayment && selectedPaymentMean.overPaymentType == 0)
			return;

		//current payment currency
		setTenderedAmount(getAmountWithOtherCurrency(totalAmountToPay, paymentCurrency));
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	private void loadReceivablesFromCloud(int customerId)
	{
		pendingPaymentsService.loadCustomerPendingPayments(customerId);
	}

	public void getReceivablesPage(int pageNumber, int pageSize)
	{
		// Nothing is reported before the cache has loaded, and a zero page size would divide by
		// zero below.
		if (pageSize == 0 || !isCacheLoaded)
			return;

		int quotient = cache.size() / pageSize;
		int remainder = cache.size() % pageSize;

		// lastPageIndex ends up as the page count. Example: 23 receivables with pageSize 10 give
		// quotient 2 and remainder 3, so 3 pages; a requested page 5 is clamped to page 2, which
		// covers items 20 to 23.
		int lastPageIndex = quotient;

		if (remainder != 0)
			lastPageIndex++;
		// An empty cache still counts as one page, so page 0 yields subList(0, 0) instead of a
		// negative index.
		lastPageIndex = Math.max(lastPageIndex, 1);

		//page numbers start at 0, so the last valid page is the page count minus one
		if (pageNumber >= lastPageIndex)
			pageNumber = lastPageIndex - 1;

		int from = pageNumber * pageSize;
		int to = Math.min((pageNumber + 1) * pageSize, cache.size());

		sendPageLoaded(cache.subList(from, to), pageNumber, lastPageIndex);
	}

	public void setRecordAmountToPay(Receivable receivable, BigDecimal amount)
	{
		// A zero receivable is treated as positive.
		boolean isPositiveAmount = receivable.getAmount().compareTo(BigDecimal.ZERO) >= 0;

		//the amount to pay must have the same sign as the receivable

		if (amount.compareTo(BigDecimal.ZERO) >= 0) //positive amount
		{
			// Example: a receivable of 40 with 55 requested is capped at 40. A positive request on
			// a negative receivable is not capped here.
			if (isPositiveAmount)
			{
				//if amount to pay is higher than amount, then sets the amount to pay with the receivable amount
				if (amount.compareTo(receivable.getAmount()) > 0)
					amount = receivable.getAmount();
			}
		}
		else //negative amount
		{
			// A negative amount on a positive receivable is ignored, leaving both the receivable
			// and the totals as they were.
			if (isPositiveAmount)
				return;

			// For negative receivables the request is raised to the receivable amount. Example:
			// receivable -30 with -50 requested gives -30.
			if (amount.compareTo(receivable.getAmount()) < 0) //if amount to pay is lower than amount, then sets the amount to pay with the receivable amount
				amount = receivable.getAmount();
		}

		receivable.setAmountToPay(amount);

		recalculateTotalAmountToPay();

		//tendered amount is equal to the total amount to pay, it must be considered
		setTenderedAmount(totalAmountToPay, true);
	}

	/**
	 * Sets totalAmountToPay to the sum of the amounts to pay of every cached receivable.
	 */
	private void recalculateTotalAmountToPay()
	{
		totalAmountToPay = BigDecimal.ZERO;

		for (Receivable receivableItem : cache)
			totalAmountToPay = totalAmountToPay.add(receivableItem.getAmountToPay());
	}

	public void setTotalAmountToPay(BigDecimal amount)
	{
		// Negative totals are ignored. totalPendingAmount must already be set, by a load or
		// setTotalPendingAmount, because it is the upper bound here.
		if (amount.compareTo(BigDecimal.ZERO) < 0)
			return;

		if (amount.compareTo(totalPendingAmount) > 0)
			amount = totalPendingAmount;

		totalAmountToPay = amount;

		BigDecimal remainingAmount = amount;

		// Fills receivables in cache order. Example: receivables 40, 30 and 20 with 55 to pay get
		// 40, 15 and 0.
		if (cache != null) //distribute the amount among the receivables
		{
			for (Receivable receivable : cache)
			{
				if (remainingAmount.compareTo(BigDecimal.ZERO) > 0)
				{
					if (remainingAmount.compareTo(receivable.getAmount()) >= 0)
					{
						receivable.setAmountToPay(receivable.getAmount());
						remainingAmount = remainingAmount.subtract(receivable.getAmount());
					}
					else
					{
						receivable.setAmountToPay(remainingAmount);
						remainingAmount = BigDecimal.ZERO;
					}
				}
				else
				{
					receivable.setAmountToPay(BigDecimal.ZERO);
				}
			}
		}

		//set tendered amount when amount is set
		setTenderedAmount(totalAmountToPay, true);
	}

	public void setTotalAmountToPayWithDefaultCurrency(BigDecimal amount)
	{
		// The argument is taken in the payment currency and converted to the default currency
		// before it is capped and spread.
		setTotalAmountToPay(getAmountWithDefaultCurrency(amount, paymentCurrency));
	}

	public void setTenderedAmount(BigDecimal tenderedAmount)
	{
		setTenderedAmount(tenderedAmount, false);
	}

	public void setTenderedAmount(BigDecimal tenderedAmount, boolean isDefaultAmount)
	{
		// Negative values are ignored. With isDefaultAmount the input is in the default currency
		// and is first converted to the payment currency.
		if (tenderedAmount.compareTo(BigDecimal.ZERO) < 0)
			return;

		if (isDefaultAmount)
			tenderedAmount = getAmountWithOtherCurrency(tenderedAmount, paymentCurrency);

		//the minimum amount is totalAmountToPay
		this.tenderedAmount = getAmountWithDefaultCurrency(tenderedAmount, paymentCurrency).compareTo(totalAmountToPay) < 0
				? getAmountWithOtherCurrency(totalAmountToPay, paymentCurrency)
				: tenderedAmount;
	}

	public void setTenderedAmountWithCurrency(Currency otherPaymentCurrency)
	{
		// Converts from the current paymentCurrency, so call this before setPaymentCurrency
		// switches to the new currency. Otherwise the stored amount is read in the wrong currency.
		BigDecimal amountWithDefaultCurrency = getAmountWithDefaultCurrency(tenderedAmount, paymentCurrency);

		this.tenderedAmount = (otherPaymentCurrency.currencyId != configuration.getDefaultCurrency().currencyId)
				? getAmountWithOtherCurrency(amountWithDefaultCurrency, otherPaymentCurrency)
				: amountWithDefaultCurrency;
	}

	public BigDecimal getTotalPendingAmount()
	{
		return totalPendingAmount;
	}

	public void setTotalPendingAmount(BigDecimal amount)
	{
		totalPendingAmount = amount;
	}

	public void setTotalPendingAmountWithDefaultCurrency(BigDecimal amount)
	{
		// Like setTotalAmountToPayWithDefaultCurrency, this converts the argument from the payment
		// currency into the default currency.
		setTotalPendingAmount(getAmountWithDefaultCurrency(amount, paymentCurrency));
	}

	public BigDecimal getTotalAmountToPay()
	{
		return totalAmountToPay;
	}

	public BigDecimal getTenderedAmount()
	{
		return tenderedAmount;
	}

	private BigDecimal getAmountWithOtherCurrency(BigDecimal amount, Currency currency)
	{
		// A null currency, or one whose id matches the default currency, returns the amount
		// unchanged. Otherwise it converts from the default currency and rounds HALF_UP to the
		// target currency's decimalCount.
		if (currency != null)
		{
			Currency defaultCurrencyConfiguration = configuration.getDefaultCurrency();

			if (currency.currencyId != defaultCurrencyConfiguration.currencyId)
			{
				// The shared CurrencyChanger's default currency is set on every call because
				// getAmountWithDefaultCurrency sets it to a different currency.
				this.currencyChanger.setDefaultCurrency(defaultCurrencyConfiguration);

				return this.currencyChanger.getAmountWithOtherCurrency(amount, defaultCurrencyConfiguration.currencyId,
						currency.currencyId).setScale(currency.decimalCount, RoundingMode.HALF_UP);
			}
		}

		return amount;
	}

	private BigDecimal getAmountWithDefaultCurrency(BigDecimal amount, Currency currency)
	{
		if (currency != null)
		{
			Currency defaultCurrencyConfiguration = configuration.getDefaultCurrency();

			if (currency.currencyId != defaultCurrencyConfiguration.currencyId)
			{
				// The reverse conversion: the changer is set to the source currency, and the
				// result is rounded to the default currency's decimals.
				this.currencyChanger.setDefaultCurrency(currency);

				return this.currencyChanger.getAmountWithOtherCurrency(amount, currency.currencyId,
						defaultCurrencyConfiguration.currencyId).setScale(defaultCurrencyConfiguration.decimalCount, RoundingMode.HALF_UP);
			}
		}

		return amount;
	}

	public BigDecimal getChangeAmount()
	{
		//current payment currency
		BigDecimal totalAmountToPayWithPaymentCurrency = getAmountWithOtherCurrency(totalAmountToPay, paymentCurrency);

		// Both sides are in the payment currency. Example: tendered 50.00 against a total of 42.30
		// gives change 7.70; the value can be negative if tendered was lowered by direct
		// assignment.
		return tenderedAmount.subtract(totalAmountToPayWithPaymentCurrency);
	}

	/**
	 * Filled by setPaymentMeans; setDefaultPaymentMean reads only its first entry, and only when
	 * cash is not requested or not found.
	 */
	private List<PaymentMean> paymentMeans = new ArrayList<>();

	public void generateDocumentToTotalize(String ticketSaleGroupUuid, Currency pendingPaymentAmountCurrency, Date asignedDate) throws Exception
	{
		// A zero total is allowed only in card balance increment mode. A payment mean must be
		// chosen in every case; the message keys are looked up through MsgCloud.
		if (!isCardBalanceIncrementMode && getTotalAmountToPay().compareTo(BigDecimal.ZERO) <= 0)
			throw new Exception(MsgCloud.getMessage("CannotDoCashInWithoutAmount"));
		else
		{
			if (selectedPaymentMean == null)
				throw new Exception(MsgCloud.getMessage("MustSelectPaymentMean"));
			else
				newPendingPayment = generateNewPendingPayment(ticketSaleGroupUuid, pendingPaymentAmountCurrency, asignedDate);
		}
	}

	public void totalize() throws ConnectionException
	{
		// In increment modes there are no receivables to settle, so the document is saved locally
		// and the listener is told at once.
		if (isCardBalanceIncrementMode || isGatewayIncrementMode)
		{
			totalizeLocalCashinDocument(2);

			listener.onPendingPaymentSaved(newPendingPayment);
		}
		else
		{
			List<Receivable> newReceivables = new ArrayList<>();
			BigDecimal remainingAmountToPay;

			// Only receivables being paid produce an entry, and each entry carries what will still
			// be owed. Example: amount 40 paying 15 gives a new amount of 25.
			for (Receivable receivable : cache)
			{
				if (receivable.getAmountToPay().compareTo(BigDecimal.ZERO) != 0)
				{
					remainingAmountToPay = receivable.getAmount().subtract(receivable.getAmountToPay());

					Receivable newReceivable = new Receivable();

					newReceivable.id = receivable.id;
					newReceivable.saleGuid = receivable.saleGuid;
					newReceivable.posNumber = receivable.posNumber;
					newReceivable.paymentMeanLineNumber = receivable.paymentMeanLineNumber;

					newReceivable.setAmount(remainingAmountToPay);

					newReceivables.add(newReceivable);
				}
			}

			// With a fiscal printer the caller gets the list to act on. Otherwise the list goes to
			// the service and the save finishes in onCustomerPendingPaymentsChanged.
			if (isUsingFiscalPrinter)
			{
				listener.onReceivablesCalculated(newReceivables);
			}
			else
			{
				changeCustomerPendingPayments(newReceivables);
			}
		}
	}

	public void totalizeAdvancement() throws ConnectionException
	{
		totalizeLocalCashinDocument(19);

		listener.onPendingPaymentSaved(newPendingPayment);
	}

	private void totalizeLocalCashinDocument(int cashDroMovementType) throws ConnectionException
	{
		// Saves the cash-in header with the given movement type and the POS cash box, then one row
		// per linked sale from generateCashInDocuments.
		daoCashTransaction.saveNewCashIn(newPendingPayment, cashDroMovementType, configuration.getPos().cashBoxId);

		for (CashInDocument cashInDocument : newPendingPayment.getCashInDocuments())
			daoCashTransaction.saveNewCashInDocument(cashInDocument);
	}

	public void revertCashIn() throws ConnectionException
	{
		// Records a cash-out for the same document on the same cash box, with movement type 3.
		daoCashTransaction.saveNewCashOut(newPendingPayment, 3, configuration.getPos().cashBoxId);
	}

	private void updateRemainingPendingAmount()
	{
		// Sales are recorded as paid only when the whole pending amount is covered. A partial
		// collection adds nothing to payedSales.
		BigDecimal remainingAmount = totalPendingAmount.subtract(totalAmountToPay);

		if (remainingAmount.compareTo(BigDecimal.ZERO) <= 0)
		{
			for (CashInDocument cashInDocument : newPendingPayment.getCashInDocuments())
			{
				payedSales.add(cashInDocument.saleId.toString());
			}
		}
	}

	/**
	 * Reconciles the generated document with what the CashDro reported. remaining is the document
	 * net amount minus (collected + change), rounded to the document currency. Returns true when
	 * the document can go on (exact or short payment) and false when change could not be returned
	 * or an exception was sent to the listener.
	 */
	public boolean updatePendingPaymentsWithCashDro(CashdroPaymentSummary paymentSummary, int movementId)
	{
		try
		{
			DocumentPaymentMean documentPaymentMean = getNewPendingPayment().getPaymentMeans().get(0);
			documentPaymentMean.cashdroId = movementId;

			Currency currency = getNewPendingPayment().getHeader().getCurrency();

			// Example: net 100, collected 80 and change 0 give remaining 20, so the short-payment
			// branch runs; net 100, collected 100 and change 5 give remaining -5.
			BigDecimal currentAmount = paymentSummary.getAmount().add(paymentSummary.getChange());
			BigDecimal remaining = documentPaymentMean.getNetAmount().subtract(currentAmount).setScale(currency.decimalCount, RoundingMode.HALF_UP);

			if (remaining.compareTo(BigDecimal.ZERO) == 0)
			{
				documentPaymentMean.setAmount(paymentSummary.getAmount());
				documentPaymentMean.isLocked = true;

				// The change is stored as a negative payment line, using the CashDro movement id.
				if (paymentSummary.getChange().compareTo(BigDecimal.ZERO) != 0)
				{
					BigDecimal changeAmount = paymentSummary.getChange().negate();
					getNewPendingPayment().getPaymentMeans().setChangeAmount(changeAmount, 1000000, movementId, currency, 0L);
				}

				return true;
			}
			else if (remaining.compareTo(BigDecimal.ZERO) > 0)
			{
				// Short payment: the document and its payment line shrink to the amount actually
				// collected.
				documentPaymentMean.setAmount(paymentSummary.getAmount());
				documentPaymentMean.setNetAmount(paymentSummary.getAmount());
				newPendingPayment.getHeader().setNetAmount(paymentSummary.getAmount());
				documentPaymentMean.isLocked = true;

				if (this.cache != null)
				{
					// Walks the cache from the end and takes the shortfall off each receivable's
					// amount to pay. Example: amounts to pay 60 and 40 with a shortfall of 20
					// become 60 and 20, so the total becomes 80.
					ListIterator<Receivable> iterator = this.cache.listIterator(this.cache.size());
					BigDecimal remainingRest = remaining;

					while (iterator.hasPrevious() && remaining.compareTo(BigDecimal.ZERO) > 0)
					{
						Receivable receivable = iterator.previous();

						if (receivable.getAmountToPay().compareTo(BigDecimal.ZERO) > 0)
						{
							if (remainingRest.compareTo(receivable.getAmountToPay()) > 0)
							{
								remainingRest = remainingRest.subtract(receivable.getAmountToPay());
								receivable.setAmountToPay(BigDecimal.ZERO);
							}
							else
							{
								receivable.setAmountToPay(receivable.getAmountToPay().subtract(remainingRest));
								remainingRest = BigDecimal.ZERO;
							}
						}
					}

					recalculateTotalAmountToPay();
				}

				// Cash-in rows are rebuilt so that they match the reduced amounts to pay.
				newPendingPayment.setCashInDocuments(generateCashInDocuments(newPendingPayment.getHeader().getDocumentId()));

				return true;
			}
			else
			{
				// Negative remaining means the machine kept money it should have returned. That
				// excess is booked as a separate cash-in and reported with code 104.
				documentPaymentMean.isLocked = true;

				Document cashTransaction = cashdroPaymentManager.newCashTransaction(remaining.negate(), CashdroPaymentManager.CashTransactionType.AMOUNT_NOT_RETURNED);
				daoCashTransaction.saveNewCashIn(cashTransaction, 2, configuration.getPos().cashBoxId);

				String amountWithCurrency = DecimalUtils.getAmountAsString(remaining.negate(), documentPaymentMean.getCurrency().decimalCount,
						documentPaymentMean.getCurrency().getInitials(), documentPaymentMean.getCurrency().initialsBefore);

				listener.onMessage(CASHDRO_AMOUNT_CANNOT_RETURNED, MsgCloud.getMessage("CashDroCannotReturnAmount") + " " + amountWithCurrency);

				return false;
			}
		}
		catch (Exception ex)
		{
			sendException(ex);
		}

		return false;
	}

	private Document generateNewPendingPayment(String ticketSaleGroupUuid, Currency pendingPaymentAmountCurrency, Date asignedDate)
			throws ConnectionException, ConfigurationException
	{
		Document document = new Document();
		// Header fields, start date and currency come from the cash transaction defaults; when
		// those are null they are left unset.
		CashTransactionDefaultValues defaultValues = defaultValuesLoader.getDefaultValues();

		document.getHeader().setDocumentId(UUID.randomUUID());
		document.setNew(true);

		if (ticketSaleGroupUuid != null)
			document.getHeader().referenceDoc = ticketSaleGroupUuid;

		//default values
		if (defaultValues != null)
		{
			document.getHeader().shopId = defaultValues.shopId;
			document.getHeader().posId = defaultValues.posId;
			document.getHeader().posNumber = defaultValues.posNumber;
			document.getHeader().z = defaultValues.z;
			document.getHeader().setStartDate(asignedDate);
			document.getHeader().setCurrency(defaultValues.currency);
		}

		document.getHeader().documentKind = 6;
		document.getHeader().alias = comment;
		document.getHeader().cashierId = user.getSellerId();

		document.getHeader().seller = daoSeller.getSellerByIdWithoutImage(user.getSellerId());

		Date now = new Date();
		document.getHeader().setDate(now);

		// Outside increment modes a customer must be set, because its id and service type are
		// copied onto the document.
		if (!isCardBalanceIncrementMode && !isGatewayIncrementMode)
		{
			document.getHeader().customerId = customer.customerId;
			serviceTypeManager.setCustomer(document, customer);
		}
		else if (customerIdForNewCards > 0)
		{
			document.getHeader().customerId = customerIdForNewCards;
		}

		document.getHeader().targetCashBoxId = configuration.getPos().cashBoxId;

		// If the collection is partial, the outstanding balance in the default currency is added
		// to the printed block.
		BigDecimal remainingAmountToPay = totalPendingAmount.subtract(totalAmountToPay);
		if (remainingAmountToPay.compareTo(BigDecimal.ZERO) > 0)
			document.getHeader().setBlockToPrint(MsgCloud.getMessage("OutstandingBalance") + ": " + DecimalUtils.getAmountAsString(remainingAmountToPay, configuration.getDefaultCurrency()));

		DocumentPaymentMean paymentMean = document.getPaymentMeans().addNewLine(0);
		document.getPaymentMeans().changeCurrentPaymentMean(paymentMean);

		// Name and overpayment rules are reloaded from the database by the selected id rather than
		// taken from the in-memory selection.
		PaymentMean paymentMeanConfiguration = daoPaymentMean.getPaymentMeanById(selectedPaymentMean.paymentMeanId);

		paymentMean.setModified(true);
		paymentMean.paymentMeanId = paymentMeanConfiguration.paymentMeanId;
		paymentMean.setPaymentMeanName(paymentMeanConfiguration.getName());
		paymentMean.isOverPaymentSupported = paymentMeanConfiguration.supportOverPayment;
		paymentMean.overPaymentType = paymentMeanConfiguration.overPaymentType;
		paymentMean.type = 0;

		//set the currency
		paymentMean.setCurrency(document.getHeader().getCurrency());
		paymentMean.exchangeRate = 1;

		// The line uses the document currency at rate 1, unless a different amount currency is
		// given; in that case its exchange rate is used.
		if (pendingPaymentAmountCurrency != null) //by default is the doc currency
		{
			if (pendingPaymentAmountCurrency.currencyId != (paymentMean.getCurrency().currencyId))
			{
				paymentMean.setCurrency(pendingPaymentAmountCurrency);
				paymentMean.exchangeRate = pendingPaymentAmountCurrency.getExchangeRate().doubleValue();
			}
		}

		document.getHeader().exchangeRate = 1;

		// The net amount is the total to pay converted into the amount currency, while amount
		// holds the tendered value; the difference between them is the change.
		BigDecimal amountToPay = getAmountWithOtherCurrency(totalAmountToPay, pendingPaymentAmountCurrency);

		paymentMean.setNetAmount(amountToPay);
		paymentMean.setAmount(getTenderedAmount()); // get tendered amount

		document.getHeader().setNetAmount(amountToPay);
		document.getHeader().isSynchronized = false;

		document.setCashInDocuments(generateCashInDocuments(document.getHeader().getDocumentId()));

		return document;
	}

	/**
	 * One row per receivable with a nonzero amount to pay, each linked to the document by parentId
	 * and carrying that amount as its net amount.
	 */
	private List<CashInDocument> generateCashInDocuments(UUID parentId)
	{
		List<CashInDocument> cashInDocuments = new ArrayList<>();

		if (cache != null)
		{
			for (Receivable receivable : cache)
			{
				if (receivable.getAmountToPay().compareTo(BigDecimal.ZERO) != 0)
				{
					CashInDocument cashInDocument = new CashInDocument();

					cashInDocument.cashInId = parentId;
					cashInDocument.saleId = receivable.saleGuid;
					cashInDocument.saleSerie = receivable.saleSerie;
					cashInDocument.saleNumber = receivable.saleNumber;
					cashInDocument.paymentMeanLineNumber = receivable.paymentMeanLineNumber;
					cashInDocument.setNetAmount(receivable.getAmountToPay());
					cashInDocument.setExpirationDate(receivable.getDueDate());

					cashInDocuments.add(cashInDocument);
				}
			}
		}

		return cashInDocuments;
	}

	/**
	 * Service failure: runs the shared connection status check, then sends the service's message
	 * to the listener as an exception.
	 */
	@Override
	public void onError(String originalMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String errorMessage)
	{
		CloudConnectionStatusHelper.doConnectionControl(errorType);

		sendException(new Exception(originalMessage));
	}

	/**
	 * Selects every receivable of one sale for full payment and makes that sale's total the
	 * pending, to-pay and tendered amount. Other receivables keep their current amount to pay.
	 * Without a cache it returns zero and changes nothing.
	 */
	public BigDecimal initializeOneTicketCollect(UUID saleGuid)
	{
		if (cache != null && !cache.isEmpty())
		{
			totalPendingAmount = BigDecimal.ZERO;

			for (Receivable receivable : cache)
			{
				if (receivable.saleGuid.equals(saleGuid))
				{
					totalPendingAmount = totalPendingAmount.add(receivable.getAmount());

					receivable.setAmountToPay(receivable.getAmount());
				}
			}

			totalAmountToPay = totalPendingAmount;
			tenderedAmount = totalPendingAmount;

			return totalPendingAmount;
		}

		return BigDecimal.ZERO;
	}

	/**
	 * Load result: resets the payment selection and comment, treats a null list as empty, and sums
	 * the pending total. To-pay and tendered amounts are zeroed before the cache is marked loaded
	 * and the listener is told whether it is empty.
	 */
	@Override
	public void onCustomerPendingPaymentsLoaded(List<Receivable> list)
	{
		try
		{
			//payment configs
			selectedPaymentMean = null;
			comment = "";

			cache = list == null ? new ArrayList<>() : list;

			totalPendingAmount = BigDecimal.ZERO;

			for (Receivable receivable : cache)
				totalPendingAmount = totalPendingAmount.add(receivable.getAmount());

			totalAmountToPay = BigDecimal.ZERO;
			tenderedAmount = BigDecimal.ZERO;

			isCacheLoaded = true;

			sendCacheLoaded(cache.isEmpty());
		}
		catch (Exception ex)
		{
			sendException(ex);
		}
	}

	/**
	 * The service accepted the receivable changes, so the cash-in is now saved locally with
	 * movement type 2 and the paid sales are recorded.
	 */
	@Override
	public void onCustomerPendingPaymentsChanged()
	{
		try
		{
			isChangingCustomerPendingPayments = false;

			totalizeLocalCashinDocument(2);
			updateRemainingPendingAmount();

			sendPendingPaymentSaved(this.newPendingPayment);
		}
		catch (Exception ex)
		{
			sendException(ex);
		}
	}

	/**
	 * Sends the new document to the service as an advance payment. On success the service calls
	 * onPaymentGenerated, which saves it locally with movement type 19.
	 */
	public void saveAdvancedPayment()
	{
		pendingPaymentsService.generateAdvancedPayment(this.newPendingPayment);
	}

	public void checkCustomerPendingPaymentsHasChanged()
	{
		// Sends only id and remaining amount for receivables with a positive amount to pay, so the
		// service can compare them with its own state.
		List<Receivable> remaining = new ArrayList<>();

		for (Receivable receivable : cache)
		{
			if (receivable.getAmountToPay().compareTo(BigDecimal.ZERO) > 0)
			{
				Receivable newReceivable = new Receivable();

				newReceivable.id = receivable.id;
				newReceivable.setAmount(receivable.getAmount().subtract(receivable.getAmountToPay()));

				remaining.add(newReceivable);
			}
		}

		pendingPaymentsService.checkCustomerPendingPaymentsHasChanged(remaining);
	}

	@Override
	public void onCheckCustomerPendingPaymentsHasChanged(boolean hasChanged)
	{
		// When the service reports a change, the collection is saved locally as if the change had
		// been applied; when it does not, totalize runs again, which resends the changes unless
		// increment modes or a fiscal printer apply.
		if (hasChanged)
		{
			try
			{
				isChangingCustomerPendingPayments = false;

				totalizeLocalCashinDocument(2);
				updateRemainingPendingAmount();

				sendPendingPaymentSaved(newPendingPayment);
			}
			catch (Exception ex)
			{
				sendException(ex);
			}
		}
		else
		{
			try
			{
				totalize();
			}
			catch (Exception ex)
			{
				sendException(ex);
			}
		}
	}

	@Override
	public void onPaymentGenerated() throws ConnectionException
	{
		totalizeAdvancement();
	}

	public boolean isChangingCustomerPendingPayments()
	{
		return isChangingCustomerPendingPayments;
	}

	public void resetChangeCustomerPendingPayments()
	{
		isChangingCustomerPendingPayments = false;
	}

	private void sendException(final Exception ex)
	{
		listener.onException(ex);
	}

	private void sendCacheLoaded(final boolean empty)
	{
		listener.onCacheLoaded(empty);
	}

	private void sendPageLoaded(List<Receivable> pageableReceivables, int number, int pageCount)
	{
		listener.onPageLoaded(pageableReceivables, number, pageCount);
	}

	private void sendPendingPaymentSaved(Document sendedPendingPayment)
	{
		listener.onPendingPaymentSaved(sendedPendingPayment);
	}

	/**
	 * Sets the in-progress flag before the call, so the flag is already true while the service
	 * request runs; a callback or resetChangeCustomerPendingPayments clears it.
	 */
	public void changeCustomerPendingPayments(List<Receivable> changedPendingPayments)
	{
		isChangingCustomerPendingPayments = true;

		pendingPaymentsService.changeCustomerPendingPayments(changedPendingPayments, selectedPaymentMean);
	}

	public void markCashInAsPendingToExport() throws ConnectionException
	{
		// Requires a generated document, because it marks that document id.
		daoCashTransaction.markCashInAsPendingToExport(newPendingPayment.getHeader().getDocumentId());
	}

	public void setPaymentMeans(List<PaymentMean> m)
	{
		// Replaces the list that setDefaultPaymentMean falls back to.
		paymentMeans = m;
	}
}
