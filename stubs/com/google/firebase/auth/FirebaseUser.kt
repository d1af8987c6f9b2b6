// Stand-in for Firebase Auth (not served): a signed-in user of the plain stand-in (see README,
// "Stand-ins"); email is null for an anonymous user.
package com.google.firebase.auth

class FirebaseUser internal constructor(val uid: String, val email: String?)

/** The result of a sign-in. */
class AuthResult internal constructor(val user: FirebaseUser?)
