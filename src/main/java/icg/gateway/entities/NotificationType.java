package icg.gateway.entities;

/**
 * What a gateway notification is for: the log kinds are only written to the payment log, the
 * notification kinds are shown to the user (a wait message, a plain message, the final message
 * of the operation or a request to use the pinpad).
 */
public enum NotificationType {
    LOG_MESSAGE,
    LOG_XML_RESPONSE,
    STACKTRACE,
    WAIT_NOTIFICATION,
    MESSAGE_NOTIFICATION,
    FINISH_NOTIFICATION,
    INTERACT_WITH_PINPAD,
    PERSIST_TRANSPARENT_LOGIN
}
