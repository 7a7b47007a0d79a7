/*
 * Holds one question as a review item: the same question data as QuestionDetailEntity minus the
 * remark image, review time and pictures, plus two per-item flags for whether the answer is shown
 * and whether the item is committed. The flags start false while every other field starts null.
 * The coordinate is kept as an untyped Object, so readers must check its runtime type before
 * casting it.
 */
package com.sytavik.funxue.module.questionbook.entity;

public class ReviewEntity {


    private String id;
    private String mid;
    private String title;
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
    /**
     * Review count is text, so incrementing it means parsing and reformatting; parsing null or
     * empty text throws NumberFormatException.
     */
    private String review_number;
    private String status;
    private String add_time;
    private String update_time;
    private String print;
    /**
     * Any type can be stored; casting on read throws ClassCastException if the stored type differs
     * from the one the reader expects.
     */
    private Object coordinate;
    /**
     * Boxed Boolean initialised to false so a fresh item reports false rather than null;
     * setShowAnswer(null) would make isShowAnswer return null, and unboxing that in a condition
     * throws NullPointerException.
     */
    private Boolean showAnswer = false;
    /**
     * Same default and null rule as showAnswer; the two flags are independent, and nothing here
     * changes one when the other is set.
     */
    private Boolean commit = false;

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

    public void setReview_number(String review_number) {
        this.review_number = review_number;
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

    public void setCoordinate(Object coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * Returns the boxed flag; Boolean.TRUE.equals(isShowAnswer()) treats a stored null the same as
     * false.
     */
    public Boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(Boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public Boolean isCommit() {
        return commit;
    }

    public void setCommit(Boolean commit) {
        this.commit = commit;
    }
}
