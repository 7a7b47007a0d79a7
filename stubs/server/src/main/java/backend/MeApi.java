/*
 * Stand-in for the app's backend, which can't be reached: the member's profile and privacy switches (My/*), region
 * tree and schools, image upload, feedback, messages, and the server's own data: banners, shops, config.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.BackendServer.Route;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.map;
import static backend.BackendServer.ok;

final class MeApi {
    private final BackendServer s;

    MeApi(BackendServer s) {
        this.s = s;
    }

    void register(Map<String, Route> routes) {
        routes.put("My/index", this::info);
        routes.put("My/edit", this::edit);
        routes.put("My/editmore", this::editMore);
        routes.put("My/getProcinceList", r -> s.data("regions"));
        routes.put("My/getSchoolList", this::schools);
        routes.put("My/saveschool", this::addSchool);
        routes.put("Upload/uploadImage", this::upload);
        routes.put("My/feedback", this::feedback);
        routes.put("Message/messages", r -> {
            List<JsonElement> messages = new ArrayList<>();
            s.data("messages").getAsJsonArray().forEach(messages::add);
            return map("list", BackendServer.page(messages, r.page()).get("list"));
        });
        routes.put("Adv/ListInfo", this::banners);
        routes.put("Shop/ListInfo", r -> s.data("shops"));
        routes.put("Config/getConfigInfo", r -> {
            JsonObject config = s.data("config").getAsJsonObject().deepCopy();
            config.addProperty("download_url", s.url(config.get("download_url").getAsString()));
            return config;
        });
    }

    private Object info(Req r) {
        Db.Member m = r.me();
        boolean qq = s.db.thirds.stream().anyMatch(t -> t.mid == m.id && t.type.equals("qq"));
        boolean wechat = s.db.thirds.stream().anyMatch(t -> t.mid == m.id && t.type.equals("wechat"));
        return map("id", String.valueOf(m.id), "nickname", m.nickname, "headimgurl", m.headimgurl, "tel", m.tel,
                "real_name", m.real_name, "school_name", m.school_name, "grade", m.grade, "class", m.clazz,
                "province", m.province, "city", m.city, "country", m.country, "qq", qq ? 1 : 0, "wechat", wechat ? 1 : 0,
                "attention", m.attention, "view", m.view);
    }

    private Object edit(Req r) {
        Db.Member m = r.me();
        String type = r.s("type"), value = r.s("value");
        switch (type) {
            case "nickname":
                if (value.isEmpty()) throw new Fail("昵称不能为空");
                m.nickname = value;
                break;
            case "real_name": m.real_name = value; break;
            case "tel": m.tel = value; break;
            case "class":
                if (!value.matches("\\d{1,2}")) throw new Fail("班级请填写1-2位数字");
                m.clazz = value;
                break;
            case "grade": m.grade = value; break;
            case "school_name": m.school_name = value; break;
            case "headimgurl": m.headimgurl = value; break;
            case "attention":
            case "view":
                if (!value.equals("0") && !value.equals("1")) throw new Fail("参数错误");
                if (type.equals("view")) m.view = value; else m.attention = value;
                break;
            default:
                throw new Fail("不能修改该项");
        }
        return ok(null, "修改成功");
    }

    /** data = JSON {province, city, country, school_name, grade, class}; nulls keep the old value. */
    private Object editMore(Req r) {
        Db.Member m = r.me();
        JsonObject data;
        try {
            data = JsonParser.parseString(r.s("data")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("参数错误");
        }
        m.province = pick(data, "province", m.province);
        m.city = pick(data, "city", m.city);
        m.country = pick(data, "country", m.country);
        m.school_name = pick(data, "school_name", m.school_name);
        m.grade = pick(data, "grade", m.grade);
        m.clazz = pick(data, "class", m.clazz);
        return ok(null, "保存成功");
    }

    private static String pick(JsonObject data, String key, String old) {
        JsonElement v = data.get(key);
        return v == null || v.isJsonNull() ? old : v.getAsString();
    }

    /** Region names compared without spaces and 省/市/区/县 suffixes; a missing one matches all. */
    private static boolean same(String wanted, String name) {
        String a = wanted == null ? "" : wanted.replaceAll("[省市区县\\s]", "");
        return a.isEmpty() || a.equals(name == null ? "" : name.replaceAll("[省市区县\\s]", ""));
    }

    private Object schools(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        int n = 0;
        for (JsonElement e : s.data("schools").getAsJsonArray()) {
            JsonObject region = e.getAsJsonObject();
            for (JsonElement name : region.getAsJsonArray("schools")) {
                n++;
                if (inRegion(r, region.get("province").getAsString(), region.get("city").getAsString(), region.get("country").getAsString())) {
                    list.add(school("s" + n, name.getAsString(), "0"));
                }
            }
        }
        for (Db.School sc : s.db.schools) {
            if (inRegion(r, sc.province, sc.city, sc.country)) list.add(school(String.valueOf(sc.id), sc.schoolname, "1"));
        }
        return list;
    }

    private static boolean inRegion(Req r, String province, String city, String country) {
        return same(r.params.get("province"), province) && same(r.params.get("city"), city) && same(r.params.get("country"), country);
    }

    private static Map<String, Object> school(String id, String name, String userDefined) {
        return map("id", id, "schoolname", name, "user_define", userDefined, "sctype", "", "py", "", "first_py", "",
                "status", "1");
    }

    private Object addSchool(Req r) {
        String name = r.s("school_name");
        if (name.isEmpty()) throw new Fail("请输入学校名称");
        for (Object o : (List<?>) schools(r)) {
            if (name.equals(((Map<?, ?>) o).get("schoolname"))) throw new Fail("该学校已存在");
        }
        Db.School sc = new Db.School();
        sc.id = s.db.newId();
        sc.province = r.s("province");
        sc.city = r.s("city");
        sc.country = r.s("country");
        sc.schoolname = name;
        s.db.schools.add(sc);
        return ok(null, "学校已添加");
    }

    private Object upload(Req r) throws java.io.IOException {
        BackendServer.Upload file = r.file();
        if (file == null || file.bytes.length == 0) throw new Fail("请选择图片");
        return ok(map("info", map("url", s.save(file))), "上传成功");
    }

    private Object feedback(Req r) {
        if (r.s("content").isEmpty()) throw new Fail("请输入反馈内容");
        Db.Feedback f = new Db.Feedback();
        f.mid = r.mid;
        f.content = r.s("content");
        f.tel = r.s("tel");
        f.add_time = s.now();
        s.db.feedback.add(f);
        return ok(null, "感谢您的反馈");
    }

    private Object banners(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : s.data("banners").getAsJsonArray()) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("position_id").getAsString().equals(r.s("position_id"))) {
                list.add(map("image", s.url(b.get("image").getAsString()), "link", s.url(b.get("link").getAsString())));
            }
        }
        return list;
    }
}
