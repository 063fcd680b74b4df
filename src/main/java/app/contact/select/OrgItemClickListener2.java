/*
 * Makes a tap anywhere on an organization search row act as a tap on that row's R.id.cb_item check
 * view.
 */
package app.contact.select;

import android.view.View;

import com.prirarix.whistle.R;

public class OrgItemClickListener2 implements View.OnClickListener {

    public OrgItemClickListener2(OrgSearchFragment fragment) {}

    @Override
    public void onClick(View v) {
        v.findViewById(R.id.cb_item).performClick();
    }
}
