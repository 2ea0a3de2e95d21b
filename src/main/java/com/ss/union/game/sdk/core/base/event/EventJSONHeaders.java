/*
 * One shared instance holds the latest did, iid, oaid and adult flag. Each update replaces the old
 * value, and the fields are volatile so that other threads see the new value. The ids start empty
 * and the flag starts false.
 */
package com.ss.union.game.sdk.core.base.event;

/** The device ids that go into the header of the SDK's own event JSON. */
public class EventJSONHeaders {
    private static final EventJSONHeaders INSTANCE = new EventJSONHeaders();

    private volatile String did = "";
    private volatile String iid = "";
    private volatile String oaid = "";
    private volatile boolean deviceAdult;

    public static EventJSONHeaders getInstance() {
        return INSTANCE;
    }

    public void updateDid(String did) {
        this.did = did;
    }

    public void updateIid(String iid) {
        this.iid = iid;
    }

    public void updateOaid(String oaid) {
        this.oaid = oaid;
    }

    public void updateDeviceAdultInfo(boolean isAdult) {
        this.deviceAdult = isAdult;
    }
}
