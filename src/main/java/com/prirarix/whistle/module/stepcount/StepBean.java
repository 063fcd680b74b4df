/*
 * Serializable record pairing a timestamp with a step count. Equality and hashing use the time
 * alone, so two beans for the same millisecond are equal whatever their steps.
 */
package com.prirarix.whistle.module.stepcount;

import java.io.Serializable;
import java.util.Date;

public class StepBean implements Serializable {
    private Date time;
    private int steps;

    public int getSteps() {
        return steps;
    }

    public Date getTime() {
        return time;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setTime(long time) {
        this.time = new Date(time);
    }

    public StepBean() {
    }

    public StepBean(long time, int steps) {
        this.time = new Date(time);
        this.steps = steps;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StepBean stepBean = (StepBean) o;

        // Equal when both times are null or both hold the same millisecond value; steps never take
        // part.
        return !(time != null ? (stepBean.time == null || time.getTime() != stepBean.time.getTime()) : stepBean.time != null);

    }

    @Override
    public int hashCode() {
        // Consistent with equals, since Date's hash is derived from its millisecond value.
        return time != null ? time.hashCode() : 0;
    }
}
