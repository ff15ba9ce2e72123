// Stand-in for the camera library's Size (com.otaliastudios.cameraview 1.x is not served).
package com.otaliastudios.cameraview;

public class Size {
    private final int width, height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
