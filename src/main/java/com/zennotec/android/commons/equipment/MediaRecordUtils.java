/*
 * Reports whether a MediaRecorder is blocked from recording by reading vendor fields through
 * reflection, on Huawei devices only; a null recorder or any other manufacturer gives false.
 */
package com.zennotec.android.commons.equipment;

import android.media.MediaRecorder;

import com.zennotec.android.commons.utils.DeviceInfoUtils;

import java.lang.reflect.Field;

public class MediaRecordUtils {
	public static boolean isMediaRecordBlocked(MediaRecorder recorder) {
		if (recorder == null || !"HUAWEI".equalsIgnoreCase(DeviceInfoUtils.getManufacturer()))
			return false;
		return isHuaweiDeviceMediaRecordBlocked(recorder);

	}

	private static boolean isHuaweiDeviceMediaRecordBlocked(MediaRecorder recorder) {
		boolean defaultValue = false;
		// 华为手机有录音禁止功能，一旦开启后会默认禁止录音，用户如果想进行录音，需要开启录音权限。
		// Huawei provide isAudioRecordBlocked field to check if mic record is
		// blocked.
		try {
			// getDeclaredField searches only the recorder's own runtime class and throws when the
			// field is absent, which the catch below turns into false.
			Field mediaRecordPermissionField = recorder.getClass().getDeclaredField("mAudioRecordPermission");
			if (mediaRecordPermissionField != null)
				mediaRecordPermissionField.setAccessible(true);
			// setAccessible lets a non-public field be read without an IllegalAccessException.
			Object bindingMediaRecordPermission = mediaRecordPermissionField.get(recorder);
			if (bindingMediaRecordPermission != null) {
				// getField matches public fields only, including inherited ones.
				Field isAudioRecordBlockedField = bindingMediaRecordPermission.getClass()
						.getField("isAudioRecordBlocked");
				if (isAudioRecordBlockedField != null)
					return isAudioRecordBlockedField.getBoolean(bindingMediaRecordPermission);
			}
		} catch (Exception ex) {
			// Any reflection failure is reported as not blocked.
			defaultValue = false;
		}
		return defaultValue;
	}
}
