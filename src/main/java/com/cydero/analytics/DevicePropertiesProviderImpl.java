/*
 * Answers device and app queries from system services, build constants, the package manager and
 * the advertising id client. Most lookups that can fail catch their errors and return null, and
 * some of them log the error. Package info is fetched lazily and cached once it is found.
 */
package com.cydero.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.cydero.analytics.util.LogUtils;

import java.lang.reflect.Method;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DevicePropertiesProviderImpl implements DevicePropertiesProvider {

	private static final String OS = "android";
	private static final String PLATFORM = "android";
	private PackageInfo packageInfo;
	private final Context context;

	public DevicePropertiesProviderImpl(Context context) {
		this.context = context;
	}

	@Override @Nullable
	public String getMacAddress() {
		String macAddress = null;

		// Any failure, including a missing or mistyped service, yields null without logging.
		try {
			WifiManager wifiManager = getService("wifi");
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				macAddress = wifiInfo.getMacAddress();
			}

		} catch (Exception ignored) { }

		return macAddress;
	}

	@Override @Nullable @SuppressWarnings("SameParameterValue")
	public String getSerial() {
		String hardwareId = null;
		try {
			// Reads a system property through reflection on a hidden platform class. Any
			// reflective failure is logged and null is returned.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			hardwareId = (String) get.invoke(c, "ro.serialno");
		} catch (Exception ignored) {
			LogUtils.logException(ignored);
		}
		return hardwareId;
	}

	@Override @Nullable
	public String getImei() {
		String deviceId = null;
		// Only a missing permission is caught here; other exceptions reach the caller.
		try {
			TelephonyManager telephonyService = getService("phone");
			deviceId = telephonyService.getDeviceId();
		} catch (SecurityException e) {
			LogUtils.logException(e, "Did not fetch IMEI. Likely do not have READ_PHONE_STATE");
		}
		return deviceId;
	}

	@Override @Nullable
	public String getAndroidId() {
		return Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
	}

	@NotNull
	@Override
	public String getPlatform() {
		return PLATFORM;
	}

	@Override @Nullable
	public String getModel() {
		// Example: manufacturer "acme" with model "acme Z" gives "Acme Z", and with model "Z" also
		// gives "Acme Z". The prefix test is case-sensitive, so model "Acme Z" under "acme" gives
		// "Acme Acme Z".
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		return model.startsWith(manufacturer) ? capitalize(model) : capitalize(manufacturer) + " " + model;
	}

	@NotNull
	@Override
	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	@NotNull
	@Override
	public String getSdkVersion() {
		return "2.1.7";
	}

	@Override @Nullable
	public String getAppVersion() {
		return (getPackageInfo() != null ? packageInfo.versionName : null);
	}

	@Override @Nullable
	public Integer getAndroidVersionCode() {
		return (getPackageInfo() != null ? Integer.valueOf(packageInfo.versionCode) : null);
	}

	@Override @Nullable
	public String getLocale() {
		// Uses the locale's string form, such as en_US; String.valueOf never returns null here.
		return String.valueOf(Locale.getDefault());
	}

	@Override @Nullable
	public String getBundle() {
		return context.getPackageName();
	}

	@Override @Nullable
	public String getGoogleAdvertisingId() {
		// Probes for the class without initializing it, so a device lacking Play Services gets
		// null instead of a class-loading error.
		try {
			Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient",
				false, getClass().getClassLoader()
			);
		} catch (ClassNotFoundException e) {
			LogUtils.log("Google Play Services not available");
			return null;
		}

		String id = null;
		try {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			id = adInfo.getId();
			adInfo.isLimitAdTrackingEnabled();
		} catch (Throwable e) {
			LogUtils.logException(e);
		}
		return id;
	}

	@Override
	public long getInstallTime() {
		// Returns -1 below API 9 or when package info cannot be read.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && getPackageInfo() != null)
				? packageInfo.firstInstallTime
				: -1L;
	}

	@NotNull
	private <T>T getService(@NotNull String serviceName) {
		//noinspection unchecked
		return (T) context.getSystemService(serviceName);
	}

	@Nullable
	private static String capitalize(@Nullable String s) {
		// Null or empty input gives an empty string; a string whose first letter is already
		// uppercase is returned unchanged.
		if (s == null || s.length() == 0) {
			return "";
		}

		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		}

		return Character.toUpperCase(first) + s.substring(1);
	}

	@NotNull @Override
	public String getOs() {
		return OS;
	}

	@Nullable
	private PackageInfo getPackageInfo() {
		// Only a successful lookup is cached, so a failed one is retried on the next call.
		if (packageInfo != null) {
			return packageInfo;
		}

		try {
			String pkgName = context.getPackageName();
			packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
			return packageInfo;
		} catch (Exception ignored) { }

		return null;
	}
}
