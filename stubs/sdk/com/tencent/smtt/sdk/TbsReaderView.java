// Stand-in for the Tencent X5 SDK's document reader (com.tencent.smtt.sdk.TbsReaderView); not the
// vendor's code. The vendor's reader renders documents with the X5 core, which can't be had here;
// this one renders nothing: it takes the document types the reader takes and shows an opened file
// plainly, a text file's text and any other file's name.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    static final List<String> TYPES = Arrays.asList("doc", "docx", "ppt", "pptx", "xls", "xlsx", "pdf", "txt");

    /**
     * The callback is never called here, while the SDK's reader reports its actions through it. In
     * preOpen the download flag is ignored as well.
     */
    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    /** Whether the reader takes files of this type (the extension, without the dot). */
    public boolean preOpen(String type, boolean download) {
        return type != null && TYPES.contains(type.toLowerCase());
    }

    /** Shows the file the bundle names under "filePath". */
    public void openFile(Bundle param) {
        File file = new File(param.getString("filePath", ""));
        String shown = file.getName();
        if (file.getName().toLowerCase().endsWith(".txt")) {
            try {
                shown = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // an unreadable text file shows its name
            }
        }
        TextView text = new TextView(getContext());
        text.setText(shown);
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(text);
        removeAllViews();
        addView(scroll, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Closes the shown file. */
    public void onStop() {
        removeAllViews();
    }
}
