/*
 * Mutable holder for one user's network measurements: a quality rating, packet loss, delay,
 * round-trip and deviation figures. Values are set and read through plain accessors with no
 * validation or derived values. Every numeric field starts at zero until its setter runs.
 */
package com.mellavio.plugin.songroom.model;

import com.mellavio.plugin.songroom.base.NetworkQuality;

public class UserDataMonitorInfo {
    /**
     * Starts as UNKNOWN, so getNetworkQuality returns null only if setNetworkQuality was given
     * null; no setter here rejects null.
     */
    private NetworkQuality mNetworkQuality = NetworkQuality.UNKNOWN;
    private double mPacketLoss;
    private long mMsd;
    private long mPeerToPeerDelay;
    private double mPeerToPeerPacketLoss;
    private long mRtt;
    private int mNtpDeviation;

    public void setNetworkQuality(NetworkQuality networkQuality) {
        mNetworkQuality = networkQuality;
    }

    public NetworkQuality getNetworkQuality() {
        return mNetworkQuality;
    }

    public void setMsd(long msd) {
        mMsd = msd;
    }

    public void setPacketLoss(double packetLoss) {
        mPacketLoss = packetLoss;
    }

    public void setPeerToPeerDelay(long peerToPeerDelay) {
        mPeerToPeerDelay = peerToPeerDelay;
    }

    public void setPeerToPeerPacketLoss(double peerToPeerPacketLoss) {
        mPeerToPeerPacketLoss = peerToPeerPacketLoss;
    }

    public void setRtt(long rtt) {
        mRtt = rtt;
    }

    public long getPeerToPeerDelay() {
        return mPeerToPeerDelay;
    }

    public long getMsd() {
        return mMsd;
    }

    public double getPeerToPeerPacketLoss() {
        return mPeerToPeerPacketLoss;
    }

    public double getPacketLoss() {
        return mPacketLoss;
    }

    public long getRtt() {
        return mRtt;
    }

    public int getNtpDeviation() {
        return mNtpDeviation;
    }

    public void setNtpDeviation(int ntpDeviation) {
        mNtpDeviation = ntpDeviation;
    }

}
