/*
 * File helpers for the custom map style copy, profile and ID photos, picked gallery images and
 * Base64 upload bodies. Locations are either the app's private files or cache directories or
 * external storage, chosen per helper. copyStyleFile must have run for isStyleFileReady to be
 * true. saveBitmap and fileToBase64 report I/O failure as "", and getPath reports it as null,
 * instead of throwing.
 */
package com.norbenor.carrental.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.norbenor.carrental.NorbeNorShareApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 自定义地图样式文件（应用files目录下的style.data）是否已就绪
     */
    public static boolean isStyleFileReady(Context context) {
        return new File(context.getFilesDir(), "style.data").exists();
    }

    /**
     * 把地图样式（res/raw/map_style.data）复制为应用files目录下的style.data
     */
    public static void copyStyleFile(Context context) {
        // try-with-resources closes both streams. On failure the partial style.data is deleted, so
        // isStyleFileReady never reports a half-written file.
        try (java.io.InputStream in = context.getResources().openRawResource(com.norbenor.carrental.R.raw.map_style);
             FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "style.data"))) {
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the copy.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            new File(context.getFilesDir(), "style.data").delete();
        }
    }

    /**
     * 拍照头像的临时文件
     */
    public static File getDefaultFile() {
        return new File(Environment.getExternalStorageDirectory(), "temp_head_image.jpg");
    }

    /**
     * 图片缓存目录下的文件：外部存储可用时为 NorbenorCarPic 目录，否则为应用缓存目录
     */
    public static File getCacheFile(String name) {
        // External storage is preferred when mounted, otherwise the app cache directory is used,
        // so the same name can resolve to two different places depending on mount state.
        File dir = AppUtils.isExternalStorageMounted()
                ? new File(Environment.getExternalStorageDirectory(), "NorbenorCarPic")
                : NorbeNorShareApplication.getInstance().getCacheDir();
        // The result of mkdirs is ignored; an existing directory is fine, and a failure only
        // surfaces when the file is written.
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * 图片以JPEG存到path，返回path；失败返回""
     */
    public static String saveBitmap(Bitmap bitmap, String path) {
        // A null bitmap yields "" without touching the file system.
        if (bitmap == null) {
            return "";
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return path;
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * dir目录下以prefix开头、时间命名的新图片文件
     */
    public static File createImageFile(File dir, String prefix, String suffix) {
        // Creates the directory if needed but not the file; the name is prefix, current
        // milliseconds, then suffix.
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + suffix);
    }

    /**
     * 实名认证：身份证人像面照片
     */
    public static File getIdCardFile(Context context) {
        return new File(context.getFilesDir(), "idcard.jpg");
    }

    /**
     * 实名认证：驾驶证照片
     */
    public static File getDriveCardFile(Context context) {
        return new File(context.getFilesDir(), "drivecard.jpg");
    }

    /**
     * 文件内容转Base64（不换行）；读取失败返回""
     */
    public static String fileToBase64(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file's length when the file is opened. read may return
            // fewer bytes than asked, so the loop fills the buffer in pieces and stops early at
            // end of file. Only the bytes read are encoded, with NO_WRAP keeping the output on one
            // line (3 bytes give 4 characters).
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 相册选取的图片的文件路径：file 地址直接取路径，其他地址复制到缓存目录后返回副本路径；读取失败返回null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // file: URIs map straight to their path; other schemes are streamed into a new cache file
        // named with the current milliseconds.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(copy)) {
            // openInputStream can return null, and this method then returns null too.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
