package icg.android.devices.gateway.webservice.usaepayment.entities;

import java.util.ArrayList;

/**
 * The conditions of a USAePay search, sent item by item.
 */
public class SearchParamArray extends ArrayList<SearchParam> {

    private static final long serialVersionUID = 1L;
}
