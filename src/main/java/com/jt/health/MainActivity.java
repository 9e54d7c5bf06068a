/*
 * Entry activity of the app: the inherited init() builds the web view, and this class re-runs a
 * OneOperation plugin call once the permission dialog that call opened comes back. Each permission
 * request code maps to one OneOperation action. That call is replayed with the callback id and
 * arguments that PermissionsEntity kept from the first attempt.
 */
package com.jt.health;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jt.health.constant.Myconstant;
import com.jt.health.core.CoreActivity;
import com.jt.health.entity.PermissionsEntity;

/**
 * 启动页：全屏 webview 加载 parameter.properties 中的 URL
 */
public class MainActivity extends CoreActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * 用户授予了插件申请的权限后，继续执行 PermissionsEntity 中保存的那次调用
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		String action;
		// Request codes not listed here are left alone, before the results are even inspected.
		switch (requestCode) {
		case Myconstant.MY_PERMISSIONS_REQUEST_CALL_PHONE:
			action = "callContactPhone";
			break;
		case Myconstant.MY_PERMISSIONS_REQUEST_CAMERA_HEAD:
			action = "HeadPortrait";
			break;
		case Myconstant.MY_PERMISSIONS_REQUEST_CAMERA_SINGLE:
			action = "cameraPhotoAlbum";
			break;
		case Myconstant.MY_PERMISSIONS_REQUEST_CAMERA_OCR_IDCARD:
			action = "ocrScan";
			break;
		case Myconstant.MY_PERMISSIONS_REQUEST_CAMERA_OCR_BANKCARD:
			action = "ocrScanBank";
			break;
		default:
			return;
		}
		// An empty result array means the request was interrupted, so nothing is replayed.
		if (grantResults.length == 0) {
			return;
		}
		// The call is replayed only when every requested permission was granted; a single denial
		// drops it.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		// "OneOperation" matches the simple class name that CorePluginManager uses as the plugin
		// key.
		coreWebview.getPluginManager().exec("OneOperation", action, PermissionsEntity.getCallbackid(),
				PermissionsEntity.getRawArgs());
	}
}
