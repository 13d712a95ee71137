/*
 * Groups three int codes for camera resolution with an annotation that lets lint check that
 * annotated ints hold one of them.
 */
package com.draviren.software.obs_complain.data.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Camera Resolution
 * LOW_RESOLUTION MEDIUM_RESOLUTION HIGH_RESOLUTION
 */
public final class CameraResolution {

    /**
     * Camera Resolution : LOW_RESOLUTION
     */
    public static final int LOW_RESOLUTION = 0X1E8D;

    /**
     * Camera Resolution : MEDIUM_RESOLUTION
     */
    public static final int MEDIUM_RESOLUTION = 0X1ED7;

    /**
     * Camera Resolution : HIGH_RESOLUTION
     */
    public static final int HIGH_RESOLUTION= 0X7D6;

    /**
     * Supported Resolution
     */
    @IntDef({
            // Source retention keeps this check at build time only; nothing of it exists at
            // runtime.
            LOW_RESOLUTION,
            MEDIUM_RESOLUTION,
            HIGH_RESOLUTION
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface SupportedResolution {
    }

    /**
     * Throws so no instance can exist, even through reflection.
     */
    private CameraResolution() {
        throw new RuntimeException("Cannot initiate CameraResolution.");
    }
}
