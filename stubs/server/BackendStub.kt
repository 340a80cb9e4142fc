/*
 * A stand-in for the app's back-end server, written from the app's callers: network/ApiService.kt (paths and
 * fields), the com.alvarix.model classes (JSON shapes), data/repo/UserManagementRepo.kt, base/BaseViewModel.kt,
 * the view models and the screens. It serves every ApiService endpoint over HTTP on 127.0.0.1 (okhttp3
 * mockwebserver) and computes each answer from the request and its in-memory state, which starts from
 * stubs/server/seed.json; it also serves images/<name>.png, small generated pictures for the image_url values it
 * hands out, and about-us, the page that the site settings' about_us_url names. Errors are an error status with {"code": Int, "message": String}, as
 * data/remote/data_source/BaseDataSource.kt reads them; 401 means an unknown or expired session.
 * The app sends no token (network/PreferencesInterceptor.kt), so the caller is the user a request names
 * (userId, customer_id, ...), else the user who last signed in here; an "Authorization: Bearer <token>"
 * header carrying the "token" of a login answer is honoured too.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.imageio.ImageIO
import kotlin.math.cos
import kotlin.math.sqrt
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class BackendStub(private val seedFile: File = findSeed()) {

    private class Fail(val code: Int, override val message: String) : Exception(message)

    /** One request: form, multipart and query fields, the names of attached files, a JSON body, a bearer token. */
    private class Req(val form: Map<String, String>, val files: List<String>, val body: JsonObject?, val token: String?) {
        fun s(k: String) = form[k]?.trim().orEmpty()
        fun req(k: String) = s(k).ifEmpty { throw Fail(422, "The $k field is required.") }
        fun any(vararg k: String) = k.map { s(it) }.firstOrNull { it.isNotEmpty() && it != "null" }.orEmpty()
    }

    private val gson = Gson()
    private val server = MockWebServer()
    private var base = ""
    private lateinit var seed: JsonObject
    private val users = ArrayList<JsonObject>()
    private val tokens = HashMap<String, Int>()
    private var deviceUser: Int? = null
    private var deviceBusiness: JsonObject? = null
    private val addresses = ArrayList<JsonObject>()
    private val favourites = HashMap<Int, LinkedHashSet<Int>>()
    private val cards = ArrayList<JsonObject>()
    private val carts = HashMap<Int, List<JsonObject>>()
    private val orders = ArrayList<JsonObject>()
    private val bookings = ArrayList<JsonObject>()
    private val dineOrders = ArrayList<JsonObject>()
    private val messages = ArrayList<JsonObject>()
    private val notifications = ArrayList<JsonObject>()
    private val wallet = ArrayList<JsonObject>()
    private val intents = HashMap<String, JsonObject>()
    private val partners = ArrayList<JsonObject>()
    private val feedback = ArrayList<JsonObject>()
    private val eposCustomers = LinkedHashMap<String, Int>()
    private var lastId = 1000

    /** Starts the server on a free port of 127.0.0.1 and returns its base URL (ending in /). */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@BackendStub) { handle(request) }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        base = "http://127.0.0.1:${server.port}/"
        seed = JsonParser.parseString(seedFile.readText().replace("{base}", base)).asJsonObject
        seed.objs("users").forEach { users.add(it.deepCopy()) }
        seed.objs("notifications").forEach { notifications.add(it.deepCopy()) }
        seedOrders()
        // seeded bookings lie _days from today, so the demo user always has upcoming and previous ones
        seed.objs("bookings").forEach { b -> bookings.add(b.deepCopy().apply { addProperty("booking_date", ymd(Calendar.getInstance().apply { add(Calendar.DATE, b.i("_days")!!) }.time)); addProperty("created", now()) }) }
        return base
    }

    fun shutdown() = server.shutdown()

    /** The last verification code sent to each email address or phone number: what the user would read in their mail or messages. */
    val sentCodes = HashMap<String, String>()

    /** Changes one of the site settings the app fetches, as the site's administrator would. */
    fun setSiteSetting(key: String, value: String) = seed.getAsJsonObject("site_setting").addProperty(key, value)

    private fun handle(r: RecordedRequest): MockResponse {
        val path = r.requestUrl!!.encodedPath.removePrefix("/")
        if (path.startsWith("images/")) return image(path)
        if (path == "about-us") return MockResponse().setHeader("Content-Type", "text/html").setBody(seed.s("about_us_page")!!)
        return try {
            json(200, route(path, parse(r)))
        } catch (e: Fail) {
            json(e.code, obj("code" to e.code, "message" to e.message))
        } catch (e: Exception) {
            json(400, obj("code" to 400, "message" to "Bad request: ${e.message}"))
        }
    }

    private fun json(code: Int, body: JsonElement) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    private fun parse(r: RecordedRequest): Req {
        val form = LinkedHashMap<String, String>()
        val files = ArrayList<String>()
        var body: JsonObject? = null
        r.requestUrl!!.let { url -> url.queryParameterNames.forEach { form[it] = url.queryParameter(it).orEmpty() } }
        val type = r.getHeader("Content-Type").orEmpty()
        when {
            type.startsWith("application/x-www-form-urlencoded") -> r.body.readUtf8().split('&').filter { it.isNotEmpty() }.forEach {
                form[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
            }
            type.startsWith("multipart/") -> MultipartReader(r.body, type.substringAfter("boundary=").trim('"')).use { reader ->
                while (true) {
                    val part = reader.nextPart() ?: break
                    val cd = part.headers["Content-Disposition"].orEmpty()
                    val name = Regex("name=\"([^\"]*)\"").find(cd)?.groupValues?.get(1).orEmpty()
                    if ("filename=" in cd) files.add(name).also { part.body.readByteArray() } else form[name] = part.body.readUtf8()
                }
            }
            type.startsWith("application/json") -> body = JsonParser.parseString(r.body.readUtf8()).asJsonObject
        }
        return Req(form, files, body, r.getHeader("Authorization")?.removePrefix("Bearer")?.trim()?.ifEmpty { null })
    }

    private fun route(path: String, c: Req): JsonElement = when (path) {
        // account
        "callLoginApi" -> {
            val u = users.firstOrNull { it.s("username").equals(c.req("userName"), true) || it.s("phone_number") == c.s("userName") }
            if (u == null || u.s("_password") != c.req("password")) throw Fail(422, "Invalid email or password.")
            // a deleted account is answered with its record, which the app refuses by its deleted_status
            if (u.s("deleted_status") != "N") pubUser(u) else signIn(u, c.s("token"))
        }
        "userSignUpApiCall" -> {
            val email = c.req("emailAddress")
            if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) throw Fail(422, "The email address is not valid.")
            if (c.req("password").length < 6) throw Fail(422, "The password must be at least 6 characters.")
            if (users.any { it.s("username").equals(email, true) }) throw Fail(422, "The email address has already been taken.")
            val ref = c.s("referred_by")
            if (ref.isNotEmpty() && users.none { it.s("referral_code").equals(ref, true) }) throw Fail(422, "Invalid referral code.")
            signIn(newUser(c.req("name"), email, c.s("mobileNumber"), "false").apply {
                addProperty("_password", c.s("password")); addProperty("_referred_by", ref.uppercase())
            }, c.s("deviceToken"))
        }
        "performSocialLogin" -> {
            val email = c.req("emailAddress")
            val u = users.firstOrNull { c.s("social_id").isNotEmpty() && it.s("social_id") == c.s("social_id") || it.s("username").equals(email, true) }
                ?: newUser(c.s("name").ifEmpty { email.substringBefore('@') }, email, "", "true")
            if (u.s("deleted_status") != "N") pubUser(u) else {
                u.addProperty("social_id", c.s("social_id"))
                signIn(u, c.s("device_id"))
            }
        }
        "callForgotPassword" -> {
            val u = users.firstOrNull { it.s("username").equals(c.req("email"), true) } ?: throw Fail(404, "No account found with that email address.")
            obj("id" to u.i("id"), "message" to "A verification code was sent to ${sendOtp(u)}.")
        }
        "sendOtpApi", "sendOtpApiEmail" -> {
            val u = caller(c)
            obj("message" to "A verification code was sent to ${sendOtp(u, c.s("verifyType").ifEmpty { if (path == "sendOtpApi") "phone" else "email" })}.")
        }
        "verifyForgotPasswordCode" -> {
            val u = caller(c, "userId")
            val code = c.any("otp", "emailOTP")
            // each channel has its own code: the phone's and the mail's
            val key = if (c.s("verifyType") == "phone") "_otp_phone" else "_otp_email"
            if (code.isEmpty() || code != u.s(key)) throw Fail(422, "Invalid verification code.")
            u.remove(key)
            u.addProperty(if (c.s("verifyType") == "phone") "phone_verify" else "email_verify", "true")
            pubUser(u)
        }
        "callCreatePassword" -> pubUser(caller(c, "userId").apply { addProperty("_password", newPassword(c)) })
        "callChangePassword" -> {
            val u = caller(c, "userId")
            if (u.s("_password") != c.s("currentPassword")) throw Fail(422, "The current password is incorrect.")
            pubUser(u.apply { addProperty("_password", newPassword(c)) })
        }
        "callProfileDetailApi" -> pubUser(caller(c))
        "updateProfile" -> {
            val u = caller(c, "id", "user_id", "userId", "customer_id")
            val keys = listOf("first_name", "username", "phone_number", "order_place", "order_accept", "order_reject",
                "order_delivered", "book_table", "book_status", "important_update")
            if (c.s("phone_number").isNotEmpty() && c.s("phone_number") != u.s("phone_number")) u.addProperty("phone_verify", "false")
            keys.filter { c.form.containsKey(it) }.forEach { u.addProperty(it, c.s(it)) }
            pubUser(u)
        }
        "callUpdateProfileApi" -> {
            val sent = JsonParser.parseString(c.req("user")).asJsonObject
            val u = user(sent.i("id")) ?: throw Fail(401, EXPIRED)
            if (sent.s("username").orEmpty().isNotEmpty() && users.any { it !== u && it.s("username").equals(sent.s("username"), true) })
                throw Fail(422, "The email address has already been taken.")
            listOf("first_name", "username", "phone_number").forEach { k -> sent.s(k)?.let { u.addProperty(k, it) } }
            if ("image" in c.files) u.addProperty("image_url", "${base}images/user-${u.i("id")}-${++lastId}.png")
            pubUser(u)
        }
        "callProfileRemoveApi" -> {
            caller(c, "customerId").remove("image_url")
            obj("message" to "Profile photo removed.")
        }
        "callDeleteUserApi" -> {
            val u = caller(c, "userId")
            u.addProperty("deleted_status", "Y")
            tokens.values.removeAll { it == u.i("id") }
            listOf(addresses, cards, messages, notifications, wallet).forEach { list -> list.removeAll { it.i("_user") == u.i("id") || it.i("customer_id") == u.i("id") } }
            favourites.remove(u.uid); carts.remove(u.uid)
            if (deviceUser == u.i("id")) deviceUser = null
            obj("message" to "Your account has been deleted.")
        }
        "callUpdateFCMToken" -> {
            // a guest (id "null") has no user to keep the token on; a known user's app names this device as theirs
            known(c, "id")?.let { it.addProperty("_device", c.s("device_id")); deviceUser = it.i("id") }
            obj("message" to "Token updated.")
        }
        "getReferrals" -> seed.o("referral")
        "callGetReferralsHistory" -> {
            val me = caller(c)
            JsonArray().apply {
                users.filter { it.s("_referred_by") == me.s("referral_code") }.forEach { r ->
                    add(obj("id" to r.i("id"), "first_name" to r.s("first_name"), "last_name" to "", "username" to r.s("username"),
                        "status" to if (orders.any { it.i("_user") == r.i("id") }) "Completed" else "Pending",
                        "amount" to seed.o("referral").s("invite_amount"), "created" to r.s("_created")))
                }
            }
        }
        "fetchRewardsApi" -> {
            val u = known(c) ?: user(deviceUser)
            val rate = seed.o("rewards")
            val points = orders.filter { u != null && it.i("_user") == u.i("id") }.sumOf { it.d("order_grand_total") * rate.d("points_per_pound") }.toInt()
            obj("points" to points, "value" to money(points * rate.d("points_value")), "points_per_pound" to rate.d("points_per_pound"))
        }
        "callAddFund" -> {
            val u = caller(c, "customerId")
            val amount = c.s("amount").toDoubleOrNull()?.takeIf { it > 0 } ?: throw Fail(422, "Enter an amount greater than 0.")
            credit(u, "Wallet top-up", "Added by card", "credit", amount)
            obj("message" to "${money(amount)} added to your wallet.", "balance" to balance(u))
        }
        "callGetWalletHistory" -> {
            val u = caller(c, "customerId")
            JsonArray().apply { wallet.filter { it.i("_user") == u.i("id") }.reversed().forEach { add(pub(it)) } }
        }
        // site
        "getSiteSetting" -> seed.o("site_setting")
        "getStripeSiteSetting" -> seed.o("stripe_site_setting")
        "callFetchCuisineApi" -> JsonArray().apply { seed.objs("cuisines").forEach { add(it.s("cuisine_name")) } }
        "callGetFaqList" -> seed.arr("faq")
        "callGetHelpCategories" -> seed.arr("help_categories")
        "fetchPostCodeListApi" -> postcode(c.req("postCode")) ?: throw Fail(404, "We couldn't find the postcode ${c.s("postCode")}.")
        "callSendFeedback" -> {
            val u = caller(c, "customerId")
            feedback.add(obj("_user" to u.i("id"), "subject" to c.req("subject"), "message" to c.req("message")))
            obj("message" to "Thank you for your feedback.")
        }
        "callBecomePartnerApi" -> {
            val p = obj("id" to ++lastId, "first_name" to "${c.s("first_name")} ${c.s("surname")}".trim(), "username" to c.req("email"),
                "phone_number" to c.s("phone"))
            c.form.forEach { (k, v) -> p.addProperty("_$k", v) }
            p.add("_files", JsonArray().apply { c.files.forEach { add(it) } })
            c.req("restaurant_name")
            partners.add(p)
            pub(p)
        }
        // restaurants and menus
        "fetchHomePageDataApi" -> {
            val u = known(c, "customerId")
            val pc = postcode(c.s("postcode"))
            val list = restaurants().filter { pc == null || outward(pc.s("post_code")!!) in it.arr("_postcodes").map { p -> p.asString } }
                .map { shown(it, u, pc?.d("latitude"), pc?.d("longitude")) }
            val ids = list.flatMap { it.objs("cuisines").map { cu -> cu.i("id") } }.toSet()
            obj("restaurants" to list, "popular_restaurants" to list.filter { it.d("average_rating") >= 4.0 }.sortedByDescending { it.d("average_rating") },
                "cuisines" to seed.objs("cuisines").filter { it.i("id") in ids })
        }
        "fetchRestaurantDetailApi" -> shown(restaurant(c.s("restaurants_id")), known(c, "customer_id"),
            c.s("latitude").toDoubleOrNull(), c.s("longitude").toDoubleOrNull())
        "callRestaurantMenuDetails" -> {
            val r = restaurant(c.s("restaurantsId"))
            val type = c.s("orderType").ifEmpty { "delivery" }
            if (r.s("restaurant_$type") == "no") throw Fail(422, "${r.s("restaurant_name")} does not take $type orders.")
            JsonArray().apply {
                r.objs("_menu").forEach { cat ->
                    // a dish with an order_type is served for that order type only
                    val dishes = cat.objs("menu").filter { it.s("order_type") == null || it.s("order_type") == type }
                    val ids = dishes.map { it.i("id") }
                    add(obj("id" to cat.i("id"), "category_name" to cat.s("category_name"), "restaurant_name" to r.s("restaurant_name"),
                        "menu" to dishes, "offers" to liveOffers(r, "product_offers", type).filter { it.i("menu_id") in ids }))
                }
            }
        }
        "getMenuDetails" -> menu(c.s("menuItemId").toIntOrNull()).second
        "callGetReviews" -> {
            val r = restaurant(c.s("restaurantId"))
            val p = c.s("page").toIntOrNull()?.coerceAtLeast(1) ?: 1
            JsonArray().apply { r.objs("_reviews").sortedByDescending { it.s("created") }.drop((p - 1) * 10).take(10).forEach { add(it) } }
        }
        "callGetAllOffer" -> {
            val r = restaurant(c.s("restaurantId"))
            val u = known(c)
            obj("offers" to liveOffers(r, "offers", null), "product_offers" to liveOffers(r, "product_offers", null),
                "price_offers" to liveOffers(r, "price_offers", null), "day_offers" to dayOffers(r, "day_offers"),
                "day_product_offers" to dayOffers(r, "day_product_offers"), "day_price_offers" to dayOffers(r, "day_price_offers"),
                "restaurant_vouchers" to r.arr("_vouchers"), "user_vouchers" to (u?.arr("_vouchers") ?: JsonArray()))
        }
        "callApplyPromoCode" -> {
            val r = restaurant(c.s("restaurantId"))
            val sub = (known(c) ?: user(deviceUser))?.let { u -> carts[u.uid]?.filter { it.i("restaurant_id") == r.i("id") }?.sumOf { it.d("_total") } }
            voucher(r.objs("_vouchers"), c.req("voucherCode"), c.s("activeOrderType").ifEmpty { "delivery" }, sub)
        }
        "callFavouriteActionApi" -> {
            val u = caller(c, "customer_id")
            val r = restaurant(c.s("restaurant_id"))
            val set = favourites.getOrPut(u.uid) { LinkedHashSet() }
            val fav = c.s("is_favourite") == "1"
            if (fav) set.add(r.i("id")!!) else set.remove(r.i("id")!!)
            obj("restaurant_id" to r.i("id").toString(), "is_favourite" to fav)
        }
        "callFavouriteRestaurantsApi" -> {
            val u = caller(c, "userId")
            JsonArray().apply { favourites[u.uid].orEmpty().forEach { add(obj("id" to it, "restaurant" to shown(restaurant("$it"), u, null, null))) } }
        }
        "callGetTimeSlot" -> {
            val r = restaurant(c.s("restaurantsId"))
            val day = dayOf(c.s("date"))
            val names = listOf("today", "tomorrow", "dayaftertomorrow")
            JsonObject().apply {
                names.forEachIndexed { i, n ->
                    val d = (day.clone() as Calendar).apply { add(Calendar.DATE, i) }
                    addProperty(n, slots(r.o("_hours"), d, 30, r.d("estimate_time").toInt()).joinToString(","))
                }
            }
        }
        "callGetBookingTimeSlot" -> {
            val r = restaurant(c.s("restaurantsId"))
            val day = dayOf(c.s("date"))
            val s = slots(r.o("_booking"), day, r.o("_booking").i("interval") ?: 30, 0)
            obj("booking" to s.joinToString(", "), "message" to if (s.isEmpty()) "${r.s("restaurant_name")} takes no bookings for ${ymd(day.time)}." else "")
        }
        "callGetCheckoutList" -> {
            val r = restaurant(c.s("restaurantsId"))
            obj("message" to r.s("_checkout_message"), "minimum_order" to r.d("minimum_order"),
                "delivery_charge" to if (c.s("orderType") == "delivery") r.d("_delivery_charge") else 0.0)
        }
        // addresses
        "callSaveAddressApi" -> {
            val u = caller(c, "userId")
            val a = obj("id" to ++lastId, "_user" to u.i("id"))
            addresses.add(a)
            fillAddress(a, c, "address", "flatNo", "title", "zipcode", "latitude", "longitude")
        }
        "callUpdateAddressApi" -> {
            val u = caller(c, "user_id")
            val a = addresses.firstOrNull { it.s("id") == c.s("address_id") && it.i("_user") == u.i("id") } ?: throw Fail(404, "Address not found.")
            fillAddress(a, c, "address", "flat_no", "title", "zipcode", "latitude", "longitude")
        }
        "callDeleteAddressApi" -> {
            val u = caller(c)
            val a = addresses.firstOrNull { it.s("id") == c.s("addressId") && it.i("_user") == u.i("id") } ?: throw Fail(404, "Address not found.")
            addresses.remove(a)
            pub(a)
        }
        "callFetchAddressApi", "callGetCheckOutAddressApi" -> {
            val u = caller(c, "customerId")
            val r = c.s("restaurantId").toIntOrNull()?.takeIf { it > 0 }?.let { restaurant("$it") }
            val list = JsonArray().apply { addresses.filter { it.i("_user") == u.i("id") }.forEach { add(addressFor(it, r)) } }
            // the saved-address screen keeps its empty view for this answer
            if (list.isEmpty && path == "callFetchAddressApi") throw Fail(404, "No address found.")
            list
        }
        "callDeliverableAddress" -> {
            val u = caller(c, "customerId")
            val r = restaurant(c.s("restaurantId"))
            val a = addresses.firstOrNull { it.s("id") == c.s("addressId") && it.i("_user") == u.i("id") } ?: throw Fail(404, "Address not found.")
            if (!delivers(r, a)) throw Fail(422, "${r.s("restaurant_name")} does not deliver to ${a.s("zipcode")}.")
            obj("delivery_status" to "delivery_available", "delivery_charge" to r.d("_delivery_charge"), "address_id" to a.i("id"))
        }
        // cards and payments
        "callSaveCard" -> {
            val u = caller(c, "customer_id")
            val token = c.req("stripe_token_id")
            if (cards.any { it.i("customer_id") == u.i("id") && it.s("stripe_token_id") == token }) throw Fail(422, "This card is already saved.")
            val cal = Calendar.getInstance()
            val card = obj("id" to ++lastId, "customer_id" to u.i("id"), "customer_name" to u.s("first_name"), "card_id" to token,
                "stripe_token_id" to token, "stripe_customer_id" to c.s("stripe_customer_id").ifEmpty { u.s("stripe_customer_id") },
                "card_number" to token.takeLast(4), "card_brand" to "card", "card_type" to "credit", "service_type" to "stripe",
                "exp_month" to cal.get(Calendar.MONTH) + 1, "exp_year" to cal.get(Calendar.YEAR) + 3, "status" to true, "created" to now())
            cards.add(card)
            card
        }
        "callGetCards" -> {
            val u = caller(c, "customerId")
            JsonArray().apply { cards.filter { it.i("customer_id") == u.i("id") }.forEach { add(it) } }
        }
        "callDeleteCards" -> {
            val u = caller(c)
            if (!cards.removeIf { it.s("id") == c.s("cardId") && it.i("customer_id") == u.i("id") }) throw Fail(404, "Card not found.")
            obj("message" to "Card deleted.")
        }
        "callCreatePaymentIntent" -> {
            val u = caller(c, "customerId")
            val amount = c.s("amount").toDoubleOrNull()?.takeIf { it > 0 } ?: throw Fail(422, "The amount must be greater than 0.")
            val id = "pi_stub_${++lastId}"
            intents[id] = obj("_user" to u.i("id"), "amount" to amount, "order_id" to c.s("orderId"), "booking_id" to c.s("bookingId"),
                "service_type" to c.s("serviceType"), "stripe_token_id" to c.s("stripeTokenId"))
            obj("payment_intent_id" to id)
        }
        // basket and orders
        "callUpdateCartOnline" -> {
            val u = caller(c, "customer_id")
            val items = price(JsonParser.parseString(c.req("carts")))
            carts[u.uid] = items
            obj("message" to "Basket saved.", "items" to items.sumOf { it.i("quantity")!! }, "sub_total" to money(items.sumOf { it.d("_total") }))
        }
        "callGetCartItems" -> JsonArray().apply { carts[caller(c).uid].orEmpty().forEach { add(pub(it)) } }
        "deleteCartOnline" -> {
            carts.remove(caller(c).uid)
            obj("message" to "Basket cleared.")
        }
        "callOfferCheck" -> {
            val u = known(c, "customer_id", "customerId", "user_id")
            val items = if (c.s("carts").isNotEmpty()) price(JsonParser.parseString(c.s("carts"))) else u?.let { carts[it.uid] }.orEmpty()
            val r = restaurant(c.any("restaurant_id", "restaurantId", "res_id").ifEmpty { items.firstOrNull()?.s("restaurant_id").orEmpty() })
            val type = c.any("order_type", "orderType").ifEmpty { "delivery" }
            obj("offerQuantity" to offerQuantity(r, items, type))
        }
        "callPlaceOrder" -> placeOrder(c)
        "callFetchOrderDetails" -> {
            val o = order(c.s("orderId"))
            obj("id" to o.i("id"), "order_number" to o.s("order_number"), "created" to o.s("created"), "restaurant_id" to o.i("restaurant_id"),
                "status" to status(o), "order_type" to o.s("order_type"), "preparation" to o.s("_preparation"), "cart_view" to o.arr("cart_view"),
                "sub_total" to o.d("sub_total"), "delivery_charge" to o.d("delivery_charge"), "voucher_code" to o.s("voucher_code"),
                "voucher_amount" to o.d("voucher_amount"), "tip" to o.d("tip"), "order_grand_total" to o.d("order_grand_total"),
                "payment_method" to o.s("payment_method"), "address" to o.get("address"))
        }
        "callGetLastOrders" -> history(caller(c, "customerId"), null, c.s("limit"), c.s("page"))
        "callFetchPreviousOrders" -> history(caller(c, "customer_id"), false, c.s("per_page"), c.s("page"))
        "callFetchUpcomingOrders" -> history(caller(c, "customer_id"), true, c.s("per_page"), c.s("page"))
        "getPreviousOrders" -> history(caller(c, "user_id"), false, c.s("page_size"), c.s("page"))
        "getUpcomingOrders" -> history(caller(c, "user_id"), true, c.s("page_size"), c.s("page"))
        "callSendRatings" -> {
            val u = caller(c, "customerId")
            val o = order(c.s("orderId"))
            if (o.i("_user") != u.i("id")) throw Fail(403, "This order belongs to another customer.")
            if (o.has("_rated")) throw Fail(422, "You have already rated this order.")
            val rating = c.s("rating").toIntOrNull()?.takeIf { it in 1..5 } ?: throw Fail(422, "The rating must be from 1 to 5.")
            o.addProperty("_rated", rating)
            restaurant(o.s("restaurant_id")).arr("_reviews").add(obj("user" to u.s("first_name"), "first_name" to u.s("first_name"),
                "last_name" to "", "rating" to rating, "message" to c.s("message"), "responce" to c.s("response"), "created" to now()))
            obj("message" to "Thank you for rating your order.")
        }
        // table bookings
        "callBookTable" -> {
            val u = caller(c, "customer_id")
            val r = restaurant(c.s("restaurant_id"))
            val guests = c.s("guest_count").toIntOrNull()?.takeIf { it in 1..20 } ?: throw Fail(422, "Bookings are for 1 to 20 guests.")
            val day = dayOf(c.req("booking_date"))
            if (c.req("booking_time") !in slots(r.o("_booking"), day, r.o("_booking").i("interval") ?: 30, 0)) throw Fail(422, "That time is not available; please pick another slot.")
            val old = bookings.firstOrNull { it.s("id") == c.s("booking_id") && it.i("_user") == u.i("id") }
            val b = old ?: obj("id" to ++lastId, "_user" to u.i("id"), "created" to now()).also { bookings.add(it) }
            listOf("customer_name", "booking_email", "booking_phone", "booking_instruction", "booking_time").forEach { b.addProperty(it, c.s(it)) }
            val deposit = r.o("_booking").d("deposit")
            b.add("restaurant", shown(r, u, null, null))
            b.addProperty("restaurant_id", r.i("id")); b.addProperty("guest_count", guests); b.addProperty("booking_date", ymd(day.time))
            b.addProperty("booking_amount", money(deposit)); b.addProperty("status", if (deposit > 0) "pending" else "confirmed")
            notify(u, "book_table", "Table booked", "${r.s("restaurant_name")}, ${b.s("booking_date")} at ${b.s("booking_time")} for $guests.")
            pub(b)
        }
        "updateBooking" -> {
            val u = caller(c, "customer_id")
            val b = bookings.firstOrNull { it.s("id") == c.s("booking_id") && it.i("_user") == u.i("id") } ?: throw Fail(404, "Booking not found.")
            if (c.s("txnId").isEmpty()) throw Fail(422, "The payment was not completed.")
            b.addProperty("txn_id", c.s("txnId")); b.addProperty("card_id", c.s("cardId")); b.addProperty("paid_amount", c.s("bookingAmount"))
            b.addProperty("status", "confirmed")
            notify(u, "book_status", "Booking confirmed", "Your deposit for ${b.s("booking_date")} was received.")
            pub(b)
        }
        "callFetchUpcomingBooking", "callFetchPreviousBooking" -> {
            val u = caller(c, "customer_id")
            val today = ymd(Date())
            val upcoming = path == "callFetchUpcomingBooking"
            page(bookings.filter { it.i("_user") == u.i("id") && (it.s("booking_date")!! >= today && it.s("status") != "cancelled") == upcoming }
                .sortedBy { it.s("booking_date") + it.s("booking_time") }.map { pub(it).apply { add("restaurant", shown(restaurant(it.s("restaurant_id")), u, null, null)) } }, c.s("per_page"), c.s("page"), "bookinghistory")
        }
        "callCancelBooking" -> {
            val u = caller(c)
            val b = bookings.firstOrNull { it.s("id") == c.s("id") && it.i("_user") == u.i("id") } ?: throw Fail(404, "Booking not found.")
            b.addProperty("status", c.s("status").ifEmpty { "cancelled" }); b.addProperty("reason", c.s("reason"))
            notify(u, "book_status", "Booking ${b.s("status")}", "Your booking for ${b.s("booking_date")} is ${b.s("status")}.")
            pub(b)
        }
        // chat and notifications
        "callSendMessageToApp" -> message(caller(c, "userId"), c, null, null)
        "callSendMessageOrder" -> {
            val u = caller(c, "customerId")
            val o = order(c.s("orderId"))
            message(u, c, o.i("id"), o.i("restaurant_id"))
        }
        "callGetAllChat" -> {
            val u = caller(c, "user_id")
            val after = c.s("last_id").toIntOrNull() ?: 0
            val list = messages.filter { it.i("_user") == u.i("id") && !it.has("_order") && it.i("id")!! > after }
            JsonArray().apply { (if (c.s("order_type") == "DESC") list.reversed() else list).forEach { add(pub(it)) } }
        }
        "callGetAllMessages" -> {
            val u = caller(c, "customer_id", "customerId", "user_id")
            val orderId = c.any("order_id", "orderId").toIntOrNull()
            JsonArray().apply { messages.filter { it.i("_user") == u.i("id") && it.has("_order") && (orderId == null || it.i("_order") == orderId) }.forEach { add(pub(it)) } }
        }
        "callGetOrdersRestaurant" -> {
            val u = caller(c, "customerId")
            JsonArray().apply {
                messages.filter { it.i("_user") == u.i("id") && it.has("_restaurant") }.groupBy { it.i("_restaurant") }.forEach { (rid, list) ->
                    add(obj("restaurant" to shown(restaurant("$rid"), u, null, null), "created" to list.last().s("created"),
                        "unread_count_restaurant" to list.count { it.i("admin") == 1 && !it.has("_read") }))
                }
            }
        }
        "callGetGeneralQuestion" -> seed.o("chat_questions").arr(c.s("page").ifEmpty { "chat-general-question" })
        "callGetOrderQuestionMessages" -> seed.o("chat_questions").arr("order")
        "callSystemNotifications" -> {
            val u = known(c, "user_id")
            val list = if (u == null) emptyList() else notifications.filter { it.i("_user") == u.i("id") && (c.s("status") != "1" || it.i("is_read") == 0) }.reversed()
            JsonArray().apply { list.forEach { add(pub(it)) } }
        }
        "callNotificationRead" -> {
            val u = caller(c, "userId")
            val unread = notifications.filter { it.i("_user") == u.i("id") && it.i("is_read") == 0 }
            unread.forEach { it.addProperty("is_read", 1) }
            obj("message" to "${unread.size} notifications marked as read.")
        }
        // dine-in
        "fetchDienInDetails" -> {
            val u = caller(c, "userId")
            val code = c.req("code")
            val b = seed.objs("dine_in").firstOrNull { code.equals(it.s("code"), true) || code.uppercase().startsWith(it.s("code")!!.uppercase() + "-") }
                ?: throw Fail(404, "No restaurant found for the code $code.")
            deviceBusiness = b
            val tableNo = code.substringAfter('-', "")
            val table = tables(b).firstOrNull { c.s("tableId").isNotEmpty() && it.s("id") == c.s("tableId") || tableNo.isNotEmpty() && it.s("number").equals(tableNo, true) }
            obj("restaurantName" to b.s("restaurantName"), "business" to b.o("business"), "eposCustomer" to obj("id" to eposCustomer(b, u)), "table" to table)
        }
        "fetchDienInTable" -> JsonArray().apply { tables(business(c)).forEach { add(it) } }
        "changeTableStatus" -> {
            val b = business(c)
            val t = tables(b).firstOrNull { it.s("id") == c.s("tableId") } ?: throw Fail(404, "Table not found.")
            val sent = c.body ?: JsonObject()
            val st = sent.i("tableStatusId")?.takeIf { b.o("table_statuses").has("$it") } ?: throw Fail(422, "Unknown table status.")
            val raw = b.objs("floors").flatMap { it.objs("tables") }.first { it.s("id") == t.s("id") }
            raw.addProperty("tableStatusId", st); raw.addProperty("totalGuest", sent.i("totalGuest") ?: 0); raw.addProperty("updaterId", sent.i("updaterId") ?: 0)
            tables(b).first { it.s("id") == t.s("id") }
        }
        "getDineInSiteSetting" -> business(c).arr("site_settings")
        "getDineInPaymentMethods" -> business(c).arr("payment_methods")
        "getEposCustomer" -> {
            val u = caller(c)
            JsonArray().apply {
                deviceBusiness?.let { add(obj("id" to eposCustomer(it, u))) }
                eposCustomers.filter { it.key.endsWith(":${u.i("id")}") && it.value != deviceBusiness?.let { b -> eposCustomer(b, u) } }.values.forEach { add(obj("id" to it)) }
            }
        }
        "getDineInEposCategories" -> JsonArray().apply { business(c).objs("categories").forEach { add(it) } }
        "getDineInEposMenus" -> {
            val cat = c.s("selectCategoryId").toIntOrNull()
            JsonArray().apply {
                business(c).objs("menus").filter { (cat == null || it.i("category_id") == cat) && it.s("name")!!.contains(c.s("searchQuery"), true) }
                    .forEach { add(dineMenu(it)) }
            }
        }
        "getDineInAddons" -> product(c).arr("addons")
        "getDineInIngredients" -> product(c).arr("ingredients")
        "getDineInVouchers" -> business(c).arr("vouchers")
        "applyDineInPromoCode" -> {
            // A voucher pays part of the table's bill: its worth is worked out on the caller's running order there;
            // with none yet, a fixed voucher is worth its face value and a percentage one waits for the order.
            val b = business(c)
            val running = (known(c) ?: user(deviceUser))?.let { u -> dineOrders.lastOrNull { it.i("_user") == u.i("id") && it.o("_business").i("id") == b.o("business").i("id") && it.s("order_status_id") != "5" } }
            voucher(b.objs("vouchers"), c.req("code"), "1", running?.d("total")).apply {
                if (!has("voucher_amount") && s("offer_mode") == "percentage") throw Fail(422, "${s("voucher_code")} takes ${s("offer_value")}% off the table's order: place the order first.")
                if (!has("voucher_amount")) addProperty("voucher_amount", d("offer_value"))
            }
        }
        "placeDineOrderApi" -> {
            val b = business(c)
            val u = caller(c)
            val sent = c.body ?: throw Fail(422, "The order is missing.")
            // An order sent again with its id (more items, a payment) is the same order: its earlier payments stay.
            val old = dineOrders.firstOrNull { sent.s("id").isNullOrEmpty().not() && it.s("id") == sent.s("id") && it.i("_user") == u.i("id") }
            if (old?.s("order_status_id") == "5") throw Fail(422, "This order is already completed.")
            if (old != null) sent.add("order_payments", JsonArray().apply { addAll(old.arr("order_payments")); addAll(sent.arr("order_payments")) })
            val o = dineOrder(b, sent, old ?: JsonObject().apply {
                addProperty("id", "${++lastId}"); addProperty("unique_id", UUID.randomUUID().toString()); addProperty("created_at", now())
                addProperty("order_status_id", "1"); addProperty("order_status", "Placed"); addProperty("_user", u.i("id")); add("_business", b.o("business"))
            })
            if (old == null) dineOrders.add(o)
            pub(o)
        }
        "getCreatedOrder" -> pub(dineOrders.firstOrNull { it.s("id") == c.s("orderId") } ?: throw Fail(404, "Order not found."))
        "updateOrder" -> {
            val old = dineOrders.firstOrNull { it.s("id") == c.s("id") } ?: throw Fail(404, "Order not found.")
            if (old.s("order_status_id") == "5") throw Fail(422, "This order is already completed.")
            val b = seed.objs("dine_in").first { it.o("business").i("id") == old.o("_business").i("id") }
            val o = dineOrder(b, c.body ?: throw Fail(422, "The order is missing."), old)
            dineOrders[dineOrders.indexOf(old)] = o
            pub(o)
        }
        "fetchDienInHistory" -> {
            val u = caller(c, "userId")
            val rows = dineOrders.filter { it.i("_user") == u.i("id") }.reversed().map { o ->
                obj("orderStatusId" to o.i("order_status_id"), "id" to o.s("id"), "unique_id" to o.s("unique_id"), "total" to o.d("total"),
                    "created_at" to o.s("created_at"), "table_id" to o.s("table_id"),
                    "restaurantName" to seed.objs("dine_in").first { it.o("business").i("id") == o.o("_business").i("id") }.s("restaurantName"))
            }
            obj("orderHistory" to obj("orderHistoryData" to rows))
        }
        else -> throw Fail(404, "Unknown endpoint: $path")
    }

    // users and sessions
    /** A user who has an account here: a deleted one is no one's session any more. */
    private fun user(id: Int?) = users.firstOrNull { id != null && it.i("id") == id && it.s("deleted_status") == "N" }

    /** The user the request names (bearer token, else the first id field given); one unknown here is a 401. */
    private fun known(c: Req, vararg keys: String): JsonObject? {
        c.token?.let { return user(tokens[it]) ?: throw Fail(401, EXPIRED) }
        val v = keys.map { c.s(it) }.firstOrNull { it.isNotEmpty() && it != "null" && it != "0" } ?: return null
        return user(v.toIntOrNull()) ?: throw Fail(401, EXPIRED)
    }

    /** The caller: the user the request names, else the user last signed in on this server. */
    private fun caller(c: Req, vararg keys: String) = known(c, *keys) ?: user(deviceUser) ?: throw Fail(401, "Please log in to continue.")

    private fun newUser(name: String, email: String, phone: String, verified: String): JsonObject {
        val id = (users.mapNotNull { it.i("id") }.maxOrNull() ?: 0) + 1
        val u = obj("id" to id, "first_name" to name, "username" to email, "phone_number" to phone, "email_verify" to verified,
            "phone_verify" to "false", "deleted_status" to "N", "stripe_customer_id" to "cus_stub$id", "_created" to now(),
            "referral_code" to name.filter { it.isLetter() }.take(4).uppercase().padEnd(4, 'X') + id)
        listOf("order_place", "order_accept", "order_reject", "order_delivered", "book_table", "book_status", "important_update").forEach { u.addProperty(it, "7") }
        users.add(u)
        return u
    }

    private fun signIn(u: JsonObject, device: String): JsonObject {
        val token = UUID.randomUUID().toString()
        tokens[token] = u.i("id")!!
        deviceUser = u.i("id")
        if (device.isNotEmpty()) u.addProperty("_device", device)
        return pubUser(u).apply { addProperty("token", token) }
    }

    private fun pubUser(u: JsonObject) = pub(u).apply { addProperty("first_user", if (orders.any { it.i("_user") == u.i("id") }) "no" else "yes") }

    private fun newPassword(c: Req) = c.req("password").also { if (it.length < 6) throw Fail(422, "The password must be at least 6 characters.") }

    private fun sendOtp(u: JsonObject, via: String = "email"): String {
        val code = (100000..999999).random().toString()
        u.addProperty(if (via == "phone") "_otp_phone" else "_otp_email", code)
        val to = if (via == "phone") u.s("phone_number") else u.s("username")
        println("[backend stub] verification code for $to: $code")
        sentCodes[to.orEmpty()] = code
        return to.orEmpty()
    }

    private fun credit(u: JsonObject, store: String, details: String, type: String, amount: Double) {
        wallet.add(obj("_user" to u.i("id"), "store_name" to store, "transaction_details" to details, "transaction_type" to if (type == "credit") "Credited" else "Debited",
            "amount" to money(amount), "created" to now()))
    }

    private fun balance(u: JsonObject) = money(wallet.filter { it.i("_user") == u.i("id") }.sumOf { if (it.s("transaction_type") == "Credited") it.d("amount") else -it.d("amount") })

    /** Stores a notification when the user's setting for that kind includes push (bit 1). */
    private fun notify(u: JsonObject, kind: String, title: String, text: String) {
        if ((u.s(kind)?.toIntOrNull() ?: 7) and 1 == 0) return
        notifications.add(obj("id" to ++lastId, "_user" to u.i("id"), "type" to kind,
            "notification_type" to if (kind.startsWith("book")) "Reservation" else "Order", "title" to title, "message" to text, "is_read" to 0, "created" to now()))
    }

    private fun message(u: JsonObject, c: Req, order: Int?, restaurant: Int?): JsonObject {
        val attach = c.files.isNotEmpty()
        if (!attach && c.s("message").isEmpty()) throw Fail(422, "Type a message or attach a picture.")
        val m = obj("id" to ++lastId, "_user" to u.i("id"), "_order" to order, "_restaurant" to restaurant, "admin" to (c.s("admin").toIntOrNull() ?: 0),
            "message" to c.s("message"), "is_attach" to if (attach) 1 else 0, "status" to c.s("status"), "created" to now())
        if (order == null) m.remove("_order")
        if (restaurant == null) m.remove("_restaurant")
        if (attach) m.addProperty("attach_url", "${base}images/chat-${m.i("id")}.png")
        messages.add(m)
        // The customer's message is answered in the same thread: by the order's restaurant, else by support.
        if (m.i("admin") == 0) messages.add(m.deepCopy().apply {
            addProperty("id", ++lastId); addProperty("admin", 1); addProperty("is_attach", 0); remove("attach_url")
            addProperty("message", if (order != null) "${restaurant("$restaurant").s("restaurant_name")} has your message about order ${order(order.toString()).s("order_number")} and will answer here."
                else "Thanks, ${u.s("first_name")}. We have your ${if (attach) "picture" else "message"} and will answer here shortly.")
        })
        return pub(m)
    }

    // restaurants, menus, offers
    private fun restaurants() = seed.objs("restaurants")

    private fun restaurant(id: String?) = restaurants().firstOrNull { it.s("id") == id?.trim() } ?: throw Fail(404, "Restaurant not found.")

    private fun shown(r: JsonObject, u: JsonObject?, lat: Double?, lng: Double?) = pub(r).apply {
        val ratings = r.objs("_reviews").map { it.d("rating") }
        val open = isOpen(r.o("_hours"), Calendar.getInstance())
        addProperty("average_rating", if (ratings.isEmpty()) 0.0 else Math.round(ratings.average() * 10) / 10.0)
        addProperty("total_reviews", ratings.size.toString())
        addProperty("is_favourite", if (u != null && r.i("id") in favourites[u.uid].orEmpty()) 1 else 0)
        addProperty("currentStatus", if (open) "open" else "closed")
        addProperty("restaurant_status", if (open) "open" else "close")
        addProperty("delivery_charge", r.d("_delivery_charge").toString())
        add("delivery_hours", el(if (r.s("restaurant_delivery") == "no") emptyList() else hours(r.o("_hours"))))
        add("pickup_hours", el(if (r.s("restaurant_pickup") == "no") emptyList() else hours(r.o("_hours"))))
        addProperty("restaurant_cuisine", r.objs("cuisines").joinToString(", ") { it.s("id")!! })
        addProperty("delivery_latitude", r.d("sourcelatitude"))
        addProperty("delivery_longitude", r.d("sourcelongitude"))
        if (lat != null && lng != null) addProperty("distance", String.format(Locale.US, "%.1f", km(lat, lng, r.d("sourcelatitude"), r.d("sourcelongitude")) / 1.609344))
    }

    private fun menu(id: Int?): Pair<JsonObject, JsonObject> {
        restaurants().forEach { r -> r.objs("_menu").forEach { cat -> cat.objs("menu").firstOrNull { it.i("id") == id }?.let { return r to it } } }
        throw Fail(404, "Menu item not found.")
    }

    private fun liveOffers(r: JsonObject, kind: String, type: String?): List<JsonObject> {
        val today = ymd(Date())
        return r.o("_offers").objs(kind).filter { o ->
            (o.s("offer_from") ?: "") <= today && today <= (o.s("offer_to") ?: "9999") && (o.get("status")?.asBoolean != false) &&
                (type == null || o.get("${type}_type")?.asBoolean == true)
        }
    }

    private fun dayOffers(r: JsonObject, kind: String): List<JsonObject> {
        val day = SimpleDateFormat("EEEE", Locale.US).format(Date()).uppercase()
        return r.o("_offers").objs(kind).filter { it.s("offer_day") == day && it.get("status")?.asBoolean != false }
    }

    /** The voucher for [code], with voucher_amount worked out on [subTotal] when it is known. */
    private fun voucher(list: List<JsonObject>, code: String, type: String, subTotal: Double?): JsonObject {
        val v = list.firstOrNull { it.s("voucher_code").equals(code, true) } ?: throw Fail(422, "The voucher code $code is not valid.")
        val only = v.s("order_type_id") ?: "both"
        if (only != "both" && only != type) throw Fail(422, "The voucher $code is only for $only orders.")
        if (subTotal != null && subTotal < v.d("minimum_value")) throw Fail(422, "Spend at least ${money(v.d("minimum_value"))} to use $code.")
        return v.deepCopy().apply {
            if (subTotal != null) addProperty("voucher_amount", discount(v, subTotal))
            addProperty("voucher_message", "${v.s("title")} applied.")
        }
    }

    private fun discount(v: JsonObject, sub: Double) =
        money(if (v.s("offer_mode") == "percentage") sub * v.d("offer_value") / 100 else minOf(sub, v.d("offer_value")))

    /** Prices basket lines ({menu_id, variant_id, quantity, addons_name}) from the menus; an unknown item is refused. */
    private fun price(sent: JsonElement): List<JsonObject> {
        val lines = if (sent.isJsonArray) sent.asJsonArray else sent.asJsonObject.entrySet().first { it.value.isJsonArray }.value.asJsonArray
        return lines.map { it.asJsonObject }.map { line ->
            val (r, m) = menu(line.i("menu_id"))
            val variants = m.objs("variants")
            val v = variants.firstOrNull { it.i("id") == line.i("variant_id") } ?: variants.firstOrNull() ?: throw Fail(422, "${m.s("menu_name")} is not available.")
            val names = (line.s("addons_name") ?: line.s("subaddons_name") ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
            val subs = v.objs("main_addons").flatMap { it.objs("sub_addons") }
            names.firstOrNull { n -> subs.none { it.s("subaddons_name") == n } }?.let { throw Fail(422, "$it is not an add-on of ${m.s("menu_name")}.") }
            val unit = v.d("orginal_price") + names.sumOf { n -> subs.first { it.s("subaddons_name") == n }.d("subaddons_price") }
            val qty = line.i("quantity")?.takeIf { it > 0 } ?: throw Fail(422, "The quantity of ${m.s("menu_name")} must be at least 1.")
            obj("id" to ++lastId, "menu_id" to m.i("id"), "menu_name" to "${m.s("menu_name")} (${v.s("sub_name")})", "menu_price" to money(unit),
                "quantity" to qty, "restaurant_id" to r.i("id"), "subaddons_name" to names.joinToString(", "), "menu_image" to m.s("image_url"),
                "_menu_type" to m.s("menu_type"), "_total" to money(unit * qty))
        }
    }

    /** How many free products the restaurant's product and price offers give for [items]. */
    private fun offerQuantity(r: JsonObject, items: List<JsonObject>, type: String): Int {
        val sub = items.filter { it.i("restaurant_id") == r.i("id") }.sumOf { it.d("_total") }
        val byProduct = liveOffers(r, "product_offers", type).sumOf { o ->
            items.filter { it.i("menu_id") == o.i("menu_id") }.sumOf { it.i("quantity")!! } / (o.s("product_qty")?.toIntOrNull() ?: 1) * (o.s("offer_qty")?.toIntOrNull() ?: 0)
        }
        val byPrice = liveOffers(r, "price_offers", type).filter { sub >= it.d("purchase_price") }.sumOf { it.s("offer_qty")?.toIntOrNull() ?: 0 }
        return byProduct + byPrice
    }

    private fun placeOrder(c: Req): JsonObject {
        val u = caller(c, "customer_id", "customerId", "user_id")
        val items = if (c.s("carts").isNotEmpty()) price(JsonParser.parseString(c.s("carts"))) else carts[u.uid].orEmpty()
        if (items.isEmpty()) throw Fail(422, "Your basket is empty.")
        val r = restaurant(c.any("restaurant_id", "restaurantId").ifEmpty { items.first().s("restaurant_id").orEmpty() })
        if (items.any { it.i("restaurant_id") != r.i("id") }) throw Fail(422, "Your basket holds items from another restaurant.")
        val type = c.any("order_type", "orderType").ifEmpty { "delivery" }
        if (r.s("restaurant_$type") == "no") throw Fail(422, "${r.s("restaurant_name")} does not take $type orders.")
        if (!isOpen(r.o("_hours"), Calendar.getInstance()) && c.s("delivery_time").isEmpty()) throw Fail(422, "${r.s("restaurant_name")} is closed now; choose a later time.")
        val sub = money(items.sumOf { it.d("_total") })
        if (sub < r.d("minimum_order")) throw Fail(422, "The minimum order at ${r.s("restaurant_name")} is ${money(r.d("minimum_order"))}.")
        var address: JsonObject? = null
        if (type == "delivery") {
            address = addresses.firstOrNull { it.s("id") == c.any("address_id", "addressId") && it.i("_user") == u.i("id") } ?: throw Fail(422, "Choose a delivery address.")
            if (!delivers(r, address)) throw Fail(422, "${r.s("restaurant_name")} does not deliver to ${address.s("zipcode")}.")
        }
        val code = c.any("voucher_code", "voucherCode")
        val off = if (code.isEmpty()) 0.0 else voucher(r.objs("_vouchers"), code, type, sub).d("voucher_amount")
        val delivery = if (type == "delivery") r.d("_delivery_charge") else 0.0
        val tip = money(c.s("tip").toDoubleOrNull() ?: 0.0)
        val total = money(sub + delivery + tip - off)
        val free = if (c.s("free_items").isNotEmpty()) JsonParser.parseString(c.s("free_items")).asJsonArray else JsonArray()
        val allowed = offerQuantity(r, items, type)
        if (free.sumOf { it.asJsonObject.i("quantity") ?: 0 } > allowed) throw Fail(422, "You can select only $allowed free products.")
        val pay = c.any("payment_method", "paymentMethod").ifEmpty { "card" }
        if (pay == "wallet" && balance(u) < total) throw Fail(422, "Your wallet balance ${balance(u)} does not cover $total.")
        val firstOrder = orders.none { it.i("_user") == u.i("id") }
        val id = ++lastId
        val at = System.currentTimeMillis()
        val shownR = shown(r, u, null, null)
        val o = obj("id" to id, "order_number" to "ORD$id", "_user" to u.i("id"), "restaurant_id" to r.i("id"), "restaurant" to shownR,
            "order_type" to type, "payment_method" to pay, "created" to now(), "modified" to now(), "_at" to at,
            "_preparation" to SimpleDateFormat("hh:mm aa", Locale.US).format(Date(at + (r.d("estimate_time").toLong()) * 60000)),
            "sub_total" to sub, "delivery_charge" to delivery, "voucher_code" to code, "voucher_amount" to off, "tip" to tip, "order_grand_total" to total,
            "address" to address?.let { pub(it) }, "delivery_date" to c.s("delivery_date"), "delivery_time" to c.s("delivery_time"),
            "order_description" to c.s("order_description"), "free_items" to free, "cart_view" to items.map { i ->
                obj("menu_id" to i.i("menu_id"), "menu_name" to i.s("menu_name"), "menu_price" to i.d("menu_price"), "menu_image" to i.s("menu_image"),
                    "subaddons_name" to i.s("subaddons_name"), "quantity" to i.i("quantity"), "total_price" to i.d("_total"),
                    "restaurant_id" to r.i("id"), "restaurant_menu" to obj("menu_type" to i.s("_menu_type")), "restaurant" to shownR)
            })
        orders.add(o)
        if (pay == "wallet") credit(u, r.s("restaurant_name")!!, "Order ${o.s("order_number")}", "debit", total)
        carts.remove(u.uid)
        if (firstOrder) users.firstOrNull { u.s("_referred_by").orEmpty().isNotEmpty() && it.s("referral_code") == u.s("_referred_by") }?.let {
            credit(it, "Referral", "${u.s("first_name")} placed a first order", "credit", seed.o("referral").d("invite_amount"))
        }
        notify(u, "order_place", "Order placed", "${o.s("order_number")} at ${r.s("restaurant_name")}: $total")
        return obj("order_id" to id, "order_number" to o.s("order_number"), "sub_total" to sub, "delivery_charge" to delivery,
            "discount" to off, "tip" to tip, "total" to total, "status" to status(o), "message" to "Your order has been placed.")
    }

    /** The orders of seed.json, placed as the app places one, then dated _minutes_ago back; their notifications are not kept. */
    private fun seedOrders() = seed.objs("orders").forEach { s ->
        val address = if (s.has("address")) s.o("address").deepCopy().apply { addProperty("id", ++lastId); addProperty("_user", s.i("_user")) } else null
        address?.let { addresses.add(it) }
        val sent = mapOf("customer_id" to s.s("_user").orEmpty(), "restaurant_id" to s.s("restaurant_id").orEmpty(), "order_type" to s.s("order_type").orEmpty(),
            "payment_method" to s.s("payment_method").orEmpty(), "voucher_code" to s.s("voucher_code").orEmpty(), "tip" to s.s("tip").orEmpty(),
            "address_id" to address?.s("id").orEmpty(), "carts" to s.arr("carts").toString())
        val kept = notifications.size
        val o = order(placeOrder(Req(sent, emptyList(), null, null)).s("order_id")!!)
        while (notifications.size > kept) notifications.removeAt(kept)
        address?.let { addresses.remove(it) }
        val at = System.currentTimeMillis() - (s.i("_minutes_ago") ?: 0) * 60000L
        val stamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(at))
        o.addProperty("_at", at); o.addProperty("created", stamp); o.addProperty("modified", stamp)
    }

    private fun order(id: String) = orders.firstOrNull { it.s("id") == id.trim() } ?: throw Fail(404, "Order not found.")

    /** The status an order has reached by now: pending, accepted, waiting (on the way), then delivered or collected. */
    private fun status(o: JsonObject): String {
        val min = (System.currentTimeMillis() - o.get("_at").asLong) / 60000
        val delivery = o.s("order_type") == "delivery"
        return when {
            min < 2 -> "pending"
            min < 10 -> "accepted"
            min < 30 -> if (delivery) "waiting" else "accepted"
            else -> if (delivery) "delivered" else "collected"
        }
    }

    private fun history(u: JsonObject, running: Boolean?, per: String, pg: String): JsonObject {
        val list = orders.filter { o -> o.i("_user") == u.i("id") && (running == null || (status(o) !in listOf("delivered", "collected")) == running) }.reversed()
        return page(list.map { o ->
            obj("id" to o.i("id"), "restaurant" to o.o("restaurant"), "order_number" to o.s("order_number"), "created" to o.s("created"),
                "modified" to o.s("modified"), "status" to status(o), "payment_method" to o.s("payment_method"),
                "order_grand_total" to o.d("order_grand_total"), "cart_view" to o.arr("cart_view"))
        }, per, pg, "orderhistory")
    }

    private fun page(list: List<JsonObject>, per: String, pg: String, key: String): JsonObject {
        val n = per.toIntOrNull()?.takeIf { it > 0 } ?: 10
        val p = pg.toIntOrNull()?.takeIf { it > 0 } ?: 1
        return obj(key to list.drop((p - 1) * n).take(n), "current_page" to p, "last_page" to maxOf(1, (list.size + n - 1) / n))
    }

    // addresses and postcodes
    private fun postcode(q: String): JsonObject? {
        val n = q.uppercase().replace(" ", "")
        if (n.length < 2) return null
        return seed.objs("postcodes").firstOrNull { it.s("post_code")!!.replace(" ", "") == n }
            ?: seed.objs("postcodes").firstOrNull { it.s("post_code")!!.replace(" ", "").startsWith(n) }
    }

    private fun outward(pc: String) = pc.trim().uppercase().let { if (' ' in it) it.substringBefore(' ') else it.dropLast(3) }

    private fun delivers(r: JsonObject, a: JsonObject) = r.s("restaurant_delivery") != "no" && outward(a.s("zipcode").orEmpty()) in r.arr("_postcodes").map { it.asString }

    private fun fillAddress(a: JsonObject, c: Req, vararg k: String): JsonObject {
        c.req(k[0]); c.req(k[3])
        a.addProperty("address", c.s(k[0])); a.addProperty("flatNo", c.s(k[1])); a.addProperty("title", c.s(k[2]).ifEmpty { "Home" })
        a.addProperty("zipcode", c.s(k[3]).uppercase()); a.addProperty("_lat", c.s(k[4])); a.addProperty("_lng", c.s(k[5]))
        a.addProperty("isSelect", false)
        return pub(a)
    }

    private fun addressFor(a: JsonObject, r: JsonObject?) = pub(a).apply {
        if (r != null) addProperty("delivery_status", if (delivers(r, a)) "delivery_available" else "delivery_not_available")
    }

    // dine-in
    private fun business(c: Req): JsonObject {
        val id = c.any("businessId").toIntOrNull()
        if (id != null) return seed.objs("dine_in").firstOrNull { it.o("business").i("id") == id } ?: throw Fail(404, "Restaurant not found.")
        return deviceBusiness ?: throw Fail(422, "Scan the table code first.")
    }

    private fun tables(b: JsonObject) = b.objs("floors").flatMap { f ->
        f.objs("tables").map { t ->
            val st = t.i("tableStatusId") ?: 1
            obj("id" to t.i("id"), "number" to t.s("number"), "floorName" to f.s("name"), "tableStatusId" to st,
                "status" to b.o("table_statuses").s("$st"), "updaterId" to (t.i("updaterId") ?: 0), "totalGuest" to (t.i("totalGuest") ?: 0))
        }
    }

    private fun eposCustomer(b: JsonObject, u: JsonObject) = eposCustomers.getOrPut("${b.o("business").i("id")}:${u.i("id")}") { 7000 + eposCustomers.size + 1 }

    private fun product(c: Req) = business(c).objs("menus").firstOrNull { it.s("id") == c.s("productId") } ?: throw Fail(404, "Product not found.")

    private fun dineMenu(m: JsonObject) = obj("id" to m.i("id"), "name" to m.s("name"), "price" to m.d("price"), "image_url" to m.s("image_url"),
        "quantity" to 0, "is_dinein" to (m.get("is_dinein")?.asBoolean ?: false))

    /**
     * Prices a dine-in order from the business menu as the table's basket counts it: dish price times quantity, then the
     * service charge. Add-ons and ingredients are checked and listed at their prices. A voucher is a payment of at most
     * what it is worth on that bill; all payments give total_paid.
     */
    private fun dineOrder(b: JsonObject, sent: JsonObject, into: JsonObject): JsonObject {
        val items = JsonArray()
        var sub = 0.0
        sent.objs("order_items").forEach { i ->
            val m = b.objs("menus").firstOrNull { it.s("id") == i.s("product_id") } ?: throw Fail(422, "Product ${i.s("product_id")} is not on the menu.")
            if (m.get("is_dinein")?.asBoolean != true) throw Fail(422, "${m.s("name")} is not served at the table.")
            val qty = i.i("quantity")?.takeIf { it > 0 } ?: throw Fail(422, "The quantity of ${m.s("name")} must be at least 1.")
            val addons = i.objs("order_item_addons").map { a ->
                val known = m.objs("addons").firstOrNull { it.o("addon").i("id") == a.i("addon_id") } ?: throw Fail(422, "Add-on ${a.i("addon_id")} is not offered with ${m.s("name")}.")
                val n = a.i("quantity") ?: 1
                if (n > (known.i("max_quantity") ?: n)) throw Fail(422, "At most ${known.i("max_quantity")} ${known.o("addon").s("name")} per ${m.s("name")}.")
                a.deepCopy().apply { addProperty("addon_name", known.o("addon").s("name")); addProperty("price", known.o("addon").d("price")); addProperty("total", money(n * known.o("addon").d("price"))) }
            }
            val ingredients = i.objs("order_item_ingredients").map { g ->
                val known = m.objs("ingredients").firstOrNull { it.i("ingredient_id") == g.i("ingredient_id") } ?: throw Fail(422, "Ingredient ${g.i("ingredient_id")} is not in ${m.s("name")}.")
                val price = if (g.get("added")?.asBoolean == true) known.d("price") else 0.0
                g.deepCopy().apply { addProperty("ingredient_name", known.s("ingredient_name")); addProperty("price", price); addProperty("total", money(price * (g.i("quantity") ?: 1))) }
            }
            val line = m.d("price") * qty * (i.i("multiplier") ?: 1)
            sub += line
            items.add(i.deepCopy().apply {
                addProperty("product_name", m.s("name")); add("menu_item", dineMenu(m).apply { addProperty("quantity", qty) })
                add("order_item_addons", el(addons)); add("order_item_ingredients", el(ingredients)); addProperty("total", money(line))
                if (i.i("id") == null || i.i("id") == 0) addProperty("id", ++lastId)
            })
        }
        if (items.size() == 0) throw Fail(422, "Add at least one item to the order.")
        val setting = { k: String -> b.objs("site_settings").firstOrNull { it.s("key") == k }?.s("value") }
        val service = if (setting("is_service_charge") == "1") {
            val v = setting("service_charge")?.toDoubleOrNull() ?: 0.0
            if (setting("service_charge_type") == "percentage") sub * v / 100 else v
        } else 0.0
        val payments = sent.objs("order_payments")
        val total = money(sub + service)
        val paid = money(payments.sumOf { p ->
            val amount = p.s("amount")?.toDoubleOrNull() ?: 0.0
            p.s("voucherCode")?.takeIf { it.isNotEmpty() }?.let { minOf(amount, discount(voucher(b.objs("vouchers"), it, "1", total), total)) } ?: amount
        })
        listOf("customer", "customer_id", "table_id", "order_type_id", "order_type", "no_guest", "updater_id", "delivery_date").forEach { k -> sent.get(k)?.let { into.add(k, it) } }
        into.add("order_items", items); into.add("order_payments", sent.arr("order_payments"))
        into.addProperty("sub_total", money(sub)); into.addProperty("service_charge", money(service))
        into.addProperty("total", total); into.addProperty("total_paid", paid); into.addProperty("updated_at", now())
        if (paid + 0.001 >= total) { into.addProperty("order_status_id", "5"); into.addProperty("order_status", "Completed") }
        return into
    }

    // time
    private fun dayOf(s: String): Calendar = Calendar.getInstance().apply {
        if (s.isNotEmpty()) time = listOf("yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy", "dd-MMM-yyyy").firstNotNullOfOrNull { f ->
            runCatching { SimpleDateFormat(f, Locale.US).apply { isLenient = false }.parse(s) }.getOrNull()
        } ?: throw Fail(422, "The date $s is not valid.")
    }

    private fun isOpen(h: JsonObject, at: Calendar): Boolean {
        if (SimpleDateFormat("EEEE", Locale.US).format(at.time).uppercase() in h.arr("closed_days").map { it.asString }) return false
        val t = SimpleDateFormat("HH:mm", Locale.US).format(at.time)
        return t >= h.s("open")!! && t <= h.s("close")!!
    }

    /** Opening hours a line a day, Monday first: "Monday 12:00 - 22:00", or "Monday Closed". */
    private fun hours(h: JsonObject) = listOf("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY").map { day ->
        day.lowercase().replaceFirstChar { it.uppercase() } + if (day in h.arr("closed_days").map { it.asString }) " Closed" else " ${h.s("open")} - ${h.s("close")}"
    }

    /** The "hh:mm a" times from opening to closing on [day], every [step] minutes, later than now + [lead] minutes. */
    private fun slots(h: JsonObject, day: Calendar, step: Int, lead: Int): List<String> {
        if (SimpleDateFormat("EEEE", Locale.US).format(day.time).uppercase() in h.arr("closed_days").map { it.asString }) return emptyList()
        val fmt = SimpleDateFormat("hh:mm a", Locale.US)
        val (oh, om) = h.s("open")!!.split(":").map { it.toInt() }
        val (ch, cm) = h.s("close")!!.split(":").map { it.toInt() }
        val earliest = System.currentTimeMillis() + lead * 60000L
        val out = ArrayList<String>()
        var m = oh * 60 + om
        while (m <= ch * 60 + cm) {
            val t = (day.clone() as Calendar).apply { set(Calendar.HOUR_OF_DAY, m / 60); set(Calendar.MINUTE, m % 60); set(Calendar.SECOND, 0) }
            if (t.timeInMillis > earliest) out.add(fmt.format(t.time))
            m += step
        }
        return out
    }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
    private fun ymd(d: Date) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d)

    private fun km(la1: Double, lo1: Double, la2: Double, lo2: Double): Double {
        val x = Math.toRadians(lo2 - lo1) * cos(Math.toRadians((la1 + la2) / 2))
        return sqrt(x * x + Math.toRadians(la2 - la1).let { it * it }) * 6371
    }

    /** A small PNG in a colour taken from its name, for the image_url values the stub hands out. */
    private fun image(path: String): MockResponse {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true")
        val img = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = java.awt.Color(path.hashCode() and 0xFFFFFF or 0x404040)
        g.fillRect(0, 0, 96, 96)
        g.dispose()
        val out = ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(out.toByteArray()))
    }

    companion object {
        private const val EXPIRED = "Your session has expired. Please log in again."

        /** stubs/server/seed.json, from the system property "stub.seed" or the working directory or one of its parents. */
        fun findSeed(): File {
            System.getProperty("stub.seed")?.let { return File(it) }
            var dir: File? = File("").absoluteFile
            while (dir != null) {
                File(dir, "stubs/server/seed.json").takeIf { it.isFile }?.let { return it }
                dir = dir.parentFile
            }
            return File("stubs/server/seed.json")
        }

        private fun money(x: Double) = Math.round(x * 100) / 100.0

        private fun obj(vararg p: Pair<String, Any?>) = JsonObject().apply { p.forEach { (k, v) -> add(k, el(v)) } }

        private fun el(v: Any?): JsonElement = when (v) {
            null -> JsonNull.INSTANCE
            is JsonElement -> v
            is String -> JsonPrimitive(v)
            is Number -> JsonPrimitive(v)
            is Boolean -> JsonPrimitive(v)
            is Iterable<*> -> JsonArray().apply { v.forEach { add(el(it)) } }
            else -> JsonPrimitive(v.toString())
        }

        /** A copy without the server's own fields (keys starting with "_"). */
        private fun pub(o: JsonObject) = JsonObject().apply { o.entrySet().filter { !it.key.startsWith("_") }.forEach { add(it.key, it.value.deepCopy()) } }

        private val JsonObject.uid: Int get() = i("id")!!
        private fun JsonObject.s(k: String): String? = get(k)?.takeIf { it.isJsonPrimitive }?.asString
        private fun JsonObject.i(k: String): Int? = s(k)?.toDoubleOrNull()?.toInt()
        private fun JsonObject.d(k: String): Double = s(k)?.toDoubleOrNull() ?: 0.0
        private fun JsonObject.arr(k: String): JsonArray = get(k)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { add(k, it) }
        private fun JsonObject.objs(k: String): List<JsonObject> = arr(k).filter { it.isJsonObject }.map { it.asJsonObject }
        private fun JsonObject.o(k: String): JsonObject = get(k)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject().also { add(k, it) }
    }
}
