package com.norbenor.carrental.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 拍照头像的临时文件
     */
    public static File getDefaultFile() {
        return new File(Environment.getExternalStorageDirectory(), "temp_head_image.jpg");
    }
}
