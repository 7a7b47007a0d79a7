/*
 * Stand-in for the app's backend, which can't be reached: recite items (Recite/*: a photo with mask rectangles given
 * as fractions of the image, subject, importance), their subjects, paged list, detail, edit, delete and links.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.BackendServer.Route;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.map;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.Db.where;

final class ReciteApi {
    private final BackendServer s;

    ReciteApi(BackendServer s) {
        this.s = s;
    }

    void register(Map<String, Route> routes) {
        routes.put("Recite/subjectList", r -> new ArrayList<>(QuestionApi.bySubject(where(s.db.recites, x -> x.mid == r.mid), x -> x.subject_name).keySet()));
        routes.put("Recite/index", this::list);
        routes.put("Recite/getReciteInfo", r -> Db.json(r.item(Db.byId(s.db.recites, r.id("id")), true)));
        routes.put("Recite/addRecite", this::add);
        routes.put("Recite/editRecite", this::edit);
        routes.put("Recite/delRecite", r -> {
            Db.Recite x = r.item(Db.byId(s.db.recites, r.id("id")), false);
            s.db.recites.remove(x);
            s.db.unlinkAll("recite", x.id);
            return ok(null, "删除成功");
        });
        routes.put("Recite/getRelateInfo", r -> {
            long id = r.item(Db.byId(s.db.recites, r.id("r_id")), true).id;
            return map("wrongtopic", s.db.questionList("recite", id), "note", s.db.linkList("recite", id, "note"));
        });
        routes.put("Recite/addRelate", r -> relate(r, true));
        routes.put("Recite/deleteRelate", r -> relate(r, false));
    }

    private Object list(Req r) {
        long owner = r.owner();
        String subject = r.s("subject_name"), importance = r.s("importance_degree");
        List<Object> items = new ArrayList<>();
        for (Db.Recite x : where(s.db.recites, x -> x.mid == owner)) {
            if ((subject.isEmpty() || subject.equals(x.subject_name)) && (importance.isEmpty() || importance.equals(String.valueOf(x.importance)))) {
                items.add(0, Db.json(x));
            }
        }
        return page(items, r.page());
    }

    private void fill(Db.Recite x, Req r) {
        if (r.s("subject_name").isEmpty()) throw new Fail("请选择科目");
        x.subject_name = r.s("subject_name");
        x.coordinate = r.s("coordinate").isEmpty() ? "[]" : r.s("coordinate");
        x.importance = QuestionApi.importance(r.s("importance_degree"));
    }

    private Object add(Req r) throws java.io.IOException {
        BackendServer.Upload image = r.file("image") != null ? r.file("image") : r.file();
        if (image == null || image.bytes.length == 0) throw new Fail("请上传图片");
        Db.Recite x = new Db.Recite();
        fill(x, r);
        x.id = s.db.newId();
        x.mid = r.mid;
        x.img_url = s.save(image);
        x.add_time = s.now();
        x.next_review = s.today().toString();
        s.db.recites.add(x);
        return ok(null, "保存成功");
    }

    private Object edit(Req r) {
        fill(r.item(Db.byId(s.db.recites, r.id("id")), false), r);
        return ok(null, "修改成功");
    }

    private Object relate(Req r, boolean add) {
        s.db.relate(r.mid, "recite", r.id("r_id"), r.s("type"), r.id("relate_id"), add);
        return ok(null, add ? "关联成功" : "已取消关联");
    }
}
