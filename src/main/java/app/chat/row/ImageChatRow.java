/*
 * Chat row for a picture message. Setup loads either a local file or the remote thumbnail through
 * Glide. A bubble tap opens the full-screen viewer with the local original when it exists, and
 * with the remote path and its secret otherwise.
 */
package app.chat.row;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.preview.view.EaseShowBigImageActivity;

import java.io.File;

/**
 * Picture message: shows the thumbnail and opens the picture full screen on tap.
 */
public class ImageChatRow extends AiServiceChatRow {
    public ImageView imageView;

    public ImageChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    public void onInflatView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_picture_ws
                : R.layout.ease_row_sent_picture_ws, this);
    }

    @Override
    public void onFindViewById() {
        imageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    public void onSetUpView() {
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        // A sent picture still has its original on this device; a received one shows the
        // downloaded thumbnail, or the remote one until that arrives.
        String localPath = message.direct() == EMMessage.Direct.SEND ? body.getLocalUrl() : body.thumbnailLocalPath();
        // A path that is empty or no longer on disk falls back to the thumbnail URL, so a deleted
        // local file still shows a picture.
        Object source = !TextUtils.isEmpty(localPath) && new File(localPath).exists()
                ? new File(localPath) : body.getThumbnailUrl();
        // Glide accepts either a File or a URL string as source, which is why source is typed as
        // Object.
        Glide.with(context).load(source).into(imageView);
        updateStatusView();
    }

    @Override
    public void onUpdateView() {
        // A status change binds the row again through the adapter instead of changing this row in
        // place.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBubbleClick() {
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        Intent intent = new Intent(context, EaseShowBigImageActivity.class);
        String localUrl = body.getLocalUrl();
        // The viewer gets exactly one source: a file uri when the original is on disk, otherwise
        // the remote details.
        if (!TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
            intent.putExtra("uri", Uri.fromFile(new File(localUrl)));
        } else {
            // The viewer downloads the original to localUrl.
            intent.putExtra("remotepath", body.getRemoteUrl());
            intent.putExtra("secret", body.getSecret());
            intent.putExtra("localUrl", localUrl);
        }
        context.startActivity(intent);
    }
}
