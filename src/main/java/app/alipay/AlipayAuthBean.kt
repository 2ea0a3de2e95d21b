/*
 * Immutable value pairing an auth code with a user id, compared field by field.
 */
package app.alipay

data class AlipayAuthBean(
    val authCode: String,
    val userId: String
)
