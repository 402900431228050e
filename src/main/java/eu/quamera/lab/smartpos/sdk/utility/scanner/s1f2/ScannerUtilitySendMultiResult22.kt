/*
 * Builds a message from the result's toString text, saying the callback is called on the main
 * thread.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal class ScannerUtilitySendMultiResult22(
        private val result: ScannerUtility.ScannerResult
) : () -> String {
    override fun invoke(): String {
        return "Result is $result, calling callback on Main thread"
    }
}
