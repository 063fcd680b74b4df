/*
 * Keeps names and colors as two parallel lists copied from CalendarTypeManager and draws one
 * SettingItemView per entry. Both lists are written back to preferences after every change. A tap
 * on a row opens CalendarTypeEditActivity through editType; onActivityResult then applies the
 * returned entry, saves and redraws. Deletion goes through confirmDelete and then deleteType.
 * itemViews mirrors the rows on screen, so a row view can be mapped back to its list position.
 */
package com.prirarix.calendar.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.prirarix.baselib.view.TitleBarActivity;
import com.prirarix.calendar.R;
import com.prirarix.calendar.model.CalendarTypeManager;
import com.prirarix.calendar.widget.SettingItemView;

import app.calendar.listener.RefreshConsumer;
import app.calendar.listener.TypeDeleteSubscriber;
import app.database.LocalPrefs;
import app.notice.util.CommonUtils;
import app.widget.CenterAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The calendar types, each with its colour; a type's position is its id. The four default types
 * can be renamed and recoloured; added types can also be deleted, together with their agendas.
 */
public class CalendarTypeSettingActivity extends TitleBarActivity {
    /**
     * Request code checked in onActivityResult; results for other codes are ignored.
     */
    public static final int REQUEST_EDIT_TYPE = 1201;
    /**
     * Entries below this position are the built-in types: they get no delete menu, and deleteType
     * refuses them.
     */
    public static final int DEFAULT_TYPE_COUNT = 4;

    public List<String> names;
    public List<String> colors;
    public List<View> itemViews = new ArrayList<>();
    public LinearLayout typeContainer;
    public Dialog deleteDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_type_setting);
        setIphoneTitle(R.string.calendar_type_setting);
        typeContainer = (LinearLayout) findViewById(R.id.ll_calendar_types);
        CalendarTypeManager manager = CalendarTypeManager.getInstance(getApplicationContext());
        // These are copies, so edits here do not touch the manager's lists; they reach storage
        // only through saveTypes.
        names = new ArrayList<>(manager.getCustomNameList());
        colors = new ArrayList<>(manager.getCustomColorList());
        findViewById(R.id.tv_calendar_type_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editType(-1);
            }
        });
        showTypes();
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    public final void showTypes() {
        // Everything is rebuilt from scratch, so itemViews and the container stay in the same
        // order as names.
        typeContainer.removeAllViews();
        itemViews.clear();
        for (int i = 0; i < names.size(); i++) {
            final SettingItemView itemView = new SettingItemView(this);
            // A null colour is passed when colors is shorter than names.
            itemView.bindContent(new SettingItemView.ContentBean(names.get(i), i < colors.size() ? colors.get(i) : null, i));
            // Copied to a final local so that each click listener keeps its own position.
            final int index = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editType(index);
                }
            });
            itemView.setMenuLayoutEnable(i >= DEFAULT_TYPE_COUNT);
            itemView.setDeleteItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(itemView);
                }
            });
            itemViews.add(itemView);
            typeContainer.addView(itemView);
        }
    }

    /**
     * Opens the editor for the type at index, or for a new type with -1.
     */
    public final void editType(int index) {
        Intent intent = new Intent(this, CalendarTypeEditActivity.class);
        intent.putExtra("index", index);
        if (index >= 0) {
            intent.putExtra("name", names.get(index));
            intent.putExtra("color", colors.get(index));
        }
        // All current colours are sent, this type's included, so the editor can lock the ones
        // other types use.
        intent.putStringArrayListExtra("colors", new ArrayList<>(colors));
        startActivityForResult(intent, REQUEST_EDIT_TYPE);
    }

    public final void confirmDelete(final View typeView) {
        // The dialog is kept in the field so its button listeners can cancel it; only the confirm
        // button goes on to deleteType.
        deleteDialog = new CenterAlertDialog(this, getString(R.string.tips), null,
                getString(R.string.calendar_type_delete_confirm), getString(R.string.cancel), getString(R.string.confirm), false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.cancel();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.cancel();
                        deleteType(typeView);
                    }
                });
        deleteDialog.show();
    }

    /**
     * Deletes the type's agendas in the background (then the calendar reloads), and the type.
     */
    public final void deleteType(View typeView) {
        // The row is found by identity in itemViews; a view that is not there gives -1, which the
        // check below also rejects.
        int index = itemViews.indexOf(typeView);
        if (index < DEFAULT_TYPE_COUNT) {
            return;
        }
        // The background deletion and RefreshConsumer run on their own threads; the lists and rows
        // below change right away without waiting for them.
        new ObservableCreate<>(new TypeDeleteSubscriber(this, typeView)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RefreshConsumer(this));
        // Example: deleting the row at position 5 removes names[5] and colors[5], and later types
        // move up by one.
        names.remove(index);
        colors.remove(index);
        saveTypes();
        // itemViews is shortened the same way, so the remaining rows keep matching their list
        // positions.
        itemViews.remove(index);
        typeContainer.removeView(typeView);
    }

    public final void saveTypes() {
        // Both lists are written together so they stay the same length in storage.
        LocalPrefs.putLocalList(this, "sp_key_custom_name_list", names);
        LocalPrefs.putLocalList(this, "sp_key_custom_color_list", colors);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit, another request or a missing intent leaves everything as it is.
        if (requestCode != REQUEST_EDIT_TYPE || resultCode != RESULT_OK || data == null) {
            return;
        }
        int index = data.getIntExtra("index", -1);
        String name = data.getStringExtra("name");
        String color = data.getStringExtra("color");
        // An in-range index replaces that entry, and -1 or any other value appends; e.g. with six
        // types, index 2 edits the third type and -1 adds a seventh.
        if (index >= 0 && index < names.size()) {
            names.set(index, name);
            colors.set(index, color);
        } else {
            names.add(name);
            colors.add(color);
        }
        saveTypes();
        showTypes();
        // Posted only after a saved edit; deleteType does not post this event.
        CommonUtils.postEvent("refresh");
    }
}
