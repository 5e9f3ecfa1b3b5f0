package com.draletra.torchapp.activities

import i.b.e.b0.a
import app.common.core.models.Contact

/**
 * Type token for parsing a stored list of Contact.
 */
class UserListType: a<ArrayList<Contact>>()
