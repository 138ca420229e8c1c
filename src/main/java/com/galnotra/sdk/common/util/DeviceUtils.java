/*
 * Static helpers that collect device, locale, network and advertising attributes from Android
 * system services, build constants and sysfs. Most methods that take a Context return null, or
 * false, when it is null; the getters for carrier, device id, IMSI and SIM serial also return null
 * unless READ_PHONE_STATE is granted. The two advertising methods reach the Play services
 * AdvertisingIdClient by reflection, so they compile without that library, and both refuse to run
 * on the main thread. getMacAddress tries sysfs files for wlan0 and then eth0 through
 * readInterfaceAddress before asking WifiManager.
 */
package com.galnotra.sdk.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;

public final class DeviceUtils {

	/**
	 * /sys/class/net/xxx/address: like : "wlan0", "eth0"
	 */
	private final static String readInterfaceAddress(String inter){
		String result = null;
		BufferedReader in = null;
		try{
			String path = "/sys/class/net/" + inter + "/address";
			StringBuilder sb = new StringBuilder(1000);
			in = new BufferedReader(new FileReader(path), 1024);
			char[] buf = new char[1024];
			int count = 0;
			while((count = in.read(buf)) != -1){
				sb.append(new String(buf, 0, count));
			}
			result = sb.toString();
		}catch(IOException e){
			// interface missing or unreadable: no address
		}finally{
			if(in != null){
				try{
					in.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public final static String getAndroidId(Context context){
		if(context != null){
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return null;
	}

	public final static String getDeviceBrand(){
		return Build.BRAND;
	}

	public final static String getDeviceCarrier(Context context){
		if(context == null) return null;
		// Without READ_PHONE_STATE the TelephonyManager is not queried at all.
		if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
			return null;
		}

		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm == null) return null;
		return tm.getNetworkOperatorName();
	}

	public final static String getDeviceId(Context context){
		if(context == null) return null;
		if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
			return null;
		}

		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm == null) return null;
		return tm.getDeviceId();
	}

	public final static String getDeviceModel(){
		return Build.MODEL;
	}

	public final static String getDeviceType(Context context){
		if(context != null){
			// Masking screenLayout keeps only the size bits; for example SIZE_LARGE maps to
			// "tablet", while an undefined size matches no case and yields null.
			int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			switch (screenSize) {
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
				case Configuration.SCREENLAYOUT_SIZE_NORMAL:
					return "phone"; // small, normal = phone
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					return "tablet"; // large, xlarge = tablet
			}
		}
		return null;
	}

	public final static String getGoogleAdId(Context context){
		// The main-thread check comes first, so this throws on the UI thread even for a null
		// Context.
		if(Looper.myLooper() == Looper.getMainLooper()) throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
		if(context == null) return null;
		String gaId = null;
		try {
			// Loading the class by name turns a missing Play services library into a
			// ClassNotFoundException, caught below so the result stays null.
			Class<?> advertisingIdClientClz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			Method getAdvertisingInfo = advertisingIdClientClz.getDeclaredMethod("getAdvertisingIdInfo", new Class[]{Context.class});
			getAdvertisingInfo.setAccessible(true);

			// getAdvertisingIdInfo is static, hence the null receiver; getId is then looked up on
			// the returned object's runtime class.
			Object advertisingInfo = getAdvertisingInfo.invoke(null, new Object[]{context});
			Method getId = advertisingInfo.getClass().getDeclaredMethod("getId");
			getId.setAccessible(true);
			gaId = (String)getId.invoke(advertisingInfo);
		}catch (Exception e) {
			e.printStackTrace();
		}

		return gaId;
	}

	public final static String getIMSI(Context context){
		if(context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
			return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		}
		return null;
	}

	public final static Locale getLocal(Context context){
		if(context == null) return null;
		// Reads the locale from the resources' Configuration with no fallback, unlike
		// AppUtils.getAppLocale.
		return context.getResources().getConfiguration().locale;
	}

	public final static String getLocalLanguage(Context context){
		Locale loc = getLocal(context);
		return loc == null ? null : loc.getLanguage();
	}

	public final static String getMacAddress(Context context){
		String mac = readInterfaceAddress("wlan0");
		if(mac != null){
			// Each found value is trimmed to drop surrounding whitespace such as a trailing
			// newline from the sysfs file.
			return mac.trim();
		}

		mac = readInterfaceAddress("eth0");
		if(mac != null){
			return mac.trim();
		}

		// Only the WifiManager fallback needs the Context, so a null Context can still get a sysfs
		// address.
		if(context == null) return null;
		WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if(wifi == null) return null;
		WifiInfo wi = wifi.getConnectionInfo();
		if(wi != null){
			mac = wi.getMacAddress();
			if(mac != null){
				return mac.trim();
			}
		}
		return null;
	}

	public final static NetworkInfo getNetworkInfo(Context context){
		if(context == null) return null;
		ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns the currently active network, which getNetworkType turns into its type name such
		// as WIFI or MOBILE.
		return connMgr.getActiveNetworkInfo();
	}

	public final static String getNetworkType(Context context){
		NetworkInfo networkInfo = getNetworkInfo(context);
		return networkInfo != null ? networkInfo.getTypeName() : null;
	}

	public final static String getOSVersion(){
		return Build.VERSION.RELEASE;
	}

	public final static String getSerialNumber(Context context){
		if(context == null) return null;
		if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
			return null;
		}

		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? null : tm.getSimSerialNumber();
	}

	public final static String getTimezoneName(){
		TimeZone tz = TimeZone.getDefault();
		// getDisplayName gives the long, non-daylight name of the default zone in the default
		// locale.
		return tz != null ? tz.getDisplayName() : null;
	}

	/**
	 * Follows the same reflective path as getGoogleAdId but calls isLimitAdTrackingEnabled on the
	 * info object, returning false on a null Context or any failure.
	 */
	public final static boolean isLimitAdTrackingEnabled(Context context){
		if(Looper.myLooper() == Looper.getMainLooper()) throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
		if(context == null) return false;
		boolean enable = false;
		try{
			Class<?> advertisingIdClientClz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			Method getAdvertisingInfo = advertisingIdClientClz.getDeclaredMethod("getAdvertisingIdInfo", new Class[]{Context.class});
			getAdvertisingInfo.setAccessible(true);

			Object advertisingInfo = getAdvertisingInfo.invoke(null, new Object[]{context});
			Method isLimitAdTrackingEnabled = advertisingInfo.getClass().getDeclaredMethod("isLimitAdTrackingEnabled");
			isLimitAdTrackingEnabled.setAccessible(true);
			// Unboxing the reflective result means a null Boolean throws, which the catch below
			// turns into false.
			enable = (Boolean)isLimitAdTrackingEnabled.invoke(advertisingInfo);
		}catch (Exception e) {
			e.printStackTrace();
		}

		return enable;
	}
}
