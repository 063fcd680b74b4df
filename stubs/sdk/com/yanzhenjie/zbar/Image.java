// Stand-in for the yanzhenjie ZBar binding (com.yanzhenjie.zbar.Image); not the library's code.
// A grey image: one byte per pixel, row by row ("Y800").
package com.yanzhenjie.zbar;

public class Image {

    final int width;
    final int height;
    byte[] data;

    /**
     * The format is ignored, and the data is always read as one grey byte per pixel.
     */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
