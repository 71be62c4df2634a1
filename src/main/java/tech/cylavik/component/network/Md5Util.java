/*
 * Hashes a string with MD5 and returns the digest as lowercase hex.
 */
package tech.cylavik.component.network;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @Des MD5工具类
 */
class Md5Util {
  /**
   * 产生str的md5唯一码
   *
   * @param str 要计算摘要的字符串
   * @return md5的唯一码，算法不可用时返回空字符串
   */
  @SuppressWarnings("unused")
  public static String md5(String str) {
    String md5 = "";
    // A null str throws NullPointerException, which this catch does not handle.
    try {
      // 获得MD5摘要算法的 MessageDigest 对象
      MessageDigest md = MessageDigest.getInstance("MD5");
      // 使用指定的字节更新摘要
      md.update(str.getBytes());
      // 得到字符串形式的hash值
      byte[] result = md.digest();
      StringBuffer sb = new StringBuffer("");
      for (int i = 0; i < result.length; i++) {
        int number = result[i];
        // Java bytes are signed, so negatives get 256 added and values below 16 get a leading
        // zero: -1 becomes "ff" and 10 becomes "0a", giving 32 hex characters for the 16-byte
        // digest.
        if (number < 0) number += 256;
        if (number < 16)
          sb.append("0");
        sb.append(Integer.toHexString(number));
      }

      md5 = sb.toString();
    } catch (NoSuchAlgorithmException e) {

    }
    return md5;
  }
}
