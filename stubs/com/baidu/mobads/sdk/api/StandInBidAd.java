// Stand-in for the Baidu mobads ad SDK (com.baidu.mobads.sdk.api), which no registry serves.
// What the full-screen and splash ads share: the eCPM level they were filled with, readiness (loaded,
// not yet shown) and the bid results they hear.
package com.baidu.mobads.sdk.api;

abstract class StandInBidAd {
    private final String ecpmLevel = StandInNetwork.ecpmLevel;
    boolean ready;

    public boolean isReady() { return ready; }
    public String getECPMLevel() { return ecpmLevel; }

    public void biddingSuccess(String price) {
        StandInNetwork.notices.add("biddingSuccess " + price);
    }

    public void biddingFail(String reason) {
        StandInNetwork.notices.add("biddingFail " + reason);
    }
}
