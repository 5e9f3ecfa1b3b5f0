/*
 * Drives ContactsActivity against a fake contacts provider registered for the contacts authority.
 * Each test grants or answers the contacts permissions, waits for the list to load, then reads
 * rows, tick icons, chips and toasts straight from the view tree. The setUp data mixes lower-case,
 * plus-prefixed, null, empty, number-less, multi-number and long names, so the sorting, filtering
 * and chip-cutting rules all get exercised. answer replays a permission result the way the system
 * does, and awaitLoad polls until the blank overlay is gone.
 */
package com.draletra.torchapp

import android.Manifest.permission.READ_CONTACTS
import android.Manifest.permission.WRITE_CONTACTS
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Contacts
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draletra.torchapp.activities.ContactsActivity
import com.draletra.torchapp.activities.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

// The device's contacts: [id, display name or null, numbers...].
class FakeContactsProvider : ContentProvider() {
    /**
     * Static so each test can swap the data before the provider is queried; setUp resets it every
     * time.
     */
    companion object { var people: List<List<String?>> = emptyList() }
    override fun onCreate() = true
    /**
     * Phone URIs get one row per number, each joined to its contact id. Any other URI gets the id
     * and name table with one row per contact, so a contact with no numbers appears only there.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
        if (uri.toString().startsWith(Phone.CONTENT_URI.toString()))
            MatrixCursor(arrayOf(Phone.CONTACT_ID, Phone.NUMBER)).apply {
                for (c in people) for (n in c.drop(2)) addRow(arrayOf(c[0], n))
            }
        else MatrixCursor(arrayOf(Contacts._ID, Contacts.DISPLAY_NAME)).apply {
            for (c in people) addRow(arrayOf(c[0], c[1]))
        }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, v: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp") // tall enough for every row to be laid out
class ContactsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        startFirebase()
        // Going by the expected rows, contacts 4 (null name), 5 (no number) and 6 (empty name)
        // never show, and Anna yields one row per number.
        FakeContactsProvider.people = listOf(
            listOf("1", "zoe", "555"),
            listOf("2", "Anna", "111", "112"),
            listOf("3", "+Bob", "222"),
            listOf("4", null, "333"),
            listOf("5", "Noname Numberless"),
            listOf("6", "", "444"),
            listOf("7", "Christopher Columbus", "777"),
            listOf("8", "Fifteen letters", "888"),
        )
        // Registered after people is set. The authority is ContactsContract's, so the activity's
        // queries reach this fake.
        Robolectric.setupContentProvider(FakeContactsProvider::class.java, "com.android.contacts")
    }

    @After
    fun tearDown() = stopFirebase()

    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    // Waits (bounded) for ContactsViewModel's IO load to reach the main looper and the list to lay out.
    private fun awaitLoad(a: Activity) {
        // Up to 100 rounds of a 50 ms sleep plus an idle, about five seconds. A load that never
        // hides blankFrameLayout simply falls through to the assertions.
        for (i in 0 until 100) {
            if (a.v<View>(R.id.blankFrameLayout).visibility == View.GONE) break
            Thread.sleep(50); idle(20)
        }
        idle(100)
    }

    // Answers the activity's last permission request as the system does (dispatchRequestPermissionsResult
    // also clears the one-request-at-a-time flag that Activity.requestPermissions sets).
    private fun answer(a: Activity, grant: Boolean): String {
        val asked = shadowOf(a).lastRequestedPermission
        // The grant is recorded before the result is dispatched, so a permission check made while
        // handling it already sees the grant.
        if (grant) shadowOf(app).grantPermissions(*asked.requestedPermissions)
        val data = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(asked.requestedPermissions.size) { if (grant) PERMISSION_GRANTED else PERMISSION_DENIED })
        // Called by reflection because Activity does not expose it. A denial is dispatched with
        // every result set to PERMISSION_DENIED.
        ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, a, "dispatchRequestPermissionsResult",
            ClassParameter.from(Int::class.javaPrimitiveType, asked.requestCode), ClassParameter.from(Intent::class.java, data))
        // Returned joined so a test can assert which permission was asked, e.g. READ_CONTACTS
        // alone.
        return asked.requestedPermissions.joinToString()
    }

    private fun open(): ContactsActivity {
        // Both are granted up front, so the activity loads without any request to answer.
        shadowOf(app).grantPermissions(READ_CONTACTS, WRITE_CONTACTS)
        return (Robolectric.buildActivity(ContactsActivity::class.java).setup().get()).also { awaitLoad(it) }
    }

    private fun rowViews(a: Activity): List<View> {
        val rv = a.v<RecyclerView>(R.id.recyclerViewContacts)
        // Only laid-out children are returned, so a row outside the layout would be missed.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun rows(a: Activity) = rowViews(a).map {
        // A row reads as initial, name and number, e.g. "A Anna 111".
        it.v<TextView>(R.id.tvInitial).text.toString() + " " + it.v<TextView>(R.id.tvName).text + " " + it.v<TextView>(R.id.tvNumber).text
    }

    private fun <T : View> View.v(id: Int): T = findViewById(id)

    private fun tap(a: Activity, name: String) {
        // first throws NoSuchElementException when no laid-out row has that name, which fails the
        // test.
        rowViews(a).first { it.v<TextView>(R.id.tvName).text == name }.performClick() // the row root is rootLayout
        idle(100)
    }

    private fun ticked(a: Activity) = rowViews(a).filter {
        // A row counts as ticked when its tick drawable was created from ic_selected.
        shadowOf(it.v<ImageView>(R.id.ivTick).drawable).createdFromResId == R.drawable.ic_selected
    }.map { it.v<TextView>(R.id.tvName).text.toString() }

    private fun chips(a: Activity): List<String> {
        val ll = a.v<LinearLayout>(R.id.llSelectedUsers)
        return (0 until ll.childCount).map { ll.getChildAt(it) }.map {
            // A chip reads as initial and shown name, e.g. "C Christopher C.." for a cut name.
            it.v<TextView>(R.id.tvInitialOfUser).text.toString() + " " + it.v<TextView>(R.id.tvEmployeeName).text
        }
    }

    /**
     * Null when no toast has been shown or its view has no tvToastMsg.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvToastMsg)?.text?.toString()

    @Test
    fun openingFromSettingsAsksReadThenWriteAndLoadsRightAfterTheGrants() {
        // The contacts screen is reached through settings' tvConfigure, and the two answers show
        // READ and then WRITE asked one at a time.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.v<View>(R.id.tvConfigure).performClick()
        val contacts = next(settings) as ContactsActivity
        assertEquals(READ_CONTACTS, answer(contacts, true))
        assertEquals(WRITE_CONTACTS, answer(contacts, true))
        awaitLoad(contacts)
        assertTrue(rows(contacts).contains("A Anna 111"))
        assertFalse(contacts.isFinishing)
    }

    @Test
    fun denyingReadOrWriteClosesTheScreen() {
        val first = Robolectric.buildActivity(ContactsActivity::class.java).setup().get()
        // A denial of READ alone finishes the screen; the second instance shows the same for WRITE
        // once READ is granted.
        assertEquals(READ_CONTACTS, answer(first, false))
        assertTrue(first.isFinishing)

        val second = Robolectric.buildActivity(ContactsActivity::class.java).setup().get()
        answer(second, true)
        assertFalse(second.isFinishing)
        assertEquals(WRITE_CONTACTS, answer(second, false))
        assertTrue(second.isFinishing)
    }

    @Test
    fun listIsSortedNamedAndNumberedOneRowPerNumberWithInitial() {
        val a = open()
        // The order fits a character-code sort: "+Bob" first, then capitals, then lower-case "zoe"
        // last. The initial of "+Bob" skips the plus and shows B.
        assertEquals(listOf("B +Bob 222", "A Anna 111", "A Anna 112", "C Christopher Columbus 777",
            "F Fifteen letters 888", "z zoe 555"), rows(a))
        assertEquals(View.GONE, a.v<View>(R.id.tvNoContactsFound).visibility)
    }

    @Test
    fun noContactsShowsTheNoContactsText() {
        FakeContactsProvider.people = emptyList()
        val a = open()
        assertEquals(View.VISIBLE, a.v<View>(R.id.tvNoContactsFound).visibility)
        assertEquals(View.GONE, a.v<View>(R.id.recyclerViewContacts).visibility)
        assertTrue(visibleTexts(a).contains("No contacts found"))
    }

    @Test
    fun searchKeepsNamesHoldingTheTextIgnoringCase() {
        val a = open()
        // Upper-case "AN" still keeps Anna's two rows, and no other name contains "an" in any
        // case.
        a.v<EditText>(R.id.etSearchContact).setText("AN")
        idle(100)
        assertEquals(listOf("A Anna 111", "A Anna 112"), rows(a))
    }

    @Test
    fun tappingSelectsAndDeselectsWithAChip() {
        val a = open()
        tap(a, "Anna")
        assertEquals(listOf("Anna"), ticked(a))
        assertEquals(listOf("A Anna"), chips(a))
        tap(a, "Anna")
        assertEquals(emptyList<String>(), ticked(a))
        assertEquals(emptyList<String>(), chips(a))
    }

    @Test
    fun chipsCutLongNamesSkipPlusAndAFourthSelectionIsRefused() {
        val a = open()
        tap(a, "+Bob"); tap(a, "Christopher Columbus"); tap(a, "Fifteen letters")
        // "Christopher Columbus" (20 characters) is cut to its first 13 plus "..", while "Fifteen
        // letters" (15) is kept whole.
        assertEquals(listOf("B +Bob", "C Christopher C..", "F Fifteen letters"), chips(a))
        // With three already selected, a fourth tap is refused with a toast and changes neither
        // the ticks nor selectedContacts.
        tap(a, "zoe")
        assertEquals("Cannot add more", toast())
        assertEquals(listOf("+Bob", "Christopher Columbus", "Fifteen letters"), ticked(a))
        assertEquals(3, a.selectedContacts.size)
    }

    @Test
    fun aChipsRemoveIconRemovesThatContact() {
        val a = open()
        tap(a, "zoe"); tap(a, "Anna")
        val ll = a.v<LinearLayout>(R.id.llSelectedUsers)
        // Child 0 is zoe's chip because zoe was selected first; removing it also clears zoe's
        // tick.
        ll.getChildAt(0).v<View>(R.id.ivRemoveUser).performClick()
        idle(100)
        assertEquals(listOf("Anna"), ticked(a))
        assertEquals(listOf("A Anna"), chips(a))
        ll.getChildAt(0).v<View>(R.id.ivRemoveUser).performClick()
        idle(100)
        assertEquals(emptyList<String>(), ticked(a))
        assertEquals(emptyList<String>(), chips(a))
    }

    @Test
    fun tickSavesTheSelectionWhichReopensSelectedAndCountsInSettings() {
        val a = open()
        tap(a, "zoe"); tap(a, "Anna")
        // The tick button saves the names to the MyPref key SELECTED_CONTACTS_LIST as quoted text
        // and finishes the screen.
        a.v<View>(R.id.ivSelectedContacts).performClick()
        idle(100)
        assertTrue(a.isFinishing)
        assertEquals("SOS Contacts added to shared preference", toast())
        assertTrue(prefs.getString("SELECTED_CONTACTS_LIST", "")!!.contains("\"zoe\""))

        val again = open()
        // Ticks follow list order (Anna before zoe), while chips follow selection order (zoe
        // first).
        assertEquals(listOf("Anna", "zoe"), ticked(again))
        assertEquals(listOf("z zoe", "A Anna"), chips(again))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Settings reads the same preference and shows how many contacts were saved.
        assertEquals("2", settings.v<TextView>(R.id.tvSelectedContactsCount).text.toString())
    }

    @Test
    fun backButtonClosesTheScreen() {
        val a = open()
        a.v<View>(R.id.neumorphFloatingActionButton).performClick()
        assertTrue(a.isFinishing)
    }
}
