package icg.android.devices.gateway;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.clientServicesSSM.RedCLSMerchantData;
import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.gateway.PaymentMethodsByCurrency;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.Gateway;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Electronic payment gateway for Servired/Lorlavan pin pads.
 */
public class Servired implements RedCLSPinPadInterface, IElectronicPaymentGateway {

    /**
     * May be null, in which case isAlipayInstance returns false.
     */
    private ElectronicPaymentConfiguration configuration;

    /**
     * True only when a configuration with a gateway name is set and that name equals the
     * LorlavanAlipay name exactly. The check is case-sensitive, unlike the XML tag matching.
     */
    private boolean isAlipayInstance() {
        if (configuration != null && configuration.gatewayName != null) {
            return Gateway.LorlavanAlipay.getName().equals(configuration.gatewayName);
        } else {
            return false;
        }
    }

    /**
     * SAX handler that records the values of a fixed set of payment response tags. One boolean per
     * tag marks it as open, and characters() stores text according to those flags. Nothing is
     * reset between documents, so a new instance is needed for each parse. The private constructor
     * limits creation to Servired.
     */
    private static class ResponseHandler extends DefaultHandler {

        /**
         * Tag names as they appear in the response XML. They are compared without regard to case.
         */
        private final String MONEDA = "Moneda",
        LITERALS = "Literales",
        LITERAL = "Literal",
        AUTH_PIN_LITERAL = "AutenticadoPorPin",
        RECIBO_SOLO_CLIENTE = "ReciboSoloCliente",
        DATOS_DCC = "DatosDCC",
        LIN_LIT_TRANSACTION = "linLitTrans",
        LIN_LIT_DIVISA = "linLitDivisa",
        LIN_MARCA = "linMarca",
        LIN_MARK_UP = "linMarkUp",
        LIN_LIT_COMISION = "linLitComision",
        LIN_LIT_ENTIDAD = "linLitEntidad",
        LIN_CAMBIO = "linCambio",
        LIN_LIT_INFCAMBIO = "linLitInfCambio",
        CONTACTLESS = "OperContactLess",
        IMPORTE_DIVISA = "importeDivisa",
        TARJETA_COMERCIO_RECIBO = "TarjetaComercioRecibo",
        CODIGO_RESPUESTA = "CodigoRespuesta",
        IMPORTE_ORIGINAL = "importeOriginal",
        DESCUENTO_IMPORTE = "descuentoImporte";

        //Attrs
        private boolean moneda, literals, literal, authPinLiteral, reciboSoloCliente, datosDcc;
        private boolean linLitTransaction, linLitDivisa, linMarca, linMarkUp, linLitComision, linLitEntidad, linCambio,linLitInfo;
        private boolean contactless, importeDivisa, tarjetaComercioRecibo, codigoRespuesta, importeOriginal, descuentoImporte;

        /**
         * currencyISO and authPinLiteralValue have getters that may return null. The other String
         * getters turn null into "".
         */
        private String currencyISO, authPinLiteralValue, importeDivisaValue, tarjetaComercioReciboValue,importeOriginalValue, descuentoImporteValue;
        private boolean isReciboSoloClienteValue, contactlessValue;
        private String linLitTransactionValue, linLitDivisaValue, linMarcaValue, linMarkUpValue, linLitComisionValue, linLitEntidadValue, linCambioValue, linLitInfoValue;
        /**
         * Stays 0 when the element is absent or its text is not a whole number.
         */
        private int     codigoRespuestaValue;

        /**
         * Final and created once per handler, so getLiteralsValue never returns null. The list is
         * empty when no Literal text was read.
         */
        private final List<String> literalsValue;

        private ResponseHandler() {
            super();
            literalsValue = new ArrayList<>();
        }

        /**
         * Marca como abierta la etiqueta recibida.
         */
        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // The flags are plain booleans, not depth counters. A tag nested inside another of the
            // same name clears its flag at the first closing tag.
            super.startElement(uri, localName, qName, attributes);

            // Matching uses the qualified name without regard to case. A namespace prefix such as
            // "x:Moneda" would not match. Each name sets at most one flag, because the names are
            // all different.
            if (stringAreEquals(qName, MONEDA)) {
                moneda = true;
            } else {
                if (stringAreEquals(qName, LITERALS)) {
                    literals = true;
                } else {
                    if (stringAreEquals(qName, LITERAL)) {
                        literal = true;
                    } else {
                        if (stringAreEquals(qName, AUTH_PIN_LITERAL)) {
                            authPinLiteral = true;
                        } else {
                            if (stringAreEquals(qName, RECIBO_SOLO_CLIENTE)) {
                                reciboSoloCliente = true;
                            } else {
                                if (stringAreEquals(qName, DATOS_DCC)) {
                                    datosDcc = true;
                                } else {
                                    if (stringAreEquals(qName, LIN_LIT_TRANSACTION)) {
                                        linLitTransaction = true;
                                    } else {
                                        if (stringAreEquals(qName, LIN_LIT_DIVISA)) {
                                            linLitDivisa = true;
                                        } else {
                                            if (stringAreEquals(qName, LIN_MARCA)) {
                                                linMarca = true;
                                            } else {
                                                if (stringAreEquals(qName, LIN_MARK_UP)) {
                                                    linMarkUp = true;
                                                } else {
                                                    if (stringAreEquals(qName, LIN_LIT_COMISION)) {
                                                        linLitComision = true;
                                                    } else {
                                                        if (stringAreEquals(qName, LIN_LIT_ENTIDAD)) {
                                                            linLitEntidad = true;
                                                        } else {
                                                            if (stringAreEquals(qName, LIN_CAMBIO)) {
                                                                linCambio = true;
                                                            } else {
                                                                if(stringAreEquals(qName, LIN_LIT_INFCAMBIO)){
                                                                    linLitInfo = true;
                                                                }else {
                                                                    if (stringAreEquals(qName, CONTACTLESS)) {
                                                                        contactless = true;
                                                                    } else {
                                                                        if (stringAreEquals(qName, IMPORTE_DIVISA)) {
                                                                            importeDivisa = true;
                                                                        } else {
                                                                            if (stringAreEquals(qName, TARJETA_COMERCIO_RECIBO)) {
                                                                                tarjetaComercioRecibo = true;
                                                                            } else {
                                                                                if (stringAreEquals(qName, CODIGO_RESPUESTA)) {
                                                                                    codigoRespuesta = true;
                                                                                } else {
                                                                                    if (stringAreEquals(qName, IMPORTE_ORIGINAL)) {
                                                                                        importeOriginal = true;
                                                                                    } else {
                                                                                        if (stringAreEquals(qName, DESCUENTO_IMPORTE)) {
                                                                                            descuentoImporte = true;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        /**
         * Routes element text by which flags are open, checked in a fixed priority order. Text is
         * kept only while a matching flag is set, so whitespace between sibling elements is
         * dropped. Each value setter overwrites, so a later call for the same element replaces the
         * earlier text.
         */
        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            String chars = new String(ch, start, length);
            // Moneda is checked before everything else, so its text is taken as the currency even
            // when it sits inside Literales or another tracked element.
            if (moneda) {
                setCurrencyISO(chars);
            } else {
                if (literals) {
                    // AutenticadoPorPin wins over Literal. If it is nested in a Literal, its text
                    // goes to its own field and is not added to the literals list.
                    if (authPinLiteral) {
                        setAuthPinLiteralValue(chars);
                    } else {
                        // Each call adds a separate entry, so the list keeps document order and
                        // allows duplicates.
                        if (literal) {
                            literalsValue.add(chars);
                        }else {
                            // importeOriginal and descuentoImporte are only read inside Literales.
                            // The same tags outside it are flagged but their text is ignored.
                            if(importeOriginal){
                                setImporteOriginalValue(chars);
                            }else{
                                if(descuentoImporte){
                                    setDescuentoImporteValue(chars);
                                }else {
                                    // DCC lines are only read when both Literales and DatosDCC are
                                    // open. Within DatosDCC, the first open lin* flag in this
                                    // order takes the text.
                                    if (datosDcc) {
                                        if (linLitTransaction) {
                                            setLinLitTransactionValue(chars);
                                        } else {
                                            if (linLitDivisa) {
                                                setLinLitDivisaValue(chars);
                                            } else {
                                                if (linMarca) {
                                                    setLinMarcaValue(chars);
                                                } else {
                                                    if (linMarkUp) {
                                                        setLinMarkUpValue(chars);
                                                    } else {
                                                        if (linLitComision) {
                                                            setLinLitComisionValue(chars);
                                                        } else {
                                                            if (linLitEntidad) {
                                                                setLinLitEntidadValue(chars);
                                                            } else {
                                                                if (linCambio) {
                                                                    setLinCambioValue(chars);
                                                                } else {
                                                                    if(linLitInfo){
                                                                        setLinLitInfoValue(chars);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // These fields are only read outside Literales. If the same tags appear inside
                    // it, their text falls into the branch above and is dropped.
                    if (contactless) {
                        // Boolean.parseBoolean gives true only for "true" in any case. "1", "yes",
                        // " true" or empty text all give false.
                        setContactlessValue(Boolean.parseBoolean(chars));
                    } else {
                        if (importeDivisa) {
                            setImporteDivisaValue(chars);
                        } else {
                            if (tarjetaComercioRecibo) {
                                setTarjetaComercioReciboValue(chars);
                            } else {
                                if (codigoRespuesta) {
                                    // Integer.parseInt does not trim. "12" gives 12, but "12 " or
                                    // "" throws and falls to the catch.
                                    try {
                                        setCodigoRespuestaValue(Integer.parseInt(chars));
                                    } catch (NumberFormatException ex) {
                                        // Unparseable text is stored as 0, the same value an unset
                                        // field keeps.
                                        setCodigoRespuestaValue(0);
                                    }
                                }else {
                                    if(reciboSoloCliente){
                                        // Like contactless, anything other than "true" in any case
                                        // gives false.
                                        setReciboSoloClienteValue(Boolean.parseBoolean(chars));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Marca como cerrada la etiqueta recibida.
         */
        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);

            // Must mirror startElement tag for tag. A tag added there but not here would stay open
            // and capture text from every later element that reaches its branch.
            if (stringAreEquals(qName, MONEDA)) {
                moneda = false;
            } else {
                if (stringAreEquals(qName, LITERALS)) {
                    literals = false;
                } else {
                    if (stringAreEquals(qName, LITERAL)) {
                        literal = false;
                    } else {
                        if (stringAreEquals(qName, AUTH_PIN_LITERAL)) {
                            authPinLiteral = false;
                        } else {
                            if (stringAreEquals(qName, RECIBO_SOLO_CLIENTE)) {
                                reciboSoloCliente = false;
                            } else {
                                if (stringAreEquals(qName, DATOS_DCC)) {
                                    datosDcc = false;
                                } else {
                                    if (stringAreEquals(qName, LIN_LIT_TRANSACTION)) {
                                        linLitTransaction = false;
                                    } else {
                                        if (stringAreEquals(qName, LIN_LIT_DIVISA)) {
                                            linLitDivisa = false;
                                        } else {
                                            if (stringAreEquals(qName, LIN_MARCA)) {
                                                linMarca = false;
                                            } else {
                                                if (stringAreEquals(qName, LIN_MARK_UP)) {
                                                    linMarkUp = false;
                                                } else {
                                                    if (stringAreEquals(qName, LIN_LIT_COMISION)) {
                                                        linLitComision = false;
                                                    } else {
                                                        if (stringAreEquals(qName, LIN_LIT_ENTIDAD)) {
                                                            linLitEntidad = false;
                                                        } else {
                                                            if (stringAreEquals(qName, LIN_CAMBIO)) {
                                                                linCambio = false;
                                                            } else {
                                                                if(stringAreEquals(qName, LIN_LIT_INFCAMBIO)){
                                                                    linLitInfo = false;
                                                                }else {
                                                                    if (stringAreEquals(qName, CONTACTLESS)) {
                                                                        contactless = false;
                                                                    } else {
                                                                        if (stringAreEquals(qName, IMPORTE_DIVISA)) {
                                                                            importeDivisa = false;
                                                                        } else {
                                                                            if (stringAreEquals(qName, TARJETA_COMERCIO_RECIBO)) {
                                                                                tarjetaComercioRecibo = false;
                                                                            } else {
                                                                                if (stringAreEquals(qName, CODIGO_RESPUESTA)) {
                                                                                    codigoRespuesta = false;
                                                                                } else {
                                                                                    if (stringAreEquals(qName, IMPORTE_ORIGINAL)) {
                                                                                        importeOriginal = false;
                                                                                    } else {
                                                                                        if (stringAreEquals(qName, DESCUENTO_IMPORTE)) {
                                                                                            descuentoImporte = false;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Compara dos cadenas sin distinguir mayúsculas y minúsculas.
         */
        private boolean stringAreEquals(String input, String tag) {
            // equalsIgnoreCase: "MONEDA", "moneda" and "Moneda" all match. input comes from the
            // parser's qName and is not null-checked.
            return input.equalsIgnoreCase(tag);
        }

        public void setCurrencyISO(String currencyISO) {
            this.currencyISO = currencyISO;
        }

        public String getCurrencyISO() {
            return currencyISO;
        }

        public void setAuthPinLiteralValue(String authPinLiteralValue) {
            this.authPinLiteralValue = authPinLiteralValue;
        }

        public String getAuthPinLiteralValue() {
            return authPinLiteralValue;
        }

        public void setReciboSoloClienteValue(boolean isReciboSoloClienteValue) {
            this.isReciboSoloClienteValue = isReciboSoloClienteValue;
        }

        public boolean isReciboSoloClienteValue() {
            return isReciboSoloClienteValue;
        }

        /**
         * Returns the handler's own list, not a copy, so changes made by the caller are seen by
         * the handler.
         */
        public List<String> getLiteralsValue() {
            return literalsValue;
        }

        public void setLinLitTransactionValue(String linLitTransactionValue) {
            this.linLitTransactionValue = linLitTransactionValue;
        }

        public String getLinLitTransactionValue() {
            // Returns "" instead of null when the tag was absent, so callers can concatenate or
            // print the value without a null check.
            return linLitTransactionValue == null ? "" : linLitTransactionValue;
        }

        public void setLinLitDivisaValue(String linLitDivisaValue) {
            this.linLitDivisaValue = linLitDivisaValue;
        }

        public String getLinLitDivisaValue() {
            return linLitDivisaValue == null ? "" : linLitDivisaValue;
        }

        public void setLinMarcaValue(String linMarcaValue) {
            this.linMarcaValue = linMarcaValue;
        }

        public String getLinMarcaValue() {
            return linMarcaValue == null ? "" : linMarcaValue;
        }

        public void setLinMarkUpValue(String linMarkUpValue) {
            this.linMarkUpValue = linMarkUpValue;
        }

        public String getLinMarkUpValue() {
            return linMarkUpValue == null ? "" : linMarkUpValue;
        }

        public void setLinLitComisionValue(String linLitComisionValue) {
            this.linLitComisionValue = linLitComisionValue;
        }

        public String getLinLitComisionValue() {
            return linLitComisionValue == null ? "" : linLitComisionValue;
        }

        public void setLinLitEntidadValue(String linLitEntidadValue) {
            this.linLitEntidadValue = linLitEntidadValue;
        }

        public String getLinLitEntidadValue() {
            return linLitEntidadValue == null ? "" : linLitEntidadValue;
        }

        public void setLinCambioValue(String linCambioValue) {
            this.linCambioValue = linCambioValue;
        }

        public String getLinCambioValue() {
            return linCambioValue == null ? "" : linCambioValue;
        }

        public void setLinLitInfoValue(String linLitInfoValue) {
            this.linLitInfoValue = linLitInfoValue;
        }

        public String getLinLitInfoValue() {
            return linLitInfoValue == null ? "" : linLitInfoValue;
        }
        
        public void setContactlessValue(boolean contactlessValue) {
            this.contactlessValue = contactlessValue;
        }

        public boolean isContactlessValue() {
            return contactlessValue;
        }
        
        public void setImporteDivisaValue(String importeDivisaValue) {
            this.importeDivisaValue = importeDivisaValue;
        }

        public String getImporteDivisaValue() {
            return importeDivisaValue == null ? "" : importeDivisaValue;
        }

        public void setTarjetaComercioReciboValue(String tarjetaComercioReciboValue) {
            this.tarjetaComercioReciboValue = tarjetaComercioReciboValue;
        }

        public String getTarjetaComercioReciboValue() {
            return tarjetaComercioReciboValue == null ? "" : tarjetaComercioReciboValue;
        }
        
        public void setCodigoRespuestaValue(int codigoRespuestaValue) {
            this.codigoRespuestaValue = codigoRespuestaValue;
        }

        public int getCodigoRespuestaValue() {
            return codigoRespuestaValue;
        }

        public void setImporteOriginalValue(String importeOriginalValue) {
            this.importeOriginalValue = importeOriginalValue;
        }

        public String getImporteOriginalValue() {
            return importeOriginalValue == null ? "" : importeOriginalValue;
        }

        public void setDescuentoImporteValue(String descuentoImporteValue) {
            this.descuentoImporteValue = descuentoImporteValue;
        }

        public String getDescuentoImporteValue() {
            return descuentoImporteValue == null ? "" : descuentoImporteValue;
        }
    }

    /**
     * Login result: code, description and the merchant data list.
     **/
    public static class LoginResponse {

        /**
         * Defaults to 0 when never set, which isResponseOk treats as success.
         */
        private int code;
        private String desc;
        /**
         * Null until setMerchantList is called. getMerchantList returns the stored reference as
         * is.
         */
        private List<RedCLSMerchantData> merchantData;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public List<RedCLSMerchantData> getMerchantList() {
            return merchantData;
        }

        public void setMerchantList(List<RedCLSMerchantData> merchantData) {
            this.merchantData = merchantData;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Checks if the validation code is correct.
     *
     * @param code Validation code.
     * @return True - it's correct validation code.
     */
    private boolean isResponseOk(int code) {
        // Only 0 means success. Any other value, negative included, is a failure.
        return code == 0;
    }

    @Override
    public PaymentMethodsByCurrency getSpecialPaymentMethods() {
        // Null here matches needSpecialPaymentMethodsSelection returning false, so there are no
        // special methods to offer.
        return null;
    }

    @Override
    public boolean managesCardInput() {
        return false;
    }

    @Override
    public boolean needExternalCardInput() {
        return false;
    }
    
    @Override
    public boolean needSpecialPaymentMethodsSelection() {
        return false;
    }
    
    /**
     * Nothing to start, because card input is not managed by this gateway (managesCardInput is
     * false).
     */
    @Override
    public void startCardReading() {
        
    }
    
    /**
     * Nothing to stop, for the same reason startCardReading does nothing.
     */
    @Override
    public void stopCardReading() {
        
    }
    
    @Override
    public boolean supportsBatchClose() {
        return false;
    }

    @Override
    public boolean supportsManualCardInput() {
        return false;
    }

    @Override
    public boolean supportsPartialRefund() {
        // Partial refunds and transaction search are the only optional operations this gateway
        // reports as supported.
        return true;
    }

    @Override
    public boolean supportsReversion() {
        return false;
    }

    @Override
    public boolean supportsSearchTransaction() {
        return true;
    }
    
    @Override
    public boolean supportsTipAdjustment() {
        return false;
    }

}
