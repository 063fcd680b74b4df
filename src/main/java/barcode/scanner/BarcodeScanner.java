/*
 * Keeps one lazily created ZBar image scanner and uses it to decode greyscale frames to text.
 */
package barcode.scanner;

import com.yanzhenjie.zbar.Image;
import com.yanzhenjie.zbar.ImageScanner;
import com.yanzhenjie.zbar.Symbol;

import java.util.Iterator;

public class BarcodeScanner {

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built scanner to other
     * threads.
     */
    public static volatile BarcodeScanner instance;
    public ImageScanner scanner;


    public BarcodeScanner() {
        scanner = new ImageScanner();
        // X 方向扫描密度
        scanner.setConfig(0, 0x100, 3);

        // Y 方向扫描密度
        scanner.setConfig(0, 0x101, 3);
    }

    public static BarcodeScanner getInstance() {
        if (instance == null) {
            synchronized (BarcodeScanner.class) {
                if (instance == null) {
                    instance = new BarcodeScanner();
                }
            }
        }
        return instance;
    }

    /**
     * 解析二维码
     *
     * @param img    图片byte数组形式，灰度图
     * @param width  宽度
     * @param height 高度
     * @return 识别出的文本，未识别出时为 null
     */
    public String decodeQrCode(byte[] img, int width, int height) {
        // Null data or a non-positive size returns null before the library is touched.
        if (img == null || width <= 0 || height <= 0) {
            return null;
        }
        //构造一个ZBar图片实例
        Image image = new Image(width, height, "Y800");
        // The Y800 format holds one luminance byte per pixel, so img should contain width times
        // height bytes.
        image.setData(img);
        String qrCodeText = null;
        //绑定扫描实例, 执行扫描
        int result = scanner.scanImage(image);
        if (result != 0) {
            //获取扫描结果
            Iterator<Symbol> results = scanner.getResults().iterator();
            // 一般有一个就够了，所以这里只取一个
            if (results.hasNext()) {
                qrCodeText = results.next().getData();
            }
        }
        return qrCodeText;
    }
}
