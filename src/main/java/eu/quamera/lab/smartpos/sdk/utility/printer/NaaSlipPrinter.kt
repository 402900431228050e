/*
 * Builds text receipts ("slips") for payment, refund and reversal results paid through four
 * methods, either returning the receipt as a string or sending it to the printer. Each public slip
 * method checks the payload's concrete type and method, then calls a private setup method that
 * adds pages to the single shared PrinterUtility in print order. The setup methods read values
 * from the payload's "receipt" map and fall back to placeholders or the current time when a key is
 * absent. A version flag read once at construction decides whether dates and amounts are taken as
 * already formatted or are parsed and formatted here.
 */
package eu.quamera.lab.smartpos.sdk.utility.printer

import android.content.Context
import eu.quamera.lab.smartpos.R
import eu.quamera.lab.smartpos.sdk.getNow
import eu.quamera.lab.smartpos.sdk.payload.AuxMap
import eu.quamera.lab.smartpos.sdk.payload.AuxPayload
import eu.quamera.lab.smartpos.sdk.payload.AuxString
import eu.quamera.lab.smartpos.sdk.payload.PaymentResult
import eu.quamera.lab.smartpos.sdk.payload.PaymentStatus
import eu.quamera.lab.smartpos.sdk.payload.RefundResult
import eu.quamera.lab.smartpos.sdk.payload.RefundStatus
import eu.quamera.lab.smartpos.sdk.payload.ResultPayload
import eu.quamera.lab.smartpos.sdk.payload.ReversalResult
import eu.quamera.lab.smartpos.sdk.payload.ReversalStatus
import eu.quamera.lab.smartpos.sdk.payload.TargetMethod
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * This class implements standard NAA print formatting for payment apps
 * @param payload A payment result object
 * @param context Android context
 * @param locale Locale for number formatting
 * @constructor Please initialise using SlipPrinter.getInstance
 */
class NaaSlipPrinter
@Deprecated(
    message = "Please initialise using SlipPrinter.getInstance",
    replaceWith = ReplaceWith(
        expression = "SlipPrinter.getInstance(payload, locale)"
    )
)
/**
 * The four slip kinds share this one instance and its utility, so pages from one setup call stay
 * in the utility until it is cleared or printed.
 */
constructor(
    private val payload: AuxPayload,
    private val context: Context,
    private val locale: Locale = Locale("sv", "SE"),
    private val utility: PrinterUtility = PrinterUtility()
) : SlipPrinter {
    // Amounts always show exactly two decimals. With the default Swedish locale the decimal
    // separator is a comma, so 12.5 is rendered as "12,50".
    private val formatter: NumberFormat = NumberFormat.getInstance(locale).apply {
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }
    // Construction fails with MissingReceiptException when "receipt" is missing or is not an
    // AuxMap, so every later lookup can assume the map exists.
    private val receiptMap = (payload.aux["receipt"] as? AuxMap)?.value ?: throw MissingReceiptException()
    // Optional. Failure sections print "unknown" when the payload carries no cause string.
    private val cause = (payload.aux["cause"] as? AuxString)?.value
    // A payload without "naaVersion" is treated as "1.0.0". The result of isNewerThan against
    // "1.0.17" picks, for every slip, between using the receipt's formatted fields as they are and
    // parsing raw timestamps and amounts.
    private val preformatted = ((payload.aux["naaVersion"] as? AuxString)?.value ?: "1.0.0").isNewerThan("1.0.17")
    // Used both for the current-time fallbacks and for rendering parsed timestamps. No time zone
    // is set, so the JVM default zone applies.
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", locale)
    private val timeFormat = SimpleDateFormat("HH:mm:ss", locale)
    // Every public slip method rejects methods outside this list. printHeader maps the same four
    // values to display names, so a method added here also needs a name there.
    private val validMethods = listOf(
        TargetMethod.EASY,
        TargetMethod.SANTANDER,
        TargetMethod.SWISH,
        TargetMethod.NETS_INVOICE
    )

    /**
     * Returns payment slip
     * @return String
     */
    override fun getPaymentSlip(): String {
        // The type check comes first so that the smart cast makes payload.method reachable on the
        // next line.
        if (payload !is PaymentResult) throw InvalidTypeException()
        if (!validMethods.contains(payload.method)) throw InvalidMethodException()
        // Setup returns the shared utility with the header and main page already added.
        val util = setupPaymentSlip()
        // The receipt is read before clearBuffer runs, because the buffer holds the pages just
        // built.
        val res = util.receipt
        util.clearBuffer()
        return res
    }

    /**
     * Prints the slip
     * @footnote Requires PRINT hardware
     */
    override fun printPaymentSlip() {
        if (payload !is PaymentResult) throw InvalidTypeException()
        if (!validMethods.contains(payload.method)) throw InvalidMethodException()
        val util = setupPaymentSlip()
        // The same pages that getPaymentSlip would return are sent to the printer instead.
        util.print(true, 250L)
    }

    /**
     * Returns customer refund slip
     * @return String
     */
    override fun getCustomerRefundSlip(): String {
        // Refund slips need a RefundResult. A PaymentResult or ReversalResult fails here with
        // InvalidTypeException.
        if (payload !is RefundResult) throw InvalidTypeException()
        if (!validMethods.contains(payload.method)) throw InvalidMethodException()
        val util = setupCustomerRefundSlip()
        val res = util.receipt
        util.clearBuffer()
        return res
    }

    /**
     * Prints the slip
     * @footnote Requires PRINT hardware
     */
    override fun printCustomerRefundSlip() {
        if (payload !is RefundResult) throw InvalidTypeException()
        if (!validMethods.contains(payload.method)) throw InvalidMethodException()
        val util = setupCustomerRefundSlip()
        util.print(true, 250L)
    }

    /**
     * Returns merchant refund slip
     * @param requireCardholderSignature Signature will be requested if true
     * @return String
     */
    override fun getMerchantRefundSlip(requireCardholderSignature: Boolean): String {
        // The flag only matters for a REFUNDED status, where it adds the cardholder signature
        // block.
        if (payload !is RefundResult) throw InvalidTypeException()
        if (!validMethods.contains(payload.method)) throw InvalidMethodException()
        val util = setupMerchantRefundSlip(requireCardholderSignature)
        val res = util.receipt
        util.clearBuffer()
        return res
    }

    /**
     * Prints the slip
     * @param requireCardholderSignature Signature will be requested if true
     * @footnote Requires PRINT hardware
     */
    override fun printMerchantRefundSlip(requireCardholderSignature: Boolean) {
        if (payload !is RefundResult) throw InvalidTypeException()
        if (!validMethods.contains(payload.method)) throw InvalidMethodException()
        val util = setupMerchantRefundSlip(requireCardholderSignature)
        util.print(true, 250L)
    }

    // A reversal carries its method inside payload.data rather than on the payload itself, so the
    // check goes through data.
    override fun getReversalSlip(): String {
        if (payload !is ReversalResult) throw InvalidTypeException()
        if (!validMethods.contains(payload.data.method)) throw InvalidMethodException()
        val util = setupReversalSlip()
        val res = util.receipt
        util.clearBuffer()
        return res
    }

    override fun printReversalSlip() {
        if (payload !is ReversalResult) throw InvalidTypeException()
        if (!validMethods.contains(payload.data.method)) throw InvalidMethodException()
        val util = setupReversalSlip()
        util.print(true, 250L)
    }

    /**
     * Releases the printer resources back to system.
     */
    override fun free() = utility.free()

    /**
     * Helper method to setup the refund slip
     */
    private fun refundTop(lrf: LeftRightFactory) {
        // Shared top section of both refund slips: header, original-transaction page, then the
        // refund amount page. Placeholder strings stand in for missing references.
        if (payload !is RefundResult) return
        val receiptNo = receiptMap["payeeRefundReference"]?.toString() ?: "XXXXX"
        val orgReceiptNo = receiptMap["originalPayeeReference"]?.toString() ?: "XXXXX"
        var date: String
        var time: String
        // The preformatted branch falls back to the current time per field. The raw branch parses
        // "timestamp" and may throw MissingValueException.
        if (preformatted) {
            date = receiptMap["formattedDate"]?.toString() ?: dateFormat.format(getNow())
            time = receiptMap["formattedTime"]?.toString() ?: timeFormat.format(getNow())
        } else {
            val responseDate = extractTimestamp(receiptMap["timestamp"]?.toString())
            date = responseDate.first
            time = responseDate.second
        }
        val currency = receiptMap["originalCurrency"]?.toString() ?: "XXX"
        // Raw amounts go through formatAmount, which strips every "." and "," and divides by 100.
        // "12.50" becomes "1250", then 12.50, then "12,50". A missing value becomes "0.00", then
        // "000", then "0,00".
        val totalAmount = if (preformatted) receiptMap["totalAmount"]?.toString() ?: formatAmount("0.00")
        else receiptMap["totalAmount"]?.toString()?.let {
            formatAmount(it)
        } ?: formatAmount("0.00")
        var orgDate: String
        var orgTime: String
        if (preformatted) {
            // Unlike the response date, a missing original date prints "unknown" instead of the
            // current time.
            orgDate = receiptMap["originalFormattedDate"]?.toString() ?: "unknown"
            orgTime = receiptMap["originalFormattedTime"]?.toString() ?: "unknown"
        } else {
            val originalDate = extractTimestamp(receiptMap["originalDatePaid"]?.toString())
            orgDate = originalDate.first
            orgTime = originalDate.second
        }
        val paidAmount = if (preformatted) receiptMap["originalPaidAmount"]?.toString() ?: formatAmount("0.00")
        else receiptMap["originalPaidAmount"]?.toString()?.let {
            formatAmount(it)
        } ?: formatAmount("0.00")
        // Date and time of the original transaction are joined into one left-aligned line below
        // its receipt number.
        val orgDateTime = "$orgDate $orgTime"

        // The header must be added before the refund pages because pages print in the order they
        // are added.
        printHeader(date, time, lrf)

        val refundPage = Page().apply {
            // Any status other than REFUNDED gets a starred banner naming the status above the
            // original-transaction lines.
            if (payload.status != RefundStatus.REFUNDED) {
                val csf = CenteredFactory(20, 1, 0, Printer.Font.MONOSPACE)
                plusAssign(csf(STARS))
                plusAssign(csf(payload.status.toString()))
                plusAssign(csf(STARS))
            }
            plusAssign(lrf(context.getString(R.string.nets_sdk_printer_naa_original_trx), orgReceiptNo))
            plusAssign(Left(orgDateTime, 20, 0, 0, Printer.Font.MONOSPACE))
            plusAssign(lrf(currency, paidAmount))
        }
        utility.addPage(refundPage)

        val mainPage = Page().apply {
            plusAssign(lrf(context.getString(R.string.nets_sdk_printer_naa_refund_ref), receiptNo))
            // Currency and amount are joined into one right-hand value, for example "SEK 12,50".
            plusAssign(lrf(context.getString(R.string.nets_sdk_printer_naa_return), "$currency $totalAmount"))
            plusAssign(Right(DASHES, 20, 1, 0, Printer.Font.MONOSPACE))
            plusAssign(Empty(30))
        }
        utility.addPage(mainPage)
    }

    /**
     * Helper method to setup the top header
     */
    private fun printHeader(formattedDate: String, formattedTime: String, lrf: LeftRightFactory) {
        val headerPage = Page().apply {
            plusAssign(HorizontalLine(HorizontalLine.Thickness.THIN))
            plusAssign(lrf(formattedDate, formattedTime))
            plusAssign(Empty(20))
            // Result payloads expose method directly. A ReversalResult carries it in data, and any
            // other payload type throws.
            val target = when {
                payload is ResultPayload -> payload.method
                payload is ReversalResult -> payload.data.method
                else -> throw InvalidTypeException()
            }
            val name = when (target) {
                TargetMethod.EASY -> "EASY"
                // NETS_INVOICE is printed under the name "KLARNA".
                TargetMethod.NETS_INVOICE -> "KLARNA"
                TargetMethod.SANTANDER -> "SANTANDER"
                TargetMethod.SWISH -> "SWISH"
                else -> throw InvalidMethodException()
            }
            // The method name is substituted into the localized title string.
            plusAssign(Left(context.getString(R.string.nets_sdk_printer_naa_title, name), 20, 0, 1, Printer.Font.MONOSPACE))
        }
        utility.addPage(headerPage)
    }

    /**
     * Helper method to setup the payment slip
     */
    private fun setupPaymentSlip(): PrinterUtility {
        // Returns the utility unchanged, with no pages, if called with another payload type. The
        // public callers have already checked the type.
        if (payload !is PaymentResult) return utility
        val lrf = LeftRightFactory(20, 8, 0, Printer.Font.MONOSPACE)
        val currency = receiptMap["currency"]?.toString() ?: "XXX"
        val respCode = receiptMap["respCode"]?.toString() ?: "UNKNOWN"
        var date: String
        var time: String
        if (preformatted) {
            date = receiptMap["formattedDate"]?.toString() ?: dateFormat.format(getNow())
            time = receiptMap["formattedTime"]?.toString() ?: timeFormat.format(getNow())
        } else {
            val responseDate = extractTimestamp(receiptMap["timestamp"]?.toString())
            date = responseDate.first
            time = responseDate.second
        }
        // "amtAuth" follows the same rule as the refund amounts: used as is when preformatted,
        // otherwise parsed from minor units by formatAmount.
        val value = if (preformatted) receiptMap["amtAuth"]?.toString() ?: formatAmount("0.00")
        else receiptMap["amtAuth"]?.toString()?.let {
            formatAmount(it)
        } ?: formatAmount("0.00")
        val customerRef = receiptMap["payeePaymentReference"]?.toString() ?: "XXXXX"
        printHeader(date, time, lrf)

        val mainPage = Page().apply {
            // Only AUTHORISED and PAYED count as success. Every other status gets the banner here
            // and the cause section at the end of the page.
            if (payload.status != PaymentStatus.AUTHORISED && payload.status != PaymentStatus.PAYED) {
                val csf = CenteredFactory(20, 1, 0, Printer.Font.MONOSPACE)
                plusAssign(csf(STARS))
                plusAssign(csf(payload.status.toString()))
                plusAssign(csf(STARS))
            }
            // The authorized amount line is followed by a dashed rule, then the response code and
            // customer reference.
            plusAssign(lrf(context.getString(R.string.nets_sdk_printer_naa_authorized), "$currency $value"))
            plusAssign(Right(DASHES, 20, 1, 0, Printer.Font.MONOSPACE))
            plusAssign(lrf(context.getString(R.string.nets_sdk_printer_naa_response), respCode))
            plusAssign(lrf(context.getString(R.string.nets_sdk_printer_naa_customer_ref), customerRef))
            if (payload.status != PaymentStatus.AUTHORISED && payload.status != PaymentStatus.PAYED) {
                val llf = LeftFactory(20, 128, 0, Printer.Font.MONOSPACE)
                plusAssign(llf(context.getString(R.string.nets_sdk_printer_naa_cause)))
                plusAssign(llf(cause ?: "unknown"))
            }
        }
        utility.addPage(mainPage)
        return utility
    }

    /**
     * Helper method to setup the customer refund slip
     */
    private fun setupCustomerRefundSlip(): PrinterUtility {
        // The customer copy repeats the refund top, then adds either a merchant signature block or
        // the cause, never both, since the two status checks are opposites.
        if (payload !is RefundResult) return utility
        val lrf = LeftRightFactory(20, 8, 0, Printer.Font.MONOSPACE)

        refundTop(lrf)

        if (payload.status == RefundStatus.REFUNDED) {
            val signPage = Page().apply {
                plusAssign(Empty(20))
                // For a successful refund the customer copy asks for the merchant's signature.
                // Empty(96) leaves the space above the signing line.
                plusAssign(Left(context.getString(R.string.nets_sdk_printer_merchants_signature_uc), 20, 0, 0, Printer.Font.MONOSPACE))
                plusAssign(Empty(96))
                plusAssign(HorizontalLine(HorizontalLine.Thickness.THIN))
            }
            utility.addPage(signPage)
        }

        if (payload.status != RefundStatus.REFUNDED) {
            val mainPage = Page().apply {
                val llf = LeftFactory(20, 128, 0, Printer.Font.MONOSPACE)
                plusAssign(llf(context.getString(R.string.nets_sdk_printer_naa_cause)))
                plusAssign(llf(cause ?: "unknown"))
            }
            utility.addPage(mainPage)
        }

        // The copy label is always the last page.
        val copyPage = Page().apply {
            plusAssign(Centered(context.getString(R.string.nets_sdk_printer_cardholders_copy), 20, 0, 3, Printer.Font.MONOSPACE))
        }
        utility.addPage(copyPage)

        return utility
    }

    /**
     * Helper method to setup the merchant refund slip
     */
    private fun setupMerchantRefundSlip(requireCardholderSignature: Boolean): PrinterUtility {
        if (payload !is RefundResult) return utility
        val lrf = LeftRightFactory(20, 8, 0, Printer.Font.MONOSPACE)

        refundTop(lrf)

        // The merchant copy adds the cardholder signature only when the refund succeeded and the
        // caller asked for it. A failed refund shows the cause instead.
        if (payload.status == RefundStatus.REFUNDED && requireCardholderSignature) {
            val signPage = Page().apply {
                plusAssign(Empty(20))
                plusAssign(Left(context.getString(R.string.nets_sdk_printer_cardholders_signature_uc), 20, 0, 0, Printer.Font.MONOSPACE))
                plusAssign(Empty(96))
                plusAssign(HorizontalLine(HorizontalLine.Thickness.THIN))
            }
            utility.addPage(signPage)
        }

        if (payload.status != RefundStatus.REFUNDED) {
            val mainPage = Page().apply {
                val llf = LeftFactory(20, 128, 0, Printer.Font.MONOSPACE)
                plusAssign(llf(context.getString(R.string.nets_sdk_printer_naa_cause)))
                plusAssign(llf(cause ?: "unknown"))
            }
            utility.addPage(mainPage)
        }

        val copyPage = Page().apply {
            // Marks this slip as the merchant's copy, in contrast to the cardholder's copy from
            // setupCustomerRefundSlip.
            plusAssign(Centered(context.getString(R.string.nets_sdk_printer_merchants_copy), 20, 0, 3, Printer.Font.MONOSPACE))
        }
        utility.addPage(copyPage)

        return utility
    }

    /**
     * Helper method to parse timestamp
     * @return Pair<String, String>
     */
    private fun extractTimestamp(timestamp: String?): Pair<String, String> {
        // Both patterns require milliseconds and read the text as UTC. The output is then rendered
        // through dateFormat and timeFormat in the default zone.
        val tsFormatUTC = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        val tsFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        // A numeric string is taken as epoch milliseconds, so "0" gives the epoch instant.
        // Otherwise the "T"-separated form is tried, then the space-separated one. Text matching
        // none of them throws MissingValueException("timestamp").
        val formattedDateTime = timestamp?.let { ts ->
            ts.toLongOrNull()?.let {
                dateFormat.format(it) to timeFormat.format(it)
            } ?: ((tsFormatUTC.parseOrNull(ts) ?: tsFormat.parseOrNull(ts))
                ?.let { dateFormat.format(it) to timeFormat.format(it) }
                ?: throw MissingValueException("timestamp"))
        }

        // Only a null timestamp falls back to now. getNow is called separately for date and time.
        return formattedDateTime ?: (dateFormat.format(getNow()) to timeFormat.format(getNow()))
    }

    // Only ParseException is turned into null, which lets extractTimestamp chain the two patterns
    // with the elvis operator.
    private fun SimpleDateFormat.parseOrNull(text: String) =
        try {
            parse(text)
        } catch (e: ParseException) {
            null
        }

    /**
     * Helper method to format currency from cents and fractions to decimal
     * @return String
     */
    private fun formatAmount(amount: String) =
        BigDecimal(amount.replace(".", "").replace(",", ""))
            .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
            .let { formatter.format(it) }

    /**
     * Helper method to setup the reversal slip
     */
    private fun setupReversalSlip(): PrinterUtility {
        // Same shape as the payment slip, but the response line always shows the localized
        // "reversed" text instead of a response code from the receipt.
        if (payload !is ReversalResult) return utility
        val lrf = LeftRightFactory(20, 8, 0, Printer.Font.MONOSPACE)

        var respDate: String
        var respTime: String
        if (preformatted) {
            respDate = receiptMap["formattedDate"]?.toString() ?: dateFormat.format(getNow())
            respTime = receiptMap["formattedTime"]?.toString() ?: timeFormat.format(getNow())
        } else {
            val responseDate = extractTimestamp(receiptMap["timestamp"]?.toString())
            respDate = responseDate.first
            respTime = responseDate.second
        }
        // Parsed exactly like the payment amount from "amtAuth", with "0,00" when it is absent.
        val amount = if (preformatted) receiptMap["amtAuth"]?.toString() ?: formatAmount("0.00")
        else receiptMap["amtAuth"]?.toString()?.let {
            formatAmount(it)
        } ?: formatAmount("0.00")
        val currencyCode = receiptMap["currency"]?.toString() ?: "XXX"
        val custRef = receiptMap["payeePaymentReference"]?.toString() ?: "XXXXX"

        printHeader(respDate, respTime, lrf)

        val mainPage = Page().apply {
            // Any status other than SUCCESS shows the starred banner here and the cause lines at
            // the end of the page.
            if (payload.status != ReversalStatus.SUCCESS) {
                val csf = CenteredFactory(20, 1, 0, Printer.Font.MONOSPACE)
                plusAssign(csf(STARS))
                plusAssign(csf(payload.status.toString()))
                plusAssign(csf(STARS))
            }
            plusAssign(lrf(context.getString(R.string.nets_sdk_printer_naa_shredded), "$currencyCode $amount"))
            plusAssign(Right(DASHES, 20, 1, 0, Printer.Font.MONOSPACE))
            plusAssign(
                lrf(
                    context.getString(R.string.nets_sdk_printer_naa_response),
                    context.getString(R.string.nets_sdk_printer_naa_reversed)
                )
            )
            plusAssign(lrf(context.getString(R.string.nets_sdk_printer_naa_customer_ref), custRef))
            if (payload.status != ReversalStatus.SUCCESS) {
                val llf = LeftFactory(20, 128, 0, Printer.Font.MONOSPACE)
                plusAssign(llf(context.getString(R.string.nets_sdk_printer_naa_cause)))
                plusAssign(llf(cause ?: "unknown"))
            }
        }
        utility.addPage(mainPage)

        return utility
    }

    // STARS frames the status banner on failed slips, and DASHES is the right-aligned rule under
    // the amount line.
    private companion object {
        @Deprecated("")
        private const val STARS = "**************************"

        @Deprecated("")
        private const val DASHES = "-----------"
    }
}
