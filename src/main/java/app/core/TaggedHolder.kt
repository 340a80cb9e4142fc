/*
 * Bundles many unrelated small helpers into one class whose role is picked at construction: each
 * constructor records a kindId and stores that role's objects in the two untyped slots
 * holderSource and sameKey, and each method casts those slots back to the types its role expects.
 * Roles shown include a content-type slot limiter, an emoji span applier, an edit-command batch
 * runner, a transport backend lookup, a persisted installation file store, a pager insets listener
 * and an image request option builder. Calling a method on an instance built for another role
 * fails with a ClassCastException, so each method must be paired with the constructor that fills
 * the slots it reads.
 */
package app.core

import android.animation.Animator
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.BaseBundle
import android.os.Build
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsAnimation
import android.widget.EditText
import androidx.compose.ui.node.a_2
import androidx.viewpager.widget.ViewPager
import bitmap.BitmapConfigs
import cache.SizedCache
import callback.ResultCallback
import collection.ItemVector
import collections.Joins
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.internal.measurement.h1_2
import com.google.android.gms.maps.MapView
import display.ContextValueFactory
import display.DisplayConfig
import editing.EmojiEditableFactory
import editing.EmojiTextWatcher
import emoji.EmojiCallback
import emoji.EmojiInfo
import emoji.EmojiNode
import emoji.EmojiSpanImpl
import emoji.SpannableBuilder
import enums.Enums
import errors.DefaultErrorSink
import errors.ErrorSink
import events.EventSource
import failures.RuntimeFailure
import fields.BlankState
import fields.FieldConfig
import fields.FieldState
import fields.IncompleteState
import fields.ValidState
import flow.ReadableState
import flow.StateFlows
import flow.WritableState
import fonts.FailureTask
import fonts.FontRequestResult
import fonts.SuccessTask
import graphics.InsetValues
import input.EditBuffer
import input.EditCommand
import input.EditorValue
import input.OffsetMap
import input.VisualTransform
import insets.InsetsDispatch
import insets.InsetsListener
import insets.WindowInsetsWrapper
import installations.InstallationIds
import items.ContentTypeProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.lang.reflect.InvocationTargetException
import java.security.KeyFactory
import java.util.Collections
import java.util.concurrent.ScheduledExecutorService
import kotlin.coroutines.CoroutineContext
import layout.SlotIdSet
import layout.SlotReusePolicy
import listeners.HolderListener
import loader.LoaderHandle
import measure.Measure
import node.NodeSet
import org.json.JSONException
import org.json.JSONObject
import persisted.InstallationEntry
import platform.AppInstance
import remoteconfig.ConfigCache
import remoteconfig.ConfigMetadata
import remoteconfig.FetchHandler
import remoteconfig.RealtimeConnection
import request.ErrorResult
import request.ImageRequest
import request.MissingDataException
import request.RequestOptions
import size.SizeDimension
import size.TargetSize
import support.Api26HardwareCheck
import support.DefaultHardwareCheck
import support.DeviceQuirks
import support.HardwareBitmapCheck
import support.RequestUtils
import support.SystemCallbacks
import text.StyledText
import text.TextSelection
import transform.Transformations
import ui.LogFormatter
import ui.MapOwner

class TaggedHolder : InsetsListener, SlotReusePolicy, FieldConfig, EmojiCallback, OffsetMap {
    // Selects which of the holder's roles this instance plays.
    @JvmField
    val kindId: Int

    /**
     * First role slot, typed Any? because its content depends on the constructor, for example a
     * View, a Rect, a ContentTypeProvider, a Context or an EditorValue; applySpan,
     * applyEditCommands and getPersistenceFile replace it after construction.
     */
    @JvmField
    var holderSource: Any? = null

    /**
     * Second role slot paired with holderSource; whatever its name, it holds what the role needs,
     * such as a Lazy, an EditBuffer, a backend name map, an AppInstance or a hardware bitmap
     * check.
     */
    @JvmField
    var sameKey: Any? = null

    /**
     * The flag argument is never read, and sameKey starts as null.
     */
    constructor(kindId: Int, holderSource: Any?, flag: Boolean) {
        this.kindId = kindId
        this.holderSource = holderSource
        this.sameKey = null
    }

    /**
     * Both slots stay null and flag is unused, so only methods that fill their slot lazily, such
     * as applySpan, work on such an instance.
     */
    constructor(kindId: Int, flag: Boolean) {
        this.kindId = kindId
    }

    constructor(sameKey: Any?, kindId: Int) {
        this.kindId = kindId
        this.sameKey = sameKey
    }

    constructor(holderSource: Any?, kindId: Int, sameKey: Any?) {
        this.kindId = kindId
        this.holderSource = holderSource
        this.sameKey = sameKey
    }

    /**
     * Role 27: passes this holder to a HolderListener subscribed on the source, keeps the pending
     * value in sameKey and starts holderSource as an empty HashSet.
     */
    constructor(source: EventSource, pending: h1_2) {
        kindId = 27
        sameKey = pending
        source.subscribe(HolderListener(this, 0))
        holderSource = HashSet<Any?>()
    }

    /**
     * Role 2 pairs the display config with the display metrics read from the context's resources.
     */
    constructor(context: Context, config: DisplayConfig) {
        kindId = 2
        holderSource = config
        sameKey = context.resources.displayMetrics
    }

    /**
     * Role 28: ContextValueFactory builds the value on the first read of the Lazy in sameKey;
     * plain lazy uses the synchronized mode, so concurrent first reads compute it once.
     */
    constructor(context: Context, workContext: CoroutineContext) {
        kindId = 28
        holderSource = workContext
        sameKey = lazy(ContextValueFactory(context, 3))
    }

    /**
     * Role 5 looks up an EC KeyFactory once; on failure the error is reported through
     * holderSource, which must then be a DefaultErrorSink for the cast to succeed, and
     * construction ends by throwing RuntimeFailure.
     */
    constructor(errorReporter: ErrorSink) {
        kindId = 5
        holderSource = errorReporter
        sameKey = runCatching { KeyFactory.getInstance("EC") }
            .onFailure { (holderSource as DefaultErrorSink).report(it) }
            .getOrElse { throw RuntimeFailure(it) }
    }

    /**
     * Role 15 picks the hardware bitmap check by SDK level and ignores the loader: below 26 or
     * with blocked hardware bitmaps it is DefaultHardwareCheck(false), on 26 and 27
     * Api26HardwareCheck, and on 28 or above DefaultHardwareCheck(true). Example: SDK 29 without
     * the quirk gives DefaultHardwareCheck(true).
     */
    constructor(loader: LoaderHandle, callbacks: SystemCallbacks) {
        kindId = 15
        holderSource = callbacks
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 26 && !DeviceQuirks.hasBlockedHardwareBitmaps) {
            sameKey = if (sdk != 26 && sdk != 27) DefaultHardwareCheck(true) else Api26HardwareCheck()
            // Returning here keeps the fallback assignment below from overwriting the chosen
            // check.
            return
        }
        sameKey = DefaultHardwareCheck(false)
    }

    constructor(mapView: MapView, owner: MapOwner) {
        kindId = 18
        holderSource = mapView
        sameKey = owner
    }

    /**
     * Role 17: the same LinkedHashSet is handed to RealtimeConnection and kept in holderSource, so
     * both sides share one insertion-ordered listener set.
     */
    constructor(
        app: AppInstance,
        installations: InstallationIds,
        fetcher: FetchHandler,
        cache: ConfigCache,
        context: Context,
        metadata: ConfigMetadata,
        executor: ScheduledExecutorService
    ) {
        kindId = 17
        val listeners = LinkedHashSet<Any?>()
        holderSource = listeners
        sameKey = RealtimeConnection(app, installations, fetcher, cache, context, listeners, metadata, executor)
    }

    /**
     * Role 14 rejects a null cipher text or tag with IllegalArgumentException; the arrays are
     * stored by reference, so later writes by the caller show through.
     */
    constructor(cipherText: ByteArray?, authTag: ByteArray?) {
        kindId = 14
        if (cipherText == null) {
            throw IllegalArgumentException("The cipher text must not be null")
        }
        holderSource = cipherText
        if (authTag == null) {
            throw IllegalArgumentException("The authentication tag must not be null")
        }
        sameKey = authTag
    }

    /**
     * Role 0: HolderTask computes the value on first read; LazyThreadSafetyMode.NONE takes no
     * lock, so the Lazy must only be read from one thread.
     */
    constructor(view: View) {
        kindId = 0
        holderSource = view
        sameKey = lazy(LazyThreadSafetyMode.NONE, HolderTask(this, 0))
    }

    /**
     * Roles chosen by number alone: 13 is a reference vector backed by a 16-slot array plus a
     * ReferenceQueue, 16 a pair of state flows, 21 a cache built with 15 plus an EmojiNode, and
     * every other id, including ids used by other constructors, gets two h1_2 objects built with
     * 9.
     */
    constructor(kindId: Int) {
        this.kindId = kindId
        when (kindId) {
            13 -> {
                holderSource = ItemVector(arrayOfNulls<Reference<*>>(16))
                sameKey = ReferenceQueue<Any>()
            }
            16 -> {
                // Role 16: holderSource starts as a null state and sameKey as false; getSpannable
                // and getSession hand these flows back.
                holderSource = StateFlows.create(null)
                sameKey = StateFlows.create(false)
            }
            21 -> {
                holderSource = SizedCache(15)
                sameKey = EmojiNode()
            }
            else -> {
                holderSource = h1_2(9)
                sameKey = h1_2(9)
            }
        }
    }

    /**
     * Role 12: sameKey is a scratch counter map cleared and refilled by every limitOccurrences
     * call, while the provider drives both limitOccurrences and haveSameKey.
     */
    constructor(provider: ContentTypeProvider) {
        kindId = 12
        holderSource = provider
        sameKey = LinkedHashMap<Any?, Int>()
    }

    constructor(animator: Animator) {
        kindId = 25
        holderSource = null
        sameKey = animator
    }

    /**
     * Role 8 converts both animation bounds into InsetValues, which toString prints.
     */
    constructor(bounds: WindowInsetsAnimation.Bounds) {
        kindId = 8
        holderSource = InsetValues.from(bounds.lowerBound)
        sameKey = InsetValues.from(bounds.upperBound)
    }

    /**
     * Role 20 attaches an emoji text watcher to the field and installs one EmojiEditableFactory
     * shared by every field set up this way.
     */
    constructor(editText: EditText) {
        kindId = 20
        holderSource = editText
        val watcher = EmojiTextWatcher(editText)
        sameKey = watcher
        editText.addTextChangedListener(watcher)
        // Double-checked creation: the unlocked test skips the lock once the factory exists, and
        // the second test inside the lock keeps two threads from both creating one.
        if (EmojiEditableFactory.instance == null) {
            synchronized(EmojiEditableFactory.LOCK) {
                if (EmojiEditableFactory.instance == null) {
                    val factory = EmojiEditableFactory()
                    // Loads the layout change watcher class without initializing it; any failure
                    // is swallowed, leaving watcherClass as it was, and the factory is still
                    // published.
                    try {
                        EmojiEditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            EmojiEditableFactory::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                    }
                    EmojiEditableFactory.instance = factory
                }
            }
        }
        editText.setEditableFactory(EmojiEditableFactory.instance)
    }

    /**
     * Role 1: the Rect is scratch space that applyWindowInsets overwrites on every dispatch.
     */
    constructor(pager: ViewPager) {
        kindId = 1
        sameKey = pager
        holderSource = Rect()
    }

    /**
     * Returns the same fixed resource id for every role.
     */
    fun getThemeRes(): Int? {
        return 2131886675
    }

    /**
     * Meant for role 16; sameKey is cast without a check, so other roles throw here.
     */
    fun getSession(): WritableState? {
        return sameKey as WritableState?
    }

    /**
     * Role 12 only. Counts restart from zero on each call, so the limit applies within one
     * prefixes set, not across calls. Example: nine ids of type A and one of type B keep the first
     * seven A ids and the B id, and the eighth and ninth A ids are removed from prefixes.ids in
     * place.
     */
    override fun limitOccurrences(prefixes: SlotIdSet) {
        val counter = sameKey as LinkedHashMap<Any?, Int>
        counter.clear()
        val iterator = prefixes.ids.iterator()

        // Keeps at most seven slots for each content type.
        while (iterator.hasNext()) {
            val key = iterator.next()
            // The value is a content type, not a hash; ids whose types compare equal share one
            // counter.
            val hash = (holderSource as ContentTypeProvider).contentTypeOf(key)
            val count = counter[hash] ?: 0

            // Removing through the iterator rather than the set keeps the ongoing iteration valid.
            if (count == 7) {
                iterator.remove()
                continue
            }
            counter[hash] = count + 1
        }
    }

    fun getKindId(): VisualTransform {
        return Transformations.DEFAULT
    }

    fun getVersionCode(): String {
        return "10-80-00"
    }

    fun checkRawValue(rawValue: String): String {
        return rawValue
    }

    fun getDefaultOffset(): Int {
        return 0
    }

    /**
     * Returns holderSource, typed only as a ReadableState, so callers cannot write through this
     * result.
     */
    fun getSpannable(): ReadableState? {
        return holderSource as WritableState?
    }

    /**
     * Yields the builder applySpan created, or null until applySpan has run on a holder whose
     * holderSource started null.
     */
    override fun getHolderSource(): Any? {
        return holderSource as SpannableBuilder?
    }

    fun checkDisplayName(bidOverrideName: String): String {
        return bidOverrideName
    }

    /**
     * Marks a matched emoji range with an EmojiSpanImpl and always returns true; when the bit with
     * value 4 in flags.state is set, the range is left unmarked. The builder is created on first
     * use, wrapping the sequence itself when it is already Spannable and a SpannableString copy
     * otherwise; later calls add spans to that same builder and never read their own sequence
     * argument.
     */
    override fun applySpan(sequence: CharSequence, start: Int, end: Int, flags: EmojiInfo): Boolean {
        if ((flags.state and 4) > 0) {
            return true
        }
        if (holderSource as SpannableBuilder? == null) {
            holderSource = SpannableBuilder(if (sequence is Spannable) sequence else SpannableString(sequence))
        }
        val span = EmojiSpanImpl(flags)
        (holderSource as SpannableBuilder).setSpan(span, start, end, 33)
        return true
    }

    /**
     * Two slots count as interchangeable when their content types are equal by ==, so distinct ids
     * of one type may reuse each other's slot.
     */
    override fun haveSameKey(first: Any?, second: Any?): Boolean {
        val provider = holderSource as ContentTypeProvider
        return provider.contentTypeOf(first) == provider.contentTypeOf(second)
    }

    /**
     * With affectsLookahead the node goes to holderSource; otherwise it goes to sameKey only when
     * holderSource's NodeSet does not already contain it, which keeps a node from landing in both.
     */
    fun addNode(node: a_2, affectsLookahead: Boolean) {
        val lookahead = holderSource as h1_2
        if (affectsLookahead) {
            lookahead.E(node)
        } else if (!(lookahead.q as NodeSet).contains(node)) {
            (sameKey as h1_2).E(node)
        }
    }

    /**
     * Applies every command in order to the EditBuffer in sameKey, then snapshots the buffer into
     * a new EditorValue that replaces holderSource and is returned. holderSource must already hold
     * the previous EditorValue, since its selection direction is read. Commands applied before a
     * failure stay applied to the buffer.
     */
    fun applyEditCommands(commands: List<*>): EditorValue {
        var failedCommand: EditCommand? = null
        try {
            val size = commands.size
            failedCommand = null
            for (i in 0 until size) {
                // Records each command before applying it, so the error message can point at the
                // one that threw.
                failedCommand = commands[i] as EditCommand
                failedCommand.applyTo(sameKey as EditBuffer)
            }
        } catch (e: Exception) {
            // Builds a report of the buffer's length, composition and selection plus the command
            // list, then rethrows with the original exception as cause.
            val builder = StringBuilder()
            val length = (sameKey as EditBuffer).text.length()
            val composition = (sameKey as EditBuffer).composition().toString()
            val buffer = sameKey as EditBuffer
            builder.append(
                "Error while applying EditCommand batch to buffer (length=" + length + ", composition=" + composition +
                    ", selection=" + TextSelection.format(Measure.packRange(buffer.selectionStart, buffer.selectionEnd)) + "):"
            )
            builder.append('\n')
            Joins.joinTo(commands, builder, LogFormatter(failedCommand, 16, this), 60)
            throw RuntimeException(builder.toString(), e)
        }
        val buffer = sameKey as EditBuffer
        val text = StyledText(6, buffer.text.toString(), null)
        val current = sameKey as EditBuffer
        val selection = Measure.packRange(current.selectionStart, current.selectionEnd)
        val newRange = TextSelection(selection)
        // A reversed previous selection keeps its direction in the new value.
        var kept: TextSelection? = null
        if (!TextSelection.isReversed((holderSource as EditorValue).selection)) {
            kept = newRange
        }
        // Example: buffer selection 2..5 with a reversed previous selection gives packed 5..2;
        // with a forward previous selection it stays 2..5.
        val packed = kept?.packed ?: Measure.packRange(TextSelection.end(selection), TextSelection.start(selection))
        val value = EditorValue(text, packed, (sameKey as EditBuffer).composition())
        holderSource = value
        return value
    }

    /**
     * For a holder whose holderSource is a list of Numbers: the offset is used as an index, so it
     * must lie in 0 until size, or an IndexOutOfBoundsException is thrown.
     */
    override fun originalToTransformed(offset: Int): Int {
        return ((holderSource as ArrayList<*>)[offset] as Number).toInt()
    }

    fun defaultOffset(): Int {
        return 8
    }

    /**
     * For a holder with a Context in holderSource: the first call reads the discovery service's
     * metadata and builds a map from backend name to factory class name, cached in sameKey; later
     * calls reuse that map, even when it is empty because the metadata was missing.
     */
    fun findBackendFactory(name: String): CctBackendFactory? {
        if (sameKey as Map<*, *>? == null) {
            val context = holderSource as Context
            var that3: BaseBundle?
            try {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    that3 = null
                } else {
                    val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(
                        ComponentName(context, TransportBackendDiscovery::class.java), 128
                    )
                    if (serviceInfo != null) {
                        that3 = serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        that3 = null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                that3 = null
            }

            val newRef: Map<String, String> = if (that3 == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                Collections.emptyMap()
            } else {
                val ref = HashMap<String, String>()
                for (key in that3.keySet()) {
                    val value = that3.get(key)
                    // Only String values under keys starting with backend: count; each
                    // comma-separated name maps to the key with its 8-character prefix removed.
                    // Example: key backend:foo with value "a, b" maps a and b to foo. If two keys
                    // list one name, the key iterated later wins.
                    if (value is String && key.startsWith("backend:")) {
                        for (part in value.split(",")) {
                            // The predicate drops leading and trailing characters up to and
                            // including space, and empty names are skipped.
                            val element = part.trim { it <= ' ' }
                            if (!element.isEmpty()) {
                                ref[element] = key.substring(8)
                            }
                        }
                    }
                }
                ref
            }

            sameKey = newRef
        }

        // Names with no registered backend return null without logging.
        val impl = (sameKey as Map<*, *>)[name] as String? ?: return null

        // The named class must subclass CctBackendFactory and have a no-argument constructor; a
        // class that does not subclass it makes asSubclass throw ClassCastException, which none of
        // these catches handle.
        return try {
            Class.forName(impl)
                .asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor()
                .newInstance()
        } catch (that4: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $impl is not found.", that4)
            null
        } catch (that4: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $impl.", that4)
            null
        } catch (that4: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $impl.", that4)
            null
        } catch (that4: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $impl", that4)
            null
        } catch (that4: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $impl", that4)
            null
        }
    }

    /**
     * Keeps digits in their order and truncates to the first six; Character.isDigit accepts any
     * Unicode digit. Example: "12-34 567" gives "123456".
     */
    fun extractDigits(userTyped: String): String {
        val digits = StringBuilder()
        val n = userTyped.length
        var i = 0

        while (i < n) {
            val digit = userTyped[i]
            if (Character.isDigit(digit)) digits.append(digit)
            ++i
        }
        return digits.toString().take(6)
    }

    /**
     * Builds the persistence file path once, with double-checked locking on this, from the
     * AppInstance in sameKey; only the File object is created here, nothing on disk.
     */
    fun getPersistenceFile(): File {
        if (holderSource as File? == null) {
            synchronized(this) {
                if (holderSource as File? == null) {
                    val app = sameKey as AppInstance
                    app.checkNotDeleted()
                    val filesDir = app.context.filesDir
                    val fileName = "PersistedInstallation." + (sameKey as AppInstance).persistenceKey() + ".json"
                    holderSource = File(filesDir, fileName)
                }
            }
        }
        return holderSource as File
    }

    /**
     * Role 1: the pager applies the insets to itself first; if that consumes them, the result is
     * returned at once and no child is visited.
     */
    override fun applyWindowInsets(target: View, window: WindowInsetsWrapper): WindowInsetsWrapper {
        val insets: WindowInsetsWrapper = InsetsDispatch.applyInsets(target, window)

        if (insets.impl.isConsumed()) {
            return insets
        }

        // The shared Rect starts from the pager's remaining insets and is overwritten on every
        // call.
        val source = holderSource as Rect
        source.left = insets.leftInset()
        source.top = insets.topInset()
        source.right = insets.rightInset()
        source.bottom = insets.bottomInset()

        val target2: ViewGroup = sameKey as ViewPager
        var i = 0
        val childRegion = target2.childCount

        // Keeps only the insets that every child left unconsumed.
        while (i < childRegion) {
            val triangleFit: WindowInsetsWrapper = InsetsDispatch.dispatchInsets(target2.getChildAt(i), insets)

            // Example: pager left inset 40 and children returning left 40 and 0 give a final left
            // of 0.
            source.left = Math.min(triangleFit.leftInset(), source.left)
            source.top = Math.min(triangleFit.topInset(), source.top)
            source.right = Math.min(triangleFit.rightInset(), source.right)
            source.bottom = Math.min(triangleFit.bottomInset(), source.bottom)

            ++i
        }

        // Each child has already been dispatched the full pager insets; only the returned value
        // carries the per-side minimums.
        return insets.withInsets(source.left, source.top, source.right, source.bottom)
    }

    /**
     * Only role 8 has its own text form; every other role uses the default Object text.
     */
    override fun toString(): String {
        return when (kindId) {
            8 -> "Bounds{lower=" + (holderSource as InsetValues?) + " upper=" + (sameKey as InsetValues?) + "}"
            else -> super.toString()
        }
    }

    /**
     * Counts stored positions strictly below offset and subtracts that count. Example: positions
     * 1, 4, 9 and offset 5 give two positions below, so the result is 3. The check throws only if
     * the count wraps past Int.MAX_VALUE.
     */
    override fun transformedToOriginal(offset: Int): Int {
        val positions = sameKey as ArrayList<*>
        var count = 0
        if (!positions.isEmpty()) {
            for (number in positions) {
                if ((number as Number).toInt() < offset && ++count < 0) {
                    throw ArithmeticException("Count overflow has happened.")
                }
            }
        }
        return offset - count
    }

    /**
     * Whitespace-only or empty input is BlankState; fewer than six characters is incomplete with a
     * fixed message resource; anything longer is valid, with every character counted, not just
     * digits.
     */
    fun validateInput(input: String): FieldState {
        if (input.isBlank()) return BlankState.INSTANCE
        return if (input.length < 6) IncompleteState(2131886676) else ValidState.INSTANCE
    }

    /**
     * Writes the entry as JSON to a temp file in the app's files directory, then renames it onto
     * the persistence file. A failed write deletes the temp file; JSON and IO errors, including a
     * failed rename, end the method without reaching the caller.
     */
    fun writePersistedInstallation(installationEntry: InstallationEntry) {
        try {
            val json = JSONObject()
            json.put("Fid", installationEntry.fid)
            // Status is stored as its ordinal and read back by index in readPersistedInstallation,
            // so the order of status values must stay fixed.
            json.put("Status", Enums.ordinalOf(installationEntry.registrationStatus))
            json.put("AuthToken", installationEntry.authToken)
            json.put("RefreshToken", installationEntry.refreshToken)
            json.put("TokenCreationEpochInSecs", installationEntry.tokenCreationEpochInSecs)
            json.put("ExpiresInSecs", installationEntry.expiresInSecs)
            json.put("FisError", installationEntry.fisError)
            val app = sameKey as AppInstance
            app.checkNotDeleted()
            val tmpPersistedFile = File.createTempFile("PersistedInstallation", "tmp", app.context.filesDir)
            val fos = FileOutputStream(tmpPersistedFile)
            try {
                fos.use { it.write(json.toString().toByteArray(charset("UTF-8"))) }
            } catch (e: IOException) {
                tmpPersistedFile.delete()
                throw e
            }

            if (!tmpPersistedFile.renameTo(getPersistenceFile())) {
                throw IOException("unable to rename the tmpfile to PersistedInstallation")
            }
        } catch (e: JSONException) {
        } catch (e: IOException) {
        }
    }

    /**
     * True when either slot's NodeSet holds at least one node.
     */
    fun hasEntries(): Boolean {
        return !(((sameKey as h1_2).q as NodeSet).isEmpty() && ((holderSource as h1_2).q as NodeSet).isEmpty())
    }

    /**
     * Posts the outcome to the handler in sameKey: status 0 delivers the typeface through
     * SuccessTask, and any other status goes to FailureTask carrying that code.
     */
    fun dispatchHandlerMessage(callback: FontRequestResult) {
        val reqTag = callback.status
        val handler = sameKey as Handler
        val requestTarget = holderSource as ResultCallback

        if (reqTag == 0) {
            handler.post(SuccessTask(requestTarget, 0, callback.typeface))
        } else {
            handler.post(FailureTask(reqTag, 0, requestTarget))
        }
    }

    /**
     * Role 15: keeps the requested bitmap config unless it is a hardware config and either the
     * request disallows hardware or supportsWebp rejects the size, in which case ARGB_8888 is
     * used.
     */
    fun buildRequest(request: ImageRequest, size: TargetSize): RequestOptions {
        val bitmap = if (!BitmapConfigs.isHardware(request.bitmapConfig) ||
            (!BitmapConfigs.isHardware(request.bitmapConfig) || request.allowHardware) &&
            (sameKey as HardwareBitmapCheck).supportsWebp(size)
        ) {
            request.bitmapConfig
        } else {
            Bitmap.Config.ARGB_8888
        }

        // When keepStateWhenBitmapIsRecycled is false, the request's network cache policy is
        // replaced by the fixed value 4.
        val iterator = if ((holderSource as SystemCallbacks).keepStateWhenBitmapIsRecycled) request.networkCachePolicy else 4
        val collectionMap = size.width
        val inputMap = SizeDimension.UNDEFINED
        // The request's scale is used only when both width and height are defined; otherwise the
        // fixed value 2 is passed.
        val scale = if (collectionMap != inputMap && size.height != inputMap) request.scale else 2
        // True only when RGB565 is allowed and the chosen config is not ALPHA_8.
        val unpremultiply = if (request.allowRgb565) bitmap != Bitmap.Config.ALPHA_8 else false

        return RequestOptions(
            request.context, bitmap, null, size, scale, RequestUtils.allowsInexactSize(request), unpremultiply,
            request.premultipliedAlpha, null, request.headers, request.tags, request.parameters,
            request.memoryCachePolicy, request.diskCachePolicy, iterator
        )
    }

    /**
     * Reads the whole persistence file in 16384-byte chunks and parses it; a missing, unreadable
     * or malformed file yields an empty JSON object, so every field takes its default and the
     * status ordinal is 0.
     */
    fun readPersistedInstallation(): InstallationEntry {
        val byteArrayOutput = ByteArrayOutputStream()
        val buffer = ByteArray(16384)
        val json = try {
            FileInputStream(getPersistenceFile()).use { inputStream ->
                while (true) {
                    val read = inputStream.read(buffer, 0, 16384)
                    if (read < 0) break
                    byteArrayOutput.write(buffer, 0, read)
                }
                JSONObject(byteArrayOutput.toString())
            }
        } catch (e: IOException) {
            JSONObject()
        } catch (e: JSONException) {
            JSONObject()
        }

        val fid = json.optString("Fid", null)
        val status = json.optInt("Status", 0)
        val authToken = json.optString("AuthToken", null)
        val refreshToken = json.optString("RefreshToken", null)
        val creationTime = json.optLong("TokenCreationEpochInSecs", 0L)
        val expiresInSecs = json.optLong("ExpiresInSecs", 0L)
        val fisError = json.optString("FisError", null)
        // The stored ordinal indexes the status values, so an ordinal outside their range throws.
        val registrationStatus = Enums.valuesOf(5)[status]
        if (registrationStatus == 0) {
            throw NullPointerException("Null registrationStatus")
        }
        var missing = ""
        if (registrationStatus == 0) {
            missing = " registrationStatus"
        }
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }

        return InstallationEntry(fid, registrationStatus, authToken, refreshToken, expiresInSecs, creationTime, fisError)
    }

    companion object {
        // Uses the fallback drawable for missing data, else the error drawable.
        @JvmStatic
        fun errorResultOf(request: ImageRequest, throwable: Throwable): ErrorResult {
            val drawable: Drawable?
            if (throwable is MissingDataException) {
                val drawables = request.drawables
                var fallback = drawables.fallback
                RequestUtils.DEFAULTS
                if (fallback == null) {
                    fallback = drawables.error
                }
                drawable = fallback
            } else {
                drawable = request.drawables.error
                RequestUtils.DEFAULTS
            }
            return ErrorResult(drawable, request, throwable)
        }
    }
}
