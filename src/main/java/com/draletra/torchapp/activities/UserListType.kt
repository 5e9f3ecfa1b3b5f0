/*
 * Captures ArrayList<Contact> as a Gson TypeToken for parsing contact lists.
 */
package com.draletra.torchapp.activities

import app.contacts.model.Contact
import com.google.gson.reflect.TypeToken

class UserListType: TypeToken<ArrayList<Contact>>()
