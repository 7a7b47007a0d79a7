/*
 * Holds the content of one rush task as a plain mutable data object: a task record with an id, a
 * total and a cost time, plus a list of per-question records. No method computes or validates
 * anything. Each accessor reads or writes one field directly, so values come back exactly as they
 * were set, including null. Each question record also keeps two Boolean flags, one for showing the
 * answer and one for commit, that start as false rather than null.
 */
package com.sytavik.funxue.module.problem.entity;

import java.util.List;

/**
 * Content of one rush task: pid as a primitive int that reads 0 if never set, total and cost_time
 * as Strings, and the question list.
 */
public class RushTaskContentEntity {

    private int pid;
    /**
     * total is kept as text, so any arithmetic or count comparison needs parsing first, and a null
     * or non-numeric value fails at that parse rather than here.
     */
    private String total;
    /**
     * cost_time is stored as given with no unit or format check, and its snake-case name carries
     * over to the get/setCost_time accessors.
     */
    private String cost_time;
    /**
     * Null until set; getTopics returns this same list, so changes through it alter the entity,
     * and setTopics stores the caller's list without copying.
     */
    private List<TopicsBean> topics;

    public int getPid() {
        return pid;
    }

    /**
     * There is no range check, so negative or zero ids are accepted, and an explicit zero cannot
     * be told apart from a pid that was never set.
     */
    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCost_time() {
        return cost_time;
    }

    public void setCost_time(String cost_time) {
        this.cost_time = cost_time;
    }

    public List<TopicsBean> getTopics() {
        return topics;
    }

    /**
     * Passing null clears the list, after which getTopics returns null again, so readers need a
     * null check before iterating.
     */
    public void setTopics(List<TopicsBean> topics) {
        this.topics = topics;
    }

    /**
     * One question in the task; mirrors ReviewEntity but also carries titledesc and review_time.
     */
    public static class TopicsBean {

        /**
         * Every question field other than coordinate and the two flags is a String, so
         * numeric-looking values such as importance_degree, mastery_degree and review_number need
         * parsing before any arithmetic.
         */
        private String id;
        private String mid;
        private String title;
        private String titledesc;
        private String img_url;
        private String type;
        private String misexplain_img;
        private String positive_solution;
        private String subject_name;
        private String kpoint_name;
        private String tag;
        private String qsource_name;
        private String qtype_name;
        private String importance_degree;
        private String mastery_degree;
        private String review_number;
        /**
         * review_time is a String; parse it before comparing or sorting by time.
         */
        private String review_time;
        private String status;
        private String add_time;
        /**
         * The setters never check that update_time follows add_time, and both are text like
         * review_time.
         */
        private String update_time;
        private String print;
        /**
         * Object as in ReviewEntity, but a String in QuestionDetailEntity; check the runtime type
         * before casting.
         */
        private Object coordinate;
        /**
         * Fields carry an is-prefix while the accessors are get/setShowAnswer and get/setCommit,
         * so anything matching by field name must use isShowAnswer and isCommit.
         */
        private Boolean isShowAnswer = false;
        /**
         * isCommit starts as false independently of isShowAnswer, and this class never links the
         * two flags, so setting one leaves the other unchanged.
         */
        private Boolean isCommit = false;

        public String getTitledesc() {
            return titledesc;
        }

        public void setTitledesc(String titledesc) {
            this.titledesc = titledesc;
        }

        /**
         * id and mid are both optional text with no check that either is set, so comparing two
         * questions means comparing Strings, and null ids must be handled by the caller.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMisexplain_img() {
            return misexplain_img;
        }

        public void setMisexplain_img(String misexplain_img) {
            this.misexplain_img = misexplain_img;
        }

        public String getPositive_solution() {
            return positive_solution;
        }

        public void setPositive_solution(String positive_solution) {
            this.positive_solution = positive_solution;
        }

        public String getSubject_name() {
            return subject_name;
        }

        public void setSubject_name(String subject_name) {
            this.subject_name = subject_name;
        }

        public String getKpoint_name() {
            return kpoint_name;
        }

        public void setKpoint_name(String kpoint_name) {
            this.kpoint_name = kpoint_name;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getQsource_name() {
            return qsource_name;
        }

        public void setQsource_name(String qsource_name) {
            this.qsource_name = qsource_name;
        }

        public String getQtype_name() {
            return qtype_name;
        }

        public void setQtype_name(String qtype_name) {
            this.qtype_name = qtype_name;
        }

        public String getImportance_degree() {
            return importance_degree;
        }

        public void setImportance_degree(String importance_degree) {
            this.importance_degree = importance_degree;
        }

        public String getMastery_degree() {
            return mastery_degree;
        }

        public void setMastery_degree(String mastery_degree) {
            this.mastery_degree = mastery_degree;
        }

        public String getReview_number() {
            return review_number;
        }

        /**
         * Because review_number is stored as text, incrementing a review count means parsing it,
         * adding, and writing a String back through this setter.
         */
        public void setReview_number(String review_number) {
            this.review_number = review_number;
        }

        public String getReview_time() {
            return review_time;
        }

        public void setReview_time(String review_time) {
            this.review_time = review_time;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getPrint() {
            return print;
        }

        public void setPrint(String print) {
            this.print = print;
        }

        public Object getCoordinate() {
            return coordinate;
        }

        /**
         * Any object, including null, is accepted here, and getCoordinate hands back that same
         * reference with no conversion.
         */
        public void setCoordinate(Object coordinate) {
            this.coordinate = coordinate;
        }

        /**
         * Returns null after setShowAnswer(null); the false default only covers the never-set
         * case.
         */
        public Boolean getShowAnswer() {
            return isShowAnswer;
        }

        public void setShowAnswer(Boolean showAnswer) {
            isShowAnswer = showAnswer;
        }

        public Boolean getCommit() {
            return isCommit;
        }

        /**
         * As with setShowAnswer, null is accepted here and then returned by getCommit, so unboxing
         * the result into a primitive boolean would throw NullPointerException.
         */
        public void setCommit(Boolean commit) {
            isCommit = commit;
        }
    }
}
