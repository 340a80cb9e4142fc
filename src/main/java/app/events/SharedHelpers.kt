/*
 * Static helpers for a payment sheet built with Compose, plus unrelated utilities: tile
 * composables, image and animation loading, RecyclerView scrollbar arithmetic, text-field icon
 * tinting, a persisted event store, and parsing of login-response bundles into SDK tokens.
 * SavedPaymentMethodsRow lays out a lazy row, and PaymentOptionItemTile picks one of four tile
 * composables by item type; each of these ends in PaymentOptionTile. readAndClearStore and
 * saveEvents share one private file named by PERSISTED_EVENTS_FILENAME.
 * rememberAnimationComposition starts loadComposition in a LaunchedEffect and exposes its result
 * through a remembered state. Most other helpers are pure functions of their arguments.
 */
package app.events

import android.content.Context
import android.content.res.ColorStateList
import android.database.Cursor
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intersect
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import banks.BankIcons
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.compose.LocalImageLoader
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.compose.LottieCompositionResult
import com.airbnb.lottie.compose.LottieCompositionResultImpl
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.AuthenticationToken
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.internal.Utility
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import common.ElementConfig
import common.ElementIndication
import contracts.SharedContract
import fields.AddressSpec
import fields.EmailFieldSpec
import fields.FormItemSpec
import fields.MandateTextSpec
import fields.NameFieldSpec
import fields.PhoneFieldSpec
import fields.PlaceholderField
import flags.IconFlags
import futures.Listener
import futures.ResolvableFuture
import futures.Waiter
import identifiers.Identifier
import interaction.ConfiguredElement
import interaction.InteractionTarget
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileNotFoundException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.UnsupportedEncodingException
import java.util.Arrays
import java.util.Collections
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import model.CardBrand
import model.PaymentMethodType
import options.AddCardItem
import options.AddressCollection
import options.BillingConfiguration
import options.FieldCollection
import options.PaymentOptionItem
import options.PaymentOptionTile
import options.PaymentOptionsState
import options.PrimaryWalletItem
import options.SavedPaymentMethodItem
import options.SecondaryWalletItem
import org.json.JSONException
import org.json.JSONObject
import paybutton.ButtonTheme
import paybutton.ButtonType
import paybutton.PayButtonViews
import sheet.EditState
import theme.isDarkColor
import theme.paymentColors
import units.ElementSpec

abstract class SharedHelpers : SharedContract {

  /**
   * Subclasses supply these five waiter and future operations; none of the companion helpers below
   * call them.
   */
  abstract fun setNextWaiter(waiter: Waiter?, next: Waiter?)

  abstract fun setWaiterThread(waiter: Waiter?, thread: Thread?)

  abstract fun casListener(future: ResolvableFuture?, listener: Listener?): Boolean

  abstract fun casValue(future: ResolvableFuture?, expect: Any?, update: Any?): Boolean

  abstract fun casWaiters(future: ResolvableFuture?, expect: Waiter?, update: Waiter?): Boolean

  companion object {
    /**
     * Name of the file in the app's private files directory that saveEvents writes and
     * readAndClearStore reads and then deletes.
     */
    private const val PERSISTED_EVENTS_FILENAME = "AppEventsLogger.persistedevents"

    // Initial guess from the float's bit pattern, refined by two Newton steps.
    @JvmStatic
    fun cubeRoot(value: Float): Float {
      val guess = Float.fromBits((((value.toRawBits().toLong() and 0x1ffffffffL) / 3) + 709983552L).toInt())
      // Each Newton step computes guess minus (guess minus value over guess squared) divided by
      // three, which is (2·guess + value/guess²)/3; for value 8 and guess 2 it returns 2
      // unchanged, and a guess close to the root gets closer.
      val refined = guess - (guess - value / (guess * guess)) * 0.33333334f
      return refined - (refined - value / (refined * refined)) * 0.33333334f
    }

    /**
     * Walks the laid-out items, last first when reverse is true, and returns the index of the
     * first one lying wholly inside the viewport, or -1 if none does. Example: viewport 0..100,
     * items at offset -20 with size 50 (starts before the viewport) and at offset 30 with size 50
     * (ends at 80), so the second item's index is returned.
     */
    @JvmStatic
    fun LazyListState.firstFullyVisibleItemIndex(reverse: Boolean): Int {
      val items = layoutInfo.visibleItemsInfo
      for (item in if (reverse) items.reversed() else items) {
        val start = item.offset
        val end = item.size + start
        val viewportStart = layoutInfo.viewportStartOffset
        val viewportEnd = layoutInfo.viewportEndOffset
        // An item that starts exactly at the viewport start or ends exactly at its end still
        // counts as fully visible, because both comparisons include equality.
        if (start >= viewportStart && end <= viewportEnd) {
          return item.index
        }
      }
      return -1
    }

    /**
     * Maps a Compose weight and style onto the four android.graphics.Typeface style flags. Weights
     * of W600 and above count as bold, so W500 yields NORMAL and W700 with Italic yields
     * BOLD_ITALIC.
     */
    @JvmStatic
    fun typefaceStyle(fontWeight: FontWeight, fontStyle: FontStyle): Int {
      val isBold = fontWeight >= FontWeight.W600
      val isItalic = fontStyle == FontStyle.Italic
      return if (isItalic && isBold) {
        Typeface.BOLD_ITALIC
      } else if (isBold) {
        Typeface.BOLD
      } else if (isItalic) {
        Typeface.ITALIC
      } else {
        Typeface.NORMAL
      }
    }

    /**
     * Resolves a column index in three steps: the plain name, then the name in backticks, then, on
     * API 25 and below only, a scan for a table-qualified name. If nothing matches it throws
     * IllegalArgumentException and lists the columns the cursor has.
     */
    @JvmStatic
    fun columnIndexOrThrow(cursor: Cursor, name: String): Int {
      var columnIndex = cursor.getColumnIndex(name)
      if (columnIndex < 0) {
        columnIndex = cursor.getColumnIndex("`$name`")
        if (columnIndex < 0) {
          columnIndex = -1
          // Fall back to matching a table-qualified column name.
          if (Build.VERSION.SDK_INT <= 25 && name.length != 0) {
            val columnNames = cursor.columnNames
            val suffix = ".$name"
            val quotedSuffix = ".$name`"
            for (i in columnNames.indices) {
              val column = columnNames[i]
              // The length check requires at least two characters besides the name, such as a
              // table letter and the dot. Example: name "id" matches column "t.id" (length 4)
              // through the suffix ".id", and matches "`t.id`" through the backtick test.
              if (column.length >= name.length + 2 &&
                (column.endsWith(suffix) || column[0] == '`' && column.endsWith(quotedSuffix))
              ) {
                columnIndex = i
                break
              }
            }
          }
        }
      }
      if (columnIndex >= 0) {
        return columnIndex
      }
      // Listing the columns is only for the error message, so a failure while listing is logged
      // and the exception is thrown with an empty list instead.
      val availableColumns = try {
        Arrays.toString(cursor.columnNames)
      } catch (e: Exception) {
        Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e)
        ""
      }
      throw IllegalArgumentException("column '$name' does not exist. Available columns: $availableColumns")
    }

    /**
     * Calls android.text.EmojiConsistency.getEmojiConsistencySet by reflection so that this code
     * also compiles and runs where that class is absent. Any Throwable, a null return, or any
     * element that is not an IntArray gives an empty set, so callers receive either the full set
     * or nothing.
     */
    @JvmStatic
    fun emojiConsistencySet(): Set<*> {
      try {
        val result = Class.forName("android.text.EmojiConsistency")
          .getMethod("getEmojiConsistencySet")
          .invoke(null) ?: return Collections.emptySet<Any>()
        val set = result as Set<*>
        for (item in set) {
          if (item !is IntArray) {
            return Collections.emptySet<Any>()
          }
        }
        return set
      } catch (e: Throwable) {
        return Collections.emptySet<Any>()
      }
    }

    @JvmStatic
    fun hasLinkAnnotations(text: AnnotatedString): Boolean {
      val length = text.text.length
      // A null annotation list means there is nothing to check, so the answer is false.
      val ranges = text.annotations ?: return false
      for (i in ranges.indices) {
        val range = ranges[i]
        // Only LinkAnnotation ranges count, and only where their range overlaps the text's span 0
        // until the text length.
        if (range.item is LinkAnnotation && intersect(0, length, range.start, range.end)) {
          return true
        }
      }
      return false
    }

    /**
     * Applies horizontalScroll driven by the given ScrollState; callers keep the state, usually
     * from rememberScrollPosition.
     */
    @JvmStatic
    fun horizontalScrollModifier(modifier: Modifier, state: ScrollState): Modifier =
      modifier.horizontalScroll(state)

    /**
     * Adds a ConfiguredElement to the modifier chain only when apply is true; otherwise the
     * modifier is returned unchanged.
     */
    @Composable
    @JvmStatic
    fun conditionalElement(
      modifier: Modifier,
      target: InteractionTarget,
      config: ElementConfig,
      enabled: Boolean,
      spec: ElementSpec,
      indication: ElementIndication,
      apply: Boolean,
    ): Modifier {
      var result = modifier
      if (apply) {
        // The element is remembered and keyed on all five inputs, so the same instance survives
        // recomposition until one of them changes; when apply turns false, this remembered slot
        // leaves the composition.
        val element = remember(target, config, enabled, spec, indication) {
          ConfiguredElement(target, config, enabled, spec, indication)
        }
        result = result.then(element)
      }
      return result
    }

    /**
     * Linear interpolation: fraction 0 gives start and 1 gives stop. Example: start 10, stop 20,
     * fraction 0.25 gives 0.25·20 + 0.75·10 = 12.5. A fraction outside 0..1 extrapolates.
     */
    @JvmStatic
    fun lerp(start: Float, stop: Float, fraction: Float): Float =
      fraction * stop + (1 - fraction) * start

    /**
     * Integer interpolation, rounded with Math.round on the scaled difference. Example: start 0,
     * stop 3, fraction 0.5 gives round(1.5) = 2.
     */
    @JvmStatic
    fun lerp(fraction: Float, start: Int, stop: Int): Int =
      start + Math.round((stop - start).toDouble() * fraction).toInt()

    @JvmStatic
    @Synchronized
    fun readAndClearStore(): PersistedEvents {
      val context = FacebookSdk.getApplicationContext()
      var events: PersistedEvents? = null
      var stream: ObjectInputStream? = null
      try {
        // A missing file is the normal empty case and is ignored without logging; any other read
        // or cast failure is logged, and the result falls back to an empty store.
        val input = context.openFileInput(PERSISTED_EVENTS_FILENAME)
        stream = EventsObjectInputStream(BufferedInputStream(input))
        events = stream.readObject() as PersistedEvents
      } catch (e: FileNotFoundException) {
      } catch (e: Exception) {
        Log.w("k3.g", "Got unexpected exception while reading events: ", e)
      } finally {
        Utility.closeQuietly(stream)
        try {
          // Deletion runs in the finally block, so even a file that cannot be read is removed
          // rather than failing again on the next call.
          context.getFileStreamPath(PERSISTED_EVENTS_FILENAME).delete()
        } catch (e: Exception) {
          Log.w("k3.g", "Got unexpected exception when removing events file: ", e)
        }
      }
      // Callers never get null: with nothing read, a new empty PersistedEvents is returned.
      return events ?: PersistedEvents()
    }

    /**
     * For a stateful tint, picks the one colour the tint gives for the combined layout and button
     * states and sets it as a single-colour tint on a mutated copy of the icon. Nothing changes if
     * the button has no drawable or the tint is null or stateless.
     */
    @JvmStatic
    fun refreshIconState(layout: TextInputLayout, button: CheckableImageButton, tint: ColorStateList?) {
      val drawable = button.drawable
      if (button.drawable != null && tint != null && tint.isStateful) {
        val layoutState = layout.drawableState
        val buttonState = button.drawableState
        val length = layoutState.size
        // The merged state array holds the layout's states first and then the button's, so a state
        // from either view, such as the layout's focus or error state, can select the colour.
        val mergedState = Arrays.copyOf(layoutState, layoutState.size + buttonState.size)
        System.arraycopy(buttonState, 0, mergedState, length, buttonState.size)
        // The colour is resolved now and fixed as a plain tint, so later state changes show only
        // when this method is called again.
        val color = tint.getColorForState(mergedState, tint.defaultColor)
        val mutated = drawable.mutate()
        DrawableCompat.setTintList(mutated, ColorStateList.valueOf(color))
        button.setImageDrawable(mutated)
      }
    }

    /**
     * Returns a LottieCompositionResult that completes once the raw resource in spec has loaded.
     * Loading runs in a LaunchedEffect keyed on spec, so a new spec gives a new result object and
     * a new load.
     */
    @Composable
    @JvmStatic
    fun rememberAnimationComposition(spec: LottieCompositionSpec.RawRes?): LottieCompositionResult {
      // This retry callback always answers false, so the first failure completes the result with
      // that exception and no retry follows.
      val onRetry: suspend (Int, Throwable) -> Boolean = { _, _ -> false }
      val context = LocalContext.current
      // The result is remembered per spec, so recomposition with the same spec returns the same
      // object, already completed or still pending.
      val result = remember(spec) { mutableStateOf(LottieCompositionResultImpl()) }
      LaunchedEffect(spec) {
        val resultImpl = result.value
        try {
          // Image assets are loaded from no folder, fonts from "fonts/" with the ".ttf" extension,
          // and the special cache-key string makes loadComposition use the factory's default cache
          // key.
          resultImpl.complete(
            loadComposition(context, spec, null, "fonts/", ".ttf", "__LottieInternalDefaultCacheKey__"),
          )
        } catch (e: Throwable) {
          if (!onRetry(1, e)) {
            resultImpl.completeExceptionally(e)
          }
        }
      }
      return result.value
    }

    /**
     * Creates a ScrollState starting at 0 whose position is saved through ScrollState.Saver, so it
     * survives configuration changes and process recreation.
     */
    @Composable
    @JvmStatic
    fun rememberScrollPosition(): ScrollState =
      rememberSaveable(saver = ScrollState.Saver) { ScrollState(0) }

    /**
     * Serialises the events object over the stored file, replacing any earlier contents. On any
     * failure the partly written file is deleted so that readAndClearStore does not find a
     * truncated stream, and the stream is always closed in finally.
     */
    @JvmStatic
    fun saveEvents(events: PersistedEvents?) {
      val context = FacebookSdk.getApplicationContext()
      var stream: ObjectOutputStream? = null
      try {
        // Mode 0 is Context.MODE_PRIVATE, which truncates an existing file instead of appending to
        // it.
        stream = ObjectOutputStream(BufferedOutputStream(context.openFileOutput(PERSISTED_EVENTS_FILENAME, 0)))
        stream.writeObject(events)
      } catch (e: Throwable) {
        Log.w("k3.g", "Got unexpected exception while persisting events: ", e)
        try {
          context.getFileStreamPath(PERSISTED_EVENTS_FILENAME).delete()
        } catch (ignored: Exception) {
        }
      } finally {
        Utility.closeQuietly(stream)
      }
    }

    /**
     * Sets the icon button's focus, click, press and long-click flags from the listeners it has.
     * It is focusable if either a click listener is attached or a long-click listener is passed,
     * but clickable and pressable only with a click listener.
     */
    @JvmStatic
    fun setIconClickable(button: CheckableImageButton, listener: View.OnLongClickListener?) {
      // The click listener is read from the button itself, while the long-click listener comes
      // only from the argument, so passing null leaves the button not long-clickable.
      val hasClickListener = ViewCompat.hasOnClickListeners(button)
      val hasLongClickListener = listener != null
      val clickable = hasClickListener || hasLongClickListener
      button.isFocusable = clickable
      button.isClickable = hasClickListener
      button.setPressable(hasClickListener)
      button.isLongClickable = hasLongClickListener
      // Accessibility importance follows the same rule as focus, so an icon with neither listener
      // is hidden from accessibility services.
      ViewCompat.setImportantForAccessibility(
        button,
        if (clickable) ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES else ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO,
      )
    }

    /**
     * Builds the form spec for one placeholder field by its ordinal, or returns null when it
     * should not be shown. Contact and address fields are kept when the configuration forces them;
     * otherwise they must be listed in placeholderOverrideList and not be set to Never. The
     * mandate text depends only on requiresMandate.
     */
    @JvmStatic
    fun placeholderSpec(
      field: PlaceholderField,
      placeholderOverrideList: List<Identifier>,
      requiresMandate: Boolean,
      configuration: BillingConfiguration,
    ): FormItemSpec? {
      when (field.ordinal) {
        0 -> {
          val spec = NameFieldSpec()
          val collection = configuration.name
          // Example: phone collection set to Always keeps the field whatever the list holds; a
          // setting that is neither Always nor Never keeps it only when the list contains the
          // spec's identifier; Never drops it unless it is Always, which it cannot be at once.
          if (collection != FieldCollection.Always &&
            (!placeholderOverrideList.contains(spec.identifier) || collection == FieldCollection.Never)
          ) {
            return null
          }
          return spec
        }
        1 -> {
          val spec = EmailFieldSpec()
          val collection = configuration.email
          if (collection != FieldCollection.Always &&
            (!placeholderOverrideList.contains(spec.identifier) || collection == FieldCollection.Never)
          ) {
            return null
          }
          return spec
        }
        2 -> {
          val spec = PhoneFieldSpec()
          val collection = configuration.phone
          if (collection != FieldCollection.Always &&
            (!placeholderOverrideList.contains(spec.identifier) || collection == FieldCollection.Never)
          ) {
            return null
          }
          return spec
        }
        3 -> {
          val address = configuration.address
          val spec = AddressSpec()
          // Both address variants use the same rule, with Full in the role of Always; ordinal 4
          // differs only in asking AddressSpec for the compact layout.
          if (address != AddressCollection.Full &&
            (!placeholderOverrideList.contains(spec.identifier) || address == AddressCollection.Never)
          ) {
            return null
          }
          return spec
        }
        4 -> {
          val address = configuration.address
          val spec = AddressSpec(compact = true)
          if (address != AddressCollection.Full &&
            (!placeholderOverrideList.contains(spec.identifier) || address == AddressCollection.Never)
          ) {
            return null
          }
          return spec
        }
        5 -> {
          val identifier = Identifier.forKey("sepa_mandate")
          val spec = MandateTextSpec(2131886861, identifier)
          // The mandate spec is built before the check, but only returned when a mandate is
          // required; ordinals beyond 5 give null.
          if (!requiresMandate) {
            return null
          }
          return spec
        }
        else -> return null
      }
    }

    // Converts the value, read as unsigned, without losing the top bit.
    @JvmStatic
    fun unsignedToDouble(value: Long): Double =
      (value ushr 11).toDouble() * 2048 + (value and 0x7ffL)

    /**
     * Applies verticalScroll driven by the given ScrollState.
     */
    @JvmStatic
    fun verticalScrollModifier(modifier: Modifier, state: ScrollState): Modifier =
      modifier.verticalScroll(state)

    /**
     * Tile that starts adding a card: never shown selected and never editable, with its icon
     * resource chosen by whether the theme's surface colour is dark.
     */
    @Composable
    @JvmStatic
    fun AddCardTile(
      viewWidth: Dp,
      isEnabled: Boolean,
      onAddCardPressed: () -> Unit,
      modifier: Modifier,
    ) {
      val iconRes = if (isDarkColor(paymentColors().surface)) 2131165784 else 2131165785
      PaymentOptionTile(
        viewWidth,
        false,
        EditState.None,
        isEnabled,
        iconRes,
        modifier,
        labelText = stringResource(2131886773),
        description = stringResource(2131886598),
        onItemSelectedListener = onAddCardPressed,
      )
    }

    /**
     * Coil image with no content description, so it is decorative to accessibility, drawn with the
     * composition's shared ImageLoader, centred and fitted, with an optional colour filter.
     */
    @Composable
    @JvmStatic
    fun RemoteImage(model: Any?, modifier: Modifier, colorFilter: ColorFilter? = null) {
      AsyncImage(
        model = model,
        contentDescription = null,
        imageLoader = LocalImageLoader.current,
        modifier = modifier,
        transform = AsyncImagePainter.DefaultTransform,
        onState = null,
        alignment = Alignment.Center,
        contentScale = ContentScale.Fit,
        alpha = 1.0f,
        colorFilter = colorFilter,
        filterQuality = FilterQuality.Low,
      )
    }

    /**
     * Coil image that can show a placeholder while loading and an error painter on failure, and
     * can report success or error through callbacks.
     */
    @Composable
    @JvmStatic
    fun RemoteImageWithStates(
      model: Any?,
      contentDescription: String?,
      modifier: Modifier,
      placeholder: Painter? = null,
      error: Painter? = null,
      onSuccess: ((AsyncImagePainter.State.Success) -> Unit)? = null,
      onError: ((AsyncImagePainter.State.Error) -> Unit)? = null,
      contentScale: ContentScale = ContentScale.Fit,
    ) {
      // fallback is the same value as error, so the test below reduces to both placeholder and
      // error being null, in which case Coil's default transform is used unchanged.
      val fallback = error
      AsyncImage(
        model = model,
        contentDescription = contentDescription,
        imageLoader = LocalImageLoader.current,
        modifier = modifier,
        transform = if (placeholder == null && error == null && fallback == null) {
          // Otherwise the Loading state gets the placeholder painter and the Error state gets the
          // error painter when those are given; other states pass through.
          AsyncImagePainter.DefaultTransform
        } else {
          { state ->
            when (state) {
              is AsyncImagePainter.State.Loading ->
                if (placeholder != null) state.copy(painter = placeholder) else state
              is AsyncImagePainter.State.Error ->
                if (error != null) state.copy(painter = error) else state
              else -> state
            }
          }
        },
        onState = if (onSuccess == null && onError == null) {
          // No state listener is installed when neither callback is given; with one, only Success
          // and Error states are forwarded, and Loading or Empty states are ignored.
          null
        } else {
          { state ->
            when (state) {
              is AsyncImagePainter.State.Success -> onSuccess?.invoke(state)
              is AsyncImagePainter.State.Error -> onError?.invoke(state)
              else -> Unit
            }
          }
        },
        alignment = Alignment.Center,
        contentScale = contentScale,
        alpha = 1.0f,
        colorFilter = null,
        filterQuality = FilterQuality.Low,
      )
    }

    /**
     * Tile for the primary wallet option; selecting it reports the PrimaryWalletItem object, and
     * the same string resource serves as both label and description.
     */
    @Composable
    @JvmStatic
    fun PrimaryWalletTile(
      viewWidth: Dp,
      isEnabled: Boolean,
      isSelected: Boolean,
      onItemSelected: (PaymentOptionItem) -> Unit,
      modifier: Modifier,
    ) {
      PaymentOptionTile(
        viewWidth,
        isSelected,
        EditState.None,
        isEnabled,
        2131165718,
        modifier,
        labelText = stringResource(2131886733),
        description = stringResource(2131886733),
        onItemSelectedListener = { onItemSelected(PrimaryWalletItem) },
      )
    }

    /**
     * Tile for the secondary wallet option, reporting SecondaryWalletItem when selected.
     */
    @Composable
    @JvmStatic
    fun SecondaryWalletTile(
      viewWidth: Dp,
      isEnabled: Boolean,
      isSelected: Boolean,
      onItemSelected: (PaymentOptionItem) -> Unit,
      modifier: Modifier,
    ) {
      val background = paymentColors().surface
      // With the coloured-icon flag set, no tint is applied; otherwise the monochrome icon is
      // tinted white on a dark surface and black on a light one. The value is remembered per
      // surface colour, so it is recomputed only when that colour changes.
      val iconTint = remember(background) {
        if (IconFlags.useColoredIcon) {
          null
        } else {
          if (isDarkColor(background)) Color.White else Color.Black
        }
      }
      val iconRes = if (IconFlags.useColoredIcon) 2131165804 else 2131165850
      PaymentOptionTile(
        viewWidth,
        isSelected,
        EditState.None,
        isEnabled,
        iconRes,
        modifier,
        iconTint = iconTint,
        labelText = stringResource(2131886761),
        description = stringResource(2131886761),
        onItemSelectedListener = { onItemSelected(SecondaryWalletItem) },
      )
    }

    /**
     * Hosts a platform pay-button View inside Compose through AndroidView.
     */
    @Composable
    @JvmStatic
    fun PayButton(
      onPressed: () -> Unit,
      allowedPaymentMethods: String,
      modifier: Modifier,
      theme: ButtonTheme,
      type: ButtonType,
      cornerRadius: Dp,
      enabled: Boolean,
    ) {
      // The corner radius is converted from dp to whole pixels with the current density, because
      // the view factory takes an Int radius.
      val radius = with(LocalDensity.current) { cornerRadius.toPx() }.toInt()
      // The factory is remembered on the inputs that shape the view, and the update lambda on
      // enabled and onPressed, so these lambdas are only replaced when their inputs change.
      val factory = remember(theme, type, radius, allowedPaymentMethods) {
        { context: Context -> PayButtonViews.create(context, theme, type, radius, allowedPaymentMethods) }
      }
      val update = remember(enabled, onPressed) {
        { view: View ->
          view.isEnabled = enabled
          // Each update sets a new click listener that calls the current onPressed, so the view
          // does not keep an old callback.
          view.setOnClickListener { onPressed() }
        }
      }
      AndroidView(factory = factory, modifier = modifier, update = update)
    }

    /**
     * Horizontal lazy row of payment option tiles spanning the available width.
     */
    @Composable
    @JvmStatic
    fun SavedPaymentMethodsRow(
      state: PaymentOptionsState,
      isEditing: Boolean,
      isProcessing: Boolean,
      onAddCardPressed: () -> Unit,
      onItemSelected: (PaymentOptionItem) -> Unit,
      onModifyItem: (SavedPaymentMethodItem) -> Unit,
      onItemRemoved: (SavedPaymentMethodItem) -> Unit,
      modifier: Modifier,
      scrollState: LazyListState,
    ) {
      // BoxWithConstraints exposes maxWidth, which each tile receives as viewWidth to size itself
      // from the row's width.
      BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        // While processing, both user scrolling and every tile are disabled.
        LazyRow(state = scrollState, userScrollEnabled = !isProcessing) {
          // A tile shows as selected when its item equals state.selectedItem; each tile gets the
          // plain Modifier, while the caller's modifier goes only on the surrounding box.
          items(state.items) { item ->
            PaymentOptionItemTile(
              item,
              maxWidth,
              !isProcessing,
              isEditing,
              item == state.selectedItem,
              onAddCardPressed,
              onItemSelected,
              onModifyItem,
              onItemRemoved,
              Modifier,
            )
          }
        }
      }
    }

    /**
     * Builds a Rect from a top-left offset and a size. Example: offset (10, 20) and size 30×40
     * give left 10, top 20, right 40, bottom 60.
     */
    @JvmStatic
    fun rectOf(offset: Offset, size: Size): Rect {
      val left = offset.x
      val top = offset.y
      val right = offset.x + size.width
      val bottom = offset.y + size.height
      return Rect(left, top, right, bottom)
    }

    /**
     * Tile for one saved payment method: it builds a "last four" label, picks a brand or bank icon
     * and sets the edit state, then draws a PaymentOptionTile. Nothing is emitted when no label
     * can be built.
     */
    @Composable
    @JvmStatic
    fun SavedPaymentMethodTile(
      item: SavedPaymentMethodItem,
      viewWidth: Dp,
      isEnabled: Boolean,
      isEditing: Boolean,
      isModifiable: Boolean,
      isSelected: Boolean,
      onItemSelected: (PaymentOptionItem) -> Unit,
      onModifyItem: (SavedPaymentMethodItem) -> Unit,
      onItemRemoved: (SavedPaymentMethodItem) -> Unit,
      modifier: Modifier,
    ) {
      val context = LocalContext.current
      val paymentMethod = item.paymentMethod
      // Only direct-debit methods get an extra icon next to the label.
      val labelIcon: Int? = if (paymentMethod.type == PaymentMethodType.DirectDebit) 2131165787 else null
      val resources = context.resources
      val type = paymentMethod.type
      val card = paymentMethod.card
      val directDebit = paymentMethod.directDebit
      // Cards use last4 only when present and give null when the formatted text is empty; bank
      // accounts and direct debits format their last4 with the same string resource; any other
      // type gives null.
      val label: String? = when (type) {
        PaymentMethodType.Card -> {
          val last4 = card?.last4
          val text = (if (last4 != null) resources.getString(2131886822, last4) else null) ?: ""
          if (text.length <= 0) null else text
        }
        PaymentMethodType.BankAccount -> resources.getString(2131886822, paymentMethod.bankAccount?.last4)
        PaymentMethodType.DirectDebit -> resources.getString(2131886822, directDebit?.last4)
        else -> null
      }
      // A null label leaves the tile out entirely, for example a card without last4 or an
      // unsupported type.
      if (label == null) {
        return
      }
      // The tile's content description formats displayName with the same string resource used
      // below for the remove description.
      val accessibilityLabel = stringResource(2131886841, item.displayName)
      Box(
        modifier = Modifier.semantics {
          contentDescription = label
          selected = isSelected
        },
      ) {
        // Edit mode with a modifiable item gives Modifiable; edit mode otherwise gives Removable;
        // outside edit mode it is None.
        val editState = if (isEditing && isModifiable) {
          EditState.Modifiable
        } else if (isEditing) {
          EditState.Removable
        } else {
          EditState.None
        }
        var icon: Int? = null
        when (type) {
          PaymentMethodType.Card -> {
            // The brand is read first from displayBrand; Unknown is treated as missing, which
            // falls back to card.brand.
            var brand: CardBrand? = CardBrand.fromCode(card?.displayBrand)
            if (brand == CardBrand.Unknown) {
              brand = null
            }
            if (brand == null) {
              brand = card?.brand
            }
            if (brand != null) {
              // Each known brand ordinal maps to its own icon resource; an ordinal beyond 8
              // throws.
              icon = when (brand.ordinal) {
                0 -> 2131165796
                1 -> 2131165793
                2 -> 2131165788
                3 -> 2131165791
                4 -> 2131165792
                5 -> 2131165790
                6 -> 2131165794
                7 -> 2131165789
                8 -> 2131165795
                else -> throw NoWhenBranchMatchedException()
              }
            }
          }
          PaymentMethodType.BankAccount -> icon = 2131165835
          PaymentMethodType.DirectDebit -> {
            if (directDebit != null) {
              val bankCode = directDebit.bankCode
              if (bankCode != null) {
                icon = BankIcons.forBankCode(bankCode)
              }
            }
          }
          else -> {}
        }
        // With no brand, no bank code, or an unhandled type, the icon falls back to the resource
        // that brand ordinal 8 also uses.
        val iconRes = icon ?: 2131165795
        val description = item.description(context.resources)
        val modifyResources = context.resources
        // The modify and remove actions each get their own accessibility text, built by formatting
        // the item's description into different string resources.
        val modifyDescription = modifyResources.getString(2131886798, item.description(modifyResources))
        val removeResources = context.resources
        val removeDescription = removeResources.getString(2131886841, item.description(removeResources))
        PaymentOptionTile(
          viewWidth,
          isSelected,
          editState,
          isEnabled,
          iconRes,
          modifier,
          labelIcon = labelIcon,
          labelText = label,
          contentDescription = accessibilityLabel,
          description = description,
          onRemoveListener = { onItemRemoved(item) },
          onModifyListener = { onModifyItem(item) },
          onRemoveAccessibilityDescription = removeDescription,
          onModifyAccessibilityDescription = modifyDescription,
          onItemSelectedListener = { onItemSelected(item) },
        )
      }
    }

    /**
     * Chooses the tile composable for an item by its runtime type; an item of any other type draws
     * nothing.
     */
    @Composable
    @JvmStatic
    fun PaymentOptionItemTile(
      item: PaymentOptionItem,
      viewWidth: Dp,
      isEnabled: Boolean,
      isEditing: Boolean,
      isSelected: Boolean,
      onAddCardPressed: () -> Unit,
      onItemSelected: (PaymentOptionItem) -> Unit,
      onModifyItem: (SavedPaymentMethodItem) -> Unit,
      onItemRemoved: (SavedPaymentMethodItem) -> Unit,
      modifier: Modifier,
    ) {
      when (item) {
        is AddCardItem -> AddCardTile(viewWidth, isEnabled, onAddCardPressed, modifier)
        is PrimaryWalletItem -> PrimaryWalletTile(viewWidth, isEnabled, isSelected, onItemSelected, modifier)
        is SecondaryWalletItem -> SecondaryWalletTile(viewWidth, isEnabled, isSelected, onItemSelected, modifier)
        is SavedPaymentMethodItem -> SavedPaymentMethodTile(
          item,
          viewWidth,
          isEnabled,
          isEditing,
          item.isModifiable.value,
          isSelected,
          onItemSelected,
          onModifyItem,
          onItemRemoved,
          modifier,
        )
        else -> {}
      }
    }

    /**
     * Loads a composition from a raw resource, waits for its task to finish, and then loads any
     * image and font assets on the IO dispatcher before returning.
     */
    private suspend fun loadComposition(
      context: Context,
      spec: LottieCompositionSpec.RawRes?,
      imageAssetsFolder: String?,
      fontAssetsFolder: String?,
      fontFileExtension: String?,
      cacheKey: String?,
    ): LottieComposition {
      // A null spec throws immediately; in rememberAnimationComposition that exception is caught
      // and completes the result exceptionally.
      if (spec == null) {
        throw NoWhenBranchMatchedException()
      }
      // The special key string selects the factory overload that uses the library's own default
      // cache key; any other key, including null, is passed through explicitly.
      val task = if (cacheKey == "__LottieInternalDefaultCacheKey__") {
        LottieCompositionFactory.fromRawRes(context, spec.resId)
      } else {
        LottieCompositionFactory.fromRawRes(context, spec.resId, cacheKey)
      }
      // Suspends until the task reports success or failure; the isCompleted checks keep a second
      // callback from resuming the continuation again.
      val composition = suspendCancellableCoroutine<LottieComposition> { continuation ->
        task.addListener { result ->
          if (!continuation.isCompleted) continuation.resume(result)
        }
        task.addFailureListener { error ->
          if (!continuation.isCompleted) continuation.resumeWithException(error)
        }
      }
      // Asset loading is skipped when the composition has no images or no fonts, which avoids
      // switching dispatchers for nothing.
      if (!composition.images.isEmpty()) {
        withContext(Dispatchers.IO) {
          loadImageAssets(composition, context, imageAssetsFolder)
        }
      }
      if (!composition.fonts.isEmpty()) {
        withContext(Dispatchers.IO) {
          loadFontAssets(composition, context, fontAssetsFolder, fontFileExtension)
        }
      }
      return composition
    }

    /**
     * Stores value in nested maps along the key path, creating maps as needed. Example: keys ["a",
     * "b", "c"] and value "v" on an empty map give {a={b={c=v}}}; an empty key list does nothing.
     */
    @JvmStatic
    fun putNested(map: MutableMap<String, Any?>, keys: List<String>, value: String?) {
      if (!keys.isEmpty()) {
        val key = keys[0]
        if (keys.size == 1) {
          map[key] = value
        } else {
          @Suppress("UNCHECKED_CAST")
          var child = map[key] as? MutableMap<String, Any?>
          if (child == null) {
            child = LinkedHashMap()
            map[key] = child
          }
          putNested(child, keys.subList(1, keys.size), value)
        }
      }
    }

    /**
     * Applies a tint list and tint mode to the icon of a text-field button. A stateful tint is
     * reduced to the one colour for the combined layout and button states, as in refreshIconState;
     * a stateless or null tint is applied as given.
     */
    @JvmStatic
    fun applyIconTint(
      layout: TextInputLayout,
      button: CheckableImageButton,
      tint: ColorStateList?,
      tintMode: PorterDuff.Mode?,
    ) {
      var drawable = button.drawable
      if (drawable != null) {
        // mutate gives the drawable its own state, so tinting it does not change other users of
        // the same drawable resource.
        drawable = drawable.mutate()
        if (tint != null && tint.isStateful) {
          val layoutState = layout.drawableState
          val buttonState = button.drawableState
          val length = layoutState.size
          val mergedState = Arrays.copyOf(layoutState, layoutState.size + buttonState.size)
          System.arraycopy(buttonState, 0, mergedState, length, buttonState.size)
          DrawableCompat.setTintList(drawable, ColorStateList.valueOf(tint.getColorForState(mergedState, tint.defaultColor)))
        } else {
          DrawableCompat.setTintList(drawable, tint)
        }
        if (tintMode != null) {
          DrawableCompat.setTintMode(drawable, tintMode)
        }
      }
      // The drawable is set back only when mutate returned a different object, which avoids
      // needless image resets.
      if (button.drawable !== drawable) {
        button.setImageDrawable(drawable)
      }
    }

    /**
     * Converts the view's visibility into a code; a VISIBLE view with alpha 0 gets the same code
     * as INVISIBLE, since nothing shows. Any value other than the three View constants throws
     * IllegalArgumentException.
     */
    @JvmStatic
    fun View.visibilityState(): Int {
      if (alpha == 0.0f && visibility == View.VISIBLE) {
        return 4
      }
      return when (val visibility = visibility) {
        View.VISIBLE -> 2
        View.INVISIBLE -> 4
        View.GONE -> 3
        else -> throw IllegalArgumentException("Unknown visibility $visibility")
      }
    }

    /**
     * Scrollbar thumb size for a RecyclerView layout. Without a layout, with no items, or with a
     * missing child it is 0.
     */
    @JvmStatic
    fun scrollExtent(
      state: RecyclerView.State,
      helper: OrientationHelper,
      startChild: View?,
      endChild: View?,
      layoutManager: RecyclerView.LayoutManager,
      smoothScrollbarEnabled: Boolean,
    ): Int {
      if (layoutManager.childCount == 0 || state.itemCount == 0 || startChild == null || endChild == null) {
        return 0
      }
      if (!smoothScrollbarEnabled) {
        // Without smooth scrollbars the extent is an item count: start at position 3 and end at 7
        // give 5.
        return Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1
      }
      // With smooth scrollbars it is the pixel span from the start child's decorated start to the
      // end child's decorated end, capped at the layout's total space.
      val extent = helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild)
      return Math.min(helper.totalSpace, extent)
    }

    /**
     * Scrollbar offset: how far the content is scrolled, as items or, with smooth scrollbars, in
     * estimated pixels.
     */
    @JvmStatic
    fun scrollOffset(
      state: RecyclerView.State,
      helper: OrientationHelper,
      startChild: View?,
      endChild: View?,
      layoutManager: RecyclerView.LayoutManager,
      smoothScrollbarEnabled: Boolean,
      reverseLayout: Boolean,
    ): Int {
      if (layoutManager.childCount == 0 || state.itemCount == 0 || startChild == null || endChild == null) {
        return 0
      }
      val minPosition = Math.min(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild))
      val maxPosition = Math.max(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild))
      // Counts items before the visible block: in normal order that is the smaller position; in
      // reverse layout it is the items after the larger position. Example: 20 items, positions 5
      // to 9, reverse gives 20 − 9 − 1 = 10.
      val itemsBefore = if (reverseLayout) {
        Math.max(0, state.itemCount - maxPosition - 1)
      } else {
        Math.max(0, minPosition)
      }
      if (!smoothScrollbarEnabled) {
        return itemsBefore
      }
      // The smooth case estimates pixels as itemsBefore times the average visible item size, plus
      // how far the first child has scrolled past the start padding.
      val laidOutArea = Math.abs(helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild))
      val itemRange = Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1
      // Example: 500 px over 5 items is 100 px each; with 5 items before and the start child at
      // −30 with padding 0, the offset is 500 + 30 = 530.
      return Math.round(
        itemsBefore * (laidOutArea.toFloat() / itemRange) +
          (helper.startAfterPadding - helper.getDecoratedStart(startChild)),
      )
    }

    /**
     * Scrollbar range: the item count, or with smooth scrollbars the item count times the average
     * size of the visible items.
     */
    @JvmStatic
    fun scrollRange(
      state: RecyclerView.State,
      helper: OrientationHelper,
      startChild: View?,
      endChild: View?,
      layoutManager: RecyclerView.LayoutManager,
      smoothScrollbarEnabled: Boolean,
    ): Int {
      if (layoutManager.childCount == 0 || state.itemCount == 0 || startChild == null || endChild == null) {
        return 0
      }
      if (!smoothScrollbarEnabled) {
        return state.itemCount
      }
      val laidOutArea = helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild)
      val itemRange = Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1
      // Example: 500 px laid out over 5 items and 20 items in total give 100 × 20 = 2000; the
      // result is truncated toward zero.
      return (laidOutArea.toFloat() / itemRange * state.itemCount).toInt()
    }

    /**
     * Maps an int code onto an ImageView.ScaleType; 4 and every code not listed map to CENTER.
     */
    @JvmStatic
    fun scaleTypeOf(value: Int): ImageView.ScaleType = when (value) {
      0 -> ImageView.ScaleType.FIT_XY
      1 -> ImageView.ScaleType.FIT_START
      2 -> ImageView.ScaleType.FIT_CENTER
      3 -> ImageView.ScaleType.FIT_END
      5 -> ImageView.ScaleType.CENTER_CROP
      6 -> ImageView.ScaleType.CENTER_INSIDE
      else -> ImageView.ScaleType.CENTER
    }

    /**
     * Builds an access token from a platform-service result bundle, or returns null unless both
     * the token and the user id are present and non-empty.
     */
    @JvmStatic
    fun accessTokenFromBundle(bundle: Bundle, applicationId: String): AccessToken? {
      val source = AccessTokenSource.FACEBOOK_APPLICATION_SERVICE
      // Both dates fall back to Date(0) when the bundle lacks them; the last-refresh time is the
      // current time, and no declined or expired permissions are recorded.
      val expires = Utility.getBundleLongAsDate(bundle, "com.facebook.platform.extra.EXPIRES_SECONDS_SINCE_EPOCH", Date(0L))
      val permissions = bundle.getStringArrayList("com.facebook.platform.extra.PERMISSIONS")
      val token = bundle.getString("com.facebook.platform.extra.ACCESS_TOKEN")
      val dataAccessExpiration =
        Utility.getBundleLongAsDate(bundle, "com.facebook.platform.extra.EXTRA_DATA_ACCESS_EXPIRATION_TIME", Date(0L))
      if (token != null && token.length != 0) {
        val userId = bundle.getString("com.facebook.platform.extra.USER_ID")
        if (userId != null && userId.length != 0) {
          val graphDomain = bundle.getString("graph_domain")
          return AccessToken(
            token,
            applicationId,
            userId,
            permissions,
            null,
            null,
            source,
            expires,
            Date(),
            dataAccessExpiration,
            graphDomain,
          )
        }
      }
      return null
    }

    /**
     * Builds an access token from a web-login result bundle. A missing or empty token gives null,
     * while a missing signed_request or one without a user_id throws FacebookException.
     */
    @JvmStatic
    fun accessTokenFromWebBundle(
      requestedPermissions: Collection<String?>?,
      bundle: Bundle,
      source: AccessTokenSource?,
      applicationId: String,
    ): AccessToken? {
      // Unlike the platform-service path, the expiry here falls back to the current time, not to
      // the epoch.
      val expires = Utility.getBundleLongAsDate(bundle, "expires_in", Date())
      val token = bundle.getString("access_token") ?: return null
      val dataAccessExpiration = Utility.getBundleLongAsDate(bundle, "data_access_expiration_time", Date(0L))
      val grantedScopes = bundle.getString("granted_scopes")
      // Granted scopes come from the comma-separated field when it is non-empty, such as
      // "email,public_profile" into two entries; otherwise the requested permissions are used.
      // Denied and expired scopes are split the same way, or left null when absent.
      val permissions: Collection<String?>? = if (grantedScopes != null && grantedScopes.length > 0) {
        arrayListOf(*grantedScopes.split(",").toTypedArray())
      } else {
        requestedPermissions
      }
      val deniedScopes = bundle.getString("denied_scopes")
      val declinedPermissions: ArrayList<String>? = if (deniedScopes != null && deniedScopes.length > 0) {
        arrayListOf(*deniedScopes.split(",").toTypedArray())
      } else {
        null
      }
      val expiredScopes = bundle.getString("expired_scopes")
      val expiredPermissions: ArrayList<String>? = if (expiredScopes != null && expiredScopes.length > 0) {
        arrayListOf(*expiredScopes.split(",").toTypedArray())
      } else {
        null
      }
      // The empty-token test comes after scope parsing, so an empty token still returns null
      // without the signed_request being checked.
      if (Utility.isNullOrEmpty(token)) {
        return null
      }
      val graphDomain = bundle.getString("graph_domain")
      val signedRequest = bundle.getString("signed_request")
      if (signedRequest == null || signedRequest.length == 0) {
        throw FacebookException("Authorization response does not contain the signed_request")
      }
      val userId = (
        try {
          // The user id is read from a signed request of exactly two dot-separated parts: the
          // second part is Base64-decoded with default flags, read as UTF-8 JSON, and its user_id
          // field is used.
          val parts = signedRequest.split(".").toTypedArray()
          if (parts.size == 2) {
            val data = Base64.decode(parts[1], 0)
            val json = String(data, Charsets.UTF_8)
            JSONObject(json).getString("user_id")
          } else {
            null
          }
        } catch (e: UnsupportedEncodingException) {
          null
        } catch (e: JSONException) {
          null
        }
        ) ?: throw FacebookException("Failed to retrieve user_id from signed_request")
      // Granted, declined and expired permissions, the caller's source, both dates, and the graph
      // domain all go into the token, with the current time as the last refresh.
      return AccessToken(
        token,
        applicationId,
        userId,
        permissions,
        declinedPermissions,
        expiredPermissions,
        source,
        expires,
        Date(),
        dataAccessExpiration,
        graphDomain,
      )
    }

    /**
     * Builds an authentication token only when both the id_token string and the expected nonce are
     * non-empty; otherwise it returns null.
     */
    @JvmStatic
    fun authenticationTokenFromBundle(bundle: Bundle, expectedNonce: String?): AuthenticationToken? {
      val token = bundle.getString("id_token")
      if (token != null && token.length != 0 && expectedNonce != null && expectedNonce.length != 0) {
        try {
          return AuthenticationToken(token, expectedNonce)
        } catch (e: Exception) {
          // Any failure in the AuthenticationToken constructor is rethrown as FacebookException,
          // keeping its message and cause.
          throw FacebookException(e.message, e)
        }
      }
      return null
    }

    @JvmStatic
    fun intsEqual(first: Int, second: Int): Boolean = first == second
  }
}
