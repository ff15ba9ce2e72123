// Stand-in for the camera library's Grid setting (com.otaliastudios.cameraview 1.x is not served).
package com.otaliastudios.cameraview;

public enum Grid {
    OFF, DRAW_3X3, DRAW_4X4, DRAW_PHI
}
