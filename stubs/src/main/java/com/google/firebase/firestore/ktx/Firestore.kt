// Stand-in for the Firestore Kotlin extension (firebase-firestore-ktx is not served):
// `Firebase.firestore` hands out the in-memory FirebaseFirestore stand-in.
package com.google.firebase.firestore.ktx

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.Firebase

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()
