/*
 * Plain serializable holder pairing an id with a standard question text, read and written through
 * unvalidated getters and setters.
 */
package com.prirarix.whistle.module.chat.model;

import java.io.Serializable;

public class RobotQBean implements Serializable {

    private String id;
    private String standard_question;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStandard_question() {
        return standard_question;
    }

    public void setStandard_question(String standard_question) {
        this.standard_question = standard_question;
    }
}
