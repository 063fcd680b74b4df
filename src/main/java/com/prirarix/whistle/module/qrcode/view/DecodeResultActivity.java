/*
 * Shows decoded scan text taken from the launching Intent's "result" extra. A title-bar button
 * copies that text to the clipboard. An open-link panel appears only when the whole text is a web
 * URL.
 */
package com.prirarix.whistle.module.qrcode.view;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.widget.BottomToast;

import java.util.regex.Matcher;

public class DecodeResultActivity extends SwipeBackActivity {
    public String resultString;
    public TextView resultText;
    public View urlPanel;
    public View urlButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decode_result);
        setIphoneTitle(R.string.title_decode_result);
        resultText = (TextView) findViewById(R.id.result_text);
        urlPanel = findViewById(R.id.decode_result_url_panal);
        urlButton = findViewById(R.id.decode_result_url_btn);
        resultString = getIntent().getStringExtra("result");
        resultText.setText(resultString);

        // find alone would accept a URL buried in other text. Requiring the match to span index 0
        // through the full length accepts only text that is exactly one URL; for example, "see
        // example.com" fails because its match starts at 4.
        Matcher matcher = Patterns.WEB_URL.matcher(resultString);
        // 是合法的网址
        if (matcher.find() && matcher.start() == 0 && matcher.end() == resultString.length()) {
            urlPanel.setVisibility(View.VISIBLE);
            urlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full decoded string, which the check above proved to be one URL.
                    WhistleUtils.openWebUrl(DecodeResultActivity.this, resultString);
                }
            });
        }
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        TextView copyBtn = generateTextRightView(R.string.decode_result_copy);
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm =
                        (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the whole decoded text through the text-only clipboard API, then confirms
                // with a short toast.
                cm.setText(resultString);

                BottomToast.makeText(getApplicationContext(), R.string.copyed, 0).show();
            }
        });
        return copyBtn;
    }
}
