/*
 * Declares static native methods that take frame byte arrays plus dimensions or crop bounds, all
 * backed by one native library that the static initializer loads.
 */
package com.prirarix.whistle.module.qrcode.opencv;

public class ScanResultPreProcess {

    static {
        // Runs once when the class is initialized, before any native method here can be called;
        // loading failure surfaces as an error on that first use.
        System.loadLibrary("ScanCodeLibrary");
    }

    public static native void getYUVCropRect(byte[] rgba, int format, int channel, byte[] yuv,
                                      int left, int top, int width, int height);

    public static native void RGBAToI420(byte[] rgba, int width, int height, byte[] yuv);

    public static native void adaptiveProcess(byte[] yuv, int width, int height, byte[] adapData);

    /**
     * 向本地方法传入当前帧数据和长宽
     * @param data 当前裁剪帧数特征数据
     * @param width 当前帧数据宽
     * @param height 当前帧数据高
     * @return 分析结果
     */
    public static native int[] cropCodeBarProcess(byte[] data, int width, int height);

}
