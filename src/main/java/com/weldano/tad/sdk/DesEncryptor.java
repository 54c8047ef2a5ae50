/*
 * Encrypts strings with DES/ECB/PKCS5Padding and returns Base64 text. The constructor readies one
 * cipher with the key; encrypt passes the string's bytes through it, and encodeBase64 reaches the
 * Commons Codec Base64 class by reflection. Any failure is logged and yields null instead of an
 * exception.
 */
package com.weldano.tad.sdk;

import java.lang.reflect.Method;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/*
 * 문자열을 DES로 암호화하는 클래스
 *
 */
class DesEncryptor {

  Cipher cipher = null;
  final String transformation = "DES/ECB/PKCS5Padding";

  DesEncryptor(SdkContext context, SecretKey secretKey) {
    try {

      cipher = Cipher.getInstance(transformation);
      cipher.init(Cipher.ENCRYPT_MODE, secretKey);

    } catch (Exception e) {
      TadLog.error("!E0067: de", e);
    }
  }

  /**
   * 평문을 받아 암호화 된 문자열을 반환
   *
   * @param st 암호화 할 평문
   * @return 암호화된 문자열
   */
  public String encrypt(String st) {
    String retVal = null;

    byte[] decryptBuf;

    try {

      byte[] dataToEncrypt = st.getBytes();
      // Padding adds 1 to 8 bytes: 5 input bytes give 8 bytes of ciphertext (12 Base64
      // characters), and 8 give 16 (24 characters).
      byte[] encrypted = cipher.doFinal(dataToEncrypt);

      decryptBuf = encodeBase64(encrypted);

      retVal = new String(decryptBuf);
    } catch (Exception e) {
      TadLog.error("!E0068: enc:" + e.getLocalizedMessage(), e);
    }

    return retVal;
  }

  public byte[] encodeBase64(byte[] encrypted) {

    byte[] decryptBuf = null;

    try {

      Class base64Class = Class.forName("org.apache.commons.codec.binary.Base64");
      Method encodeBase64Method = base64Class.getMethod("encodeBase64", new Class[]{byte[].class});
      decryptBuf = (byte[]) encodeBase64Method.invoke(base64Class, new Object[]{encrypted});

    } catch (Exception e) {
      TadLog.error("!E0069: en64:" + e.getLocalizedMessage(), e);
    }

    return decryptBuf;
  }

}
