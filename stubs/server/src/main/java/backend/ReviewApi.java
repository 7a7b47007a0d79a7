/*
 * Stand-in for the app's backend, which can't be reached: the spaced review (items are due the day they are added,
 * then 1, 2, 4, 7, 15 and 30 days after each right answer in a row, the next day after a wrong one; mastered ones
 * rest), the badges, the practice-sheet selection, rush tasks (a subject's unmastered questions shared out over the
 * days to the deadline) and the learning report, all computed from the member's questions and reviews.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.BackendServer.Route;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static backend.BackendServer.map;
import static backend.BackendServer.ok;
import static backend.Db.where;

final class ReviewApi {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM.dd");

    private final BackendServer s;

    ReviewApi(BackendServer s) {
        this.s = s;
    }

    void register(Map<String, Route> routes) {
        routes.put("Wrongtopic/regularReview", this::schedule);
        routes.put("Wrongtopic/regularReviewInfo", r -> due(r).stream().map(Db::json).collect(Collectors.toList()));
        routes.put("Recite/improvesMemoryinfo", r -> where(s.db.recites, x -> x.mid == r.mid && x.due(s.today()))
                .stream().map(Db::json).collect(Collectors.toList()));
        routes.put("Wrongtopic/saveReviewResult", this::saveResult);
        routes.put("Wrongtopic/smartDollors", this::smartGroup);
        routes.put("Wrongtopic/getBadge", r -> map("reviewnum", due(r).size(),
                "crashnum", where(s.db.tasks, t -> t.mid == r.mid && !share(t).isEmpty()).size()));
        routes.put("Crashprogram/addCrashprogram", this::addTask);
        routes.put("Crashprogram/getCrashList", r -> where(s.db.tasks, t -> t.mid == r.mid).stream()
                .map(t -> map("id", String.valueOf(t.id), "program_name", t.program_name)).collect(Collectors.toList()));
        routes.put("Crashprogram/getCrashinfo", this::taskToday);
        routes.put("Crashprogram/saveExerciseResult", this::exerciseDone);
        routes.put("Crashprogram/delCrash", r -> {
            s.db.tasks.remove(r.item(Db.byId(s.db.tasks, r.id("id")), false));
            return ok(null, "删除成功");
        });
        routes.put("Wrongtopic/reportForms", this::report);
    }

    private List<Db.Question> mine(Req r, String subject) {
        return where(s.db.questions, q -> q.mid == r.mid && (subject.isEmpty() || subject.equals(q.subject_name)));
    }

    /** The member's questions due today, in the subject_name given ("" = all). */
    private List<Db.Question> due(Req r) {
        return where(mine(r, r.s("subject_name")), q -> q.due(s.today()));
    }

    /** Counts, today's due ids and the question reviews of each of the last four weeks (oldest first). */
    private Object schedule(Req r) {
        String subject = r.s("subject_name");
        List<Db.Question> all = mine(r, subject), due = due(r);
        List<Map<String, Object>> weeks = new ArrayList<>();
        for (int w = 3; w >= 0; w--) {
            LocalDate end = s.today().minusDays(7L * w), start = end.minusDays(6);
            long n = s.db.reviews.stream().filter(v -> v.mid == r.mid && v.type == 1 && (subject.isEmpty() || subject.equals(v.subject))
                    && !LocalDate.parse(v.date).isBefore(start) && !LocalDate.parse(v.date).isAfter(end)).count();
            weeks.add(map("x", start.format(DAY) + "-" + end.format(DAY), "y", String.valueOf(n)));
        }
        return map("total", String.valueOf(all.size()), "mastery_degree", String.valueOf(all.stream().filter(q -> q.mastery == 1).count()),
                "review_total", due.size(), "ids", due.stream().map(q -> q.id).collect(Collectors.toList()), "review_info", weeks);
    }

    private Object saveResult(Req r) {
        boolean recite = r.s("type").equals("2");
        long id = r.id("rtr_id");
        Db.Item item = r.item(recite ? Db.byId(s.db.recites, id) : Db.byId(s.db.questions, id), false);
        item.reviewed(r.s("result").equals("1"), s.today());
        Db.Review v = new Db.Review();
        v.mid = r.mid;
        v.item = id;
        v.type = recite ? 2 : 1;
        v.result = r.s("result").equals("1") ? 1 : 0;
        v.subject = item.subject_name;
        v.date = s.today().toString();
        s.db.reviews.add(v);
        return ok(null, "已记录");
    }

    /** Up to 10 unmastered questions, most important first, then the least reviewed. */
    private Object smartGroup(Req r) {
        return where(mine(r, ""), q -> q.mastery == 0).stream()
                .sorted(Comparator.comparingInt((Db.Question q) -> -q.importance).thenComparingInt(q -> q.review_number))
                .limit(10).map(q -> map("id", String.valueOf(q.id))).collect(Collectors.toList());
    }

    private Object addTask(Req r) {
        if (r.s("program_name").isEmpty()) throw new Fail("请输入任务名称");
        LocalDate end;
        try {
            end = LocalDate.parse(r.s("indate"));
        } catch (DateTimeParseException e) {
            throw new Fail("请选择截止日期");
        }
        if (end.isBefore(s.today())) throw new Fail("截止日期不能早于今天");
        List<Db.Question> questions = where(mine(r, r.s("subject_name")), q -> q.mastery == 0);
        if (r.s("subject_name").isEmpty() || questions.isEmpty()) throw new Fail("该科目没有未掌握的错题");
        questions.sort(Comparator.comparingInt((Db.Question q) -> -q.importance).thenComparingLong(q -> q.id));
        Db.Task t = new Db.Task();
        t.id = s.db.newId();
        t.mid = r.mid;
        t.program_name = r.s("program_name");
        t.subject = r.s("subject_name");
        t.indate = end.toString();
        t.ids = questions.stream().map(q -> q.id).collect(Collectors.toList());
        s.db.tasks.add(t);
        return ok(map("pid", t.id), "任务已创建");
    }

    /** Today's share of a task: what is left, spread evenly over the days to the deadline, fixed for the day. */
    private List<Db.Question> share(Db.Task t) {
        LocalDate today = s.today();
        if (!today.toString().equals(t.share_date)) {
            List<Long> left = where(t.ids, id -> !t.done.contains(id) && Db.byId(s.db.questions, id) != null);
            long days = ChronoUnit.DAYS.between(today, LocalDate.parse(t.indate)) + 1;
            t.share = days <= 0 ? new ArrayList<>() : new ArrayList<>(left.subList(0, (int) ((left.size() + days - 1) / days)));
            t.share_date = today.toString();
        }
        List<Db.Question> share = new ArrayList<>();
        for (long id : t.share) {
            Db.Question q = Db.byId(s.db.questions, id);
            if (q != null && !t.done.contains(id)) share.add(q);
        }
        return share;
    }

    private Object taskToday(Req r) {
        Db.Task t = r.item(Db.byId(s.db.tasks, r.id("pid")), false);
        List<Db.Question> share = share(t);
        return map("pid", t.id, "total", String.valueOf(share.size()), "cost_time", String.valueOf(2 * share.size()),
                "topics", share.stream().map(Db::json).collect(Collectors.toList()));
    }

    /** A card swiped right: done in the task, and the question mastered. */
    private Object exerciseDone(Req r) {
        Db.Task t = r.item(Db.byId(s.db.tasks, r.id("pid")), false);
        long id = r.id("wtrid");
        if (!t.ids.contains(id)) throw new Fail("该题不在任务中");
        Db.Question q = r.item(Db.byId(s.db.questions, id), false);
        if (!t.done.contains(id)) t.done.add(id);
        q.mastery = 1;
        return ok(null, "已掌握");
    }

    /** The last 7 days' additions and reviews, and each subject's mastery by knowledge point. */
    private Object report(Req r) {
        List<Db.Question> all = mine(r, "");
        LocalDate today = s.today();
        List<Map<String, Object>> added = new ArrayList<>(), reviewed = new ArrayList<>();
        int addedTotal = 0, reviewTotal = 0;
        for (int d = 6; d >= 0; d--) {
            String day = today.minusDays(d).toString();
            int a = where(all, q -> q.add_time.startsWith(day)).size();
            int v = where(s.db.reviews, x -> x.mid == r.mid && x.type == 1 && x.date.equals(day)).size();
            added.add(map("date", day.substring(5), "num", String.valueOf(a)));
            reviewed.add(map("date", day.substring(5), "num", String.valueOf(v)));
            addedTotal += a;
            reviewTotal += v;
        }
        List<Map<String, Object>> subjects = new ArrayList<>();
        String most = null;
        int mostWrong = 0;
        for (Map.Entry<String, List<Db.Question>> e : QuestionApi.bySubject(all, q -> q.subject_name).entrySet()) {
            List<Db.Question> qs = e.getValue();
            int failing = where(qs, q -> q.mastery == 0).size();
            if (failing > mostWrong) {
                most = e.getKey();
                mostWrong = failing;
            }
            List<Map<String, Object>> points = new ArrayList<>();
            QuestionApi.bySubject(qs, q -> q.kpoint_name.isEmpty() ? "其他" : q.kpoint_name).forEach((point, ps) -> {
                int mastered = where(ps, q -> q.mastery == 1).size();
                points.add(map("point_name", point, "total", ps.size(), "mastery", mastered, "failing_to_master", ps.size() - mastered));
            });
            subjects.add(map("subject_name", e.getKey(), "total", qs.size(), "failing_to_master_number", failing,
                    "description", "已掌握" + (qs.size() - failing) * 100 / qs.size() + "%", "point_info", points));
        }
        return map("headimg", r.me().headimgurl,
                "title1", "统计时间：" + today.minusDays(6).format(DAY) + "-" + today.format(DAY),
                "title2", most == null ? "暂无未掌握的错题" : "未掌握最多的科目：" + most + "（" + mostWrong + "道）",
                "title3", "近7天新增错题" + addedTotal + "道",
                "title4", "近7天复习" + reviewTotal + "次",
                "add_info", added, "review_info", reviewed, "topic_info", subjects);
    }
}
