/*
 * Groups two lists, LinkEntity items under recite and QuestionEntity items under wrongtopic; both
 * are null until set, and the getters return the stored lists themselves rather than copies.
 */
package com.sytavik.funxue.module.link.entity;

import com.sytavik.funxue.module.problem.entity.QuestionEntity;

import java.util.List;

public class NoteLinkEntity {
    private List<LinkEntity> recite;
    private List<QuestionEntity> wrongtopic;

    public List<QuestionEntity> getWrongtopic() {
        return this.wrongtopic;
    }

    public void setWrongtopic(List<QuestionEntity> wrongtopic) {
        this.wrongtopic = wrongtopic;
    }

    public List<LinkEntity> getRecite() {
        return this.recite;
    }

    public void setRecite(List<LinkEntity> recite) {
        this.recite = recite;
    }
}
