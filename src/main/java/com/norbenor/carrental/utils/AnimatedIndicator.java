/*
 * Contract for indicators whose animation rate can be scaled at run time.
 */
package com.norbenor.carrental.utils;

/**
 * 可调速的动画指示器
 */
public interface AnimatedIndicator {

    void setAnimationSpeed(float scale);
}
