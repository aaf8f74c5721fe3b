/*
 * Tracks one authentication image: its server URL, a 0 to 3 status with matching text, a default
 * picture resource, a base file name and any newly chosen local image. The status helpers compare
 * the status against the four constants. routeName gives a timestamped path for a fresh upload,
 * and deleteImage removes stored files that share the base name.
 */
package com.norbenor.carrental.bean;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Calendar;

/**
 * 各类图片认证的实体
 */
public class IdAuthInfoEntity {

	public final static int AUTH_NO = 0;
	public final static int AUTH_ING = 1;
	public final static int AUTH_FAILED = 2;
	public final static int AUTH_SUCCESS = 3;

	private String imgUrl;//当前图片的URL
	private String statusStr;//状态的意义
	private int status;//当前状态:0/1/2/3
	private String newImgPath;//重新上传后的图片路径
	private int defaultPicResource;//默认图片
	private String fileName;//文件名称
	private String routeName;//带时间戳的文件路径名

	public IdAuthInfoEntity(String imgUrl, int status, String statusStr, int defaultPic, String fileName) {
		this.imgUrl = imgUrl;
		this.statusStr = statusStr;
		this.status = status;
		this.defaultPicResource = defaultPic;
		this.fileName = fileName;
		updateRouteName();
	}


	public void updateRouteName() {
		// For example, fileName "front" at 1500000000000 ms gives "/front1500000000000"; a later
		// call gives a new name, so each retake gets its own file.
		this.routeName = "/" + fileName + Calendar.getInstance().getTimeInMillis();
	}

	public String getRouteName() {
		return routeName;
	}

	public int getDefaultPicResource() {
		return defaultPicResource;
	}
	//判断是否认证成功
	public boolean isIdentifySuccess() {
		return status == AUTH_SUCCESS;
	}


	//判断是否认证中
	public boolean isIdentifing() {
		return status == AUTH_ING;
	}

	//判断是否认证失败
	public boolean isIdentifyFail() {
		return status == AUTH_FAILED;
	}

	//判断是否初始化（未认证过）
	public boolean isIdentifyInit() {
		return status == AUTH_NO;
	}

	//判断是否修改了图片
	public boolean isChangeImage() {
		return !TextUtils.isEmpty(newImgPath);
	}

	//获取重新上传后的新图片路径
	public String getNewImage() {
		// A null path and an empty path both read as "".
		return TextUtils.isEmpty(newImgPath)?"":newImgPath;
	}

	//设置重新上传后的新图片路径
	public void setNewImage(String path) {
		this.newImgPath =path;
	}

	//获取认证图片失败原因
	public String getImageFailReason() {
		// The status text doubles as the failure reason and is returned only when status is
		// AUTH_FAILED (2); otherwise the result is empty.
		return isIdentifyFail()?statusStr:"";
	}

	//获取显示图片
	public String getImgUrl() {
		return imgUrl;
	}

	//删除目录下以该文件名开头的所有图片
	public void deleteImage(String rootPath) {
		File dir = new File(rootPath);
		String[] dirlist = dir.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename)
			{
				return filename.startsWith(fileName); }
		});
		// list returns null when rootPath is not a readable directory, and then nothing is
		// deleted.
		if (dirlist == null) {
			return;
		}
		for(String item:dirlist)
		{
			// Matches by prefix, so every timestamped file built from routeName under this root is
			// removed.
			File file = new File(dir, item);
			file.delete();
		}

	}

}
