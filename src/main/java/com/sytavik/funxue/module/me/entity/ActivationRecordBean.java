/*
 * Gson model of one page of activation records, where the page number and the total page count are
 * both ints. Each record holds a number, an activation time, a type and a name, all as text.
 */
package com.sytavik.funxue.module.me.entity;

import java.util.List;

/**
 * 激活记录的一页（p 为页码数字）；每条记录的 type "1" 为书，"2" 为笔。
 */
public class ActivationRecordBean {
    private int total_page;
    /**
     * An int, unlike the text page field in TrendListEntity. When p equals total_page there are no
     * more pages, as with p 2 of total_page 2.
     */
    private int p;
    private List<ListBean> list;

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String number;
        private String activate_time;
        /**
         * Text, so compare it with "1" and "2" using equals. An unknown value matches neither.
         */
        private String type;
        private String name;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getActivate_time() {
            return activate_time;
        }

        public void setActivate_time(String activate_time) {
            this.activate_time = activate_time;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
