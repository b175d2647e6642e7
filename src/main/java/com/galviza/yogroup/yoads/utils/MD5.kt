/*
 * Produces lowercase hex MD5 digests, 32 characters long, of a string or of a file's contents. The
 * string form hashes the text's bytes and builds the hex one byte at a time; the file form streams
 * the file into the digest and formats it through BigInteger. Failures are logged, giving an empty
 * string for text and null for a file.
 */
package com.galviza.yogroup.yoads.utils

import android.text.TextUtils
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class MD5 {

    companion object {

        // 32-character hex MD5 digest
        fun md5Of32(plainText: String): String {
            var result = ""
            // Empty input returns "" without hashing.
            if (TextUtils.isEmpty(plainText)) {
                return result
            }
            try {
                val md = MessageDigest.getInstance("MD5")
                md.update(plainText.toByteArray())
                val b = md.digest()
                var i: Int
                val buf = StringBuffer("")
                for (offset in b.indices) {
                    // Bytes are signed: -1 becomes 255 after adding 256, giving "ff"; 10 is below
                    // 16, so a "0" is added to give "0a", keeping two characters per byte.
                    i = b[offset].toInt()
                    if (i < 0)
                        i += 256
                    if (i < 16)
                        buf.append("0")
                    buf.append(Integer.toHexString(i))
                }
                result = buf.toString()
            } catch (e: NoSuchAlgorithmException) {
                Log.e(this::class.java.simpleName, e.message)
            } catch (e: Exception) {
                Log.e(this::class.java.simpleName, e.message)
            }

            return result
        }

        fun md5Of32(file: File): String? {
            // Returns null for a directory or a path that doesn't exist.
            if (!file.isFile || !file.exists()) {
                return null
            }

            var md5code: String? = null

            var buffer = ByteArray(1024)
            var len: Int
            var digest: MessageDigest? = null
            try {
                digest = java.security.MessageDigest.getInstance("MD5")
                // Hashes in 1024-byte chunks, so large files are never loaded whole; use closes the
                // file on a read error too.
                FileInputStream(file).use { src ->
                    while ((src.read(buffer, 0, 1024)).also { len = it } != -1) {
                        digest.update(buffer, 0, len)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // md5code is still null here.
                return md5code
            }
            var bs: ByteArray = digest!!.digest()
            var bigInt: BigInteger = BigInteger(1, bs)
            var hex: String = bigInt.toString(16)
            md5code = hex
            // toString(16) drops leading zeros, so a digest starting 0x00 0x1f gives 30 hex
            // characters and two zeros are prepended.
            for (i in 0 until 32 - hex.length) {
                md5code = "0" + md5code
            }

            return md5code
        }
    }
}
