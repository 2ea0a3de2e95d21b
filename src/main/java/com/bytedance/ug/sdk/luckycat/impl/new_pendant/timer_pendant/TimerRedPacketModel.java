/*
 * Carries the timer red-packet task from the fetch to the dialog activity. It is a mutable bean
 * with getters and setters, written into a Parcel field by field and rebuilt by CREATOR through
 * the Parcel constructor. A Parcel holds no field names, so the constructor and writeToParcel must
 * handle the same fields in the same order. Adding a field means adding it at the same position in
 * both.
 */
package com.bytedance.ug.sdk.luckycat.impl.new_pendant.timer_pendant;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The timer red-packet task: its ad slots, the viewing time per packet, the packets left, the two
 * rewards (first the exp, then the cash in fen) with their texts, the dialog's auto-claim countdown
 * in seconds and its style (0 the built dialog, 1 the upgraded one). Handed to the dialog as the
 * Intent extra "model".
 */
public class TimerRedPacketModel implements Parcelable {
    /**
     * Strings start empty and ints start at 0, so a model made with the no-argument constructor
     * and never filled reads as empty strings and zeros.
     */
    private String rit = "";
    private String expressRit = "";
    private int interval;
    private int remainingTimes;
    private int firstRewardAmount;
    private String firstRewardText = "";
    private int secondRewardAmount;
    private String secondRewardText = "";
    private int videoOpenTimer;
    private int timePopupUpgrade;

    public TimerRedPacketModel() {
    }

    /**
     * Reads in exactly the order that writeToParcel writes. Strings and ints are interleaved, so a
     * field inserted in one method and not the other shifts every value after it.
     */
    protected TimerRedPacketModel(Parcel in) {
        // readString gives back null when null was written, for example after setRit(null), so the
        // empty-string default does not hold after a round trip.
        rit = in.readString();
        expressRit = in.readString();
        interval = in.readInt();
        remainingTimes = in.readInt();
        firstRewardAmount = in.readInt();
        firstRewardText = in.readString();
        secondRewardAmount = in.readInt();
        secondRewardText = in.readString();
        videoOpenTimer = in.readInt();
        timePopupUpgrade = in.readInt();
    }

    public String getRit() { return rit; }
    public void setRit(String rit) { this.rit = rit; }
    public String getExpressRit() { return expressRit; }
    public void setExpressRit(String expressRit) { this.expressRit = expressRit; }
    /** Viewing seconds per packet. */
    public int getInterval() { return interval; }
    public void setInterval(int interval) { this.interval = interval; }
    public int getRemainingTimes() { return remainingTimes; }
    public void setRemainingTimes(int remainingTimes) { this.remainingTimes = remainingTimes; }
    public int getFirstRewardAmount() { return firstRewardAmount; }
    public void setFirstRewardAmount(int firstRewardAmount) { this.firstRewardAmount = firstRewardAmount; }
    public String getFirstRewardText() { return firstRewardText; }
    public void setFirstRewardText(String firstRewardText) { this.firstRewardText = firstRewardText; }
    public int getSecondRewardAmount() { return secondRewardAmount; }
    public void setSecondRewardAmount(int secondRewardAmount) { this.secondRewardAmount = secondRewardAmount; }
    public String getSecondRewardText() { return secondRewardText; }
    public void setSecondRewardText(String secondRewardText) { this.secondRewardText = secondRewardText; }
    public int getVideoOpenTimer() { return videoOpenTimer; }
    public void setVideoOpenTimer(int videoOpenTimer) { this.videoOpenTimer = videoOpenTimer; }
    public int getTimePopupUpgrade() { return timePopupUpgrade; }
    public void setTimePopupUpgrade(int timePopupUpgrade) { this.timePopupUpgrade = timePopupUpgrade; }

    /**
     * This order is the format the Parcel constructor reads: two slot strings, interval, remaining
     * times, then each reward's amount followed by its text, then countdown and style.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rit);
        dest.writeString(expressRit);
        dest.writeInt(interval);
        dest.writeInt(remainingTimes);
        dest.writeInt(firstRewardAmount);
        dest.writeString(firstRewardText);
        dest.writeInt(secondRewardAmount);
        dest.writeString(secondRewardText);
        dest.writeInt(videoOpenTimer);
        dest.writeInt(timePopupUpgrade);
    }

    /**
     * 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Shows only the slot ids, interval and remaining count; rewards, texts, countdown and
        // style are left out.
        return "TimerRedPacketModel[rit = " + rit + ", expressRit = " + expressRit + ", interval = " + interval
                + ", remainingTimes = " + remainingTimes + "]";
    }

    /**
     * Parcelable needs this so the Intent extra can be turned back into a model; newArray returns
     * an array of the given size filled with nulls.
     */
    public static final Creator<TimerRedPacketModel> CREATOR = new Creator<TimerRedPacketModel>() {
        @Override
        public TimerRedPacketModel createFromParcel(Parcel in) {
            return new TimerRedPacketModel(in);
        }

        @Override
        public TimerRedPacketModel[] newArray(int size) {
            return new TimerRedPacketModel[size];
        }
    };
}
