package com.galvadex.demonaz;

import android.content.Intent;

/**
 * Base class for the store implementation. Init must be called before the other methods.
 */
public abstract class UE3JavaStore
{
	/**
	 * Reference to Activity that implements interaction between native code and java code.
	 */		 		
	protected UE3JavaApp mGameActivity = null;

	//The platform dependent singleton that implements the store support
	public static UE3JavaStore StoreSupport;

	public void Init( UE3JavaApp InActivity )
	{
		mGameActivity = InActivity;
	}

	public abstract void CreateStore( String InKey, String[] InProductIds, boolean[] InConsumable );

	public abstract void RequestPurchase( String InProductId, boolean bConsumable );

	public abstract boolean CanMakePurchases();

	/**
	 * Receives activity results that the activity passes on for purchase flows.
	 */
	public abstract void OnAppActivityResult( int InRequestCode, int InResultCode, Intent InData );

	public abstract void onDestroy();
}
