/*
 * Stand-in for the app's backend, which can't be reached: notebooks and their photographed pages (Roughbook/*): the
 * page's text as the member saved it (no OCR service here), the doodle images (editPage keeps the original photo),
 * search by text, and the page's links.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.BackendServer.Route;
import backend.BackendServer.Upload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static backend.BackendServer.map;
import static backend.BackendServer.ok;
import static backend.Db.where;

final class NoteApi {
    private final BackendServer s;

    NoteApi(BackendServer s) {
        this.s = s;
    }

    void register(Map<String, Route> routes) {
        routes.put("Roughbook/index", r -> {
            List<Object> books = new ArrayList<>();
            for (Db.Book b : where(s.db.books, b -> b.mid == r.mid)) books.add(0, s.db.json(b));
            return map("total_page", 1, "list", books);
        });
        routes.put("Roughbook/addBook", this::addBook);
        routes.put("Roughbook/delBook", this::deleteBook);
        routes.put("Roughbook/allPages", r -> {
            long book = r.item(Db.byId(s.db.books, r.id("book_id")), false).id;
            return where(s.db.pages, p -> p.book_id == book).stream().map(s.db::json).collect(Collectors.toList());
        });
        routes.put("Roughbook/addPage", this::addPage);
        routes.put("Roughbook/pageDetail", r -> s.db.json(page(r, "page_id")));
        routes.put("Roughbook/ocrContent", r -> map("content", page(r, "page_id").content));
        routes.put("Roughbook/saveContent", r -> {
            Db.Page p = page(r, "page_id");
            p.content = r.params.getOrDefault("content", "");
            p.update_time = s.now();
            return ok(null, "保存成功");
        });
        routes.put("Roughbook/delPage", r -> {
            Db.Page p = page(r, "page_id");
            s.db.pages.remove(p);
            s.db.unlinkAll("note", p.id);
            return ok(null, "删除成功");
        });
        routes.put("Roughbook/editPage", this::editPage);
        routes.put("Roughbook/search", r -> {
            String k = r.s("keyword");
            return k.isEmpty() ? List.of() : where(s.db.pages, p -> p.mid == r.mid && p.content.contains(k)).stream()
                    .map(p -> map("id", String.valueOf(p.id), "image", p.image_data != null ? p.image_data : p.image)).collect(Collectors.toList());
        });
        routes.put("Roughbook/getRelateInfo", r -> {
            long id = page(r, "n_id").id;
            return map("wrongtopic", s.db.questionList("note", id), "recite", s.db.linkList("note", id, "recite"));
        });
        routes.put("Roughbook/addRelate", r -> relate(r, true));
        routes.put("Roughbook/deleteRelate", r -> relate(r, false));
    }

    private Db.Page page(Req r, String param) {
        return r.item(Db.byId(s.db.pages, r.id(param)), false);
    }

    /** subject, name, intro and an optional cover (any file part); no cover → the default one. */
    private Object addBook(Req r) throws IOException {
        if (r.s("name").isEmpty()) throw new Fail("请输入笔记本名称");
        if (r.s("subject").isEmpty()) throw new Fail("请选择科目");
        Upload cover = r.file();
        Db.Book b = new Db.Book();
        b.id = s.db.newId();
        b.mid = r.mid;
        b.name = r.s("name");
        b.subject = r.s("subject");
        b.intro = r.s("intro");
        b.image = cover != null && cover.bytes.length > 0 ? s.save(cover) : s.url("static/cover.png");
        b.create_time = s.now();
        s.db.books.add(b);
        return ok(null, "创建成功");
    }

    private Object deleteBook(Req r) {
        Db.Book b = r.item(Db.byId(s.db.books, r.id("id")), false);
        for (Db.Page p : where(s.db.pages, p -> p.book_id == b.id)) {
            s.db.pages.remove(p);
            s.db.unlinkAll("note", p.id);
        }
        s.db.books.remove(b);
        return ok(null, "删除成功");
    }

    private Object addPage(Req r) throws IOException {
        Db.Book b = r.item(Db.byId(s.db.books, r.id("book_id")), false);
        Upload photo = r.file();
        if (photo == null || photo.bytes.length == 0) throw new Fail("请上传图片");
        Db.Page p = new Db.Page();
        p.id = s.db.newId();
        p.mid = r.mid;
        p.book_id = b.id;
        p.image = s.save(photo);
        p.create_time = p.update_time = s.now();
        s.db.pages.add(p);
        return ok(map("id", String.valueOf(p.id)), "上传成功");
    }

    /** image_data = the photo with the doodle, none_image = the doodle alone; the original photo stays. */
    private Object editPage(Req r) throws IOException {
        Db.Page p = page(r, "page_id");
        Upload mixed = r.file("image_data"), doodle = r.file("none_image");
        if (mixed == null && doodle == null) throw new Fail("请上传图片");
        if (mixed != null) p.image_data = s.save(mixed);
        if (doodle != null) p.none_image = s.save(doodle);
        p.update_time = s.now();
        return ok(null, "保存成功");
    }

    private Object relate(Req r, boolean add) {
        s.db.relate(r.mid, "note", r.id("n_id"), r.s("type"), r.id("relate_id"), add);
        return ok(null, add ? "关联成功" : "已取消关联");
    }
}
