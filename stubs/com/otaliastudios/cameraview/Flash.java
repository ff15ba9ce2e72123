// Stand-in for the camera library's Flash setting (com.otaliastudios.cameraview 1.x is not served).
package com.otaliastudios.cameraview;

public enum Flash {
    OFF, ON, AUTO, TORCH
}
