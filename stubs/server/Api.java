// Part of the stand-in backend (StandInServer): HTTP API, hub negotiate, uploads, static files, H5 pages,
// remote channel config and IP check. Form keys are taken case-insensitively.
package server;

import static server.StandInServer.GSON;
import static server.StandInServer.m;
import static server.StandInServer.n;

import io.undertow.server.HttpHandler;
import io.undertow.server.HttpServerExchange;
import io.undertow.server.handlers.form.FormData;
import io.undertow.server.handlers.form.FormDataParser;
import io.undertow.server.handlers.form.FormParserFactory;
import io.undertow.util.Headers;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.*;
import server.StandInServer.Group;
import server.StandInServer.User;

final class Api implements HttpHandler {
    private final StandInServer s;
    private final FormParserFactory forms = FormParserFactory.builder().withDefaultCharset("UTF-8").build();

    Api(StandInServer s) { this.s = s; }

    @Override
    public void handleRequest(HttpServerExchange ex) throws Exception {
        if (ex.isInIoThread()) {
            ex.dispatch(this);
            return;
        }
        ex.startBlocking();
        Map<String, String> f = new HashMap<>();
        ex.getQueryParameters().forEach((k, v) -> f.put(k.toLowerCase(Locale.ROOT), v.peekFirst()));
        byte[] file = null;
        String fileName = "";
        FormDataParser p = forms.createParser(ex);
        if (p != null) {
            FormData fd = p.parseBlocking();
            for (String k : fd) {
                FormData.FormValue v = fd.getFirst(k);
                if (v.isFileItem()) {
                    try (InputStream in = v.getFileItem().getInputStream()) {
                        file = in.readAllBytes();
                    }
                    fileName = v.getFileName() == null ? "" : v.getFileName();
                } else f.put(k.toLowerCase(Locale.ROOT), v.getValue());
            }
        }
        String path = ex.getRequestPath(), lp = path.toLowerCase(Locale.ROOT);
        Object body;
        synchronized (s) {
            body = route(ex, path, lp, f, file, fileName);
        }
        if (body == null) {
            ex.setStatusCode(404);
            reply(ex, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        } else if (body instanceof byte[]) {
            reply(ex, lp.endsWith(".png") ? "image/png" : lp.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream", (byte[]) body);
        } else if (body instanceof Page) {
            reply(ex, "text/html; charset=utf-8", PAGE.getBytes(StandardCharsets.UTF_8));
        } else {
            reply(ex, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpServerExchange ex, String type, byte[] b) {
        ex.getResponseHeaders().put(Headers.CONTENT_TYPE, type);
        ex.getResponseSender().send(ByteBuffer.wrap(b));
    }

    private enum Page { H5 }

    private static Map<String, Object> ok(Object data) { return m("Status", true, "Message", "", "Data", data); }

    private static Map<String, Object> fail(String msg) { return m("Status", false, "Message", msg, "Data", null); }

    private Object route(HttpServerExchange ex, String path, String lp, Map<String, String> f, byte[] file, String fileName) {
        String get = ex.getRequestMethod().toString();
        if (get.equals("GET") || get.equals("HEAD")) {
            if (lp.startsWith("/upload/") || lp.startsWith("/icons/")) return lp.startsWith("/icons/") ? StandInServer.PNG : s.files.get(path);
            if (lp.startsWith("/channel/")) return "missing".equals(s.variant) ? null : config(ex);
            if (!lp.equals("/home/logout")) return Page.H5;
        }
        switch (lp) {
            case "/api/ip":
            case "/api/ip-black-list/query":
                return m("code", 0, "message", "", "data", m("shield", s.shield, "ip", "127.0.0.1"), "status", true);
            case "/login/code": {
                String mobile = f.getOrDefault("mobile", "").trim();
                if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
                String code = String.format("%06d", s.random.nextInt(1000000));
                s.codes.put(mobile, code);
                return m("Status", true, "Message", "验证码已发送", "Data", code);
            }
            case "/register/app":
            case "/register/index": {
                String mobile = f.getOrDefault("mobile", "").trim(), code = f.getOrDefault("password", "").trim();
                if (code.isEmpty() || !code.equals(s.codes.get(mobile))) return fail("验证码错误");
                s.codes.remove(mobile);
                User u = s.findUser(mobile);
                if (u == null) u = s.users.get(s.createUser(mobile, "", mobile, "用户" + mobile.substring(mobile.length() - 4)));
                Map<String, Object> r = loggedIn(ex, u, f);
                if (lp.endsWith("index")) r.put("Data2", r.put("Data", ((Map<?, ?>) r.get("Data")).get("AppToken"))); // legacy reply: token, then the user
                return r;
            }
            case "/login/app": {
                User u = s.findUser(f.getOrDefault("username", "").trim());
                String pwd = f.getOrDefault("password", "").trim();
                if (u == null || pwd.isEmpty() || !pwd.equals(u.pwd)) return fail("用户名或密码错误");
                return loggedIn(ex, u, f);
            }
            case "/chathub/negotiate": {
                if (s.byCookie(ex.getRequestHeaders().getFirst("Cookie")) == null) {
                    ex.setStatusCode(401);
                    return m("error", "Unauthorized");
                }
                String id = UUID.randomUUID().toString();
                return m("negotiateVersion", 1, "connectionId", id, "connectionToken", id, "availableTransports",
                        List.of(m("transport", "WebSockets", "transferFormats", List.of("Text", "Binary"))));
            }
        }
        User me = s.byToken(ex.getRequestHeaders().getFirst("AppToken"));
        if (me == null) me = s.byCookie(ex.getRequestHeaders().getFirst("Cookie"));
        if (me == null) return fail("请先登录");
        return api(me, lp, f, file, fileName, ex);
    }

    private Map<String, Object> loggedIn(HttpServerExchange ex, User u, Map<String, String> f) {
        String token = s.login(u, f.get("clientid"));
        ex.getResponseHeaders().add(Headers.SET_COOKIE, "ChatSession=" + token + "; Path=/; HttpOnly");
        return m("Status", true, "Message", "登录成功", "Data", m("AppToken", token, "Id", u.id, "RequestToken", token));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> config(HttpServerExchange ex) {
        String base = s.url() + "/", im = base + "#/im";
        Map<String, Object> chat = m("index", 0, "domain", im, "name", "消息", "active_icon", base + "icons/im_on.png", "icon", base + "icons/im.png");
        Map<String, Object> home = m("index", 0, "domain", base + "#/home", "name", "首页",
                "active_icon", base + "icons/home_on.png", "icon", base + "icons/home.png");
        List<Object> tabs = "tabs".equals(s.variant) ? List.of(home, new LinkedHashMap<>(chat)) : "none".equals(s.variant) ? List.of() : List.of(chat);
        if (tabs.size() > 1) ((Map<String, Object>) tabs.get(1)).put("index", 1);
        return m("review", s.review, "is_cancel_native_login", false, "is_native", "native".equals(s.variant),
                "domain", base, "reviewDomain", base, "tabs", tabs);
    }

    private String store(String dir, byte[] file, String fileName) {
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
        String p = "/upload/" + dir + "/" + (++s.seq) + ext;
        s.files.put(p, file);
        return p;
    }

    private List<String> list(Map<String, String> f, String prefix, String suffix) {
        List<String> r = new ArrayList<>();
        for (int i = 0; f.containsKey(prefix + "[" + i + "]" + suffix); i++) r.add(f.get(prefix + "[" + i + "]" + suffix));
        return r;
    }

    private Object api(User me, String lp, Map<String, String> f, byte[] file, String fileName, HttpServerExchange ex) {
        String id = f.getOrDefault("id", "");
        Group g = s.groups.get(n(f.containsKey("groupid") ? f.get("groupid") : id));
        boolean admin = s.isAdmin(g, me.id);
        switch (lp) {
            case "/playeruser/getuserinfo": return ok(s.userJson(me));
            case "/home/logout":
                s.tokens.values().removeIf(v -> v == me.id);
                me.cids.remove(f.getOrDefault("clientid", ""));
                return ok("");
            case "/home/addappclient":
            case "/home/delappclient": {
                String cid = f.getOrDefault("clientid", "");
                if (cid.isEmpty()) return fail("clientId 为空");
                if (lp.contains("add")) me.cids.add(cid); else me.cids.remove(cid);
                return ok("");
            }
            case "/imuser/getfriend": {
                List<Object> r = new ArrayList<>();
                for (Object[] c : me.cats) {
                    List<Object> fl = new ArrayList<>();
                    me.friends.forEach((fid, fr) -> {
                        User u = s.users.get(fid);
                        if (u != null && n(fr[0]) == n(c[0])) fl.add(m("id", u.id, "username", u.name,
                                "nickname", ((String) fr[1]).isEmpty() ? u.nick : fr[1], "avatar", u.head, "agentid", 0));
                    });
                    r.add(m("id", c[0], "sort", c[1], "groupname", c[2], "list", fl));
                }
                return ok(r);
            }
            case "/imuser/getgroup": {
                List<Object> r = new ArrayList<>();
                for (Group x : s.groups.values()) {
                    String[] mb = x.members.get(me.id);
                    if (mb != null) r.add(m("id", x.id, "nospeak", x.noSpeak, "groupname", x.name, "addtype", x.addType,
                            "avatar", x.head, "authority", mb[0], "content", "", "notice", x.notice, "nickname", mb[1]));
                }
                return ok(r);
            }
            case "/imuser/changenickname": {
                String nick = f.getOrDefault("nickname", "").trim();
                if (nick.isEmpty()) return fail("昵称不能为空");
                me.nick = nick;
                return ok("");
            }
            case "/imuser/changeheadurl":
                if (file == null) return fail("请选择图片");
                me.head = store("avatar", file, fileName);
                return ok(me.head);
            case "/imuser/changetype": {
                String t = f.getOrDefault("addtype", "");
                me.addType = t.matches("\\d") ? new String[]{"Disable", "Enable", "Verify"}[n(t) % 3] : t;
                return ok("");
            }
            case "/playeruser/authentication": {
                String name = f.getOrDefault("realname", "").trim(), card = f.getOrDefault("idcard", "").trim();
                if (name.isEmpty() || !card.matches("\\d{17}[\\dXx]")) return fail("姓名或身份证号不正确");
                me.realName = name;
                me.idCard = card;
                return ok("");
            }
            case "/playeruser/changemobile": {
                String mobile = f.getOrDefault("mobile", "").trim(), code = f.getOrDefault("code", "").trim();
                if (code.isEmpty() || !code.equals(s.codes.get(mobile))) return fail("验证码错误");
                if (s.findUser(mobile) != null) return fail("该手机号已被使用");
                s.codes.remove(mobile);
                me.mobile = mobile;
                return ok(mobile);
            }
            case "/playeruser/delete":
                s.deleteUser(me);
                return ok(1);
            case "/imuser/finduser": {
                String c = f.getOrDefault("content", "").trim();
                User u = s.findUser(c);
                if (u == null) for (User x : s.users.values()) if (c.equals(x.nick) || c.equals(x.code) || c.equals("" + x.id)) u = x;
                return u == null ? m("Id", 0, "NickName", "", "HeadUrl", "") : m("Id", u.id, "NickName", u.nick, "HeadUrl", u.head);
            }
            case "/imuser/getuserinfo": {
                User u = s.users.get(n(id));
                return u == null ? m("Id", 0, "NickName", "", "HeadUrl", "") : m("Id", u.id, "NickName", u.nick, "HeadUrl", u.head,
                        "FansCount", 0, "FollowCount", 0, "ArticleCount", 0, "GoodCount", 0, "IsFollow", false, "OrderSellingCount", 0);
            }
            case "/imuser/getuser": {
                User u = s.users.get(n(id));
                return u == null ? m("Id", 0, "HeadUrl", "", "NickName", "") : m("Id", u.id, "HeadUrl", u.head, "NickName", u.nick);
            }
            case "/playeruser/getcodeinfo": {
                User u = null;
                for (User x : s.users.values()) if (x.code.equals(f.get("code"))) u = x;
                return u == null ? m("Id", 0, "HeadUrl", "", "NickName", "", "IsFriend", false)
                        : m("Id", u.id, "HeadUrl", u.head, "NickName", u.nick, "IsFriend", s.isFriend(me.id, u.id));
            }
            case "/imuserfriend/changenickname": {
                Object[] fr = me.friends.get(n(f.get("friendid")));
                if (fr == null) return fail("不是好友");
                fr[1] = f.getOrDefault("nickname", "").trim();
                return ok("");
            }
            case "/imuserfriend/removefriend": {
                int fid = n(f.get("friendid"));
                if (me.friends.remove(fid) == null) return fail("不是好友");
                if (s.users.containsKey(fid)) s.users.get(fid).friends.remove(me.id);
                return ok("");
            }
            case "/imaddfriendlog/getlog": {
                Map<String, Object> l = s.friendLogs.get(n(id));
                User u = l == null ? null : s.users.get(n(l.get("from")));
                if (u == null || n(l.get("to")) != me.id && n(l.get("from")) != me.id) return fail("记录不存在");
                String remark = ((String) l.get("reason")).isEmpty() ? (String) l.get("remark") : (String) l.get("reason");
                return ok(m("Id", l.get("Id"), "IsAgree", l.get("IsAgree"), "Remark", remark,
                        "User", m("Id", u.id, "HeadUrl", u.head, "NickName", u.nick)));
            }
            case "/imgroup/find":
                return g == null ? m("AddGroupType", "Enable", "GroupName", "", "HeadUrl", "", "Id", 0, "PlayerId", 0)
                        : m("AddGroupType", g.addType, "GroupName", g.name, "HeadUrl", g.head, "Id", g.id, "PlayerId", g.owner);
            case "/imgroup/joingroup": {
                Group j = null;
                for (Group x : s.groups.values()) if (x.code.equals(f.get("code"))) j = x;
                if (j == null) j = g;
                if (j == null) return fail("邀请码无效");
                if (j.members.containsKey(me.id)) return ok(null);
                if (!"Enable".equals(j.addType)) return fail("该群需要邀请或审核才能加入");
                j.members.put(me.id, new String[]{"Member", ""}); // the joiner's scan-qrcode-join message tells the admins
                return ok(null);
            }
            case "/imusergroup/getuserlist": {
                List<Object> r = new ArrayList<>();
                if (g != null && g.members.containsKey(me.id)) g.members.forEach((uid, mb) -> {
                    User u = s.users.get(uid);
                    if (u != null) r.add(m("id", uid, "username", mb[1].isEmpty() ? u.nick : mb[1], "avatar", u.head, "type", mb[0]));
                });
                return m("list", r);
            }
            case "/imusergroup/changenickname":
                if (g == null || !g.members.containsKey(me.id)) return fail("不在群聊中");
                g.members.get(me.id)[1] = f.getOrDefault("nickname", "").trim();
                return ok("");
            case "/imgroup/changename":
            case "/imgroup/changetype":
            case "/imgroup/changespeak":
            case "/imgroup/changenotice":
            case "/imgroup/changeheadurl":
                if (!admin) return fail("没有权限");
                if (lp.endsWith("name")) g.name = f.getOrDefault("groupname", g.name).trim();
                if (lp.endsWith("type")) {
                    String t = f.getOrDefault("addtype", "");
                    if (!t.matches("Disable|Enable|Verify")) return fail("类型不正确");
                    g.addType = t;
                }
                if (lp.endsWith("speak")) g.noSpeak = Boolean.parseBoolean(f.get("nospeak"));
                if (lp.endsWith("notice")) g.notice = f.getOrDefault("notice", "");
                if (lp.endsWith("headurl")) {
                    if (file == null) return fail("请选择图片");
                    g.head = store("group", file, fileName);
                    return m("Status", true, "Message", "", "Data", g.head);
                }
                return ok("");
            case "/imgroupchatlog/getlist":
                return g != null && g.members.containsKey(me.id) ? g.entries : List.of();
            case "/imgroupchatlog/batchaddpush":
                if (!admin) return fail("没有权限");
                for (String c : list(f, "list", "")) {
                    Map<String, Object> msg = s.messages.get(n(c));
                    if (msg != null && "group".equals(msg.get("type")) && n(msg.get("id")) == g.id) g.entries.add(m("Id", ++s.seq,
                            "CId", msg.get("cid"), "PlayerId", msg.get("fromid"), "GroupId", g.id, "Content", msg.get("content"), "CreateTime", StandInServer.now()));
                }
                return ok("");
            case "/imgroupchatlog/batchremovepush": {
                if (!admin) return fail("没有权限");
                List<String> ids = list(f, "list", "");
                g.entries.removeIf(e -> ids.contains(String.valueOf(e.get("Id"))));
                return ok("");
            }
            case "/home/uploadimage":
                return file == null ? m("code", 1, "msg", "没有文件", "data", m("src", ""), "type", "")
                        : m("code", 0, "msg", "", "data", m("src", store("chat", file, fileName)), "type", "");
            case "/playerquestion/uploadimage":
                return file == null ? fail("没有文件") : ok(store("q", file, fileName));
            case "/playerquestion/add": {
                String content = f.getOrDefault("content", "").trim();
                if (content.isEmpty()) return fail("请填写问题描述");
                int qid = ++s.seq;
                s.questions.put(qid, m("Id", qid, "user", me.id, "IsComplete", false, "QuestionType", f.getOrDefault("questiontype", "Other"),
                        "Mobile", f.getOrDefault("mobile", ""), "Content", content, "CreateTime", StandInServer.now(),
                        "images", list(f, "imagelist", "[imageurl]")));
                return ok(qid);
            }
            case "/playerquestion/getpagelist": {
                List<Object> all = new ArrayList<>();
                for (Map<String, Object> q : s.questions.values()) {
                    if (n(q.get("user")) != me.id || f.containsKey("questiontype") && !f.get("questiontype").equals(q.get("QuestionType"))) continue;
                    Map<String, Object> item = new LinkedHashMap<>(q);
                    List<Object> imgs = new ArrayList<>();
                    for (Object u : (List<?>) item.remove("images")) imgs.add(m("Id", imgs.size() + 1, "ImageUrl", u));
                    item.remove("user");
                    item.put("ImageList", m("Data", imgs));
                    all.add(0, item);
                }
                int size = Math.max(1, n(f.getOrDefault("pagesize", "10"))), from = (Math.max(1, n(f.getOrDefault("pageindex", "1"))) - 1) * size;
                return m("Status", true, "TotalCount", all.size(), "PageList", all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
            }
            case "/playerquestion/delete": {
                Map<String, Object> q = s.questions.get(n(id));
                if (q == null || n(q.get("user")) != me.id) return fail("记录不存在");
                s.questions.remove(n(id));
                return ok("");
            }
        }
        return null;
    }

    private static final String PAGE = "<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
            + "<title>App</title></head><body><div id=\"app\"></div><script>\n"
            + "(function(){if(window.WebViewJavascriptBridge)return;var n=0,cbs={},hs={};window.WebViewJavascriptBridge={"
            + "callHandler:function(h,d,cb){var id='cb_'+(++n)+'_'+Date.now();if(cb)cbs[id]=cb;if(window.jsbridge)window.jsbridge.handler(h,JSON.stringify(d||{}),id)},"
            + "registerHandler:function(h,fn){hs[h]=fn},_handleMessageFromNative:function(s){var r=typeof s=='string'?JSON.parse(s):s,cb=cbs[r.responseId];"
            + "if(cb){delete cbs[r.responseId];var d=r.responseData;try{d=JSON.parse(d)}catch(e){}cb(d)}else if(r.handlerName&&hs[r.handlerName])hs[r.handlerName](r.data)}}})();\n"
            + "function call(h,d,cb){WebViewJavascriptBridge.callHandler(h,d,cb)}\n"
            + "function api(p,b,cb){var x=new XMLHttpRequest();x.open('POST',p);x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
            + "x.setRequestHeader('AppToken',localStorage.AppToken||'');x.onload=function(){cb(JSON.parse(x.responseText))};x.send(b||'')}\n"
            + "function esc(s){return String(s==null?'':s).replace(/[<>&\"]/g,function(c){return '&#'+c.charCodeAt(0)+';'})}\n"
            + "function route(){var h=location.hash.slice(1)||'/',p=h.split('?')[0],q=new URLSearchParams(h.split('?')[1]||''),el=document.getElementById('app');\n"
            + "if(p=='/agreement')el.innerHTML='<h3>用户协议与隐私政策</h3><p>本应用仅在提供服务所需范围内使用您的信息。</p><button onclick=\"call(\\'appPrivacy\\',{agreed:true})\">同意</button>';\n"
            + "else if(p=='/im')api('/IMUser/GetFriend','',function(r){var s='<h3>消息</h3><ul>';(r.Data||[]).forEach(function(c){c.list.forEach(function(f){s+='<li>'+esc(f.nickname)+'</li>'})});el.innerHTML=s+'</ul>'});\n"
            + "else if(p=='/im/personalDetails'||p=='/personal-business-card')api('/IMUser/GetUserInfo','id='+q.get('id'),function(u){el.innerHTML='<h3>'+esc(u.NickName)+'</h3><img width=64 src=\"'+esc(u.HeadUrl)+'\">'});\n"
            + "else if(p=='/im/group-invite-poster')api('/IMGroup/Find','id='+q.get('groupId'),function(g){el.innerHTML='<h3>'+esc(g.GroupName)+'</h3><p>邀请码 '+esc(q.get('inviteCode'))+'</p>'});\n"
            + "else if(p=='/callservice')el.innerHTML='<h3>客服中心</h3><button onclick=\"call(\\'toast\\',{msg:\\'已收到\\',type:0,location:1})\">联系客服</button>';\n"
            + "else el.innerHTML='<h3>首页</h3>'}\n"
            + "window.addEventListener('hashchange',route);route();\n</script></body></html>";
}
