/*
 * Static helpers that read the host app's own metadata from an Android Context: locale, label,
 * package version, launcher activity, an asset-based channel id and typed resource values. Each
 * method tolerates a null Context and falls back to null, 0, the caller's default or the JVM
 * default locale instead of throwing, printing any lookup exception. The typed getConfigValue
 * overloads and the SDK version getters all funnel into the generic getConfigValue, which maps the
 * requested class to a resource type and looks the key up by name in the app's package.
 */
package com.galnotra.sdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class AppUtils {

	/**
	 * get application locale
	 */
	public final static Locale getAppLocale(Context context){
		Locale appLoc = null;
		if(context != null){
			Resources res = context.getResources();
			if(res != null){
				Configuration cfg = res.getConfiguration();
				if(cfg != null){
					//we first get the app locale
					appLoc = cfg.locale;
				}
			}
		}

		//in case we can not get the app locale,
		//we get the current system locale
		if(appLoc == null){
			appLoc = Locale.getDefault();
		}

		return appLoc;
	}

	/**
	 * Looks up this package's ApplicationInfo and resolves its user-visible label; returns null
	 * for a null Context or when the package lookup fails.
	 */
	public final static String getAppName(Context context){
		String name = null;
		if(context != null){
			try{
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
				if(appInfo != null){
					CharSequence label = context.getPackageManager().getApplicationLabel(appInfo);
					if(label != null){
						name = label.toString();
					}
				}
			}catch(PackageManager.NameNotFoundException e){
				e.printStackTrace();
			}
		}

		return name;
	}

	/**
	 * Loads channel.properties from the app's assets and returns its channel_id entry, or null
	 * when the Context is null, the asset cannot be opened or read, or the key is absent.
	 */
	public final static String getChannelID(Context context){
		String channel = null;
		if(context != null){
			InputStream is = null;
			try {
				is = context.getAssets().open("channel.properties");
				Properties properties = new Properties();
				properties.load(is);
				channel = properties.getProperty("channel_id", null);
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return channel;
	}

	public final static int getConfigValue(Context context, String key, int defaultValue){
		return getConfigValue(context, key, Integer.class, defaultValue);
	}
	/**
	 * Maps returnType to a resource type: String to string, Integer or Long to integer, Boolean to
	 * bool; e.g. key lilith_sdk_version_code with Integer.class calls getIdentifier(key,
	 * "integer", package) and returns Integer.valueOf of that resource.
	 */
	public final static <T> T getConfigValue(Context context, String key, Class<T> returnType, T defaultValue){
		String resType = null;
		if(returnType != null){
			if(String.class.isAssignableFrom(returnType)){
				resType = "string";
			}else if(Integer.class.isAssignableFrom(returnType) || Long.class.isAssignableFrom(returnType)){
				resType = "integer";
			}else if(Boolean.class.isAssignableFrom(returnType)){
				resType = "bool";
			}
		}
		// An unsupported or null returnType, such as Double.class, throws here even when the
		// Context is null.
		if(TextUtils.isEmpty(resType)){
			throw new IllegalArgumentException("return type not valid...");
		}

		if(context != null){
			if(!TextUtils.isEmpty(key)){
				Resources res = context.getResources();

				int id = res.getIdentifier(key, resType, context.getPackageName());
				// getIdentifier returns 0 when no resource of that name and type exists, which
				// falls through to defaultValue.
				if(id > 0){
					try{
						if("string".equals(resType)){
							return (T)res.getString(id);
						}else if("integer".equals(resType)){
							// Integer resources are read as int and widened to Long when a Long
							// was requested.
							if(Long.class.isAssignableFrom(returnType)){
								return (T)Long.valueOf(res.getInteger(id));
							}
							return (T)Integer.valueOf(res.getInteger(id));
						}else if("bool".equals(resType)){
							return (T)Boolean.valueOf(res.getBoolean(id));
						}
					}catch(Resources.NotFoundException e){
						e.printStackTrace();
					}
				}
			}
		}
		return defaultValue;
	}
	public final static String getConfigValue(Context context, String key, String defaultValue){
		return getConfigValue(context, key, String.class, defaultValue);
	}
	public final static boolean getConfigValue(Context context, String key, boolean defaultValue){
		return getConfigValue(context, key, Boolean.class, defaultValue);
	}

	/**
	 * Resolves the MAIN/LAUNCHER activities restricted to this package and takes the first match;
	 * null when none resolve.
	 */
	public final static ActivityInfo getMainActivityInfo(Context context){
		ActivityInfo info = null;
		if(context != null){
			Intent intent = new Intent();
			intent.setPackage(context.getPackageName());
			intent.setAction("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.LAUNCHER");

			List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
			if(activities != null && !activities.isEmpty()){
				if(activities.get(0) != null){
					info = activities.get(0).activityInfo;
				}
			}
		}
		return info;
	}

	public final static int getSDKVersionCode(Context context){
		return getConfigValue(context, "lilith_sdk_version_code", Integer.class, 0);
	}

	public final static String getSDKVersionName(Context context){
		return getConfigValue(context, "lilith_sdk_version_name", String.class, null);
	}

	/**
	 * Returns 0 when the Context is null or the package lookup fails; getVersionName returns null
	 * in the same cases.
	 */
	public final static int getVersionCode(Context context){
		int code = 0;
		if(context != null){
			try{
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				if(info != null){
					code = info.versionCode;
				}
			}catch(PackageManager.NameNotFoundException e){
				e.printStackTrace();
			}
		}

		return code;
	}

	public final static String getVersionName(Context context){
		String name = null;
		if(context != null){
			try{
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				if(info != null){
					name = info.versionName;
				}
			}catch(PackageManager.NameNotFoundException e){
				e.printStackTrace();
			}
		}

		return name;
	}
}
