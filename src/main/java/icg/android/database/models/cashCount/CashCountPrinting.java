/*
 * Lays out a cash-count report held in a ZReport as text on a receipt printer through a
 * PrinterManager, section by section, then cuts the paper, flushes the buffer and closes the
 * device. printSync hands off to printTask, which calls the section printers in a fixed order; the
 * shop's country code (Honduras, United States, Sweden, Switzerland), the report's cash type and
 * the user's permissions add, drop or swap sections. Every section places its text through the
 * shared two-, three- and four-column helpers and formats money through formatAmount. Device
 * errors become a PrintResult status and localized message instead of being thrown, and a
 * MalformedLineException ends only the section it occurs in. printGraphicMode is a separate path
 * that prints images that were rendered beforehand.
 */
package icg.android.database.models.cashCount;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DataProviderReceiptLine;
import icg.android.database.models.dataprovider.IDataProviderImageProvider;
import icg.android.database.models.user.User;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.CodeFormatter;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.cashCount.CashCountControl;
import icg.tpv.entities.cashCount.CashCountDocumentNumbers;
import icg.tpv.entities.cashCount.CashCountGateway;
import icg.tpv.entities.cashCount.ZCurrencySummary;
import icg.tpv.entities.cashCount.ZCurrencySummaryList;
import icg.tpv.entities.cashCount.ZInformation;
import icg.tpv.entities.cashCount.ZNetSalesGrossCash;
import icg.tpv.entities.cashCount.ZOverPaymentsSummary;
import icg.tpv.entities.cashCount.ZOverPaymentsSummaryList;
import icg.tpv.entities.cashCount.ZReport;
import icg.tpv.entities.cashCount.ZSalesSummary;
import icg.tpv.entities.cashCount.ZSummary;
import icg.tpv.entities.cashCount.ZSummaryList;
import icg.tpv.entities.cashCount.ZTaxesSummary;
import icg.tpv.entities.cashCount.ZTaxesSummaryList;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentReceiptLine;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * An instance keeps one configuration and one user for all its prints; the image provider is
 * optional and is set after construction.
 */
public class CashCountPrinting {
	/**
	 * Decimal count formatAmount falls back to when no currency is given.
	 */
	private static final int DEFAULT_DECIMALS=2;
	
	/**
	 * Read by printHeader for the license check, and passed by printSync into printTask, where
	 * printDocumentNumbers uses it to look up document names.
	 */
	private final IConfiguration configuration;
	/**
	 * Consulted only by mustShowSalesByProduct, for permissions 167 and 168.
	 */
	private final User user;
	/**
	 * Stays null until setIDataProviderImageProvider is called; while null, getImageInfo yields no
	 * ImageInfo for any image line in the report's receipt lines.
	 */
	private IDataProviderImageProvider imageProvider;

	public CashCountPrinting(IConfiguration configuration, User user) {
		this.configuration = configuration;
		this.user = user;
	}

	/**
	 * Runs on the calling thread and returns only after the buffer has been sent or an error has
	 * been mapped; it never throws DeviceException. The printer manager is closed before this
	 * returns, whatever the outcome.
	 */
	public PrintResult printSync(ZReport zReport, PrinterManager printerManager) {
		return printTask(zReport, printerManager, configuration);
	}

	/**
	 * Queues each image followed by its own paper cut, then sends everything in one call. With a
	 * null list or null manager nothing is sent and the status keeps the PrintResult default; an
	 * empty list still sends an empty buffer and reports PRINT_OK.
	 */
	public PrintResult printGraphicMode(List<ImageInfo> imagesMessages, PrinterManager printerManager) {
		PrintResult result=new PrintResult();
		try {
			if (printerManager != null && imagesMessages != null) {
				for (ImageInfo imageInfo : imagesMessages) {
					printerManager.addLargeImage(imageInfo);
					printerManager.cutPaper();
				}
				printerManager.sendBufferToPrinter(true);
				result.setPrintStatus(PrintStatus.PRINT_OK);
			}
		} catch (DeviceException ex) {
			// Same mapping as in printTask: an open cover is reported as NO_PAPER. Error codes not
			// listed leave the status as the new PrintResult had it and set no message.
			switch (ex.getErrorCode()) {
			case CONNECTION_FAILED:
				result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
				break;
			case NO_PAPER_DETECTED:
			case COVER_OPEN:
				result.setPrintStatus(PrintStatus.NO_PAPER);
				result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
				break;
			case PAPER_ROLL_NEAR_END:
				result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
				result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
				break;
			case TCP_UNEXPECTED_FIN:
				result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
				result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
				break;
			}
		} finally {
			// Errors from close are ignored so they cannot replace the status already recorded;
			// the manager is closed even when printing failed.
			if (printerManager != null) {
				try {
					printerManager.close();
				} catch (DeviceException ex2) {
				}
			}
		}
		return result;
	}

	/**
	 * The call order below is the order of sections on paper. A null report or manager is turned
	 * into a CONNECTION_FAILED DeviceException so it is reported through the same catch block as a
	 * real connection failure.
	 */
	private PrintResult printTask(ZReport cashCountZReport, PrinterManager printerManager, IConfiguration configuration) {
		PrintResult result = new PrintResult();
		try {
			if (cashCountZReport != null && printerManager != null) {
				printHeader(cashCountZReport, printerManager);
				printInformation(cashCountZReport, printerManager);

				// Document numbers, then three cash-control lists: the plain one with drocontrol
				// false, then the two device lists with drocontrol true, which changes the label
				// and rows as described in printCashControl.
				printDocumentNumbers(cashCountZReport, printerManager, configuration);
				printCashControl(cashCountZReport, printerManager, false, cashCountZReport.getCashControlList());
				printCashControl(cashCountZReport, printerManager, true, cashCountZReport.getCashDroControlList());
				printCashControl(cashCountZReport, printerManager, true, cashCountZReport.getExternalApiCashControlList());

				// Honduras shops get one block per payment mean; all other shops get one table per
				// currency.
				if (isHonduras(cashCountZReport.getShopInfo()))
					printPaymentMeansSummary(cashCountZReport, printerManager);
				else
					printCurrenciesSummary(cashCountZReport, printerManager);

				printOverPayments(cashCountZReport, printerManager);
				printSellerSummary(cashCountZReport, printerManager);
				printSellerSumaryReturns(cashCountZReport, printerManager);
				printTaxesSummary(cashCountZReport, printerManager);

				// Family and product-deposit sales are left out for Honduras shops.
				if (!isHonduras(cashCountZReport.getShopInfo())) {
					printFamilySales(cashCountZReport, printerManager);
					printProductDepositSales(cashCountZReport, printerManager);
				}
				// Product sales also depend on the cash type and the user's permission; see
				// mustShowSalesByProduct.
				if (mustShowSalesByProduct(cashCountZReport.getInformation().cashType))
					printProductSales(cashCountZReport, printerManager);

				printConsumableCategorySales(cashCountZReport, printerManager);
				printSalesBySerie(cashCountZReport, printerManager);
				printSalesSummary(cashCountZReport, printerManager);
				printSalesByCover(cashCountZReport, printerManager);

				// Only Honduras prints the series counters, with initial and final numbers, after
				// an extra blank line.
				if (isHonduras(cashCountZReport.getShopInfo())) {
					printerManager.addEmptyLine(' ');
					printSeriesCount(cashCountZReport, printerManager);
				}

				if (isUsa(cashCountZReport.getShopInfo())) {
					printNetSalesGrossCash(cashCountZReport, printerManager);
				}

				// Sales on hold print for Switzerland, and for Sweden inside the next block; a
				// shop matches at most one country so the section never prints twice.
				if (isSwitzerland(cashCountZReport.getShopInfo())) {
					printSalesOnHoldSummary(cashCountZReport, printerManager);
				}

				// Sweden also gets print-copy counts, cash-drawer openings and the sales history,
				// in that order.
				if (isSweden(cashCountZReport.getShopInfo())) {
					printSalesOnHoldSummary(cashCountZReport, printerManager);
					printPrintCopyControl(cashCountZReport, printerManager);
					printCashdrawerControl(cashCountZReport, printerManager);
					printShopHistoric(cashCountZReport, printerManager);
				}

				// For Sweden the loyalty block prints even when empty; elsewhere only when the
				// summary has data. getLoyaltySummary must not return null here.
				if (isSweden(cashCountZReport.getShopInfo()) || !cashCountZReport.getLoyaltySummary().isEmpty()) {
					printLoyaltySummary(cashCountZReport, printerManager);
				}

				printerManager.addEmptyLine(' ');

				// Observations print only when the text is non-null and non-empty, followed by one
				// extra blank line.
				if (cashCountZReport.getInformation().observations != null && !cashCountZReport.getInformation().observations.isEmpty()) {
					printObservations(cashCountZReport.getInformation().observations, printerManager);
					printerManager.addEmptyLine(' ');
				}

				// Free receipt lines carried in the report go last, before the cut; the list is
				// iterated directly, so it must not be null.
				printDataProviderReceiptLines(printerManager, cashCountZReport.getCashCountReceiptLines());

				// The cut is queued before the send, so it is part of the same buffer; PRINT_OK is
				// set only after the send returns without error.
				printerManager.cutPaper();
				printerManager.sendBufferToPrinter(true);
				result.setPrintStatus(PrintStatus.PRINT_OK);
			} else {
				// Reaching here means the report or manager was null; the catch below turns it
				// into CONNECTION_FAILED with its message.
				throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
			}
		} catch (DeviceException ex) {
			// NO_PAPER_DETECTED and COVER_OPEN share one status; TCP_UNEXPECTED_FIN adds a reset
			// hint to the connection message. Any other code leaves the default status.
			switch (ex.getErrorCode()) {
			case CONNECTION_FAILED:
				result.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
				break;
			case NO_PAPER_DETECTED:
			case COVER_OPEN:
				result.setPrintStatus(PrintStatus.NO_PAPER);
				result.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper"));
				break;
			case PAPER_ROLL_NEAR_END:
				result.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
				result.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
				break;
			case TCP_UNEXPECTED_FIN:
				result.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
				result.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
				break;
			}

		} finally {
			// Closing in finally runs on success and on every mapped error; a failure to close is
			// ignored.
			if (printerManager != null) {
				try {
					printerManager.close();
				} catch (DeviceException ex2) {
				}
			}
		}
		return result;
	}

	/**
	 * Prints the shop name centred in bold big size, optionally the trade name, the fiscal id,
	 * then the seller name. A MalformedLineException ends the header silently and the remaining
	 * sections still print.
	 */
	private void printHeader(ZReport cashCountZReport, PrinterManager printerManager) {
		Shop shop = cashCountZReport.getShopInfo();
		String seller = cashCountZReport.getInformation().getSellerName();
		boolean hasSellerName = false;

		try {
			// Becomes true once the shop block is printed, so the two trailing blank lines appear
			// if either the shop or the seller was printed.
			boolean currentLine = false;
			if (shop != null) {
				printerManager.addLF();
				printerManager.add(shop.getName(), Alignment.CENTER, new Format.FormatCodes[] {
						Format.FormatCodes.BOLD, Format.FormatCodes.BIG_SIZE
				});
				printerManager.fillLine();
				currentLine = true;

				// The trade name line needs the license flag and a non-empty trade name;
				// getTradeName must be non-null whenever the license is on.
				if (configuration.isHioScaleLicense() && !shop.getTradeName().isEmpty()) {
					printerManager.add(shop.getTradeName(), Alignment.CENTER, new Format.FormatCodes[] {
							Format.FormatCodes.BOLD
					});
					printerManager.fillLine();

				}

				printerManager.add(shop.getFiscalId(), Alignment.CENTER, new Format.FormatCodes[] {
						Format.FormatCodes.NORMAL
				});
				printerManager.fillLine();
			}
			if (seller != null && !seller.isEmpty()) {
				printerManager.addLF();
				printerManager.add(seller, Alignment.CENTER, new Format.FormatCodes[] {
						Format.FormatCodes.NORMAL
				});
				printerManager.fillLine();
				hasSellerName = true;
			}
			// With no shop and no seller nothing at all is printed, not even blank lines.
			if (currentLine || hasSellerName) {
				printerManager.addEmptyLine(' ');
				printerManager.addEmptyLine(' ');
			}
		} catch (MalformedLineException ex) {
		}
	}

	/**
	 * Prints two rows of three columns: labels (Pos, report type, date) and values (POS number,
	 * report number, time), then any batch data. Each column is a third of the width and the
	 * leftover goes to the third, so a row fills exactly: 32 columns give 10, 10 and 12. Skipped
	 * entirely when the report has no information.
	 */
	private void printInformation(ZReport cashCountZReport, PrinterManager printerManager) {
		ZInformation information = cashCountZReport.getInformation();
		int totalNumCols = printerManager.getTotalNumCols();
		int width = totalNumCols / 3;

		if (information != null) {
			try {
				printerManager.add(MsgCloud.getMessage("Pos"), width, Alignment.CENTER,
						new Format.FormatCodes[] {
								Format.FormatCodes.NORMAL
						});

				// Cash type 6 selects the CashCountZ label; every other value selects CashCountX.
				String cashCountType = information.cashType==6 ?
						MsgCloud.getMessage("CashCountZ") : MsgCloud.getMessage("CashCountX");
				printerManager.add(cashCountType, width, Alignment.CENTER,
						new Format.FormatCodes[] {
								Format.FormatCodes.NORMAL
						});
				printerManager.add(information.getDate(), width + printerManager.getTotalNumCols() % 3, Alignment.LEFT,
						new Format.FormatCodes[] {
								Format.FormatCodes.NORMAL
						});
				// A dashed line separates the label row from the value row.
				printerManager.addEmptyLine('-');
				// A POS number of 0 prints the "All2" message; a report number of 0 prints an
				// empty cell.
				printerManager.add((information.posNumber != 0) ? String.valueOf(information.posNumber)
						: MsgCloud.getMessage("All2"), width, Alignment.CENTER, new Format.FormatCodes[] {
								Format.FormatCodes.NORMAL
							});
				printerManager.add((information.number != 0) ? String.valueOf(information.number) : "", width,
									Alignment.CENTER, new Format.FormatCodes[] {
										Format.FormatCodes.NORMAL
									});
				printerManager.add(String.valueOf(information.getTime()), width + printerManager.getTotalNumCols() % 3,
									Alignment.CENTER, new Format.FormatCodes[] {
										Format.FormatCodes.NORMAL
									});
				printerManager.addEmptyLine(' ');

				// A blank or null single batch number means the per-gateway list is used: each
				// gateway gets terminal, batch number and batch total rows and a blank line. A
				// null or empty gateway list prints no batch data.
				if (information.gatewayNumber == null || information.gatewayNumber.trim().isEmpty()) {
					if (information.cashCountGateways != null && !information.cashCountGateways.isEmpty()) {
						for (CashCountGateway gateway : information.cashCountGateways) {
							printTwoColumnsLine(MsgCloud.getMessage("Terminal"), gateway.terminalId, printerManager, false);
							printTwoColumnsLine(MsgCloud.getMessage("BatchNumber"),
									gateway.gatewayNumber,
									printerManager,
									false);
							printTwoColumnsLine(MsgCloud.getMessage("BatchTotal"),
									formatAmount(gateway.gatewayTotal,
											cashCountZReport.mainCurrency,
											cashCountZReport.getShopInfo()),
									printerManager,
									false);
							printerManager.addEmptyLine(' ');
						}
					}
				} else {
					printTwoColumnsLine(MsgCloud.getMessage("BatchNumber"), information.gatewayNumber, printerManager, false);
					printTwoColumnsLine(MsgCloud.getMessage("BatchTotal"),
							formatAmount(information.getGatewayTotal(), cashCountZReport.mainCurrency, cashCountZReport.getShopInfo()),
							printerManager,
							false);
					printerManager.addEmptyLine(' ');
				}
			} catch (MalformedLineException ex) {
			}
		}
	}

	/**
	 * Lists the first and last document number per series, grouped under a heading per document
	 * type whose name comes from the POS type configuration.
	 */
	private void printDocumentNumbers(ZReport cashCountZReport, PrinterManager printerManager, IConfiguration configuration) {
		List<CashCountDocumentNumbers> documentNumbersList = cashCountZReport.getCashCountDocumentNumbersList();
		int currentDocType = 0;

		// hasLinesToPrint stops the section header from appearing when every entry is an empty
		// line.
		if (hasLinesToPrint(documentNumbersList)) {
			try {
				printerManager.add(MsgCloud.getMessage("DocumentsBySerie").toUpperCase(), Alignment.LEFT,
						new Format.FormatCodes[] {
								Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD
						});
				printerManager.fillLine();
				printerManager.addEmptyLine('-');

				for (CashCountDocumentNumbers line : documentNumbersList) {
					if (!line.isEmptyLine()) {
						// A heading is printed only when the type id rises above the last one
						// printed, so the list is expected in ascending type order; an entry whose
						// id is lower than the previous heading's is printed under that previous
						// heading.
						if (line.getDocTypeId() > currentDocType) {
							String docName = configuration.getPosTypeConfiguration()
									.getDocumentNameForDoctype(line.getDocTypeId());
							printerManager.add(docName + ":", Alignment.LEFT,
									new Format.FormatCodes[] {
											Format.FormatCodes.NORMAL
									});
							printerManager.fillLine();
							currentDocType = line.getDocTypeId();
						}

						// Entries are indented by five spaces; serie "A" with numbers 12 and 57
						// prints as "     A  12 - 57".
						printerManager.add("     " + line.getSerie() + "  " + line.getDocMinNumber() + " - " +
										line.getDocMaxNumber(), Alignment.LEFT,	new Format.FormatCodes[] {
													Format.FormatCodes.NORMAL, Format.FormatCodes.NORMAL
												});
						printerManager.fillLine();
					}
				}
				printerManager.addEmptyLine(' ');
				printerManager.addEmptyLine(' ');
			} catch (MalformedLineException ex) {
			}
		}
	}

	/**
	 * Returns true at the first entry that is not an empty line; a null list, an empty list or a
	 * list of only empty lines returns false.
	 */
	private boolean hasLinesToPrint(List<CashCountDocumentNumbers> documentNumbersList) {
		if (documentNumbersList != null && !documentNumbersList.isEmpty()) {
			for (CashCountDocumentNumbers line : documentNumbersList) {
				if (!line.isEmptyLine())
					return true;
			}
		}
		return false;
	}

	/**
	 * Prints one block per currency with opening deposit, sales, optional tips and spare, cash in
	 * and out, the calculated total, optional declared total and discrepancy, then the withdrawal
	 * and the new deposit. drocontrol adds the device name to the label and a roundings row, and
	 * drops the withdrawal row. A null or empty list prints nothing.
	 */
	private void printCashControl(ZReport cashCountZReport, PrinterManager printerManager, boolean drocontrol, List<CashCountControl> list) {
		if (list != null && !list.isEmpty()) {
			try {
				for (CashCountControl cashControl : list) {
					Currency currency = cashControl.currency;
					// For device lists the label is the CashDroControl message plus the device
					// name; the currency name follows in brackets.
					String label = drocontrol ? MsgCloud.getMessage("CashDroControl") + " " + cashControl.getCashdroName()
							: MsgCloud.getMessage("CashControl");
					printerManager.add(label.toUpperCase() + "(" + getCurrencyName(currency) + ")", Alignment.LEFT,
							new Format.FormatCodes[] {
									Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD
							});
					printerManager.fillLine();
					printerManager.addEmptyLine('-');
					printTwoColumnsLine(MsgCloud.getMessage("Deposit"),
							formatAmount(cashControl.getOldDeposit(), currency, cashCountZReport.getShopInfo()), printerManager, false);
					printTwoColumnsLine(MsgCloud.getMessage("Sales"),
							formatAmount(cashControl.getSalesAmount(), currency, cashCountZReport.getShopInfo()), printerManager, false);
					// Tips and spare rows appear only when non-zero; the getters must return
					// non-null values because compareTo is called on them.
					if (cashControl.getTipsAmount().compareTo(BigDecimal.ZERO) != 0) {
						printTwoColumnsLine(MsgCloud.getMessage("Tips"),
								formatAmount(cashControl.getTipsAmount(), currency, cashCountZReport.getShopInfo()), printerManager, false);
					}

					if (cashControl.getSpareAmount().compareTo(BigDecimal.ZERO) != 0) {
						printTwoColumnsLine(MsgCloud.getMessage("Spare"),
								formatAmount(cashControl.getSpareAmount(), currency, cashCountZReport.getShopInfo()), printerManager, false);
					}

					printTwoColumnsLine(MsgCloud.getMessage("CashIns"),
							formatAmount(cashControl.getCashInsAmount(), currency, cashCountZReport.getShopInfo()), printerManager, false);
					// Cash outs are prefixed with "-" when non-zero, so a stored 20.00 prints as
					// -20.00 and zero prints without a sign.
					printTwoColumnsLine(MsgCloud.getMessage("CashOuts"),
										((cashControl.getCashOutsAmount().compareTo(BigDecimal.ZERO) != 0) ? "-" : "") +
										formatAmount(cashControl.getCashOutsAmount(), currency, cashCountZReport.getShopInfo()), printerManager, false);
					// Roundings are shown only for device lists.
					if (drocontrol) {
						printTwoColumnsLine(MsgCloud.getMessage("Roundings"),
								formatAmount(cashControl.getRoundingsAmount(), currency, cashCountZReport.getShopInfo()), printerManager, false);
					}

					printerManager.addEmptyLine('-');
					printTwoColumnsLine(MsgCloud.getMessage("TotalCalculated"),
							formatAmount(cashControl.getTotal(), currency, cashCountZReport.getShopInfo()), printerManager, false);

					// Declared total and discrepancy appear only when the report has a
					// declaration; otherwise just the calculated total is printed.
					if (cashCountZReport.getInformation().hasDeclaration) {
						printTwoColumnsLine(MsgCloud.getMessage("TotalPosted"),
								formatAmount(cashControl.getTotalDeclared(), currency, cashCountZReport.getShopInfo()), printerManager, false);
						printerManager.addEmptyLine(' ');
						printTwoColumnsLine(MsgCloud.getMessage("Discrepancy"),
								formatAmount(cashControl.getMismatch(), currency, cashCountZReport.getShopInfo()), printerManager, false);
					}
					printerManager.addEmptyLine(' ');

					// The withdrawal row is only for the plain cash control, not for device lists.
					if (!drocontrol) {
						printTwoColumnsLine(MsgCloud.getMessage("Withdrawal"),
								formatAmount(cashControl.getWithdraw(), currency, cashCountZReport.getShopInfo()), printerManager, false);
					}
					printTwoColumnsLine(MsgCloud.getMessage("NewDeposit"),
							formatAmount(cashControl.getNewDeposit(), currency, cashCountZReport.getShopInfo()), printerManager, false);
					printerManager.addEmptyLine(' ');
					printerManager.addEmptyLine(' ');
				}
			} catch (MalformedLineException ex) {
			}
		}
	}

	/**
	 * Used for Honduras in place of the currency tables: one block per payment mean within each
	 * currency, headed by the mean and currency names. A null list prints nothing.
	 */
	private void printPaymentMeansSummary(ZReport cashCountZReport, PrinterManager printerManager) {
		List<ZCurrencySummaryList> currencySummaryListList = cashCountZReport.getCurrencySummaryLists();
		if (currencySummaryListList != null) {
			try {
				for (ZCurrencySummaryList currencySummaryList : currencySummaryListList) {
					Currency currency = currencySummaryList.currency;
					// Cash type, declaration flag and shop are the same for every currency; they
					// are simply read again per currency.
					int cashCountType = cashCountZReport.getInformation().cashType;
					boolean hasDeclaration = cashCountZReport.getInformation().hasDeclaration;
					Shop shop = cashCountZReport.getShopInfo();

					for (ZCurrencySummary currencySummary : currencySummaryList) {
						printerManager.add(currencySummary.getPaymentMeanName().toUpperCase() + "(" + currency.getName() + ")", Alignment.LEFT,
								new Format.FormatCodes[] {
										Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD
								});
						printerManager.fillLine();
						printerManager.addEmptyLine('-');

						// Declared amount and discrepancy appear only for cash type 6 with a
						// declaration; the discrepancy row shows the spare amount. Otherwise only
						// the calculated amount is printed.
						if (cashCountType == 6 && hasDeclaration) {
							printTwoColumnsLine(MsgCloud.getMessage("Calculated"),
									formatAmount(currencySummary.getCalculatedAmount(), currency, shop), printerManager, false);
							printTwoColumnsLine(MsgCloud.getMessage("Posted"),
									formatAmount(currencySummary.getDeclaredAmount(), currency, shop), printerManager, false);
							printerManager.addEmptyLine(' ');
							printTwoColumnsLine(MsgCloud.getMessage("Discrepancy"),
									formatAmount(currencySummary.getSpareAmount(), currency, shop), printerManager, false);
						} else {
							printTwoColumnsLine(MsgCloud.getMessage("Calculated"),
									formatAmount(currencySummary.getCalculatedAmount(), currency, shop), printerManager, false);
						}
						printerManager.addEmptyLine(' ');
						printerManager.addEmptyLine(' ');
					}
				}
			} catch (MalformedLineException ex) {
			}
		}
	}

	/**
	 * Prints one table per currency with a row per payment mean and a total row. A null list
	 * prints nothing.
	 */
	private void printCurrenciesSummary(ZReport cashCountZReport, PrinterManager printerManager) {
		List<ZCurrencySummaryList> currencySummaryListList = cashCountZReport.getCurrencySummaryLists();
		if (currencySummaryListList != null) {
			try {
				for (ZCurrencySummaryList currencySummaryList : currencySummaryListList) {
					Currency currency = currencySummaryList.currency;
					int cashCountType = cashCountZReport.getInformation().cashType;

					printerManager.add(MsgCloud.getMessage("CurrencySummary").toUpperCase() + "(" + currency.getName() + ")",
							Alignment.LEFT,
							new Format.FormatCodes[] {
									Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD
							});
					printerManager.fillLine();
					printerManager.addEmptyLine('-');

					// The wide layout is used only for cash type 6 and only when some amount
					// formats to more than 11 characters; otherwise the compact table is used.
					if (cashCountType == 6 && reportUsesLargeAmounts(cashCountZReport, currencySummaryList) ) {
						printCurrenciesSummaryLargeValues(cashCountZReport, currencySummaryList, printerManager);
					} else {
						// The call passes true for drocontrol, so the four-column layout in the
						// compact table depends only on the cash type being 6.
						printCurrenciesSummarySmallValues(cashCountZReport, cashCountType, true, currencySummaryList, printerManager);
					}
					printerManager.addEmptyLine(' ');
					printerManager.addEmptyLine(' ');
				}
			} catch (MalformedLineException ex) {
			}
		}
	}

	/**
	 * Prints the count and net amount of sales on hold from the first element of the list only;
	 * the list must be non-null, and an empty list prints nothing.
	 */
	private void printSalesOnHoldSummary(ZReport cashCountZReport, PrinterManager printerManager) {

        try {
            if (!cashCountZReport.getSalesOnHoldList().isEmpty()) {
                Currency currency = cashCountZReport.mainCurrency;

                printerManager.add(MsgCloud.getMessage("SalesOnHoldSummary").toUpperCase(), Alignment.LEFT,
                        new Format.FormatCodes[] { Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD });
                printerManager.fillLine();
                printerManager.addEmptyLine('-');

                printTwoColumnsLine(MsgCloud.getMessage("NumberOfSales"), String.valueOf(cashCountZReport.getSalesOnHoldList().get(0).numberOfSales), printerManager, false);
                printTwoColumnsLine(MsgCloud.getMessage("NetAmount"), formatAmount(cashCountZReport.getSalesOnHoldList().get(0).getNetAmount(), currency, cashCountZReport.getShopInfo()), printerManager, false);

                printerManager.addEmptyLine(' ');
                printerManager.addEmptyLine(' ');
            }
        } catch (MalformedLineException ex) {
        }
    }

    /**
     * Prints original and copy counts and the net amount from the first element of the list. The
     * count rows give the label three quarters of the width: 48 columns leave 36 for the label and
     * 12 for the number.
     */
    private void printPrintCopyControl(ZReport cashCountZReport, PrinterManager printerManager) {

        try {
            if (!cashCountZReport.getPrintCopyList().isEmpty()) {
                Currency currency = cashCountZReport.mainCurrency;

                printerManager.add(MsgCloud.getMessage("PrintCopyControl").toUpperCase(), Alignment.LEFT,
                        new Format.FormatCodes[] { Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD });
                printerManager.fillLine();
                printerManager.addEmptyLine('-');

                printTwoColumnsLine(MsgCloud.getMessage("NumberOfPrintedOriginals"),
                        String.valueOf(cashCountZReport.getPrintCopyList().get(0).numberOfOriginals),
                        printerManager.getTotalNumCols() * 3/4, printerManager, false);
                printTwoColumnsLine(MsgCloud.getMessage("NumberOfPrintedCopies"),
                        String.valueOf(cashCountZReport.getPrintCopyList().get(0).numberOfCopies),
                        printerManager.getTotalNumCols() * 3/4, printerManager, false);
                // The amount row uses the default half-and-half split, unlike the two count rows
                // above.
                printTwoColumnsLine(MsgCloud.getMessage("NetAmount"),
                        formatAmount(cashCountZReport.getPrintCopyList().get(0).getNetAmount(), currency, cashCountZReport.getShopInfo()),
                        printerManager, false);

                printerManager.addEmptyLine(' ');
                printerManager.addEmptyLine(' ');
            }
        } catch (MalformedLineException ex) {
        }
    }

	/**
	 * Prints a header row and three rows (sales, balance loads, outlets), each with a count and an
	 * amount in the last two of four columns; the second column is always empty. Unlike the other
	 * sections it uses no fillLine after the title.
	 */
	private void printLoyaltySummary(ZReport cashCountZReport, PrinterManager printerManager) {

		try {
			printerManager.add(MsgCloud.getMessage("LoyaltySummary").toUpperCase(), Alignment.LEFT,
					new Format.FormatCodes[] { Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD });
			printerManager.addEmptyLine('-');

			printFourColumnsLine("", "",MsgCloud.getMessage("NumberOperations"),
				MsgCloud.getMessage("Amount"), printerManager, false);

			Currency currency = cashCountZReport.mainCurrency;
			Shop shop = cashCountZReport.getShopInfo();
			printFourColumnsLine(MsgCloud.getMessage("Sales"), "",String.valueOf(cashCountZReport.getLoyaltySummary().numberOfSales),
					formatAmount(cashCountZReport.getLoyaltySummary().getSalesAmount(), currency, shop), printerManager, false);
			printFourColumnsLine(MsgCloud.getMessage("BalanceLoads"), "",String.valueOf(cashCountZReport.getLoyaltySummary().numberOfBalanceAdds),
					formatAmount(cashCountZReport.getLoyaltySummary().getAddBalanceAmount(), currency, shop), printerManager, false);
			printFourColumnsLine(MsgCloud.getMessage("Outlets"), "",String.valueOf(cashCountZReport.getLoyaltySummary().numberOfBalanceReturns),
					formatAmount(cashCountZReport.getLoyaltySummary().getReturnsAmount(), currency, shop), printerManager, false);
		} catch (MalformedLineException ex) {
		}
	}

    /**
     * Prints total sales, total returns and net total from the first element of the history list;
     * an empty list prints nothing and the list must be non-null.
     */
    private void printShopHistoric(ZReport cashCountZReport, PrinterManager printerManager) {

        try {
            if (!cashCountZReport.getSalesHistoryList().isEmpty()) {
                Currency currency = cashCountZReport.mainCurrency;

                printerManager.add(MsgCloud.getMessage("SalesHistory").toUpperCase(), Alignment.LEFT,
                        new Format.FormatCodes[] { Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD });
                printerManager.fillLine();
                printerManager.addEmptyLine('-');

                printTwoColumnsLine(MsgCloud.getMessage("TotalSales"), formatAmount(
                        cashCountZReport.getSalesHistoryList().get(0).getSalesAmount(), currency, cashCountZReport.getShopInfo()),
                        printerManager, false);
                printTwoColumnsLine(MsgCloud.getMessage("TotalReturns"), formatAmount(
                        cashCountZReport.getSalesHistoryList().get(0).getReturnsAmount(), currency, cashCountZReport.getShopInfo()),
                        printerManager, false);
                printTwoColumnsLine(MsgCloud.getMessage("NetTotal"), formatAmount(
                        cashCountZReport.getSalesHistoryList().get(0).getTotalAmount(), currency, cashCountZReport.getShopInfo()),
                        printerManager, false);

                printerManager.addEmptyLine(' ');
                printerManager.addEmptyLine(' ');
            }
        } catch (MalformedLineException ex) {
        }
    }

    /**
     * Prints how many times the drawer opened after a sale and how many times by hand, from the
     * first element of the list; an empty list prints nothing.
     */
    private void printCashdrawerControl(ZReport cashCountZReport, PrinterManager printerManager) {

        try {
            if (!cashCountZReport.getCashdrawerList().isEmpty()) {

                printerManager.add(MsgCloud.getMessage("CashdrawerControl").toUpperCase(), Alignment.LEFT,
                        new Format.FormatCodes[] { Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD });
                printerManager.fillLine();
                printerManager.addEmptyLine('-');

                printTwoColumnsLine(MsgCloud.getMessage("OpenedAfterSale"), String.valueOf(
                        cashCountZReport.getCashdrawerList().get(0).openByTransactionCount), printerManager, false);
                printTwoColumnsLine(MsgCloud.getMessage("OpenedManually"), String.valueOf(
                        cashCountZReport.getCashdrawerList().get(0).openManuallyCount), printerManager, false);

                printerManager.addEmptyLine(' ');
                printerManager.addEmptyLine(' ');
            }
        } catch (MalformedLineException ex) {
        }
    }

    /**
     * Returns true as soon as any calculated, declared or spare amount of any payment mean formats
     * to more than 11 characters, using the same formatAmount call as the tables, so a currency
     * symbol counts toward the length.
     */
    private boolean reportUsesLargeAmounts(ZReport cashCountZReport, ZCurrencySummaryList currencySummaryList){

		Shop shop = cashCountZReport.getShopInfo();
		Currency currency = currencySummaryList.currency;

		for(ZCurrencySummary currencySummary : currencySummaryList){

			if ((formatAmount(currencySummary.getCalculatedAmount(), currency, shop).length() >11) ||
					(formatAmount(currencySummary.getDeclaredAmount(), currency, shop).length() >11) ||
					(formatAmount(currencySummary.getSpareAmount(), currency, shop).length() >11))
				return true;
		}
		return false;
	}

	/**
	 * Compact table: four columns (name, calculated, declared, discrepancy) when cashType is 6 and
	 * drocontrol is true, two columns (name, calculated) otherwise. A separator line precedes the
	 * bold total row. The header row uses the same column choice as the data rows so they line up.
	 */
	private void printCurrenciesSummarySmallValues(ZReport cashCountZReport, int cashCountType, boolean drocontrol, ZCurrencySummaryList currencySummaryList, PrinterManager printerManager) throws MalformedLineException {

		Currency currency = currencySummaryList.currency;
		if (cashCountType == 6 && drocontrol) {
			printFourColumnsLine("", MsgCloud.getMessage("Calculated"), MsgCloud.getMessage("Posted"),
					MsgCloud.getMessage("Discrepancy"), printerManager, false);
		} else {
			printTwoColumnsLine("", MsgCloud.getMessage("Calculated"), printerManager, false);
		}

		printerManager.addEmptyLine(' ');

		Shop shop = cashCountZReport.getShopInfo();
		for (ZCurrencySummary currencySummary : currencySummaryList) {
			if (cashCountType == 6 && drocontrol) {
				printFourColumnsLine(currencySummary.getPaymentMeanName(),
											formatAmount(currencySummary.getCalculatedAmount(), currency, shop),
											formatAmount(currencySummary.getDeclaredAmount(), currency, shop),
											formatAmount(currencySummary.getSpareAmount(), currency, shop), printerManager, false);
			} else {
				printTwoColumnsLine(currencySummary.getPaymentMeanName(),
									formatAmount(currencySummary.getCalculatedAmount(), currency, shop), printerManager, false);
			}
		}
		// addLine draws the separator above the totals, which come from the list's own totals
		// rather than being summed here.
		printerManager.addLine();
		if (cashCountType == 6 && drocontrol) {
			String totalSpare = formatAmount(currencySummaryList.getTotalSpareAmount(), currency, shop);
			printFourColumnsLine(MsgCloud.getMessage("Total").toUpperCase(),
					formatAmount(currencySummaryList.getTotalCalculatedAmount(), currency, shop),
					formatAmount(currencySummaryList.getTotalDeclaredAmount(), currency, shop), totalSpare,	printerManager, true);
		} else {
			printTwoColumnsLine(MsgCloud.getMessage("Total").toUpperCase(),
					formatAmount(currencySummaryList.getTotalCalculatedAmount(), currency, shop), printerManager, true);
		}
	}

	/**
	 * Wide layout for large amounts: each payment mean name gets its own line, and its three
	 * amounts go on the next line in three columns. On 42 columns a value column grows from 9
	 * characters in the four-column table to 13 here.
	 */
	private void printCurrenciesSummaryLargeValues(ZReport cashCountZReport, ZCurrencySummaryList currencySummaryList, PrinterManager printerManager) throws MalformedLineException {

		Currency currency = currencySummaryList.currency;
		printThreeColumnsLine(MsgCloud.getMessage("Calculated"), MsgCloud.getMessage("Posted"),
				MsgCloud.getMessage("Discrepancy"), printerManager, false);
		printerManager.addEmptyLine(' ');

		Shop shop = cashCountZReport.getShopInfo();
		for (ZCurrencySummary currencySummary : currencySummaryList) {

			printTwoColumnsLine(currencySummary.getPaymentMeanName(), "", printerManager, false);

			printThreeColumnsLine(formatAmount(currencySummary.getCalculatedAmount(), currency, shop),
					formatAmount(currencySummary.getDeclaredAmount(), currency, shop),
					formatAmount(currencySummary.getSpareAmount(), currency, shop), printerManager, false);
		}

		// The totals follow the same pattern: a bold-free "TOTAL" line, then a bold three-column
		// row of calculated, declared and discrepancy totals.
		printerManager.addLine();

		String totalSpare = formatAmount(currencySummaryList.getTotalSpareAmount(), currency, shop);
		printTwoColumnsLine(MsgCloud.getMessage("Total").toUpperCase(), "", printerManager, false);
		printThreeColumnsLine(formatAmount(currencySummaryList.getTotalCalculatedAmount(), currency, shop),
				formatAmount(currencySummaryList.getTotalDeclaredAmount(), currency, shop),
				totalSpare,
				printerManager, true);
	}

	/**
	 * Prints, per currency, a table of tips and spare per payment mean with a bold header row and
	 * a bold total row. A null list prints nothing; a currency with no entries still prints its
	 * header and totals.
	 */
	private void printOverPayments(ZReport cashCountZReport, PrinterManager printerManager) {
		try {
			List<ZOverPaymentsSummaryList> overPaymentsSummaryListList = cashCountZReport.getOverPaymentsSummaryLists();
			if (overPaymentsSummaryListList != null) {
				Shop shop = cashCountZReport.getShopInfo();

				for (ZOverPaymentsSummaryList overPaymentsSummaryList : overPaymentsSummaryListList) {
					Currency currency = overPaymentsSummaryList.currency;
					printerManager.add(MsgCloud.getMessage("OverPayments").toUpperCase() + " (" +
							getCurrencyName(currency) + ")", Alignment.LEFT,
							new Format.FormatCodes[] {
									Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD
							});

					printerManager.fillLine();
					printerManager.addEmptyLine('-');
					printThreeColumnsLine("", MsgCloud.getMessage("Tips"), MsgCloud.getMessage("Spare"), printerManager, true);
					for (ZOverPaymentsSummary overPaymentsSummary : overPaymentsSummaryList) {
						printThreeColumnsLine(overPaymentsSummary.getPaymentMeanName(),
								formatAmount(overPaymentsSummary.getTipsAmount(), currency, shop),
								formatAmount(overPaymentsSummary.getSpareAmount(), currency, shop),
								printerManager, false);
					}
					printerManager.addEmptyLine('-');
					printThreeColumnsLine(MsgCloud.getMessage("Total"),
							formatAmount(overPaymentsSummaryList.getTotalTipsAmount(), currency, shop),
							formatAmount(overPaymentsSummaryList.getTotalSpareAmount(), currency, shop),
							printerManager, true);
					printerManager.addEmptyLine(' ');
					printerManager.addEmptyLine(' ');
				}
			}
		} catch (MalformedLineException ex) {
		}
	}

	/**
	 * Sales per cashier print only when the list is non-null and non-empty, as a SALE summary.
	 */
	private void printSellerSummary(ZReport cashCountZReport, PrinterManager printerManager) {
		ZSummaryList sellerSummaryList = cashCountZReport.getSellerSummaryList();
		Currency currency = cashCountZReport.mainCurrency;

		if (sellerSummaryList != null) {
			try {
				if (!sellerSummaryList.isEmpty())
					printZSummary(MsgCloud.getMessage("SalesByCashier").toUpperCase(), sellerSummaryList, currency,
							cashCountZReport, printerManager, KindOfZSummary.SALE);
			} catch (MalformedLineException ex) {
			}
		}
	}

	/**
	 * Returns per cashier print as a RETURN summary, so printZSummary negates every amount.
	 */
	private void printSellerSumaryReturns(ZReport cashCountZReport, PrinterManager printerManager) {
		ZSummaryList sellerReturnsList = cashCountZReport.getSellerReturnsList();
		Currency currency = cashCountZReport.mainCurrency;

		if (sellerReturnsList != null) {
			try {
				if (!sellerReturnsList.isEmpty())
					printZSummary(MsgCloud.getMessage("ReturnsByCashier").toUpperCase(),
							sellerReturnsList, currency, cashCountZReport, printerManager, KindOfZSummary.RETURN);
			} catch (MalformedLineException ex) {
			}
		}
	}

	/**
	 * Prints base, quota and total per tax with a total row. Honduras uses three columns without
	 * the total column and a fixed Spanish header; other shops use four columns. A null list
	 * prints nothing.
	 */
	private void printTaxesSummary(ZReport cashCountZReport, PrinterManager printerManager) {
		ZTaxesSummaryList taxesSummaryList = cashCountZReport.getTaxesSummaryList();
		Currency currency = cashCountZReport.mainCurrency;
		Shop shop = cashCountZReport.getShopInfo();

		if (taxesSummaryList != null) {
			try {
				String header = MsgCloud.getMessage("TaxSummary").toUpperCase();
				// For Honduras the header is a fixed text rather than the localized TaxSummary
				// message.
				if (isHonduras(cashCountZReport.getShopInfo())) {
					header = "Resumen de impuestos ISV".toUpperCase();
				}
				printerManager.add(header, Alignment.LEFT,
						new Format.FormatCodes[] { Format.FormatCodes.BOLD });
				printerManager.fillLine();
				printerManager.addEmptyLine('-');

				if (isHonduras(cashCountZReport.getShopInfo())) {
					// Honduras column widths add up to the full line: 42 columns give 10 for the
					// name, 17 for the base and 15 for the quota.
					int offset1 = printerManager.getTotalNumCols()/3 - 4;
					int offset3 = printerManager.getTotalNumCols()/3 + 3;
					int offset5 = printerManager.getTotalNumCols()/3 + printerManager.getTotalNumCols()%3 + 1;
					printerManager.add("", offset1, Alignment.LEFT, Format.FormatCodes.NORMAL);
					printerManager.add(MsgCloud.getMessage("BaseAmount"), offset3, Alignment.RIGHT, Format.FormatCodes.NORMAL);
					printerManager.add(MsgCloud.getMessage("Quote"), offset5, Alignment.RIGHT, Format.FormatCodes.NORMAL);
				} else {
					printFourColumnsLine("", MsgCloud.getMessage("BaseAmount"),	MsgCloud.getMessage("Quote"),
							MsgCloud.getMessage("Total"), printerManager, false);
				}

				printerManager.addEmptyLine(' ');

				for (ZTaxesSummary taxesSummary : taxesSummaryList) {
					if (isHonduras(cashCountZReport.getShopInfo())) {
						int offset1 = printerManager.getTotalNumCols()/3 - 4;
						int offset3 = printerManager.getTotalNumCols()/3 + 3;
						int offset5 = printerManager.getTotalNumCols()/3 + printerManager.getTotalNumCols()%3 + 1;
						// The first "ISV " plus whitespace is stripped from each tax name, so "ISV
						// 15%" prints as "15%".
						String taxName = taxesSummary.getTaxName().replaceAll("ISV\\s", "");
						printerManager.add(taxName, offset1, Alignment.LEFT, Format.FormatCodes.NORMAL);
						printerManager.add(formatAmount(taxesSummary.getBaseAmount(), currency, shop), offset3,
								Alignment.RIGHT, Format.FormatCodes.NORMAL);
						printerManager.add(formatAmount(taxesSummary.getQuoteAmount(), currency, shop), offset5,
								Alignment.RIGHT, Format.FormatCodes.NORMAL);
					} else {
						printFourColumnsLine(taxesSummary.getTaxName(),
								formatAmount(taxesSummary.getBaseAmount(), currency, shop),
								formatAmount(taxesSummary.getQuoteAmount(), currency, shop),
								formatAmount(taxesSummary.getNetAmount(), currency, shop), printerManager, false);
					}
				}

				// The separator precedes the total row in both layouts; for Honduras the total row
				// omits the overall total amount.
				printerManager.addLine();
				if (isHonduras(cashCountZReport.getShopInfo())) {
					int offset1 = printerManager.getTotalNumCols()/3 - 4;
					int offset3 = printerManager.getTotalNumCols()/3 + 3;
					int offset5 = printerManager.getTotalNumCols()/3 + printerManager.getTotalNumCols()%3 + 1;
					printerManager.add(MsgCloud.getMessage("Total").toUpperCase(), offset1, Alignment.LEFT,
							Format.FormatCodes.BOLD);
					printerManager.add(formatAmount(taxesSummaryList.getTotalBaseAmount(), currency, shop), offset3, Alignment.RIGHT,
							Format.FormatCodes.BOLD);
					printerManager.add(formatAmount(taxesSummaryList.getTotalQuoteAmount(), currency, shop), offset5, Alignment.RIGHT,
							Format.FormatCodes.BOLD);
				} else {
					printFourColumnsLine(MsgCloud.getMessage("Total").toUpperCase(),
							formatAmount(taxesSummaryList.getTotalBaseAmount(), currency, shop),
							formatAmount(taxesSummaryList.getTotalQuoteAmount(), currency, shop),
							formatAmount(taxesSummaryList.getTotalAmount(), currency, shop), printerManager, true);
				}
				printerManager.addEmptyLine(' ');
				printerManager.addEmptyLine(' ');
			} catch (MalformedLineException ex) {
			}
		}
	}

	/**
	 * Family sales print only when the list's total count is non-zero; a null list prints nothing.
	 */
	private void printFamilySales(ZReport cashCountZReport, PrinterManager printerManager) {
		ZSummaryList familySales = cashCountZReport.getFamilySales();
		Currency currency = cashCountZReport.mainCurrency;

		if (familySales != null) {
			try {
				if (familySales.getTotalCount().intValue() != 0)
					printZSummary(MsgCloud.getMessage("FamilySales").toUpperCase(), familySales, currency,
							cashCountZReport, printerManager, KindOfZSummary.FAMILY);
			} catch (MalformedLineException ex) {
			}
		}
	}

	/**
	 * Product sales print only when the total count is non-zero; whether this is called at all
	 * depends on mustShowSalesByProduct.
	 */
	private void printProductSales(ZReport cashCountZReport, PrinterManager printerManager) {
		ZSummaryList productSales = cashCountZReport.getProductSales();
		Currency currency = cashCountZReport.mainCurrency;

		if (productSales != null) {
			try {
				if (productSales.getTotalCount().intValue() != 0)
					printZSummary(MsgCloud.getMessage("SalesByProduct").toUpperCase(), productSales, currency,
							cashCountZReport, printerManager, KindOfZSummary.PRODUCT);
			} catch (MalformedLineException ex) {
			}
		}
	}

	/**
	 * Consumable-category sales print only when the total count is non-zero; they are printed for
	 * every country.
	 */
	private void printConsumableCategorySales(ZReport cashCountZReport, PrinterManager printerManager) {
		ZSummaryList consumableCategorySales = cashCountZReport.getConsumableCategorySales();
		Currency currency = cashCountZReport.mainCurrency;

		if (consumableCategorySales != null) {
			try {
				if (consumableCategorySales.getTotalCount().intValue() != 0)
					printZSummary(MsgCloud.getMessage("ConsumableCategorySales").toUpperCase(), consumableCategorySales, currency,
							cashCountZReport, printerManager, KindOfZSummary.CONSUMABLE_CATEGORY);
			} catch (MalformedLineException ex) {
			}
		}
	}

	/**
	 * Product-deposit sales print only when the total count is non-zero; printTask skips this for
	 * Honduras.
	 */
	private void printProductDepositSales(ZReport cashCountZReport, PrinterManager printerManager) {
		ZSummaryList productDepositSales = cashCountZReport.getProductDepositSales();
		Currency currency = cashCountZReport.mainCurrency;

		if (productDepositSales != null) {
			try {
				if (productDepositSales.getTotalCount().intValue() != 0)
					printZSummary(MsgCloud.getMessage("SalesByProductDeposit").toUpperCase(), productDepositSales, currency,
							cashCountZReport, printerManager, KindOfZSummary.PRODUCT_DEPOSIT);
			} catch (MalformedLineException ex) {
			}
		}
	}

	/**
	 * Sales per series print with count, amount and average, or three columns for Honduras, only
	 * when the total count is non-zero.
	 */
	private void printSalesBySerie(ZReport cashCountZReport, PrinterManager printerManager) {
		ZSummaryList serieSummaryList = cashCountZReport.getSerieSummaryList();
		Currency currency = cashCountZReport.mainCurrency;

		if (serieSummaryList != null) {
			try {
				if (serieSummaryList.getTotalCount().intValue() != 0) {
					printZSummary(MsgCloud.getMessage("SalesBySerie").toUpperCase(), serieSummaryList, currency,
							cashCountZReport, printerManager, KindOfZSummary.SERIES);
				}
			} catch (MalformedLineException ex) {
			}
		}
	}

	/**
	 * Prints the observations under a bold title, wrapped by getMultilinedField to the printer's
	 * column count with no indent; empty wrapped lines are skipped.
	 */
	private void printObservations(String observations, PrinterManager printerManager) {
		try {
			printerManager.add(MsgCloud.getMessage("Observations").toUpperCase(), Alignment.LEFT,
					new Format.FormatCodes[] {
							Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD
					});
			printerManager.fillLine();
			printerManager.addEmptyLine('-');

			List<String> lines = getMultilinedField(observations, printerManager.getNumCols(), 0);

			for (String line : lines) {
				if (!line.isEmpty()) {
					// Each wrapped piece is placed in a field as wide as the whole line,
					// left-aligned.
					printerManager.add(line, printerManager.getTotalNumCols(), Alignment.LEFT,
									Format.FormatCodes.NORMAL);
				}
			}
			printerManager.addEmptyLine(' ');
			printerManager.addEmptyLine(' ');
		} catch (MalformedLineException ex) {
		}
	}

	/**
	 * Counter version of the series summary: each series shows its initial and final numbers.
	 * Printed only when the total count is non-zero, after a blank line of its own.
	 */
	private void printSeriesCount(ZReport cashCountZReport, PrinterManager printerManager) {
		ZSummaryList serieSummaryList = cashCountZReport.getSerieSummaryList();
		Currency currency = cashCountZReport.mainCurrency;

		if (serieSummaryList != null) {
			try {
				if (serieSummaryList.getTotalCount().intValue() != 0) {
					printerManager.addEmptyLine(' ');
					printZSummary(MsgCloud.getMessage("CountersBySerie").toUpperCase(), serieSummaryList, currency,
							cashCountZReport, printerManager, KindOfZSummary.SERIES_COUNT);
				}
			} catch (MalformedLineException ex) {
			}
		}
	}

	/**
	 * Prints the cover count and average per cover, only when the count is above zero; a null
	 * summary prints nothing.
	 */
	private void printSalesByCover(ZReport cashCountZReport, PrinterManager printerManager) {
		ZSalesSummary salesSummary = cashCountZReport.getSalesSummary();
		Currency currency = cashCountZReport.mainCurrency;
		Shop shop = cashCountZReport.getShopInfo();

		if (salesSummary != null) {
			try {
				if (salesSummary.coverCount > 0) {
					printerManager.add(MsgCloud.getMessage("SalesByCover").toUpperCase(), Alignment.LEFT,
							new Format.FormatCodes[] {
									Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD
							});
					printerManager.fillLine();
					printerManager.addLine();

					printTwoColumnsLine(MsgCloud.getMessage("CoverNumber").toUpperCase(),
							String.valueOf(salesSummary.coverCount), printerManager, false);
					printTwoColumnsLine(MsgCloud.getMessage("AveragePerCover"),
							formatAmount(salesSummary.getAverageByCover(), currency, shop), printerManager, false);

					printerManager.addEmptyLine(' ');
					printerManager.addEmptyLine(' ');
				}
			} catch (MalformedLineException ex) {
			}
		}
	}

	/**
	 * Prints gross sales, discounts, charges and returns, then a bold total taken from the
	 * summary's sales amount rather than computed here.
	 */
	private void printSalesSummary(ZReport cashCountZReport, PrinterManager printerManager) {
		ZSalesSummary salesSummary = cashCountZReport.getSalesSummary();
		Currency currency = cashCountZReport.mainCurrency;
		Shop shop = cashCountZReport.getShopInfo();

		if (salesSummary != null) {
			try {
				printerManager.add(MsgCloud.getMessage("SalesSummary").toUpperCase(), Alignment.LEFT,
						new Format.FormatCodes[] {
								Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD
						});
				printerManager.fillLine();
				printerManager.addLine();
				boolean honduras = isHonduras(cashCountZReport.getShopInfo());
				// For Honduras the first "de " in each label is removed; other shops get the
				// messages unchanged.
				String salesAmount = honduras ? MsgCloud.getMessage("SalesAmount").replaceFirst("de ", "")
											  : MsgCloud.getMessage("SalesAmount");
				printTwoColumnsLine(salesAmount, formatAmount(salesSummary.getProducedAmount(), currency, shop), printerManager, false);
				String discountAmount = honduras ? MsgCloud.getMessage("DiscountAmount").replaceFirst("de ", "")
						  					     : MsgCloud.getMessage("DiscountAmount");
				// The discount row is the sum of the document discount and the line discounts; for
				// example 5.00 and 2.50 print as 7.50.
				printTwoColumnsLine(discountAmount, formatAmount(salesSummary.getDiscountAmount().
						add(salesSummary.getLineDiscountAmount()), currency, shop), printerManager, false);
				String chargeAmount = honduras ? MsgCloud.getMessage("ChargeAmount").replaceFirst("de ", "")
											   : MsgCloud.getMessage("ChargeAmount");
				printTwoColumnsLine(chargeAmount, formatAmount(salesSummary.getChargeAmount(), currency, shop),
						printerManager, false);
				String returnedAmount = honduras ? MsgCloud.getMessage("ReturnedAmount").replaceFirst("de ", "")
						   						 : MsgCloud.getMessage("ReturnedAmount");
				printTwoColumnsLine(returnedAmount, formatAmount(salesSummary.getReturnAmount(), currency, shop),
						printerManager, false);

				printerManager.addEmptyLine(' ');
				printTwoColumnsLine(MsgCloud.getMessage("Total").toUpperCase(),	formatAmount(salesSummary.getSalesAmount(), currency, shop),
						printerManager, true);

				printerManager.addEmptyLine(' ');
				printerManager.addEmptyLine(' ');
			} catch (MalformedLineException ex) {
			}
		}
	}

	/**
	 * United States block: base, discounts, net sales and taxes, total sales, paid outs and ins,
	 * card fee and refunds, then gross cash, tips and gratuity, ending with net cash. fillLine
	 * followed by addLine separates each group.
	 */
	private void printNetSalesGrossCash(ZReport cashCountZReport, PrinterManager printerManager) {
		ZNetSalesGrossCash salesGrossCash = cashCountZReport.getNetSalesGrossCash();
		Currency currency = cashCountZReport.mainCurrency;
		Shop shop = cashCountZReport.getShopInfo();

		if (salesGrossCash != null) {
			try {
				printerManager.add(MsgCloud.getMessage("NetSalesGrossCash").toUpperCase(), Alignment.LEFT,
						new Format.FormatCodes[] {
								Format.FormatCodes.NORMAL, Format.FormatCodes.BOLD
						});
				printerManager.fillLine();
				printerManager.addLine();

				printTwoColumnsLine(MsgCloud.getMessage("TotalBaseAmount"), formatAmount(salesGrossCash.getBaseAmount(), currency, shop),
						printerManager, false);
				printTwoColumnsLine(MsgCloud.getMessage("TotalDiscounts"), formatAmount(salesGrossCash.getTotalDiscounts(), currency, shop),
						printerManager, false);
				printTwoColumnsLine(MsgCloud.getMessage("NetSales"), formatAmount(salesGrossCash.getNetSales(), currency, shop),
						printerManager, false);
				printTwoColumnsLine(MsgCloud.getMessage("TotalTaxes"), formatAmount(salesGrossCash.getTotalTaxes(), currency, shop),
						printerManager, false);

				printerManager.fillLine();
				printerManager.addLine();

				printTwoColumnsLine(MsgCloud.getMessage("TotalSales"), formatAmount(salesGrossCash.getTotalSales(), currency, shop),
						printerManager, false);

				printerManager.fillLine();
				printerManager.addLine();

				printTwoColumnsLine(MsgCloud.getMessage("CashOuts"), formatAmount(salesGrossCash.getPaidOuts(), currency, shop),
						printerManager, false);
				printTwoColumnsLine(MsgCloud.getMessage("CashIns"), formatAmount(salesGrossCash.getPaidIns(), currency, shop),
						printerManager, false);
				printTwoColumnsLine(MsgCloud.getMessage("PaymentMeanCharge"), formatAmount(salesGrossCash.getCashDiscountCardFee(), currency, shop),
						printerManager, false);
				printTwoColumnsLine(MsgCloud.getMessage("Refunds"), formatAmount(salesGrossCash.getRefunds(), currency, shop),
						printerManager, false);
				printerManager.fillLine();
				printerManager.addLine();

				printTwoColumnsLine(MsgCloud.getMessage("GrossCash"), formatAmount(salesGrossCash.getGrossCash(), currency, shop),
						printerManager, false);
				printTwoColumnsLine(MsgCloud.getMessage("CashOutsCash"), formatAmount(salesGrossCash.getCashPaidOuts(), currency, shop),
						printerManager, false);
				printTwoColumnsLine(MsgCloud.getMessage("CCTipFee"), formatAmount(salesGrossCash.getCcTipFee(), currency, shop),
						printerManager, false);
				printTwoColumnsLine(MsgCloud.getMessage("TipsAmount"), formatAmount(salesGrossCash.getTotalTips(), currency, shop),
						printerManager, false);
				printTwoColumnsLine(MsgCloud.getMessage("Gratuity"), formatAmount(salesGrossCash.getGratuity(), currency, shop),
						printerManager, false);
				printerManager.fillLine();
				printerManager.addLine();

				printTwoColumnsLine(MsgCloud.getMessage("NetCash"), formatAmount(salesGrossCash.getNetCash(), currency, shop),
						printerManager, false);

				printerManager.addEmptyLine(' ');
				printerManager.addEmptyLine(' ');
			} catch (MalformedLineException ex) {
			}
		}
	}

	/**
	 * Selects the header wording, the columns and the total handling inside printZSummary.
	 */
	private enum KindOfZSummary {
		SALE,
		RETURN,
		FAMILY,
		PRODUCT,
		SERIES,
		SERIES_COUNT,
		PRODUCT_DEPOSIT,
		CONSUMABLE_CATEGORY
	}

	/**
	 * Shared table printer for the seller, return, family, product, deposit, category and series
	 * summaries: bold title, a header row, one row per entry and a total row. Layout depends on
	 * the kind and on whether the shop is in Honduras, whose rows use three columns of fixed
	 * offsets. It throws MalformedLineException to the caller, which then drops the rest of that
	 * section. getSalesSummary must be non-null because the charge and discount lines read it for
	 * every kind.
	 */
	private void printZSummary(String text, ZSummaryList zSummary, Currency mainCurrency, ZReport cashCountZReport, PrinterManager printerManager, KindOfZSummary type) throws MalformedLineException {
		printerManager.add(text, Alignment.LEFT, new Format.FormatCodes[] { Format.FormatCodes.BOLD });
		printerManager.fillLine();
		printerManager.addEmptyLine('-');

		String header1 = "";
		boolean showAsReturns = false;
		// Count column header: "Units" for item-based kinds, "Return" for returns, "Sales" for
		// sellers and series. Only RETURN sets showAsReturns.
		switch (type) {
		case FAMILY:
		case PRODUCT:
		case PRODUCT_DEPOSIT:
		case CONSUMABLE_CATEGORY:
			header1 = MsgCloud.getMessage("Units");
			break;
		case RETURN:
			header1 = MsgCloud.getMessage("Return");
			showAsReturns = true;
			break;
		case SALE:
		case SERIES:
		case SERIES_COUNT:
			header1 = MsgCloud.getMessage("Sales");
		}

		// SERIES gets a four-column header with an average column, except in Honduras;
		// SERIES_COUNT gets a bold three-column header of initial and final numbers.
		if (type == KindOfZSummary.SERIES || type == KindOfZSummary.SERIES_COUNT) {
			if (type == KindOfZSummary.SERIES) {
				if (isHonduras(cashCountZReport.getShopInfo())) {
					// Honduras offsets add up to the full line: 42 columns give 14 for the name, 9
					// for the count and 19 for the amount.
					int columnWidth = printerManager.getTotalNumCols() / 3;
					int offset1 = columnWidth + printerManager.getTotalNumCols() % 3 + 5;
					int offset3 = printerManager.getTotalNumCols()/3 - 5;
					printerManager.add("", columnWidth, Alignment.LEFT, Format.FormatCodes.NORMAL);
					printerManager.add(header1, offset3, Alignment.RIGHT, Format.FormatCodes.NORMAL);
					printerManager.add(MsgCloud.getMessage("Amount"), offset1, Alignment.RIGHT, Format.FormatCodes.NORMAL);
				} else {
					printFourColumnsLine("", header1, MsgCloud.getMessage("Amount"), MsgCloud.getMessage("Average"), printerManager, false);
				}
			} else {
				printThreeColumnsLine("", MsgCloud.getMessage("Initial"), MsgCloud.getMessage("Final"), printerManager, true);
			}
		} else {
			if (isHonduras(cashCountZReport.getShopInfo())) {
				int columnWidth = printerManager.getTotalNumCols() / 3;
				int offset1 = columnWidth + printerManager.getTotalNumCols() % 3 + 5;
				int offset3 = printerManager.getTotalNumCols()/3 - 5;
				printerManager.add("", columnWidth, Alignment.LEFT, Format.FormatCodes.NORMAL);
				printerManager.add(header1, offset3, Alignment.RIGHT, Format.FormatCodes.NORMAL);
				printerManager.add(MsgCloud.getMessage("Amount"), offset1, Alignment.RIGHT, Format.FormatCodes.NORMAL);
			} else {
				printThreeColumnsLine("", header1, MsgCloud.getMessage("Amount"), printerManager, false);
			}
		}

		printerManager.addEmptyLine(' ');

		// Counts print with at most two decimals and no trailing zeros: 3 prints as "3" and 2.5 as
		// "2.5".
		DecimalFormat decimalFormat = new DecimalFormat("#.##");

		Shop shop = cashCountZReport.getShopInfo();
		for (ZSummary zSum : zSummary) {
			BigDecimal amount = zSum.getAmount();
			if (type == KindOfZSummary.SERIES || type == KindOfZSummary.SERIES_COUNT) {
				if (type == KindOfZSummary.SERIES) {
					if (isHonduras(cashCountZReport.getShopInfo())) {
						int columnWidth = printerManager.getTotalNumCols() / 3;
						int offset1 = columnWidth + printerManager.getTotalNumCols() % 3 + 5;
						int offset3 = printerManager.getTotalNumCols()/3 - 5;
						printerManager.add(zSum.getName(), columnWidth, Alignment.LEFT, Format.FormatCodes.NORMAL);
						printerManager.add(decimalFormat.format(zSum.getCount()),offset3, Alignment.RIGHT, Format.FormatCodes.NORMAL);
						printerManager.add(formatAmount(amount, mainCurrency, shop), offset1, Alignment.RIGHT,
								Format.FormatCodes.NORMAL);
					} else {
						BigDecimal average = zSum.getAverageAmount();
						printFourColumnsLine(zSum.getName(), decimalFormat.format(zSum.getCount()),
								formatAmount(amount, mainCurrency, shop), formatAmount(average, mainCurrency, shop),
								printerManager, false);
					}
				} else {
					// Counter rows show the minimum and maximum numbers, in bold, with no amount.
					printThreeColumnsLine(zSum.getName(), decimalFormat.format(zSum.minimum),
											decimalFormat.format(zSum.maximum), printerManager, true);
				}
			} else {
				if (isHonduras(cashCountZReport.getShopInfo())) {
					int columnWidth = printerManager.getTotalNumCols() / 3;
					int offset1 = columnWidth + printerManager.getTotalNumCols() % 3 + 5;
					int offset3 = printerManager.getTotalNumCols()/3 - 5;
					printerManager.add(zSum.getName(), columnWidth, Alignment.LEFT, Format.FormatCodes.NORMAL);
					printerManager.add(decimalFormat.format(zSum.getCount()),offset3, Alignment.RIGHT, Format.FormatCodes.NORMAL);

					// Returns are stored as positive amounts and printed negated, so 12.00 prints
					// as -12.00.
					if (showAsReturns) {
						printerManager.add(formatAmount(amount.negate(), mainCurrency, shop), offset1, Alignment.RIGHT,
								Format.FormatCodes.NORMAL);
					} else {
						printerManager.add(formatAmount(amount, mainCurrency, shop), offset1, Alignment.RIGHT,
								Format.FormatCodes.NORMAL);
					}
				} else {
					if (showAsReturns) {
						printThreeColumnsLine(zSum.getName(), decimalFormat.format(zSum.getCount()),
								formatAmount(amount.negate(), mainCurrency, shop), printerManager, false);
					} else {
						printThreeColumnsLine(zSum.getName(), decimalFormat.format(zSum.getCount()),
								formatAmount(amount, mainCurrency, shop), printerManager, false);
					}
				}
			}
		}

		// Charges plus discounts form the first adjustment row; it is computed for every kind but
		// only printed and used for FAMILY and PRODUCT.
		BigDecimal mismatch = cashCountZReport.getSalesSummary().getChargeAmount().
				add(cashCountZReport.getSalesSummary().getDiscountAmount());
		BigDecimal mismatch1 = BigDecimal.ZERO;
		if (type == KindOfZSummary.FAMILY || type == KindOfZSummary.PRODUCT) {
			if (mismatch.compareTo(BigDecimal.ZERO) != 0) {
				printThreeColumnsLine(MsgCloud.getMessage("ChargesAndDiscounts"), "0",
										 formatAmount(mismatch, mainCurrency, shop), printerManager, false);
			}
			// The second adjustment is whatever remains between the summary's sales total and the
			// table total plus the first adjustment, rounded HALF_UP to the currency's decimals.
			// With sales 100.00, a table total of 95.00 and charges of 3.00, this is 2.00 and the
			// bold total row shows 100.00.
			mismatch1 = cashCountZReport.getSalesSummary().getSalesAmount().
					subtract(zSummary.getTotalAmount().add(mismatch)).setScale(mainCurrency.decimalCount, RoundingMode.HALF_UP);

			if (mismatch1.compareTo(BigDecimal.ZERO) != 0) {
				printThreeColumnsLine(MsgCloud.getMessage("ChargesAndDiscounts"), "0", formatAmount(mismatch1, mainCurrency, shop), printerManager,
						false);
			}
		}

		// Despite its name, this only holds the first column width of the Honduras total row.
		int documentsCount = 0;
		printerManager.addLine();
		// SERIES_COUNT prints no total row, only the separator line.
		if (type == KindOfZSummary.SERIES || type == KindOfZSummary.SERIES_COUNT) {
			if (type == KindOfZSummary.SERIES) {
				if (isHonduras(cashCountZReport.getShopInfo())) {
					documentsCount = printerManager.getTotalNumCols() / 3;
					int offset1 = documentsCount + printerManager.getTotalNumCols() % 3 + 5;
					int offset3 = printerManager.getTotalNumCols()/3 - 5;
					printerManager.add(MsgCloud.getMessage("Total").toUpperCase(), documentsCount, Alignment.LEFT,
							Format.FormatCodes.BOLD);
					printerManager.add(String.valueOf(zSummary.getTotalCount().intValue()), offset3,
							Alignment.RIGHT, Format.FormatCodes.BOLD);
					printerManager.add(formatAmount(zSummary.getTotalAmount(), mainCurrency, shop), offset1,
							Alignment.RIGHT, Format.FormatCodes.BOLD);
				} else {
					printFourColumnsLine(
							MsgCloud.getMessage("Total").toUpperCase(),
							String.valueOf(zSummary.getTotalCount().intValue()), formatAmount(zSummary.getTotalAmount(), mainCurrency, shop),
							formatAmount(zSummary.getAverageTotalAmount(), mainCurrency, shop), printerManager, true);
				}
			}
		} else {
			BigDecimal amount;

			// Return totals are negated to match the negated rows above them.
			if (showAsReturns) {
				amount = zSummary.getTotalAmount().negate();
			} else {
				amount = zSummary.getTotalAmount();
			}

			// Adding both adjustments makes the family and product total equal the summary's sales
			// total, up to rounding.
			if (type == KindOfZSummary.FAMILY || type == KindOfZSummary.PRODUCT) {
				amount = amount.add(mismatch).add(mismatch1);
			}

			if (isHonduras(cashCountZReport.getShopInfo())) {
				documentsCount = printerManager.getTotalNumCols() / 3;
				int offset1 = documentsCount + printerManager.getTotalNumCols() % 3 + 5;
				int offset3 = printerManager.getTotalNumCols()/3 - 5;
				printerManager.add(MsgCloud.getMessage("Total").toUpperCase(), documentsCount, Alignment.LEFT, Format.FormatCodes.NORMAL);
				printerManager.add(decimalFormat.format(zSummary.getTotalCount()), offset3, Alignment.RIGHT, Format.FormatCodes.NORMAL);
				printerManager.add(formatAmount(amount, mainCurrency, shop), offset1, Alignment.RIGHT,	Format.FormatCodes.NORMAL);
			} else {
				printThreeColumnsLine(
						MsgCloud.getMessage("Total").toUpperCase(), decimalFormat.format(zSummary.getTotalCount()),
						formatAmount(amount, mainCurrency, shop), printerManager, true);
			}
		}
		// Every kind ends with a fillLine and two blank lines.
		printerManager.fillLine();
		printerManager.addEmptyLine(' ');
		printerManager.addEmptyLine(' ');
	}

	/**
	 * Splits the line into two equal halves; an odd width leaves one spare column between them.
	 */
	private void printTwoColumnsLine(String text1, String text2, PrinterManager printerManager, boolean boldCodes)
			throws MalformedLineException {
		int columnWidth = printerManager.getTotalNumCols() / 2;
		printTwoColumnsLine(text1, text2, columnWidth, printerManager, boldCodes);
	}

	/**
	 * Left text is left-aligned in columnWidth, one spacer field absorbs an odd width, and the
	 * right text is right-aligned in what remains. With 33 columns and the default width this
	 * gives 16, 1 and 16.
	 */
	private void printTwoColumnsLine(String text1, String text2, int columnWidth, PrinterManager printerManager, boolean boldCodes)
			throws MalformedLineException {
		int offset1 = printerManager.getTotalNumCols() % 2;
		int offset2 = printerManager.getTotalNumCols() - offset1 - columnWidth;
		printerManager
				.add(text1, columnWidth, Alignment.LEFT, new Format.FormatCodes[] {
						boldCodes ? Format.FormatCodes.BOLD : Format.FormatCodes.NORMAL
					});
			printerManager
				.add("", offset1, Alignment.LEFT, new Format.FormatCodes[] {
					Format.FormatCodes.NORMAL
				});
		printerManager
				.add(text2, offset2, Alignment.RIGHT, new Format.FormatCodes[] {
					boldCodes ? Format.FormatCodes.BOLD : Format.FormatCodes.NORMAL
				});
	}

	/**
	 * Three fields separated by one-column gaps, the remainder going to the first field: 42
	 * columns give 13, 1, 13, 1, 14 and 32 columns give 11, 1, 9, 1, 10, so the row always fills
	 * the line. The first field is left-aligned and the other two right-aligned.
	 */
	private void printThreeColumnsLine(String text1, String text2, String text3, PrinterManager printerManager,
			boolean boldCodes)
					throws MalformedLineException {
		int columnWidth = printerManager.getTotalNumCols() / 3;
		int offset1 = printerManager.getTotalNumCols() % 3;
		printerManager
				.add(text1, (columnWidth + offset1 - 1), Alignment.LEFT, new Format.FormatCodes[] {
						boldCodes ? Format.FormatCodes.BOLD : Format.FormatCodes.NORMAL
						});
		printerManager
				.add("", 1, Alignment.LEFT, new Format.FormatCodes[] {
						Format.FormatCodes.NORMAL
						});
		printerManager
				.add(text2, (columnWidth - 1), Alignment.RIGHT, new Format.FormatCodes[] {
						boldCodes ? Format.FormatCodes.BOLD : Format.FormatCodes.NORMAL
						});
		printerManager
				.add("", 1, Alignment.LEFT, new Format.FormatCodes[] {
						Format.FormatCodes.NORMAL
						});
		printerManager
				.add(text3, columnWidth, Alignment.RIGHT, new Format.FormatCodes[] {
						boldCodes ? Format.FormatCodes.BOLD : Format.FormatCodes.NORMAL
						});
	}

	/**
	 * Four fields separated by one-column gaps, with the remainder of the width added to the
	 * first: 42 columns give 11, 1, 9, 1, 9, 1, 10. Only the first field is left-aligned.
	 */
	private void printFourColumnsLine(String line1, String line2, String line3, String line4, PrinterManager printerManager,
			boolean boldCodes)
					throws MalformedLineException {
		int columnWidth = printerManager.getTotalNumCols() / 4;
		int offset1 = printerManager.getTotalNumCols() % 4;
		printerManager.add(line1, columnWidth + offset1 - 1, Alignment.LEFT, boldCodes ? Format.FormatCodes.BOLD : Format.FormatCodes.NORMAL);
		printerManager.add("", 1, Alignment.CENTER, Format.FormatCodes.NORMAL);
		printerManager.add(line2, columnWidth - 1, Alignment.RIGHT, boldCodes ? Format.FormatCodes.BOLD : Format.FormatCodes.NORMAL);
		printerManager.add("", 1, Alignment.CENTER, Format.FormatCodes.NORMAL);
		printerManager.add(line3, columnWidth - 1, Alignment.RIGHT, boldCodes ? Format.FormatCodes.BOLD : Format.FormatCodes.NORMAL);
		printerManager.add("", 1, Alignment.CENTER, Format.FormatCodes.NORMAL);
		printerManager.add(line4, columnWidth, Alignment.RIGHT, boldCodes ? Format.FormatCodes.BOLD : Format.FormatCodes.NORMAL);
	}

	/**
	 * A null amount prints as zero; a null currency falls back to DEFAULT_DECIMALS and no symbol.
	 * The currency symbol, placed before or after according to the currency, is added only for
	 * Honduras shops.
	 */
	private String formatAmount(BigDecimal amount, Currency currency, Shop shop) {
		boolean showCurrency = showCurrency(shop);

		int decimals;
		if (amount == null)
			amount = BigDecimal.ZERO;
		if (currency == null) {
			decimals = DEFAULT_DECIMALS;
		}else {
			decimals = currency.decimalCount;
		}

		if (showCurrency && currency!=null) {
			return DecimalUtils.getAmountAsString(amount, decimals, currency.getInitials(), currency.initialsBefore);
		} else {
			return DecimalUtils.getAmountAsString(amount, decimals);
		}
	}

	/**
	 * Returns null for a null currency, which string concatenation in the section titles then
	 * prints as "null".
	 */
	private String getCurrencyName(Currency currency) {
		return (currency != null) ? currency.getName() : null;
	}

	/**
	 * Currency symbols are tied to the Honduras country check and to nothing else.
	 */
	private boolean showCurrency(Shop shop) {
		return isHonduras(shop);
	}

	/**
	 * Cash type 6 needs permission 167 and cash type 7 needs permission 168; any other type hides
	 * the product sales section.
	 */
	private boolean mustShowSalesByProduct(int cashCountType) {
		if (cashCountType == 6) {
			return this.user.hasPermission(167);
		} else if (cashCountType == 7) {
			return this.user.hasPermission(168);
		} else {
			return false;
		}
	}

	/**
	 * Compares the shop's country code with the alpha-3 ISO code; a null shop or a null code
	 * counts as not matching, and the three country checks below work the same way.
	 */
	private boolean isHonduras(Shop shop) {
		if (shop != null && shop.getCountryIsoCode() != null) {
			return shop.getCountryIsoCode().equals(Country.Honduras.getISOCodeAlpha3());
		} else {
			return false;
		}
	}

	private boolean isUsa(Shop shop) {
		if (shop != null && shop.getCountryIsoCode() != null) {
			return shop.getCountryIsoCode().equals(Country.UnitedStates.getISOCodeAlpha3());
		} else {
			return false;
		}
	}

	private boolean isSweden(Shop shop) {
		if (shop != null && shop.getCountryIsoCode() != null) {
			return shop.getCountryIsoCode().equals(Country.Sweden.getISOCodeAlpha3());
		} else {
			return false;
		}
	}

	private boolean isSwitzerland(Shop shop) {
		if (shop != null && shop.getCountryIsoCode() != null) {
			return shop.getCountryIsoCode().equals(Country.Switzerland.getISOCodeAlpha3());
		} else {
			return false;
		}
	}

	/**
	 * Method to obtain one string formatted for printing in several lines.
	 * @param text The text to be printed.
	 * @param maxColumns Allow max columns per line.
	 * @param alignLeft Number of spaces left.
	 * @return The list of strings
	 */
	public List<String> getMultilinedField(String text, int maxColumns, int alignLeft) {
		// Only the first line is unindented; every later line starts with alignLeft spaces. Text
		// no longer than maxColumns is returned as one line, and null text gives an empty list.
		// With alignLeft 0, a 25-character text and maxColumns 10 give pieces 0–9, 10–19 and
		// 20–24.
		List<String> lines = new ArrayList<>();
		//create the initial padding
		StringBuilder buf = new StringBuilder();
		for (int i=0; i<alignLeft; i++) {
			buf.append(" ");
		}
		if (text != null) {
			if (text.length() <= maxColumns) {
				lines.add(text);
			} else {
				int numLines = 0;
				int maxCols = maxColumns;
				int offset = 0;
				String value;
				// The loop takes full slices only while more text follows, so the last piece, even
				// a full-width one, is added after it.
				while ((offset + maxCols) < text.length()) {
					value = (numLines == 0) ? "" : buf.toString();
					value += text.substring(offset, offset + maxCols);
					numLines++;
					// After the first line the slice width shrinks by alignLeft, so that indented
					// lines take as much room as the first line.
					if (numLines == 1) {
						maxCols -= alignLeft;
					}
					offset += maxCols;
					lines.add(value);
				}
				// Whatever remains after the loop becomes the last line, with the indent
				// prepended.
				if (offset < text.length()) {
					value = buf + text.substring(offset);
					lines.add(value);
				}
			}
		}
		return lines;
	}

	/**
	 * Must be set before printing for image receipt lines to get an ImageInfo; until then those
	 * lines are skipped.
	 */
	public void setIDataProviderImageProvider(IDataProviderImageProvider imageProvider) {
		this.imageProvider = imageProvider;
	}

	/**
	 * Returns null when no provider has been set, which leaves the receipt line without image
	 * info.
	 */
	private ImageInfo getImageInfo(byte[] logo) {
		return imageProvider != null ? imageProvider.getImageInfo(logo) : null;
	}

	/**
	 * Converts the report's receipt lines into DataProviderReceiptLine objects, then prints them
	 * after one blank line: text lines at full width with their own format codes, image lines as
	 * large images. A text of "[CUT_PAPER]" cuts the paper instead of printing. Lines of other
	 * types are added unfilled and print nothing.
	 */
	private void printDataProviderReceiptLines(PrinterManager printerManager, List<DocumentReceiptLine> lines) {
		List<DataProviderReceiptLine> dataProviderReceiptLines = new ArrayList<>();
		DataProviderReceiptLine dataProviderReceiptLine;

		for (DocumentReceiptLine line : lines) {

			dataProviderReceiptLine = new DataProviderReceiptLine();

            // type 1 is a text line, type 2 an image line
            switch (line.type) {
                case 1:
                    // A text line with a null value stays empty and is skipped when printing.
                    if (line.textValue != null) {
                        dataProviderReceiptLine.setValue(line.textValue);
                        dataProviderReceiptLine.setFormatCodes(line.formatCodes);
                    }
                    break;
                case 2:
                    if (line.imageValue != null) {
                        byte[] logoBytes = line.imageValue;
                        dataProviderReceiptLine.setValue(logoBytes);
                        dataProviderReceiptLine.setImageInfoValue(getImageInfo(logoBytes));
                    }
                    break;
            }
            // Every source line is added, even one whose type matched no case, so the two lists
            // keep the same length.
            dataProviderReceiptLines.add(dataProviderReceiptLine);
		}

		try {
			printerManager.addEmptyLine(' ');

			for (DataProviderReceiptLine line :  dataProviderReceiptLines) {
				if (line.getStringValue() != null) {

					// The cut marker must match exactly; it produces no text and no blank line.
					if (line.getStringValue().equals("[CUT_PAPER]")) {
						printerManager.cutPaper();
						continue;
					}

					// The format code string must be non-null for any line that has text, because
					// contains is called on it.
					String formatCode = line.getFormatCodes();
					printerManager.add(line.getStringValue(), printerManager.getTotalNumCols(), 	Alignment.LEFT, CodeFormatter.getFormatCodes(formatCode));
					// Double-width and big-size text each add one blank line, and a line with both
					// adds two.
					if (formatCode.contains("DOUBLE_WIDTH")) {
						printerManager.addEmptyLine(' ');
					}
					if (formatCode.contains("BIG_SIZE")) {
						printerManager.addEmptyLine(' ');
					}
				} else if (line.getImageInfoValue() != null) {
					printerManager.addLargeImage(line.getImageInfoValue());
				}
			}
		} catch (MalformedLineException ex) {
			// Unlike the other sections, a malformed line here is written to standard output
			// before the rest of these receipt lines are dropped.
			handleMalformedException(ex);
		}
	}

	/**
	 * Null exceptions and exceptions without a message are dropped silently; otherwise only the
	 * message is printed, with no stack trace.
	 */
	private void handleMalformedException(MalformedLineException ex) {
		if (ex == null || ex.getMessage() == null) {
			return;
		}
		System.out.println(ex.getMessage());
	}
}
