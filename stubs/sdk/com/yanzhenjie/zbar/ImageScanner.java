// Stand-in for the yanzhenjie ZBar binding (com.yanzhenjie.zbar.ImageScanner); not the library's
// code. ZBar's native decoder is not available here, so the scan is done with ZXing instead.
package com.yanzhenjie.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

public class ImageScanner {

    private final List<Symbol> results = new ArrayList<>();

    // ZXing has no scan density setting, so the configuration is accepted and not used.
    public void setConfig(int symbology, int config, int value) {
    }

    // Returns the number of symbols found (0 or 1).
    public int scanImage(Image image) {
        results.clear();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                0, 0, image.width, image.height, false);
        try {
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            results.add(new Symbol(text));
        } catch (ReaderException e) {
            // nothing readable in the image
        }
        return results.size();
    }

    public List<Symbol> getResults() {
        return results;
    }
}
