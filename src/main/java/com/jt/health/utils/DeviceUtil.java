/*
 * Static readers of device traits: build fields, the wlan0 MAC address, screen size in pixels, and
 * a root check that looks for su binaries at fixed paths.
 */
package com.jt.health.utils;

import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.NetworkInterface;

/**
 * 手机特征信息
 */
public class DeviceUtil {

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * wlan0 的硬件地址，没有时为 ""
	 */
	public static String getMacAddress() {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
			if (mac == null) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : mac) {
				// Each byte becomes two upper-case hex digits, joined by colons: bytes 0x0A and
				// 0xFF give "0A:FF".
				sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 分辨率：宽x高（像素）
	 */
	public static String getResolution() {
		// Uses the context saved by Util.init, which must have run first.
		DisplayMetrics dm = Util.getContext().getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static boolean isDeviceRooted() {
		String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
				"/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su", "/data/local/bin/su" };
		for (String path : paths) {
			// Returns true on the first path that exists.
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
