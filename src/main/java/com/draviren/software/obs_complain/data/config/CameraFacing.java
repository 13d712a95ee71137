package com.draviren.software.obs_complain.data.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Camera Facing
 * FRONT_FACING REAR_FACING
 */
public final class CameraFacing {

    /**
     * Camera Facing : Rear Facing Camera
     */
    public static final int REAR_FACING_CAMERA = 0;

    /**
     * Camera Facing : Front Facing Camera
     */
    public static final int FRONT_FACING_CAMERA = 1;

    /**
     * SupportedCameraFacing : REAR_FACING_CAMERA
     * SupportedCameraFacing : FRONT_FACING_CAMERA
     */
    @IntDef({
            // Lint accepts only these values where SupportedCameraFacing is used. SOURCE retention
            // means there is no runtime check.
            REAR_FACING_CAMERA,
            FRONT_FACING_CAMERA
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface SupportedCameraFacing {
    }

    /**
     * This class only holds constants; the constructor throws so no instance is ever created, even
     * through reflection.
     */
    private CameraFacing() {
        throw new RuntimeException("Cannot initialize this class.");
    }
}
