/*
 * Builds a lookup table from LocalizedStringEnum message keys to the Android string resource IDs
 * that hold their translated text. The table is one public static HashMap, filled by the static
 * initializer below. The JVM runs that initializer once, when the class is first initialized, and
 * reading the field is what triggers it, so code that reads the field through this class sees the
 * map already filled. The class has no methods, so callers read entries straight from the map with
 * get. A key that was never put yields null rather than some default resource.
 */
package com.solralio.utilities;

import com.solralio.payment_sdk.LocalizedStringEnum;
import com.solralio.payment_sdk.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The class has no instance members, so every use goes through the static field, and creating an
 * instance gives access to nothing extra.
 */
public class LocalizedStringMap {
  /**
   * Keys are enum constants, and enum equality is identity, so two constants whose names differ by
   * one word or suffix never collide. Values are boxed int IDs from R.string. HashMap keeps no
   * insertion order, so code that iterates the entries must not rely on the order of the puts
   * below. For example, get(LocalizedStringEnum.PSDK_SCAN_ENDED) returns the Integer wrapping
   * R.string.PSDK_SCAN_ENDED. For a key absent from the map, get returns null, and unboxing that
   * null into an int throws NullPointerException.
   */
  public static Map<LocalizedStringEnum, Integer> localizedStringEnumMap = new HashMap<LocalizedStringEnum, Integer>();

  static {
    // Each put in this block pairs an enum constant with the R.string field of the same name.
    // Keeping that match when adding a message lets the table be checked by eye. A new enum
    // constant with no put here has no resource through this map. If a key were put twice, the
    // later put would replace the earlier value, because HashMap.put returns the old value and
    // this code ignores it.
    localizedStringEnumMap
        .put(LocalizedStringEnum.PSDK_OPERATION_COMPLETED_SUCCESSFULLY, R.string.PSDK_OPERATION_COMPLETED_SUCCESSFULLY);
    // PSDK_NOT_FOUND is a separate constant from PSDK_ERROR_CONDITION_NOT_FOUND near the end of
    // the block, so each needs its own entry and neither lookup falls back to the other.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_NOT_FOUND, R.string.PSDK_NOT_FOUND);
    // PSDK_UNSPECIFIED_ERROR, PSDK_UNKNOWN_ERROR and PSDK_ERROR_CONDITION_UNKNOWN are three
    // separate keys. Removing any one of these puts makes that key return null even while the
    // other two still resolve.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNSPECIFIED_ERROR, R.string.PSDK_UNSPECIFIED_ERROR);
    // The entries from here through PSDK_DEVICE_FOUND_AT cover network setup, device settings and
    // discovery results. Lookups go by key alone, so moving these lines within the block changes
    // no result.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNABLE_TO_LOCATE_A_NETWORK_INTERFACE_OR_IP_ADDRESS,
                               R.string.PSDK_UNABLE_TO_LOCATE_A_NETWORK_INTERFACE_OR_IP_ADDRESS);
    localizedStringEnumMap
        .put(LocalizedStringEnum.PSDK_UNRECOGNIZED_DEVICE_LISTEN_SETTING, R.string.PSDK_UNRECOGNIZED_DEVICE_LISTEN_SETTING);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNRECOGNIZED_DEVICE_PROTOCOL, R.string.PSDK_UNRECOGNIZED_DEVICE_PROTOCOL);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_NO_NEED_TO_DISCOVER_THE_DEVICE_WHEN_CONNECTS_TO_US,
                               R.string.PSDK_NO_NEED_TO_DISCOVER_THE_DEVICE_WHEN_CONNECTS_TO_US);
    // PSDK_SCAN_ENDED is mapped separately from PSDK_ALREADY_SCANNING further down. Scan start and
    // end conditions each resolve to their own resource.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_SCAN_ENDED, R.string.PSDK_SCAN_ENDED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_DEVICE_NOT_FOUND, R.string.PSDK_DEVICE_NOT_FOUND);
    // PSDK_DEVICE_FOUND and PSDK_DEVICE_FOUND_AT differ only by a suffix. They are distinct
    // constants, so looking up one never returns the other's resource ID.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_DEVICE_FOUND, R.string.PSDK_DEVICE_FOUND);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_DEVICE_FOUND_AT, R.string.PSDK_DEVICE_FOUND_AT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_RECEIPT_DELIVERY_OPTIONS, R.string.PSDK_RECEIPT_DELIVERY_OPTIONS);
    // Adapter initialization and host request entries come next. They share this map with every
    // other message, so any code holding a LocalizedStringEnum can resolve them without knowing
    // where they are grouped.
    localizedStringEnumMap
        .put(LocalizedStringEnum.PSDK_PAYMENT_ADAPTER_REQUIRES_INITIALIZATION, R.string.PSDK_PAYMENT_ADAPTER_REQUIRES_INITIALIZATION);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_HOST_FINALIZATION_REQUEST, R.string.PSDK_HOST_FINALIZATION_REQUEST);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_HOST_AUTHENTICATION_REQUEST, R.string.PSDK_HOST_AUTHENTICATION_REQUEST);
    // This key is one of four that end in OUT_OF_SEQUENCE: reconciliation, transaction status,
    // get-totals and, further down, gift card. Each maps to its own resource, so changing the text
    // of one leaves the other three alone.
    localizedStringEnumMap
        .put(LocalizedStringEnum.PSDK_RECONCILIATION_RESPONSE_RECEIVED_OUT_OF_SEQUENCE, R.string.PSDK_RECONCILIATION_RESPONSE_RECEIVED_OUT_OF_SEQUENCE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_RECONCILIATIONS_LIST_RECEIVED, R.string.PSDK_RECONCILIATIONS_LIST_RECEIVED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_RECEIVED_DEVICE_INFORMATION, R.string.PSDK_RECEIVED_DEVICE_INFORMATION);
    localizedStringEnumMap
        .put(LocalizedStringEnum.PSDK_TRANSACTION_STATUS_RESPONSE_RECEIVED_OUT_OF_SEQUENCE,
             R.string.PSDK_TRANSACTION_STATUS_RESPONSE_RECEIVED_OUT_OF_SEQUENCE);
    // PSDK_TRANSACTION_STATUS_SUCCESSFUL is a different constant from
    // PSDK_TRANSACTION_STATUS_SUCCESS further down. Both puts must stay, since dropping either
    // leaves that key unmapped.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_TRANSACTION_STATUS_SUCCESSFUL, R.string.PSDK_TRANSACTION_STATUS_SUCCESSFUL);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_GETTOTALS_RESPONSE_OUT_OF_SEQUENCE,
                               R.string.PSDK_GETTOTALS_RESPONSE_OUT_OF_SEQUENCE);
    // A long run of terminal prompts and card events starts here and ends at
    // PSDK_WAITING_FOR_CARD_SWIPE. It includes application selection, authorisation, address and
    // expiry prompts, card insert, swipe and tap, PIN entry, receipt printing and waiting states.
    // New prompts can go anywhere in the block, because placement has no effect on lookup.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_APPLICATION_SELECTION, R.string.PSDK_APPLICATION_SELECTION);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_AUTHORISING_TRANSACTION, R.string.PSDK_AUTHORISING_TRANSACTION);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_AUTHORISING_RESULT_RECEIVED, R.string.PSDK_AUTHORISING_RESULT_RECEIVED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_AVS_ADDRESS_REQUIRED, R.string.PSDK_AVS_ADDRESS_REQUIRED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_AVS_POST_CODE_REQUIRED, R.string.PSDK_AVS_POST_CODE_REQUIRED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CHANGE_CARD, R.string.PSDK_CHANGE_CARD);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CARD_ERROR, R.string.PSDK_CARD_ERROR);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CARD_EXPIRED, R.string.PSDK_CARD_EXPIRED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CARD_INSERTED, R.string.PSDK_CARD_INSERTED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CARD_NOT_ACCEPTED, R.string.PSDK_CARD_NOT_ACCEPTED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CARD_NOT_SUPPORTED, R.string.PSDK_CARD_NOT_SUPPORTED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CARD_PROMPT_TIMEOUT, R.string.PSDK_CARD_PROMPT_TIMEOUT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CARD_PROCESSING, R.string.PSDK_CARD_PROCESSING);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CARD_REMOVED, R.string.PSDK_CARD_REMOVED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CARD_SWIPED, R.string.PSDK_CARD_SWIPED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CARD_TAPPED, R.string.PSDK_CARD_TAPPED);
    // PSDK_CASH_ADVANCE_AMOUNT and PSDK_CASHBACK_AMOUNT are separate keys with separate resources,
    // as is PSDK_IS_CASHBACK_REQUIRED below. A change to one of these three strings does not reach
    // the others.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CASH_ADVANCE_AMOUNT, R.string.PSDK_CASH_ADVANCE_AMOUNT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CASHBACK_AMOUNT, R.string.PSDK_CASHBACK_AMOUNT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CHIP_ERROR, R.string.PSDK_CHIP_ERROR);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CONFIRM_AUTHCODE, R.string.PSDK_CONFIRM_AUTHCODE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CONFIRM_TRANSACTION, R.string.PSDK_CONFIRM_TRANSACTION);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_EXPIRY_DATE_REQUIRED, R.string.PSDK_EXPIRY_DATE_REQUIRED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_FAILED_TO_CONNECTHOST, R.string.PSDK_FAILED_TO_CONNECTHOST);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_FINAL_RESULT_RECEIVED, R.string.PSDK_FINAL_RESULT_RECEIVED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_INVALID_AMOUNT, R.string.PSDK_INVALID_AMOUNT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_INVALID_INVOICE_NUMBER, R.string.PSDK_INVALID_INVOICE_NUMBER);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_INVALID_EXPIRY_DATE, R.string.PSDK_INVALID_EXPIRY_DATE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_IS_CASHBACK_REQUIRED, R.string.PSDK_IS_CASHBACK_REQUIRED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_HOST_TRANSACTION_FINALIZING, R.string.PSDK_HOST_TRANSACTION_FINALIZING);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_HOST_TRANSACTION_STARTING, R.string.PSDK_HOST_TRANSACTION_STARTING);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_MERCHANT_REFERENCE_MANDATORY, R.string.PSDK_MERCHANT_REFERENCE_MANDATORY);
    // PSDK_PIN_ENTERED and PSDK_PIN_ENTRY are distinct constants, so each keeps its own resource
    // ID.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_PIN_ENTERED, R.string.PSDK_PIN_ENTERED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_PIN_ENTRY, R.string.PSDK_PIN_ENTRY);
    // The three printing entries here cover customer, merchant and signature confirmation
    // receipts. Each is its own key, so a caller picks the resource by passing the matching
    // constant.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_PRINTING_CUSTOMER_RECEIPT, R.string.PSDK_PRINTING_CUSTOMER_RECEIPT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_PRINTING_MERCHANT_RECEIPT, R.string.PSDK_PRINTING_MERCHANT_RECEIPT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_PRINTING_SIGNATURE_CONFIRMATION_RECEIPT,
                               R.string.PSDK_PRINTING_SIGNATURE_CONFIRMATION_RECEIPT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_REFRESH_STATUS_CHANNEL, R.string.PSDK_REFRESH_STATUS_CHANNEL);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_REMOVE_CARD, R.string.PSDK_REMOVE_CARD);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_RISK_MANAGEMENT, R.string.PSDK_RISK_MANAGEMENT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_SECURITY_CODE_REQUIRED, R.string.PSDK_SECURITY_CODE_REQUIRED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_SENDING_HOST_ONLINE, R.string.PSDK_SENDING_HOST_ONLINE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_SIGNATURE_CONFIRMATION_REQUIRED, R.string.PSDK_SIGNATURE_CONFIRMATION_REQUIRED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_START_DATE_REQUIRED, R.string.PSDK_START_DATE_REQUIRED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_TRANSACTION_CANCELLED, R.string.PSDK_TRANSACTION_CANCELLED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UPDATE_TRANSACTION_VALUE, R.string.PSDK_UPDATE_TRANSACTION_VALUE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_VOICE_REFERRAL, R.string.PSDK_VOICE_REFERRAL);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_WAITING_FOR_RESULT, R.string.PSDK_WAITING_FOR_RESULT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_WAITING_FOR_CARD_INSERT, R.string.PSDK_WAITING_FOR_CARD_INSERT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_WAITING_FOR_CARD_SWIPE, R.string.PSDK_WAITING_FOR_CARD_SWIPE);
    // From here the entries turn to command timeouts, terminal connection and parsing, customer
    // contact prompts and session start and end. They are still plain key-to-ID pairs with no
    // extra handling.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_COMMAND_TIMED_OUT, R.string.PSDK_COMMAND_TIMED_OUT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_PLEASE_ENTER_YOUR_PHONE_NUMBER, R.string.PSDK_PLEASE_ENTER_YOUR_PHONE_NUMBER);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ERROR_PARSING_THE_RESPONSE_FROM_THE_TERMINAL,
                               R.string.PSDK_ERROR_PARSING_THE_RESPONSE_FROM_THE_TERMINAL);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ERROR_TERMINAL_CONNECTION_LOST, R.string.PSDK_ERROR_TERMINAL_CONNECTION_LOST);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_TERMINAL_CONNECTED, R.string.PSDK_TERMINAL_CONNECTED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_WROTE_MESSAGE_SUCCESSFULLY, R.string.PSDK_WROTE_MESSAGE_SUCCESSFULLY);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_PLEASE_ENTER_YOUR_EMAIL, R.string.PSDK_PLEASE_ENTER_YOUR_EMAIL);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_SESSION_STARTED, R.string.PSDK_SESSION_STARTED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_SESSION_ENDED, R.string.PSDK_SESSION_ENDED);
    // The next three keys name SCI together with a required total, tax or line items, and two more
    // SCI keys appear later in the block. Each resolves independently, so a missing put for one
    // does not affect the others.
    localizedStringEnumMap
        .put(LocalizedStringEnum.PSDK_THE_CURRENT_TOTAL_IS_REQUIRED_FOR_SCI, R.string.PSDK_THE_CURRENT_TOTAL_IS_REQUIRED_FOR_SCI);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_THE_CURRENT_TAX_IS_REQUIRED_FOR_SCI, R.string.PSDK_THE_CURRENT_TAX_IS_REQUIRED_FOR_SCI);
    localizedStringEnumMap
        .put(LocalizedStringEnum.PSDK_LINE_ITEMS_MUST_BE_PRESENT_FOR_SCI, R.string.PSDK_LINE_ITEMS_MUST_BE_PRESENT_FOR_SCI);
    localizedStringEnumMap
        .put(LocalizedStringEnum.PSDK_LINE_ITEM_MUST_BE_PRESENT_TO_BE_MODIFIED, R.string.PSDK_LINE_ITEM_MUST_BE_PRESENT_TO_BE_MODIFIED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_LINE_ITEM_ID_MUST_BE_PRESENT_WHEN_REMOVING_AN_ITEM,
                               R.string.PSDK_LINE_ITEM_ID_MUST_BE_PRESENT_WHEN_REMOVING_AN_ITEM);
    // The gift card out-of-sequence entry is the fourth of the OUT_OF_SEQUENCE keys. Terminal
    // result code and device linking messages follow it.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_GIFT_CARD_RESPONSE_RECEIVED_OUT_OF_SEQUENCE,
                               R.string.PSDK_GIFT_CARD_RESPONSE_RECEIVED_OUT_OF_SEQUENCE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_RESPONSE_FROM_TERMINAL_DID_NOT_CONTAIN_RESULT_CODE,
                               R.string.PSDK_RESPONSE_FROM_TERMINAL_DID_NOT_CONTAIN_RESULT_CODE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_PLEASE_ENTER_CODE_ON_THE_PAYMENT_TERMINAL_TO_LINK_THE_DEVICE,
                               R.string.PSDK_PLEASE_ENTER_CODE_ON_THE_PAYMENT_TERMINAL_TO_LINK_THE_DEVICE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_RECEIVED_LOYALTY_OFFERS, R.string.PSDK_RECEIVED_LOYALTY_OFFERS);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_RECEIVED_ADJUSTMENTS, R.string.PSDK_RECEIVED_ADJUSTMENTS);
    // Basket registration, finalize and purge entries are followed by merchandise modifier add and
    // remove failures. Null and empty basket cases have separate constants, so a caller reporting
    // either condition gets a distinct resource.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_BASKET_REGISTRATION_FAILED, R.string.PSDK_BASKET_REGISTRATION_FAILED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_BASKET_REGISTERED, R.string.PSDK_BASKET_REGISTERED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CANNOT_FINALIZE_A_NULL_EMPTY_BASKET,
                               R.string.PSDK_CANNOT_FINALIZE_A_NULL_EMPTY_BASKET);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CANNOT_PURGE_AN_EMPTY_BASKET, R.string.PSDK_CANNOT_PURGE_AN_EMPTY_BASKET);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_FAILED_TO_PURGE_BASKET, R.string.PSDK_FAILED_TO_PURGE_BASKET);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNABLE_TO_ADD_MODIFIER_TO_NULL_MERCHANDISE,
                               R.string.PSDK_UNABLE_TO_ADD_MODIFIER_TO_NULL_MERCHANDISE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNABLE_TO_ADD_MODIFIER_TO_MERCHANDISE,
                               R.string.PSDK_UNABLE_TO_ADD_MODIFIER_TO_MERCHANDISE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNABLE_TO_REMOVE_MODIFIER_TO_NULL_MERCHANDISE,
                               R.string.PSDK_UNABLE_TO_REMOVE_MODIFIER_TO_NULL_MERCHANDISE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNABLE_TO_REMOVE_MODIFIER_FROM_MERCHANDISE,
                               R.string.PSDK_UNABLE_TO_REMOVE_MODIFIER_FROM_MERCHANDISE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNABLE_TO_READ_DEVICE_INFORMATION,
                               R.string.PSDK_UNABLE_TO_READ_DEVICE_INFORMATION);
    // This stretch holds lifecycle messages: initializing from file, already initialized, no
    // remembered device, transport and host adapter failures, display configuration, and teardown
    // failure and completion. Each is a separate key with its own resource.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CANNOT_INITIALIZE_FROM_FILE, R.string.PSDK_CANNOT_INITIALIZE_FROM_FILE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_STILL_INITIALIZED_TEAR_DOWN_BEFORE_RE_INITIALIZING,
                               R.string.PSDK_STILL_INITIALIZED_TEAR_DOWN_BEFORE_RE_INITIALIZING);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CONFIGURATION_REQUIRED_NO_DEVICE_REMEMBERED,
                               R.string.PSDK_CONFIGURATION_REQUIRED_NO_DEVICE_REMEMBERED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_TRANSPORT_INITIALIZATION_FAILED, R.string.PSDK_TRANSPORT_INITIALIZATION_FAILED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_PAYMENTSDK_INITIALIZATION_FAILED,
                               R.string.PSDK_PAYMENTSDK_INITIALIZATION_FAILED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_PAYMENTSDK_HOST_ADAPTER_INITIALIZATION_FAILED,
                               R.string.PSDK_PAYMENTSDK_HOST_ADAPTER_INITIALIZATION_FAILED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CANNOT_PROCESS_DISPLAY_CONFIGURATION_COMMAND,
                               R.string.PSDK_CANNOT_PROCESS_DISPLAY_CONFIGURATION_COMMAND);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_COULD_NOT_TEAR_DOWN_PAYMENT_ADAPTER,
                               R.string.PSDK_COULD_NOT_TEAR_DOWN_PAYMENT_ADAPTER);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_PAYMENTSDK_TEARDOWN_COMPLETE, R.string.PSDK_PAYMENTSDK_TEARDOWN_COMPLETE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_MODIFIER_ADDED, R.string.PSDK_MODIFIER_ADDED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_MODIFIER_REMOVED, R.string.PSDK_MODIFIER_REMOVED);
    // PSDK_WITHOUT_ANY_ITEMS_UNABLE_TO, the two basket variants after it, and PSDK_FAILED_TO below
    // are stored like every other key. This map holds only the resource ID, and nothing here
    // formats or joins the text behind it.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_WITHOUT_ANY_ITEMS_UNABLE_TO, R.string.PSDK_WITHOUT_ANY_ITEMS_UNABLE_TO);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_WITH_A_NULL_BASKET_UNABLE_TO, R.string.PSDK_WITH_A_NULL_BASKET_UNABLE_TO);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_WITH_AN_EMPTY_BASKET_UNABLE_TO, R.string.PSDK_WITH_AN_EMPTY_BASKET_UNABLE_TO);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_THE_BASKET_DOES_NOT_CONTAIN_THE_ITEMS_FOR,
                               R.string.PSDK_THE_BASKET_DOES_NOT_CONTAIN_THE_ITEMS_FOR);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_FAILED_TO, R.string.PSDK_FAILED_TO);
    // Session availability, payment object and request parameter checks follow. Each constant here
    // resolves to the resource of the same name.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_NO_SESSION_AVAILABLE, R.string.PSDK_NO_SESSION_AVAILABLE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_SESSION_ACTIVE, R.string.PSDK_SESSION_ACTIVE);
    localizedStringEnumMap
        .put(LocalizedStringEnum.PSDK_INVALID_PAYMENT_OBJECT_RECEIVED, R.string.PSDK_INVALID_PAYMENT_OBJECT_RECEIVED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_NO_MESSAGE_REFERENCE, R.string.PSDK_NO_MESSAGE_REFERENCE);
    localizedStringEnumMap
        .put(LocalizedStringEnum.PSDK_INPUT_REQUEST_NOT_SUPPORTED_FOR_DEVICES, R.string.PSDK_INPUT_REQUEST_NOT_SUPPORTED_FOR_DEVICES);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_REQUEST_PARAMETERS_REQUIRED, R.string.PSDK_REQUEST_PARAMETERS_REQUIRED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_PAYMENT_IS_REQUIRED, R.string.PSDK_PAYMENT_IS_REQUIRED);
    // PSDK_UNABLE_TO_RETRIEVE_THE_LIST_OF_RECONCILATIONS here and
    // PSDK_UNABLE_TO_RETRIEVE_A_LIST_OF_RECONCILIATIONS further down are separate enum constants.
    // Both are mapped, and each lookup returns its own ID.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNABLE_TO_RETRIEVE_THE_LIST_OF_RECONCILATIONS,
                               R.string.PSDK_UNABLE_TO_RETRIEVE_THE_LIST_OF_RECONCILATIONS);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_MISSING_QUERY_OBJECT, R.string.PSDK_MISSING_QUERY_OBJECT);
    localizedStringEnumMap
        .put(LocalizedStringEnum.PSDK_UNSUPPORTED_PROTOCOL_VERSION_20, R.string.PSDK_UNSUPPORTED_PROTOCOL_VERSION_20);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNSUPPORTED_PRINTING, R.string.PSDK_UNSUPPORTED_PRINTING);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_NO_RECEIPT_ID_FOUND, R.string.PSDK_NO_RECEIPT_ID_FOUND);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNABLE_TO_PERFORM_ENCRYPTION_THROUGH_SCI_AT_THIS_TIME,
                               R.string.PSDK_UNABLE_TO_PERFORM_ENCRYPTION_THROUGH_SCI_AT_THIS_TIME);
    // PSDK_UNABLE_TO_PERFORM_THIS_TYPE_OF_DEVICE_MANAGEMENT here and
    // PSDK_UNABLE_TO_PEFORM_THIS_TYPE_OF_DEVICE_MANAGEMENT further down are distinct constants
    // with separate puts. A caller gets whichever resource matches the constant it passes.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNABLE_TO_PERFORM_THIS_TYPE_OF_DEVICE_MANAGEMENT,
                               R.string.PSDK_UNABLE_TO_PERFORM_THIS_TYPE_OF_DEVICE_MANAGEMENT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNABLE_TO_REQUEST_DEVICE_VITALS_THROUGH_SCA_AT_THIS_TIME,
                               R.string.PSDK_UNABLE_TO_REQUEST_DEVICE_VITALS_THROUGH_SCA_AT_THIS_TIME);
    localizedStringEnumMap
        .put(LocalizedStringEnum.PSDK_DEVICE_VITALS_NOT_AVAILBLE_AT_THIS_TIME, R.string.PSDK_DEVICE_VITALS_NOT_AVAILBLE_AT_THIS_TIME);
    // The entries from here onward are mostly result messages for completed operations, such as
    // reconciliation, transaction query, device management, vitals, card acquisition, totals,
    // payment and reversal. Each has its own key.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_POS_REQUESTED_ABORT, R.string.PSDK_POS_REQUESTED_ABORT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_RECONCILIATIONS_LIST_RETRIEVED, R.string.PSDK_RECONCILIATIONS_LIST_RETRIEVED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_RECONCILIATION_SUCCESS, R.string.PSDK_RECONCILIATION_SUCCESS);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_TRANSACTIONQUERY_SUCCESS, R.string.PSDK_TRANSACTIONQUERY_SUCCESS);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_DEVICE_MANAGEMENT_SUCCESS, R.string.PSDK_DEVICE_MANAGEMENT_SUCCESS);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_REQUEST_DEVICE_VITALS_SUCCESS, R.string.PSDK_REQUEST_DEVICE_VITALS_SUCCESS);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CARD_ACQUISITION_SUCCESS, R.string.PSDK_CARD_ACQUISITION_SUCCESS);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNKNOWN_ERROR, R.string.PSDK_UNKNOWN_ERROR);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_GETTOTALS_SUCCESS, R.string.PSDK_GETTOTALS_SUCCESS);
    // PSDK_CANCEL and PSDK_ERROR_CONDITION_CANCEL are separate keys, so cancel text for a button
    // or result does not change when the error-condition text does.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CANCEL, R.string.PSDK_CANCEL);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_CASHIER_RESPONSE, R.string.PSDK_CASHIER_RESPONSE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_PLEASE_SELECT_THE_MERCHANT, R.string.PSDK_PLEASE_SELECT_THE_MERCHANT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_LOGGED_IN, R.string.PSDK_LOGGED_IN);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_LOGGED_OUT, R.string.PSDK_LOGGED_OUT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_PAYMENT_SUCCESS, R.string.PSDK_PAYMENT_SUCCESS);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_REVERSAL_SUCCESS, R.string.PSDK_REVERSAL_SUCCESS);
    // Stored-value entries cover an unexpected transaction type, a failure to fill the result from
    // a response, and success. The void and refund failures follow them.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNEXPECTED_STOREDVALUETRANSACTION_TYPE,
                               R.string.PSDK_UNEXPECTED_STOREDVALUETRANSACTION_TYPE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_FAILED_TO_POPULATE_STOREDVALUERESULT_FROM_RESPONSE,
                               R.string.PSDK_FAILED_TO_POPULATE_STOREDVALUERESULT_FROM_RESPONSE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_STOREDVALUE_SUCCESS, R.string.PSDK_STOREDVALUE_SUCCESS);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_TRANSACTION_REPORT_SUCCESS, R.string.PSDK_TRANSACTION_REPORT_SUCCESS);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_TRANSACTION_STATUS_SUCCESS, R.string.PSDK_TRANSACTION_STATUS_SUCCESS);
    localizedStringEnumMap
        .put(LocalizedStringEnum.PSDK_VOID_FAIL_MISSING_THE_APP_SPECIFIC_DATA, R.string.PSDK_VOID_FAIL_MISSING_THE_APP_SPECIFIC_DATA);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_REFUND_FAIL_WRONG_EBT_TYPE, R.string.PSDK_REFUND_FAIL_WRONG_EBT_TYPE);

    // The puts after the blank line continue the same table. Being placed later in the block gives
    // them no priority, because each key is looked up on its own.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNABLE_TO_PERFORM_THIS_TYPE_OF_RECONCILIATION,
                               R.string.PSDK_UNABLE_TO_PERFORM_THIS_TYPE_OF_RECONCILIATION);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNABLE_TO_RETRIEVE_A_LIST_OF_RECONCILIATIONS,
                               R.string.PSDK_UNABLE_TO_RETRIEVE_A_LIST_OF_RECONCILIATIONS);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ATTEMPTING_TO_ADD_LINE_ITEMS_BUT_SOMETHING_WRONG,
                               R.string.PSDK_ATTEMPTING_TO_ADD_LINE_ITEMS_BUT_SOMETHING_WRONG);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNABLE_TO_PRESENT_CONTENT_THROUGH_SCI_AT_THIS_TIME,
                               R.string.PSDK_UNABLE_TO_PRESENT_CONTENT_THROUGH_SCI_AT_THIS_TIME);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_UNABLE_TO_PEFORM_THIS_TYPE_OF_DEVICE_MANAGEMENT,
                               R.string.PSDK_UNABLE_TO_PEFORM_THIS_TYPE_OF_DEVICE_MANAGEMENT);
    // Connection validator, listener and scanning state entries follow.
    // PSDK_A_LISTENER_IS_ALREADY_ASSIGNED and PSDK_ALREADY_SCANNING are mapped like any other
    // constant.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_MISSING_CONNECTION_VALIDATOR, R.string.PSDK_MISSING_CONNECTION_VALIDATOR);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_A_LISTENER_IS_ALREADY_ASSIGNED, R.string.PSDK_A_LISTENER_IS_ALREADY_ASSIGNED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ALREADY_SCANNING, R.string.PSDK_ALREADY_SCANNING);
    localizedStringEnumMap
        .put(LocalizedStringEnum.PSDK_ONLY_CONTENT_TYPE_TEXT_SUPPORTED, R.string.PSDK_ONLY_CONTENT_TYPE_TEXT_SUPPORTED);
    // PSDK_INVALID_AMOUNT_TOTALS is a different key from PSDK_INVALID_AMOUNT earlier, so both puts
    // are needed for both to resolve.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_INVALID_AMOUNT_TOTALS, R.string.PSDK_INVALID_AMOUNT_TOTALS);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_AID_IS_NOT_SUPPORTED, R.string.PSDK_AID_IS_NOT_SUPPORTED);
    localizedStringEnumMap
        .put(LocalizedStringEnum.PSDK_BACKGROUND_CARD_READING_IS_NOT_SUPPORTED, R.string.PSDK_BACKGROUND_CARD_READING_IS_NOT_SUPPORTED);
    // The 18 PSDK_ERROR_CONDITION_ entries from here through PSDK_ERROR_CONDITION_UNKNOWN each map
    // to the R.string field of the same name. A caller holding one of these constants can look it
    // up directly, without first translating it to a general error key.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_ABORTED, R.string.PSDK_ERROR_CONDITION_ABORTED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_BUSY, R.string.PSDK_ERROR_CONDITION_BUSY);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_CANCEL, R.string.PSDK_ERROR_CONDITION_CANCEL);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_DEVICE_OUT, R.string.PSDK_ERROR_CONDITION_DEVICE_OUT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_INSERTED_CARD, R.string.PSDK_ERROR_CONDITION_INSERTED_CARD);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_IN_PROGRESS, R.string.PSDK_ERROR_CONDITION_IN_PROGRESS);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_LOGGED_OUT, R.string.PSDK_ERROR_CONDITION_LOGGED_OUT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_MESSAGE_FORMAT, R.string.PSDK_ERROR_CONDITION_MESSAGE_FORMAT);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_NOT_ALLOWED, R.string.PSDK_ERROR_CONDITION_NOT_ALLOWED);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_NOT_FOUND, R.string.PSDK_ERROR_CONDITION_NOT_FOUND);
    localizedStringEnumMap
        .put(LocalizedStringEnum.PSDK_ERROR_CONDITION_PAYMENT_RESTRICTION, R.string.PSDK_ERROR_CONDITION_PAYMENT_RESTRICTION);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_REFUSAL, R.string.PSDK_ERROR_CONDITION_REFUSAL);
    localizedStringEnumMap
        .put(LocalizedStringEnum.PSDK_ERROR_CONDITION_UNAVAILIABLE_DEVICE, R.string.PSDK_ERROR_CONDITION_UNAVAILIABLE_DEVICE);
    localizedStringEnumMap
        .put(LocalizedStringEnum.PSDK_ERROR_CONDITION_UNAVAILIABLE_SERVICE, R.string.PSDK_ERROR_CONDITION_UNAVAILIABLE_SERVICE);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_INVALID_CARD, R.string.PSDK_ERROR_CONDITION_INVALID_CARD);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_UNREACHABLE_HOST, R.string.PSDK_ERROR_CONDITION_UNREACHABLE_HOST);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_WRONG_PIN, R.string.PSDK_ERROR_CONDITION_WRONG_PIN);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_ERROR_CONDITION_UNKNOWN, R.string.PSDK_ERROR_CONDITION_UNKNOWN);
    // PSDK_MESSAGE_SUCCESS and PSDK_MESSAGE_ERROR are the last puts. Once the block ends, the map
    // holds every entry above, and nothing in this class adds or removes one afterwards.
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_MESSAGE_SUCCESS, R.string.PSDK_MESSAGE_SUCCESS);
    localizedStringEnumMap.put(LocalizedStringEnum.PSDK_MESSAGE_ERROR, R.string.PSDK_MESSAGE_ERROR);
  }
}
