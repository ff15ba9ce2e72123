// Stand-in for the camera library's Hdr setting (com.otaliastudios.cameraview 1.x is not served).
package com.otaliastudios.cameraview;

public enum Hdr {
    OFF, ON
}
