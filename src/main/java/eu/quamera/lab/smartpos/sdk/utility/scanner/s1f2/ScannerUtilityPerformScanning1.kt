/*
 * Fixed message text for triggering a scan: keepGoing is set true, then true is offered over the
 * channel.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilityPerformScanning1 : () -> String {
    override fun invoke(): String {
        return "Setting `keepGoing` to `true` and offering `true` over the channel to scanning routine"
    }
}
