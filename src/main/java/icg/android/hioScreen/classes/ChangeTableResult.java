package icg.android.hioScreen.classes;

/**
 * The two editions a table change makes: on the order the lines left and on the order they went
 * to.
 */
public class ChangeTableResult {
    public final OrderEditionResult fromTableResult;
    public final OrderEditionResult toTableResult;

    public ChangeTableResult(OrderEditionResult fromTableResult, OrderEditionResult toTableResult) {
        this.fromTableResult = fromTableResult != null ? fromTableResult : new OrderEditionResult();
        this.toTableResult = toTableResult != null ? toTableResult : new OrderEditionResult();
    }
}
