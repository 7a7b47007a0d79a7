/*
 * Gson model of a list of classmates or followed users. Each entry has an id, a nickname, an
 * avatar URL and headerWord.
 */
package com.sytavik.funxue.module.classmate.entity;

import java.util.List;

/**
 * 同学或关注的人的列表；headerWord 为通讯录分组的首字母。
 */
public class ClassmateListEntity {
    /**
     * Null when the key is absent, while an empty list means there are no entries.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String id;
        private String nickname;
        /**
         * Grouping text such as "Z". Entries that share it fall under one index header.
         */
        private String headerWord;
        private String headimgurl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeaderWord() {
            return headerWord;
        }

        public void setHeaderWord(String headerWord) {
            this.headerWord = headerWord;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }
    }
}
