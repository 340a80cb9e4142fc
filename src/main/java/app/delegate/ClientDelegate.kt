/*
 * Holds one object that plays many unrelated callback roles: the `kind` number set by each
 * constructor picks the role, and `target` holds the object that role works on. Only `accept` and
 * `then` branch on `kind`. Every other interface method just casts `target` to the type it needs,
 * so calling a method on an instance built for a different role fails with ClassCastException. The
 * roles cover scroll distances, arc motion tables, turning form specs into elements, binder calls
 * to location and wallet services, tagged PlayCore logging, task continuations, pattern-based text
 * offset mapping and window inset handling.
 */
package app.delegate

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Process
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.View
import android.widget.EditText
import app.core.TaggedHolder
import billing.AddressCollectionMode
import billing.CollectionMode
import clients.BaseClient
import collect.CollectSink
import collect.CollectableSource
import com.alvarix.base.Strings
import com.google.android.gms.common.api.Status
import com.google.android.gms.internal.measurement.h1_2
import com.google.android.gms.tasks.Task
import comparators.SpecComparator
import coroutine.ContinuationHandle
import crashreport.ReportSender
import dropdown.DropdownConfig
import fieldconfig.TextFieldConfig
import flowcore.FlowScope
import flowcore.ObservableFlow
import flowprovider.FlowProvider
import formelement.CheckboxController
import formelement.CheckboxElement
import formelement.CountryConfig
import formelement.CountryElement
import formelement.DropdownController
import formelement.FieldIdentifier
import formelement.OtpController
import formelement.OtpElement
import formelement.PatternTransformation
import formelement.TextFieldController
import formelement.TextFieldElement
import formspec.AccountIdConfig
import formspec.AccountIdElement
import formspec.AccountIdSpec
import formspec.AccountNumberConfig
import formspec.AccountNumberSpec
import formspec.AddressSpec
import formspec.AmountHeaderElement
import formspec.AmountHeaderSpec
import formspec.BankCodeElement
import formspec.BankCodeSpec
import formspec.BankCodes
import formspec.BankDetailsSpec
import formspec.ConsentCheckboxSpec
import formspec.CountrySpec
import formspec.DebitMandateSpec
import formspec.DebitNoticeElement
import formspec.DebitNoticeSpec
import formspec.DropdownElement
import formspec.DropdownSpec
import formspec.EmailSpec
import formspec.EmptyFormElement
import formspec.EmptyFormSpec
import formspec.FieldState
import formspec.FormGroup
import formspec.FormItemSpec
import formspec.FormStateStore
import formspec.HeaderTextSpec
import formspec.MandateTextSpec
import formspec.MerchantMandateSpec
import formspec.MerchantNoticeElement
import formspec.MerchantNoticeSpec
import formspec.MerchantTermsSpec
import formspec.NameSpec
import formspec.OtpSpec
import formspec.PhoneSpec
import formspec.PlaceholderField
import formspec.PlaceholderSpec
import formspec.SimpleTextSpec
import formspec.StaticTextElement
import formspec.StaticTextSpec
import gestures.GestureHandler
import holders.ValueHolder
import immediate.ImmediateTasks
import insets.InsetsListener
import insets.WindowInsetsSnapshot
import ipc.BaseProxy
import lifecycle.ObserverRegistry
import location.LocationCallbackBinder
import location.LocationClient
import location.LocationServiceProxy
import measurement.MeasurementContext
import measurement.NetworkCallback
import measurement.NetworkUploader
import motion.ArcSegment
import motion.MotionSpec
import motion.SpringMotionSpec
import observers.RegistryObserver
import payrequest.ReadyToPayRequest
import placeholders.PlaceholderSpecs
import prefetch.EmptyPrefetchHandle
import prefetch.PrefetchHandle
import prefetch.PrefetchRequest
import prefetch.PrefetchScheduler
import query.LocationQuery
import remote.RemoteCall
import reports.RequestInfo
import results.TaskResults
import scrolling.ScrollDefaults
import scrolling.ScrollDistanceSpec
import sections.Sections
import sessions.SessionTracker
import sheet.InsetAwareBehavior
import specprovider.MotionSpecProvider
import stateflow.ValueFlow
import tasks.CompletionSource
import tasks.TaskContinuation
import textinput.OffsetTranslator
import transform.TransformArguments
import wallet.ParcelWriter
import wallet.ReadyToPayCallback
import wallet.WalletClient
import wallet.WalletServiceProxy
import java.io.IOException
import java.lang.reflect.Method
import java.util.IllegalFormatException
import java.util.Locale

/**
 * Constructors fill `kind` and `target` together. Later calls rely on that pairing; nothing checks
 * it after construction.
 */
class ClientDelegate : ScrollDistanceSpec, RemoteCall, InsetsListener, NetworkCallback, OffsetTranslator,
    TaskContinuation, CollectableSource, FlowProvider, MotionSpecProvider {

    /**
     * Selects the role. `accept` treats 6 as the location call and any other value as the wallet
     * call. `then` treats 20 as the list copy and any other value as the crash report callback.
     */
    @JvmField
    val kind: Int

    /**
     * Role-specific payload, cast on each use. It is mutable and nullable, so a caller that
     * reassigns it must keep its type consistent with `kind`.
     */
    @JvmField
    var target: Any? = null

    /**
     * Accepts any pairing of payload and kind without validation. The caller must pass a target
     * whose type matches what the chosen role casts to.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * The registry holds a reference to this instance from construction on, because a
     * RegistryObserver wrapping `this` is registered before the constructor returns.
     */
    constructor(registry: ObserverRegistry, measurementValue: h1_2) {
        kind = 19
        target = measurementValue
        registry.register(RegistryObserver(this, 1))
    }

    /**
     * Builds the log prefix used by `debug`, `info` and `error`. For example, uid 10123, pid 4567
     * and tag "Split" give "UID: [10123]  PID: [4567] Split", with two spaces before "PID".
     */
    constructor(tag: String) {
        kind = 12
        target = ("UID: [" + Process.myUid() + "]  PID: [" + Process.myPid() + "] ") + tag
    }

    constructor(
        firstState: FieldState,
        scope: FlowScope,
        group: FormGroup,
        secondState: FieldState,
        values: LinkedHashMap<*, *>
    ) {
        // Of the parameters, only the values map is kept as target.
        kind = 28
        target = values
    }

    /**
     * Picks a default payload per kind. Kinds 7 and 10 both end with a null target. Any kind not
     * listed gets an empty HashSet.
     */
    constructor(i: Int) {
        kind = i
        when (i) {
            2 -> target = ScrollDefaults.DEFAULT_SPEC
            // Leaves the initial null from the field declaration in place.
            7 -> {}
            10 -> target = null
            11 -> target = FormStateStore()
            22 -> target = ValueFlow(false, 4)
            else -> target = HashSet<Any>()
        }
    }

    /**
     * Builds a table of arc segments, one row per interval between consecutive `times`. `values`
     * needs at least `times.size` rows, and `modes` at least `times.size - 1` entries.
     */
    constructor(modes: IntArray, times: FloatArray, values: Array<FloatArray>) {
        kind = 1
        val segmentCount = times.size - 1
        val segments = arrayOfNulls<Array<ArcSegment?>>(segmentCount)
        // `mode` carries over between intervals, so mode 3 flips relative to the last direction
        // chosen, not a fixed one. Mode values outside 0–5 keep the previous `arcMode`.
        var mode = 1
        var arcMode = 1
        for (i in 0 until segmentCount) {
            when (modes[i]) {
                // Sets the arc mode without touching `mode`, so a later mode 3 still flips from
                // the earlier 1 or 2.
                0 -> arcMode = 3
                1 -> {
                    mode = 1
                    arcMode = mode
                }
                2 -> {
                    mode = 2
                    arcMode = mode
                }
                // Mode 3 alternates between the two arc directions.
                3 -> {
                    // Starting from 1, modes [3, 3, 3] give directions 2, 1, 2.
                    mode = if (mode != 1) 1 else 2
                    arcMode = mode
                }
                4 -> arcMode = 4
                5 -> arcMode = 5
            }
            val points = values[i]
            // This is the rounded-up half of the row length. A row of 4 numbers gives 2 arcs,
            // built from index pairs (0,1) and (2,3).
            val arcCount = points.size / 2 + points.size % 2
            val row = arrayOfNulls<ArcSegment>(arcCount)
            for (j in 0 until arcCount) {
                val k = j * 2
                // Each arc runs from `times[i]` to `times[i+1]`. It joins the pair at k in row i
                // to the same pair in row i+1.
                row[j] = ArcSegment(
                    arcMode, times[i], times[i + 1],
                    values[i][k], values[i][k + 1],
                    values[i + 1][k], values[i + 1][k + 1]
                )
            }
            segments[i] = row
        }
        target = segments
    }

    constructor(arguments: TransformArguments) {
        kind = 9
        target = arguments
    }

    constructor(textView: EditText) {
        kind = 14
        target = TaggedHolder(textView)
    }

    /**
     * A null handler makes GestureDetector use the calling thread's Looper, so this must run on a
     * thread that has one.
     */
    constructor(context: Context, listener: GestureHandler) {
        kind = 5
        val holder = ValueHolder()
        holder.value = GestureDetector(context, listener, null)
        target = holder
    }

    companion object {
        /**
         * Shared by every instance. Volatile makes a write from one thread visible to reads on
         * others.
         */
        @Volatile
        @JvmField
        var instance: ClientDelegate? = null

        @JvmField
        var reflectMethod: Method? = null

        /**
         * Formatting only happens when args are given, so a format string containing '%' but no
         * args is returned as is. A mismatched format such as "n=%d" with ["x"] is logged and
         * becomes "n=%d [x]". Locale.US keeps number formatting independent of the device locale.
         */
        @JvmStatic
        fun formatMessage(tag: String, format: String, vararg args: Any?): String {
            var message: String = format
            if (args.isNotEmpty()) {
                try {
                    message = String.format(Locale.US, format, *args)
                } catch (error: IllegalFormatException) {
                    Log.e("PlayCore", "Unable to format $format", error)
                    message = format + " [" + TextUtils.join(", ", args) + "]"
                }
            }
            return Strings.concat(tag, " : ", message)
        }
    }

    /**
     * Returns the smallest shift that brings an item into its container. It returns 0 when the
     * item already fits, or when it overflows both edges. Example: offset -20, size 100 and
     * container 300 give trailingEdge 80; since 20 < 220 the result is -20. Offset 250 with the
     * same size and container gives trailingEdge 350; since 250 > 50 the result is 50.
     */
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float {
        val trailingEdge = size + offset
        return if (offset >= 0.0f && trailingEdge <= containerSize || offset < 0.0f && trailingEdge > containerSize) {
            0.0f
        } else if (Math.abs(offset) < Math.abs(trailingEdge - containerSize)) {
            offset
        } else {
            trailingEdge - containerSize
        }
    }

    override fun flow(): ObservableFlow {
        return target as ValueFlow
    }

    override fun motionSpec(): MotionSpec {
        return target as SpringMotionSpec
    }

    override fun onResponse(url: String, status: Int, error: IOException?, body: ByteArray?, headers: Map<*, *>?) {
        (target as NetworkUploader).handleResponse(url, status, error, body, headers)
    }

    /**
     * Queues a request on the scheduler held in target. A null target gives EmptyPrefetchHandle
     * instead.
     */
    fun schedulePrefetch(index: Int, constraints: Long): PrefetchHandle {
        val scheduler = target as PrefetchScheduler?
        val handle: PrefetchHandle
        if (scheduler != null) {
            handle = PrefetchRequest(index, constraints)
            scheduler.queue.add(handle)
            // The `scheduled` flag limits posting to the view to one time until something clears
            // the flag.
            if (!scheduler.scheduled) {
                scheduler.scheduled = true
                scheduler.view.post(scheduler)
            }
        } else {
            handle = EmptyPrefetchHandle.INSTANCE
        }
        return handle
    }

    /**
     * Works in three stages. It records which standard fields the input covers and drops or
     * resolves each spec. It then adds default specs for uncovered fields, and finally sorts
     * everything and maps each spec to a form element.
     */
    fun transform(specs: List<FormItemSpec>, placeholderOverrideList: List<PlaceholderField>): ArrayList<Any> {
        val arguments = target as TransformArguments
        val configuration = arguments.billingConfig
        // Removing a field that is not in this list leaves the list unchanged. Whatever remains
        // after the loop gets a default spec.
        val missingFields = arrayListOf(
            PlaceholderField.NAME,
            PlaceholderField.EMAIL,
            PlaceholderField.PHONE,
            PlaceholderField.BILLING_ADDRESS
        )
        val requiresMandate = arguments.requiresMandate
        val resolvedSpecs = ArrayList<FormItemSpec>()
        for (spec in specs) {
            when (spec) {
                is NameSpec -> missingFields.remove(PlaceholderField.NAME)
                is EmailSpec -> missingFields.remove(PlaceholderField.EMAIL)
                is PhoneSpec -> missingFields.remove(PlaceholderField.PHONE)
                is AddressSpec -> missingFields.remove(PlaceholderField.BILLING_ADDRESS)
                is DebitMandateSpec -> missingFields.remove(PlaceholderField.MANDATE)
                is PlaceholderSpec -> when (spec.field) {
                    // An address placeholder without a country still counts as covering the
                    // billing address.
                    PlaceholderField.BILLING_ADDRESS_WITHOUT_COUNTRY -> missingFields.remove(PlaceholderField.BILLING_ADDRESS)
                    else -> missingFields.remove(spec.field)
                }
                else -> {}
            }
            // Fields the configuration never collects are dropped; placeholders are resolved to concrete specs.
            val resolved: FormItemSpec? = when (spec) {
                is NameSpec -> if (configuration.name != CollectionMode.NEVER) spec else null
                is EmailSpec -> if (configuration.email != CollectionMode.NEVER) spec else null
                is PhoneSpec -> if (configuration.phone != CollectionMode.NEVER) spec else null
                is AddressSpec -> if (configuration.address != AddressCollectionMode.NEVER) spec else null
                is PlaceholderSpec -> PlaceholderSpecs.specFor(spec.field, placeholderOverrideList, requiresMandate, configuration)
                else -> spec
            }
            // A spec dropped because its field is NEVER collected has still been removed from
            // `missingFields`, so no default spec replaces it. A `specFor` result of null is
            // skipped.
            if (resolved != null) {
                resolvedSpecs.add(resolved)
            }
        }
        // For example, input [NameSpec, PlaceholderSpec(EMAIL)] leaves PHONE and BILLING_ADDRESS
        // missing, so `specFor` is asked for each of those. Null answers add nothing.
        val defaultSpecs = ArrayList<FormItemSpec>()
        for (field in missingFields) {
            val spec = PlaceholderSpecs.specFor(field, placeholderOverrideList, requiresMandate, configuration)
            if (spec != null) {
                defaultSpecs.add(spec)
            }
        }
        // Output order comes from SpecComparator, not from the order of `specs`.
        val orderedSpecs = (resolvedSpecs + defaultSpecs).sortedWith(SpecComparator(9))
        val merchantName = arguments.merchantName
        val initialValues = arguments.initialValues
        val elements = ArrayList<Any>()
        for (spec in orderedSpecs) {
            val element: Any? = when (spec) {
                is StaticTextSpec -> StaticTextElement(spec.stringResId, spec.identifier)
                is AmountHeaderSpec -> {
                    // Throws IllegalArgumentException when the arguments carry no amount.
                    val amount = requireNotNull(arguments.amount)
                    AmountHeaderElement(spec.identifier, amount)
                }
                is DebitNoticeSpec -> DebitNoticeElement(spec.identifier)
                is EmptyFormSpec -> EmptyFormElement()
                is MandateTextSpec -> spec.transform(arrayOf(merchantName))
                is MerchantNoticeSpec -> MerchantNoticeElement(spec.identifier, merchantName)
                is BankDetailsSpec -> {
                    // Both fields are prefilled from `initialValues`. A missing key gives a null
                    // initial value.
                    val sortCodeIdentifier = spec.sortCodeIdentifier
                    val sortCodeController =
                        TextFieldController(TaggedHolder(16), false, initialValues[sortCodeIdentifier], 2)
                    val accountNumberIdentifier = spec.accountNumberIdentifier
                    val accountNumberController =
                        TextFieldController(TextFieldConfig(9), false, initialValues[accountNumberIdentifier], 2)
                    Sections.ofFields(
                        2131886673,
                        listOf(
                            TextFieldElement(sortCodeIdentifier, sortCodeController),
                            TextFieldElement(accountNumberIdentifier, accountNumberController)
                        )
                    )
                }
                is ConsentCheckboxSpec -> {
                    val label = ValueHolder(arrayOf<Any?>(merchantName))
                    val identifier = spec.identifier
                    // Java's parseBoolean returns true only for "true" in any case. A missing
                    // value therefore leaves the box unchecked.
                    val checked = java.lang.Boolean.parseBoolean(initialValues[identifier])
                    CheckboxElement(identifier, CheckboxController(label, checked))
                }
                is BankCodeSpec -> BankCodeElement(spec.identifier, BankCodes.ALL, initialValues[spec.identifier])
                is OtpSpec -> OtpElement(FieldIdentifier.generic("otp"), OtpController())
                is NameSpec -> spec.textSpec.transform(initialValues)
                is EmailSpec -> spec.transform(initialValues)
                is PhoneSpec -> spec.transform(initialValues)
                is SimpleTextSpec -> spec.transform(initialValues)
                is AccountNumberSpec -> {
                    val identifier = spec.identifier
                    val controller = TextFieldController(AccountNumberConfig(), false, initialValues[identifier], 2)
                    Sections.ofField(TextFieldElement(identifier, controller), null)
                }
                is AccountIdSpec -> {
                    val identifier = spec.identifier
                    val controller = TextFieldController(AccountIdConfig(), false, initialValues[identifier], 2)
                    Sections.ofField(AccountIdElement(identifier, controller), null)
                }
                is HeaderTextSpec -> StaticTextElement(2131886757, spec.identifier)
                is DropdownSpec -> {
                    val config = DropdownConfig(spec.label.resId, spec.items)
                    val identifier = spec.identifier
                    val controller = DropdownController(config, initialValues[identifier])
                    Sections.ofField(DropdownElement(identifier, controller), null)
                }
                is CountrySpec -> {
                    val config = CountryConfig(spec.allowedCountries, false, null, null, 62)
                    val identifier = spec.identifier
                    val controller = DropdownController(config, initialValues[identifier])
                    Sections.ofField(CountryElement(identifier, controller), null)
                }
                is AddressSpec -> spec.transform(initialValues, arguments.addressRepository, arguments.shippingValues)
                is DebitMandateSpec -> spec.mandateText.transform(arrayOf(merchantName))
                is PlaceholderSpec -> throw IllegalStateException("Placeholders should be processed before calling transform.")
                is MerchantMandateSpec -> spec.mandateText.transform(arrayOf(merchantName, merchantName))
                is MerchantTermsSpec -> spec.mandateText.transform(arrayOf(merchantName, merchantName))
            }
            // Transformations that yield null add no element.
            if (element != null) {
                elements.add(element)
            }
        }
        return elements
    }

    /**
     * Both branches send a binder transaction built from `target` and wire `completionSource` into
     * a callback binder, so the result arrives through the callback.
     */
    override fun accept(client: Any?, completionSource: Any?) {
        when (kind) {
            6 -> {
                val source = completionSource as CompletionSource
                val baseClient: BaseClient = client as LocationClient
                val query = target as LocationQuery
                val service = baseClient.getService() as LocationServiceProxy
                val callback = LocationCallbackBinder(source)
                val data = Parcel.obtain()
                data.writeInterfaceToken("com.google.android.gms.location.internal.IGoogleLocationManagerService")
                // Follows the AIDL convention of writing 1 before a parcelable to mark it as
                // present.
                data.writeInt(1)
                query.writeToParcel(data, 0)
                data.writeStrongBinder(callback)
                data.writeString(null)
                val reply = Parcel.obtain()
                try {
                    // Flag 0 makes the call synchronous. `readException` then rethrows any
                    // exception the service wrote to the reply.
                    service.binder.transact(63, data, reply, 0)
                    reply.readException()
                } finally {
                    // Recycling in `finally` returns both parcels to the pool even when the
                    // transaction or `readException` throws.
                    data.recycle()
                    reply.recycle()
                }
            }
            else -> {
                val walletClient = client as WalletClient
                val source = completionSource as CompletionSource
                val request = target as ReadyToPayRequest
                // The callback wraps the same completion source that the error path completes
                // below.
                val callback = ReadyToPayCallback(source, 0)
                try {
                    val service: BaseProxy = walletClient.getService() as WalletServiceProxy
                    val bundle: Bundle = walletClient.requestBundle()
                    val data = Parcel.obtain()
                    data.writeInterfaceToken(service.descriptor)
                    ParcelWriter.write(data, request)
                    ParcelWriter.write(data, bundle)
                    data.writeStrongBinder(callback)
                    try {
                        // Flag 1 is IBinder.FLAG_ONEWAY, so the call returns without waiting and
                        // no reply parcel is used.
                        service.remote.transact(14, data, null, 1)
                    } finally {
                        data.recycle()
                    }
                } catch (error: RemoteException) {
                    // The catch also covers RemoteException from `getService` and `requestBundle`.
                    // The failure is then passed through the callback's completion source.
                    Log.e("WalletClientImpl", "RemoteException during isReadyToPay", error)
                    TaskResults.setResultOrError(Status.u, false, callback.completionSource)
                }
            }
        }
    }

    /**
     * Checking isLoggable first skips message formatting when DEBUG is off for "PlayCore". Target
     * must be the tag string from the String constructor.
     */
    fun debug(message: String, vararg args: Any?) {
        if (Log.isLoggable("PlayCore", Log.DEBUG)) {
            Log.d("PlayCore", formatMessage(target as String, message, *args))
        }
    }

    /**
     * Returns true only when the context has no custom tag (null or empty) and its log's tag is
     * loggable at DEBUG. `checkInitialized` runs before the log is used.
     */
    fun shouldLogDebug(): Boolean {
        val context = target as MeasurementContext
        if (TextUtils.isEmpty(context.customTag)) {
            val log = context.log
            MeasurementContext.checkInitialized(log)
            if (Log.isLoggable(log.logTag(), Log.DEBUG)) {
                return true
            }
        }
        return false
    }

    /**
     * The exception is passed to Log.e, so its stack trace follows the tagged message.
     */
    fun error(exception: RemoteException, message: String, vararg args: Any?) {
        if (Log.isLoggable("PlayCore", Log.ERROR)) {
            Log.e("PlayCore", formatMessage(target as String, message, *args), exception)
        }
    }

    /**
     * Same pattern as `debug`, but at INFO level.
     */
    fun info(message: String, vararg args: Any?) {
        if (Log.isLoggable("PlayCore", Log.INFO)) {
            Log.i("PlayCore", formatMessage(target as String, message, *args))
        }
    }

    override fun then(task: Task<*>): Any? {
        when (kind) {
            // Copies the target list into a new ArrayList, so later changes to the target do not
            // alter the value of the returned task.
            20 -> {
                val list = ArrayList<Any?>()
                list.addAll(target as List<*>)
                return ImmediateTasks.forValue(list)
            }
            else -> {
                // Branches on `task.j()`. When it is true, `task.g()` is read as RequestInfo, its
                // session is marked sent and the result is true. Otherwise `task.f()` is logged
                // and the result is false.
                val sender = target as ReportSender
                val success: Boolean
                if (task.j()) {
                    val resultInfo = task.g() as RequestInfo
                    val description = "Crashlytics report successfully enqueued to DataTransport: " + resultInfo.sessionId
                    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                        Log.d("FirebaseCrashlytics", description, null)
                    }
                    (sender.sessionHandler as SessionTracker).markReportSent(resultInfo.sessionId)
                    success = true
                } else {
                    val exception = task.f()
                    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                        Log.d("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", exception)
                    }
                    success = false
                }
                return success
            }
        }
    }

    // Each '#' in the pattern is one input character; other pattern characters are inserted literals.
    override fun originalToTransformed(offset: Int): Int {
        // Maps a raw text offset to the position just after the offset-th '#' in the pattern. With
        // pattern "##-##", offset 3 maps to 4. An offset past every '#' is shifted by the pattern
        // length plus one, minus the '#' count, so offset 5 gives 5 − 4 + 6 = 7. A null pattern
        // leaves offsets unchanged.
        val text = (target as PatternTransformation).config.pattern ?: return offset
        if (offset == 0) return 0

        var originalCount = 0
        var placeholderCount = 0
        var result = -1

        for (index in 0 until text.length) {
            val character = text[index]
            originalCount++
            if (character == '#' && ++placeholderCount == offset) {
                result = originalCount
            }
        }

        return if (result == -1) {
            offset - placeholderCount + (text.length + 1)
        } else {
            result
        }
    }

    /**
     * Returns null without emitting anything to the sink.
     */
    override fun collect(sink: CollectSink, continuation: ContinuationHandle): Any? {
        return null
    }

    /**
     * Only the left, top and right insets are stored. The insets are returned unchanged, so views
     * further down still receive them.
     */
    override fun onApplyInsets(view: View, insets: WindowInsetsSnapshot): WindowInsetsSnapshot {
        val left = insets.left()
        val behavior = target as InsetAwareBehavior
        behavior.insetLeft = left
        behavior.insetTop = insets.top()
        behavior.insetRight = insets.right()
        behavior.updateInsets()
        return insets
    }

    /**
     * Inverts `originalToTransformed` by subtracting the literal characters that occur in the
     * pattern before the offset. With "##-##", offset 4 has one literal in "##-#" and gives 3.
     * Offset 7 passes the pattern end, subtracts one extra and gives 5, matching the forward
     * mapping of 5 to 7.
     */
    override fun transformedToOriginal(offset: Int): Int {
        var original = offset
        val text = (target as PatternTransformation).config.pattern
        if (text != null) {
            if (offset == 0) {
                original = 0
            } else {
                val sub = text.substring(0, minOf(offset, text.length))
                val builder = StringBuilder()
                for (character in sub) {
                    if (character != '#') {
                        builder.append(character)
                    }
                }
                val literalCount = builder.toString().length
                original -= if (offset > text.length) literalCount + 1 else literalCount
            }
        }
        return original
    }
}
