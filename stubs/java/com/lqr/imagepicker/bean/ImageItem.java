// Stand-in for LQRImagePicker's com.lqr.imagepicker.bean.ImageItem (library not served on Maven Central):
// a picked image, its file path and name.
package com.lqr.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    public String path;
}
