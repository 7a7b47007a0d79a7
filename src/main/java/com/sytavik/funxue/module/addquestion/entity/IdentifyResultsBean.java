/*
 * Holds a recognition response: a list of per-question ResultBean entries plus three string lists,
 * exposed through plain getters and setters with no validation or copying. The presenters in this
 * package read getSubject() after a successful upload and then pass the whole object to
 * SaveResultActivity. Because it is Serializable, it is serialized together with its nested
 * ResultBean list, so ResultBean must stay Serializable as well.
 */
package com.sytavik.funxue.module.addquestion.entity;

import java.io.Serializable;
import java.util.List;

public class IdentifyResultsBean implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes instances serialized under the
     * old value fail with InvalidClassException on reading.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Per-question results. The presenters loop over this list, and when no entry has errorcode 1
     * they read get(0), so a successful response is expected to hold at least one entry.
     */
    private List<ResultBean> subject;
    /**
     * This list and the two below carry plain strings with no logic here; the presenters shown do
     * not read them.
     */
    private List<String> source;
    private List<String> tag;
    private List<String> question_type;

    public List<ResultBean> getSubject() {
        return subject;
    }

    public void setSubject(List<ResultBean> subject) {
        this.subject = subject;
    }

    public List<String> getSource() {
        return source;
    }

    public void setSource(List<String> source) {
        this.source = source;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public List<String> getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(List<String> question_type) {
        this.question_type = question_type;
    }

    /**
     * One recognized question. Only errorcode and msg drive control flow in the presenters:
     * errorcode 1 on any entry opens the save screen, otherwise the msg of the first entry is
     * toasted. The remaining fields are strings carried through unchanged.
     */
    public static class ResultBean implements Serializable{
        /**
         * Primitive int, so an instance whose value is never set holds 0, which the presenters
         * treat like every other value that is not 1.
         */
        private int errorcode;
        private String subject_name;
        /**
         * Text the presenters show to the user when no entry in the list has errorcode 1, taken
         * from the first entry only.
         */
        private String msg;
        private String kpoint_name;
        private String importance_degree;
        private String img_url;
        private String tag;
        private String positive_solution;
        private String misexplain_img;
        private String remark_img;
        private String qsource_name;
        private String qtype_name;
        private String topicdesc;
        private String title;
        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getTopicdesc() {
            return topicdesc;
        }

        public void setTopicdesc(String topicdesc) {
            this.topicdesc = topicdesc;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPositive_solution() {
            return positive_solution;
        }

        public void setPositive_solution(String positive_solution) {
            this.positive_solution = positive_solution;
        }

        public String getQsource_name() {
            return qsource_name;
        }

        public String getQtype_name() {
            return qtype_name;
        }

        public void setQtype_name(String qtype_name) {
            this.qtype_name = qtype_name;
        }

        public void setQsource_name(String qsource_name) {
            this.qsource_name = qsource_name;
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

        public String getMisexplain_img() {
            return misexplain_img;
        }

        public void setMisexplain_img(String misexplain_img) {
            this.misexplain_img = misexplain_img;
        }

        public String getRemark_img() {
            return remark_img;
        }

        public void setRemark_img(String remark_img) {
            this.remark_img = remark_img;
        }

        public int getErrorcode() {
            return errorcode;
        }

        public void setErrorcode(int errorcode) {
            this.errorcode = errorcode;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getImportance_degree() {
            return importance_degree;
        }

        public void setImportance_degree(String importance_degree) {
            this.importance_degree = importance_degree;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
