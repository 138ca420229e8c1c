package com.galnotra.sdk;

/** Stand-in for Google Mobile Ads' rewarded-video ad (a renamed Google Play services internal); used as a type only. */
public class RewardedVideoAdHost {
}
