package app.login;

/**
 * The signed-in user: backend user id, WeChat nickname and avatar, and the WeChat token the reward
 * SDK is handed.
 */
public class UserInfo {
    private final long id;
    private final String nickName;
    private final String avatarUrl;
    private final String wxToken;

    public UserInfo(long id, String nickName, String avatarUrl, String wxToken) {
        this.id = id;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
        this.wxToken = wxToken;
    }

    public long getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getWxToken() {
        return wxToken;
    }
}
