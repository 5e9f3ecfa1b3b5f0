/*
 * Runs the settings screen. It keeps an SMS switch and a location switch in step with runtime
 * permissions, GPS state and two booleans in the "MyPref" SharedPreferences file, and it shows
 * custom dialogs for user details, permission help and GPS help. Taps reach SettingsClickListener.
 * The location path goes through handleLocationPermission, which either toggles the switch at once
 * or asks for the permission, and onRequestPermissionsResult then toggles the switch and saves the
 * flag. onResume redoes the sync on every visit, so the switches match what was saved and what the
 * system now allows. onCreate must run first, because it assigns the preferences, editor and
 * location client the other methods use; all three dialogs share the one alert field.
 */
package com.draletra.torchapp.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.location.Geocoder
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.draletra.torchapp.R
import app.contacts.model.Contact
import app.model.UserEntry
import app.ui.DismissClickListener
import app.ui.SettingsClickListener
import app.ui.SettingsDismissListener
import app.ui.SettingsKeyListener
import app.ui.SettingsSaveClickListener
import app.ui.SpinnerItemSelectedListener

import kotlinx.android.synthetic.main.activity_settings.*

import java.util.Locale

import kotlin.jvm.internal.Ref

/**
 * Wherever this class sets a switch, it also saves the matching flag in the same branch, so the
 * switch and its preference key agree after each step.
 */
class SettingsActivity : AppCompatActivity() {

    //Firebase Firestore
    val usersCollection: CollectionReference = Firebase.firestore.collection("users")

    //Permission codes
    private val smsPermissionRequest = 103

    /**
     * Used for the second SMS request, which is made only when the permission still reads as not
     * granted; its result is a plain toggle with no further check.
     */
    private val smsSettingsRequest = 104
    @JvmField val locationPermissionRequest = 105
    @JvmField val locationSettingsRequest = 106
    /**
     * Only this code makes onActivityResult fetch the last location.
     */
    @JvmField val locationActivityRequest = 107

    /**
     * Shared by all three dialogs, and each show replaces it. The dismiss and key handlers read
     * this field at event time, so they close whichever dialog was built last.
     */
    lateinit var alert: AlertDialog
    private lateinit var sharedPref: SharedPreferences
    /**
     * One editor is made in onCreate and reused by every setter. Each apply() updates the
     * in-memory values at once and writes to disk in the background, so a read right after a set
     * already sees the new value.
     */
    lateinit var sharedPrefEditor: SharedPreferences.Editor
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient

    /**
     * Assigns the lateinit preferences, editor and location client; any method that touches them
     * before this throws UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        tvAppVersion.text = "Version 1.0"
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
        sharedPref = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        sharedPrefEditor = sharedPref.edit()
        neumorphFloatingActionButton.setOnClickListener(SettingsClickListener(1, this))
        tvShare.setOnClickListener(SettingsClickListener(2, this))
        tvPrivacy.setOnClickListener(SettingsClickListener(3, this))
        tvRateUs.setOnClickListener(SettingsClickListener(4, this))
        tvFeedback.setOnClickListener(SettingsClickListener(5, this))
        tvConfigure.setOnClickListener(SettingsClickListener(6, this))
        tvSmsHelp.setOnClickListener(SettingsClickListener(7, this))
        // Android flips a switch's checked state before its click listener runs, so code reached
        // from these two listeners reads isChecked as the state after the tap.
        switchSms.setOnClickListener(SettingsClickListener(8, this))
        tvLocationHelp.setOnClickListener(SettingsClickListener(9, this))
        switchLocation.setOnClickListener(SettingsClickListener(0, this))
    }

    /**
     * Each branch acts only when the first grant result is PERMISSION_GRANTED. An empty result
     * array, which the system sends when the request is interrupted, counts as denied: it only
     * prints a message and leaves the switch and saved flag as they were.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //SMS permission result
        if (requestCode == smsPermissionRequest) {
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                        when {
                            // If the permission still reads as not granted, a rationale-worthy
                            // state asks again under smsSettingsRequest, and any other state shows
                            // the settings dialog. The switch toggles only when the permission
                            // reads as granted.
                            ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED -> when {
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SEND_SMS) -> {
                                    requestPermissions(arrayOf(Manifest.permission.SEND_SMS), smsSettingsRequest)
                                }
                                else -> showPermissionDialog("SMS permission needed for sending messages","SMS")
                            }
                            // Toggle: an unchecked switch turns on and saves true, and a checked
                            // one turns off and saves false.
                            !switchSms.isChecked -> {
                                switchSms.isChecked = true
                                setSmsPermissionSaved(true)
                            }
                            else -> {
                                switchSms.isChecked = false
                                setSmsPermissionSaved(false)
                            }
                        }
                    }
                    // Below Android M there is no runtime check, so the same toggle runs directly.
                    !switchSms.isChecked -> {
                        switchSms.isChecked = true
                        setSmsPermissionSaved(true)
                    }
                    else -> {
                        switchSms.isChecked = false
                        setSmsPermissionSaved(false)
                    }
                }
            } else {
                println("Permission denied")
            }
        }
        else if (requestCode == smsSettingsRequest) {
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (switchSms.isChecked) {
                    switchSms.isChecked = false
                    setSmsPermissionSaved(false)
                }else{
                    switchSms.isChecked = true
                    setSmsPermissionSaved(true)
                }
            } else {
                println("Permission denied")
            }
        }
        //Location permission result
        else if (requestCode == locationPermissionRequest) {
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Granted while off: the last location is shown in a toast first, then the switch
                // turns on and true is saved. Granted while on turns the switch off instead.
                if (!switchLocation.isChecked) {
                    fetchLastLocation()
                    switchLocation.isChecked = true
                    setLocationPermissionSaved(true)
                } else {
                    switchLocation.isChecked = false
                    setLocationPermissionSaved(false)
                }
            } else {
                println("Permission denied")
            }
        }
        else if (requestCode == locationSettingsRequest) {
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Unlike the branch above, the current state is kept rather than inverted. A
                // checked switch fetches the location and saves true again, and an unchecked one
                // saves false.
                if (switchLocation.isChecked) {
                    fetchLastLocation()
                    switchLocation.isChecked = true
                    setLocationPermissionSaved(true)
                } else {
                    switchLocation.isChecked = false
                    setLocationPermissionSaved(false)
                }
            } else {
                println("Permission denied")
            }
        }
    }

    /**
     * Rebuilds the switch states and contact count from saved data each time the activity comes to
     * the front, including after a return from the system settings page.
     */
    override fun onResume() {
        super.onResume()
        //Setting the user selected contacts count
        try {
            // A stored list that Gson cannot read throws here, and the catch shows 0, just as an
            // empty list does.
            val selectedContacts = getSelectedContacts()
            if (selectedContacts.size > 0)
                tvSelectedContactsCount.text = selectedContacts.size.toString()
            else
                tvSelectedContactsCount.text = "0"
        } catch (e: Exception) {
            tvSelectedContactsCount.text = "0"
        }
        try {
            // On Android M and up, the location switch is on only if fine or coarse location is
            // granted and the saved flag is true; for example, granted with the flag false stays
            // off. Below M the saved flag alone decides, and any exception turns the switch off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                when {
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED -> {
                        if (isLocationPermissionSaved()) {
                            switchLocation.isChecked = true
                            setLocationPermissionSaved(true)
                        }else{
                            switchLocation.isChecked = false
                            setLocationPermissionSaved(false)
                        }
                    }
                    else -> {
                        switchLocation.isChecked = false
                        setLocationPermissionSaved(false)
                    }
                }
            } else {
                if (isLocationPermissionSaved()) {
                    switchLocation.isChecked = true
                    setLocationPermissionSaved(true)
                }else{
                    switchLocation.isChecked = false
                    setLocationPermissionSaved(false)
                }
            }
        } catch (e: Exception) {
            switchLocation.isChecked = false
            setLocationPermissionSaved(false)
        }
        // The SMS switch just mirrors its saved flag; the SEND_SMS permission is not checked again
        // here.
        syncSmsSwitch()
        // Runs last, so it overrides the result above. With fine location granted and the flag
        // true, the switch is first set on, then set off here with false saved if GPS is disabled,
        // and it stays off on later visits until turned on again.
        if (!isGpsEnabled()){
            switchLocation.isChecked = false
            setLocationPermissionSaved(false)
        }
    }

    // Handle location permission request
    fun handleLocationPermission(fromSwitch: Boolean, requestCode: Int) {
        // fromSwitch true takes isChecked as the user's new choice and applies it; false inverts
        // the current state, so a checked switch is turned off. Either way, the location is
        // fetched only when the result is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            when {
                // Only fine location is checked here, whereas onResume also accepts coarse.
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED -> {
                    // With GPS off, the switch and flag stay as they are, and the GPS info dialog
                    // is shown instead.
                    if (isGpsEnabled()) {
                        if (fromSwitch) {
                            if (switchLocation.isChecked){
                                fetchLastLocation()
                                switchLocation.isChecked = true
                                setLocationPermissionSaved(true)
                            }
                            else{
                                switchLocation.isChecked = false
                                setLocationPermissionSaved(false)
                            }
                        } else {
                            if (!switchLocation.isChecked) {
                                fetchLastLocation()
                                switchLocation.isChecked = true
                                setLocationPermissionSaved(true)
                            }
                            else{
                                switchLocation.isChecked = false
                                setLocationPermissionSaved(false)
                            }
                        }
                    } else{
                        showInfoDialog()
                    }
                }
                // shouldShowRequestPermissionRationale is false both before the first request and
                // after the user chose not to be asked again. In either case the system request is
                // made with the caller's code, and the answer arrives in
                // onRequestPermissionsResult. When it is true, the custom dialog points to the app
                // settings page instead.
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) -> {
                    requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestCode)
                }
                else -> {
                    showPermissionDialog("Location permission needed for accessing location","LOCATION")
                }
            }
        } else {
            // Before Android M location is granted at install time, so only the GPS state and
            // fromSwitch are checked.
            if (isGpsEnabled()) {
                if (fromSwitch) {
                    if (switchLocation.isChecked){
                        fetchLastLocation()
                        switchLocation.isChecked = true
                        setLocationPermissionSaved(true)
                    }
                    else{
                        switchLocation.isChecked = false
                        setLocationPermissionSaved(false)
                    }
                } else {
                    if (!switchLocation.isChecked) {
                        fetchLastLocation()
                        switchLocation.isChecked = true
                        setLocationPermissionSaved(true)
                    }
                    else{
                        switchLocation.isChecked = false
                        setLocationPermissionSaved(false)
                    }
                }
            } else{
                showInfoDialog()
            }
        }
    }

    // Get user current location
    @SuppressLint("MissingPermission")
    private fun fetchLastLocation() {
        // A failed task, or a completed one with no known location, gives null, which is skipped.
        fusedLocationProviderClient.lastLocation.addOnCompleteListener {
            val location = if (it.isSuccessful) it.result else null
            if (location != null) {
                try {
                    val geocoder = Geocoder(this, Locale.getDefault())
                    // Uses the device default locale and reads only the first address. A null or
                    // empty result throws at addresses!![0] and ends in the catch below with no
                    // toast.
                    val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                    showToast("Lat: ${addresses!![0].latitude}\n Long: ${addresses[0].longitude} \n  Locality ${addresses[0].locality} \nAddress Line: ${addresses[0].getAddressLine(0)} \nCountry : ${addresses[0].countryName} ")
                } catch (e: Exception) {
                    // Geocoding failures are ignored
                }
            }
        }
    }

    //Checking whether the GPS provider is enabled
    private fun isGpsEnabled(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider counts, so a device with network location on but GPS off is
        // treated as disabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    //Getting selected contacts from shared pref
    private fun getSelectedContacts(): ArrayList<Contact> {
        // The list is stored as JSON under SELECTED_CONTACTS_LIST. UserListType supplies the
        // generic type Gson needs to build an ArrayList<Contact>, and a malformed value throws to
        // the caller.
        val json = sharedPref.getString("SELECTED_CONTACTS_LIST", "")
        val type = UserListType().type
        return Gson().fromJson(json, type)
    }

    //Saving Location permission
    fun setLocationPermissionSaved(value: Boolean) {
        // Stores the user's choice for the switch, not the system permission state, which is
        // checked separately.
        sharedPrefEditor.putBoolean("LOCATION_PERMISSION_KEY", value)
        sharedPrefEditor.apply()
    }

    //Getting Location permission
    private fun isLocationPermissionSaved(): Boolean {
        // Defaults to false, so the location switch starts off until a true is saved.
        return sharedPref.getBoolean("LOCATION_PERMISSION_KEY", false)
    }

    //Saving sms permission
    fun setSmsPermissionSaved(value: Boolean) {
        sharedPrefEditor.putBoolean("SMS_PERMISSION_KEY", value)
        sharedPrefEditor.apply()
    }

    //Getting sms permission
    fun isSmsPermissionSaved(): Boolean {
        // Defaults to false, so the SMS switch starts off until a true is saved.
        return sharedPref.getBoolean("SMS_PERMISSION_KEY", false)
    }

    /**
     * Writes back the same value it reads, which keeps switch and key equal; an exception turns
     * the switch off and saves false.
     */
    fun syncSmsSwitch() {
        try {
            if (isSmsPermissionSaved()) {
                switchSms.isChecked = true
                setSmsPermissionSaved(true)
            } else {
                switchSms.isChecked = false
                setSmsPermissionSaved(false)
            }
        } catch (e: Exception) {
            switchSms.isChecked = false
            setSmsPermissionSaved(false)
        }
    }

    /**
     * Reads the user saved under FIRST_TIME_USER and parses it with ItemType's type; a malformed
     * value throws, and showUserInfoDialog catches that.
     */
    fun getFirstTimeUser(): UserEntry {
        val json = sharedPref.getString("FIRST_TIME_USER", "")
        val type = ItemType().type
        return Gson().fromJson(json, type)
    }

    companion object {
        const val DEFAULT_FLAG = 0

        @JvmStatic
        fun showToast(activity: SettingsActivity, msg: String) = activity.showToast(msg)

        @JvmStatic
        fun showUserInfoDialog(activity: SettingsActivity) = activity.showUserInfoDialog()

        @JvmStatic
        fun handleLocationPermission(activity: SettingsActivity, fromSwitch: Boolean, requestCode: Int) =
            activity.handleLocationPermission(fromSwitch, requestCode)
    }

    /**
     * Null until the first lookup, then keyed by view id.
     */
    var viewCache: HashMap<Int, View?>? = null

    // Each view is looked up once and then reused, as in MainActivity.
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null from findViewById is cached as null too, so that id is looked up again on the
        // next call.
        var cacheItem = viewCache!![id]
        if (cacheItem == null) {
            cacheItem = findViewById(id)
            viewCache!![id] = cacheItem
        }
        return cacheItem
    }

    /**
     * Builds the user-details dialog with name, mobile and a country-code spinner, prefilled from
     * the saved first-time user. When Submit is clicked, the name and phone fields and the shared
     * code reference go to SettingsSaveClickListener.
     */
    fun showUserInfoDialog() {

        val builder =
            AlertDialog.Builder(this)
        val mView: View =
            LayoutInflater.from(this).inflate(R.layout.custom_dialog_user_info, null)
        val tvCancel = mView.findViewById<TextView>(R.id.tvCancel)
        val tvSubmit = mView.findViewById<TextView>(R.id.tvSubmit)
        val mName = mView.findViewById<EditText>(R.id.tvName)
        val mPhone = mView.findViewById<EditText>(R.id.tvMobile)
        val mCountryCodeSpinner = mView.findViewById<Spinner>(R.id.spinner1)
        // Starts as "" and changes only when SpinnerItemSelectedListener writes into it.
        // SettingsSaveClickListener reads this same reference when Submit is clicked, so it sees the
        // latest pick.
        val mCodePicked = Ref.ObjectRef<String?>().apply { element = "" }
        // The spinner's positions match this array's indexes, so the prefill loop can select by
        // index.
        val countryCodeStringArray = arrayOf("+91", "+3332", "+76", "+12", "+93")
        val arrayAdapter = ArrayAdapter(this, R.layout.spinner_item, countryCodeStringArray)
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown)
        mCountryCodeSpinner.adapter = arrayAdapter
        mCountryCodeSpinner.onItemSelectedListener = SpinnerItemSelectedListener(mCodePicked)
        try {
            val uObj = getFirstTimeUser()
            mName.setText(uObj.name)
            // The stored mobile starts with the country code, which the spinner shows, so the
            // field gets the rest, e.g. "+919876543210" becomes "9876543210". Throws if the stored
            // mobile is null; the catch below then turns the SMS switch off and saves false.
            mPhone.setText(uObj.mobile!!.trim().removePrefix(uObj.countryCode ?: "").trim())
            // The range must cover exactly the array's five entries, so adding a code needs a
            // wider range. With no match, the spinner keeps its default first entry.
            for (i in 0..4) {
                val codeTitle = countryCodeStringArray[i]
                if (uObj.countryCode.equals(codeTitle)) {
                    mCountryCodeSpinner.setSelection(i)
                }
            }
        } catch (e: Exception) {
            // Reached when there is no readable saved user or the mobile is null. The dialog still
            // opens with whatever fields were filled before the failure, but the SMS switch is
            // turned off and false is saved.
            switchSms.isChecked = false
            setSmsPermissionSaved(false)
        }


        builder.setCancelable(true)
        builder.setView(mView)
        alert = builder.create()

        // A transparent window background lets the custom layout's own shape show. The title
        // feature is requested before show() because window features must be set before content is
        // added.
        alert.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alert.show()
        alert.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        // Submit gets the same mCodePicked reference the spinner listener writes, so the saved
        // code is the one picked last.
        tvSubmit.setOnClickListener(SettingsSaveClickListener(this, mName, mPhone, mCodePicked))
        tvCancel.setOnClickListener(DismissClickListener(this))

        // Fires on any dismissal: Cancel, the back key, a tap outside, or a dismiss from the
        // listeners.
        alert.setOnDismissListener(SettingsDismissListener(this))

        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        // The width is 95% of the screen, multiplied before dividing so integer math keeps it. A
        // 1080 px screen gives 95 * 1080 / 100 = 1026, while 95 / 100 * 1080 would give 0.
        alert.window?.setLayout(95 * width / 100, ViewGroup.LayoutParams.WRAP_CONTENT)
        alert.setOnKeyListener(SettingsKeyListener(this))
    }

    /**
     * Inflates a custom layout into a Toast shown for LENGTH_LONG, centred at the bottom and
     * raised 100 px.
     */
    fun showToast(msg: String) {
        val inflater = layoutInflater
        val layout = inflater.inflate(R.layout.custom_toast_neumorphism, findViewById<ViewGroup>(R.id.toastRootLayout))
        val tvToastMsg = layout.findViewById<View>(R.id.tvToastMsg) as TextView
        tvToastMsg.text = msg
        val toast = Toast(this)
        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 100)
        toast.duration = Toast.LENGTH_LONG
        toast.view = layout
        toast.show()
    }

    /**
     * The dialog cannot be closed by a tap outside. Open settings sends the user to this app's
     * detail page in system settings, and Cancel turns off the switch named by settingType and
     * saves false.
     */
    private fun showPermissionDialog(message: String,settingType: String) {
        val builder =
            AlertDialog.Builder(this)
        val mView: View =
            LayoutInflater.from(this).inflate(R.layout.custom_alert_dialog_permissions, null)
        val tvCancel = mView.findViewById<TextView>(R.id.tvCancel)
        val tvSubmit = mView.findViewById<TextView>(R.id.tvOpenSettings)
        val tvBody = mView.findViewById<TextView>(R.id.tvBodyMessage)
        builder.setCancelable(false)
        builder.setView(mView)
        alert = builder.create()

        alert.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alert.show()
        tvBody.text = message
        tvBody.requestFocus()
        alert.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        tvSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val i = Intent()
                i.action =
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // The package name is written out here rather than read from packageName, so it
                // must match the app id.
                i.data = Uri.fromParts("package", "com.draletra.torchapp", null)
                i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(i)
                alert.dismiss()
            }
        }
        )
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                alert.dismiss()
                // Only "LOCATION" and "SMS" are matched; any other settingType just closes the
                // dialog.
                if(settingType=="LOCATION"){
                    switchLocation.isChecked = false
                    setLocationPermissionSaved(false)
                }
                else if(settingType=="SMS"){
                    switchSms.isChecked = false
                    setSmsPermissionSaved(false)
                }
            }
        })
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        // The width is 85% of the screen, for example 918 px on a 1080 px screen.
        alert.window?.setLayout(85 * width / 100, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back closes the dialog without touching the switch, unlike Cancel; other keys are passed
        // on by returning false.
        alert.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                alert.dismiss()
                true
            } else {
                false
            }
        })
    }


    //Custom dialog for location access
    private fun showInfoDialog() {
        // Shown by handleLocationPermission when GPS is off, and not cancelable by an outside tap.
        // Nothing here changes the switch; the Yes and No actions are left to ClickHandler.
        val builder = AlertDialog.Builder(this)
        val mView = LayoutInflater.from(this).inflate(R.layout.custom_info_dialog, null)
        val tvNo = mView.findViewById<TextView>(R.id.tvNo)
        val tvYes = mView.findViewById<TextView>(R.id.tvYes)
        val tvBodyMessage = mView.findViewById<TextView>(R.id.tvBodyMessage)
        builder.setCancelable(false)
        builder.setView(mView)
        alert = builder.create()

        alert.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alert.show()
        tvBodyMessage.requestFocus()
        alert.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        tvYes.setOnClickListener(ClickHandler(0, this))
        tvNo.setOnClickListener(ClickHandler(1, this))

        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        alert.window?.setLayout(85 * width / 100, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Back only dismisses the dialog; other keys are passed on.
        alert.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                alert.dismiss()
                true
            } else {
                false
            }
        })
    }

    //Intent for location activity result
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result code for locationActivityRequest, including a cancel, triggers the fetch;
        // fetchLastLocation itself does nothing when no location is known.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == locationActivityRequest) {
            fetchLastLocation()
        }
    }
}
