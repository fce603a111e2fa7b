/*
 * Holds the profile screen's driver and vehicle state and turns it into flat row lists for two
 * list adapters. Profiles are loaded from the user-profile DAO when the view model is created.
 * They are split into a main profile and guest profiles, and marked active against the id kept in
 * the preference store. Switching, activating, adding and resetting profiles update both the
 * entities and that stored id. Vehicles are loaded on request and flagged against the stored basic
 * vehicle, and changing or deleting a basic vehicle can restart the connection. Recordings for one
 * VIN and user are queried newest first and published as day groups through LiveData.
 */
package de.solrovik.pdea.ui.start.profile

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.export.VehicleSession
import de.solrovik.pdea.store.model.Car
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.RecordingDao
import de.solrovik.pdea.store.model.UserProfile
import de.solrovik.pdea.store.model.UserProfile.ProfileType
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.ui.start.profile.ProfileListAdapter.ItemType
import de.solrovik.pdea.ui.start.profile.ProfileListAdapter.ProfileItem
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PreferenceStore
import java.util.Calendar
import java.util.Date
import java.util.LinkedList

class ProfileViewModel : ObservableViewModel() {

    lateinit var sharedPreferencesHelper: PreferenceStore
    lateinit var connectionManager: ConnectionController
    lateinit var carManager: VehicleSession

    /**
     * Set by loadProfiles to the profile whose type is MAIN; if several are MAIN, the last in load
     * order wins, and it stays null when none is MAIN.
     */
    var activeProfile: UserProfile? = null
        private set
    /**
     * Every loaded profile except the filtered sample one; loadProfiles replaces the list object,
     * so references taken earlier go stale.
     */
    var profileList = ArrayList<UserProfile>()
        private set
    var guestProfiles = ArrayList<UserProfile>()
        private set
    var cars = ArrayList<Car>()
        private set
    val profileItems = ArrayList<ProfileItem>()
    val vehicleItems = ArrayList<VehicleListAdapter.ListItem>()

    val guestsVisible = ObservableBoolean(false)
    val vehiclesVisible = ObservableBoolean(false)
    val addEnabled = ObservableBoolean(false)

    private var recordings = ArrayList<Recording>()
    /**
     * Insertion-ordered cache from day divider text to that day's recordings; groupByDate only
     * fills it while empty, which is why loadRecordings clears it first.
     */
    private var recordingsByDate = LinkedHashMap<String, LinkedList<Recording>>()

    /**
     * One day section for the recordings list; groupByDate always builds groups with expanded set
     * to true.
     */
    class RecordingGroup(val key: String, val value: LinkedList<Recording>, val expanded: Boolean)

    val groupedRecordings = MutableLiveData<LinkedList<RecordingGroup>>()

    init {
        // The three lateinit collaborators must be filled by this injection before loadProfiles
        // reads the preference store, otherwise the lateinit access throws.
        App.get().trackImporter.inject(this)
        loadProfiles()
    }

    private fun groupByDate() {
        if (recordingsByDate.isEmpty()) {
            val cal = Calendar.getInstance()

            for (rec in recordings) {
                // Only day, month and year go into the key, so the time of day is dropped:
                // recordings at 08:00 and 22:30 on the same day share one group.
                cal.timeInMillis = rec.timestampStart
                val key = TimeFormatter.getListDividerText(
                    createDate(
                        cal.get(Calendar.DAY_OF_MONTH),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.YEAR)
                    )
                )

                // The first recording of a day creates its list and later ones append, so within a
                // day the newest-first query order is kept.
                if (!recordingsByDate.containsKey(key)) {
                    recordingsByDate[key] = LinkedList()
                }
                recordingsByDate[key]!!.add(rec)
            }
        }

        val retList = LinkedList<RecordingGroup>()
        for ((key, array) in recordingsByDate) {
            retList.add(RecordingGroup(key, array, true))
        }

        // postValue allows calling this off the main thread; if several posts happen before the
        // main thread runs, observers see only the last list.
        groupedRecordings.postValue(retList)
    }

    fun loadProfiles() {
        profileList = ArrayList()
        guestProfiles = ArrayList()

        for (prof in App.get().userProfileDao.loadAll()) {

            //skip the profile of the sample recording (the name the sample import and the demo record look it up by)
            if ("Walter" == prof.givenname && "Röhrl" == prof.surname) {
                AppLogger.logDebug("Walter Röhrl rausgefiltert")
                continue
            }

            profileList.add(prof)
        }

        // Only sets the flag to true on the match; an id that matches no profile leaves every flag
        // as loaded.
        val activeProfileId = sharedPreferencesHelper.getActiveProfileId()
        for (userProfile in profileList) {
            if (activeProfileId == userProfile.id) {
                userProfile.active = true
            }
            // Profiles of any other type stay in profileList but are neither main nor guest.
            when (userProfile.profileType) {
                ProfileType.MAIN -> activeProfile = userProfile
                ProfileType.GUEST -> guestProfiles.add(userProfile)
                else -> {
                }
            }
        }
    }

    /**
     * Filters by both user id and VIN, newest start time first, so the day groups and their
     * members come out newest first.
     */
    fun loadRecordings(vin: String, userId: Long) {
        AppLogger.logDebug("start loading")

        recordingsByDate.clear()
        val qb = App.get().recordingDao.queryBuilder()
        qb.where(
            RecordingDao.Properties.UserProfileId.eq(userId),
            RecordingDao.Properties.Vin.eq(vin)
        )
        qb.orderDesc(RecordingDao.Properties.TimestampStart)
        recordings = qb.list() as ArrayList<Recording>
        groupByDate()

        AppLogger.logDebug("end loading")
    }

    /**
     * The stored basic vehicle is always updated, but the current car changes and the connection
     * restarts only while basic mode is activated.
     */
    fun selectCar(car: Car) {

        sharedPreferencesHelper.setActiveBasicVehicle(car.id)
        if (sharedPreferencesHelper.isBasicModeActivated()) {
            carManager.setCurrentCar(car)
            connectionManager.stopRecording()
            connectionManager.reconnect()
        }

        // Marks exactly the car with the chosen id among the list last filled by loadVehicles.
        for (c in cars) {
            c.isActive = c.id == car.id
        }
    }

    /**
     * If no profile has this id, activeProfile stays null and the safe calls skip it, yet the id
     * is still stored and every profile is turned into a guest.
     */
    fun switchMainProfile(profileId: Long) {
        activeProfile = null
        for (profile in profileList) {
            if (profile.id == profileId) {
                activeProfile = profile
                break
            }
        }

        // The type is persisted as the enum ordinal; update() writes it to the database, while the
        // active flag is only kept in memory.
        activeProfile?.type = ProfileType.MAIN.ordinal
        activeProfile?.update()
        activeProfile?.active = true
        sharedPreferencesHelper.setActiveProfileId(profileId)

        guestProfiles.clear()

        //make all other profiles GUEST
        for (profile in profileList) {
            if (profile.id == null || profile.id != profileId) {
                profile.active = false
                profile.type = ProfileType.GUEST.ordinal
                profile.update()
                guestProfiles.add(profile)
            }
        }
    }

    /**
     * Needs activeProfile to be non-null, otherwise the !! throws; it changes only in-memory
     * flags, and the stored id keeps the selection.
     */
    fun activateProfile(profile: UserProfile) {
        sharedPreferencesHelper.setActiveProfileId(profile.id)

        //main profile is active only if selected
        activeProfile!!.active = profile.id == activeProfile!!.id

        //deactivate all guest profiles which not selected
        for (otherProfile in guestProfiles) {
            otherProfile.active = otherProfile.id == profile.id
        }
    }

    /**
     * Needs profileList to be non-empty; the other profiles' types and flags are left as they are.
     */
    fun resetToFirstProfile() {
        profileList[0].active = true
        profileList[0].type = ProfileType.MAIN.ordinal
        profileList[0].update()
        activeProfile = profileList[0]
        sharedPreferencesHelper.setActiveProfileId(profileList[0].id)
    }

    /**
     * Row order is text, main header, main driver, guest header, add button, then one row per
     * guest, so two guests give seven rows; the main driver row holds null when activeProfile is
     * null.
     */
    fun buildProfileItems() {
        profileItems.clear()

        var aItem = ProfileItem()
        aItem.type = ItemType.TEXT
        profileItems.add(aItem)

        val activeItem = ProfileItem()
        activeItem.type = ItemType.HEADER_MAIN_DRIVER
        profileItems.add(activeItem)

        aItem = ProfileItem()
        aItem.type = ItemType.ITEM_DRIVER
        aItem.profile = activeProfile
        profileItems.add(aItem)

        val guestItem = ProfileItem()
        guestItem.type = ItemType.HEADER_GUEST_DRIVER
        guestItem.profile = null
        profileItems.add(guestItem)

        aItem = ProfileItem()
        aItem.type = ItemType.ADD_DRIVER
        profileItems.add(aItem)

        for (profile in guestProfiles) {
            val pi = ProfileItem()
            pi.type = ItemType.ITEM_DRIVER
            pi.profile = profile
            profileItems.add(pi)
        }
    }

    fun addGuestProfile(profile: UserProfile) {
        App.get()
            .userProfileDao
            .insert(profile)
        // Refreshing after the insert lets profile.id carry the generated key before
        // activateProfile stores it.
        profile.refresh()
        guestProfiles.add(profile)
        profileList.add(profile)
        activateProfile(profile)
    }

    fun addMainProfile(profile: UserProfile) {
        App.get()
            .userProfileDao
            .insert(profile)
        profile.refresh()
        // The previous main profile keeps its MAIN type here, since only switchMainProfile turns
        // others into guests.
        activeProfile = profile
        profileList.add(profile)
        sharedPreferencesHelper.setActiveProfileId(profile.id)
    }

    /**
     * Layout: precision header (only while basic mode is not expired), precision description,
     * non-basic cars, then, if not expired, basic header, description, add button and basic cars.
     * Expired with two non-basic cars and one basic car gives three rows, and the basic car is not
     * listed.
     */
    fun loadVehicles() {
        cars = ArrayList()
        cars.addAll(App.get().carDao.loadAll())

        val activeBasicCar = sharedPreferencesHelper.getActiveBasicVehicle()
        for (car in cars) {
            // A car without an id is never active, even when the stored value would match.
            car.isActive = car.id != null && activeBasicCar == car.id
        }

        vehicleItems.clear()

        val headerPrecision = VehicleListAdapter.ListItem()
        if (!sharedPreferencesHelper.isBasicModeExpired()) {
            headerPrecision.type = VehicleListAdapter.ItemType.HEADER_PRECISION
            vehicleItems.add(headerPrecision)
        }

        val descriptionPrecision = VehicleListAdapter.ListItem()
        descriptionPrecision.type = VehicleListAdapter.ItemType.DESCRIPTION_PRECISION
        vehicleItems.add(descriptionPrecision)

        for (i in cars.indices) {

            val car = cars[i]
            if (car.basic) {
                continue
            }

            val itemForCar = VehicleListAdapter.ListItem()
            itemForCar.type = VehicleListAdapter.ItemType.ITEM_VEHICLE
            itemForCar.car = car
            vehicleItems.add(itemForCar)
        }

        if (!sharedPreferencesHelper.isBasicModeExpired()) {

            val headerBasic = VehicleListAdapter.ListItem()
            headerBasic.type = VehicleListAdapter.ItemType.HEADER_BASIC
            headerBasic.car = null
            vehicleItems.add(headerBasic)

            val descriptionBasic = VehicleListAdapter.ListItem()
            descriptionBasic.type = VehicleListAdapter.ItemType.DESCRIPTION_BASIC
            vehicleItems.add(descriptionBasic)

            val addDriver = VehicleListAdapter.ListItem()
            addDriver.type = VehicleListAdapter.ItemType.ADD_VEHICLE
            vehicleItems.add(addDriver)

            for (i in cars.indices) {

                val car = cars[i]
                if (!car.basic) {
                    continue
                }

                val itemForCar = VehicleListAdapter.ListItem()
                itemForCar.type = VehicleListAdapter.ItemType.ITEM_VEHICLE
                itemForCar.car = car
                vehicleItems.add(itemForCar)
            }
        }
    }

    /**
     * Removes the car from memory and the DAO; vehicleItems still holds it until loadVehicles runs
     * again.
     */
    fun deleteCar(vehicle: Car) {
        cars.remove(vehicle)
        App.get().carDao.delete(vehicle)
        if (vehicle.basic) {
            // Clears the stored choice first, so when no basic car remains it stays -1; otherwise
            // the first remaining basic car in list order takes over.
            sharedPreferencesHelper.setActiveBasicVehicle(-1)
            //select new active car
            for (car in cars) {
                if (car.basic) {
                    sharedPreferencesHelper.setActiveBasicVehicle(car.id)
                    if (sharedPreferencesHelper.isBasicModeActivated()) {
                        carManager.setCurrentCar(car)
                    }
                    break
                }
            }
            // The connection restarts after any basic-car deletion, whether or not basic mode is
            // activated.
            connectionManager.stopRecording()
            connectionManager.reconnect()
        }
    }

    fun createDate(day: Int, month: Int, year: Int): Date {
        val calendar = Calendar.getInstance()
        // clear() resets every field, so the result is midnight of that day with no time left over
        // from now; month is the zero-based Calendar value, as passed from
        // cal.get(Calendar.MONTH).
        calendar.clear()
        calendar[Calendar.DAY_OF_MONTH] = day
        calendar[Calendar.MONTH] = month
        calendar[Calendar.YEAR] = year

        return calendar.time
    }
}
