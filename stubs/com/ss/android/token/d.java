// Stand-in for the account token SDK (com.ss.android.token, obfuscated names), which no registry
// serves: a() asks the SDK to fetch a fresh session token after a login; here it counts the asks.
package com.ss.android.token;

public class d {
    private static volatile int refreshes;

    public static void a() {
        refreshes++;
    }

    public static int refreshCount() {
        return refreshes;
    }
}
