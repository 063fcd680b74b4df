/*
 * Shows one notice attachment, described by the JSON "file" extra, as an icon, name and size, and
 * hands download control to a checkbox with a DownloadCheckListener. If a network is available,
 * onCreate ticks the box, which fires that listener. finish stops the download thread when
 * fromJump is set and deletes the partial file when downloading is set.
 */
package com.prirarix.whistle.module.notice.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.NoticeFileInfo;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.AppLogger;
import app.notice.util.NoticeHelper;
import app.notice.util.FileSizeUtils;
import app.widget.BottomToast;
import app.notice.listener.DownloadCheckListener;

import java.io.File;

public class DownloadFileActivity extends SwipeBackActivity {

	public ImageView iconView;
	public TextView nameView;
	public ProgressBar progressBar;
	public TextView sizeView;
	public CheckBox toggleCheckBox;
	public NoticeHelper.DownloadThread downloadThread;
	public String msgId;

	public NoticeFileInfo fileInfo;

	/**
	 * 文件下载的本地存储路径
	 */
	public String localPath;
	public float fileSizeMb;

	public boolean fromJump;

	/**
	 * Read from the JUMP_TO_DOWNLOAD_FILE extra and defaults to 0 when it is absent.
	 */
	public int jumpToDownload;

	public boolean downloading;

	@Override
	public View createLeftView() {
		return generateDefaultLeftView();
	}

	@Override
	public int getAnimType() {
		return 1;
	}

	@Override
	public void finish() {
		// Setting stopped asks the running download thread to end; it only happens when the screen
		// was reached by a jump.
		if (fromJump && downloadThread != null) {
			AppLogger.debug("nativedownload", "DownloadThread stopDownload");
			downloadThread.stopped = true;
		}

		if (downloading) {
			// A partial download is stored next to localPath with a "_downLoading" suffix and is
			// discarded when the screen closes mid-download.
			new File(localPath + "_downLoading").delete();
		}

		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_download);

		Bundle bundle = getIntent().getExtras();
		// Defaults to an empty string, so a missing extra skips parsing and ends in the failure
		// toast below.
		String tempString = bundle.getString("file", "");
		msgId = bundle.getString("MSG_ID");
		jumpToDownload = bundle.getInt("JUMP_TO_DOWNLOAD_FILE");

		if (!TextUtils.isEmpty(tempString)) {
			fileInfo = WhistleUtils.gson.fromJson(tempString, NoticeFileInfo.class);
		}

		if (fileInfo == null) {
			BottomToast.prepare("获取附件信息失败！",
					0).show();
			finish();
			return;
		}

		setIphoneTitle(fileInfo.getName());

		iconView = (ImageView) findViewById(R.id.iv_file_icon);
		nameView = (TextView) findViewById(R.id.iv_file_name);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar_download);
		sizeView = (TextView) findViewById(R.id.iv_file_size);
		toggleCheckBox = (CheckBox) findViewById(R.id.cb_download_toggle);
		iconView.setImageResource(FileSizeUtils.getFileIconRes(fileInfo.getType()));
		nameView.setText(fileInfo.getName());
		// The size label starts at 0 MB against the converted total, for example "0MB/2.5MB".
		fileSizeMb = FileSizeUtils.toMegabytes(fileInfo.getSize());
		sizeView.setText(new StringBuilder("0MB/").append(fileSizeMb)
				.append("MB").toString());

		toggleCheckBox.setOnCheckedChangeListener(new DownloadCheckListener(this));

		// With no network the box stays unchecked, so no download starts until the user checks it.
		if(!WhistleUtils.checkNetworkAndToast(DownloadFileActivity.this, true)) {
			return;
		}
		// Changing the state to checked fires the OnCheckedChangeListener set above.
		toggleCheckBox.setChecked(true);

	}
}
