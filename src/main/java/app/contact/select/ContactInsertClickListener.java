/*
 * Opens the system "new contact" screen prefilled with the activity's user name and all of its
 * labelled phone numbers. Each map entry becomes one phone data row passed in the "data" extra.
 * The result returns to the activity under request code 815.
 */
package app.contact.select;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.contact.view.UserDetailInfoActivity;

import app.listener.ContinuousClickListener;

import java.util.ArrayList;
import java.util.Map;

public class ContactInsertClickListener extends ContinuousClickListener {
    public final UserDetailInfoActivity activity;

    public ContactInsertClickListener(UserDetailInfoActivity activity, int intervalMs) {
        super(intervalMs);
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View v) {
        // The name comes from the activity's user bean and is passed through as is, alongside the
        // numbers.
        String name = activity.userBean.getName();
        Map<String, String> phoneMap = activity.contactInfoMap;
        // 打开系统新建联系人页面，预填姓名和电话
        Intent intent = new Intent("android.intent.action.INSERT");
        // A plain insert uses the directory type, unlike the insert-or-edit path, which uses the
        // item type.
        intent.setType("vnd.android.cursor.dir/contact");
        intent.putExtra("name", name);
        intent.putExtra("finishActivityOnSaveCompleted", true);
        ArrayList<ContentValues> phoneValues = new ArrayList<>();
        // Each entry yields one phone row, so a map with two labels gives two prefilled numbers.
        // An empty map gives none.
        for (Map.Entry<String, String> entry : phoneMap.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("mimetype", "vnd.android.cursor.item/phone_v2");
            // 自定义类型：标签为 key，号码为 value
            values.put("data2", Integer.valueOf(0));
            values.put("data3", entry.getKey());
            values.put("data1", entry.getValue());
            phoneValues.add(values);
        }
        intent.putParcelableArrayListExtra("data", phoneValues);
        // The edit listener uses the same request code 815, so the activity cannot tell from the
        // code alone which of the two screens returned.
        activity.startActivityForResult(intent, 815);
    }
}
