package icg.cloud.messages;

/**
 * An error that names itself by a message id, the key of its text in the language files, with
 * optional parameters for the {0}, {1} ... marks of that text. The plain message holds the
 * technical detail (a server stack trace, the text of the underlying exception).
 */
public abstract class EDetailedMsg extends Exception {

    private final String messageId;
    private final String additionalMessageId;
    private final String[] params;

    protected EDetailedMsg(String messageId, String additionalMessageId, String[] params, String message) {
        super(message);
        this.messageId = messageId == null ? "" : messageId;
        this.additionalMessageId = additionalMessageId == null ? "" : additionalMessageId;
        this.params = params;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getAdditionalMessageId() {
        return additionalMessageId;
    }

    public String[] getParams() {
        return params;
    }

    /**
     * An error with neither a message id nor a message tells nothing, and is not passed on.
     */
    public boolean isDisregarded() {
        return messageId.isEmpty() && (getMessage() == null || getMessage().isEmpty());
    }

    /**
     * The text of the message id in the current language, with the parameters in place and the
     * text of the additional id after it. Without a message id, the plain message.
     */
    public String getDetailedMessage() {
        if (messageId.isEmpty())
            return getMessage() == null ? "" : getMessage();

        String text = MsgCloud.getMessage(messageId);
        if (params != null) {
            for (int i = 0; i < params.length; i++)
                text = text.replace("{" + i + "}", params[i] == null ? "" : params[i]);
        }
        if (!additionalMessageId.isEmpty())
            text = text + " " + MsgCloud.getMessage(additionalMessageId);

        return text;
    }
}
