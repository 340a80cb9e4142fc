/*
 * Bundles many unrelated one-argument callbacks into one function object that picks its behavior
 * from a fixed case index and two captured values. Each call casts the argument and both captures
 * to the types that case expects, so whoever builds an instance must pair the index with matching
 * captures or a ClassCastException follows. The cases cover layout placement, toggles, payment
 * analytics reporting, text selection, accessibility semantics, insets, font resolution and
 * caching, popup setup, radio drawing, edit-command descriptions, focus tracking, cleanup on
 * completion and starter selection. Most cases return Unit, but some return a value the caller
 * uses: a typeface result, a DisposeAction, a String, a Job or a starter.
 */
package app.payment

import android.graphics.Typeface
import androidx.lifecycle.lifecycleScope
import caching.ResultCache
import callbacks.CacheHolder
import callbacks.IndexedCallback
import challenge.ChallengeResult
import colors.ColorValue
import com.stripe.android.networking.PaymentAnalyticsEvent
import com.stripe.android.payments.core.authentication.threeds2.Stripe3ds2TransactionActivity
import dispatchers.HandlerDispatcher
import drawing.DrawScope
import drawing.FillStyle
import drawing.StrokeStyle
import editing.CommitTextCommand
import editing.DeleteAllCommand
import editing.DeleteSurroundingTextCommand
import editing.DeleteSurroundingTextInCodePointsCommand
import editing.EditCommand
import editing.FinishComposingTextCommand
import editing.SetComposingRegionCommand
import editing.SetComposingTextCommand
import editing.SetSelectionCommand
import effects.DisposeAction
import fontcache.AsyncTypefaceCache
import fonts.AsyncFontListLoader
import fonts.AsyncLoadTask
import fonts.AsyncTypefaceResult
import fonts.CachedTypeface
import fonts.DefaultFontFamily
import fonts.FontEntry
import fonts.FontFamilyResolver
import fonts.FontListFamily
import fonts.FontStyles
import fonts.FontWeight
import fonts.GenericFontFamily
import fonts.ImmutableTypefaceResult
import fonts.LoadedFontFamily
import fonts.PlatformTypefaces
import fonts.TypefaceCacheKey
import fonts.TypefaceRequest
import fonts.TypefaceResult
import formfields.FieldFocusHolder
import formfields.FocusRequestJob
import formfields.OptionStateHolder
import formfields.TextFieldController
import hosts.StarterHost
import insets.CombinedInsets
import insets.FixedInsets
import insets.Insets
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import launcherconfig.LauncherConfig
import layout.Placeable
import layout.PlacementScope
import loadingstrategy.LoadingStrategies
import locking.CacheLock
import nodes.NodeHandle
import paymentanalytics.AnalyticsRequestFactory
import paymentanalytics.PaymentEventReporter
import paymentparams.CardParams
import paymentparams.ConfirmParams
import paymentparams.PaymentMethodParams
import paymentparams.SetupParams
import permanentcache.PermanentCache
import pointer.PointerChange
import popup.IndicatorDimens
import popup.PopupInsetsHolder
import popup.PopupLayout
import providers.InstanceProvider
import radio.RadioDimens
import refs.ValueRef
import requesters.ScrollRequester
import runtime.EffectScope
import runtime.FrameAwaiter
import runtime.FrameClock
import runtime.MutableValue
import runtime.ObservedState
import runtime.ReadRecorder
import runtime.RecomposeScheduler
import runtime.SchedulerState
import selection.SelectionAdjustment
import semantics.AccessibilityAction
import semantics.SemanticsActions
import semantics.SemanticsConfig
import semantics.SemanticsProperties
import semantics.SemanticsProps
import semantics.SemanticsReceiver
import sets.ValueSet
import sheet.InsetsStateHolder
import sheet.SheetAction
import sheet.SheetState
import sheet.SheetValue
import starteroptions.StarterOptions
import starters.HostStarter
import starters.LauncherBackedStarter
import strings.StringBuilders
import switches.SwitchStateHolder
import synthesis.TypefaceSynthesis
import tasks.PendingTask
import tasks.ResultCallback
import textselection.TextSelectionManager
import threeds.ChallengeResultTask
import units.Direction
import units.DpValue
import units.PixelOffset
import waiting.WaiterList

/**
 * Holds the two captured values and the case index, all read-only, so one instance behaves the
 * same way on every call. The Lambda base is built with arity 1, which matches the single
 * parameter of invoke.
 */
class MultiCaseLambda(
    val capturedFirst: Any?,
    val caseIndex: Int,
    val capturedSecond: Any?
) : Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Dispatches on caseIndex. Indices 0 through 28 each have their own branch, and every other
     * index, negative ones included, falls through to the final starter-building branch.
     */
    override fun invoke(x: Any?): Any? = when (caseIndex) {
        0 -> {
            val scope = x as PlacementScope
            // The first capture is a nullable list of Placeable and PixelOffset pairs placed at
            // fixed offsets; a null list skips this pass.
            val placements = capturedFirst as ArrayList<*>?
            if (placements != null) {
                // The size is read once before the loop, so the list must not change while
                // children are being placed.
                val size = placements.size
                for (i in 0 until size) {
                    val pair = placements[i] as Pair<*, *>
                    PlacementScope.place(scope, pair.first as Placeable, (pair.second as PixelOffset).packed)
                }
            }
            // The second list is placed after the first, with each offset computed by its provider
            // at placement time rather than when the list was built.
            val lazyPlacements = capturedSecond as ArrayList<*>?
            if (lazyPlacements != null) {
                val size = lazyPlacements.size
                for (i in 0 until size) {
                    val pair = lazyPlacements[i] as Pair<*, *>
                    val placeable = pair.first as Placeable
                    // A null provider places the child at PixelOffset.ZERO instead of skipping it.
                    val offsetProvider = pair.second as (() -> Any?)?
                    PlacementScope.place(
                        scope,
                        placeable,
                        if (offsetProvider != null) (offsetProvider.invoke() as PixelOffset).packed else PixelOffset.ZERO
                    )
                }
            }
            Unit
        }
        1 -> {
            // The Boolean argument is only cast and never read. The new checked value is the
            // negation of the captured MutableValue, so if that value is true the holder becomes
            // false, whatever the caller passed. The captured MutableValue itself is not updated
            // here.
            x as Boolean
            val res = !((capturedSecond as MutableValue).value as Boolean)
            (capturedFirst as SwitchStateHolder).checkedState.value = res
            Unit
        }
        2 -> {
            // Reports the outcome of a confirm call as an analytics event once its Result is
            // known.
            val result = x as Result<*>
            val p_ = capturedFirst as ConfirmParams
            // The event code comes from the payment method params when they are present, and
            // otherwise from the source type mapped onto a fixed set of names. For example, a
            // source of type "ideal" reports "ideal", while a type outside the list reports
            // "unknown". With neither params nor source set, the code stays null.
            val id = p_.paymentMethodParams?.code ?: p_.sourceParams?.let { source ->
                // only known source types are reported, everything else counts as "unknown"
                when (source.type) {
                    "alipay" -> "alipay"
                    "bancontact" -> "bancontact"
                    "eps" -> "eps"
                    "giropay" -> "giropay"
                    "ideal" -> "ideal"
                    "multibanco" -> "multibanco"
                    "p24" -> "p24"
                    "sepa_debit" -> "sepa_debit"
                    "sofort" -> "sofort"
                    "three_d_secure" -> "three_d_secure"
                    "wechat" -> "wechat"
                    "card" -> "card"
                    "unknown" -> "unknown"
                    else -> "unknown"
                }
            }

            val res = capturedSecond as PaymentEventReporter
            val factory = res.requestFactory
            // The message sent with the event is derived from the Result, so success and failure
            // produce different messages.
            val message = PaymentEventReporter.describeResult(res, result)
            // Only the event, the code and the message are supplied. The token and other nullable
            // slots stay null, and the trailing number is passed through as given.
            val request = AnalyticsRequestFactory.createRequest(
                factory,
                PaymentAnalyticsEvent.u,
                null,
                id,
                null,
                message,
                26
            )
            // The request goes to the reporter's own executor, and the case then returns Unit.
            res.requestExecutor.executeAsync(request)
            Unit
        }

        3 -> {
            val result = x as Result<*>
            val res = capturedFirst as PaymentEventReporter
            // Same reporting as case 2, for a setup call. Here the code comes only from the
            // setup's payment method params, so a setup without params reports a null code.
            val params = (capturedSecond as SetupParams).paymentMethodParams
            val code = params?.code
            val message = PaymentEventReporter.describeResult(res, result)
            val factory = res.requestFactory
            val request = AnalyticsRequestFactory.createRequest(
                factory,
                PaymentAnalyticsEvent.y,
                null,
                code,
                null,
                message,
                26
            )
            res.requestExecutor.executeAsync(request)
            Unit
        }

        4 -> {
            // The Result is cast but not inspected. This event is sent the same way for success
            // and failure, and it carries no message.
            x as Result<*>
            val res = capturedFirst as PaymentEventReporter
            val factory = res.requestFactory
            val params = capturedSecond as PaymentMethodParams
            val code = params.code
            // Unlike the confirm and setup cases, product usage tokens are attached to the event.
            val tokens = params.productUsageTokens()
            val request = AnalyticsRequestFactory.createRequest(
                factory,
                PaymentAnalyticsEvent.p,
                tokens,
                code,
                null,
                null,
                56
            )
            res.requestExecutor.executeAsync(request)
            Unit
        }

        5 -> {
            x as Result<*>
            val res = capturedFirst as PaymentEventReporter
            // Card params report with the fixed code "card" and their own product usage tokens. As
            // in case 4, the Result's content is ignored.
            val params = capturedSecond as CardParams
            val factory = res.requestFactory
            val tokens = params.productUsage
            val request = AnalyticsRequestFactory.createRequest(
                factory,
                PaymentAnalyticsEvent.q,
                tokens,
                "card",
                null,
                null,
                56
            )
            res.requestExecutor.executeAsync(request)
            Unit
        }

        6 -> {
            val change = x as PointerChange
            val position = change.position
            val v = capturedSecond as SelectionAdjustment
            // The captured ValueRef is read on every call, so each pointer change uses whatever
            // manager the ref holds at that moment.
            val q = (capturedFirst as ValueRef).value as TextSelectionManager
            var b = false
            // Selection is updated only when the field has text and a layout result exists. With
            // empty text or no layout, the flag stays false and the change is left unconsumed.
            if (q.fieldValue().annotatedText.text.length != 0 && q.layoutState?.layoutResult() != null) {
                // The position comes from the pointer change and the adjustment from the second
                // capture. The remaining boolean flags are all passed as false.
                TextSelectionManager.updateSelection(q, q.fieldValue(), position, false, false, v, false)
                b = true
            }
            if (b) {
                change.consume()
            }
            Unit
        }

        7 -> {
            val receiver = x as SemanticsReceiver
            // Sets the content description and registers an accessibility click whose handler is
            // an IndexedCallback built from the captured node handle.
            SemanticsProps.setDescription(receiver, capturedFirst as String)
            val n = IndexedCallback(capturedSecond as NodeHandle, 8)
            val key = SemanticsActions.onClick
            val action = AccessibilityAction(null, n)
            (receiver as SemanticsConfig).set(key, action)
            Unit
        }

        8 -> {
            val receiver = x as SemanticsReceiver
            val res = capturedFirst as SheetState
            // Accessibility actions are added only while the sheet is visible, so a hidden sheet
            // gets none from this case.
            if (res.isVisible()) {
                val callback = capturedSecond as CoroutineScope
                val n = SheetAction(res, callback, 1)
                val config = receiver as SemanticsConfig
                // A visible sheet always offers dismiss, and at most one of expand or collapse is
                // added after it.
                config.set(SemanticsActions.dismiss, AccessibilityAction(null, n))
                val swipeable = res.swipeable
                val current = swipeable.currentValue.value
                // A half-expanded sheet offers expand. Otherwise collapse is offered only if the
                // anchors contain HalfExpanded. For example, a fully expanded sheet with a
                // HalfExpanded anchor gets dismiss and collapse, while one without that anchor
                // gets dismiss alone.
                if (current == SheetValue.HalfExpanded) {
                    val n2 = SheetAction(res, callback, 2)
                    config.set(SemanticsActions.expand, AccessibilityAction(null, n2))
                } else if ((swipeable.anchors().positions as Map<*, *>).containsKey(SheetValue.HalfExpanded)) {
                    val n3 = SheetAction(res, callback, 3)
                    config.set(SemanticsActions.collapse, AccessibilityAction(null, n3))
                }
            }
            Unit
        }

        9 -> {
            val receiver = x as SemanticsReceiver
            SemanticsProps.setDescription(receiver, capturedFirst as String)
            // Same pattern as case 7, except the click callback wraps a captured SheetAction
            // instead of a node handle.
            val n = IndexedCallback(capturedSecond as SheetAction, 10)
            val key = SemanticsActions.onClick
            val action = AccessibilityAction(null, n)
            (receiver as SemanticsConfig).set(key, action)
            Unit
        }

        10 -> {
            val other = x as Insets
            val fixedInsets = capturedSecond as FixedInsets
            // The captured fixed insets are combined with the incoming ones, fixed first. The
            // result replaces the holder's value, so each call overwrites the previous value
            // rather than adding to it.
            val newResult = CombinedInsets(fixedInsets, other)
            (capturedFirst as InsetsStateHolder).insets.setValue(newResult)
            Unit
        }

        11 -> {
            // The argument is the completion callback handed to an async font loader if one is
            // needed. It is not called directly in this case.
            val onAsyncCompletion = x as (Any?) -> Any?
            val resolver = capturedFirst as FontFamilyResolver
            val adapter = resolver.adapter
            val descriptor = capturedSecond as TypefaceRequest
            val loader = resolver.loader
            val fallback = resolver.fallback
            val family = descriptor.family
            var resolved: Any? = null
            // Only font-list families are resolved from their fonts here. Any other family leaves
            // resolved null and goes to the platform lookup further down.
            if (family is FontListFamily) {
                var fonts: ArrayList<*> = family.fonts
                val weight = descriptor.weight
                val style = descriptor.style
                // The first pass keeps only fonts whose weight equals the request exactly and
                // whose style matches.
                var matched = ArrayList<Any?>(fonts.size)
                for (i in 0 until fonts.size) {
                    val font = fonts[i]
                    val entry = font as FontEntry
                    if (entry.weight == weight && FontStyles.matches(entry.style, style)) {
                        matched.add(font)
                    }
                }
                // With no exact match, the fonts are narrowed to the style-matching ones if any
                // exist; otherwise the full list is kept. A nearest weight is then chosen from
                // that list.
                if (matched.isEmpty()) {
                    val styleMatched = ArrayList<Any?>(fonts.size)
                    for (i in 0 until fonts.size) {
                        val font = fonts[i]
                        if (FontStyles.matches((font as FontEntry).style, style)) {
                            styleMatched.add(font)
                        }
                    }
                    if (!styleMatched.isEmpty()) {
                        fonts = styleMatched
                    }
                    // The three branches below differ in which side of the target they prefer. In
                    // each of them, a font of exactly the target weight ends the search at once.
                    val target = weight.value
                    // Below LOWER_MIDDLE, the nearest lighter weight wins and the nearest heavier
                    // is the fallback. For example, a target T with fonts at T-100 and T+200 picks
                    // T-100; with only T+200 available, it picks T+200.
                    if (weight.compareTo(FontWeight.LOWER_MIDDLE) < 0) {
                        // light request: closest lighter weight first, then closest heavier
                        var closestLighter: FontWeight? = null
                        var closestHeavier: FontWeight? = null
                        for (i in 0 until fonts.size) {
                            val candidate = (fonts[i] as FontEntry).weight
                            if (candidate.value < target) {
                                if (closestLighter == null || candidate.value > closestLighter.value) {
                                    closestLighter = candidate
                                }
                            } else {
                                // This branch is reached only when candidate.value is at least the
                                // target, so the test holds just for an exact match. Both sides
                                // are set to that weight and the loop stops.
                                if (candidate.value <= target) {
                                    closestLighter = candidate
                                    closestHeavier = closestLighter
                                    break
                                }
                                if (closestHeavier == null || candidate.value < closestHeavier.value) {
                                    closestHeavier = candidate
                                }
                            }
                        }
                        // Every font with the chosen weight is kept, so several entries of one
                        // weight can all survive into the load step.
                        val chosen = closestLighter ?: closestHeavier
                        matched = ArrayList(fonts.size)
                        for (i in 0 until fonts.size) {
                            val font = fonts[i]
                            if ((font as FontEntry).weight == chosen) {
                                matched.add(font)
                            }
                        }
                    } else if (weight.compareTo(FontWeight.UPPER_MIDDLE) > 0) {
                        // heavy request: closest heavier weight first, then closest lighter
                        var closestLighter: FontWeight? = null
                        var closestHeavier: FontWeight? = null
                        for (i in 0 until fonts.size) {
                            val candidate = (fonts[i] as FontEntry).weight
                            if (candidate.value < target) {
                                if (closestLighter == null || candidate.value > closestLighter.value) {
                                    closestLighter = candidate
                                }
                            } else {
                                if (candidate.value <= target) {
                                    closestLighter = candidate
                                    closestHeavier = closestLighter
                                    break
                                }
                                if (closestHeavier == null || candidate.value < closestHeavier.value) {
                                    closestHeavier = candidate
                                }
                            }
                        }
                        // Above UPPER_MIDDLE the preference flips and the nearest heavier weight
                        // wins. For example, a target T with fonts at T-100 and T+200 picks T+200;
                        // with only T-100 available, it picks T-100.
                        val chosen = closestHeavier ?: closestLighter
                        matched = ArrayList(fonts.size)
                        for (i in 0 until fonts.size) {
                            val font = fonts[i]
                            if ((font as FontEntry).weight == chosen) {
                                matched.add(font)
                            }
                        }
                    } else {
                        // middle request: search up to the upper middle weight, then above it
                        var closestLighter: FontWeight? = null
                        var closestHeavier: FontWeight? = null
                        for (i in 0 until fonts.size) {
                            val candidate = (fonts[i] as FontEntry).weight
                            // The first middle-range search ignores every font heavier than
                            // UPPER_MIDDLE. Within that range it prefers the nearest heavier
                            // weight, then the nearest lighter.
                            if (candidate.value <= FontWeight.UPPER_MIDDLE.value) {
                                if (candidate.value < target) {
                                    if (closestLighter == null || candidate.value > closestLighter.value) {
                                        closestLighter = candidate
                                    }
                                } else {
                                    if (candidate.value <= target) {
                                        closestLighter = candidate
                                        closestHeavier = closestLighter
                                        break
                                    }
                                    if (closestHeavier == null || candidate.value < closestHeavier.value) {
                                        closestHeavier = candidate
                                    }
                                }
                            }
                        }
                        val chosen = closestHeavier ?: closestLighter
                        matched = ArrayList(fonts.size)
                        for (i in 0 until fonts.size) {
                            val font = fonts[i]
                            if ((font as FontEntry).weight == chosen) {
                                matched.add(font)
                            }
                        }
                        // If nothing at or below UPPER_MIDDLE matched, the search repeats over
                        // weights at or above UPPER_MIDDLE, again preferring the nearest heavier.
                        // For example, if every font is heavier than UPPER_MIDDLE, the first
                        // search finds nothing and the second picks the lightest of them.
                        if (matched.isEmpty()) {
                            val lowerLimit: FontWeight? = FontWeight.UPPER_MIDDLE
                            var lighterAbove: FontWeight? = null
                            var heavierAbove: FontWeight? = null
                            for (i in 0 until fonts.size) {
                                val candidate = (fonts[i] as FontEntry).weight
                                if (lowerLimit == null || candidate.value >= lowerLimit.value) {
                                    if (candidate.value < target) {
                                        if (lighterAbove == null || candidate.value > lighterAbove.value) {
                                            lighterAbove = candidate
                                        }
                                    } else {
                                        if (candidate.value <= target) {
                                            lighterAbove = candidate
                                            heavierAbove = lighterAbove
                                            break
                                        }
                                        if (heavierAbove == null || candidate.value < heavierAbove.value) {
                                            heavierAbove = candidate
                                        }
                                    }
                                }
                            }
                            val chosenAbove = heavierAbove ?: lighterAbove
                            matched = ArrayList(fonts.size)
                            for (i in 0 until fonts.size) {
                                val font = fonts[i]
                                if ((font as FontEntry).weight == chosenAbove) {
                                    matched.add(font)
                                }
                            }
                        }
                    }
                }

                // The matched fonts are tried in order. Async fonts without a cached result are
                // queued in pending and skipped, and the first font that yields a typeface ends
                // the loop.
                val cache = adapter.cache
                val size = matched.size
                var pending: MutableList<Any?>? = null
                var i = 0
                // Each pass either moves to the next font with continue or builds a pair of the
                // pending list and an initial typeface, then breaks. Past the last font, that pair
                // uses the resolver's fallback for the request.
                while (true) {
                    val pair: Pair<Any?, Any?>
                    if (i < size) {
                        val font = matched[i] as FontEntry
                        val strategy = font.loadingStrategy
                        if (!LoadingStrategies.isSame(strategy, 0)) {
                            if (LoadingStrategies.isSame(strategy, 1)) {
                                // optional font: a failed load is treated as missing
                                val cached = synchronized(cache.lock as CacheLock) {
                                    val key = TypefaceCacheKey(font)
                                    (cache.resultCache as ResultCache).get(key) as CachedTypeface?
                                        ?: (cache.permanentCache as PermanentCache).get(key) as CachedTypeface?
                                }
                                val typeface: Any?
                                if (cached != null) {
                                    typeface = cached.result
                                } else {
                                    // Any failure thrown by the load becomes null, and that
                                    // outcome, null included, is handed to the cache before the
                                    // null check below.
                                    typeface = runCatching { loader.loadBlocking(font) }.getOrNull()
                                    AsyncTypefaceCache.put(cache, font, loader, typeface)
                                }
                                // For this strategy, a null typeface moves on to the next match
                                // instead of failing the whole request.
                                if (typeface == null) {
                                    i++
                                    continue
                                }
                                val synthesized = TypefaceSynthesis.synthesize(
                                    descriptor.synthesis,
                                    typeface,
                                    font,
                                    descriptor.weight,
                                    descriptor.style
                                )
                                // pending may already hold async fonts that appeared earlier in
                                // the list. The typeface found here serves as the initial result
                                // while those are loaded.
                                pair = Pair(pending, synthesized)
                            } else {
                                // A strategy other than the three handled values is rejected with
                                // an exception that names the font.
                                if (!LoadingStrategies.isSame(strategy, 2)) {
                                    throw IllegalStateException("Unknown font type $font")
                                }
                                // async font: only a cached result is used now, the rest loads later
                                val key = TypefaceCacheKey(font)
                                val cached = synchronized(cache.lock as CacheLock) {
                                    (cache.resultCache as ResultCache).get(key) as CachedTypeface?
                                        ?: (cache.permanentCache as PermanentCache).get(key) as CachedTypeface?
                                }
                                // A cache miss never loads the font here. The font is only queued,
                                // and the pending list is created on the first miss.
                                if (cached == null) {
                                    if (pending == null) {
                                        pending = mutableListOf<Any?>(font)
                                    } else {
                                        pending.add(font)
                                    }
                                    i++
                                    continue
                                }
                                val typeface = cached.result
                                // A cached entry whose result is null is skipped without being
                                // queued again.
                                if (typeface == null) {
                                    i++
                                    continue
                                }
                                val synthesized = TypefaceSynthesis.synthesize(
                                    descriptor.synthesis,
                                    typeface,
                                    font,
                                    descriptor.weight,
                                    descriptor.style
                                )
                                pair = Pair(pending, synthesized)
                            }
                        } else {
                            // blocking font: any failure is fatal
                            val cached = synchronized(cache.lock as CacheLock) {
                                val key = TypefaceCacheKey(font)
                                (cache.resultCache as ResultCache).get(key) as CachedTypeface?
                                    ?: (cache.permanentCache as PermanentCache).get(key) as CachedTypeface?
                            }
                            val typeface: Any?
                            if (cached != null) {
                                typeface = cached.result
                            } else {
                                // Load errors are rethrown wrapped together with the font, and a
                                // null result also throws, so this strategy never skips a font
                                // silently.
                                typeface = try {
                                    loader.loadBlocking(font)
                                } catch (e: Exception) {
                                    throw IllegalStateException("Unable to load font $font", e)
                                }
                                // Only a load that returned without throwing reaches the cache
                                // put.
                                AsyncTypefaceCache.put(cache, font, loader, typeface)
                            }
                            if (typeface == null) {
                                throw IllegalStateException("Unable to load font $font")
                            }
                            val synthesized = TypefaceSynthesis.synthesize(
                                descriptor.synthesis,
                                typeface,
                                font,
                                descriptor.weight,
                                descriptor.style
                            )
                            pair = Pair(pending, synthesized)
                        }
                    } else {
                        // Reached when every match was skipped or queued, including when the match
                        // list is empty. The resolver's fallback function supplies the initial
                        // typeface.
                        pair = Pair(pending, fallback.invoke(descriptor))
                    }
                    val pendingFonts = pair.first as List<*>?
                    val initial = pair.second
                    // With nothing queued, no later load can change the outcome, so an immutable
                    // result is returned.
                    if (pendingFonts == null) {
                        resolved = ImmutableTypefaceResult(initial, true)
                        break
                    }
                    // Otherwise the loader receives the queued fonts, the initial typeface, the
                    // request, the cache, the completion callback and the font loader.
                    val asyncLoader = AsyncFontListLoader(
                        pendingFonts,
                        initial,
                        descriptor,
                        adapter.cache,
                        onAsyncCompletion,
                        loader
                    )
                    // UNDISPATCHED starts the load coroutine on the current thread at once. It
                    // runs until its first suspension before launch returns.
                    adapter.scope.launch(
                        start = CoroutineStart.UNDISPATCHED,
                        block = AsyncLoadTask(asyncLoader, null) as (suspend CoroutineScope.() -> Unit)
                    )
                    // The caller gets a result backed by the loader, not the initial typeface on
                    // its own.
                    resolved = AsyncTypefaceResult(asyncLoader)
                    break
                }
            } else {
                resolved = null
            }
            // Only non-list families arrive here, because every exit from the loop above either
            // assigns a non-null result or throws.
            if (resolved == null) {
                val platformAdapter = (capturedFirst as FontFamilyResolver).platformAdapter
                val request = capturedSecond as TypefaceRequest
                val requestFamily = request.family
                // A null family is treated the same as DefaultFontFamily.
                val isDefault = if (requestFamily == null) true else requestFamily is DefaultFontFamily
                val typefaces = platformAdapter.typefaces as PlatformTypefaces
                val style = request.style
                val weight = request.weight
                val platformResult: ImmutableTypefaceResult? = run {
                    val typeface: Typeface = if (isDefault) {
                        typefaces.defaultTypeface(weight, style)
                    } else if (requestFamily is GenericFontFamily) {
                        typefaces.genericTypeface(requestFamily, weight, style)
                    } else if (requestFamily is LoadedFontFamily) {
                        // A loaded family already carries its Typeface, so the requested weight
                        // and style are not applied to it.
                        requestFamily.typefaceHolder.typeface as Typeface
                    } else {
                        // Any other family type makes this block yield null, and the null check
                        // below then fails the whole call with an exception.
                        return@run null
                    }
                    ImmutableTypefaceResult(typeface, true)
                }
                if (platformResult == null) {
                    throw IllegalStateException("Could not load font")
                }
                resolved = platformResult
            }
            resolved
        }
        12 -> {
            val typefaceResult = x as TypefaceResult
            val holder = capturedFirst as CacheHolder
            val lock = holder.lock as CacheLock
            val request = capturedSecond as TypefaceRequest
            // The cacheability check and the put or remove happen together under the holder's
            // lock. A non-cacheable result evicts any entry already stored for the request.
            synchronized(lock) {
                if (typefaceResult.isCacheable()) {
                    (holder.cache as ResultCache).put(request, typefaceResult)
                } else {
                    (holder.cache as ResultCache).remove(request)
                }
            }
            Unit
        }
        13 -> {
            x as EffectScope
            val owner = capturedFirst as PopupLayout
            val params = owner.params
            // The popup view is added to the window manager with its current params first, and
            // only then is the captured layout direction applied. The DisposeAction built from the
            // popup is this case's return value.
            owner.windowManager.addView(owner, params)
            owner.applyDirection(capturedSecond as Direction)
            DisposeAction(owner, 5)
        }
        14 -> {
            val drawScope = x as DrawScope
            val strokeWidth = drawScope.toPx(IndicatorDimens.strokeWidth)
            // The color is read from observed state on every draw call, so each draw uses the
            // current color.
            val color = capturedFirst as ObservedState
            val packedColor = (color.value as ColorValue).packed
            val size = RadioDimens.size
            val two = 2f
            val radius = drawScope.toPx(size / two)
            // Half the stroke is subtracted from the radius so the ring's outer edge lands on the
            // nominal radius. For example, with a 10px radius and a 2px stroke, the circle is
            // drawn at 9px and the stroke covers 8px to 10px.
            val halfStroke = strokeWidth / two

            DrawScope.drawCircle(
                drawScope,
                packedColor,
                radius - halfStroke,
                0L,
                StrokeStyle(strokeWidth, 0.0f, 0, 0, 30),
                108
            )

            val dotRadius = capturedSecond as ObservedState
            // The inner dot is drawn only when the dot radius is positive; zero or negative skips
            // it. Its radius also loses half a stroke, so a dot radius converting to 6px with a
            // 2px stroke is filled at 5px.
            if ((dotRadius.value as DpValue).value.compareTo(0f) > 0) {
                DrawScope.drawCircle(
                    drawScope,
                    (color.value as ColorValue).packed,
                    drawScope.toPx((dotRadius.value as DpValue).value) - halfStroke,
                    0L,
                    FillStyle.INSTANCE,
                    108
                )
            }
            Unit
        }
        15 -> {
            val other = x as Insets
            val insets = capturedSecond as Insets
            val newResult = CombinedInsets(insets, other)
            (capturedFirst as PopupInsetsHolder).insets.setValue(newResult)
            Unit
        }

        16 -> {
            val command = x as EditCommand
            // Formats one edit command for a log line. The captured command, matched by identity
            // rather than equality, gets the " > " prefix, and every other command gets three
            // spaces, so the entries stay aligned.
            val builder = StringBuilders.startWith(if ((capturedFirst as EditCommand?) === command) " > " else "   ")
            capturedSecond as CacheHolder
            // Text-carrying commands print only the text length and cursor position, never the
            // text itself.
            val description = when (command) {
                is CommitTextCommand -> StringBuilders.appendAndClose(
                    StringBuilder("CommitTextCommand(text.length=")
                        .append(command.annotatedText.text.length)
                        .append(", newCursorPosition="),
                    command.newCursorPosition,
                    ')'
                )
                is SetComposingTextCommand -> StringBuilders.appendAndClose(
                    StringBuilder("SetComposingTextCommand(text.length=")
                        .append(command.annotatedText.text.length)
                        .append(", newCursorPosition="),
                    command.newCursorPosition,
                    ')'
                )
                is SetComposingRegionCommand -> command.toString()
                is DeleteSurroundingTextCommand -> command.toString()
                is DeleteSurroundingTextInCodePointsCommand -> command.toString()
                is SetSelectionCommand -> command.toString()
                is FinishComposingTextCommand -> "FinishComposingTextCommand()"
                is DeleteAllCommand -> "DeleteAllCommand()"
                else -> {
                    // simpleName is null for anonymous classes, and those get the fixed
                    // placeholder instead.
                    val className = command::class.simpleName
                    "Unknown EditCommand: " + (className ?: "{anonymous EditCommand}")
                }
            }
            builder.append(description).toString()
        }
        17 -> {
            val receiver = x as SemanticsReceiver
            // Sets the pane title from the first captured string and the tag property from the
            // second.
            SemanticsProps.setPaneTitle(receiver, capturedFirst as String)
            val key = SemanticsProperties.tag
            key.setValue(receiver, capturedSecond as String)
            Unit
        }
        18 -> {
            val focusState = x as focus.FocusState
            // Each focus gain launches a new scroll request job in the captured scope. Losing
            // focus does nothing.
            if (focusState.isFocused()) {
                val job = FocusRequestJob(capturedSecond as ScrollRequester, null)
                (capturedFirst as CoroutineScope).launch(
                    block = job as (suspend CoroutineScope.() -> Unit)
                )
            }
            Unit
        }
        19 -> {
            val focusState = x as focus.FocusState
            val value = capturedSecond as MutableValue
            // Acts only when the focus differs from the last recorded value, then records the new
            // value. For example, starting from false, the events true, true, false update the
            // holder twice.
            if ((value.value as Boolean) != focusState.isFocused()) {
                val isFocused = focusState.isFocused()
                (capturedFirst as FieldFocusHolder).focusedState.value = isFocused
            }
            value.value = focusState.isFocused()
            Unit
        }
        20 -> {
            x as Boolean
            val res = !((capturedSecond as MutableValue).value as Boolean)
            (capturedFirst as OptionStateHolder).checkedState.value = res
            Unit
        }
        21 -> {
            val text = x as String
            val controller = capturedFirst as TextFieldController
            // The kind is read and reported before the new text reaches the controller, so the
            // callback gets the kind as it stood before this change. With no kind, nothing is
            // reported.
            val kind = controller.currentKind()
            if (kind != null) {
                (capturedSecond as (Any?) -> Any?).invoke(kind.name)
            }
            controller.onValueChange(text)
            Unit
        }
        22 -> {
            val focusState = x as focus.FocusState
            val focused = capturedFirst as MutableValue
            // Same edge check as case 19: onFocusChange runs only on a real change, and the latest
            // state is recorded either way.
            if ((focused.value as Boolean) != focusState.isFocused()) {
                (capturedSecond as TextFieldController).onFocusChange(focusState.isFocused())
            }
            focused.value = focusState.isFocused()
            Unit
        }
        23 -> {
            // The completion cause is ignored. On any completion, the pending task is removed from
            // the handler.
            x as Throwable?
            (capturedFirst as HandlerDispatcher).handler.removeCallbacks(capturedSecond as PendingTask)
            Unit
        }
        24 -> {
            x as Throwable?
            val clock = capturedFirst as FrameClock
            val lock = clock.lock
            val awaiterRef = capturedSecond as Ref.ObjectRef<*>
            // Removes this call's awaiter from the clock's list under the clock's lock. If the ref
            // was never set, the code throws the same exception a lateinit read would.
            synchronized(lock) {
                val awaiters = clock.awaiters
                val awaiter = awaiterRef.element
                    ?: throw UninitializedPropertyAccessException("lateinit property awaiter has not been initialized")
                awaiters.remove(awaiter as FrameAwaiter)
            }
            Unit
        }
        25 -> {
            x as Throwable?
            val registry = capturedFirst as WaiterList
            val lock = registry.lock
            val continuation = capturedSecond as CancellableContinuation<*>
            // The continuation is dropped from the waiter list under that list's lock. The
            // Throwable argument is not used.
            synchronized(lock) {
                (registry.waiters as java.util.ArrayList<Any?>).remove(continuation)
            }
            Unit
        }
        26 -> {
            val cause = x as Throwable?
            val scheduler = capturedFirst as RecomposeScheduler
            val lock = scheduler.stateLock
            val closeCause = capturedSecond as Throwable?
            synchronized(lock) {
                // A non-null close cause takes any other completion cause as suppressed, unless
                // that cause is a CancellationException.
                if (closeCause != null && cause != null) {
                    // cancellation is the normal way to shut down and is not recorded
                    val suppressed = if (cause is CancellationException) null else cause
                    if (suppressed != null) {
                        closeCause.addSuppressed(suppressed)
                    }
                }
                // The close cause and the ShutDown state are set together in the same locked
                // block, whatever the causes were.
                scheduler.closeCause = closeCause
                scheduler.state.value = SchedulerState.ShutDown
            }
            Unit
        }
        // Records the value with the recorder and also adds it to the captured set when one
        // exists. A null set is skipped.
        27 -> {
            (capturedFirst as ReadRecorder).recordRead(x)
            (capturedSecond as ValueSet?)?.add(x)
            Unit
        }
        28 -> {
            val challengeResult = x as ChallengeResult
            val activity = capturedFirst as Stripe3ds2TransactionActivity
            // Handles a challenge result by launching a task in the activity's lifecycle scope, so
            // the task is tied to that activity's lifecycle. The launched Job is this case's
            // return value.
            activity.lifecycleScope.launch(
                block = ChallengeResultTask(
                    activity,
                    challengeResult,
                    capturedSecond as ResultCallback,
                    null
                ) as (suspend CoroutineScope.() -> Unit)
            )
        }
        else -> {
            val host = x as StarterHost
            // The provider is queried on every call. A configured result launcher takes
            // precedence; without one, a starter is built on the host with the captured options.
            val resultLauncher = ((capturedFirst as InstanceProvider).get() as LauncherConfig).resultLauncher
            if (resultLauncher != null) {
                LauncherBackedStarter(resultLauncher)
            } else {
                HostStarter(host, capturedSecond as StarterOptions)
            }
        }
    }
}
