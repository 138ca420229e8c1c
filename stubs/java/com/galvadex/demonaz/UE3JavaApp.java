package com.galvadex.demonaz;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unreal Engine 3's game activity (the engine and its native library are not rebuilt here).
 * It holds only what the game's Java side uses: the maximum performance level that the engine sets,
 * and the two native callbacks, which here keep the arguments they are given.
 */
public class UE3JavaApp extends Activity
{
	public static int MaxPerformanceLevel;

	public static Object[] LastPerformanceSettings;
	public static final List<Object[]> HttpResponses = new ArrayList<Object[]>();

	public static void NativeCallback_UpdatePerformanceSettings(int PerformanceLevel, float ResolutionScale)
	{
		LastPerformanceSettings = new Object[] { PerformanceLevel, ResolutionScale };
	}

	public static void NativeCallback_ProcessHttpResponse(int Status, String[] HeaderNames, String[] HeaderValues, String Body, int RequestNumber)
	{
		HttpResponses.add(new Object[] { Status, HeaderNames, HeaderValues, Body, RequestNumber });
	}
}
