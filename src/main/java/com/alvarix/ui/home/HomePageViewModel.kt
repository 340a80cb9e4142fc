/*
 * Holds the home screen's banners, cuisines, restaurants and favourite ids in Compose snapshot
 * lists that each setter replaces wholesale, and drives a flexible in-app update through
 * MyApp.appUpdateManager. Construction registers an install-state listener; when it sees the
 * downloaded status it unregisters itself and sets popupForCompleteUpdate to true. checkAppUpdate
 * sets the same flag when the download is already done, and otherwise launches the update flow
 * from the given Activity. If appUpdateManager is null, none of the update steps run.
 */
package com.alvarix.ui.home

import android.app.Activity
import android.content.IntentSender
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.Banner
import com.alvarix.model.Cuisine
import com.alvarix.model.Restaurant
import com.alvarix.utils.UPDATE_REQUEST_CODE
import com.alvarix.utils.showCustomToast
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class HomePageViewModel @Inject constructor() : ViewModel() {

    /**
     * Snapshot lists, so any composable reading them recomposes when a setter changes their
     * contents.
     */
    val listOfBanners = mutableStateListOf<Banner>()
    val listOfCuisines = mutableStateListOf<Cuisine>()
    val listOfRestaurants = mutableStateListOf<Restaurant>()
    val popularRestaurant = mutableStateListOf<Restaurant>()
    /**
     * Favourite restaurants are kept only as Int values, replaced as a whole by addFavouriteList.
     */
    val listOfFavRestaurants = mutableStateListOf<Int>()
    /**
     * Writable only inside this class; the UI observes the read-only popupForCompleteUpdate.
     */
    private val _popupForCompleteUpdate = MutableLiveData(false)
    val popupForCompleteUpdate: LiveData<Boolean>
        get() = _popupForCompleteUpdate
    private var listener: InstallStateUpdatedListener? = null

    init {
        listener = InstallStateUpdatedListener { state: InstallState ->
            // 11: the update has been downloaded
            if (state.installStatus() == 11) {
                // Unregistering here stops further install events from reaching this listener once
                // the popup has been requested.
                MyApp.appUpdateManager?.unregisterListener(listener!!)
                _popupForCompleteUpdate.value = true
            }
        }
        // The field is assigned just above, so the non-null assertion holds when registration
        // happens.
        MyApp.appUpdateManager?.registerListener(listener!!)
    }

    /**
     * The manager lives on MyApp rather than in this view model, so the listener is removed here
     * to stop it outliving the view model.
     */
    override fun onCleared() {
        super.onCleared()
        listener.let {
            if (it != null) {
                listener?.let { it1 ->
                    MyApp.appUpdateManager?.unregisterListener(
                        it1
                    )
                }
            }
        }
    }

    /**
     * An empty input list leaves the banners empty; the other setters below follow the same
     * clear-then-add rule.
     */
    fun setBanners(banners: List<Banner>) {
        listOfBanners.clear()
        listOfBanners.addAll(banners)
    }

    fun setCuisines(cuisine: List<Cuisine>) {
        listOfCuisines.clear()
        listOfCuisines.addAll(cuisine)
    }

    fun setAllRestaurants(allRestaurants: List<Restaurant>) {
        listOfRestaurants.clear()
        listOfRestaurants.addAll(allRestaurants)
    }

    fun setPopularRestaurants(restaurants: List<Restaurant>) {
        popularRestaurant.clear()
        popularRestaurant.addAll(restaurants)
    }

    fun addFavouriteList(list: List<Int>) {
        listOfFavRestaurants.clear()
        listOfFavRestaurants.addAll(list)
    }

    fun checkAppUpdate(activity: Activity) {
        val appUpdateInfoTask = MyApp.appUpdateManager?.appUpdateInfo
        // the result is delivered on the main-thread executor
        appUpdateInfoTask?.addOnSuccessListener(TaskExecutors.MAIN_THREAD) { info: AppUpdateInfo ->

            // 11: update already downloaded, 2: update available
            if (info.installStatus() == 11) {
                // LiveData.value may only be set on the main thread, which the MAIN_THREAD
                // executor above guarantees.
                _popupForCompleteUpdate.value = true
            } else if (info.updateAvailability() == 2) {
                try {
                    // The request code lets the activity receive the flow's result in its
                    // activity-result callback.
                    MyApp.appUpdateManager?.startUpdateFlowForResult(
                        info,
                        AppUpdateType.FLEXIBLE,
                        activity,
                        UPDATE_REQUEST_CODE
                    )
                    showCustomToast(activity, "Started update flow")
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                    showCustomToast(activity, "Error starting update flow :$e")

                }
            }
        }
    }
}
