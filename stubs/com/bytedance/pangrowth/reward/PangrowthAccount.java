// Stand-in for the Pangrowth reward SDK (com.bytedance.pangrowth.reward), which no registry serves:
// the account the host hands the SDK (RewardSDK.updateAccount): login state, user id, avatar, nickname.
package com.bytedance.pangrowth.reward;

public class PangrowthAccount {
    private boolean login;
    private long userId;
    private String avatarUrl;
    private String nickName;
    private long guestId;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getGuestId() {
        return guestId;
    }

    public void setGuestId(long guestId) {
        this.guestId = guestId;
    }
}
