// Stand-in for the camera library's WhiteBalance setting (com.otaliastudios.cameraview 1.x is not served).
package com.otaliastudios.cameraview;

public enum WhiteBalance {
    AUTO, INCANDESCENT, FLUORESCENT, DAYLIGHT, CLOUDY
}
