// Stand-in for the image-compression library's listener (CompressListener); not the vendor's code.
package compress.image.listener;

import java.io.File;

public interface CompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
