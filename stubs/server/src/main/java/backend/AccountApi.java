/*
 * Stand-in for the app's backend, which can't be reached: sign-in (Login/*: SMS codes, password login, register,
 * reset, QQ / WeChat login and binding, unbind, the licence-checked activation) and WeChat's /sns/ sign-in API as
 * a plain stand-in (a code stands for a WeChat user: its openid is "o" + code).
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.BackendServer.Route;

import java.util.Map;
import java.util.UUID;

import static backend.BackendServer.map;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;

final class AccountApi {
    private final BackendServer s;
    private final Map<String, String> weChatTokens = new java.util.HashMap<>();

    AccountApi(BackendServer s) {
        this.s = s;
    }

    void register(Map<String, Route> routes) {
        routes.put("Login/getVerify", this::getVerify);
        routes.put("Login/login", this::login);
        routes.put("Login/register", this::registerMember);
        routes.put("Login/resetPasswordPhone", this::resetPassword);
        routes.put("Login/loginThree", this::loginThree);
        routes.put("Login/loginThreeCheck", this::loginThreeCheck);
        routes.put("Login/loginBind", this::loginBind);
        routes.put("Login/threeRegister", this::threeRegister);
        routes.put("Login/unbind", this::unbind);
        routes.put("Login/isActive", r -> map("isactive", 0));
        // Activation codes come from the product's maker: none is made here, so every code is refused.
        routes.put("Qrcode/activateqrcode", r -> {
            throw new Fail("激活码无效，无法激活");
        });
        routes.put("Qrcode/index", r -> page(java.util.List.of(), r.page()));
    }

    private static String phone(Req r) {
        String phone = r.s("login_name");
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        return phone;
    }

    /** isFindPwd as the app sends it: 1 register (the phone must be new), 2 reset (it must exist); others unchecked. */
    private Object getVerify(Req r) {
        String phone = phone(r);
        Db.Member m = s.db.memberByPhone(phone);
        if (r.s("isFindPwd").equals("1") && m != null) throw new Fail("该手机号已注册");
        if (r.s("isFindPwd").equals("2") && m == null) throw new Fail("该手机号未注册");
        s.sendCode(phone);
        return ok(null, "验证码已发送");
    }

    private Object login(Req r) {
        Db.Member m = s.db.memberByPhone(r.s("login_name"));
        if (m == null) throw new Fail("账号不存在");
        if (!m.checkPassword(r.params.getOrDefault("password", ""))) throw new Fail("密码错误");
        r.login(m.id);
        return ok(null, "登录成功");
    }

    private Db.Member newMember(Req r, String phone, String nickname, String headimgurl) {
        String password = r.params.getOrDefault("password", "");
        if (nickname.isEmpty()) throw new Fail("请输入昵称");
        if (password.isEmpty()) throw new Fail("请输入密码");
        if (s.db.memberByPhone(phone) != null) throw new Fail("该手机号已注册");
        s.checkCode(phone, r.s("verify"));
        Db.Member m = new Db.Member();
        m.id = s.db.newId();
        m.login_name = m.tel = phone;
        m.nickname = nickname;
        m.headimgurl = headimgurl.isEmpty() ? s.url("static/avatar.png") : headimgurl;
        m.add_time = s.now();
        m.setPassword(password);
        s.db.members.add(m);
        r.login(m.id);
        return m;
    }

    private Object registerMember(Req r) {
        newMember(r, phone(r), r.s("nickname"), "");
        return ok(null, "注册成功");
    }

    private Object resetPassword(Req r) {
        String phone = phone(r);
        Db.Member m = s.db.memberByPhone(phone);
        if (m == null) throw new Fail("该手机号未注册");
        String password = r.params.getOrDefault("newPwd", "");
        if (password.isEmpty()) throw new Fail("请输入新密码");
        if (!password.equals(r.params.get("reNewPwd"))) throw new Fail("两次输入的密码不一致");
        s.checkCode(phone, r.s("verify"));
        m.setPassword(password);
        return ok(null, "密码修改成功");
    }

    private Object loginThree(Req r) {
        String type = r.s("login_type").toLowerCase(), openId = r.s("open_id");
        if (type.isEmpty() || openId.isEmpty()) throw new Fail("登录信息不完整");
        Db.Third t = s.db.thirds.stream().filter(x -> x.type.equals(type) && x.openId.equals(openId)).findFirst().orElse(null);
        if (t == null) {
            t = new Db.Third();
            t.id = s.db.newId();
            t.type = type;
            t.openId = openId;
            s.db.thirds.add(t);
        }
        if (s.db.member(t.mid) != null) {
            r.login(t.mid);
            return ok(map("mid", String.valueOf(t.mid), "isbind", 1, "threeid", String.valueOf(t.id)), "登录成功");
        }
        return ok(map("mid", null, "isbind", 0, "threeid", String.valueOf(t.id)), "请绑定手机号");
    }

    private Object loginThreeCheck(Req r) {
        String phone = phone(r);
        s.sendCode(phone);
        return ok(map("isRegist", s.db.memberByPhone(phone) != null ? 1 : 0), "验证码已发送");
    }

    private Db.Third pending(Req r) {
        String id = r.s("threeid");
        Db.Third t = s.db.thirds.stream().filter(x -> String.valueOf(x.id).equals(id)).findFirst().orElse(null);
        if (t == null || s.db.member(t.mid) != null) throw new Fail("第三方账号信息无效，请重新登录");
        return t;
    }

    private void bind(Db.Third t, Db.Member m, Req r) {
        s.db.thirds.removeIf(x -> x.mid == m.id && x.type.equals(t.type));
        t.mid = m.id;
        r.login(m.id);
    }

    private Object loginBind(Req r) {
        String phone = phone(r);
        Db.Member m = s.db.memberByPhone(phone);
        if (m == null) throw new Fail("该手机号未注册");
        Db.Third t = pending(r);
        s.checkCode(phone, r.s("verify"));
        bind(t, m, r);
        return ok(null, "绑定成功");
    }

    private Object threeRegister(Req r) {
        String phone = phone(r);
        Db.Third t = pending(r);
        bind(t, newMember(r, phone, r.s("nickname"), r.s("headimgurl")), r);
        return ok(null, "注册成功");
    }

    private Object unbind(Req r) {
        String type = r.s("login_type");
        s.db.thirds.removeIf(t -> t.mid == r.mid && t.type.equalsIgnoreCase(type));
        return ok(null, "解绑成功");
    }

    /** WeChat's sns API (no envelope): oauth2/access_token and userinfo. */
    Object weChat(String path, Req r) {
        if (path.equals("oauth2/access_token")) {
            String code = r.s("code");
            // WeChat answers 40029 for a code it did not issue; this stub takes any code made only
            // of letters, digits, '_' and '-', and refuses only codes with other characters.
            if (!code.matches("[A-Za-z0-9_-]+")) return map("errcode", 40029, "errmsg", "invalid code");
            String token = UUID.randomUUID().toString().replace("-", "");
            // Tokens stay in this map for the server's life, though the reply says expires_in
            // 7200; WeChat's access_token lapses after that time, and its code works only once,
            // while here a code can be used again and always gives openid "o" + code.
            weChatTokens.put(token, "o" + code);
            return map("access_token", token, "expires_in", 7200, "refresh_token", UUID.randomUUID().toString().replace("-", ""),
                    "openid", "o" + code, "scope", "snsapi_userinfo", "unionid", "u" + code);
        }
        if (path.equals("userinfo")) {
            String openId = weChatTokens.get(r.s("access_token"));
            if (openId == null || !openId.equals(r.s("openid"))) return map("errcode", 40001, "errmsg", "invalid credential");
            return map("openid", openId, "nickname", "微信用户" + openId.substring(Math.max(1, openId.length() - 4)),
                    "headimgurl", s.url("static/avatar.png"));
        }
        return map("errcode", 40066, "errmsg", "invalid url");
    }
}
