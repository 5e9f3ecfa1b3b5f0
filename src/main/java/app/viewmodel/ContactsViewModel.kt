/*
 * Loads the device's contacts once, when the view model is created, and publishes them through the
 * contacts LiveData. Two queries run in parallel on the IO dispatcher: one maps each contact id to
 * its display name, and the other maps each phone number to its contact id. The two maps are then
 * joined into one Contact for each phone number that has a named contact.
 */
package app.viewmodel

import android.content.Context
import android.provider.ContactsContract
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.contacts.model.Contact
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactsViewModel internal constructor(private val context: Context) :
    ViewModel() {
    /**
     * Stays empty until the load finishes, then is set a single time.
     */
    var contacts = MutableLiveData<ArrayList<Contact>>()
    private val scope = CoroutineScope(Dispatchers.IO)

    init {
        // The queries run on the IO dispatcher. The result is set on Main because LiveData.value
        // may only be assigned on the main thread. The scope is cancelled with the view model.
        scope.launch {
            val result = getContacts()
            withContext(Dispatchers.Main) {
                println(result)
                contacts.value = result
            }
        }
    }

    private suspend fun getContacts(): ArrayList<Contact> =
        coroutineScope {
            val contacts: ArrayList<Contact> = ArrayList<Contact>()
            val contactsDeferred = async {
                // Maps contact id to display name. Rows with a null name are left out, so the join
                // drops their numbers.
                val contacts: HashMap<String, String> =
                    HashMap<String, String>()
                val cursor = context.contentResolver?.query(
                    ContactsContract.Contacts.CONTENT_URI,
                    null,
                    null,
                    null,
                    ContactsContract.Contacts.DISPLAY_NAME + " ASC"
                )
                val id = cursor!!.getColumnIndex(ContactsContract.Contacts._ID)
                val name = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                val number = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                if (cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        val contactId = cursor.getString(id)
                        val contactName = cursor.getString(name)
                        if (contactName != null) {
                            contacts[contactId] = contactName

                        }
                    }
                }
                cursor.close()
                return@async contacts
            }
            val cursorDeferred = async {
                // Keyed by number, so when two phone rows hold the same number string, the later
                // row's contact id wins and that number appears only once.
                val concurrentHashMap: HashMap<String, String> =
                    HashMap<String, String>()
                val cursor = context.contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    null,
                    null,
                    null
                )
                val contactIdField =
                    cursor!!.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
                val number = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                while (cursor.moveToNext()) {
                    val contactId = cursor.getString(contactIdField)
                    val number1 = cursor.getString(number)
                    concurrentHashMap.put(number1, contactId)

                }
                cursor.close()
                return@async concurrentHashMap
            }
            // coroutineScope waits for both queries. A failure in either one cancels the other and
            // makes getContacts fail.
            val concurrentHashMap =
                cursorDeferred.await()
            val contactsHashMap =
                contactsDeferred.await()

            // Each number scans the name map for its contact id. With numbers {"555": "7"} and
            // names {"7": "Ann"}, the result holds Contact("Ann", "555", "7", "", ""). A contact
            // with two numbers yields two entries that share one id. The list follows HashMap
            // iteration order, not the DISPLAY_NAME sort of the first query.
            for ((key, value) in concurrentHashMap)
                for ((key1, value1) in contactsHashMap)
                    if (value == key1) {
                        contacts.add(Contact(value1,key,value,"",""))
                        break
                    }
            contacts
        }

    override fun onCleared() = scope.cancel()
}
