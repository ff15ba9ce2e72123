// Stand-in for the camera library's error type (com.otaliastudios.cameraview 1.x is not served).
package com.otaliastudios.cameraview;

public class CameraException extends RuntimeException {
}
