/*
 * Shows a searchable contact picker whose chosen contacts are kept across launches as a JSON list
 * in the "MyPref" shared preferences. onCreate asks for READ_CONTACTS, and
 * onRequestPermissionsResult then asks for WRITE_CONTACTS; the ContactsViewModel is built only
 * once the permissions are held, and its contacts LiveData is observed by ContactsObserver. The
 * companion helpers take the activity as a parameter: toggleSelection edits selectedContacts,
 * matching entries on id concatenated with number, saveSelectedContacts stores that list,
 * renderSelectedUsers rebuilds the row of selected contacts and showToast shows a custom toast.
 * sharedPref and sharedPrefEditor are lateinit and set in onCreate, so helpers that touch them
 * must run after it.
 */
package com.draletra.torchapp.activities

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.draletra.torchapp.R

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.contacts.adapter.ContactsAdapter
import app.contacts.model.Contact
import app.viewmodel.ContactsViewModel
import app.viewmodel.ContactsViewModelFactory
import app.ui.ContactsKeyboardListener
import app.ui.ContactSearchWatcher
import app.ui.ContactsObserver
import app.ui.SelectedUserRemover
import app.ui.ContactsClickListener

import java.lang.reflect.Type

class ContactsActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun saveSelectedContacts(activity: ContactsActivity, selectedContacts: ArrayList<Contact>) {
            // The whole list is written under the key that loadSelectedContacts reads; apply
            // updates the in-memory preferences at once and writes to disk in the background.
            val gson = Gson()
            activity.sharedPrefEditor.putString("SELECTED_CONTACTS_LIST", gson.toJson(selectedContacts))
            activity.sharedPrefEditor.apply()
        }

        @JvmStatic
        fun showToast(activity: ContactsActivity, message: String) {
            val layoutInflater = activity.layoutInflater
            // The toast layout is inflated with toastRootLayout as its root, and only the message
            // text is set.
            val view = layoutInflater.inflate(R.layout.custom_toast_neumorphism, activity.findViewById<ViewGroup>(R.id.toastRootLayout))
            val textView = view.findViewById<TextView>(R.id.tvToastMsg)
            textView.text = message

            val toast = Toast(activity)
            // Centred horizontally and raised by 100 pixels from the bottom edge.
            toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 100)
            toast.duration = Toast.LENGTH_SHORT
            toast.view = view
            toast.show()
        }

        @JvmStatic
        fun toggleSelection(activity: ContactsActivity, checked: Boolean, contact: Contact) {
            // Unchecking removes the first entry with the same key; the break ends the loop right
            // after the removal, so the for-each never steps on over the list it just changed.
            if (!checked) {
                for (i in activity.selectedContacts) {
                    // The key is id + number as strings, e.g. id "12" and number "555" give
                    // "12555".
                    if (i.id + i.number == contact.id + contact.number) {
                        activity.selectedContacts.remove(i)
                        contact.selected = false
                        break
                    }
                }
            } else {
                // Checking adds the contact only when no entry with the same key exists, so
                // duplicates are never added and selected is set to true only on a real add.
                var alreadySelected = false
                if (activity.selectedContacts.size > 0) {
                    for (j in activity.selectedContacts) {
                        if (j.id + j.number == contact.id + contact.number) {
                            alreadySelected = true
                        }
                    }
                    if (alreadySelected) {
                        return
                    }
                    activity.selectedContacts.add(contact)
                    contact.selected = true

                } else {
                    // With an empty selection there is nothing to compare against, so the contact
                    // is added directly.
                    activity.selectedContacts.add(contact)
                    contact.selected = true
                }

            }
        }

        @JvmStatic
        fun renderSelectedUsers(activity: ContactsActivity, contact: Contact, selectedContacts: ArrayList<Contact>) {
            // The row is cleared and one view is inflated per selected contact, so it always
            // mirrors the list passed in; the contact parameter is not read.
            activity.findViewById<LinearLayout>(R.id.llSelectedUsers).removeAllViews()
            for (i in selectedContacts) {
                val layoutInflater = activity.layoutInflater
                val individualUser = layoutInflater.inflate(R.layout.row_single_user, activity.findViewById(R.id.llSelectedUsers), false)
                // The row's hidden id text carries the same id + number key that toggleSelection
                // compares.
                individualUser.findViewById<TextView>(R.id.tvContactId).text = i.id + i.number
                // A name longer than maxNameLength (15) after trimming is cut to its first 13
                // characters plus "..", e.g. a 20-character name shows as 15 characters.
                if (i.name.trim().length > activity.maxNameLength) {
                    individualUser.findViewById<TextView>(R.id.tvEmployeeName).text = i.name.substring(0, activity.maxNameLength - 2) + ".."
                } else {
                    individualUser.findViewById<TextView>(R.id.tvEmployeeName).text = i.name

                }
                // a leading "+" (phone number as name) is skipped for the initial
                if (i.name.trim().length >= 2) {
                    if (i.name.substring(0, 1) == "+") {
                        // E.g. a name of "+12" shows "1" as its initial.
                        individualUser.findViewById<TextView>(R.id.tvInitialOfUser).text = i.name.substring(1, 2)
                    } else
                        individualUser.findViewById<TextView>(R.id.tvInitialOfUser).text = i.name.substring(0, 1)


                } else
                    individualUser.findViewById<TextView>(R.id.tvInitialOfUser).text = i.name.substring(0, 1)

                // Each remove icon gets a SelectedUserRemover that knows only the activity, not
                // the contact of its row.
                individualUser.findViewById<ImageView>(R.id.ivRemoveUser).setOnClickListener(SelectedUserRemover(activity))
                activity.findViewById<LinearLayout>(R.id.llSelectedUsers).addView(individualUser)
            }

        }
    }

    /**
     * Stays null until the contacts permissions are held, which is why every use goes through a
     * safe call.
     */
    var viewModel: ContactsViewModel? = null

    @JvmField var contactsAdapter: ContactsAdapter? = null

    /**
     * The current selection; onCreate replaces it with the stored list when one loads.
     */
    @JvmField var selectedContacts: ArrayList<Contact> = ArrayList()

    lateinit var sharedPref: SharedPreferences

    lateinit var sharedPrefEditor: SharedPreferences.Editor

    @JvmField val maxRows = 3

    /**
     * Created on first use by _$_findCachedViewById.
     */
    var viewCache: HashMap<Int, View?>? = null

    val maxNameLength = 15

    /**
     * Together with writeContactsRequestCode, tells the two permission prompts apart in
     * onRequestPermissionsResult.
     */
    val readContactsRequestCode = 101

    val writeContactsRequestCode = 102


    fun loadSelectedContacts(): ArrayList<Contact> {
        // Gson parses the text saveSelectedContacts stored under the same key; the TypeToken
        // subclass keeps the generic element type so Contact objects are built, and onCreate
        // catches any failure here.
        val gson = Gson()
        val json = sharedPref.getString("SELECTED_CONTACTS_LIST", "")
        val reqType: Type = SelectedContactsType().type
        return gson.fromJson(json, reqType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts)

        // the view model is only created once contacts may be read
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23, a missing READ_CONTACTS permission leads to a request, and building the
            // view model is left to onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), readContactsRequestCode)
                } else {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), readContactsRequestCode)
                }
            } else {
                // The provider keys the instance by class in this activity's store, so the same
                // view model comes back when the activity is recreated.
                viewModel = ViewModelProvider(viewModelStore, ContactsViewModelFactory(this)).get(ContactsViewModel::class.java)
            }
        } else {
            viewModel = ViewModelProvider(viewModelStore, ContactsViewModelFactory(this)).get(ContactsViewModel::class.java)
        }

        // This must come before loadSelectedContacts and before any helper that writes the
        // selection through the editor.
        sharedPref = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        sharedPrefEditor = sharedPref.edit()

        try {
            selectedContacts = loadSelectedContacts()
        }catch (e: Exception){
            // nothing stored yet: keep the empty selection
        }

        val mainView = findViewById<View>(R.id.contactsRootLayout)

        val layout = findViewById<ConstraintLayout>(R.id.contactsRootLayout)
        // ContactsKeyboardListener is called on each global layout pass of the root view.
        layout.viewTreeObserver.addOnGlobalLayoutListener(ContactsKeyboardListener(this, mainView))

        // The same listener class tells the two buttons apart by its kind, 0 or 1.
        findViewById<ImageView>(R.id.neumorphFloatingActionButton).setOnClickListener(ContactsClickListener(0, this))
        findViewById<ImageView>(R.id.ivSelectedContacts).setOnClickListener(ContactsClickListener(1, this))

        findViewById<EditText>(R.id.etSearchContact).addTextChangedListener(ContactSearchWatcher(this))

        // While permission is still pending, viewModel is null and nothing is observed;
        // onRequestPermissionsResult attaches the observer later.
        viewModel?.contacts?.observe(this, ContactsObserver<Any>(this))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A granted READ_CONTACTS leads on to a WRITE_CONTACTS request; the view model is built
        // once both permissions are held, or below API 23, and a denial of either one finishes the
        // activity.
        if (requestCode == readContactsRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)) {
                            requestPermissions(arrayOf(Manifest.permission.WRITE_CONTACTS), writeContactsRequestCode)
                        } else {
                            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_CONTACTS), writeContactsRequestCode)
                        }
                    } else {
                        viewModel = ViewModelProvider(this, ContactsViewModelFactory(this)).get(ContactsViewModel::class.java)
                    }
                } else {
                    viewModel = ViewModelProvider(this, ContactsViewModelFactory(this)).get(ContactsViewModel::class.java)
                }
            } else {
                finish()
            }
        } else if (requestCode == writeContactsRequestCode) {
            // This is the second leg: granting write access builds the view model, and refusing it
            // closes the screen.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                viewModel = ViewModelProvider(this, ContactsViewModelFactory(this)).get(ContactsViewModel::class.java)
            } else {
                finish()
            }
        }
        // This runs after every result, and the safe calls skip observing when no view model
        // exists yet.
        viewModel?.contacts?.observe(this, ContactsObserver<Any>(this))
    }

    // Each view is looked up once and then reused, as in MainActivity.
    fun `_$_findCachedViewById`(id: Int): View? {
        // The map is created on first lookup; a null from findViewById is stored, but it counts as
        // missing, so the lookup is repeated the next time.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cacheItem = viewCache!![id]
        if (cacheItem == null) {
            cacheItem = findViewById(id)
            viewCache!![id] = cacheItem
        }
        return cacheItem
    }
    /**
     * Captures ArrayList<Contact> for loadSelectedContacts.
     */
    class SelectedContactsType: TypeToken<ArrayList<Contact>>()
}
