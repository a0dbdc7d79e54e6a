// Part of the stand-in backend (StandInServer): the SignalR hub at /chatHub, JSON hub protocol over WebSocket.
package server;

import static server.StandInServer.GSON;
import static server.StandInServer.MAP;
import static server.StandInServer.m;
import static server.StandInServer.n;

import io.undertow.websockets.WebSocketConnectionCallback;
import io.undertow.websockets.core.AbstractReceiveListener;
import io.undertow.websockets.core.BufferedBinaryMessage;
import io.undertow.websockets.core.BufferedTextMessage;
import io.undertow.websockets.core.WebSocketChannel;
import io.undertow.websockets.core.WebSockets;
import io.undertow.websockets.spi.WebSocketHttpExchange;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.xnio.IoUtils;
import server.StandInServer.Group;
import server.StandInServer.User;

final class ChatHub implements WebSocketConnectionCallback {
    private static final String RS = "\u001e";
    private final StandInServer s;
    private final Map<Integer, Set<WebSocketChannel>> conns = new HashMap<>();
    private final Set<WebSocketChannel> ready = new HashSet<>();

    ChatHub(StandInServer s) { this.s = s; }

    @Override
    public void onConnect(WebSocketHttpExchange ex, WebSocketChannel ch) {
        int uid;
        synchronized (s) {
            User u = s.byCookie(ex.getRequestHeader("Cookie"));
            uid = u == null ? 0 : u.id;
            conns.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(ch);
        }
        ch.getReceiveSetter().set(new AbstractReceiveListener() {
            @Override
            protected void onFullTextMessage(WebSocketChannel c, BufferedTextMessage msg) { receive(uid, c, msg.getData()); }

            @Override // the Java SignalR client sends its JSON records in binary frames
            protected void onFullBinaryMessage(WebSocketChannel c, BufferedBinaryMessage msg) {
                try (var data = msg.getData()) {
                    receive(uid, c, StandardCharsets.UTF_8.decode(WebSockets.mergeBuffers(data.getResource())).toString());
                }
            }
        });
        ch.addCloseTask(c -> {
            synchronized (s) {
                conns.get(uid).remove(c);
                ready.remove(c);
            }
        });
        ch.resumeReceives();
    }

    @SuppressWarnings("unchecked")
    private void receive(int uid, WebSocketChannel ch, String text) {
        synchronized (s) {
            for (String rec : text.split(RS)) {
                if (rec.isBlank()) continue;
                Map<String, Object> msg = GSON.fromJson(rec, MAP);
                if (!ready.contains(ch)) {
                    ready.add(ch);
                    // A failed handshake is answered with the error but the channel is still
                    // marked ready and kept open, so later records are processed. ASP.NET Core
                    // SignalR instead closes the connection after a handshake error.
                    write(ch, "json".equals(msg.get("protocol")) ? "{}" : "{\"error\":\"Only the json protocol is supported\"}");
                    User u = s.users.get(uid);
                    if (u != null) write(ch, frame(m("type", "OnConnectedAsync", "msg", "",
                            "data", m("mine", m("id", u.id, "username", u.nick, "avatar", u.head)))));
                    continue;
                }
                // Only plain invocations (type 1) are handled; every other record type is skipped
                // without a reply. That includes stream invocations (type 4) and cancels (type 5),
                // which ASP.NET Core SignalR would answer with stream items or a completion.
                if (n(msg.get("type")) != 1) continue; // pings (6) and close (7) need no answer
                Object id = msg.get("invocationId"), result = null;
                String error = null;
                try {
                    result = invoke(uid, (String) msg.get("target"), (List<Object>) msg.getOrDefault("arguments", List.of()));
                } catch (RuntimeException e) {
                    // Any RuntimeException message goes back to the caller as the completion
                    // error. ASP.NET Core SignalR, unless detailed errors are enabled, passes the
                    // message through only for HubException and otherwise sends a generic error
                    // text.
                    error = String.valueOf(e.getMessage());
                }
                if (id != null) write(ch, GSON.toJson(error == null ? m("type", 3, "invocationId", id, "result", result)
                        : m("type", 3, "invocationId", id, "error", error)));
            }
        }
    }

    private static String frame(Map<String, Object> arg) {
        return GSON.toJson(m("type", 1, "target", "ReceiveMessageAsync", "arguments", List.of(arg)));
    }

    private static void write(WebSocketChannel ch, String json) { WebSockets.sendText(json + RS, ch, null); }

    void send(int userId, Map<String, Object> arg) {
        for (WebSocketChannel ch : conns.getOrDefault(userId, Set.of())) if (ready.contains(ch)) write(ch, frame(arg));
    }

    void ping() {
        synchronized (s) {
            for (WebSocketChannel ch : ready) write(ch, "{\"type\":6}");
        }
    }

    void drop(int userId) {
        for (WebSocketChannel ch : new ArrayList<>(conns.getOrDefault(userId, Set.of()))) IoUtils.safeClose(ch);
    }

    boolean online(int userId) {
        for (WebSocketChannel ch : conns.getOrDefault(userId, Set.of())) if (ready.contains(ch)) return true;
        return false;
    }

    @SuppressWarnings("unchecked")
    Object invoke(int me, String target, List<Object> a) {
        User u = s.users.get(me);
        if (u == null) throw new IllegalStateException("Unauthorized");
        switch (target) {
            case "SendMessageAsync":
            case "SendMessageTempAsync":
                return message(u, target, (Map<String, Object>) a.get(0));
            case "AddFriendAsync": addFriend(u, n(a.get(0)), n(arg(a, 1)), str(arg(a, 2)), str(arg(a, 3))); break;
            case "AllowAddFriendAsync": allowFriend(u, n(a.get(0)), n(arg(a, 1)), str(arg(a, 2))); break;
            case "CreateGroupAsync": return createGroup(u, ids(a.get(0)));
            case "GroupAddFriendAsync": addMembers(u, member(u, a.get(0)), ids(a.get(1))); break;
            case "RemoveGroupUserAsync": kick(u, member(u, a.get(0)), ids(a.get(1))); break;
            case "RemoveGroupAsync": leave(me, member(u, a.get(0))); break;
            case "AllowAddGroupAsync": allowGroup(u, n(a.get(0))); break;
            case "ChangeGroupUserAuthorityAsync": authority(u, member(u, a.get(0)), n(a.get(1))); break;
            case "RemoveFriendMessageAsync": recallFriend(u, n(a.get(0))); break;
            case "RemoveGroupMessageAsync": recallGroup(u, n(a.get(0)), n(arg(a, 1))); break;
            case "ReadFriendMessage2Async":
            case "ReadGroupMessage2Async":
                s.reads.put(me + (target.contains("Friend") ? ":f" : ":g") + n(a.get(2)), Math.max(n(a.get(0)), n(a.get(1))));
                break;
            case "IdleStateEventAsync": break;
            default: throw new IllegalArgumentException("Unknown hub method " + target);
        }
        return null;
    }

    private static Object arg(List<Object> a, int i) { return i < a.size() ? a.get(i) : null; }

    private static String str(Object o) { return o == null ? "" : String.valueOf(o); }

    private static List<Integer> ids(Object o) {
        List<Integer> r = new ArrayList<>();
        if (o instanceof Collection) for (Object x : (Collection<?>) o) r.add(n(x));
        else if (o != null) r.add(n(o));
        return r;
    }

    private Group member(User u, Object groupId) {
        Group g = s.groups.get(n(groupId));
        if (g == null || !g.members.containsKey(u.id)) throw new IllegalArgumentException("Not a member of the group");
        return g;
    }

    private List<Integer> admins(Group g) {
        List<Integer> r = new ArrayList<>();
        for (int id : g.members.keySet()) if (s.isAdmin(g, id)) r.add(id);
        return r;
    }

    @SuppressWarnings("unchecked")
    private Object message(User u, String kind, Map<String, Object> d) {
        Map<String, Object> mine = (Map<String, Object>) d.getOrDefault("mine", Map.of()),
                to = (Map<String, Object>) d.getOrDefault("to", Map.of());
        String type = "group".equals(to.get("type")) ? "group" : "friend", name = u.nick;
        int id = n(to.get("id"));
        List<Integer> rcpt = new ArrayList<>();
        if (type.equals("friend")) {
            if (!s.isFriend(u.id, id)) {
                s.push(u.id, "SendMessageAsync", "不是好友", m("id", id));
                return null;
            }
            rcpt.add(id);
        } else {
            Group g = s.groups.get(id);
            if (g == null || !g.members.containsKey(u.id)) {
                s.push(u.id, kind, "不在群聊中", m("id", id));
                return null;
            }
            if (g.noSpeak && !s.isAdmin(g, u.id) && kind.equals("SendMessageAsync")) {
                s.push(u.id, kind, "全员禁言中", m("id", id));
                return null;
            }
            if (!g.members.get(u.id)[1].isEmpty()) name = g.members.get(u.id)[1];
            if (kind.equals("SendMessageTempAsync")) return scanJoin(u, g, name, str(mine.get("content")));
            for (int mb : g.members.keySet()) if (mb != u.id) rcpt.add(mb);
        }
        Map<String, Object> msg = m("cid", ++s.cid, "system", false, "type", type, "fromid", u.id, "id", id,
                "timestamp", System.currentTimeMillis(), "mine", true, "content", str(mine.get("content")),
                "username", name, "avatar", u.head);
        s.messages.put(s.cid, msg);
        s.push(u.id, kind, "", new LinkedHashMap<>(msg));
        Map<String, Object> other = new LinkedHashMap<>(msg);
        other.put("mine", false);
        for (int r : rcpt) s.push(r, kind, "", other);
        return s.cid;
    }

    /** A temp message (scan-qrcode-join from the joiner): echoed to the joiner and the admins. */
    private Object scanJoin(User u, Group g, String name, String content) {
        Map<String, Object> c = GSON.fromJson(content, MAP);
        if (!"scan-qrcode-join".equals(c.get("msgType"))) throw new IllegalArgumentException("Bad temp message");
        Map<String, Object> msg = m("cid", ++s.cid, "system", false, "type", "group", "fromid", u.id, "id", g.id,
                "timestamp", System.currentTimeMillis(), "mine", true, "content", content, "username", name, "avatar", u.head);
        s.push(u.id, "SendMessageTempAsync", "", msg);
        msg = new LinkedHashMap<>(msg);
        msg.put("mine", false);
        for (int a : admins(g)) if (a != u.id) s.push(a, "SendMessageTempAsync", "", msg);
        return s.cid;
    }

    private void addFriend(User u, int fid, int cat, String remark, String reason) {
        User t = s.users.get(fid);
        String k = "AddFriendAsync";
        if (t == null || fid == u.id) {
            s.push(u.id, k, "用户不存在", m("type", "mine", "friendId", fid));
        } else if (s.isFriend(u.id, fid)) {
            s.push(u.id, k, "已经是好友", m("type", "mine", "friendId", fid, "friendGroupId", u.friends.get(fid)[0]));
        } else if ("Disable".equals(t.addType)) {
            throw new IllegalArgumentException("对方不允许添加好友");
        } else if ("Enable".equals(t.addType)) {
            int c = s.link(u, fid, cat, remark);
            s.link(t, u.id, 0, "");
            s.push(u.id, k, "", m("type", "mine", "friendId", fid, "friendGroupId", c));
            s.push(fid, k, "", m("type", "from", "playerId", u.id));
        } else {
            int logId = ++s.seq;
            cat = StandInServer.category(u, cat);
            s.friendLogs.put(logId, m("Id", logId, "from", u.id, "to", fid, "cat", cat, "remark", remark,
                    "reason", reason, "IsAgree", false));
            s.push(u.id, k, "", m("type", "mine", "friendId", fid, "friendGroupId", cat, "logId", logId));
            s.push(fid, k, "", m("type", "user", "playerId", u.id, "logId", logId));
        }
    }

    private void allowFriend(User u, int logId, int cat, String remark) {
        Map<String, Object> l = s.friendLogs.get(logId);
        User from = l == null || n(l.get("to")) != u.id ? null : s.users.get(n(l.get("from")));
        if (from == null) throw new IllegalArgumentException("No such friend request");
        l.put("IsAgree", true);
        s.link(u, from.id, cat, remark);
        s.link(from, u.id, n(l.get("cat")), (String) l.get("remark"));
        s.push(u.id, "AllowAddFriendAsync", "", m("type", "mine", "friendId", from.id));
        s.push(from.id, "AllowAddFriendAsync", "", m("type", "from", "playerId", u.id));
    }

    private int createGroup(User u, List<Integer> ids) {
        Group g = new Group();
        g.id = ++s.seq;
        g.owner = u.id;
        g.code = s.inviteCode();
        g.members.put(u.id, new String[]{"Owner", ""});
        StringBuilder name = new StringBuilder(u.nick);
        for (int id : ids) {
            User mb = s.users.get(id);
            if (mb == null || g.members.putIfAbsent(id, new String[]{"Member", ""}) != null) continue;
            if (name.length() < 16) name.append("、").append(mb.nick);
        }
        g.name = name.toString();
        s.groups.put(g.id, g);
        s.push(u.id, "CreateGroupAsync", "", m("type", "mine", "groupId", g.id));
        for (int id : g.members.keySet()) if (id != u.id) s.push(id, "CreateGroupAsync", "", m("type", "from", "groupId", g.id));
        return g.id;
    }

    private void addMembers(User u, Group g, List<Integer> ids) {
        List<Integer> add = new ArrayList<>();
        for (int id : ids) if (s.users.containsKey(id) && !g.members.containsKey(id) && !add.contains(id)) add.add(id);
        String k = "GroupAddFriendAsync";
        if (!s.isAdmin(g, u.id) && "Disable".equals(g.addType)) {
            s.push(u.id, k, "本群禁止邀请", m("type", "mine", "groupId", g.id, "friendIds", List.of(), "msg", "本群禁止邀请"));
        } else if (!s.isAdmin(g, u.id) && "Verify".equals(g.addType)) {
            for (int id : add) {
                int logId = ++s.seq;
                s.groupLogs.put(logId, m("groupId", g.id, "inviter", u.id, "ids", List.of(id)));
                for (int a : admins(g)) s.push(a, k, "", m("type", "admin", "groupId", g.id, "playerId", u.id, "logId", logId, "friendIds", List.of(id)));
            }
            s.push(u.id, k, "已提交，等待管理员审核", m("type", "mine", "groupId", g.id, "friendIds", add));
        } else {
            join(g, u.id, add);
            s.push(u.id, k, "邀请成功", m("type", "mine", "groupId", g.id, "friendIds", add));
        }
    }

    /** Adds members the inviter brought in and tells the admins and the newcomers. */
    void join(Group g, int inviter, List<Integer> add) {
        if (add.isEmpty()) return;
        for (int id : add) g.members.put(id, new String[]{"Member", ""});
        for (int a : admins(g)) if (a != inviter) s.push(a, "GroupAddFriendAsync", "",
                m("type", "admin", "groupId", g.id, "playerId", inviter, "logId", 0, "friendIds", add));
        for (int id : add) {
            s.push(id, "GroupAddFriendAsync", "", m("type", "from", "groupId", g.id, "friendId", inviter));
            s.welcome(g, id);
        }
    }

    @SuppressWarnings("unchecked")
    private void allowGroup(User u, int logId) {
        Map<String, Object> l = s.groupLogs.get(logId);
        Group g = l == null ? null : s.groups.get(n(l.get("groupId")));
        if (g == null || !s.isAdmin(g, u.id)) throw new IllegalArgumentException("No such join request");
        s.groupLogs.remove(logId);
        List<Integer> add = new ArrayList<>();
        for (int id : (List<Integer>) l.get("ids")) if (s.users.containsKey(id) && !g.members.containsKey(id)) add.add(id);
        join(g, n(l.get("inviter")), add);
        s.push(u.id, "AllowAddGroupAsync", "", m("type", "mine", "groupId", g.id));
        s.push(n(l.get("inviter")), "AllowAddGroupAsync", "", m("type", "user", "groupId", g.id));
    }

    private void kick(User u, Group g, List<Integer> ids) {
        if (!s.isAdmin(g, u.id)) throw new IllegalArgumentException("Not an admin");
        boolean owner = "Owner".equals(s.role(g, u.id));
        List<Integer> out = new ArrayList<>();
        for (int id : ids) {
            String r = s.role(g, id);
            if (r != null && id != u.id && ("Member".equals(r) || owner && "Admin".equals(r))) {
                g.members.remove(id);
                out.add(id);
            }
        }
        String k = "RemoveGroupUserAsync";
        s.push(u.id, k, "", m("type", "mine", "groupId", g.id, "playerIds", out));
        for (int id : out) s.push(id, k, "", m("type", "user", "groupId", g.id, "adminId", u.id));
        for (int id : g.members.keySet()) if (id != u.id) s.push(id, k, "", m("type", "from", "groupId", g.id, "adminId", u.id, "playerIds", out));
    }

    /** A member quits; an owner hands the group to an admin (or the next member); the last one removes it. */
    void leave(int uid, Group g) {
        String r = s.role(g, uid);
        g.members.remove(uid);
        s.push(uid, "RemoveGroupAsync", "", m("type", "mine", "groupId", g.id));
        if (g.members.isEmpty()) {
            s.groups.remove(g.id);
            return;
        }
        if ("Owner".equals(r)) {
            List<Integer> a = admins(g);
            g.owner = a.isEmpty() ? g.members.keySet().iterator().next() : a.get(0);
            g.members.get(g.owner)[0] = "Owner";
        }
        for (int id : g.members.keySet()) s.push(id, "RemoveGroupAsync", "", m("type", "from", "groupId", g.id, "playerId", uid));
    }

    private void authority(User u, Group g, int pid) {
        String[] mb = g.members.get(pid);
        if (!"Owner".equals(s.role(g, u.id)) || mb == null || "Owner".equals(mb[0])) throw new IllegalArgumentException("Not allowed");
        mb[0] = "Admin".equals(mb[0]) ? "Member" : "Admin";
        s.push(u.id, "ChangeGroupUserAuthorityAsync", "", m("type", "mine", "groupId", g.id, "authority", mb[0], "playerId", pid));
        s.push(pid, "ChangeGroupUserAuthorityAsync", "", m("type", "from", "groupId", g.id, "authority", mb[0], "adminId", u.id));
    }

    private void recallFriend(User u, int cid) {
        Map<String, Object> msg = s.messages.get(cid);
        if (msg == null || n(msg.get("fromid")) != u.id || !"friend".equals(msg.get("type"))) throw new IllegalArgumentException("Cannot recall");
        msg.put("revoked", u.id);
        long ts = System.currentTimeMillis();
        int to = n(msg.get("id"));
        s.push(u.id, "RemoveFriendMessageAsync", "", m("type", "mine", "id", cid, "cid", cid, "timestamp", ts, "friendId", to));
        s.push(to, "RemoveFriendMessageAsync", "", m("type", "from", "id", cid, "cid", cid, "timestamp", ts, "playerId", u.id));
    }

    /** Arguments come as (cid, groupId) from the app; (groupId, cid) is taken too. Admins may recall any message. */
    private void recallGroup(User u, int a, int b) {
        Map<String, Object> msg = s.messages.get(a);
        int cid = a;
        if (msg == null || !"group".equals(msg.get("type")) || n(msg.get("id")) != b) {
            msg = s.messages.get(b);
            cid = b;
        }
        Group g = msg == null || !"group".equals(msg.get("type")) ? null : s.groups.get(n(msg.get("id")));
        if (g == null || n(msg.get("fromid")) != u.id && !s.isAdmin(g, u.id)) throw new IllegalArgumentException("Cannot recall");
        msg.put("revoked", u.id);
        Map<String, Object> d = m("type", "mine", "id", cid, "cid", cid, "messageId", cid, "playerId", u.id,
                "groupId", g.id, "timestamp", System.currentTimeMillis());
        s.push(u.id, "RemoveGroupMessageAsync", "", d);
        d = new LinkedHashMap<>(d);
        d.put("type", "from");
        for (int id : g.members.keySet()) if (id != u.id) s.push(id, "RemoveGroupMessageAsync", "", d);
    }
}
