// Stand-in for firebase-firestore-ktx's Firebase.firestore, which no registry serves here: the
// in-memory FirebaseFirestore stand-in of the default FirebaseApp (throws when there is none).
package com.google.firebase.firestore.ktx

import com.google.firebase.FirebaseApp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance(FirebaseApp.getInstance())
