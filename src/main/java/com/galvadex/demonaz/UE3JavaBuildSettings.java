package com.galvadex.demonaz;

/**
 * The settings for handling specific packaging requirements, usually for online stores
 */
public class UE3JavaBuildSettings 
{
    /** The type of packaging to do for the current build*/
    public static final PackageType PACKAGING = PackageType.DEVELOPMENT;

    /** Types of packaging flavors*/
    public enum PackageType
    {
        /** Default development packaging */
        DEVELOPMENT,
        /** Google Play specific packaging */
        GOOGLE,
        /** Amazon specific packaging */
        AMAZON
    };
}
