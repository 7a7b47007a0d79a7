/*
 * Stand-in for the app's backend, which can't be reached: classmates (Attention/*): the trends (new questions and
 * recites of the people followed and of the same class, none from anyone whose "view" is off), finding classmates by
 * class or school, following (refused when the other's "attention" is off) and a classmate's page.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.BackendServer.Route;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import static backend.BackendServer.map;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Db.where;

final class ClassmateApi {
    private final BackendServer s;

    ClassmateApi(BackendServer s) {
        this.s = s;
    }

    void register(Map<String, Route> routes) {
        routes.put("Attention/dynamic", this::trends);
        routes.put("Attention/findFriends", r -> map("list", people(where(s.db.members, m -> m.id != r.mid
                && (r.s("type").equals("school") ? sameSchool(r.me(), m) : sameClass(r.me(), m))))));
        routes.put("Attention/attentionList", r -> map("list", people(followed(r))));
        routes.put("Attention/focusOnDetails", this::details);
        routes.put("Attention/attention", this::follow);
    }

    private static boolean filled(String s) {
        return s != null && !s.isEmpty();
    }

    private static boolean sameSchool(Db.Member me, Db.Member m) {
        return filled(me.school_name) && me.school_name.equals(m.school_name);
    }

    private static boolean sameClass(Db.Member me, Db.Member m) {
        return sameSchool(me, m) && filled(me.grade) && me.grade.equals(m.grade) && filled(me.clazz) && me.clazz.equals(m.clazz);
    }

    private List<Db.Member> followed(Req r) {
        List<Db.Member> list = new ArrayList<>();
        for (Db.Follow f : s.db.follows) if (f.mid == r.mid && s.db.member(f.focus) != null) list.add(s.db.member(f.focus));
        return list;
    }

    private static List<Map<String, Object>> people(List<Db.Member> members) {
        return members.stream().map(m -> map("id", String.valueOf(m.id), "nickname", m.nickname, "headimgurl", m.headimgurl,
                "headerWord", m.nickname.matches("[A-Za-z].*") ? m.nickname.substring(0, 1).toUpperCase() : "#")).collect(Collectors.toList());
    }

    private Object trends(Req r) {
        Set<Long> people = new LinkedHashSet<>();
        for (Db.Member m : followed(r)) people.add(m.id);
        for (Db.Member m : s.db.members) if (sameClass(r.me(), m)) people.add(m.id);
        people.remove(r.mid);
        people.removeIf(id -> s.db.member(id).view.equals("0"));
        List<Db.Item> items = new ArrayList<>(where(s.db.questions, q -> people.contains(q.mid)));
        items.addAll(where(s.db.recites, x -> people.contains(x.mid)));
        items.sort(Comparator.comparing((Db.Item i) -> i.add_time).thenComparingLong(i -> i.id).reversed());
        List<Object> list = new ArrayList<>();
        for (Db.Item i : items) {
            Db.Member m = s.db.member(i.mid);
            boolean question = i instanceof Db.Question;
            list.add(map("id", String.valueOf(i.id), "mid", String.valueOf(m.id), "type", question ? "1" : "2",
                    "title", question && !((Db.Question) i).titledesc.isEmpty() ? ((Db.Question) i).titledesc : i.subject_name,
                    "img_url", i.img_url, "nickname", m.nickname, "headimgurl", m.headimgurl, "add_time", i.add_time.substring(0, 16)));
        }
        return page(list, r.page());
    }

    private Db.Member other(Req r) {
        Db.Member m = s.db.members.stream().filter(x -> String.valueOf(x.id).equals(r.s("focus_mid"))).findFirst().orElse(null);
        if (m == null) throw new Fail("该同学不存在");
        return m;
    }

    private Object details(Req r) {
        Db.Member m = other(r);
        boolean shown = m.id == r.mid || m.view.equals("1");
        List<Map<String, Object>> topics = new ArrayList<>(), recites = new ArrayList<>();
        if (shown) {
            QuestionApi.bySubject(where(s.db.questions, q -> q.mid == m.id), q -> q.subject_name).keySet().forEach(n -> topics.add(map("subject_name", n)));
            QuestionApi.bySubject(where(s.db.recites, x -> x.mid == m.id), x -> x.subject_name).keySet().forEach(n -> recites.add(map("subject_name", n)));
        }
        boolean following = s.db.follows.stream().anyMatch(f -> f.mid == r.mid && f.focus == m.id);
        return map("member_info", map("id", String.valueOf(m.id), "nickname", m.nickname, "headimgurl", m.headimgurl,
                "school_name", m.school_name, "grade", m.grade, "class", m.clazz),
                "attentionstatus", following ? "1" : "0", "subject_topic", topics, "subject_recite", recites);
    }

    /** Follows, or unfollows when already following. */
    private Object follow(Req r) {
        Db.Member m = other(r);
        if (m.id == r.mid) throw new Fail("不能关注自己");
        if (s.db.follows.removeIf(f -> f.mid == r.mid && f.focus == m.id)) return ok(null, "已取消关注");
        if (Objects.equals(m.attention, "0")) throw new Fail("对方不允许被关注");
        Db.Follow f = new Db.Follow();
        f.mid = r.mid;
        f.focus = m.id;
        s.db.follows.add(f);
        return ok(null, "关注成功");
    }
}
