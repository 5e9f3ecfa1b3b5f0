/*
 * Captures the UserEntry type as a Gson TypeToken for parsing JSON.
 */
package com.draletra.torchapp.activities

import app.model.UserEntry
import com.google.gson.reflect.TypeToken

class ItemType: TypeToken<UserEntry>()
