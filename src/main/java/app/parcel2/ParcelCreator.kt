/*
 * Rebuilds objects from an Android Parcel, with kind choosing one of 29 layouts (0 to 28) and any
 * other kind falling back to ParcelImpl. Kinds 0 and 1 read tagged fields: a loop reads one int
 * per field, picks the field from that int's low 16 bits, and stops at an end position obtained
 * before the loop. The other kinds read values one after another with no ids, so the order of
 * reads alone decides where each value goes. newArray allocates a null-filled array whose element
 * type follows the same kind. The companion writeToParcel writes kind 1's layout, so its field ids
 * must stay the same as the ids in kind 1's when.
 */
package app.parcel2

import account.AccountBundle
import account.AccountInfo
import account.CodeHolder
import account.CodeKind
import account.ErrorHolder
import account.PairPayload
import account.ParcelResult
import account.ScopedPayload
import android.accounts.Account
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import androidx.versionedparcelable.ParcelImpl
import com.google.android.gms.common.api.Scope
import error.EmptyResult
import error.ErrorCode
import error.ErrorDetails
import error.ErrorLevel
import error.ErrorOptions
import error.FailedResult
import error.LabeledError
import error.NamedError
import error.NoneError
import error.ThrowableError
import error.TimedDetails
import error.TimedMode
import error.TimedOptions
import error.TimedResult
import error.UnknownError
import error.WrappedResult
import holder.IntegerHolder
import m3.c_2
import m4.d_2
import mode.Mode
import n3.j
import app.parcel2.f_2
import app.parcel2.g_2
import app.parcel2.m_2
import payment.CardFormData
import payment.PayloadToken
import payment.PaymentMethodDetails
import payment.SessionInfo
import result.ResultInfo
import session.SessionTarget
import slot.SlotInfo
import snapshot.StateSnapshot
import state.EmptyState
import state.NoneState
import state.StateBundle
import state.StateKey
import state.StateKind
import state.StateRecord
import state.UnknownState

// One creator shared by several parcelable types; kind selects the type that is read or allocated.
class ParcelCreator(val kind: Int) : Parcelable.Creator<Any> {

    /**
     * Each branch starts at the parcel's current position and reads its values in a fixed order.
     * That order is the format: swapping two reads, even of the same type, swaps the values they
     * land in.
     */
    override fun createFromParcel(parcel: Parcel): Any {
        // Kinds outside 0 to 28, including negative ones, go to the else branch, which hands the
        // parcel to ParcelImpl.
        when (kind) {
            0 -> {
                // end bounds the loop below. A field whose id never appears keeps the default set
                // here, so a parcel with no known ids yields an f_2 of nulls, false and 0.
                val end: Int = c_2.e0(parcel)
                var nested: m_2? = null
                var firstIds: IntArray? = null
                var secondIds: IntArray? = null
                var firstFlag: Boolean = false
                var secondFlag: Boolean = false
                var count: Int = 0
                while (parcel.dataPosition() < end) {
                    // The when keys on the low 16 bits of this int, which toChar keeps. For
                    // example, 0x00080005 becomes char 5 and is stored in count.
                    val position: Int = parcel.readInt()

                    // An id with no case goes to c_2.c0 and the loop goes on to the next field.
                    when (position.toChar()) {
                        '\u0001' -> nested = c_2.s(parcel, position, m_2.CREATOR) as m_2?
                        '\u0002' -> firstFlag = c_2.M(parcel, position)
                        '\u0003' -> secondFlag = c_2.M(parcel, position)
                        '\u0004' -> firstIds = c_2.q(parcel, position)
                        '\u0005' -> count = c_2.R(parcel, position)
                        '\u0006' -> secondIds = c_2.q(parcel, position)
                        else -> c_2.c0(parcel, position)
                    }
                }

                // This runs only after the loop reaches end, and it gets the same end value that
                // was obtained before the loop.
                c_2.z(parcel, end)
                return f_2(nested, firstFlag, secondFlag, firstIds, count, secondIds)
            }
            1 -> {
                val parcel2: Parcel = parcel
                val end: Int = c_2.e0(parcel2)
                // These defaults stand when a field is absent: scopes starts as g_2.C, bundle as a
                // new empty Bundle, and both feature arrays as g_2.D. featuresExt keeps g_2.D even
                // if id 10 later replaces features.
                var scopes: Array<Scope>? = g_2.C
                var bundle: Bundle? = Bundle()
                var features: Array<d_2>? = g_2.D
                var featuresExt: Array<d_2>? = features
                var packageName: String? = null
                var serviceBinder: IBinder? = null
                var account: Account? = null
                var sessionId: String? = null
                var versionCode:Int = 0
                var minVersion:Int = 0
                var maxVersion:Int = 0
                var flagA:Boolean = false
                var extra:Int = 0
                var flagB:Boolean = false
                while (parcel.dataPosition() < end) {
                    val position: Int = parcel2.readInt()

                    // The cases use character escapes: '\b' is 8, '\n' is 10 and '\r' is 13. There
                    // is no case for 9 (the '\t' character), so id 9 goes to c_2.c0 like any
                    // unknown id.
                    when (position.toChar()) {
                        '\u0001' -> versionCode=c_2.R(parcel2, position)
                        '\u0002' -> minVersion = c_2.R(parcel2, position)
                        '\u0003' -> maxVersion = c_2.R(parcel2, position)
                        '\u0004' -> packageName = c_2.u(parcel2, position)
                        '\u0005' -> serviceBinder = c_2.Q(parcel2, position)
                        '\u0006' -> scopes = c_2.x(parcel2, position, Scope.CREATOR) as Array<Scope>?
                        '\u0007' -> bundle = c_2.o(parcel2, position)
                        '\b' -> account = c_2.s(parcel2, position, Account.CREATOR) as Account?
                        '\n' -> features = c_2.x(parcel2, position, d_2.CREATOR) as Array<d_2>?
                        '\u000b' -> featuresExt = c_2.x(parcel2, position, d_2.CREATOR) as Array<d_2>?
                        '\u000c' -> flagA = c_2.M(parcel2, position)
                        '\r' -> extra = c_2.R(parcel2, position)
                        '\u000e' -> flagB = c_2.M(parcel2, position)
                        '\u000f' -> sessionId = c_2.u(parcel2, position)
                        else -> c_2.c0(parcel2, position)
                    }
                }

                c_2.z(parcel2, end)
                // The arguments follow the ids 1 to 15 with 9 left out. This is the same order in
                // which writeToParcel reads the fields o to B from a g_2.
                return g_2(versionCode, minVersion, maxVersion, packageName, serviceBinder, scopes, bundle, account, features, featuresExt, flagA, extra, flagB, sessionId)
            }
            2 -> {
                val holder2: IntegerHolder = IntegerHolder(parcel)
                // readValue runs after the constructor has been given the same parcel, so it reads
                // from wherever that leaves the position. A null stays null, and a non-Int value
                // makes the cast throw ClassCastException.
                holder2.value = parcel.readValue(IntegerHolder::class.java.classLoader) as Int?
                return holder2
            }
            3 -> {
                var parcel4: Parcel = parcel
                // Kotlin evaluates arguments left to right. The reads are: a string, then a
                // presence int that is followed by an Integer only when it is nonzero, then four
                // ints. For example, ints 1 and 7 give 7; a single 0 gives null, and the next int
                // becomes the third argument.
                return SlotInfo(
                    parcel4.readString(),
                    if (parcel4.readInt() == 0) null
                    else Integer.valueOf(parcel4.readInt()),
                    parcel4.readInt(),
                    parcel4.readInt(),
                    parcel4.readInt(),
                    parcel4.readInt()
                )
            }
            4 -> {
                // The int is read and dropped only to move past it. The same object is returned on
                // every call, so nothing from the parcel reaches it; kinds 5, 6, 11, 12 and 18
                // work the same way.
                parcel.readInt()
                return NoneState
            }
            5 -> {
                parcel.readInt()
                return EmptyState
            }
            6 -> {
                parcel.readInt()
                return UnknownState
            }
            // valueOf needs an exact StateKind constant name. A null string fails at !! with
            // NullPointerException, and an unknown name throws IllegalArgumentException.
            7 -> return StateRecord(
                parcel.readParcelable<AccountBundle>(
                    StateRecord::class.java.classLoader
                ),
                StateKind.valueOf(parcel.readString()!!)
            )
            8 -> {
                val snapshot: StateSnapshot = StateSnapshot.CREATOR.createFromParcel(parcel)
                // A negative size makes the ArrayList constructor throw IllegalArgumentException,
                // while zero gives an empty list and no element reads.
                val size: Int = parcel.readInt()
                val bundles: ArrayList<Parcelable?> = ArrayList<Parcelable?>(size)
                for (index in 0 until size) {
                    // Null results are added too, so the list always holds exactly size entries.
                    bundles.add(parcel.readParcelable<Parcelable>(StateBundle::class.java.classLoader))
                }
                val redact: Boolean = parcel.readInt() != 0
                // merged has its own presence int. A 0 gives null with nothing more read; any
                // other value means a StateRecord follows inline through its creator.
                val merged: StateRecord? =
                    if (parcel.readInt() == 0) null
                    else StateRecord.CREATOR.createFromParcel(parcel)
                val hasError: Boolean = parcel.readInt() != 0
                val target: SessionTarget? =
                    parcel.readParcelable(StateBundle::class.java.classLoader)
                // A null stays null, and any other serialized type makes the cast throw
                // ClassCastException.
                val key: StateKey? = parcel.readSerializable() as StateKey?
                val payload: ResultInfo =
                    ResultInfo.CREATOR.createFromParcel(parcel)
                return StateBundle(
                    snapshot,
                    bundles,
                    redact,
                    merged,
                    hasError,
                    target,
                    key,
                    payload
                )
            }
            // Any nonzero int reads as true, so both 1 and 2 give true.
            9 -> return ErrorOptions(
                parcel.readInt() != 0,
                ErrorLevel.valueOf(parcel.readString()!!),
                parcel.readInt() != 0
            )
            10 -> {
                var parcel3: Parcel = parcel
                // ErrorOptions has no presence int, so its values are always read between the
                // fourth and sixth values of this sequence. It cannot be null.
                return ErrorDetails(
                    ErrorCode.valueOf(parcel3.readString()!!),
                    parcel3.readString(),
                    parcel3.readString(),
                    parcel3.readInt() != 0,
                    ErrorOptions.CREATOR.createFromParcel(parcel3),
                    parcel3.readInt() != 0,
                    parcel3.readInt() != 0
                )
            }
            11 -> {
                parcel.readInt()
                return NoneError
            }
            12 -> {
                parcel.readInt()
                return UnknownError
            }
            13 -> {
                return ThrowableError(parcel.readSerializable() as Throwable?)
            }
            14 -> return NamedError(
                parcel.readString(),
                ErrorDetails.CREATOR.createFromParcel(parcel),
                parcel.readString()
            )

            15 -> {
                var parcel2: Parcel = parcel
                // The Long has a presence int: 0 gives null and reads no long, and any other value
                // is followed by a readLong.
                return LabeledError(
                    parcel2.readString(),
                    ErrorDetails.CREATOR.createFromParcel(parcel2),
                    parcel2.readString(),
                    if (parcel2.readInt() == 0) null else parcel2.readLong(),
                    parcel2.readString()
                )
            }
            16 -> return TimedOptions(
                parcel.readInt() != 0,
                TimedMode.valueOf(parcel.readString()!!),
                parcel.readInt() != 0
            )
            17 -> {
                val parcel5: Parcel = parcel
                // This layout matches kind 10, with TimedOptions in place of ErrorOptions.
                // ErrorCode is shared, so both kinds accept the same code names.
                return TimedDetails(
                    ErrorCode.valueOf(parcel5.readString()!!),
                    parcel5.readString(),
                    parcel5.readString(),
                    parcel5.readInt() != 0,
                    TimedOptions.CREATOR.createFromParcel(parcel5),
                    parcel5.readInt() != 0,
                    parcel5.readInt() != 0
                )
            }
            18 -> {
                parcel.readInt()
                return EmptyResult
            }
            // CardFormData is read inline with no presence int, so the parcel must contain one.
            // Kind 23 reads the same type through readParcelable instead.
            19 -> return WrappedResult(
                CardFormData.CREATOR.createFromParcel(parcel) as CardFormData?
            )

            // The Throwable is read first and the int after it; the same cast rule as kind 13
            // applies.
            20 -> return FailedResult(
                parcel.readSerializable() as Throwable?,
                parcel.readInt()
            )
            // The nested TimedDetails is read in full before the string, long and two strings that
            // follow it.
            21 -> return TimedResult(
                TimedDetails.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString()
            )
            22 -> return CodeHolder(CodeKind.valueOf(parcel.readString()!!))
            23 -> return ParcelResult(
                parcel.readParcelable<CardFormData>(ParcelResult::class.java.classLoader)
            )

            24 -> return ErrorHolder(parcel.readSerializable() as Throwable?)
            25 -> {
                // SessionInfo is loaded with AccountBundle's class loader, as are the header map
                // keys below.
                val observable = parcel.readParcelable<SessionInfo>(
                    AccountBundle::class.java.classLoader
                )
                // policy is present only when the flag is nonzero; then an enum name follows, and
                // it must be a valid Mode name.
                val policy = if (parcel.readInt() == 0) null else Mode.valueOf(parcel.readString()!!)
                val criteria = parcel.readString()
                val score = parcel.readString()
                val options = AccountInfo.CREATOR.createFromParcel(parcel)
                // A 0 flag gives a null map. Otherwise a count follows, then that many key and
                // value pairs.
                val headerMap = if (parcel.readInt() == 0) null
                else {
                    val mapSize = parcel.readInt()
                    // A negative mapSize makes LinkedHashMap throw IllegalArgumentException before
                    // any entry is read, so the != loop never meets a negative count.
                    val map = LinkedHashMap<Parcelable?, String?>(mapSize)
                    var entry = 0
                    while (entry != mapSize) {
                        // The key is read before its value. A repeated key keeps the last string
                        // but its first position, so the map can end smaller than mapSize.
                        map[parcel.readParcelable<Parcelable>(AccountBundle::class.java.classLoader)] = parcel.readString()
                        entry++
                    }
                    map
                }
                val dryRun = parcel.readInt() != 0
                val requestSize = parcel.readInt()
                // requestFlags has no presence int, so the map is never null; a count of 0 gives
                // an empty map.
                val requestFlags = LinkedHashMap<String?, Boolean>(requestSize)
                var flag = 0
                while (flag != requestSize) {
                    // Each entry is a string key followed by an int, where nonzero means true.
                    requestFlags[parcel.readString()] = parcel.readInt() != 0
                    flag++
                }
                return AccountBundle(
                    observable,
                    policy,
                    criteria,
                    score,
                    options,
                    headerMap,
                    dryRun,
                    requestFlags
                )
            }
            // The four strings go to the constructor in the order they are read.
            26 -> return AccountInfo(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())

            // The two PayloadToken reads are in order: the first token read is the second
            // argument.
            27 -> return PairPayload(
                parcel.readParcelable<PaymentMethodDetails>(PairPayload::class.java.classLoader),
                parcel.readParcelable<PayloadToken>(PairPayload::class.java.classLoader),
                parcel.readParcelable<PayloadToken>(PairPayload::class.java.classLoader)
            )
            28 -> return ScopedPayload(
                parcel.readParcelable<PaymentMethodDetails>(ScopedPayload::class.java.classLoader),
                parcel.readParcelable<PayloadToken>(ScopedPayload::class.java.classLoader)
            )
            else -> return ParcelImpl(parcel)
        }
    }

    /**
     * Each branch creates an array whose element type is kind's type. The cast to Array<Any?>
     * works because every branch yields an object array.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> {
        return when (this.kind) {
            1 -> arrayOfNulls<g_2>(size)
            2 -> arrayOfNulls<IntegerHolder>(size)
            3 -> arrayOfNulls<SlotInfo>(size)
            4 -> arrayOfNulls<NoneState>(size)
            5 -> arrayOfNulls<EmptyState>(size)
            6 -> arrayOfNulls<UnknownState>(size)
            7 -> arrayOfNulls<StateRecord>(size)
            8 -> arrayOfNulls<StateBundle>(size)
            9 -> arrayOfNulls<ErrorOptions>(size)
            10 -> arrayOfNulls<ErrorDetails>(size)
            11 -> arrayOfNulls<NoneError>(size)
            12 -> arrayOfNulls<UnknownError>(size)
            13 -> arrayOfNulls<ThrowableError>(size)
            14 -> arrayOfNulls<NamedError>(size)
            15 -> arrayOfNulls<LabeledError>(size)
            16 -> arrayOfNulls<TimedOptions>(size)
            17 -> arrayOfNulls<TimedDetails>(size)
            18 -> arrayOfNulls<EmptyResult>(size)
            19 -> arrayOfNulls<WrappedResult>(size)
            20 -> arrayOfNulls<FailedResult>(size)
            21 -> arrayOfNulls<TimedResult>(size)
            22 -> arrayOfNulls<CodeHolder>(size)
            23 -> arrayOfNulls<ParcelResult>(size)
            24 -> arrayOfNulls<ErrorHolder>(size)
            25 -> arrayOfNulls<AccountBundle>(size)
            26 -> arrayOfNulls<AccountInfo>(size)
            27 -> arrayOfNulls<PairPayload>(size)
            28 -> arrayOfNulls<ScopedPayload>(size)
            // Kind 0 is listed last, which has no effect because each case is a distinct constant.
            0 -> arrayOfNulls<f_2>(size)
            else -> arrayOfNulls<ParcelImpl>(size)
        } as Array<Any?>
    }

    companion object {
        // Field 9 is not written.
        @JvmStatic
        fun writeToParcel(serviceRequest: g_2, parcel: Parcel, flags: Int) {

            val parcel2: Parcel = parcel
            // start is handed to j.R at the end, so every field write has to happen between these
            // two calls.
            val start: Int = j.O(parcel2, 20293)
            val versionCode: Int = serviceRequest.o
            // Each int and boolean field is written as j.T with its id, then a raw writeInt. The
            // ids here must match the cases in kind 1 of createFromParcel.
            j.T(parcel2, 1, 4)
            parcel.writeInt(versionCode)
            val minVersion: Int = serviceRequest.p
            j.T(parcel2, 2, 4)
            parcel.writeInt(minVersion)
            val maxVersion: Int = serviceRequest.q
            j.T(parcel2, 3, 4)
            parcel.writeInt(maxVersion)
            val packageName: String? = serviceRequest.r
            j.J(parcel2, 4, packageName)
            val serviceBinder: IBinder? = serviceRequest.s
            j.F(parcel2, 5, serviceBinder)
            val scopes: Array<Scope>? = serviceRequest.t
            // flags goes only to the calls that write the Scope array, Account and d_2 arrays.
            j.M(parcel, 6, scopes, flags)
            val bundle: Bundle? = serviceRequest.u
            j.D(parcel2, 7, bundle)
            val account: Account? = serviceRequest.v
            j.I(parcel, 8, account, flags)
            val features: Array<d_2>? = serviceRequest.w
            j.M(parcel, 10, features, flags)
            val featuresExt: Array<d_2>? = serviceRequest.x
            j.M(parcel, 11, featuresExt, flags)
            val flagA: Boolean = serviceRequest.y
            j.T(parcel2, 12, 4)
            // A boolean is written as the int 1 or 0.
            parcel.writeInt(if (flagA) 1 else 0)
            val extra: Int = serviceRequest.z
            j.T(parcel2, 13, 4)
            parcel.writeInt(extra)
            val flagB: Boolean = serviceRequest.A
            j.T(parcel2, 14, 4)
            parcel.writeInt(if (flagB) 1 else 0)
            val sessionId: String? = serviceRequest.B
            j.J(parcel2, 15, sessionId)
            // This call must come after the last field write, with the start value obtained at the
            // top.
            j.R(parcel2, start)

        }
    }
}
