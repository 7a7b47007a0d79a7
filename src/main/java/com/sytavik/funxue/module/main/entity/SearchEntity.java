/*
 * Extends QuestionEntity with an int tag, so one result list can hold both kinds of entry. The tag
 * stays 0 until the client sets it.
 */
package com.sytavik.funxue.module.main.entity;

import com.sytavik.funxue.module.problem.entity.QuestionEntity;

/**
 * 搜索结果的一项：错题或背诵。itemType 由客户端按搜索类型设置，1 错题，2 背诵。
 */
public class SearchEntity extends QuestionEntity {
    private int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
