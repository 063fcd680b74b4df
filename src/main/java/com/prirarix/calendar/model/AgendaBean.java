/*
 * Holds one calendar entry, either an agenda event or a to-do, as read by Gson from snake_case
 * JSON keys and passed around as a Serializable, cloneable object. Repeating entries record
 * completion per occurrence in finishDays and hidden occurrences in delDays, while to-dos and
 * non-repeating entries use the state flag; isFinish chooses between the two. compareTo gives
 * lists of beans a natural order: to-dos by finish then creation time, agendas by start, end and
 * creation time.
 */
package com.prirarix.calendar.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import app.notice.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AgendaBean implements Serializable, Cloneable, Comparable<AgendaBean> {
    /**
     * Values of agendaType; the field defaults to 0, so a bean counts as an agenda unless set or
     * deserialized otherwise.
     */
    public static final int AGENDA_TYPE_AGENDA = 0;
    public static final int AGENDA_TYPE_TODO = 1;

    private int id;
    private String title;
    private String location;
    /**
     * Stored as an int, where 1 means all-day; isFullDay and setFullDay convert to and from a
     * boolean.
     */
    private int full_day;
    /**
     * In milliseconds: isFinish compares it with finish-day entries multiplied by 1000.
     */
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    /**
     * 0 means a non-repeating entry, which isFinish judges by state instead of finishDays.
     */
    private int repeats;
    @SerializedName("repeat_end")
    private long repeatEndTime;
    private int remind;
    @SerializedName("custom_remind")
    private long customRemind;
    /**
     * Starts at 1; because Gson builds the bean through its no-argument constructor, a JSON object
     * without a type key keeps this value.
     */
    private int type = 1;
    private String remark;

    @SerializedName("app_url")
    private String appUrl;

    @SerializedName("del_day")
    private List<Long> delDays = new ArrayList<>();

    /**
     * Entries are in seconds, one per finished occurrence of a repeating entry; isFinish
     * multiplies them by 1000 before comparing days.
     */
    @SerializedName("finish_day")
    private List<Long> finishDays = new ArrayList<>();

    @SerializedName("agenda_type")
    private int agendaType;

    @SerializedName("source_from")
    private String sourceFrom;
    @SerializedName("finish_time")
    private long finishTime;
    private AgendaBean raw;

    @SerializedName("create_time")
    private long createTime;
    //1表示已完成
    private int state;

    private int importance;


    //列表中的时间分割线标记
    private boolean isTimeDivider = false;

    /**
     * super.clone() is shallow, so the copy shares delDays, finishDays and raw with the original,
     * and changes to those lists show in both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getAgendaType() {
        return agendaType;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getCustomRemind() {
        return customRemind;
    }

    public List<Long> getDelDays() {
        return delDays;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<Long> getFinishDays() {
        // Replaces a null list, from JSON null or setFinishDays(null), with an empty one stored in
        // the field, so callers can add to it and see the change in this bean.
        if (finishDays == null) {
            return finishDays = new ArrayList<>();
        }
        return finishDays;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public int getFull_day() {
        return full_day;
    }

    public int getId() {
        return id;
    }

    public int getImportance() {
        return importance;
    }

    public String getLocation() {
        return location;
    }

    public AgendaBean getRaw() {
        return raw;
    }

    public String getRemark() {
        return remark;
    }

    public int getRemind() {
        return remind;
    }

    public long getRepeatEndTime() {
        return repeatEndTime;
    }

    public int getRepeats() {
        return repeats;
    }

    public String getSourceFrom() {
        return sourceFrom;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * 是否是已完成的任务
     */
    public boolean isFinish() {
        // To-dos and non-repeating agendas are finished only when state is 1; a repeating agenda's
        // finishDays and state are not checked against each other.
        if (getAgendaType() == AGENDA_TYPE_TODO || getRepeats() == 0) {
            return getState() == 1;
        }
        List<Long> finishDays = getFinishDays();
        if (finishDays == null || finishDays.size() <= 0) {
            return false;
        }
        for (Long second : finishDays) {
            // Each stored second value becomes milliseconds, so an entry of N matches when N *
            // 1000 falls on the same day as this occurrence's startTime.
            if (CommonUtils.isSameDay(startTime, second * 1000L)) {
                return true;
            }
        }
        return false;
    }

    public boolean isFullDay() {
        return full_day == 1;
    }

    public boolean isTimeDivider() {
        return isTimeDivider;
    }

    public void setAgendaType(int agenda_type) {
        this.agendaType = agenda_type;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCustomRemind(long customRemind) {
        this.customRemind = customRemind;
    }

    public void setDelDays(List<Long> delDays) {
        this.delDays = delDays;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFinishDays(List<Long> finishDays) {
        this.finishDays = finishDays;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setFull_day(int full_day) {
        this.full_day = full_day;
    }

    public void setFullDay(boolean fullDay) {
        // true stores 1 and false stores 0, matching what isFullDay reads.
        full_day = fullDay ? 1 : 0;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public void setIsTimeDivider(boolean timeDivider) {
        isTimeDivider = timeDivider;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRaw(AgendaBean raw) {
        this.raw = raw;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    public void setRepeatEndTime(long repeatEndTime) {
        this.repeatEndTime = repeatEndTime;
    }

    public void setRepeats(int repeats) {
        this.repeats = repeats;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int compareTo(@NonNull AgendaBean other) {
        // The branch depends only on this bean's agendaType, so a to-do compares by finish and
        // creation time whatever the other bean's type.
        if (this.agendaType == AGENDA_TYPE_TODO) {
            if (getFinishTime() != other.getFinishTime()) {
                // Earlier finish time sorts first; an unfinished to-do with finishTime 0 sorts
                // before any finished one with a positive time.
                return getFinishTime() > other.getFinishTime() ? 1 : -1;
            }
            if (createTime != other.getCreateTime()) {
                return getCreateTime() > other.getCreateTime() ? 1 : -1;
            }
            return 0;
        }
        if (startTime != other.getStartTime()) {
            return getStartTime() > other.getStartTime() ? 1 : -1;
        }

        if (endTime != other.getEndTime()) {
            // An end time of 0 sorts after any real end: with this end 0 and the other 5000, the
            // result is 1, so this bean goes later.
            if (endTime == 0 || other.getEndTime() == 0) {
                return endTime == 0 ? 1 : -1;
            }
            return getEndTime() > other.getEndTime() ? 1 : -1;
        }

        // Creation time is the last tie-breaker; 0 is returned only when every compared field is
        // equal.
        if (createTime != other.getCreateTime()) {
            return getCreateTime() > other.getCreateTime() ? 1 : -1;
        }
        return 0;
    }
}
