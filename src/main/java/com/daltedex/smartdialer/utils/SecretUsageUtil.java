/*
 * Records a Baidu ad landing as a JSON record of URL, landing time, sid, uuid and landing type,
 * then encrypts it in two layers. A fresh 40-character random key is hashed with SHA-256 to form
 * the AES key for the record, and the random key itself is RSA-encrypted with the embedded public
 * key. Both Base64 results go into a map with device details and are passed to StatRecorder under
 * TAG_PATH. The shorter recordBaiduUsage overloads fill in missing values first: the sid comes
 * from the URL and the uuid from the WebView cookie for that URL.
 */
package com.daltedex.smartdialer.utils;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSONObject;
import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.cipher.ACipher;
import com.daltedex.smartdialer.cipher.RSACipher;
import com.daltedex.smartdialer.feeds.lockscreen.baidu.LockscreenBaiduLimitUtil;
import com.daltedex.smartdialer.tools.Activator;
import com.daltedex.dialer.base.stat.StatRecorder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

public class SecretUsageUtil {
	/**
	 * Base64 public key used only by encodeRSA to encrypt the random key.
	 */
	private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDesigF/WFRAYnAX6BMv5wLOTP2f6MLY1+kQFOMTCDZvqTyWTWf/uSO0OuCNtYD11gLPnyeZKvL2rPqIerjPdZCHoHPteMW2mu8xIawNboMhG17DHkyKhoMwqb+3rR+hnx43GZJPujPU/aniz5LbQllrqNvPYpqtsl34vMrMnGCQQIDAQAB";
	/**
	 * Serves as the log tag and as both string arguments of StatRecorder.recordWithType.
	 */
	private static final String TAG_PATH = "usage_ad_general_ad_data";

	/**
	 * The key is the 32-byte SHA-256 digest of the UTF-8 bytes of randomKey. Returns null if the digest
	 * or the encoding is unavailable.
	 */
	private static byte[] getRandomAESKey(String randomKey) {
		try {
			final MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
			sha256.update(randomKey.getBytes("UTF-8"));
			return sha256.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String encodeAes(String sourceData, byte[] key) {
		ACipher cipher = new ACipher(key);
		return cipher.doFinal(sourceData).toBase64();
	}

	/**
	 * Only the short random key goes through RSA; the record itself is encrypted with AES.
	 */
	private static String encodeRSA(String sourceData) {
		RSACipher cipher = new RSACipher(RSA_PUBLIC_KEY);
		return cipher.doFinal(sourceData).toBase64();
	}

	/**
	 * 16位<br>
	 */
	private static String extraAdd(String pInitVecSource) {
		// pInitVec is always "1", so sixteen '1' characters are prepended, e.g. {"a":1} becomes
		// 1111111111111111{"a":1}.
		StringBuilder result = new StringBuilder();
		String pInitVec = String.valueOf(1);
		for (int i = 0; i < 16; i++) {
			result.append(pInitVec.charAt(0));
		}
		result.append(pInitVecSource);
		return result.toString();
	}

	private static String getBaiduUUID(String url) {
		String uuid = "";
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieString = cookieManager.getCookie(url);
		if (!TextUtils.isEmpty(cookieString)) {
			// The first cookie segment containing BAIDUID wins; its value is the text between the
			// first '=' and the first ':', e.g. " BAIDUID=ABC123:FG=1" gives "ABC123". Returns ""
			// when there are no cookies or no segment matches.
			String[] cookies = cookieString.split(";");
			if (cookies != null) {
				for (String c : cookies) {
					if (c != null && c.contains("BAIDUID")) {
						return c.substring(c.indexOf('=') + 1, c.indexOf(':'));
					}
				}
			}
		}
		return uuid;
	}

	public static void recordBaiduUsage(String url, long landingTime, int landingType) {
		// sid is derived from the URL by LockscreenBaiduLimitUtil and uuid is read from the
		// cookie.
		recordBaiduUsage(url, landingTime, LockscreenBaiduLimitUtil.getBaiDuUrlSid(url), getBaiduUUID(url), landingType);
	}

	public static void recordBaiduUsage(String url, long landingTime, String sid, int landingType) {
		recordBaiduUsage(url, landingTime, sid, getBaiduUUID(url), landingType);
	}

	public static void recordBaiduUsage(String url, long landingTime, String sid, String uuid, int landingType) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("land_url", url);
		jsonObject.put("land_last_time", landingTime);
		jsonObject.put("land_sid", sid);
		jsonObject.put("land_uuid", uuid);
		jsonObject.put("land_type", landingType);

		String content = jsonObject.toJSONString();
		TLog.i(TAG_PATH, content);
		// The 16-character prefix is added before encryption, so the encrypted plaintext is those
		// characters followed by the JSON.
		String dataWithExtraInfo = extraAdd(content);
		// A new key on each call; only its RSA form leaves as "key", and its SHA-256 digest is the
		// AES key for "data", so reading "data" needs the private key that matches RSA_PUBLIC_KEY.
		String randomKey = getRandomKey(40);
		String dataWithEncrypted = encodeAes(dataWithExtraInfo, getRandomAESKey(randomKey));

		String dataKeyEncrypted = encodeRSA(randomKey);

		HashMap<String, Object> map = new HashMap<>();
		// Device details are put in the map unencrypted, next to the two ciphertexts.
		map.put("android_id", Settings.Secure.getString(TPApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID));
		map.put("identifier", Activator.getUniqueIdentifier());
		map.put("imei", PackageUtil.generateImeiParams());
		map.put("mf", Build.MANUFACTURER);
		map.put("di", Build.MODEL);
		map.put("ad_data_type", "baidu_union");

		map.put("key", dataKeyEncrypted);
		map.put("data", dataWithEncrypted);

		StatRecorder.recordWithType(TAG_PATH, TAG_PATH, map);
		TLog.i(TAG_PATH, map.toString());
	}

	/**
	 * Each character is drawn by SecureRandom from 36 lowercase letters and digits, so a length of
	 * 40 gives 36^40 possible keys, and a length of 0 gives "".
	 */
	public static String getRandomKey(int length) {
		String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new SecureRandom();
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(alphabet.length());
			key.append(alphabet.charAt(number));
		}
		return key.toString();
	}
}
