package com.galvadex.demonaz;

/**
 * Plain data holder for a single achievement.
 */
class UE3Achievement
{
    /** Achievement Identifier */
    public int Id = 0;

    /** The name of the achievement */
    public String Name = "";
    
    /** Description of the achievement as it is displayed when the achievement is earned */
    public String Description = "";
    
    /** Description of how to get this achievement as displayed when this achievement has not been earned */
    public String HowTo = "";
    
    /** Month the achievement was earned */
    public int MonthEarned = 0;

    /** Day the achievement was earned */
    public int DayEarned = 0;

    /** Year the achievement was earned */
    public int YearEarned = 0;

    /** Day of the week the achievement was earned */
    public int DayOfWeekEarned = 0;
    
    /** The number of points this achievement is worth */
    public int Points = 0;
    
    /** If true then the achievement is not visible until it is earned */
    public boolean IsSecret = false;

    /** Set to true if this achievement was achieved while online */
    public boolean WasAchievedOnline = false;

    /** Set to true if the achievement was reached offline */
    public boolean WasAchievedOffline = false;
}
