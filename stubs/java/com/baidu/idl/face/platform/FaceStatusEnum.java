/*
 * STAND-IN for the Baidu face liveness SDK results (com.baidu.idl.face.platform.FaceStatusEnum). Only the values the app uses.
 */
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK, Error_DetectTimeout, Error_LivenessTimeout, Error_Timeout
}
