/*
 * Fixed message for continuous mode offering true again after a nothing-to-decode exception.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilityScan28 : () -> String {
    override fun invoke() = "Continuous mode is on, and exception was `nothing to decode` so we offer a new `true` in the channel"
}
