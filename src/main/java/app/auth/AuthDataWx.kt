/*
 * Holds the id and access token produced by one kind of authorization.
 */
package app.auth

data class AuthDataWx(val id: String, val accessToken: String)
