/*
 * Holds one list entry: its id and program_name, both strings with plain accessors and no
 * defaults.
 */
package com.sytavik.funxue.module.problem.entity;

/**
 * 突击计划列表的一项。
 */
public class RushTaskListEntity {
    private String id;
    private String program_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProgram_name() {
        return program_name;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
    }
}
