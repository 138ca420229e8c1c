/*
 * Unchecked SDK exception with the four standard RuntimeException constructor forms, so callers
 * need not declare it.
 */
package com.galnotra.sdk.common.exception;

public class LilithSDKException extends RuntimeException {
	public	LilithSDKException(){}

	public LilithSDKException(String s){
		super(s);
	}

	public  LilithSDKException(String s, Throwable throwable){
		super(s, throwable);
	}

	public  LilithSDKException(Throwable throwable){
		super(throwable);
	}
}
