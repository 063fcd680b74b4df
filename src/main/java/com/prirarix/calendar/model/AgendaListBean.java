package com.prirarix.calendar.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the list response. Each category maps to its JSON key; a field missing from the response
 * stays null.
 */
public class AgendaListBean {
    public List<AgendaBean> agenda;
    @SerializedName("agenda_repeat")
    public List<AgendaBean> agendaRepeat;
    @SerializedName("app_list")
    public List<AgendaBean> appList;
    public List<AgendaBean> todo;
    @SerializedName("todo_app")
    public List<AgendaBean> todoAppList;
    public List<AgendaBean> birthday;

    public Map<String, List<AgendaBean>> formatData;

    public List<AgendaBean> getTodo() {
        if (todo == null) {
            todo = new ArrayList<>();
        }
        return todo;
    }

    public List<AgendaBean> getTodoAppList() {
        if (todoAppList == null) {
            todoAppList = new ArrayList<>();
        }
        return todoAppList;
    }
}
