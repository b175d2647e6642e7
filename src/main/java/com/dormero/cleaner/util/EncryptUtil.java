/*
 * Hashes directory names and package names with MD5 after appending a fixed suffix, and joins
 * hashed or plain string lists with comma or plus separators. Directory names are lowercased,
 * suffixed and passed as text to MD5Util.getMD5. Package names are suffixed without lowercasing,
 * digested here to 16 bytes, and folded into a long built from the first eight bytes.
 */
package com.dormero.cleaner.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * 数据加密工具类
 */

public class EncryptUtil {

    /**
     * Keeps the input order and length. An empty or null name adds a null entry, because
     * encryptDirName returns null for it.
     */
    public static ArrayList<String> encryptDirNamesForList(String[] dirNameList) {
        ArrayList<String> dirMd5Lists = new ArrayList<String>();
        for (int i = 0; i < dirNameList.length; i++) {
            String dirName = dirNameList[i];
            String encryDirName = encryptDirName(dirName);
            dirMd5Lists.add(encryDirName);
        }

        return dirMd5Lists;
    }

    public static String encryptDirNamesForString(String[] dirNameList) {
        StringBuffer sbBuffer = new StringBuffer();
        for (int i = 0; i < dirNameList.length; i++) {
            String dirName = dirNameList[i];
            String encryDirName = encryptDirName(dirName);
            // The separator goes before every element except the first, so {"a","b"} gives
            // hash(a),hash(b) with no trailing comma. An empty array gives "", and a null hash is
            // appended as the text "null".
            if (i > 0)
                sbBuffer.append(",");
            sbBuffer.append(encryDirName);
        }
        return sbBuffer.toString();
    }

    // 用“+”拼接
    public static String encryptDirNamesForString2(String[] dirNameList) {
        StringBuffer sbBuffer = new StringBuffer();
        for (int i = 0; i < dirNameList.length; i++) {
            String dirName = dirNameList[i];
            String encryDirName = encryptDirName(dirName);
            if (i > 0)
                sbBuffer.append("+");
            sbBuffer.append(encryDirName);
        }
        return sbBuffer.toString();
    }

    // 多个字符串用“,”进行拼接
    public static String formatArrayListToString(ArrayList<String> sizeList) {
        StringBuffer sbBuffer = new StringBuffer();
        for (int i = 0; i < sizeList.size(); i++) {
            if (i > 0)
                sbBuffer.append(",");
            sbBuffer.append(sizeList.get(i));
        }

        return sbBuffer.toString();
    }

    /**
     * Same joining as formatArrayListToString, but with "+" between the elements, so ["1","2"]
     * gives "1+2".
     */
    public static String formatArrayListToString2(ArrayList<String> sizeList) {
        StringBuffer sbBuffer = new StringBuffer();
        for (int i = 0; i < sizeList.size(); i++) {
            if (i > 0)
                sbBuffer.append("+");
            sbBuffer.append(sizeList.get(i));
        }

        return sbBuffer.toString();
    }

    public static String encryptDirName(String dirName) {
        String encryDirName = null;
        if (!TextUtils.isEmpty(dirName)) {
            // Lowercasing first makes names that differ only in case hash alike: "DCIM" and "dcim"
            // both hash the text "dcimbooster".
            encryDirName = MD5Util.getMD5(dirName.toLowerCase() + "booster");
        }
        return encryDirName;
    }

    /**
     * 包名加密
     */
    public static long encryptPkg(String appPackageName) {
        // Concatenation turns a null name into "nullbooster". The result is 0 when MD5 is
        // unavailable, which looks the same as a digest whose first eight bytes are zero.
        byte[] miniPkgMd5 = pkgMd5((appPackageName + "booster").getBytes());
        return miniPkgMd5 != null ? computePkgMd5(miniPkgMd5) : 0;
    }

    /**
     * MD5值加密
     *
     * @param pkgNameBooster:被加密的包名 + booster
     * @return md5加密后的字节数组
     */
    private static byte[] pkgMd5(byte[] pkgNameBooster) {
        byte[] miniPkgMd5 = null;
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (md5 != null) {
            md5.update(pkgNameBooster);
            miniPkgMd5 = md5.digest();
        }
        return miniPkgMd5;
    }

    /**
     * 包名加密 【MD5值的前8个字节的long】
     *
     * @param miniPkgMd5:【包名 + booster】的md5值
     * @return 将加密字节数组转换成long
     */
    private static long computePkgMd5(byte[] miniPkgMd5) {
        long hashId = 0;
        // Any array that is not exactly 16 bytes long yields 0.
        if ((miniPkgMd5 != null) && (miniPkgMd5.length == 16)) {
            for (int index = 0; index < 8; index++) {
                hashId <<= 8;
                // Big-endian fold: each step shifts the earlier bytes up eight bits and ORs in the
                // next one, so digest bytes 01 02 … 08 give 0x0102030405060708. The & 0xff stops a
                // byte such as 0xF0 from sign-extending over the higher bits, and a first byte of
                // 0x80 or more makes the long negative.
                hashId |= miniPkgMd5[index] & 0xff;
            }
        }
        return hashId;
    }
}
