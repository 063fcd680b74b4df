/*
 * Opens the system contacts app so the user can add the activity's labelled phone numbers to a new
 * or existing contact. Each map entry becomes one phone data row in the intent's "data" extra. The
 * result comes back to the activity under request code 815.
 */
package app.contact.select;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.contact.view.UserDetailInfoActivity;

import app.listener.ContinuousClickListener;

import java.util.ArrayList;
import java.util.Map;

public class ContactEditClickListener extends ContinuousClickListener {
    /**
     * Supplies the phone map and receives the result of the launched contacts screen.
     */
    public final UserDetailInfoActivity activity;

    public ContactEditClickListener(UserDetailInfoActivity activity, int intervalMs) {
        super(intervalMs);
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View v) {
        Map<String, String> phoneMap = activity.contactInfoMap;
        // 打开系统联系人选择页面，将电话添加到新建或已有联系人
        Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
        // INSERT_OR_EDIT takes the single-contact item type, which lets the user choose between an
        // existing contact and a new one.
        intent.setType("vnd.android.cursor.item/contact");
        // Asks the contacts editor to close after saving, so the user lands back in this activity
        // instead of staying in the contacts app.
        intent.putExtra("finishActivityOnSaveCompleted", true);
        ArrayList<ContentValues> phoneValues = new ArrayList<>();
        // An empty map still opens the picker, just with no numbers prefilled. The map's iteration
        // order decides the order of the rows.
        for (Map.Entry<String, String> entry : phoneMap.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("mimetype", "vnd.android.cursor.item/phone_v2");
            // 自定义类型：标签为 key，号码为 value
            values.put("data2", Integer.valueOf(0));
            values.put("data3", entry.getKey());
            // data1 carries the number itself.
            values.put("data1", entry.getValue());
            phoneValues.add(values);
        }
        intent.putParcelableArrayListExtra("data", phoneValues);
        activity.startActivityForResult(intent, 815);
    }
}
