/*
 * Holds a fixed user id plus nullable nickname and token; phone can be assigned only inside this
 * class.
 */
package app.alipay

class AlipayUserInfo(
    val userId: String
) {
    var nickName: String? = null
    var phone: String? = null
        private set
    var token: String? = null
}
