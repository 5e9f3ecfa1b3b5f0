/*
 * Robolectric tests that drive the settings screen through its switches, help texts, dialogs and
 * links, and check what each click starts, shows as a toast and writes to the "MyPref" preferences
 * or the Firestore "users" documents. Each test gets a fresh Firebase in setUp, which is cleared
 * in tearDown, and setUp also resets the shared geocoder reply and the service's token
 * preferences, so no state carries from one test to the next. The click helpers idle the main
 * looper after each click, so work the click posts has run before the asserts read views, toasts
 * or preferences.
 */
package com.draletra.torchapp

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.location.*
import android.net.Uri
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.model.UserEntry
import com.draletra.torchapp.activities.ContactsActivity
import com.draletra.torchapp.activities.SettingsActivity
import com.draletra.torchapp.fcm.FirebaseService
import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

// Robolectric's ShadowGeocoder is fed per instance, and the app makes a new Geocoder for each
// fetch: this one answers every instance with the addresses the test gives.
@Implements(Geocoder::class)
class FedGeocoder {
    /**
     * Kept in the companion so every Geocoder instance the app makes shares one reply; setUp
     * empties it, so a fetch made without gps(true) finds no address.
     */
    companion object { var addresses: List<Address> = emptyList() }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = addresses.take(maxResults)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FedGeocoder::class])
class SettingsTest {
    /**
     * Keys in MyPref under which the screen saves the location and SMS switch states, read through
     * saved().
     */
    private val LOC = "LOCATION_PERMISSION_KEY"
    private val SMS = "SMS_PERMISSION_KEY"
    /**
     * A getter, so it reads the application of the test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        FedGeocoder.addresses = emptyList()
        // Cleared so that a new token is stored only once the code under test sets these
        // preferences again, as newTokenIsStoredOnceThePreferencesAreSet checks.
        FirebaseService.tokenPrefs = null
        startFirebase()
    }

    @After
    fun tearDown() = stopFirebase()

    /**
     * launch runs the screen up to resumed, so whatever onResume does to the switches has already
     * happened.
     */
    private fun settings() = launch(Intent(app, SettingsActivity::class.java)) as SettingsActivity
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); idle() }
    private val Activity.loc get() = findViewById<SwitchCompat>(R.id.switchLocation)
    private val Activity.sms get() = findViewById<SwitchCompat>(R.id.switchSms)
    /**
     * ShadowDialog keeps the latest dialog even after it is dismissed, which is why the tests can
     * assert isShowing is false on it.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun Dialog.click(id: Int) { findViewById<View>(id).performClick(); idle() }
    /**
     * Reads the message view of the app's custom toast layout; null when no toast has been shown.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToastMsg)?.text?.toString()
    /**
     * nextStartedActivity removes the intent it returns, so each call gives the next started
     * intent or null.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private val store = "https://play.google.com/store/apps/details?id=com.draletra.torchapp"

    /**
     * Only the provider's state depends on `on`: the last fix and the geocoder reply are set
     * either way, so with GPS off a fix exists but the provider reports disabled.
     */
    private fun gps(on: Boolean) {
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 12.5; longitude = 77.25
        })
        FedGeocoder.addresses = (listOf(Address(Locale.getDefault()).apply {
            latitude = 12.5; longitude = 77.25; locality = "Bengaluru"; countryName = "India"
            setAddressLine(0, "1 MG Road")
        }))
    }

    private fun grantLocation() = shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)

    // The save runs on Dispatchers.IO and comes back to the main looper.
    private fun awaitSaved() {
        // Polls up to 100 times at 100 ms, about 10 seconds, until the user is written; it does
        // not fail on timeout, so a save that never lands shows up in the asserts that follow.
        for (i in 0 until 100) if (prefs.getString("FIRST_TIME_USER", null) == null) { Thread.sleep(100); idle() }
    }

    /**
     * Fills the latest dialog and uses the Dialog click, so the submit's posted work has run
     * before the caller reads toasts.
     */
    private fun submitUser(name: String, mobile: String) = dialog().run {
        findViewById<EditText>(R.id.tvName).setText(name)
        findViewById<EditText>(R.id.tvMobile).setText(mobile)
        click(R.id.tvSubmit)
    }
    private fun saved(key: String) = prefs.getBoolean(key, false)
    // The switch and its saved flag both show `on`.
    private fun Activity.locIs(on: Boolean) = assertEquals(on to on, loc.isChecked to saved(LOC))
    private fun Activity.smsIs(on: Boolean) = assertEquals(on to on, sms.isChecked to saved(SMS))
    /**
     * Null until the app saves a user, which
     * userDialogRejectsEmptyOrInvalidInputAndCancelRestoresSwitch relies on.
     */
    private val users get() = FirebaseFirestore.getInstance(FirebaseApp.getInstance()).documents["users"]

    @Test
    fun screenLinksAndContactsCount() {
        // Two selected contacts, so the count label should read "2".
        prefs.edit().putString("SELECTED_CONTACTS_LIST",
            """[{"name":"A","number":"1","id":"+91","selected":true},{"name":"B","number":"2","id":"+91","selected":true}]""").commit()
        val a = settings()
        assertEquals("Version 1.0", a.text(R.id.tvAppVersion))
        assertEquals("2", a.text(R.id.tvSelectedContactsCount))

        a.click(R.id.tvShare)
        val chooser = started(a)
        // Share sends a chooser, and the actual share intent is inside it under EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(store))

        a.click(R.id.tvPrivacy)
        val privacy = started(a)
        assertEquals(Intent.ACTION_VIEW to "https", privacy.action to privacy.data!!.scheme)
        a.click(R.id.tvRateUs)
        assertEquals(Uri.parse(store), started(a).data)

        // With no app that resolves the mail intent, the feedback click starts nothing.
        a.click(R.id.tvFeedback)
        assertNull(started(a))
        // Robolectric resolves the intent itself, not its SENDTO selector: the mail app answers SEND.
        val mailApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "mail.app.Compose" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND), mailApp)
        a.click(R.id.tvFeedback)
        val mail = started(a)
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(Intent.ACTION_SENDTO, mail.selector!!.action)
        assertEquals("mailto:", mail.selector!!.data.toString())
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Android: 35\nVersion: 1.0\nManufacturer: "))

        a.click(R.id.tvConfigure)
        assertEquals(ContactsActivity::class.java.name, started(a).component!!.className)

        // The floating button ends the screen rather than starting another one.
        a.click(R.id.neumorphFloatingActionButton)
        assertTrue(a.isFinishing)
    }

    @Test
    fun contactsCountIsZeroWhenNoneOrUnreadable() {
        assertEquals("0", settings().text(R.id.tvSelectedContactsCount))
        // Text that cannot be parsed as JSON counts as no contacts, the same as a missing list.
        prefs.edit().putString("SELECTED_CONTACTS_LIST", "{not json").commit()
        assertEquals("0", settings().text(R.id.tvSelectedContactsCount))
    }

    @Test
    fun locationSwitchOnShowsAddressAndIsSaved() {
        gps(true)
        val a = settings()
        a.click(R.id.switchLocation)
        // The switch asks for fine location, and the request is recorded instead of shown.
        val req = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(ACCESS_FINE_LOCATION), req.requestedPermissions.toList())
        // The grant goes into the shadow before the result is delivered as Android would deliver
        // it; 0 is PackageManager.PERMISSION_GRANTED.
        grantLocation()
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(0))
        idle()
        a.locIs(true)
        // The toast shows the last fix from gps(true) and then the fields of the fed address.
        val text = toast()!!
        assertTrue(text, text.startsWith("Lat: 12.5\n Long: 77.25"))
        assertTrue(text, text.contains("Locality Bengaluru") && text.contains("Address Line: 1 MG Road") && text.contains("Country : India"))

        // A second click turns the switch off and also clears its saved flag.
        a.click(R.id.switchLocation)
        a.locIs(false)
    }

    @Test
    fun locationWithGrantFetchesOrAsksForGps() {
        // Granted but with GPS off, the switch opens a dialog asking for GPS; No closes it and
        // starts nothing.
        grantLocation()
        gps(false)
        val a = settings()
        a.click(R.id.switchLocation)
        dialog().click(R.id.tvNo)
        assertFalse(dialog().isShowing)
        assertNull(started(a))

        a.click(R.id.tvLocationHelp)
        dialog().click(R.id.tvYes)
        val forResult = shadowOf(a).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, forResult.intent.action)
        // The location settings are started for a result with this request code, which the
        // activity's result handling is fed back below.
        assertEquals(107, forResult.requestCode)
        gps(true)
        // Earlier toasts are cleared so toast() can only read the one that follows the result.
        ShadowToast.reset()
        // GPS is now on, and even a cancelled result from the settings screen leads to a fetch
        // whose toast shows the fed address.
        shadowOf(a).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertTrue(toast()!!.contains("Locality Bengaluru"))

        // With GPS on the help text turns the switch on and then off again.
        a.loc.isChecked = false
        a.click(R.id.tvLocationHelp)
        a.locIs(true)
        a.click(R.id.tvLocationHelp)
        a.locIs(false)
    }

    @Test
    fun locationRationaleDialogCancelOrOpenSettings() {
        val a = settings()
        // With a rationale due, the switch shows its explanation dialog instead of requesting the
        // permission, as the null lastRequestedPermission shows.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true)
        a.click(R.id.switchLocation)
        assertNull(shadowOf(a).lastRequestedPermission)
        dialog().click(R.id.tvCancel)
        a.locIs(false)

        a.click(R.id.switchLocation)
        dialog().click(R.id.tvOpenSettings)
        val details = started(a)
        // Open settings sends the user to this app's details page and closes the dialog.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
        assertEquals("package:com.draletra.torchapp", details.data.toString())
        assertFalse(dialog().isShowing)
    }

    @Test
    fun locationSwitchOnResumeFollowsGrantSavedFlagAndGps() {
        // A saved flag without the grant leaves the switch off and clears the flag, which is why
        // it is written again after the grant.
        prefs.edit().putBoolean(LOC, true).commit()
        gps(true)
        settings().locIs(false)
        grantLocation()
        prefs.edit().putBoolean(LOC, true).commit()
        settings().locIs(true)
        gps(false)
        // With the grant and the flag, the switch still stays off while GPS is disabled.
        settings().locIs(false)
    }

    @Test
    fun smsSwitchAsksForUserAndSavesItToFirestore() {
        val a = settings()
        a.click(R.id.switchSms)
        // Choosing spinner position 2, with an idle so its listener runs, gives the "+76" prefix
        // the asserts below expect.
        dialog().findViewById<Spinner>(R.id.spinner1).setSelection(2)
        idle()
        // The padded name is stored trimmed, while the first toast repeats what was typed,
        // followed by a space.
        submitUser(" Asha ", "9876543210")
        assertFalse(dialog().isShowing)
        awaitSaved()
        // The save may come back before the test reads the first toast: read them all, in order.
        assertEquals(listOf("Asha 9876543210 ", "data saved"),
            shadowOf(app).shownToasts.map { it.view.findViewById<TextView>(R.id.tvToastMsg).text.toString() })

        // The document is keyed by the mobile with its prefix, and the stored FCM token goes into
        // the entry's email field.
        val token = app.getSharedPreferences("sharedPref", 0).getString("token", null)!!
        val doc = users!!["+769876543210"] as UserEntry
        assertEquals(listOf("Asha", "+769876543210", "+76", token), listOf(doc.name, doc.mobile, doc.countryCode, doc.email))
        assertEquals("Asha", a.getFirstTimeUser().name)
        a.smsIs(true)
    }

    @Test
    fun userDialogRejectsEmptyOrInvalidInputAndCancelRestoresSwitch() {
        val a = settings()
        a.click(R.id.tvSmsHelp)
        // Name, then mobile, then number validity are checked in that order; five digits are
        // rejected, and the dialog stays open after each rejection.
        submitUser("", "9876543210")
        assertEquals("Please enter name", toast())
        submitUser("Asha", "")
        assertEquals("Please enter mobile", toast())
        submitUser("Asha", "98765")
        assertEquals("Please enter a valid number", toast())
        assertTrue(dialog().isShowing)

        // The switch is forced on first to show that cancelling turns it off and clears its flag.
        a.sms.isChecked = true
        dialog().click(R.id.tvCancel)
        assertFalse(dialog().isShowing)
        a.smsIs(false)

        a.click(R.id.switchSms)
        assertTrue(dialog().isShowing)
        a.sms.isChecked = true
        // Back cancels the dialog in the same way, and nothing reaches the users documents.
        dialog().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idle()
        assertFalse(dialog().isShowing)
        a.smsIs(false)
        assertNull(users)
    }

    @Test
    fun savedUserSwitchKeepsItsStateAndHelpTextFlipsIt() {
        // With a user already saved, both the switch and the help text toggle the state directly,
        // without a dialog.
        prefs.edit().putString("FIRST_TIME_USER",
            """{"name":"Asha","mobile":"+769876543210","countryCode":"+76","email":"t"}""").commit()
        val a = settings()
        a.click(R.id.switchSms)
        a.smsIs(true)
        a.click(R.id.switchSms)
        a.smsIs(false)
        a.click(R.id.tvSmsHelp)
        a.smsIs(true)
        a.click(R.id.tvSmsHelp)
        a.smsIs(false)
    }

    @Test
    fun userDialogShowsTheSavedMobileWithoutItsCountryCode() {
        // The saved mobile has the country code at its front, and the dialog shows only the rest.
        prefs.edit().putString("FIRST_TIME_USER",
            """{"name":"","mobile":"+7698765","countryCode":"+76","email":"t"}""").putBoolean(SMS, true).commit()
        val a = settings()
        a.click(R.id.tvSmsHelp)
        assertEquals("98765", dialog().findViewById<EditText>(R.id.tvMobile).text.toString())
        a.smsIs(true)
    }

    @Test
    fun newTokenIsStoredOnceThePreferencesAreSet() {
        val service = Robolectric.buildService(FirebaseService::class.java).create().get()
        // A token that arrives before the screen has saved a user is not stored.
        service.onNewToken("early")
        assertNull(app.getSharedPreferences("sharedPref", 0).getString("token", null))
        val a = settings()
        a.click(R.id.tvSmsHelp)
        submitUser("Asha", "9876543210")
        awaitSaved()
        service.onNewToken("fresh")
        assertEquals("fresh", app.getSharedPreferences("sharedPref", 0).getString("token", null))
    }
}
