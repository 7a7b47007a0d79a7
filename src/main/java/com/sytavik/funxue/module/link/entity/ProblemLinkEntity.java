/*
 * Groups two lists of the same LinkEntity type, note and recite; each is null until its setter
 * runs, and the getters hand back the stored list.
 */
package com.sytavik.funxue.module.link.entity;

import java.util.List;

public class ProblemLinkEntity {
    private List<LinkEntity> note;
    private List<LinkEntity> recite;

    public List<LinkEntity> getNote() {
        return this.note;
    }

    public void setNote(List<LinkEntity> note) {
        this.note = note;
    }

    public List<LinkEntity> getRecite() {
        return this.recite;
    }

    public void setRecite(List<LinkEntity> recite) {
        this.recite = recite;
    }
}
