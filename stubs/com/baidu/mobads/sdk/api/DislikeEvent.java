// Stand-in for the Baidu mobads ad SDK (com.baidu.mobads.sdk.api), which no registry serves.
// One dislike choice.
package com.baidu.mobads.sdk.api;

public class DislikeEvent {
    public int getDislikeType() {
        return 1;
    }
}
