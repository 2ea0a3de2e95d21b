/*
 * Holds an authorized user's id together with an optional nickname and mobile number.
 */
package app.auth

data class AuthDataAli(val userId: String, val nickName: String?, val mobile: String?)
