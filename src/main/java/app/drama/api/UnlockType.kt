package app.drama.api

/**
 * 对当前短剧集数的解锁状态
 */
enum class UnlockType {
    /**
     * 免费
     */
    FREE,
    /**
     * 已解锁
     */
    UNLOCKED,
    /**
     * 会员免费
     */
    MEMBERSHIP_FREE,
    /**
     * 自动解锁
     */
    AUTO_UNLOCK,
    /**
     * 付费解锁
     */
    BUY,
    /**
     * 充值解锁
     */
    RECHARGE
}
