// Stand-in for an OCR SDK's camera screen, which is not in the tree (the agenda form opens it at
// the route "/app/calendar/image" with outputFilePath and contentType); not the vendor's code. It
// recognises nothing: it has the system camera take the picture into outputFilePath and returns.
package ocr.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.File;

@Route(path = "/app/calendar/image")
public class OcrCameraActivity extends Activity {
    static final int TAKE_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("outputFilePath");
        if (path == null) {
            finish();
            return;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        // The stub never reads contentType and only hands it back with the other extras, while the
        // SDK's own screen uses it to choose the frame it crops the picture to.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(camera, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PICTURE) {
            setResult(resultCode, new Intent().putExtras(getIntent()));
            finish();
        }
    }
}
