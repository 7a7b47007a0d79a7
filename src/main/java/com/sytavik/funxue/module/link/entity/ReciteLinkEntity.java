/*
 * Groups LinkEntity items under note with QuestionEntity items under wrongtopic, the same
 * wrongtopic shape as NoteLinkEntity; both stay null until set and are returned by reference.
 */
package com.sytavik.funxue.module.link.entity;

import com.sytavik.funxue.module.problem.entity.QuestionEntity;

import java.util.List;

public class ReciteLinkEntity {
    private List<LinkEntity> note;
    private List<QuestionEntity> wrongtopic;

    public List<LinkEntity> getNote() {
        return this.note;
    }

    public void setNote(List<LinkEntity> note) {
        this.note = note;
    }

    public List<QuestionEntity> getWrongtopic() {
        return this.wrongtopic;
    }

    public void setWrongtopic(List<QuestionEntity> wrongtopic) {
        this.wrongtopic = wrongtopic;
    }
}
