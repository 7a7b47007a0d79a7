/*
 * Gson model of the system message list. Each entry has a time, a title and a short intro.
 */
package com.sytavik.funxue.module.me.entity;

import java.util.List;

/**
 * 系统消息列表；add_time 格式 yyyy-MM-dd HH:mm:ss。
 */
public class MessageListBean {
    /**
     * Null when the key is absent, and empty when there are no messages.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        /**
         * Second precision, unlike the minute-only times of trend entries, so parse it with a
         * pattern that includes seconds.
         */
        private String add_time;
        private String title;
        private String intro;

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }
    }
}
