/*
 * Deletes files and folders, either through java.io.File or through a root shell, and measures
 * their size in bytes. The Java delete renames the target first, then recurses into its children
 * and deletes the renamed entry. Sizes are summed recursively from File.length, or parsed from `ls
 * -l` output run through ShellUtils with root. Every path handed to the shell is first wrapped in
 * single quotes by shellQuote.
 */
package com.dormero.cleaner.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtil {
    /**
     * 删除文件
     *
     * @param path
     *            文件路径
     * @return 是否删除
     */
    public static boolean deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            // A null or empty path returns false without touching the disk.
            return deleteFile(new File(path));
        }
        return false;
    }

    public static void deleteSystemFile(String path) {
        // Runs as root and waits for the exit, but the CommandResult is discarded, and ShellUtils
        // caps the whole call at 3000 ms.
        ShellUtils.execCommand("rm -r " + shellQuote(path), true,
                true);
    }

    private static String shellQuote(String path) {
        // Each embedded quote becomes '\'' (close, escaped quote, reopen), so a'b becomes 'a'\''b'
        // and reaches rm or ls as one literal word. A null path becomes the text 'null'.
        return "'" + String.valueOf(path).replace("'", "'\\''") + "'";
    }

    /**
     * Renames the file to a timestamped name, empties it if it is a folder, then deletes it and
     * returns only the result of that delete.
     */
    public static boolean deleteFile(File file) {
        try {
            if (file != null && file.exists()) {
                File temp = new File(
                        file.getAbsolutePath() + System.currentTimeMillis());
                // The millisecond count is appended straight onto the path, so /a/b becomes /a/b
                // followed by those digits. The rename result is not checked: if it fails, temp
                // does not exist, listFiles returns null and temp.delete() returns false.
                file.renameTo(temp);
                File[] children = temp.listFiles();
                for (int i = 0; children != null && i < children.length; i++) {
                    // Child results are ignored here. A folder whose children could not all be
                    // removed then fails its own delete, and that failure is what the method
                    // returns.
                    deleteFile(children[i]);
                }
                return temp.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Folders are summed recursively, and a folder whose listFiles returns null counts as 0. A
     * missing file or a null argument prints a message and returns 0.
     */
    public static long getFileSize(File f) {
        long size = 0;
        if (f != null && f.exists()) {
            if (f.isDirectory()) {
                File[] fileList = f.listFiles();
                if (fileList != null) {
                    for (File file : fileList) {
                        size += getFileSize(file);
                    }
                }
            } else {
                size = f.length();
            }
        } else {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
        }
        return size;
    }

    public static long getFileSize(String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return 0L;
            }
            File f = new File(path);
            if (f != null && f.exists()) {
                if (f.isDirectory()) {
                    File[] fileList = f.listFiles();
                    long size = 0;
                    // Unlike the File overload, a null listFiles here throws; the exception is
                    // caught, and the whole folder counts as 0.
                    for (File file : fileList) {
                        size += getFileSize(file);
                    }
                    return size;
                } else {
                    return f.length();
                }
            } else {
                System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    public static long getInternalFileSize(String path) {
        long size = 0;
        try {
            // waitFor is false, so the exit code is never awaited. The output is still read to its
            // end because this overload collects messages.
            ShellUtils.CommandResult result = ShellUtils.execCommand("ls -l " + shellQuote(path), true,
                    false);
            String msg = result.successMsg;
            if (!TextUtils.isEmpty(msg)) {
                String[] lines = msg.split("\n");
                for (String string : lines) {
                    String[] values = string.split("\\s+");
                    if (values != null) {
                        try {
                            // Only lines that split into exactly seven whitespace-separated fields
                            // are counted, with index 3 taken as the size. Lines of other shapes
                            // are skipped, and numbers that fail to parse are logged and skipped.
                            if (values.length == 7) {
                                size += Long.parseLong(values[3]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }
}
