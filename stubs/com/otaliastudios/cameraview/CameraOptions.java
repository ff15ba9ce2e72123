// Stand-in for the camera library's CameraOptions (com.otaliastudios.cameraview 1.x is not
// served): what the opened camera supports.
package com.otaliastudios.cameraview;

import java.util.Collection;

public class CameraOptions {
    private final Collection<Flash> flash;
    private final Collection<WhiteBalance> whiteBalance;
    private final Collection<Hdr> hdr;
    private final Collection<Size> pictureSizes;

    CameraOptions(Collection<Flash> flash, Collection<WhiteBalance> whiteBalance, Collection<Hdr> hdr, Collection<Size> pictureSizes) {
        this.flash = flash;
        this.whiteBalance = whiteBalance;
        this.hdr = hdr;
        this.pictureSizes = pictureSizes;
    }

    public Collection<Flash> getSupportedFlash() {
        return flash;
    }

    public Collection<WhiteBalance> getSupportedWhiteBalance() {
        return whiteBalance;
    }

    public Collection<Hdr> getSupportedHdr() {
        return hdr;
    }

    public Collection<Size> getSupportedPictureSizes() {
        return pictureSizes;
    }
}
