package com.draletra.torchapp.activities

import i.b.e.b0.a
import app.common.core.models.UserEntry

/**
 * Type token for parsing a single UserEntry.
 */
class ItemType: a<UserEntry>()
