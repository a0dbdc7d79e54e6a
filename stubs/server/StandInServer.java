// Stand-in for the app's backend: HTTP API, SignalR hub (/chatHub), uploads, H5 pages, remote channel
// config and IP check, on 127.0.0.1, state in memory. Protocol: shared/analysis/backend.md.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import io.undertow.Handlers;
import io.undertow.Undertow;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class StandInServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Type MAP = new TypeToken<Map<String, Object>>() {}.getType();
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    static final class User {
        int id; String name, pwd, mobile, nick, head = "/upload/avatar/default.png", code, addType = "Verify",
                realName = "", idCard = "";
        final Set<String> cids = new LinkedHashSet<>();
        final List<Object[]> cats = new ArrayList<>(); // {id, sort, name}
        final Map<Integer, Object[]> friends = new LinkedHashMap<>(); // friendId -> {categoryId, remark}
    }

    static final class Group {
        int id, owner; String name, head = "/upload/group/default.png", addType = "Enable", notice = "", code;
        boolean noSpeak;
        final Map<Integer, String[]> members = new LinkedHashMap<>(); // userId -> {role, nickname}
        final List<Map<String, Object>> entries = new ArrayList<>();
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<Integer, Map<String, Object>> friendLogs = new HashMap<>(), groupLogs = new HashMap<>(),
            messages = new HashMap<>(), questions = new LinkedHashMap<>();
    final Map<String, Integer> reads = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<Integer, List<Map<String, Object>>> pushes = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    int seq = 1000, cid, userSeq;
    String variant = "native";
    boolean review, shield;

    private Undertow undertow;
    private ScheduledExecutorService pinger;
    private int port;
    final ChatHub hub = new ChatHub(this);

    public static StandInServer start(int port) {
        StandInServer s = new StandInServer();
        s.files.put("/upload/avatar/default.png", PNG);
        s.files.put("/upload/group/default.png", PNG);
        s.createUser("review_account", "YOUR_PASSWORD", "13900000001", "审核账号");
        s.createUser("review003", "REVIEW_PASSWORD", "13900000003", "审核003");
        s.createUser("demo_user", "TEST_PASSWORD", "13900000002", "演示用户");
        s.createUser("audit_account", "AUDIT_PASSWORD", "13900000004", "审核专用");
        Api api = new Api(s);
        s.undertow = Undertow.builder().addHttpListener(port, "127.0.0.1").setIoThreads(2).setWorkerThreads(8)
                .setHandler(Handlers.path(api).addExactPath("/chatHub", Handlers.websocket(s.hub, api))).build();
        s.undertow.start();
        s.port = ((InetSocketAddress) s.undertow.getListenerInfo().get(0).getAddress()).getPort();
        s.pinger = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "hub-ping");
            t.setDaemon(true);
            return t;
        });
        s.pinger.scheduleAtFixedRate(s.hub::ping, 10, 10, TimeUnit.SECONDS);
        return s;
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    public String url() { return "http://127.0.0.1:" + port; }

    public int port() { return port; }

    public void stop() {
        pinger.shutdownNow();
        undertow.stop();
    }

    // ---- test API: act as another user, read what the server holds ----

    /** Creates a user with a default friend category; returns its id. */
    public synchronized int createUser(String userName, String password, String mobile, String nickName) {
        User u = new User();
        u.id = ++userSeq;
        u.name = userName; u.pwd = password == null ? "" : password; u.mobile = mobile == null ? "" : mobile;
        u.nick = nickName; u.code = "U" + (100000 + u.id);
        u.cats.add(new Object[]{++seq, 0, "我的好友"});
        users.put(u.id, u);
        return u.id;
    }

    public synchronized int userId(String nameOrMobile) {
        User u = findUser(nameOrMobile);
        return u == null ? 0 : u.id;
    }

    /** A new session token (AppToken header / ChatSession cookie value) for the user. */
    public synchronized String loginToken(int userId) { return login(users.get(userId), null); }

    /** The SMS code last issued for this phone by /Login/Code (null if none). */
    public synchronized String smsCode(String mobile) { return codes.get(mobile); }

    /** Remote channel config: "native", "h5chat", "tabs", "none" (no tabs) or "missing" (404). */
    public synchronized void setConfig(String variant) { this.variant = variant; }

    public synchronized void setReview(boolean review) { this.review = review; }

    public synchronized void setShield(boolean shield) { this.shield = shield; }

    public synchronized void setAddFriendType(int userId, String type) { users.get(userId).addType = type; }

    public synchronized void befriend(int a, int b) {
        link(users.get(a), b, 0, "");
        link(users.get(b), a, 0, "");
    }

    /** Calls a hub method as the given user (as if sent over its connection); returns the result. */
    public synchronized Object hub(int userId, String method, Object... args) {
        List<Object> a = GSON.fromJson(GSON.toJson(Arrays.asList(args)), new TypeToken<List<Object>>() {}.getType());
        return hub.invoke(userId, method, a);
    }

    /** Sends a text chat message as a user to a friend ("friend") or a group ("group"); returns its cid. */
    public synchronized int sendText(int from, String toType, int to, String text) {
        User u = users.get(from);
        String content = GSON.toJson(m("msgType", "text", "content", text));
        hub(from, "SendMessageAsync", m("mine", m("avatar", u.head, "content", content, "mine", true, "username", u.nick),
                "to", m("id", to, "type", toType)));
        return cid;
    }

    /** Creates a group owned by owner with the members (pushes as the hub does); returns its id. */
    public synchronized int createGroup(int owner, int... memberIds) {
        return n(hub(owner, "CreateGroupAsync", (Object) memberIds));
    }

    /** Every ReceiveMessageAsync argument pushed to the user so far ({type, msg, data}). */
    public synchronized List<Map<String, Object>> pushes(int userId) {
        return new ArrayList<>(pushes.getOrDefault(userId, List.of()));
    }

    /** Read receipts: "userId:f|g" + friend/group id -> highest cid read. */
    public synchronized Map<String, Integer> reads() { return new HashMap<>(reads); }

    public synchronized Map<String, Object> userInfo(int userId) { return userJson(users.get(userId)); }

    public synchronized List<String> clientIds(int userId) { return new ArrayList<>(users.get(userId).cids); }

    public synchronized boolean online(int userId) { return hub.online(userId); }

    /** Drops the user's hub connections as a hub going down does. */
    public synchronized void dropHub(int userId) { hub.drop(userId); }

    // ---- shared helpers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static int n(Object o) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return (int) Double.parseDouble(String.valueOf(o).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    User findUser(String key) {
        if (key == null || key.isEmpty()) return null;
        for (User u : users.values()) if (key.equals(u.name) || key.equals(u.mobile)) return u;
        return null;
    }

    User byToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** User of the first cookie value that is a session token. */
    User byCookie(String cookie) {
        if (cookie != null) for (String c : cookie.split(";")) {
            int i = c.indexOf('=');
            User u = i < 0 ? null : byToken(c.substring(i + 1).trim());
            if (u != null) return u;
        }
        return null;
    }

    String login(User u, String clientId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        if (clientId != null && !clientId.isEmpty()) u.cids.add(clientId);
        return token;
    }

    public synchronized boolean isFriend(int a, int b) {
        User u = users.get(a);
        return u != null && u.friends.containsKey(b);
    }

    /** Adds friend to u's list in category cat (u's first category when cat is not u's). */
    int link(User u, int friend, int cat, String remark) {
        cat = category(u, cat);
        u.friends.put(friend, new Object[]{cat, remark == null ? "" : remark});
        return cat;
    }

    /** cat when it is one of u's friend categories, else u's first one. */
    static int category(User u, int cat) {
        for (Object[] c : u.cats) if (n(c[0]) == cat) return cat;
        return n(u.cats.get(0)[0]);
    }

    String role(Group g, int userId) {
        String[] mb = g == null ? null : g.members.get(userId);
        return mb == null ? null : mb[0];
    }

    boolean isAdmin(Group g, int userId) {
        String r = role(g, userId);
        return "Owner".equals(r) || "Admin".equals(r);
    }

    String inviteCode() {
        return Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase(Locale.ROOT) + (++seq);
    }

    void push(int userId, String type, String msg, Map<String, Object> data) {
        Map<String, Object> arg = m("type", type, "msg", msg == null ? "" : msg, "data", data);
        pushes.computeIfAbsent(userId, k -> new ArrayList<>()).add(arg);
        hub.send(userId, arg);
    }

    Map<String, Object> userJson(User u) {
        Map<String, Object> agent = m("Id", 0, "DisableFollow", false, "RefuseSaleTicket", false, "NickName", "",
                "HeadUrl", "", "CanSelling", false, "ShopStatus", "", "AvgScore", 0.0, "PlayerApi", "");
        return m("AddFriendType", u.addType, "AgentId", 0, "Agent", agent, "AvgScore", 0, "ArticleCount", 0,
                "CanVideo", false, "CanSelling", false, "Code", u.code, "DateArticle", false, "DateSign", false,
                "DisableOrder", false, "DisableFollow", false, "Experience", 0, "FansCount", 0, "FollowCount", 0,
                "GoodCount", 0, "HeadUrl", u.head, "Id", u.id, "IdCard", u.idCard, "IsSale", false,
                "LotteryVip", List.of(), "Level", 0, "Mobile", u.mobile, "NickName", u.nick, "NotJoin", false,
                "NotOrder", false, "NotPay", false, "PlayerApi", "", "RealName", u.realName, "Reconnected", "",
                "RefuseSaleTicket", false, "Sell", List.of(), "SellRate", 0, "Vip", List.of(), "UserName", u.name);
    }

    /** Delivers the group's entry messages to a member who just joined. */
    void welcome(Group g, int userId) {
        for (Map<String, Object> e : g.entries) {
            User from = users.get(n(e.get("PlayerId")));
            push(userId, "SendMessageAsync", "", m("cid", ++cid, "system", false, "type", "group",
                    "fromid", n(e.get("PlayerId")), "id", g.id, "timestamp", System.currentTimeMillis(), "mine", false,
                    "content", e.get("Content"), "username", from == null ? "" : from.nick,
                    "avatar", from == null ? "" : from.head));
        }
    }

    /** Removes a user and everything that points at it. */
    void deleteUser(User u) {
        users.remove(u.id);
        tokens.values().removeIf(v -> v == u.id);
        for (User o : users.values()) o.friends.remove(u.id);
        for (Group g : new ArrayList<>(groups.values())) if (g.members.containsKey(u.id)) hub.leave(u.id, g);
    }
}
