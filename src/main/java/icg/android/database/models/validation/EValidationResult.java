package icg.android.database.models.validation;

/**
 * The licence server's answer about this terminal. OK is the server's yes; LOCKED and DELETED its
 * refusals; NOT_VALIDATED covers a server that could not be asked or gave no answer, which never
 * counts as a yes. OK_WITHOUT_CONNECTION is the offline acceptance the start screen knows of; no
 * answer of this validator gives it, as nothing passes without the server's yes.
 */
public enum EValidationResult {
    OK,
    OK_WITHOUT_CONNECTION,
    LOCKED,
    DELETED,
    NOT_VALIDATED
}
