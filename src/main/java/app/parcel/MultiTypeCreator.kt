/*
 * Rebuilds one of many payment and wallet model objects from a Parcel, picking the layout by the
 * integer type given to the creator. Two wire layouts appear. One is a length-bounded block read
 * through ParcelReader: a header gives an end position, each field starts with its own header
 * whose low 16 bits are the field id, unknown ids are skipped, and the block is closed with
 * finishHeader. The other is a plain sequence of reads, where an int flag comes before each
 * nullable value. Nested objects are read by calling their CREATORs, and newArray maps the same
 * type numbers to arrays of the same classes.
 */
package app.parcel

import android.content.res.ColorStateList
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import app.address.BillingAddress
import app.billing.BillingInfo
import app.collections.SetReader
import app.contact.ContactField
import app.email.Email
import app.payment.Amount
import app.payment.BillingDetails
import app.payment.Bounds
import app.payment.CardBrand
import app.payment.CardDetails
import app.payment.CardType
import app.payment.Category
import app.payment.CheckoutState
import app.payment.CustomerInfo
import app.payment.ErrorInfo
import app.payment.ErrorResult
import app.payment.AddressResult
import app.payment.FieldVisibility
import app.payment.FormConfiguration
import app.payment.Item
import app.payment.Merchant
import app.payment.PaymentConfig
import app.payment.PaymentDetails
import app.payment.PaymentDetailsWrapper
import app.payment.PaymentSheetMode
import app.payment.PaymentSource
import app.payment.Selection
import app.payment.SessionToken
import app.payment.ShippingDetails
import app.payment.ShippingInfo
import app.payment.SheetConfig
import app.payment.Status
import app.payment.ThemeColors
import app.payment.Token
import app.payment.TransactionInfo
import app.state.StateBundle
import app.util.ParcelReader
import app.wallet.model.Group
import app.wallet.model.Label
import app.wallet.model.Measurement
import app.wallet.model.Offer
import app.wallet.model.Place
import app.wallet.model.Record
import app.wallet.model.Tag
import app.wallet.model.TimeRange
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.wallet.wobs.CommonWalletObject

/**
 * A single Parcelable.Creator serving many classes, where type picks both the parse branch and the
 * array element class; each value from 0 to 28 has its own branch in both methods, and any other
 * value, negative ones included, falls through to Bounds.
 */
class MultiTypeCreator(val type: Int) : Parcelable.Creator<Any> {

    /**
     * Each branch must read values in exactly the order the matching writer wrote them, because a
     * Parcel has no field names; one missed or extra read shifts every later value. The result is
     * cast to Any so that branches building unrelated classes share one return type.
     */
    override fun createFromParcel(parcel: Parcel): Any {
        return when (type) {
            1 -> {
                // The value returned is used only as an end position: the loop below keeps reading
                // while the parcel's data position is before it.
                val size = ParcelReader.readHeader(parcel)

                var rewardProgram: String? = null
                var accountId: String? = null
                var accountName: String? = null
                var programLogo: String? = null
                var state: String? = null
                var balance: String? = null
                var barcode: String? = null
                var barcodeLabel: String? = null
                // Fields missing from the block keep these defaults, so a block holding only field
                // 2 gives a wallet object with sortOrder 0, isEditable false, empty lists and the
                // other strings null.
                var sortOrder = 0
                var giftCards: ArrayList<Offer> = ArrayList()
                var expiration: TimeRange? = null
                var locations: ArrayList<LatLng> = ArrayList()
                var phone: String? = null
                var homepage: String? = null
                var details: ArrayList<Group> = ArrayList()
                var isEditable = false
                var barcodeList: ArrayList<Place> = ArrayList()
                var custom: ArrayList<Label> = ArrayList()
                var tickets: ArrayList<Place> = ArrayList()
                // Fields may come in any order and may repeat; a later copy of the same id
                // overwrites the earlier value.
                while (parcel.dataPosition() < size) {
                    // The whole header int, not just the id, is passed on to each ParcelReader
                    // call, while Int.toChar keeps only the low 16 bits for choosing the branch.
                    val type = parcel.readInt()
                    when (type.toChar()) {
                        2.toChar() -> rewardProgram = ParcelReader.readString(parcel, type)
                        3.toChar() -> accountId = ParcelReader.readString(parcel, type)
                        4.toChar() -> accountName = ParcelReader.readString(parcel, type)
                        5.toChar() -> programLogo = ParcelReader.readString(parcel, type)
                        6.toChar() -> state = ParcelReader.readString(parcel, type)
                        7.toChar() -> balance = ParcelReader.readString(parcel, type)
                        8.toChar() -> barcode = ParcelReader.readString(parcel, type)
                        9.toChar() -> barcodeLabel = ParcelReader.readString(parcel, type)
                        10.toChar() -> sortOrder = ParcelReader.readInt(parcel, type)
                        11.toChar() -> giftCards = ParcelReader.createTypedList(parcel, type, Offer.CREATOR)
                        12.toChar() -> expiration = ParcelReader.createParcelable(parcel, type, TimeRange.CREATOR)
                        13.toChar() -> locations = ParcelReader.createTypedList(parcel, type, LatLng.CREATOR)
                        14.toChar() -> phone = ParcelReader.readString(parcel, type)
                        15.toChar() -> homepage = ParcelReader.readString(parcel, type)
                        16.toChar() -> details = ParcelReader.createTypedList(parcel, type, Group.CREATOR)
                        17.toChar() -> isEditable = ParcelReader.readBoolean(parcel, type)
                        18.toChar() -> barcodeList = ParcelReader.createTypedList(parcel, type, Place.CREATOR)
                        19.toChar() -> custom = ParcelReader.createTypedList(parcel, type, Label.CREATOR)
                        20.toChar() -> tickets = ParcelReader.createTypedList(parcel, type, Place.CREATOR)
                        else -> ParcelReader.skipUnknownField(parcel, type)
                    }
                }
                // Called once the loop ends, with the same end value that readHeader returned.
                ParcelReader.finishHeader(parcel, size)
                // Arguments are passed by position, so their order must match the
                // CommonWalletObject constructor; barcodeList and tickets are both Place lists and
                // would be swapped silently if reordered.
                CommonWalletObject(rewardProgram, accountId, accountName, programLogo, state, balance, barcode, barcodeLabel, sortOrder, giftCards, expiration, locations, phone, homepage, details, isEditable, barcodeList, custom, tickets)
            }
            11 -> {

                // The nested StateBundle is read first, with no null flag before it, so the writer
                // must always write it.
                val state = StateBundle.CREATOR.createFromParcel(parcel)
                // A nonzero flag means an index int follows; a zero flag means no further int is
                // read and the index is null.
                val deferredIndex = if (parcel.readInt() != 0) parcel.readInt() else null
                val isPercent = parcel.readInt() != 0
                // The element count comes before the elements, and LinkedHashSet keeps them in the
                // order they are read.
                val size = parcel.readInt()
                val tempSet = LinkedHashSet<String>(size)
                var i = 0
                // readInto returns the updated counter and the loop stops only when that counter
                // equals size exactly; with size 0 the body never runs and the set stays empty.
                while (i != size) {
                    i = SetReader.readInto(parcel, tempSet, i, 1)
                }
                Selection(state, deferredIndex, isPercent, tempSet)
            }
            0 -> {
                // Returns straight from createFromParcel with the holder, skipping the cast at the
                // end of the when.
                val container = CallbackHolder()
                val obj = parcel.readStrongBinder()
                val stubCode = CallbackStub.CODE
                // A null binder leaves the callback null. Otherwise IBinder.queryLocalInterface
                // gives the in-process object when the binder lives in this process; in any other
                // case, including an object that is not a ServiceCallback, the binder is wrapped
                // in a CallbackProxy.
                container.callback = if (obj == null) null else {
                    val localInterface = obj.queryLocalInterface(ServiceCallback.DESCRIPTOR)
                    if (localInterface == null || (localInterface !is ServiceCallback)) {
                        CallbackProxy().apply { this.binder = obj }
                    } else {
                        localInterface
                    }
                }
                return container
            }
            28 -> {

                // Four nested objects with no null flags, read in a fixed order that must match
                // the CheckoutState constructor.
                val validFrom = Bounds.CREATOR.createFromParcel(parcel)
                val validUntil = Bounds.CREATOR.createFromParcel(parcel)
                val token = Amount.CREATOR.createFromParcel(parcel)
                val item = Item.CREATOR.createFromParcel(parcel)
                CheckoutState(validFrom, validUntil, token, item)
            }
            17 -> {

                // Each enum is written as its constant name; a null string throws at the non-null
                // assertion and a name that is not a constant throws IllegalArgumentException from
                // valueOf.
                val nameField = FieldVisibility.valueOf(parcel.readString()!!)
                val emailField = FieldVisibility.valueOf(parcel.readString()!!)
                val shippingField = FieldVisibility.valueOf(parcel.readString()!!)
                val sheetMode = PaymentSheetMode.valueOf(parcel.readString()!!)
                val loading = parcel.readInt() != 0
                FormConfiguration(nameField, emailField, shippingField, sheetMode, loading)
            }
            16 -> {

                // The customer has a presence flag while the three strings that follow do not;
                // Parcel.readString can already return null on its own.
                val customer = if (parcel.readInt() != 0) CustomerInfo.CREATOR.createFromParcel(parcel) else null
                val address = parcel.readString()
                val carrier = parcel.readString()
                val trackingNumber = parcel.readString()
                ShippingInfo(customer, address, carrier, trackingNumber)
            }
            15 -> {
                // The light and dark palettes are both ThemeColors and are told apart only by
                // their order.
                val lightColors = ThemeColors.CREATOR.createFromParcel(parcel)
                val darkColors = ThemeColors.CREATOR.createFromParcel(parcel)
                val shippingDetails = ShippingDetails.CREATOR.createFromParcel(parcel)
                val billingDetails = BillingDetails.CREATOR.createFromParcel(parcel)
                val checkoutState = CheckoutState.CREATOR.createFromParcel(parcel)

                PaymentConfig(lightColors, darkColors, shippingDetails, billingDetails, checkoutState)
            }
            12 -> {
                // From API 33 (TIRAMISU) the typed readSerializable overload is used; older
                // releases use the untyped call followed by a cast that allows null.
                val alert = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    parcel.readSerializable(ErrorResult::class.java.classLoader, Throwable::class.java)
                } else {
                    parcel.readSerializable() as Throwable?
                }

                val address = parcel.readParcelable<BillingAddress>(ErrorResult::class.java.classLoader)

                // A nonzero flag is followed by a count and then that many parcelables, each of
                // which may be null; a zero flag gives a null list rather than an empty one.
                val source1 = if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<Parcelable?>(size).apply {
                        repeat(size) { add(parcel.readParcelable(ErrorResult::class.java.classLoader)) }
                    }
                } else null
                ErrorResult(alert, address, source1)
            }
            19 -> {

                // The longest sequential layout: a string, then nullable nested objects each
                // behind its own presence flag, then required nested objects, an enum list and
                // trailing values.
                val colorAttr = parcel.readString()

                val name: Merchant? = if (parcel.readInt() == 0) null else Merchant.CREATOR.createFromParcel(parcel)

                val color: CardDetails? = if (parcel.readInt() == 0) null else CardDetails.CREATOR.createFromParcel(parcel)

                // The ColorStateList is read with readParcelable, which handles null itself, so no
                // separate flag comes before it.
                val title = parcel.readParcelable<ColorStateList>(SheetConfig::class.java.classLoader)
                val cardDetails: ShippingInfo? = if (parcel.readInt() == 0) null else ShippingInfo.CREATOR.createFromParcel(parcel)
                val paymentState = if (parcel.readInt() != 0) BillingInfo.CREATOR.createFromParcel(parcel) else null
                // Two booleans stored as ints, where any nonzero value reads as true.
                val billingAddress = parcel.readInt() != 0
                val shippingAddress = parcel.readInt() != 0
                val paymentConfig = PaymentConfig.CREATOR.createFromParcel(parcel)
                val paymentMethod = parcel.readString()

                val formConfiguration = FormConfiguration.CREATOR.createFromParcel(parcel)

                // The count comes first, and each ContactField is then read by constant name, so
                // null or unknown names throw as with the other enums.
                val size = parcel.readInt()
                val source1 = ArrayList<ContactField>(size)
                for (i in 0 until size) {
                    source1.add(ContactField.valueOf(parcel.readString()!!))
                }

                // The last two arguments are read inside the call itself; Kotlin evaluates
                // arguments left to right, so the boolean is read before the string list, matching
                // the write order.
                SheetConfig(colorAttr,
                    name,
                    color,
                    title,
                    cardDetails,
                    paymentState,
                    billingAddress,
                    shippingAddress,
                    paymentConfig,
                    paymentMethod,
                    formConfiguration, source1, parcel.readInt() != 0,
                    parcel.createStringArrayList())
            }
            18 -> {

                // Eleven ints passed by position; their meaning comes only from the order of the
                // ThemeColors constructor parameters.
                val first = parcel.readInt()
                val second = parcel.readInt()
                val third = parcel.readInt()
                val fourth = parcel.readInt()
                val fifth = parcel.readInt()
                val sixth = parcel.readInt()
                val seventh = parcel.readInt()
                val eighth = parcel.readInt()
                val ninth = parcel.readInt()
                val tenth = parcel.readInt()
                val eleventh = parcel.readInt()

                ThemeColors(first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, tenth, eleventh)
            }
            20 -> {

                // Two strings read in writer order and passed by position to Merchant.
                val mergeChanges = parcel.readString()
                val stateList = parcel.readString()
                Merchant(mergeChanges, stateList)
            }
            10 -> {
                val style = parcel.readString()
                Email(style)
            }
            6 -> {
                // Same bounded block layout as the wallet object: ids 2 and 3 are strings and any
                // other id is skipped.
                val end = ParcelReader.readHeader(parcel)
                var title: String? = null
                var body: String? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    when (header.toChar()) {
                        2.toChar() -> title = ParcelReader.readString(parcel, header)
                        3.toChar() -> body = ParcelReader.readString(parcel, header)
                        else -> ParcelReader.skipUnknownField(parcel, header)
                    }
                }
                ParcelReader.finishHeader(parcel, end)
                // Label is built empty and then filled through its properties, rather than through
                // a constructor as the sequential branches are.
                val label = Label()
                label.title = title
                label.body = body
                label
            }
            9 -> {
                // Ids 2 to 6 are read; ids 5 and 6 both hold a Place and go to firstPlace and
                // secondPlace, so mixing up the writer's ids swaps them.
                val end = ParcelReader.readHeader(parcel)
                var id: String? = null
                var title: String? = null
                var timeRange: TimeRange? = null
                var firstPlace: Place? = null
                var secondPlace: Place? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    when (header.toChar()) {
                        2.toChar() -> id = ParcelReader.readString(parcel, header)
                        3.toChar() -> title = ParcelReader.readString(parcel, header)
                        4.toChar() -> timeRange = ParcelReader.createParcelable(parcel, header, TimeRange.CREATOR)
                        5.toChar() -> firstPlace = ParcelReader.createParcelable(parcel, header, Place.CREATOR)
                        6.toChar() -> secondPlace = ParcelReader.createParcelable(parcel, header, Place.CREATOR)
                        else -> ParcelReader.skipUnknownField(parcel, header)
                    }
                }
                ParcelReader.finishHeader(parcel, end)
                val offer = Offer()
                offer.id = id
                offer.title = title
                offer.timeRange = timeRange
                offer.firstPlace = firstPlace
                offer.secondPlace = secondPlace
                offer
            }
            // The message string may be null, but the Category name must be present and valid.
            27 -> {
                val component1 = parcel.readString()
                val component2 = Category.valueOf(parcel.readString()!!)
                ErrorInfo(component1, component2)
            }
            26 -> {
                // The long is read first, then a nullable string, then an optional Category behind
                // a flag, then a required Status.
                val justraw = parcel.readLong()
                val address = parcel.readString()
                val value = if (parcel.readInt() != 0) {
                    Category.valueOf(parcel.readString()!!)
                } else null

                val key = Status.valueOf(parcel.readString()!!)
                TransactionInfo(justraw, address, value, key)
            }
            8 -> {
                // Place uses the bounded block layout with string fields 2 and 3; an empty block
                // leaves both null.
                val end = ParcelReader.readHeader(parcel)
                var name: String? = null
                var value: String? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    when (header.toChar()) {
                        2.toChar() -> name = ParcelReader.readString(parcel, header)
                        3.toChar() -> value = ParcelReader.readString(parcel, header)
                        else -> ParcelReader.skipUnknownField(parcel, header)
                    }
                }
                ParcelReader.finishHeader(parcel, end)
                val place = Place()
                place.name = name
                place.value = value
                place
            }
            // A single nullable string wrapped in SessionToken.
            24 -> {

                val token = parcel.readString()
                SessionToken(token)
            }
            7 -> {
                val end = ParcelReader.readHeader(parcel)
                // Both times default to 0 when their field is missing; field 3 is stored as the
                // TimeRange end.
                var start = 0L
                var finish = 0L
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    when (header.toChar()) {
                        2.toChar() -> start = ParcelReader.readLong(parcel, header)
                        3.toChar() -> finish = ParcelReader.readLong(parcel, header)
                        else -> ParcelReader.skipUnknownField(parcel, header)
                    }
                }
                ParcelReader.finishHeader(parcel, end)
                val timeRange = TimeRange()
                timeRange.start = start
                timeRange.end = finish
                timeRange
            }
            23 -> {

                // A single nullable string wrapped in Token.
                val id = parcel.readString()
                Token(id)
            }
            25 -> {

                // The PaymentSource is read through readParcelable, then a string list that may be
                // null, then two strings.
                val brush = parcel.readParcelable<PaymentSource>(PaymentDetails::class.java.classLoader)
                val app = parcel.createStringArrayList()
                val mContext = parcel.readString()
                val key = parcel.readString()
                PaymentDetails(brush, app, mContext, key)
            }
            5 -> {
                // Field 4 has no branch here, so a field with that id is skipped like an unknown
                // one, while ids 2, 3 and 5 are read.
                val end = ParcelReader.readHeader(parcel)
                var name: String? = null
                var measurement: Measurement? = null
                var timeRange: TimeRange? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    when (header.toChar()) {
                        2.toChar() -> name = ParcelReader.readString(parcel, header)
                        3.toChar() -> measurement = ParcelReader.createParcelable(parcel, header, Measurement.CREATOR)
                        5.toChar() -> timeRange = ParcelReader.createParcelable(parcel, header, TimeRange.CREATOR)
                        else -> ParcelReader.skipUnknownField(parcel, header)
                    }
                }
                ParcelReader.finishHeader(parcel, end)
                val record = Record()
                record.name = name
                record.measurement = measurement
                record.timeRange = timeRange
                record
            }
            3 -> {
                val end = ParcelReader.readHeader(parcel)
                // Tags default to an empty list, and the strings to null, when their fields are
                // missing.
                var tags: ArrayList<Tag> = ArrayList()
                var foregroundTextEdit: String? = null
                var the: String? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    when (header.toChar()) {
                        2.toChar() -> foregroundTextEdit = ParcelReader.readString(parcel, header)
                        3.toChar() -> the = ParcelReader.readString(parcel, header)
                        4.toChar() -> tags = ParcelReader.createTypedList(parcel, header, Tag.CREATOR)
                        else -> ParcelReader.skipUnknownField(parcel, header)
                    }
                }
                ParcelReader.finishHeader(parcel, end)
                // Field ids come in the order 2, 3, 4 and map to the constructor order
                // foregroundTextEdit, the, tags.
                Group(foregroundTextEdit, the, tags)
            }
            14 -> {
                // Six strings with no flags, passed by position to CustomerInfo in the order they
                // were read.
                val collapsedSize = parcel.readString()
                val style = parcel.readString()
                val arguments = parcel.readString()
                val textureNumber = parcel.readString()
                val address = parcel.readString()
                val toLocation = parcel.readString()
                CustomerInfo(collapsedSize, style, arguments, textureNumber, address, toLocation)
            }
            13 -> {
                // Same layout as the tail of the ErrorResult branch: a readParcelable address,
                // then an optional list behind a flag.
                val address = parcel.readParcelable<BillingAddress>(AddressResult::class.java.classLoader)
                val currentAlert = if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    ArrayList<Parcelable?>(size).apply {
                        repeat(size) { add(parcel.readParcelable(AddressResult::class.java.classLoader)) }
                    }
                } else null
                AddressResult(address, currentAlert)
            }
            21 -> {
                // The CardBrand name comes first and must be valid; the nullable long in the
                // middle has its own flag, and a CardType name comes last.
                val brush = CardBrand.valueOf(parcel.readString()!!)
                val app = parcel.readString()
                val mContext = parcel.readString()

                val key = if (parcel.readInt() != 0) {
                    parcel.readLong()
                } else null
                val list = parcel.readString()
                val item = CardType.valueOf(parcel.readString()!!)

                CardDetails(brush, app, mContext, key, list, item)
            }
            22 -> {

                // A single nested PaymentDetails with no presence flag.
                val paymentDetails = PaymentDetails.CREATOR.createFromParcel(parcel)
                PaymentDetailsWrapper(paymentDetails)
            }
            4 -> {
                val end = ParcelReader.readHeader(parcel)
                // Defaults apply when a field is missing; index starts at -1 rather than 0, so a
                // missing field 7 can be told apart from an index of 0.
                var code = 0
                var name: String? = null
                var amount = 0.0
                var note: String? = null
                var longValue = 0L
                var index = -1
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    when (header.toChar()) {
                        2.toChar() -> code = ParcelReader.readInt(parcel, header)
                        3.toChar() -> name = ParcelReader.readString(parcel, header)
                        4.toChar() -> {
                            // A double field must be exactly 8 bytes long.
                            ParcelReader.requireSize(parcel, header, 8)
                            // Reads the double directly from the parcel after the size check,
                            // instead of going through a ParcelReader helper.
                            amount = parcel.readDouble()
                        }
                        5.toChar() -> note = ParcelReader.readString(parcel, header)
                        6.toChar() -> longValue = ParcelReader.readLong(parcel, header)
                        7.toChar() -> index = ParcelReader.readInt(parcel, header)
                        else -> ParcelReader.skipUnknownField(parcel, header)
                    }
                }
                ParcelReader.finishHeader(parcel, end)
                val measurement = Measurement()
                measurement.code = code
                measurement.name = name
                measurement.amount = amount
                measurement.note = note
                measurement.longValue = longValue
                measurement.index = index
                measurement
            }
            2 -> {
                // Tag is the smallest bounded block: string ids 2 and 3 go to text and value, and
                // anything else is skipped.
                val end = ParcelReader.readHeader(parcel)
                var text: String? = null
                var value: String? = null
                while (parcel.dataPosition() < end) {
                    val header = parcel.readInt()
                    when (header.toChar()) {
                        2.toChar() -> text = ParcelReader.readString(parcel, header)
                        3.toChar() -> value = ParcelReader.readString(parcel, header)
                        else -> ParcelReader.skipUnknownField(parcel, header)
                    }
                }
                ParcelReader.finishHeader(parcel, end)
                val tag = Tag()
                tag.text = text
                tag.value = value
                tag
            }
            else -> {

                // For any type outside 0 to 28: an optional int behind a flag, then four required
                // ints, read left to right as the constructor arguments are evaluated.
                val barLineColor = if (parcel.readInt() != 0) parcel.readInt() else null
                Bounds(barLineColor, parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())
            }
        } as Any

    }

    /**
     * Each branch creates an array whose runtime element class is the concrete model class; the
     * unchecked cast to Array<Any?> passes because every such array is an Object array on the JVM,
     * but storing a value of another class in it throws ArrayStoreException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> = when (type) {
        // The numbers here must stay in step with createFromParcel, so that an array made for a
        // type holds the class that branch builds; for example, type 7 builds a TimeRange and gets
        // a TimeRange array.
        20 -> arrayOfNulls<Merchant>(size)
        1 -> arrayOfNulls<CommonWalletObject>(size)
        11 -> arrayOfNulls<Selection>(size)
        7 -> arrayOfNulls<TimeRange>(size)
        0 -> arrayOfNulls<CallbackHolder>(size)
        28 -> arrayOfNulls<CheckoutState>(size)
        17 -> arrayOfNulls<FormConfiguration>(size)
        16 -> arrayOfNulls<ShippingInfo>(size)
        15 -> arrayOfNulls<PaymentConfig>(size)
        12 -> arrayOfNulls<ErrorResult>(size)
        19 -> arrayOfNulls<SheetConfig>(size)
        18 -> arrayOfNulls<ThemeColors>(size)
        10 -> arrayOfNulls<Email>(size)
        6 -> arrayOfNulls<Label>(size)
        9 -> arrayOfNulls<Offer>(size)
        27 -> arrayOfNulls<ErrorInfo>(size)
        26 -> arrayOfNulls<TransactionInfo>(size)
        8 -> arrayOfNulls<Place>(size)
        24 -> arrayOfNulls<SessionToken>(size)
        23 -> arrayOfNulls<Token>(size)
        25 -> arrayOfNulls<PaymentDetails>(size)
        5 -> arrayOfNulls<Record>(size)
        3 -> arrayOfNulls<Group>(size)
        14 -> arrayOfNulls<CustomerInfo>(size)
        13 -> arrayOfNulls<AddressResult>(size)
        21 -> arrayOfNulls<CardDetails>(size)
        22 -> arrayOfNulls<PaymentDetailsWrapper>(size)
        4 -> arrayOfNulls<Measurement>(size)
        2 -> arrayOfNulls<Tag>(size)
        else -> arrayOfNulls<Bounds>(size)
    } as Array<Any?>
}
