/*
 * Returns a fixed text about sending `false` over a channel to the scan routine.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

private object ScannerUtilityShutdown6 : () -> String {
    override fun invoke() = "Sending `false` over the channel to the scan routine"
}
