/*
 * Stand-in for the app's backend, which can't be reached: the wrong-question book (Wrongtopic/*: statistics, filters,
 * the paged list, detail, mastery, edit, delete, save, knowledge points, copying a classmate's item), the photo
 * "recognition" (no OCR service here: the photo is kept and returned with empty text for the user to fill), the
 * question's links, and search (Search/index).
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.BackendServer.Route;
import backend.BackendServer.Upload;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static backend.BackendServer.map;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Db.where;

final class QuestionApi {
    /** The app's subjects in its own order. */
    static final List<String> SUBJECTS = List.of("数学", "语文", "英语", "地理", "物理", "化学", "生物", "政治", "历史", "科学");

    private final BackendServer s;

    QuestionApi(BackendServer s) {
        this.s = s;
    }

    void register(Map<String, Route> routes) {
        routes.put("Wrongtopic/statisticsIndex", this::statistics);
        routes.put("Wrongtopic/searchNavigation", this::filters);
        routes.put("Wrongtopic/index", this::list);
        routes.put("Wrongtopic/getInfo", r -> Db.json(r.item(Db.byId(s.db.questions, r.id("id")), true)));
        routes.put("Wrongtopic/editMasteryDegree", this::toggleMastery);
        routes.put("Wrongtopic/delTopic", this::delete);
        routes.put("Wrongtopic/updateInfo", r -> results(List.of(result(Db.json(r.item(Db.byId(s.db.questions, r.id("id")), false))))));
        routes.put("Wrongtopic/saveEditTopic", this::edit);
        routes.put("Wrongtopic/searchPoint", this::points);
        routes.put("Wrongtopic/imageHandle", r -> recognise(r, r.file("image") != null ? List.of(r.file("image")) : r.files));
        routes.put("Wrongtopic/imageOcrMultiple", r -> recognise(r, r.files));
        routes.put("Wrongtopic/searchForTheAnswer", this::searchAnswer);
        routes.put("Wrongtopic/saveTheAnswer", this::save);
        routes.put("Wrongtopic/joinmyTopic", this::copy);
        routes.put("Wrongtopic/getRelateInfo", r -> {
            long id = r.item(Db.byId(s.db.questions, r.id("w_id")), true).id;
            return map("note", s.db.linkList("wrongtopic", id, "note"), "recite", s.db.linkList("wrongtopic", id, "recite"));
        });
        routes.put("Wrongtopic/addRelate", r -> relate(r, true));
        routes.put("Wrongtopic/deleteRelate", r -> relate(r, false));
        routes.put("Search/index", this::search);
    }

    /** Subjects in the app's order, then any others in the order met. */
    static <T> Map<String, List<T>> bySubject(List<T> items, Function<T, String> subject) {
        Map<String, List<T>> groups = new LinkedHashMap<>();
        for (String name : SUBJECTS) groups.put(name, new ArrayList<>());
        for (T item : items) groups.computeIfAbsent(subject.apply(item), k -> new ArrayList<>()).add(item);
        groups.values().removeIf(List::isEmpty);
        return groups;
    }

    private List<Db.Question> mine(Req r) {
        return where(s.db.questions, q -> q.mid == r.mid);
    }

    private Object statistics(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        bySubject(mine(r), q -> q.subject_name).forEach((subject, qs) -> list.add(map("subject_name", subject,
                "total", qs.size(),
                "point_number", qs.stream().map(q -> q.kpoint_name).filter(k -> !k.isEmpty()).distinct().count(),
                "mastery_number", qs.stream().filter(q -> q.mastery == 1).count(),
                "review_number", qs.stream().filter(q -> q.due(s.today())).count())));
        return list;
    }

    /** type 1: the owner's question subjects with their knowledge points; type 2: their recite subjects. */
    private Object filters(Req r) {
        long owner = r.owner();
        List<Map<String, Object>> subjects = new ArrayList<>();
        if (r.s("type").equals("2")) {
            bySubject(where(s.db.recites, x -> x.mid == owner), x -> x.subject_name).forEach((subject, items) ->
                    subjects.add(map("subject_name", subject, "knowledge_point", new ArrayList<>())));
        } else {
            bySubject(where(s.db.questions, q -> q.mid == owner), q -> q.subject_name).forEach((subject, qs) ->
                    subjects.add(map("subject_name", subject, "knowledge_point",
                            qs.stream().map(q -> q.kpoint_name).filter(k -> !k.isEmpty()).distinct().toArray())));
        }
        return map("subject", subjects.isEmpty() ? null : subjects, "importance_degree", List.of("1", "2", "3", "4", "5"),
                "tag", List.of(), "source", List.of());
    }

    private Object list(Req r) {
        long owner = r.owner();
        String subject = r.s("subject"), point = r.s("kpoint"), mastery = r.s("mastery"), importance = r.s("impotence");
        List<Object> items = new ArrayList<>();
        for (Db.Question q : where(s.db.questions, q -> q.mid == owner)) {
            if ((subject.isEmpty() || subject.equals(q.subject_name)) && (point.isEmpty() || point.equals(q.kpoint_name))
                    && (mastery.isEmpty() || mastery.equals(String.valueOf(q.mastery)))
                    && (importance.isEmpty() || importance.equals(String.valueOf(q.importance)))) {
                items.add(0, Db.json(q));
            }
        }
        return page(items, r.page());
    }

    private Object toggleMastery(Req r) {
        Db.Question q = r.item(Db.byId(s.db.questions, r.id("id")), false);
        q.mastery = 1 - q.mastery;
        return ok(null, q.mastery == 1 ? "已标记为掌握" : "已标记为未掌握");
    }

    private Object delete(Req r) {
        Db.Question q = r.item(Db.byId(s.db.questions, r.id("id")), false);
        s.db.questions.remove(q);
        s.db.unlinkAll("wrongtopic", q.id);
        return ok(null, "删除成功");
    }

    /** "3.0" → 3, kept within 1–5. */
    static int importance(String value) {
        try {
            return Math.max(1, Math.min(5, Math.round(Float.parseFloat(value))));
        } catch (NumberFormatException e) {
            return 3;
        }
    }

    private Object edit(Req r) {
        Db.Question q = r.item(Db.byId(s.db.questions, r.id("id")), false);
        if (r.s("subject_name").isEmpty()) throw new Fail("请选择科目");
        q.subject_name = r.s("subject_name");
        q.kpoint_name = r.s("kpoint_name");
        q.importance = importance(r.s("importance_degree"));
        q.update_time = s.now();
        return ok(null, "修改成功");
    }

    /** Knowledge points from the server's list and the member's own, containing the keyword. */
    private Object points(Req r) {
        Set<String> points = new LinkedHashSet<>();
        for (Db.Question q : mine(r)) if (!q.kpoint_name.isEmpty()) points.add(q.kpoint_name);
        for (Map.Entry<String, JsonElement> subject : s.data("knowledge_points").getAsJsonObject().entrySet()) {
            subject.getValue().getAsJsonArray().forEach(p -> points.add(p.getAsString()));
        }
        List<String> found = new ArrayList<>();
        for (String p : points) if (p.contains(r.s("keyword")) && found.size() < 20) found.add(p);
        return found;
    }

    /** IdentifyResultsBean around these results. */
    static Map<String, Object> results(List<Map<String, Object>> subject) {
        return map("subject", subject, "source", List.of(), "tag", List.of(), "question_type", List.of());
    }

    /** A ResultBean (errorcode 1) from a question's JSON. */
    static Map<String, Object> result(Map<String, Object> q) {
        Map<String, Object> m = map("errorcode", 1, "msg", "");
        for (String key : List.of("img_url", "misexplain_img", "remark_img", "title", "topicdesc", "positive_solution",
                "subject_name", "kpoint_name", "importance_degree", "qsource_name", "qtype_name", "tag")) {
            m.put(key, q.get(key) == null ? "" : q.get(key));
        }
        return m;
    }

    private Object recognise(Req r, List<Upload> images) throws IOException {
        if (images.isEmpty()) throw new Fail("请上传图片");
        List<Map<String, Object>> subject = new ArrayList<>();
        for (Upload image : images) {
            Map<String, Object> q = new LinkedHashMap<>();
            q.put("img_url", s.save(image));
            q.put("importance_degree", "3");
            subject.add(result(q));
        }
        return ok(results(subject), "图片已上传，请补充题目内容");
    }

    static String text(String html) {
        return html.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
    }

    /** The stored question whose text best matches the typed text, with the new photos. */
    private Object searchAnswer(Req r) {
        String typed = r.s("topicdesc").replaceAll("\\s+", "");
        if (typed.isEmpty()) throw new Fail("请输入题目内容");
        for (Db.Question q : mine(r)) {
            String text = q.titledesc.replaceAll("\\s+", "");
            if (!text.isEmpty() && (text.contains(typed) || typed.contains(text))) {
                Map<String, Object> found = result(Db.json(q));
                found.put("img_url", r.s("img_url"));
                found.put("misexplain_img", r.s("misexplain_img"));
                found.put("remark_img", r.s("remark_img"));
                found.put("topicdesc", r.s("topicdesc"));
                return ok(results(List.of(found)), "已找到相同的题目");
            }
        }
        throw new Fail("没有找到匹配的题目");
    }

    String solutionPage(long id, String html) throws IOException {
        if (html.isEmpty()) return "";
        return s.write("solution-" + id + ".html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + html + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private Object save(Req r) throws IOException {
        if (r.s("subject_name").isEmpty()) throw new Fail("请选择科目");
        if (r.s("img_url").isEmpty() && r.s("title").isEmpty()) throw new Fail("题目内容为空");
        Db.Question q = new Db.Question();
        q.id = s.db.newId();
        q.mid = r.mid;
        q.img_url = r.s("img_url");
        q.misexplain_img = r.s("misexplain_img");
        q.remark_img = r.s("remark_img");
        q.title = r.s("title");
        q.titledesc = text(q.title);
        q.solution_url = solutionPage(q.id, r.s("positive_solution"));
        q.subject_name = r.s("subject_name");
        q.kpoint_name = r.s("kpoint_name");
        q.importance = importance(r.s("importance_degree"));
        q.add_time = q.update_time = s.now();
        q.next_review = s.today().toString();
        s.db.questions.add(q);
        return ok(null, "保存成功");
    }

    /** Copies a classmate's question or recite (a trend's id) into the member's own. */
    private Object copy(Req r) {
        long id = r.id("id");
        Db.Item from = Db.byId(s.db.questions, id) != null ? Db.byId(s.db.questions, id) : Db.byId(s.db.recites, id);
        r.item(from, true);
        if (from.mid == r.mid) throw new Fail("这已经是你的内容");
        Db.Item copy;
        if (from instanceof Db.Question) {
            Db.Question q = new Db.Question(), f = (Db.Question) from;
            q.title = f.title;
            q.titledesc = f.titledesc;
            q.misexplain_img = f.misexplain_img;
            q.remark_img = f.remark_img;
            q.solution_url = f.solution_url;
            q.kpoint_name = f.kpoint_name;
            s.db.questions.add(q);
            copy = q;
        } else {
            Db.Recite c = new Db.Recite();
            c.coordinate = ((Db.Recite) from).coordinate;
            s.db.recites.add(c);
            copy = c;
        }
        copy.id = s.db.newId();
        copy.mid = r.mid;
        copy.subject_name = from.subject_name;
        copy.img_url = from.img_url;
        copy.importance = from.importance;
        copy.add_time = s.now();
        if (copy instanceof Db.Question) ((Db.Question) copy).update_time = copy.add_time;
        copy.next_review = s.today().toString();
        return ok(null, "已加入我的错题本");
    }

    private Object relate(Req r, boolean add) {
        s.db.relate(r.mid, "wrongtopic", r.id("w_id"), r.s("type"), r.id("relate_id"), add);
        return ok(null, add ? "关联成功" : "已取消关联");
    }

    /** type 1: questions whose text, knowledge point or subject has the keyword; type 2: recites by subject. */
    private Object search(Req r) {
        String k = r.s("keyword");
        List<Object> found = new ArrayList<>();
        if (k.isEmpty()) return found;
        if (r.s("type").equals("2")) {
            for (Db.Recite x : where(s.db.recites, x -> x.mid == r.mid && x.subject_name.contains(k))) found.add(0, Db.json(x));
        } else {
            for (Db.Question q : where(mine(r), q -> q.titledesc.contains(k) || q.kpoint_name.contains(k) || q.subject_name.contains(k))) {
                found.add(0, Db.json(q));
            }
        }
        return found;
    }
}
