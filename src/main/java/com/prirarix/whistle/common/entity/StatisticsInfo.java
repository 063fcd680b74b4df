/*
 * Holds the parsed rating summary; score maps each star, as a string key, to its count, and a star
 * missing from the map gives null from get.
 */
package com.prirarix.whistle.common.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * Rating statistics of an app: the average and the number of comments per star ("1" to "5").
 */
public class StatisticsInfo implements Serializable {
    private float average;
    private Map<String, Integer> score;

    public float getAverage() {
        return average;
    }

    public Map<String, Integer> getScore() {
        return score;
    }
}
