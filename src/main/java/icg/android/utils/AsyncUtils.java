/*
 * Runs work on a fresh thread per call. The callback variant hands the outcome back on the main
 * thread through one shared main-looper Handler, wrapped in an AsyncResult that holds either a
 * value or the exception.
 */
package icg.android.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

public class AsyncUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static class AsyncResult<T> {
        public final T result;
        public final Exception exception;

        public AsyncResult(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        public boolean isSuccess() {
            return exception == null;
        }

        public boolean isError() {
            return exception != null;
        }
    }

    // Sin callable
    public static void runAsync(Runnable background) {
        new Thread(() -> {
            try {
                background.run();
            } catch (Exception e) {
                // Exceptions are ignored
            }
        }).start();
    }

    // Com callback
    public static <T> void runAsync(Callable<T> backgroundTask, Consumer<AsyncResult<T>> callback) {
        new Thread(() -> {
            try {
                final T result = backgroundTask.call();
                // The callback runs on the main thread with a null exception on success; only
                // Exception is caught, so an Error escapes on the worker thread.
                mainHandler.post(() -> callback.accept(new AsyncResult<>(result, null)));
            } catch (Exception e) {
                mainHandler.post(() -> callback.accept(new AsyncResult<>(null, e)));
            }
        }).start();
    }
}
