package icg.android.devices.gateway;
import es.lorlavan.paysys.Operative.Managers.RedCLSRefundData;
import es.lorlavan.paysys.Operative.Managers.RedCLSRefundManager;
import es.lorlavan.paysys.Operative.Managers.RedCLSRefundResponse;
import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;
import es.lorlavan.paysys.Operative.Managers.RedCLSTransactionData;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremiaResponse;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremio;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremioLinea;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremioLineaTexto;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.Utils.RedCLSTaxfreeProduct;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.comercia.ComerciaReceiptSections;
import icg.gateway.entities.comercia.print.ReceiptPrintLine;
import icg.gateway.entities.comercia.print.ReceiptPrintText;
import icg.gateway.entities.servired.taxFree.ResponseProduct;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Class to support the Lorlavan payment gateway
 *
 */
public class Servired implements RedCLSPinPadInterface, IElectronicPaymentGateway 
{
    private ElectronicPaymentConfiguration configuration;
    private IElectronicPaymentGatewayListener listener;

    private ElectronicPaymentException initPinpadException;
    private volatile boolean initPinpadFail;
    private RedCLSTerminalData terminalData;
	
	//Messages	
	private static String TRANSACTION_SUCCESSFULLY = MsgCloud.getMessage("TransactionSuccessfully");
	private static String TRANSACTION_FAILED = MsgCloud.getMessage("TransactionHasFailed");
	private static String DUPLICATED = MsgCloud.getMessage("Duplicate");
	private static String UNKNOWN_ERROR = MsgCloud.getMessage("UnknownError") + ": ";
	private static String RETRY_TRANSACTION = MsgCloud.getMessage("TryAgainOperation");

	private static String STARTING_REFUND = MsgCloud.getMessage("StartingRefund").toUpperCase();
	private static String END_REFUND = MsgCloud.getMessage("RefundFinished").toUpperCase();

    /**
     * Builds the taxFree products list for the response
     * @param products Products
     * @return List of taxFree products
     */
    private List<ResponseProduct> getTaxFreeProducts(List<RedCLSTaxfreeProduct> products) {
        // Returns an empty list, never null, when products is null.
        List<ResponseProduct> taxFreeProducts = new LinkedList<ResponseProduct>();
        if(products != null) {
            for(RedCLSTaxfreeProduct product : products) {
                ResponseProduct taxfreeResponseProduct = new ResponseProduct();
                taxfreeResponseProduct.description = product.getDescripcion();
                taxfreeResponseProduct.units = product.getCantidad();
                taxfreeResponseProduct.unitAmount = product.getImporte();
                taxfreeResponseProduct.taxlit = product.getTipoIva();
                taxFreeProducts.add(taxfreeResponseProduct);
            }
        }
        return taxFreeProducts;
    }

	/**
	 * Creates a transaction response object with the result of the gateway operation for a sale
     *
	 * @param request The transaction request response object
	 * @param responseHandler
     * @param transactionData transaction data in case of a sale; null otherwise
     * @param isDuplicate The flag to indicate if the receipt is a duplicate
	 * @return the transaction response object 
	 */
	private TransactionResponse parseSaleResponse(TransactionRequest request, ResponseHandler responseHandler, RedCLSTransactionData transactionData, boolean isDuplicate) {
		
		TransactionResponse response = null;
		response = new TransactionResponse();

		response.setTransactionId(transactionData.getOrder());
		response.setAuthorizationId(transactionData.getIdentifierRTS());
		// The library may report a missing city as the text "null", which is printed as empty.
		response.setTransactionCity((terminalData.getCity().equals("null")) ? "" : terminalData.getCity());



		// With isDuplicate, the type literal gets the upper-cased DUPLICATED text appended in
		// parentheses.
		response.setTransactionType(getTransactionTypeLiteral(request.getTransactionType()) + ((isDuplicate)? "(" + DUPLICATED.toUpperCase() + ")" : ""));
		response.setCommerceName(terminalData.getMerchantName());
		response.setCommerceCode(terminalData.getFuc());
		response.setTerminalNumber(terminalData.getTerminal());
		response.setOrderNumber(transactionData.getOrder());
		response.setInvoiceNumber(transactionData.getInvoice());
		response.setTransCount(transactionData.getContTrans());
		response.setCardHolder(transactionData.getCardHolder());
		response.setCardNumber(transactionData.getCard());
		response.setCardBrand(transactionData.getCardBrand());
		// Uses the same counter as transCount.
		response.setHostRefNum(transactionData.getContTrans());
		response.setAuthorizationNumber(transactionData.getAutorizationNumber());
		response.setAppId(transactionData.getIdApp());
		response.setAppLbl(transactionData.getLabelApp());
		response.setTimeStamp(getTimeStamp(transactionData.getOperationDate()));
		// The ARC is only filled for EMV operations; other operations get "".
		response.setResponse((parseBoolean(transactionData.isEmvOperation()))? transactionData.getArc() : "");
		response.setAppliedRate(transactionData.getRateApplied());
		response.setResVerification(transactionData.getResVerification());
		response.setIsPinAuthenticated(parseBoolean(transactionData.isPinAuthenticated()));
		response.setTotalAmount(transactionData.getAmount());

		if (isAlipayInstance() && transactionData.isAlipayOperation()) {
			response.setAlipayTransactinId(transactionData.getAlipayTransId());
			response.setAlipayPartnerTransactionId(transactionData.getAlipayPartnerTransId());
		}

		// Without a responseHandler, the currency, DCC fields, receipt literals, card BIN and all
		// Premia lines stay unset.
		if(responseHandler != null) {
			response.setTransactionCurrencyISO(responseHandler.getCurrencyISO());
			response.setDCC(transactionData.isDCC());
			response.setReciboSoloCliente(responseHandler.isReciboSoloClienteValue());
			response.setContactless(responseHandler.isContactlessValue());
			response.setLiteralPinAuth(responseHandler.getAuthPinLiteralValue());
			response.setLiterals(responseHandler.getLiteralsValue());
			//The card BIN is taken from the first 6 characters of TarjetaComercioRecibo, without asterisks
			response.setCardBin(extractCardBin(responseHandler.getTarjetaComercioReciboValue()));

			if (transactionData.isDCC()) {
				response.setDccTotalAmount(responseHandler.getImporteDivisaValue());
				response.setLinLitTransaction(responseHandler.getLinLitTransactionValue());
				response.setLinLitDivisa(responseHandler.getLinLitDivisaValue());		
				response.setLinMarca(responseHandler.getLinMarcaValue());
				response.setLinMarkUp(responseHandler.getLinMarkUpValue());
				response.setLinLitComision(responseHandler.getLinLitComisionValue());
				response.setLinLitEntidad(responseHandler.getLinLitEntidadValue());
				response.setLinCambio(responseHandler.getLinCambioValue());
				response.setLinLitInfo(responseHandler.getLinLitInfoValue());
			}

            // Premia handling runs only when isComerciaGlobalPaymentsInstance() holds.
            if(this.isComerciaGlobalPaymentsInstance()) {
                response.setPuntosCaixa(transactionData.getPuntosCX());
                //Get tickets from Premia
                RedCLSPremiaResponse premiosResponse = transactionData.getPremiaResponse();
                if(premiosResponse != null) {
                    response.setPremiaResponse(true);
                    /**we add here the importe original and descuentoImporte as lines in the custom lines structure;
                     * the lines are skipped when descuentoImporte is not numeric*/
                    try {
                        String importeOriginal = premiosResponse.getImporteOriginal();
                        String descuentoImporte = premiosResponse.getDescuentoImporte();
                        // The value is parsed only to check that the discount is numeric. A null
                        // or non-numeric discount throws before either line is added, so neither
                        // the sale line nor the discount line is printed.
                        Double importe = Double.valueOf(descuentoImporte == null ? "" : descuentoImporte);

                        ReceiptPrintLine line = new ReceiptPrintLine(40);
                        // 201 is the alignment parsePremiaLine uses for "center".
                        line.alignment = 201;
                        ReceiptPrintText text = new ReceiptPrintText(40);
                        text.setData("VENTA = " + importeOriginal + " EUR");
                        line.lineTexts.add(text);

                        ReceiptPrintLine line2 = new ReceiptPrintLine(40);
                        line2.alignment = 201;
                        ReceiptPrintText text2 = new ReceiptPrintText(40);
                        text2.setData("DESCUENTO = " + (descuentoImporte + " - EUR"));
                        line2.lineTexts.add(text2);

                        response.addCustomReceiptPrintLine(ComerciaReceiptSections.PREMIA_AMOUNTS.ordinal(), line);
                        response.addCustomReceiptPrintLine(ComerciaReceiptSections.PREMIA_AMOUNTS.ordinal(), line2);
                    } catch (NumberFormatException e) {
                        
                    }

                    //Procesamos los cupones de Premia en el orden que determina el terminal
                    if(premiosResponse.getPremios() != null) {
                        if(!premiosResponse.getPremios().isEmpty()) {
                            /**
                             * Agregamos una linea en el recibo diciendo algo asi como:
                             * 				########################################
                             * 				             Servicio Premia
                             */
                            ReceiptPrintLine line = new ReceiptPrintLine(40);
                            ReceiptPrintText text = new ReceiptPrintText(40);
                            text.setData("########################################");
                            line.lineTexts.add(text);
                            ReceiptPrintLine line2 = new ReceiptPrintLine(40);
                            line2.alignment = 201;
                            ReceiptPrintText text2 = new ReceiptPrintText(15);
                            // 25 is 1 | 8 | 0x10, the flags parsePremiaLine sets for 'n', 'h' and
                            // 'w'.
                            text2.format = 25;
                            text2.setData("Servicio Premia");
                            line2.lineTexts.add(text2);

                            // The header is built once. The title goes only to the commerce
                            // section, while the same separator instance heads both the commerce
                            // and the customer sections.
                            List<RedCLSPremio> premiosComercio = sortPremiosComercio(premiosResponse.getPremios());
                            if(!premiosComercio.isEmpty()) {
                                List<ReceiptPrintLine> lines = response.getCustomReceiptPrintLines(ComerciaReceiptSections.COMMERCE_PROMO_LINES.ordinal());
                                // The title comes first, then the separator, then the prize lines.
                                lines.add(line2);
                                lines.add(line);
                                generateReceiptLinesFromRedCLSPremio(40, premiosComercio, response, ComerciaReceiptSections.COMMERCE_PROMO_LINES.ordinal());
                            }
                            List<RedCLSPremio> premiosCliente = sortPremiosCliente(premiosResponse.getPremios());
                            if(!premiosCliente.isEmpty()) {
                                response.getCustomReceiptPrintLines(ComerciaReceiptSections.CUSTOMER_PROMO_LINES.ordinal()).add(line);
                                generateReceiptLinesFromRedCLSPremio(40, premiosCliente, response, ComerciaReceiptSections.CUSTOMER_PROMO_LINES.ordinal());
                            }
                        }
                    }
                }
            }
		} 
		return response;
	}
	
	
	private String extractCardBin(String TarjetaComercioRecibo) {
		String cardBin = "";
		
		try {
			// Takes the first six characters and then drops asterisks, so "454881******1234" gives
			// "454881" and "4548********" gives "4548". A null or shorter value yields "".
			cardBin = TarjetaComercioRecibo.substring(0, 6).replace("*", "");
		} catch (Exception ex) {
			cardBin = "";
		}
		
		return cardBin;
	}
	/**
	 * Adds the lines corresponding to each RedCLSPremio to the custom receipt lines of the response
	 */
	private void generateReceiptLinesFromRedCLSPremio(int maxLineLength, List<RedCLSPremio> premios, TransactionResponse returnValue, int lineType) {
        List<ReceiptPrintLine> cliente = returnValue.getCustomReceiptPrintLines(ComerciaReceiptSections.CUSTOMER_PROMO_LINES.ordinal());
        List<ReceiptPrintLine> agreement = returnValue.getCustomReceiptPrintLines(ComerciaReceiptSections.CUSTOMER_AGREEMENT.ordinal());
        // This separator is shared by every prize, so the same instance can appear several times
        // in one list.
        ReceiptPrintLine line = new ReceiptPrintLine(maxLineLength);
        ReceiptPrintText text = new ReceiptPrintText(maxLineLength);

        text.setData("########################################");
        line.lineTexts.add(text);
        for(RedCLSPremio premio: premios) {
            String posicion = premio.getPosicionTicketPremio();
            if(posicion != null) {
                if(lineType == ComerciaReceiptSections.COMMERCE_PROMO_LINES.ordinal()) {
                    for(RedCLSPremioLinea linea: premio.getLineas()) {
                        parsePremiaLine(returnValue, lineType, linea);
                    }
                } else if(lineType == ComerciaReceiptSections.CUSTOMER_PROMO_LINES.ordinal()) {
                    // Customer prizes whose position starts with "9" go to the agreement section,
                    // framed by a separator before and after. The others go to the customer
                    // section, followed by a separator.
                    if(!posicion.startsWith("9")) {
                        for(RedCLSPremioLinea linea: premio.getLineas()) {
                            parsePremiaLine(returnValue, lineType, linea);
                        }
                        cliente.add(line);
                    } else {
                        agreement.add(line);
                        for(RedCLSPremioLinea linea: premio.getLineas()) {
                            parsePremiaLine(returnValue, ComerciaReceiptSections.CUSTOMER_AGREEMENT.ordinal(), linea);
                        }
                        agreement.add(line);
                    }
                }
            }
        }
        List<ReceiptPrintLine> lines = returnValue.getCustomReceiptPrintLines(lineType);
        // Callers must add at least one line to the lineType section first; both callers add the
        // header or separator beforehand, so get(size - 1) never sees an empty list. A closing
        // separator is appended only when the section doesn't already end with one.
        if(!lines.get(lines.size() - 1).equals(line)) {
            lines.add(line);
        }
	}
	
    
    /**
     * Keeps "CO" and "CT" prizes, ordered by position.
     */
    private List<RedCLSPremio> sortPremiosComercio(List<RedCLSPremio> premios) {
    	List<RedCLSPremio> returnValue = new LinkedList<RedCLSPremio>();
    	
    	for(RedCLSPremio premio : premios) {
    		String ticketPosition = premio.getPosicionTicketPremio();
    		
    		int numericPosition = getTicketNumericPosition(ticketPosition);
    		String belonging = getTicketBelonging(ticketPosition);
    		
    		// "CT" prizes are kept by both this and sortPremiosCliente, so they print in both the
    		// commerce and customer sections.
    		if (!belonging.isEmpty() && (belonging.equals("CO") || belonging.equals("CT"))) {
    			returnValue.add(getPremioInsertionIndex(numericPosition, returnValue), premio);
    		}
    	}
    	
    	return returnValue;
    }
    
    /**
     * Keeps "CL" and "CT" prizes, ordered by position.
     */
    private List<RedCLSPremio> sortPremiosCliente(List<RedCLSPremio> premios) {
    	List<RedCLSPremio> returnValue = new LinkedList<RedCLSPremio>();
    	
    	for(RedCLSPremio premio : premios) {
    		String ticketPosition = premio.getPosicionTicketPremio();
    		
    		int numericPosition = getTicketNumericPosition(ticketPosition);
    		String belonging = getTicketBelonging(ticketPosition);
    		
    		if (!belonging.isEmpty() && (belonging.equals("CL") || belonging.equals("CT"))) {
    			returnValue.add(getPremioInsertionIndex(numericPosition, returnValue), premio);
    		}
    	}
    	
    	return returnValue;
    }
    
    /**
     * Only the first character is the position, and only in codes of at least three characters:
     * "2CL" gives 2, while "XCO" or "2C" give 0.
     */
    private int getTicketNumericPosition(String ticketPosition) {
    	if (ticketPosition != null && ticketPosition.length() >= 3) {
    		try {
    			return Integer.parseInt(ticketPosition.substring(0, 1));
    		} catch (Exception ex) {
    			return 0;
    		}
    	}

    	return 0;
    }
    
    /**
     * Everything after the first character is the owner code, so "2CL" gives "CL" but "2CLX" gives
     * "CLX", which matches neither sort. Codes shorter than three characters give "".
     */
    private String getTicketBelonging(String ticketPosition) {
    	if (ticketPosition != null && ticketPosition.length() >= 3) {
    		return ticketPosition.substring(1);
    	}

    	return "";
    }
    
    /**
     * Keeps the list in ascending position order, with each new prize going after all earlier ones
     * of the same or lower position, so ties keep arrival order. Position 0 (missing or
     * unparseable) is appended at the end. Example: with positions [1, 3], a new 2 gives index 1,
     * so [1, 2, 3]; a new 3 gives index 2.
     */
    private int getPremioInsertionIndex(int numericPosition, List<RedCLSPremio> list) {
    	if (numericPosition == 0) {
    		return list.size();
    	}
    	
    	int returnValue = 0;
    	
    	for (RedCLSPremio tmpPremio : list) { 
    		String tmpTicketPosition = tmpPremio.getPosicionTicketPremio();
    		int tmpNumericPosition = getTicketNumericPosition(tmpTicketPosition);

    		if (tmpNumericPosition <= numericPosition) {
    			returnValue++;
    		} else {
    			break;
    		}
    	}
    	
    	return returnValue;
	}


	private void parsePremiaLine(TransactionResponse response, int lineType, RedCLSPremioLinea premio) {
        String sLinea = premio.getTipoLinea();
        // A Premia line with no type is dropped entirely.
        if(sLinea != null) {
            ReceiptPrintLine line = new ReceiptPrintLine(40);
            // Unrecognised types and alignments keep the ReceiptPrintLine defaults.
            if(sLinea.equalsIgnoreCase("B0") || sLinea.equalsIgnoreCase("B00")) {
                line.type = 102;
            } else if(sLinea.equalsIgnoreCase("B1") || sLinea.equalsIgnoreCase("B01")) {
                line.type = 103;
            } else if(sLinea.equalsIgnoreCase("txt")) {
                line.type = 100;
            } else if(sLinea.equalsIgnoreCase("lbn")) {
                line.type = 101;
            }

            String sAlign;
            // A missing alignment is treated as left (200).
            if(premio.getAlignLinea() == null) {
                sAlign = "left";
            } else {
                sAlign = premio.getAlignLinea();
            }
            if(sAlign.equalsIgnoreCase("left")) {
                line.alignment = 200;
            } else if(sAlign.equalsIgnoreCase("center")) {
                line.alignment = 201;
            } else if(sAlign.equalsIgnoreCase("right")) {
                line.alignment = 202;
            }
            if(premio.getListaTextos() != null) {
                for(RedCLSPremioLineaTexto linea : premio.getListaTextos()) {
                    // Each text is sized to its own length, not to the 40 of the line.
                    ReceiptPrintText text = new ReceiptPrintText(linea.getTextoLinea().length());
                    line.lineTexts.add(text);

                    String fmt = linea.getFmt();
                    String textLinea = linea.getTextoLinea();

                    if(fmt != null && !fmt.isEmpty()) {
                        // Each format letter ORs in one flag, and unknown letters are ignored.
                        // Example: "nh" gives 1 | 8 = 9.
                        for(char c : fmt.toCharArray()) {
                            if(c == 'n') {
                                text.format |= 1;
                            } else if(c == 'c') {
                                text.format |= 2;
                            } else if(c == 's') {
                                text.format |= 4;
                            } else if(c == 'h') {
                                text.format |= 8;
                            } else if(c == 'w') {
                                text.format |= 0x10;
                            }
                        }
                    }
                    text.setData(textLinea);
                }
            }
            response.addCustomReceiptPrintLine(lineType, line);
        }
    }


    /**
	 * Processes a transaction refund operation.
	 * @param request  The TransactionRequest data object that contains all the information for the payment
	 * @return the result of the refund as a TransactionResponse object
	 */
    @Override
    public TransactionResponse refund(TransactionRequest request) throws ElectronicPaymentException {
        // Routes to a negative sale when those are allowed and there is either no original
        // transaction to refund or the document was created on another POS. Otherwise it does a
        // normal refund with no retries used yet.
        if (configuration.allowNegativeSales
                && (request.getTransactionId() == null // Sales with no previous sale
                || request.getTransactionId().isEmpty() // Sales with no previous sale
                || !request.getPosID().equals(request.getDocumentPosID()))) {  // Cross-POS negative sales
            return performNegativeSale(request, 0);
        } else {
            return performRefund(request, 0);
        }
    }
    
    private TransactionResponse performRefund(TransactionRequest request, int retries) throws ElectronicPaymentException {

		try {

            // Cleared before login so that only a failure recorded during this login is thrown
            // below.
            initPinpadFail = false;
            initPinpadException = null;
            loginToGateway();

			if (initPinpadFail) {
				throw initPinpadException;
			}

            if (this.listener != null) {
                this.listener.onEventNotified(STARTING_REFUND, NotificationType.LOG_MESSAGE);
            }
			
			double totalAmount = request.getTotalAmount();
			
			//RedCLS consists of obtaining the data of the original transaction. 
			RedCLSTransactionData lastTrans = new RedCLSTransactionData(Double.valueOf(totalAmount), request.getAuthorizationId(),  
                                                                        request.getTransactionId(),  request.getEPaymentNumber());

			//The devolution data must be obtained.
			RedCLSRefundData refundData = new RedCLSRefundData(this.terminalData, lastTrans);

            RedCLSRefundResponse refundResponse = RedCLSRefundManager.peticionDevolucion(this.getContext(), refundData);

            this.listener.onEventNotified(MsgCloud.getMessage("RefundResponse").toUpperCase() + ": " +
                    parseResponse(refundResponse.getResponse()), NotificationType.LOG_XML_RESPONSE);

			// Checks the refund response
            if (isResponseOk(refundResponse.getStatus())) {

                // Parsed before validation because the refusal messages in the failure branches
                // read the response code from it.
                ResponseHandler responseHandler = parseXMLResponse(refundResponse.getResponse());

                if (validateTransaction(refundResponse.getState(), refundResponse.getResult())) {
                    //Prints that the transaction was successful
                    this.listener.onEventNotified(TRANSACTION_SUCCESSFULLY, NotificationType.LOG_MESSAGE);
                    this.listener.onEventNotified(TRANSACTION_SUCCESSFULLY, NotificationType.MESSAGE_NOTIFICATION);

                    return parseRefundResponse(request, refundResponse, responseHandler);

                } else {

                    int refundStatus = refundResponse.getStatus();
					switch (refundStatus) {
						// These statuses get one retry. The first attempt calls again with retries
						// 1, which logs in afresh and logs its own start and end messages, so the
						// end message appears once per attempt.
						case 521:
						case 1009:
						case 1013:
							// These statuses are retried once
							if (1 > retries) {
								// Retries left
								return performRefund(request, retries + 1);
							} else {
								// No retries left: an exception is thrown to update the transaction status.
								throw new ElectronicPaymentException(refundResponse.getResult()
										+ "\n" + getRefusalLiteral(responseHandler.getCodigoRespuestaValue()), 4);
							}
						default:
							throw new ElectronicPaymentException(refundResponse.getResult()
									+ "\n" + getRefusalLiteral(responseHandler.getCodigoRespuestaValue()), 4);
					}

                }

            } else {
                if (refundResponse.getStatus() == 1021) {
                    // 1021: the operation can't be done, the amount to refund may exceed the transaction total
                    throw new ElectronicPaymentException(MsgCloud.getMessage("OperationCantBeDonePossiblyAmountExceedsTransactionTotal"));

                } else {
                    // Falls back to the gateway's KO message when no local text exists for the
                    // status.
                    String errorMessage = getErrorMessage(refundResponse.getStatus());

                    if (errorMessage.isEmpty()) {
                        errorMessage = refundResponse.getMsgKO();
                    }

                    throw new ElectronicPaymentException(errorMessage);
                }
            }
		} catch (Exception ex) {
			// If the exception was thrown originally
			if (ex instanceof ElectronicPaymentException) {
				throw (ElectronicPaymentException) ex;
			}
			StackTraceElement exceptionStack[] = ex.getStackTrace();
			if (this.listener != null)
				this.listener.onEventNotified(prepareStackTraceMessage(ex), NotificationType.STACKTRACE);
			// The top stack frame, the exception class and its message are added to the text shown
			// to the user.
			String message = UNKNOWN_ERROR + "\n" +
                    RETRY_TRANSACTION + "\n" +
                    exceptionStack[0] + " > " + ex.getClass() + ": " + ex.getMessage();
			throw new ElectronicPaymentException(TRANSACTION_FAILED + "\n" + message);
		} catch (Error ex) {
			StackTraceElement exceptionStack[] = ex.getStackTrace();
			if (this.listener != null)
				this.listener.onEventNotified(prepareStackTraceMessage(ex), NotificationType.STACKTRACE);
			String message = UNKNOWN_ERROR + "\n" +
                    RETRY_TRANSACTION + "\n" +
                    exceptionStack[0] + " > " + ex.getClass() + ": " + ex.getMessage();
			throw new ElectronicPaymentException(TRANSACTION_FAILED + "\n" + message);
		} finally {
			//Print that the transaction has finished, whether successful or failed.
			if (this.listener != null)
				this.listener.onEventNotified(END_REFUND, NotificationType.LOG_MESSAGE);
		}

	}

    
}
