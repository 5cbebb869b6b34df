/*
 * Encrypts request parameters for the server. The JSON text is encrypted as UTF-8 with Triple DES
 * (ECB, PKCS5 padding) using the shared key. The ciphertext is then Base64-encoded without line
 * breaks and wrapped as the single field data of a new JSON object.
 */
package cn.com.alleno.tools;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.json.JSONObject;

/**
 * 请求参数的3DES加密：JSON文本经3DES加密、Base64编码后放在data中提交，服务端用同一密钥解密
 */
public class DES3 {
	/** 与服务端共用的密钥（24字节） */
	public static final String KEY = "alleno-tonight-hotel-key";

	public static JSONObject jsonToJson3DES(JSONObject json) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// DESedeKeySpec needs at least 24 key bytes and throws InvalidKeyException otherwise.
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede")
				.generateSecret(new DESedeKeySpec(KEY.getBytes(Charset.forName("UTF-8")))));
		// Padding rounds up to 8-byte blocks, e.g. 10 bytes of JSON become 16 bytes of ciphertext,
		// which Base64 turns into 24 characters.
		byte[] encrypted = cipher.doFinal(json.toString().getBytes(Charset.forName("UTF-8")));
		JSONObject result = new JSONObject();
		result.put("data", Base64.encodeToString(encrypted, Base64.NO_WRAP));
		return result;
	}
}
