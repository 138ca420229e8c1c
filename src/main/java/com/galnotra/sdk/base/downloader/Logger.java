/*
 * Forwards log calls to the LogUtils class, which it looks up by reflection when the class loads;
 * if that class is absent, every method here does nothing. Each overload finds its matching
 * LogUtils method on first use, keeps it in its own static field, and calls it with the same
 * arguments. Failures in lookup or invocation are printed as stack traces, not thrown to the
 * caller.
 */
package com.galnotra.sdk.base.downloader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

final class Logger{

    /**
     * Cached reflective handles, one per overload. Each stays null until a lookup succeeds, so a
     * failed lookup is tried again on the next call.
     */
    private static Method logDMethod;
    private static Method logReMethod;
    private static Method logReThrowableMethod;
    private static Method logReJsonMethod;
    /**
     * Null when LogUtils could not be loaded; each method checks this first and returns silently.
     */
    private static Class logUtilsClass;

    static {
    	try {
			logUtilsClass = Class.forName("com.galnotra.sdk.common.util.LogUtils");
		}  catch (ClassNotFoundException e) { 
			e.printStackTrace();
		}
    }
    
    public static void d(final String tag /*类名*/, final String text /*打印文本*/) {
    	if(logUtilsClass != null){
	    	if(logDMethod == null){
	    		try {
					// getDeclaredMethod finds only methods declared on LogUtils itself, not
					// inherited ones. setAccessible lets a non-public method be called.
					logDMethod = logUtilsClass.getDeclaredMethod("d", String.class, String.class);
					logDMethod.setAccessible(true);
				} catch (NoSuchMethodException e) { 
					e.printStackTrace();
				}
	    	}
	    	if(logDMethod != null){
	    		try {
					// A null receiver works only because the target is a static method.
					logDMethod.invoke(null, tag, text);
				}  catch (IllegalAccessException ie) {
					ie.printStackTrace();
				} catch (InvocationTargetException ine) {
					ine.printStackTrace();
				}
	    	}
    	}
    }

    public static void re(final String tag /*类名*/, final String text /*打印文本*/) {
    	if(logUtilsClass != null){
	    	if(logReMethod == null){
	    		try {
	    			logReMethod = logUtilsClass.getDeclaredMethod("re", String.class, String.class);
	    			logReMethod.setAccessible(true);
				} catch (NoSuchMethodException e) { 
					e.printStackTrace();
				}
	    	}
	    	if(logReMethod != null){
	    		try {
					logReMethod.invoke(null, tag, text);
				} catch (IllegalAccessException ie) {
					ie.printStackTrace();
				} catch (InvocationTargetException ine) {
					ine.printStackTrace();
				}
	    	}
    	}
    }

    public static void re(String tag /*类名*/, final String text /*打印文本*/, Throwable tr) {
    	if(logUtilsClass != null){
	    	if(logReThrowableMethod == null){
	    		try {
	    			// The parameter types pick the Throwable overload of "re", which is cached
	    			// apart from the two-string one.
	    			logReThrowableMethod = logUtilsClass.getDeclaredMethod("re", String.class, String.class, Throwable.class);
	    			logReThrowableMethod.setAccessible(true);
				} catch (NoSuchMethodException e) { 
					e.printStackTrace();
				}
	    	}
	    	if(logReThrowableMethod != null){
	    		try {
					logReThrowableMethod.invoke(null, tag, text, tr);
				}catch (IllegalAccessException ie) {
					ie.printStackTrace();
				} catch (InvocationTargetException ine) {
					ine.printStackTrace();
				}
	    	}
    	}
    }
    
    public static final void re(String tag, String text, JSONObject map){
    	if(logUtilsClass != null){
	    	if(logReJsonMethod == null){
	    		try {
					// Here the JSONObject parameter selects a third "re" overload, which has its
					// own cache field.
					logReJsonMethod = logUtilsClass.getDeclaredMethod("re", String.class, String.class, JSONObject.class);
					logReJsonMethod.setAccessible(true);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
	    	}
	    	if(logReJsonMethod != null){
				try {
					logReJsonMethod.invoke(null, tag, text, map);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
	    	}
    	}
    }
}
