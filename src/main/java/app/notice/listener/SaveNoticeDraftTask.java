/*
 * AsyncTask that saves the notice being composed in the publish activity as a draft, then closes
 * the activity. onPreExecute shows a loading dialog and copies the edit fields. doInBackground
 * rebuilds the activity's notice and content beans from those copies and other activity state,
 * writes them and the receiver selection as Gson JSON into draftEditor, and commits. onPostExecute
 * dismisses the dialog and finishes the activity, in the order AsyncTask runs these steps.
 */
package app.notice.listener;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.entity.NoticeFileInfo;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

import app.album.picker.SelectionExclusionStrategy;
import app.notice.util.CommonUtils;

import java.text.ParseException;
import java.util.ArrayList;

public class SaveNoticeDraftTask extends AsyncTask<Void, Void, Void> {

    public final NoticePublishActivity activity;

    public Dialog progressDialog;

    /**
     * Snapshots of the edit fields, filled in onPreExecute and read in doInBackground.
     */
    public String message = null;
    public String title = null;
    public String signature = null;
    public String signatureTime = null;
    public String sendTime = null;
    public String location = null;

    public SaveNoticeDraftTask(NoticePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {

        progressDialog = WhistleUtils.showLoadingDialog(activity, "", false, null);
        message = activity.contentEdit.getText().toString();
        title = activity.titleEdit.getText().toString();
        signature = activity.signatureEdit.getText().toString();
        signatureTime = activity.signatureDateEdit.getText().toString();
        sendTime = activity.timeText.getText().toString();
        location = activity.locationEdit.getText().toString();
    }

    @SuppressLint("WrongThread")
    @Override
    public Void doInBackground(Void... params) {

        // Fresh beans replace whatever the activity held, so any field not set below keeps its
        // default in the saved draft.
        activity.notice = new NoticeBean();
        activity.noticeContent = new NoticeContentBean();
        ArrayList<String> messages = new ArrayList<>();
        // An empty body leaves the content's message list unset rather than storing an empty list.
        if (!TextUtils.isEmpty(message)) {
            messages.add(message);
            activity.noticeContent.setMessage(messages);
        }

        activity.notice.setTitle(title);
        activity.notice.setIs_receipt(activity.receiptMark);
        // The scheduled time is parsed with dateTimeFormat into epoch milliseconds. On
        // ParseException the trace is printed, send_time stays unset, and saving continues.
        if (!TextUtils.isEmpty(activity.scheduledTimeText)) {
            try {
                activity.notice.setSend_time(activity.dateTimeFormat.parse(activity.scheduledTimeText).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        activity.notice.setIs_authoritative(activity.authoritativeFlag);

        activity.noticeContent.setSignature(signature);
        activity.noticeContent.setSignatureTime(signatureTime);
        // Time and location are stored only when the time option is on. Text in timeText that does
        // not match dateTimeFormat is skipped as above.
        if (activity.timeEnabled) {
            try {
                activity.noticeContent.setTime(activity.dateTimeFormat.parse(sendTime).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            activity.noticeContent.setLocation(location);
        }
        // New lists are built so the content bean does not hold the activity's own lists; null or
        // empty sources give empty lists, not null.
        ArrayList<String> imagePaths = new ArrayList<String>();
        if (!CommonUtils.isListNullOrEmpty(activity.imagePaths)) {
            imagePaths.addAll(activity.imagePaths);
        }

        ArrayList<NoticeFileInfo> attachedFiles = new ArrayList<NoticeFileInfo>();
        if (!CommonUtils.isListNullOrEmpty(activity.attachedFiles)) {
            attachedFiles.addAll(activity.attachedFiles);
        }
        activity.noticeContent.setImg_path(imagePaths);
        activity.noticeContent.setFile(attachedFiles);
        activity.noticeContent.setHideSenderInfo(activity.hideSenderInfo);

        // Content is embedded as a JSON string inside the notice, so every content field must be
        // set before this line.
        activity.notice.setMsg_content(WhistleUtils.gson.toJson(activity.noticeContent));

        activity.notice.setReceipt_opt_json(activity.receiptOptJson);

        // The SMS content and its send-time flag are saved only when smsJson is non-empty.
        if (!TextUtils.isEmpty(activity.smsJson)) {
            activity.notice.setSms_content(activity.smsJson);
            activity.draftEditor.putInt("key_sms_send_time_flag", activity.smsSendTimeFlag);
        }
        // The SMS check state is written only when it differs from the default, so an unchanged
        // box writes nothing for that key.
        if (activity.editSmsCheck.isChecked() != activity.defaultSmsChecked) {
            activity.draftEditor.putBoolean("key_sms_send_check_state", activity.editSmsCheck.isChecked());
        }

        // Serialized after all notice fields above are set; later changes to activity.notice are
        // not in this string.
        activity.draftEditor.putString("notice_bean", WhistleUtils.gson.toJson(activity.notice));
        // 接收人
        activity.draftEditor.putString("ORG_TREE", WhistleUtils.gson.toJson(activity.draftManager.getOrgTrees()));
        // Each category list from draftManager is written only when the matching map in the
        // activity is non-empty.
        if (activity.draftManager.hasSelected()) {
            activity.draftEditor.putString("SELECT_PATH_JSON", WhistleUtils.gson.toJson(activity.draftManager.selectedPaths));
            if (activity.customGroupMap.size() > 0) {
                activity.draftEditor.putString("SELECT_CUSTOM_ORG_JSON", WhistleUtils.gson.toJson(activity.draftManager.groupLists));
            }
            if (activity.adhocMap.size() > 0) {
                activity.draftEditor.putString("SELECT_ADHOC_JSON", WhistleUtils.gson.toJson(activity.draftManager.adhocLists));
            }
            if (activity.labelMap.size() > 0) {
                activity.draftEditor.putString("SELECT_LABEL_JSON", WhistleUtils.gson.toJson(activity.draftManager.labelLists));
            }
            if (activity.orgGroupMap.size() > 0) {
                activity.draftEditor.putString("SELECT_ORG_JSON", WhistleUtils.gson.toJson(activity.draftManager.orgInfoLists));
            }
            if (activity.userMap.size() > 0) {
                activity.draftEditor.putString("SELECT_USER_JSON", WhistleUtils.gson.toJson(activity.draftManager.orgUserLists));
            }
            if (activity.filterMap.size() > 0) {
                // Filters use a separate Gson built with SelectionExclusionStrategy over
                // draftManager, so which fields reach this JSON depends on that strategy.
                activity.draftEditor.putString("SELECT_FILTER_JSON", new GsonBuilder().setExclusionStrategies(new SelectionExclusionStrategy(activity.draftManager)).create().toJson(activity.draftManager.getFilters()));
            }
        }
        activity.draftEditor.putBoolean("key_email_panel_show", activity.sendEmailCheck.isChecked());
        // Every put above comes before this commit, so the draft includes all of them before
        // onPostExecute runs.
        activity.draftEditor.commit();
        return null;
    }

    @Override
    public void onPostExecute(Void result) {

        // Runs on the UI thread after doInBackground returns, so the activity closes only after
        // the draft is saved.
        progressDialog.dismiss();
        activity.finish();
    }
}
