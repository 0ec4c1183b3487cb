package com.cyrilio.commonlibrary.history;

import org.json.JSONObject;

/**
 * One archived attempt of a full test: its title, when it was archived and the submitted result.
 */
public class ExamData {

    private final String title;
    private final String timeStamp;
    private final JSONObject details;

    public ExamData(String title, String timeStamp, JSONObject details) {
        this.title = title;
        this.timeStamp = timeStamp;
        this.details = details;
    }

    public String getTitle() {
        return title;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public JSONObject getDetails() {
        return details;
    }
}
