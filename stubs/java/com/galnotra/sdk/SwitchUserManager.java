package com.galnotra.sdk;

/** Stand-in for Helpshift's switch-user manager (a renamed Helpshift internal). */
public class SwitchUserManager extends SyncDataProvider {
}
