// Stand-in for the drama-content SDK (com.bytedance.sdk.dp), which no registry serves: the age and
// gender labels the SDK hands to IDPUpdate.setUserLabel, each with the value it is uploaded under.
package com.bytedance.sdk.dp

enum class DPUserAge(private val value: String) {
    AGE_UNDER_18("0-17"), AGE_18_23("18-23"), AGE_24_30("24-30"), AGE_31_40("31-40"), AGE_41_49("41-49"), AGE_ABOVE_50("50+");

    fun getAge(): String = value
}

enum class DPUserGender(private val value: String) {
    MALE("male"), FEMALE("female");

    fun getGender(): String = value
}
