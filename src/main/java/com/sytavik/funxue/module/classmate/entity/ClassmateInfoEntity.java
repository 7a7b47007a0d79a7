/*
 * Gson model of a classmate's detail: the member profile, a follow status as text, and two lists
 * of subject names. One list is for subjects with wrong questions and the other for recite. Field
 * names follow the JSON keys, and any object or list is null when its key is missing.
 */
package com.sytavik.funxue.module.classmate.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 同学详情：个人信息、关注状态（"1" 已关注）和有错题、背诵的学科。
 */
public class ClassmateInfoEntity {
    /**
     * Null when the response omits member_info, so check it before calling its getters.
     */
    private MemberInfoBean member_info;
    /**
     * Stored as text, not a boolean, so compare it with "1" using equals rather than parsing it.
     */
    private String attentionstatus;
    /**
     * May be null or empty. Each entry contributes one subject name.
     */
    private List<SubjectTopicBean> subject_topic;
    /**
     * Same shape as subject_topic but for recite subjects. It too may be null or empty.
     */
    private List<SubjectReciteBean> subject_recite;

    public MemberInfoBean getMember_info() {
        return member_info;
    }

    public void setMember_info(MemberInfoBean member_info) {
        this.member_info = member_info;
    }

    public String getAttentionstatus() {
        return attentionstatus;
    }

    public void setAttentionstatus(String attentionstatus) {
        this.attentionstatus = attentionstatus;
    }

    public List<SubjectTopicBean> getSubject_topic() {
        return subject_topic;
    }

    public void setSubject_topic(List<SubjectTopicBean> subject_topic) {
        this.subject_topic = subject_topic;
    }

    public List<SubjectReciteBean> getSubject_recite() {
        return subject_recite;
    }

    public void setSubject_recite(List<SubjectReciteBean> subject_recite) {
        this.subject_recite = subject_recite;
    }

    public static class MemberInfoBean {
        /**
         * The id is kept as text, like the other ids in these models.
         */
        private String id;
        private String headimgurl;
        private String nickname;
        private String school_name;
        private String grade;
        /**
         * "class" cannot be a Java field name, so the annotation maps that JSON key to classX for
         * both reading and writing.
         */
        @SerializedName("class")
        private String classX;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSchool_name() {
            return school_name;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getClassX() {
            return classX;
        }

        public void setClassX(String classX) {
            this.classX = classX;
        }
    }

    /** 有错题的学科 */
    public static class SubjectTopicBean {
        /**
         * Only the subject name is kept, and Gson ignores any other keys in each entry.
         */
        private String subject_name;

        public String getSubject_name() {
            return subject_name;
        }

        public void setSubject_name(String subject_name) {
            this.subject_name = subject_name;
        }
    }

    /** 有背诵的学科 */
    public static class SubjectReciteBean {
        /**
         * Mirrors SubjectTopicBean, so both lists parse into the same single-field shape.
         */
        private String subject_name;

        public String getSubject_name() {
            return subject_name;
        }

        public void setSubject_name(String subject_name) {
            this.subject_name = subject_name;
        }
    }
}
