/*
 * Builds a diagnostics screen that lists version, user, device, push, package, ROM and domain
 * identifiers, offers a change-school action and a location test, and shows crash logs in a
 * RecyclerView. onCreate wires the views, tries to create the location client and starts a
 * LocationThread named crash_log_read. Tapping a row expands or collapses its log, expanding
 * through a loader posted to the handler, and the copy button puts the shown text on the
 * clipboard. The location client may stay null if its constructor throws; onDestroy stops and
 * destroys it only when it exists.
 */
package com.prirarix.whistle.module.setting.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.setting.eggshell.ClearDataClickListener;
import app.setting.eggshell.FileThumbnailLoader;
import app.setting.eggshell.LocationClickListener;
import app.setting.eggshell.LocationThread;
import app.listener.ContinuousClickListener;
import app.notice.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EggshellActivity extends IphoneTitleBarActivity {
    /**
     * Starts with no entries list, so it reports zero rows until a list is assigned.
     */
    public CrashLogAdapter adapter = new CrashLogAdapter();
    public Handler handler;
    public RecyclerView crashList;
    public View showCrashView;
    public TextView locationButton;

    public TextView locationInfo;
    @Nullable
    public AMapLocationClient locationClient = null;

    public AMapLocationListener locationListener = null;

    public AMapLocationClientOption locationOption = null;
    /**
     * Formats each log's last-modified time as year-month-day and 24-hour time.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_eggshell_layout);
        setIphoneTitle("切换学校");
        findViewById(R.id.btn_change_school).setOnClickListener(new ClearDataClickListener(this, 500));
        TextView settingInfo = (TextView) findViewById(R.id.setting_info);
        // Each label and value pair is separated from the next by a blank line.
        StringBuilder append = new StringBuilder("\nversion_code:  ").append(WhistleUtils.getVersionName(this)).append("\n\nuser_id:  ").append(this.application.getUserId()).append("\n\nstudent_number:  ").append(this.application.getCurrentUser().getStudent_number()).append("\n\nclient_id:  ").append(this.application.getDeviceToken()).append("\n\npush_id:  ").append(this.application.pushId).append("\n\npackage_name:  ").append(this.application.getPackageName()).append("\n\nos_type:  ").append(CommonUtils.getRomType(this.application)).append("\n\ndomain:  ").append(this.application.getAppId()).append("\n");
        settingInfo.setText(append.toString());
        this.showCrashView = findViewById(R.id.show_crash);
        this.crashList = (RecyclerView) findViewById(R.id.rv_crash_list);
        // A vertical (1), non-reversed list; nested scrolling is turned off on the list.
        this.crashList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.crashList.setAdapter(this.adapter);
        this.crashList.addItemDecoration(new ItemSpacingDecoration());
        this.crashList.setNestedScrollingEnabled(false);
        TextView textView = (TextView) findViewById(R.id.btn_get_location);
        this.locationButton = textView;
        textView.setOnClickListener(new LocationClickListener(this, 333));
        this.locationInfo = (TextView) findViewById(R.id.location_info);
        // If the constructor throws, locationClient stays null, and onDestroy checks for that.
        try {
            this.locationClient = new AMapLocationClient(this.application);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new LocationThread(this, "crash_log_read").start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates before releasing the client, and skips both when creation failed.
        AMapLocationClient aMapLocationClient = this.locationClient;
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            this.locationClient.onDestroy();
        }
    }

    /**
     * One crash log file. timestamp comes from the file's last-modified time, which is 0 for a
     * missing file, and content starts null, which the adapter treats as collapsed.
     */
    public class CrashLogEntry {
        public File logFile;
        public long timestamp;
        public String title;
        public String content;

        public CrashLogEntry(File file, String title2, String content2, ClearDataClickListener ignored) {
            this.logFile = file;
            this.timestamp = file.lastModified();
            this.title = title2;
            this.content = null;
        }
    }

    public class CrashLogAdapter extends RecyclerView.Adapter {
        public List<CrashLogEntry> entries;

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CrashLogViewHolder();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The row position goes into the title tag so the row click can find its entry after
            // recycling, and the content goes into the copy tag for the clipboard.
            CrashLogViewHolder crashLogViewHolder = (CrashLogViewHolder) holder;
            crashLogViewHolder.titleView.setTag(Integer.valueOf(position));
            CrashLogEntry entry = this.entries.get(position);
            crashLogViewHolder.copyView.setTag(entry.content);
            crashLogViewHolder.titleView.setText(entry.title);
            crashLogViewHolder.timeView.setText(EggshellActivity.this.dateFormat.format(new Date(entry.timestamp)));
            // A collapsed entry hides its content (GONE) and its copy button (INVISIBLE, which
            // keeps its space); an expanded entry shows both.
            if (entry.content == null) {
                crashLogViewHolder.contentView.setVisibility(8);
                crashLogViewHolder.copyView.setVisibility(4);
                return;
            }
            crashLogViewHolder.contentView.setText(entry.content);
            crashLogViewHolder.contentView.setVisibility(0);
            crashLogViewHolder.copyView.setVisibility(0);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so an adapter without entries shows no rows.
            if (this.entries == null) {
                return 0;
            }
            return this.entries.size();
        }

        public class CrashLogViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public TextView timeView;
            public TextView contentView;
            public TextView copyView;

            public CrashLogViewHolder() {
                // Inflates against crashList to get its layout params without attaching, because
                // RecyclerView attaches the row itself.
                super(LayoutInflater.from(EggshellActivity.this).inflate(R.layout.item_crash_log, crashList, false));
                this.titleView = (TextView) this.itemView.findViewById(R.id.title);
                this.timeView = (TextView) this.itemView.findViewById(R.id.time);
                this.contentView = (TextView) this.itemView.findViewById(R.id.content);
                this.copyView = (TextView) this.itemView.findViewById(R.id.copy);
                // Tapping a row toggles it. A collapsed entry posts a loader for its file to the
                // handler, and an expanded entry is collapsed by clearing its content and
                // refreshing the whole list.
                this.itemView.findViewById(R.id.container).setOnClickListener(new ContinuousClickListener(233) {
                    @Override
                    public void onContinuousClick(View v) {
                        CrashLogEntry entry = CrashLogAdapter.this.entries.get(((Integer) CrashLogViewHolder.this.titleView.getTag()).intValue());
                        if (entry.content == null) {
                            EggshellActivity.this.handler.post(new FileThumbnailLoader(EggshellActivity.this, entry.logFile));
                            return;
                        }
                        entry.content = null;
                        EggshellActivity.this.adapter.notifyDataSetChanged();
                    }
                });
                // Copies the tag text set in onBindViewHolder with no clip label, then confirms
                // with a short toast.
                this.copyView.setOnClickListener(new ContinuousClickListener() {
                    @Override
                    public void onContinuousClick(View v) {
                        String content = (String) v.getTag();
                        ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService("clipboard");
                        clipboard.setPrimaryClip(ClipData.newPlainText((CharSequence) null, content));
                        if (clipboard.hasPrimaryClip()) {
                            clipboard.getPrimaryClip().getItemAt(0).getText();
                        }
                        Toast.makeText(v.getContext(), "已经复制到粘贴板", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Reads the file line by line in the platform default charset and rejoins the lines with \n.
     * Every line ending becomes \n, and a non-empty result always ends with one; for example
     * a\r\nb gives a\nb\n, and an empty file gives an empty string. The file length only presizes
     * the builder.
     */
    public static String readFileToString(EggshellActivity eggshellActivity, File logFile) throws Exception {
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(logFile)));
        String line;
        StringBuilder sb = new StringBuilder((int) logFile.length());
        while (true) {
            String readLine = br.readLine();
            line = readLine;
            if (readLine == null) {
                return sb.toString();
            }
            sb.append(line);
            sb.append("\n");
        }
    }

    /**
     * Adds 1 px below each row as a thin gap between crash entries.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, 1);
        }
    }
}
