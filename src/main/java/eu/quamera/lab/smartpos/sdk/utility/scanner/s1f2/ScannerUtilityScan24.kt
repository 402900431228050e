/*
 * Fixed message noting that decoding is flagged true while scanning.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilityScan24 : () -> String {
    override fun invoke() = "`decoding` marked as `true` we are scanning"
}
