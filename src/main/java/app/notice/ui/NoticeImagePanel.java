/*
 * A RelativeLayout showing one attached notice image: its thumbnail, its name and its size
 * formatted from a NoticeFileInfo. Tapping it opens a bottom popup. The popup's delete button,
 * through DeleteClickListener2, asks the hosting NoticePublishActivity to remove this panel, and
 * its cancel button only closes the popup. The context must be that activity, because the click
 * handler casts it.
 */
package app.notice.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeFileInfo;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;
import app.notice.util.FileSizeUtils;
import app.text.TextHelper;
import app.listener.ContinuousClickListener;

public class NoticeImagePanel extends RelativeLayout{

    public Context context;

    public NoticeFileInfo fileInfo;
    public ImageView imageView;
    public TextView nameView;
    public TextView sizeView;

    public NoticeImagePanel(Context context, NoticeFileInfo info) {
        super(context);
        this.context = context;
        this.fileInfo = info;

        // Inflated with no parent and then added as the only child, so the layout's root layout_
        // attributes are ignored and addView gives it default params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_notice_image_panel, null);

        imageView = (ImageView) view.findViewById(R.id.image);
        nameView = (TextView) view.findViewById(R.id.image_name);
        sizeView = (TextView) view.findViewById(R.id.image_size);

        addView(view);

        String path = fileInfo.getPath();
        // only local paths without a scheme are shown as a preview
        if (!TextUtils.isEmpty(path) && !path.contains("://")) {
            path = ImageDownloader.Scheme.FILE.wrap(path);
            ImageLoaderUtils.displayTalkImage(imageView, path);
        }

        nameView.setText(info.getName());
        sizeView.setText(String.valueOf(FileSizeUtils.formatSize(fileInfo.getSize())));

        view.setOnClickListener(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {

                final NoticePublishActivity activity = (NoticePublishActivity) context;

                View popView = LayoutInflater.from(context).inflate(R.layout.popup_custom_org_detail, null);
                // A new window is created on each tap. It fills the screen, takes focus, closes on
                // outside touches and is anchored to the bottom of the activity's decor view.
                final PopupWindow deleteWindow = new PopupWindow(popView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                TextHelper.setPopupBackgroundColor(0x8C000000, deleteWindow);
                deleteWindow.setAnimationStyle(R.style.popwin_anim_style);
                deleteWindow.setOutsideTouchable(true);
                deleteWindow.setFocusable(true);

                View delete = popView.findViewById(R.id.del);
                // Both handlers get this panel and the window, so the delete handler knows which
                // image to remove and either handler can close the window.
                delete.setOnClickListener(new DeleteClickListener2(NoticeImagePanel.this, activity, deleteWindow));

                View cancel = popView.findViewById(R.id.cancel);
                cancel.setOnClickListener(new CancelClickListener2(NoticeImagePanel.this, deleteWindow));

                deleteWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                deleteWindow.update();
            }
        });
    }

    /**
     * Returns the stored path unchanged, without the file scheme added for the preview.
     */
    public String getImagePath() {
        return fileInfo.getPath();
    }
}
