/*
 * Keeps the app's session and settings in one private SharedPreferences file, so every instance
 * built from any Context reads and writes the same keys. Objects and lists go through putObject
 * and getObject, which turn them into Gson JSON strings under a key and back; flags and plain
 * strings use the matching SharedPreferences calls directly. Writes use apply, so a read right
 * after a write already sees the new value while the disk write finishes later. logout drops only
 * the user and the login-skipped flag, while clearAll empties every key.
 */
package com.alvarix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.alvarix.model.AddressModel;
import com.alvarix.model.Business;
import com.alvarix.model.Cuisine;
import com.alvarix.model.OrderItem;
import com.alvarix.model.PaymentMethod;
import com.alvarix.model.Postcode;
import com.alvarix.model.Referral;
import com.alvarix.model.Restaurant;
import com.alvarix.model.RestaurantNCuisineModel;
import com.alvarix.model.RewardPoint;
import com.alvarix.model.SiteSetting;
import com.alvarix.model.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** App settings and session data kept in SharedPreferences; objects are stored as Gson JSON. */
public class MyPreferences {
    /**
     * These are the key names inside the file; renaming one leaves data already stored under the
     * old name unread by these methods.
     */
    private static final String PREF_NAME = "app_preferences";
    private static final String LOGGED_IN_USER = "logged_in_user";
    private static final String SITE_SETTING = "site_setting";
    private static final String CURRENT_POSTCODE = "current_postcode";
    private static final String CURRENT_ADDRESS = "current_address";
    private static final String ORDER_RESTAURANT = "order_restaurant";
    private static final String REFERRAL = "referral";
    private static final String REWARD_POINT = "reward_point";
    private static final String FCM_TOKEN = "fcm_token";
    private static final String LOGIN_SKIPPED = "login_skipped";
    private static final String INTRO_SKIPPED = "intro_skipped";
    private static final String START_APP_FIRST_TIME = "start_app_first_time";
    private static final String CUISINES_LIST = "cuisines_list";
    private static final String RECENT_SEARCH_LIST = "recent_search_list";
    private static final String PAYMENT_METHOD = "payment_method";
    private static final String LAST_ORDER_ID = "last_order_id";
    private static final String BUSINESS_MODEL = "business_model";
    private static final String SELECTED_ORDER_ITEMS = "selected_order_items";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public MyPreferences(Context context) {
        // The file name is fixed and MODE_PRIVATE keeps it to this app, so instances made from
        // different Contexts share the same data.
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void putObject(String key, Object value) {
        // A null value writes a null string, which SharedPreferences treats as removing the key,
        // so a later getObject on that key gives null.
        preferences.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    /**
     * T is whatever the caller's variable declares, with no check; a Type from TypeToken keeps the
     * list's element class, where a raw List type would make Gson build maps instead.
     */
    private <T> T getObject(String key, Type type) {
        String json = preferences.getString(key, null);
        // A missing key gives null rather than an empty object.
        return json == null ? null : gson.fromJson(json, type);
    }

    @Nullable
    public User getLoggedInUser() {
        return getObject(LOGGED_IN_USER, User.class);
    }

    /** Profile answers carry no token: the one from the login answer stays with the same user. */
    public void saveLoggedInUser(User user) {
        // Example: login saves user 7 with a token; a later answer for user 7 with no token gets
        // the stored token set on the passed object before it is saved. A different id or no
        // stored user saves the answer as it is, and a null user clears the key.
        User stored = getLoggedInUser();
        if (user != null && user.getToken() == null && stored != null && stored.getId() == user.getId()) user.setToken(stored.getToken());
        putObject(LOGGED_IN_USER, user);
    }

    @Nullable
    public SiteSetting getSiteSetting() {
        return getObject(SITE_SETTING, SiteSetting.class);
    }

    public void saveSiteSettings(SiteSetting siteSetting) {
        putObject(SITE_SETTING, siteSetting);
    }

    @Nullable
    public Postcode getCurrentPostcode() {
        return getObject(CURRENT_POSTCODE, Postcode.class);
    }

    public void saveCurrentPostcode(Postcode postcode) {
        putObject(CURRENT_POSTCODE, postcode);
    }

    public void saveCurrentAddress(AddressModel address) {
        putObject(CURRENT_ADDRESS, address);
    }

    @Nullable
    public Restaurant getOrderRestaurant() {
        return getObject(ORDER_RESTAURANT, Restaurant.class);
    }

    public void saveOrderRestaurant(Restaurant restaurant) {
        putObject(ORDER_RESTAURANT, restaurant);
    }

    /**
     * The selected order items stay; clearSavedOrderItem removes those separately.
     */
    public void deleteOrderRestaurant() {
        preferences.edit().remove(ORDER_RESTAURANT).apply();
    }

    @Nullable
    public Referral getSavedReferral() {
        return getObject(REFERRAL, Referral.class);
    }

    public void saveReferral(Referral referral) {
        putObject(REFERRAL, referral);
    }

    @Nullable
    public RewardPoint getRewardPoint() {
        return getObject(REWARD_POINT, RewardPoint.class);
    }

    public void saveRewardPoint(RewardPoint rewardPoint) {
        putObject(REWARD_POINT, rewardPoint);
    }

    @Nullable
    public String getUserFCMToken() {
        return preferences.getString(FCM_TOKEN, null);
    }

    public void login_skipped(boolean skipped) {
        preferences.edit().putBoolean(LOGIN_SKIPPED, skipped).apply();
    }

    public boolean isLoginSkipped() {
        // Reads false until login_skipped(true) runs, and false again after logout or clearAll.
        return preferences.getBoolean(LOGIN_SKIPPED, false);
    }

    public void skipIntro(boolean skipped) {
        preferences.edit().putBoolean(INTRO_SKIPPED, skipped).apply();
    }

    public boolean isIntroSkipped() {
        return preferences.getBoolean(INTRO_SKIPPED, false);
    }

    public boolean getStartAppFirstTime() {
        // Reads false when the flag was never written, so a fresh install and clearAll both give
        // false.
        return preferences.getBoolean(START_APP_FIRST_TIME, false);
    }

    public void setStartAppFirstTime(boolean value) {
        preferences.edit().putBoolean(START_APP_FIRST_TIME, value).apply();
    }

    /** Ends the session: the signed-in user and the login-skipped flag are removed. */
    public void logout() {
        // Every other key stays, such as the postcode, order restaurant, basket items and intro
        // flag.
        preferences.edit().remove(LOGGED_IN_USER).remove(LOGIN_SKIPPED).apply();
    }

    public void clearAll() {
        // This also resets the intro, login-skipped and first-start flags to their false defaults.
        preferences.edit().clear().apply();
    }

    public List<Cuisine> getCuisinesList() {
        List<Cuisine> list = getObject(CUISINES_LIST, new TypeToken<List<Cuisine>>() {}.getType());
        // Never returns null: a missing key gives a new empty list, which is not stored until
        // setCuisinesList runs.
        return list == null ? new ArrayList<>() : list;
    }

    public void setCuisinesList(List<Cuisine> cuisines) {
        putObject(CUISINES_LIST, cuisines);
    }

    @Nullable
    public List<RestaurantNCuisineModel> getRecentSearchList() {
        // Unlike the cuisine and order-item lists, this gives null when nothing is stored.
        return getObject(RECENT_SEARCH_LIST, new TypeToken<List<RestaurantNCuisineModel>>() {}.getType());
    }

    /** Puts [item] first in the recent searches (once), keeping the last ten. */
    public void addRecentSearch(RestaurantNCuisineModel item) {
        List<RestaurantNCuisineModel> list = getRecentSearchList() == null ? new ArrayList<>() : getRecentSearchList();
        // remove matches with the model's equals, so an item equal to one already listed moves to
        // the front instead of appearing twice.
        list.remove(item);
        list.add(0, item);
        // Example: with ten stored and a new item, the list holds eleven and the oldest, now at
        // index 10, is cut off.
        putObject(RECENT_SEARCH_LIST, list.subList(0, Math.min(list.size(), 10)));
    }

    @Nullable
    public PaymentMethod getPaymentMethod() {
        return getObject(PAYMENT_METHOD, PaymentMethod.class);
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        putObject(PAYMENT_METHOD, paymentMethod);
    }

    @Nullable
    public String getLastOrderId() {
        return preferences.getString(LAST_ORDER_ID, null);
    }

    public void setLastOrderId(String orderId) {
        preferences.edit().putString(LAST_ORDER_ID, orderId).apply();
    }

    public void deleteLastOrder() {
        preferences.edit().remove(LAST_ORDER_ID).apply();
    }

    @Nullable
    public Business getBusinessModel() {
        return getObject(BUSINESS_MODEL, Business.class);
    }

    public void setBusinessModel(Business business) {
        putObject(BUSINESS_MODEL, business);
    }

    public List<OrderItem> getSelectedOrderItemList() {
        List<OrderItem> list = getObject(SELECTED_ORDER_ITEMS, new TypeToken<List<OrderItem>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void saveSelectOrderItem(List<OrderItem> orderItems) {
        putObject(SELECTED_ORDER_ITEMS, orderItems);
    }

    public void addOrderItem(OrderItem orderItem) {
        // Reads, appends and rewrites the whole list on each call, starting from an empty list
        // when none is stored; adding the same item twice stores it twice.
        List<OrderItem> list = getSelectedOrderItemList();
        list.add(orderItem);
        saveSelectOrderItem(list);
    }

    public void clearSavedOrderItem() {
        // After this, getSelectedOrderItemList returns a new empty list.
        preferences.edit().remove(SELECTED_ORDER_ITEMS).apply();
    }
}
