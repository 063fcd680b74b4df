// Stand-in for the image-compression library's second listener type; not the vendor's code.
package ext.image.compress;

import java.io.File;

public interface ConversationListFragment {

    void onStart();

    void onCompressed(File output);

    void onError(Throwable e);
}
