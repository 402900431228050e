package es.lorlavan.paysys.Operative.DTO;

/**
 * Operation of the virtual payment API as its queries return it: merchant, terminal, order,
 * kind, date ("date hour"), amount, currency, state and answer, card data, whether it was
 * authorized ("S"), and the details of the payments by link (Paygold) and Bizum.
 */
public class OperationsVirtualApi {

    private String fuc;
    private String terminal;
    private String order;
    private String transactionType;
    private String date;
    private String amount;
    private String currency;
    private String state;
    private String codResponse;
    private String authorizationNumber;
    private String cardNumber;
    private String cardCountry;
    private String cardBrand;
    private String authorized;
    private String productDescription;
    private String cardholderName;
    private String sisErrorCode;
    private String bizumId;
    private PaygoldDetails paygoldDetails;
    private BizumDetailData bizumDetailData;

    public String getFuc() {
        return fuc;
    }

    public String getTerminal() {
        return terminal;
    }

    public String getOrder() {
        return order;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getState() {
        return state;
    }

    public String getCodResponse() {
        return codResponse;
    }

    public String getAuthorizationNumber() {
        return authorizationNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardCountry() {
        return cardCountry;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public String getAuthorized() {
        return authorized;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public String getSisErrorCode() {
        return sisErrorCode;
    }

    public String getBizumId() {
        return bizumId;
    }

    public PaygoldDetails getPaygoldDetails() {
        return paygoldDetails;
    }

    public BizumDetailData getBizumDetailData() {
        return bizumDetailData;
    }

    /**
     * Customer of a payment by link: phone, e-mail and the link sent.
     */
    public static class PaygoldDetails {

        private String phone;
        private String email;
        private String url;

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Customer of a Bizum payment: truncated account and mobile number.
     */
    public static class BizumDetailData {

        private String truncatedAccount;
        private String mobileNumber;

        public String getTruncatedAccount() {
            return truncatedAccount;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }
    }
}
