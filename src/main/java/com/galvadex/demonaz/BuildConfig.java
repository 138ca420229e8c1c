package com.galvadex.demonaz;

/**
 * The build configuration settings for the Java-side of the app
 */
public final class BuildConfig 
{
    /** Flag to enable and disable debug message logging */
    public static final boolean DEBUG = Boolean.parseBoolean( "false" );
}
