/*
 * Renders one of two composable bodies, picked by the mode set in the constructor. Mode 0 reads
 * its inputs from W_2 holders and builds a y_2 node. It emits the node through the composer and
 * writes density, layout direction, description, properties, padding and settings onto it, then
 * runs an optional content lambda. Mode 1 reads state from a v9.x_2 view model, remembers the form
 * element list per type code and a single callback, binds view-model methods as function
 * references, and hands everything to one rendering call. Both modes return Unit.
 */
package Q6

import F.d0_2
import G8.S
import I0.V_2
import I0.n0_2
import M8.v0_2
import N9.N_2
import X.W_2
import android.content.Context
import c9.v1_2
import c9.y0_2
import d9.U_2
import kotlin.jvm.internal.Lambda
import o8.X_2

/**
 * Composable body shared by two call sites; [o] selects which one runs.
 */
class h_2 : Lambda<Any?>, Function2<Any?, Any?, Any?> {

    /**
     * Set to 0 by the String-first constructor and to 1 by the view-model constructor; invoke
     * treats every value other than 0 as mode 1.
     */
    @JvmField val o: Int
    /**
     * Fields r through w are shared slots whose meaning depends on o, so the casts in invoke must
     * match the constructor that filled them.
     */
    @JvmField val r: Any?
    @JvmField val s: Any?
    @JvmField val p: W_2
    @JvmField val q: W_2
    @JvmField val t: Any?
    @JvmField val u: Any?
    @JvmField val v: Any?
    @JvmField val w: Any?

    constructor(viewModel: v9.x_2, bottomSheetState: J8.k, wallpaperAssets: List<*>, scrollState: S, keyboardController: Xa.V_2, onDismissed: l9.a_2, isProcessingPayment: W_2, showHeaderText: W_2) : super(2) {
        // Mode 1 keeps the view model in r, the sheet type in s, the asset list in t and the two
        // W_2 holders in p and q.
        o = 1
        r = viewModel
        s = bottomSheetState
        t = wallpaperAssets
        u = scrollState
        v = keyboardController
        w = onDismissed
        p = isProcessingPayment
        q = showHeaderText
    }
    constructor(promotionTagLine: String?, selectedPaymentTime: q_2, activeWorkoutPlan: Int, userPreferences: W_2, sessionStartTime: W_2, workoutProgramName: W_2, lastContentTypeString: W_2, isContentSessionActive: W_2, isContentCompleted: W_2) : super(2) {
        // Mode 0 stores its two plain arguments in r and s, does not keep the Int argument, and
        // puts a W_2 holder in every other slot.
        o = 0
        r = promotionTagLine
        s = selectedPaymentTime
        p = userPreferences
        q = sessionStartTime
        t = workoutProgramName
        u = lastContentTypeString
        v = isContentSessionActive
        w = isContentCompleted
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        when (o) {
            0 -> {
                val composer = composerArg as X.m_2
                // Mask 0xb keeps bits 0, 1 and 3 of the change flags, so 2 and 6 both give 2. In
                // that case, when E() is true, R() runs instead of the body; 3 gives 3, so the
                // body runs.
                if (((changedArg as Number).toInt() and 0xb) == 2 && (composer as X.q_2).E()) {
                    (composer as X.q_2).R()
                } else {
                    // u and v are cast below without null checks, so those holders must already
                    // hold t_2 and x_2 values; p and q may be empty.
                    val value = p.value as d_2?
                    val paddingValue = q.value as d0_2?
                    // This slot never holds a value here
                    if ((t as W_2).value != null) {
                        throw ClassCastException()
                    }
                    val properties = (u as W_2).value as t_2
                    val settings = (v as W_2).value as x_2
                    val composerImpl = composer as X.q_2
                    composerImpl.X(2146556458)
                    val applier = composerImpl.a
                    val nodeApplier = applier as p_2
                    // Density and layout direction come from k lookups and may be null; each is
                    // passed to the node constructor and written to the node again below.
                    val density = composerImpl.k(n0_2.e) as b1.b_2?
                    val layoutDirection = composerImpl.k(n0_2.k) as b1.k?
                    val target = nodeApplier.d
                    val description = r as String?
                    val callbacks = s as q_2?
                    val node = y_2(target, value, description, callbacks, density, layoutDirection)
                    composerImpl.X(1886828752)
                    if (applier !is p_2) {
                        X.d_2.K()
                        throw NullPointerException()
                    }
                    // Emit the node, creating it on first composition and reusing it afterwards
                    composerImpl.S(125, 1, null, null)
                    composerImpl.q = true
                    if (composerImpl.O) {
                        composerImpl.l(O.g_2(node, 6))
                    } else {
                        composerImpl.j0()
                    }
                    X.d_2.c0(b_2.q, composerImpl, density)
                    X.d_2.c0(b_2.t, composerImpl, layoutDirection)
                    X.d_2.c0(b_2.u, composerImpl, description)
                    // Slots are not in field order: 15 receives null, 16–20 take properties.a–e,
                    // 0–3 take properties.f–i, 4 the padding value and 5–14 settings.a–j. Keep
                    // each field on its own index when editing.
                    X.d_2.a0(z_2(target, 15), composerImpl, null)
                    X.d_2.a0(z_2(target, 16), composerImpl, properties.a)
                    X.d_2.a0(z_2(target, 17), composerImpl, properties.b)
                    X.d_2.a0(z_2(target, 18), composerImpl, properties.c)
                    X.d_2.a0(z_2(target, 19), composerImpl, properties.d)
                    X.d_2.a0(z_2(target, 20), composerImpl, properties.e)
                    X.d_2.a0(z_2(target, 0), composerImpl, properties.f)
                    X.d_2.a0(z_2(target, 1), composerImpl, properties.g)
                    X.d_2.a0(z_2(target, 2), composerImpl, properties.h)
                    X.d_2.a0(z_2(target, 3), composerImpl, properties.i)
                    X.d_2.a0(z_2(target, 4), composerImpl, paddingValue)
                    X.d_2.a0(z_2(target, 5), composerImpl, settings.a)
                    X.d_2.a0(z_2(target, 6), composerImpl, settings.b)
                    X.d_2.a0(z_2(target, 7), composerImpl, settings.c)
                    X.d_2.a0(z_2(target, 8), composerImpl, settings.d)
                    X.d_2.a0(z_2(target, 9), composerImpl, settings.e)
                    X.d_2.a0(z_2(target, 10), composerImpl, settings.f)
                    X.d_2.a0(z_2(target, 11), composerImpl, settings.g)
                    X.d_2.a0(z_2(target, 12), composerImpl, settings.h)
                    X.d_2.a0(z_2(target, 13), composerImpl, settings.i)
                    X.d_2.a0(z_2(target, 14), composerImpl, settings.j)
                    X.d_2.c0(b_2.r, composerImpl, value)
                    X.d_2.c0(b_2.s, composerImpl, callbacks)
                    // These three closing calls run in reverse order of S at 88, X at 82 and X at
                    // 73. Adding or removing any of those calls needs its partner changed too.
                    composerImpl.q(true)
                    composerImpl.q(false)
                    composerImpl.q(false)
                    // The content lambda runs after all node writes, with 0 as its second
                    // argument, and is skipped when the holder is empty.
                    val content = (w as W_2).value as Function2<Any?, Any?, Any?>?
                    if (content != null) {
                        content.invoke(composerImpl, 0)
                    }
                }
            }
            else -> {
                val composer = composerArg as X.m_2
                if (((changedArg as Number).toInt() and 0xb) == 2 && (composer as X.q_2).E()) {
                    (composer as X.q_2).R()
                } else {
                    val viewModel = r as v9.x_2
                    // merchantLabel is non-null only when the view model is also a v1_2, its P.o
                    // is a y0_2, and that value's o.r is non-null.
                    val checkoutViewModel = (viewModel as Any) as? v1_2
                    val intentMode = checkoutViewModel?.P?.o as? y0_2
                    val merchantLabel = intentMode?.o?.r
                    val processingState = X.d_2.y(viewModel.C, false, null, composer, 56, 2)
                    val composerImpl = composer as X.q_2
                    val context = composerImpl.k(V_2.b) as Context?
                    val selectionFlow = viewModel.r
                    val selectionState = X.d_2.z(selectionFlow, composerImpl)
                    // selection stays null when the collected state value is null.
                    val selectionValue = selectionState.value as K8.j?
                    val selection = selectionValue?.o
                    val formType = s as J8.k
                    // Form elements are recomputed only when the type code changes
                    composerImpl.X(1482513378)
                    // The list is rebuilt when f reports the code changed or when N returns the
                    // X.l_2.a sentinel, as on first composition; otherwise the stored list is
                    // reused.
                    val codeChanged = composerImpl.f(formType.a)
                    var formElements = composerImpl.N()
                    val empty = X.l_2.a
                    if (codeChanged || formElements === empty) {
                        val code = formType.a
                        var account = viewModel.k()
                        // An account is kept only when its f().o equals the form's code. An
                        // account whose code is A, shown with a form of code B, becomes null, so
                        // neither its f() nor its g() is passed on.
                        if (account == null || account.f().o != code) {
                            account = null
                        }
                        val currentValue = selectionFlow.value as K8.j?
                        formElements = currentValue?.d(code, (viewModel as androidx.lifecycle.a_2).b(),
                            account?.f(), account?.g())
                            ?: emptyList<Any?>()
                        composerImpl.g0(formElements)
                    }
                    val elements = formElements as List<*>
                    composerImpl.q(false)
                    // Input is enabled exactly when the processing flag is false.
                    val enabled = !(processingState.value as Boolean)
                    val selectionHandler = X_2(formType, viewModel, p, 2)
                    composerImpl.X(1482514272)
                    var rememberedCallback = composerImpl.N()
                    // The callback is built from q once and then reused. It is not rebuilt even if
                    // this object is recreated with a different q holder.
                    if (rememberedCallback === empty) {
                        rememberedCallback = N_2(q, 7)
                        composerImpl.g0(rememberedCallback)
                    }
                    val callback = rememberedCallback as Function2<Any?, Any?, Any?>
                    composerImpl.q(false)
                    val isCheckout = (viewModel as Any) is v1_2
                    val isUsBankAccount = selection is v0_2
                    val selectionId = selection?.id
                    val selectionCode = selection?.c()
                    val sheetConfig = viewModel.b.t
                    val linkedAccount = viewModel.k()
                    // Each reference is bound to this view model and named by its method and JVM
                    // signature. The trailing Int differs per reference (2, 23, 24, 25, 26) and
                    // travels with it.
                    val updateMandateText = I0.r_2(2, viewModel, v9.x_2::class.java, "updateMandateText",
                        "updateMandateText(Ljava/lang/String;Z)V", 0, 2)
                    val confirmUsBankAccount = I0.q_2(1, viewModel, v9.x_2::class.java, "handleConfirmUSBankAccount",
                        "handleConfirmUSBankAccount(Lcom/stripe/android/paymentsheet/model/PaymentSelection\$New\$USBankAccount;)V",
                        0, 23)
                    val updateCustomPrimaryButton = I0.q_2(1, viewModel, v9.x_2::class.java, "updateCustomPrimaryButtonUiState",
                        "updateCustomPrimaryButtonUiState(Lkotlin/jvm/functions/Function1;)V", 0, 24)
                    val updatePrimaryButton = I0.q_2(1, viewModel, v9.x_2::class.java, "updatePrimaryButtonState",
                        "updatePrimaryButtonState(Lcom/stripe/android/paymentsheet/ui/PrimaryButton\$State;)V",
                        0, 25)
                    val onError = I0.q_2(1, viewModel, v9.x_2::class.java, "onError", "onError(Ljava/lang/String;)V", 0, 26)
                    // Argument order matters: the tenth slot, between confirmUsBankAccount and
                    // updateCustomPrimaryButton, is passed as null.
                    val formArguments = m9.k(merchantLabel, isCheckout, isUsBankAccount, selectionId, selectionCode,
                        sheetConfig, linkedAccount, updateMandateText, confirmUsBankAccount, null,
                        updateCustomPrimaryButton, updatePrimaryButton, onError)
                    val onValuesChanged = A.a_2(selectionState, context, formType, viewModel, 9)
                    val onInteraction = U_2(viewModel, 15, p)
                    // t, u, v and w are cast to nullable types here, so mode 1 accepts empty
                    // slots. The trailing 1176769088, 8 and 0 follow the composer unchanged.
                    android.support.v4.media.session.a_2.d(enabled, t as List<*>?, formType, elements, u as S?,
                        viewModel.j, v as Xa.V_2?, selectionHandler, callback, w as l9.a_2?, formArguments,
                        onValuesChanged, onInteraction, composerImpl, 1176769088, 8, 0)
                }
            }
        }
        // Both modes, including their skipped paths, return Unit.
        return Unit
    }
}
