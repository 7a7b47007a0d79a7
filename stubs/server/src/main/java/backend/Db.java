/*
 * Stand-in for the app's backend, which can't be reached: its stored data (members, questions, recites, notebooks
 * and pages, links, reviews, rush tasks, print records, follows) with one id sequence for every kind, the spaced
 * review schedule, and the JSON shapes the app's entities read. Saved whole as JSON by BackendServer.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.BackendServer.map;

final class Db {
    /** Days to the next review after 1, 2, 3 … right answers in a row; a wrong answer starts again at the first. */
    static final int[] INTERVALS = {1, 2, 4, 7, 15, 30};

    long nextId = 1;
    List<Member> members = new ArrayList<>();
    List<Third> thirds = new ArrayList<>();
    List<Question> questions = new ArrayList<>();
    List<Recite> recites = new ArrayList<>();
    List<Book> books = new ArrayList<>();
    List<Page> pages = new ArrayList<>();
    List<Link> links = new ArrayList<>();
    List<Review> reviews = new ArrayList<>();
    List<Task> tasks = new ArrayList<>();
    List<PrintRecord> prints = new ArrayList<>();
    List<Follow> follows = new ArrayList<>();
    List<School> schools = new ArrayList<>();
    List<Feedback> feedback = new ArrayList<>();

    static class Owned {
        long id, mid;
    }

    static final class Member {
        long id;
        String login_name, salt, pwd, nickname, headimgurl, tel, real_name, school_name, grade, clazz, province, city, country;
        String attention = "1", view = "1", add_time;

        void setPassword(String password) {
            salt = Long.toHexString(new SecureRandom().nextLong());
            pwd = hash(salt + password);
        }

        boolean checkPassword(String password) {
            return pwd != null && pwd.equals(hash(salt + password));
        }
    }

    /** A QQ / WeChat identity; mid 0 while not yet bound to a member (its id is the app's threeid). */
    static final class Third {
        long id, mid;
        String type, openId;
    }

    /** What questions and recites share: subject, importance, mastery and the review schedule. */
    static class Item extends Owned {
        String subject_name, img_url, add_time, next_review;
        int importance = 3, mastery, review_number, stage;

        boolean due(LocalDate today) {
            return mastery == 0 && !LocalDate.parse(next_review).isAfter(today);
        }

        void reviewed(boolean right, LocalDate today) {
            review_number++;
            stage = right ? stage + 1 : 0;
            next_review = today.plusDays(right ? INTERVALS[Math.min(stage, INTERVALS.length) - 1] : 1).toString();
        }
    }

    static final class Question extends Item {
        String title, titledesc, misexplain_img, remark_img, solution_url, kpoint_name, update_time;
    }

    static final class Recite extends Item {
        String coordinate;
    }

    static final class Book extends Owned {
        String name, subject, intro, image, create_time;
    }

    static final class Page extends Owned {
        long book_id;
        String image, image_data, none_image, content = "", create_time, update_time;
    }

    /** An undirected edge between two items; types "wrongtopic", "recite", "note" (a page). */
    static final class Link {
        String t1, t2;
        long id1, id2;
    }

    static final class Review {
        long mid, item;
        int type, result;
        String subject, date;
    }

    static final class Task extends Owned {
        String program_name, subject, indate, share_date;
        List<Long> ids = new ArrayList<>(), done = new ArrayList<>(), share = new ArrayList<>();
    }

    static final class PrintRecord extends Owned {
        String name, add_time;
        boolean printed;
        List<Long> ids = new ArrayList<>();
        Map<Long, Integer> marks = new HashMap<>();
    }

    static final class Follow {
        long mid, focus;
    }

    static final class School {
        long id;
        String province, city, country, schoolname;
    }

    static final class Feedback {
        long mid;
        String content, tel, add_time;
    }

    long newId() {
        return nextId++;
    }

    static <T> List<T> where(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).collect(Collectors.toList());
    }

    static <T extends Owned> T byId(List<T> list, long id) {
        return list.stream().filter(o -> o.id == id).findFirst().orElse(null);
    }

    Member member(Long id) {
        return id == null ? null : members.stream().filter(m -> m.id == id).findFirst().orElse(null);
    }

    Member memberByPhone(String phone) {
        return members.stream().filter(m -> m.login_name.equals(phone)).findFirst().orElse(null);
    }

    /** The item of a link type, or null. */
    Owned item(String type, long id) {
        switch (type) {
            case "wrongtopic": return byId(questions, id);
            case "recite": return byId(recites, id);
            case "note": return byId(pages, id);
            default: return null;
        }
    }

    /** Ids of the items of otherType linked to (type, id). */
    List<Long> linked(String type, long id, String otherType) {
        List<Long> ids = new ArrayList<>();
        for (Link l : links) {
            if (l.t1.equals(type) && l.id1 == id && l.t2.equals(otherType)) ids.add(l.id2);
            if (l.t2.equals(type) && l.id2 == id && l.t1.equals(otherType)) ids.add(l.id1);
        }
        return ids;
    }

    void unlink(String type, long id, String otherType, long otherId) {
        links.removeIf(l -> l.t1.equals(type) && l.id1 == id && l.t2.equals(otherType) && l.id2 == otherId
                || l.t2.equals(type) && l.id2 == id && l.t1.equals(otherType) && l.id1 == otherId);
    }

    /** Adds or removes the link between two of the member's items. */
    void relate(long mid, String type, long id, String otherType, long otherId, boolean add) {
        Owned a = item(type, id), b = item(otherType, otherId);
        if (type.equals(otherType) || a == null || b == null || a.mid != mid || b.mid != mid) throw new BackendServer.Fail("内容不存在或已删除");
        unlink(type, id, otherType, otherId);
        if (add) {
            Link l = new Link();
            l.t1 = type;
            l.id1 = id;
            l.t2 = otherType;
            l.id2 = otherId;
            links.add(l);
        }
    }

    void unlinkAll(String type, long id) {
        links.removeIf(l -> l.t1.equals(type) && l.id1 == id || l.t2.equals(type) && l.id2 == id);
    }

    // ---- the JSON the app's entities read -----------------------------------------------------------------

    /** A question for every entity that reads one (list item, detail, review, rush topic, print, link). */
    static Map<String, Object> json(Question q) {
        return map("id", q.id, "mid", q.mid, "title", q.title, "titledesc", q.titledesc, "topicdesc", q.titledesc,
                "img_url", q.img_url, "misexplain_img", q.misexplain_img, "remark_img", q.remark_img,
                "positive_solution", q.solution_url, "subject_name", q.subject_name, "kpoint_name", q.kpoint_name,
                "importance_degree", String.valueOf(q.importance), "mastery_degree", String.valueOf(q.mastery),
                "review_number", String.valueOf(q.review_number), "review_time", q.next_review, "type", "1",
                "tag", "", "qsource_name", "", "qtype_name", "", "status", "1", "print", "0", "coordinate", "",
                "questions_pictures", "", "add_time", q.add_time.substring(0, 10), "update_time", q.update_time,
                "selected", false);
    }

    static Map<String, Object> json(Recite r) {
        return map("id", r.id, "mid", r.mid, "img_url", r.img_url, "subject_name", r.subject_name,
                "importance_degree", String.valueOf(r.importance), "coordinate", r.coordinate, "tag", "",
                "qsource_name", "", "page", "", "title", "", "type", "2", "mastery_degree", String.valueOf(r.mastery),
                "review_number", String.valueOf(r.review_number), "review_time", r.next_review,
                "add_time", r.add_time.substring(0, 10), "selected", false);
    }

    Map<String, Object> json(Page p) {
        List<String> points = new ArrayList<>();
        for (long id : linked("note", p.id, "wrongtopic")) {
            Question q = byId(questions, id);
            if (q != null && !q.kpoint_name.isEmpty() && !points.contains(q.kpoint_name)) points.add(q.kpoint_name);
        }
        return map("id", p.id, "mid", p.mid, "book_id", p.book_id, "image", p.image, "image_data", p.image_data,
                "none_image", p.none_image, "content", p.content, "create_time", p.create_time.substring(0, 10),
                "update_time", p.update_time, "relateinfo", map("knowledgepoint", points,
                        "wrongtopic", linkList("note", p.id, "wrongtopic"), "recite", linkList("note", p.id, "recite")));
    }

    Map<String, Object> json(Book b) {
        return map("id", b.id, "mid", b.mid, "name", b.name, "subject", b.subject, "intro", b.intro, "image", b.image,
                "number", String.valueOf(where(pages, p -> p.book_id == b.id).size()), "capacity", "",
                "is_activate", "0", "create_time", b.create_time.substring(0, 10), "activate_time", "");
    }

    /** LinkEntity {id, img_url} of the items of otherType linked to (type, id). */
    List<Map<String, Object>> linkList(String type, long id, String otherType) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (long other : linked(type, id, otherType)) {
            Owned o = item(otherType, other);
            if (o instanceof Item) list.add(map("id", o.id, "img_url", ((Item) o).img_url));
            if (o instanceof Page) list.add(map("id", o.id, "img_url", ((Page) o).image_data != null ? ((Page) o).image_data : ((Page) o).image));
        }
        return list;
    }

    List<Map<String, Object>> questionList(String type, long id) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (long other : linked(type, id, "wrongtopic")) {
            Question q = byId(questions, other);
            if (q != null) list.add(json(q));
        }
        return list;
    }

    static String hash(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
