// Stand-in for the drama-content SDK (com.bytedance.sdk.dp), which no registry serves: the user-info
// interface the host implements and the SDK calls to pass and read the user's profile, task flag,
// recommendation switch, token and labels.
package com.bytedance.sdk.dp

interface IDPUpdate {
    fun setAvatarAndUserName(avatar: android.graphics.Bitmap?, userName: String?)
    fun clearAvatarAndUserName()
    fun setExtraFromAlvenix(extra: Map<String, String>)
    fun getAlvenixInfo(): Boolean
    fun setPersonalRec(personalRec: Boolean)
    fun getPersonRec(): Boolean
    fun getToken(): String?
    fun setUserLabel(age: DPUserAge?, gender: DPUserGender?)
}
