/*
 * Holds the transactions a USAePay search returned; getTransactions gives a new empty list when no
 * transaction array was set.
 */
package icg.android.devices.gateway.webservice.usaepayment.entities;

import java.util.ArrayList;
import java.util.List;

/**
 * The transactions a USAePay search found.
 */
public class TransactionSearchResult {

    private TransactionObjectArray transactions;

    public List<TransactionObject> getTransactions() {
        return transactions == null ? new ArrayList<>() : transactions.items;
    }
}
