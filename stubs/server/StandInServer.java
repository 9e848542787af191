/*
 * Stand-in for the app's PHP server, which cannot be had here: POST .../su/jiekou/index.php with the
 * action in the form field "ww", and GET .../su/Public/Uploads/<file> for the photos. It keeps its
 * data in memory, seeded from server/seed.json (brands with their series, accounts, dealers with
 * their guarantors, cars, sold cars, comments, replies, board messages, visits) with the photos in
 * server/uploads/; uploaded pictures are stored as files in a temporary folder.
 * The app reaches it through the JVM's http.proxyHost/http.proxyPort settings, so it answers by the
 * request path whatever the host. The session is the cookie PHPSESSID set at login; it is set for
 * every host name of the service (seed "hosts"), so the app's differently named hosts share it.
 *
 * Seeded logins (phone / password):
 *   13800000001 / 123456  person 张先生
 *   13800000002 / 123456  dealer 诚信二手车 (秦皇岛)
 *   13800000003 / 123456  dealer 好运车行 (秦皇岛)
 *   13800000004 / 123456  dealer 北方汽车城 (北京)
 *   13800000005 / 123456  dealer 冀东车市 (唐山)
 *   13800000006 / 123456  dealer 鑫源二手车, waiting: guarantors 3 and 4 have not accepted yet
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer implements HttpHandler {

    private static final String COOKIE = "PHPSESSID";
    // 发布车辆的七张照片
    private static final String[] PHOTOS = {"labove", "rback", "steering", "above", "back", "trunk", "motor"};
    // 发布/修改车辆时可改的字段
    private static final String[] FIELDS = {"brand", "model", "brief", "volume", "head", "ownership", "place",
            "license", "mileage", "price", "payment", "remark", "warranty", "age"};

    private final HttpServer http;
    private final File uploads;
    private final JSONObject db;
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    private StandInServer(int port) throws IOException {
        db = JSON.parseObject(new String(read(StandInServer.class.getResourceAsStream("/server/seed.json")),
                StandardCharsets.UTF_8));
        // 种子里的时间是"几天前"
        long now = now();
        for (String name : new String[]{"cars", "comments", "replies", "messages", "visits"}) {
            for (JSONObject o : list(name)) {
                o.put("time", String.valueOf(now - 86400L * o.getIntValue("days")));
                o.remove("days");
            }
        }
        for (JSONObject car : list("cars")) {
            JSONArray photos = (JSONArray) car.remove("photos");
            for (int i = 0; i < PHOTOS.length; i++) {
                car.put(PHOTOS[i], photos.getString(i));
            }
            if (car.containsKey("soldDays")) {
                car.put("sold", String.valueOf(now - 86400L * car.getIntValue("soldDays")));
                car.remove("soldDays");
            }
        }
        for (JSONObject user : list("users")) {
            if (dealer(user) && !user.containsKey("no")) {
                user.put("no", new JSONArray());
            }
        }
        uploads = Files.createTempDirectory("standin-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        File[] files = uploads.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        uploads.delete();
    }

    public static void main(String[] args) {
        final StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        // 结束时删掉上传的临时文件
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        System.out.println("stand-in server on 127.0.0.1:" + server.port());
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] body = null;
        try {
            if (path.endsWith("/su/jiekou/index.php") && "POST".equals(ex.getRequestMethod())) {
                JSONObject form = form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
                Object answer = answer(ex, s(form, "ww"), form, account(ex));
                body = answer == null ? null : JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            } else if (path.contains("/su/Public/Uploads/")) {
                body = photo(name);
                type = name.endsWith(".png") ? "image/png" : "image/jpeg";
            }
            if (body == null) {
                code = 404;
                type = "text/plain; charset=utf-8";
                body = "not found".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Object answer(HttpExchange ex, String ww, JSONObject f, JSONObject me) throws IOException {
        JSONArray rows = new JSONArray();
        List<JSONObject> cars = new ArrayList<JSONObject>();
        switch (ww) {
            // 车辆列表, 品牌, 排序, 筛选
            case "all":
                return carList(onSale());
            case "brand":
                for (JSONObject car : onSale()) {
                    if (brandMatches(s(car, "brand"), s(f, "brand"))) {
                        cars.add(car);
                    }
                }
                return carList(cars);
            case "screen":
                for (JSONObject car : onSale()) {
                    if (any(s(f, "dao")) || s(f, "dao").equals(s(car, "place"))) {
                        cars.add(car);
                    }
                }
                Collections.sort(cars, order(s(f, "type")));
                return carList(cars);
            case "shai":
                double low = num(s(f, "aprice")), high = num(s(f, "zprice"));
                for (JSONObject car : onSale()) {
                    double price = num(s(car, "price"));
                    if (same(f, car, "place") && same(f, car, "model") && same(f, car, "head") && same(f, car, "warranty")
                            && (any(s(f, "brand")) || brandMatches(s(car, "brand"), s(f, "brand")))
                            && price >= low && (high <= 0 || price <= high)
                            && (any(s(f, "age")) || within(age(car), s(f, "age")))
                            && (any(s(f, "mileage")) || within(num(s(car, "mileage")), s(f, "mileage")))
                            && (any(s(f, "volume")) || num(s(car, "volume")) == num(s(f, "volume")))) {
                        cars.add(car);
                    }
                }
                return carList(cars);
            // 搜索: 先是匹配的车, 后面是所在城市的其他车
            case "sou":
                List<JSONObject> near = new ArrayList<JSONObject>();
                for (JSONObject car : onSale()) {
                    String text = (s(car, "brand") + " " + s(car, "brief") + " " + s(car, "model")).toLowerCase();
                    boolean hit = true;
                    for (String word : s(f, "pins").trim().toLowerCase().split("\\s+")) {
                        hit &= text.contains(word);
                    }
                    if (hit) {
                        cars.add(car);
                    } else if (s(f, "dao").equals(s(car, "place"))) {
                        near.add(car);
                    }
                }
                String num = String.valueOf(cars.size());
                cars.addAll(near);
                for (JSONObject car : cars) {
                    JSONObject row = car(car, true);
                    row.put("num", num);
                    rows.add(row);
                }
                return rows;
            // 车辆详情和浏览记录
            case "car":
                JSONObject detail = find("cars", s(f, "id"));
                if (detail != null) {
                    rows.add(car(detail, false));
                }
                return rows;
            case "watch":
                if (me == null || find("cars", s(f, "sid")) == null) {
                    return result(false);
                }
                add("visits", obj("uid", me.getString("id"), "cid", s(f, "sid"), "time", String.valueOf(now())));
                return result(true);
            case "seewatch":
            case "record":
                for (JSONObject visit : newest(list("visits"), "time")) {
                    JSONObject car = find("cars", s(visit, "cid"));
                    JSONObject who = find("users", s(visit, "uid"));
                    // seewatch: 我看过的车; record: 看过我的车的用户
                    if (me != null && car != null && who != null
                            && (ww.equals("seewatch") ? who == me : s(car, "sid").equals(me.getString("id")))) {
                        rows.add(obj("brand", s(car, "brand"), "brief", s(car, "brief"), "time", s(visit, "time"),
                                "uphone", s(who, "uphone")));
                    }
                }
                return rows;
            // 品牌与车系
            case "getbrand":
                for (JSONObject brand : list("brands")) {
                    rows.add(obj("brand", s(brand, "brand"), "id", s(brand, "id")));
                }
                return rows;
            case "getclass":
                for (JSONObject brand : list("brands")) {
                    if (s(brand, "brand").equals(s(f, "id")) || s(brand, "id").equals(s(f, "id"))) {
                        JSONArray series = brand.getJSONArray("series");
                        for (int i = 0; i < series.size(); i++) {
                            rows.add(obj("id", s(brand, "id") + (i + 1), "class", series.getString(i)));
                        }
                    }
                }
                return rows;
            // 商家与店铺
            case "shang":
            case "dian":
                for (JSONObject shop : list("users")) {
                    if (approved(shop) && (ww.equals("shang") || s(shop, "name").contains(s(f, "name")))) {
                        rows.add(obj("id", s(shop, "id"), "name", s(shop, "name"), "img", s(shop, "img"),
                                "year", s(shop, "year"), "shape", shop.getJSONArray("shape")));
                    }
                }
                return rows;
            case "me":
                for (JSONObject car : onSale()) {
                    if (s(car, "sid").equals(s(f, "sid"))) {
                        rows.add(car(car, true));
                    }
                }
                return rows;
            case "shangids":
                JSONObject shop = find("users", s(f, "sid"));
                if (shop == null || !"1".equals(shop.getString("store"))) {
                    return rows;
                }
                JSONArray names = new JSONArray();
                JSONObject head = obj("img", s(shop, "img"), "name", s(shop, "name"), "phone", s(shop, "phone"),
                        "user", s(shop, "user"), "address", s(shop, "address"), "shape", shop.getJSONArray("shape"),
                        "year", s(shop, "year"), "names", names);
                rows.add(head);
                for (Object id : shop.getJSONArray("guarantee")) {
                    names.add(s(find("users", (String) id), "name"));
                    rows.add(obj("id", id));
                }
                return rows;
            case "setme":
                if (!dealer(me) || (given(s(f, "id")) && !s(f, "id").equals(me.getString("id")))) {
                    return result(false);
                }
                for (String key : new String[]{"name", "user", "phone", "address"}) {
                    me.put(key, s(f, key));
                }
                if (given(s(f, "pwd"))) {
                    me.put("pass", s(f, "pwd"));
                }
                if (given(s(f, "img"))) {
                    me.put("img", save(s(f, "img")));
                }
                me.put("shape", shape(s(f, "shape")));
                return result(true);
            case "zhuang":
                JSONObject user = find("users", s(f, "zhuangid"));
                return user == null ? result(false) : obj("name", s(user, "name"), "img", s(user, "img"));
            // 评价与回复
            case "shopid":
                for (JSONObject comment : newest(list("comments"), "time")) {
                    if (s(comment, "sid").equals(s(f, "sid"))) {
                        rows.add(obj("id", s(comment, "id"), "text", s(comment, "text"),
                                "name", s(find("users", s(comment, "uid")), "name"), "time", s(comment, "time")));
                    }
                }
                return rows;
            case "addping":
                if (me == null || !given(s(f, "text")) || find("users", s(f, "sid")) == null) {
                    return result(false);
                }
                add("comments", obj("sid", s(f, "sid"), "uid", me.getString("id"), "text", s(f, "text"), "time", String.valueOf(now())));
                return result(true);
            case "addpinged":
                if (me != null && given(s(f, "text")) && find("comments", s(f, "pid")) != null) {
                    add("replies", obj("pid", s(f, "pid"), "uid", me.getString("id"), "text", s(f, "text"), "time", String.valueOf(now())));
                }
                // fall through: 回复后返回回复列表
            case "lookping":
                for (JSONObject reply : list("replies")) {
                    if (s(reply, "pid").equals(s(f, "pid"))) {
                        rows.add(obj("id", s(reply, "id"), "name", s(find("users", s(reply, "uid")), "name"),
                                "text", s(reply, "text"), "price", s(reply, "time")));
                    }
                }
                return rows;
            // 留言板: look 最新的在前 (列表倒序显示), looks 按时间顺序
            case "look":
            case "looks":
                List<JSONObject> messages = newest(list("messages"), "time");
                if (ww.equals("looks")) {
                    Collections.reverse(messages);
                }
                for (JSONObject message : messages) {
                    JSONObject who = find("users", s(message, "uid"));
                    rows.add(obj("text", s(message, "text"), "name", s(who, "name"), "img", s(who, "img"),
                            "type", who != null && who == me ? "1" : "0"));
                }
                return rows;
            case "liuyan":
                if (!dealer(me) || !given(s(f, "text"))) {
                    return result(false);
                }
                add("messages", obj("uid", me.getString("id"), "text", s(f, "text"), "time", String.valueOf(now())));
                return result(true);
            // 注册, 登录, 找回密码
            case "code":
                if (byPhone(s(f, "uphone")) != null) {
                    return result("2");
                }
                return result(newCode(s(f, "uphone")));
            case "wangji":
                return result(newCode(s(f, "phone")));
            case "add":
                if (byPhone(s(f, "uphone")) != null || !given(s(f, "uphone")) || !checkCode(s(f, "uphone"), s(f, "code"))) {
                    return result(false);
                }
                JSONObject account = obj("store", "1".equals(s(f, "store")) ? "1" : "0", "uphone", s(f, "uphone"),
                        "pass", s(f, "pass"), "name", s(f, "name"), "img", save(s(f, "img")), "tag", s(f, "tag"));
                if ("1".equals(account.getString("store"))) {
                    for (String key : new String[]{"phone", "user", "address", "year"}) {
                        account.put(key, s(f, key));
                    }
                    account.put("shape", shape(s(f, "shape")));
                    account.put("guarantee", new JSONArray(new ArrayList<Object>(
                            Arrays.asList(s(f, "guarantee1"), s(f, "guarantee2"), s(f, "guarantee3")))));
                    account.put("ok", new JSONArray());
                    account.put("no", new JSONArray());
                }
                add("users", account);
                return result(true);
            case "xin":
                JSONObject forgot = byPhone(s(f, "phone"));
                if (forgot == null || !checkCode(s(f, "phone"), s(f, "code")) || !given(s(f, "pass"))) {
                    return result(false);
                }
                forgot.put("pass", s(f, "pass"));
                return result(true);
            case "deng":
                JSONObject login = byPhone(s(f, "uphone"));
                if (login == null || !s(login, "pass").equals(s(f, "pass"))) {
                    return obj("id", "0");
                }
                if (dealer(login) && !approved(login)) {
                    JSONArray waiting = new JSONArray();
                    for (Object id : login.getJSONArray("guarantee")) {
                        if (!login.getJSONArray("ok").contains(id)) {
                            waiting.add(s(find("users", (String) id), "name"));
                        }
                    }
                    return obj("id", "", "0", waiting);
                }
                startSession(ex, login);
                return obj("id", s(login, "id"), "store", s(login, "store"), "img", s(login, "img"), "name", s(login, "name"),
                        "zai", String.valueOf(shopCars(login, false).size()), "yi", String.valueOf(shopCars(login, true).size()));
            case "tag":
                JSONObject tagged = find("users", s(f, "id"));
                if (tagged == null) {
                    return result(false);
                }
                tagged.put("tag", s(f, "tag"));
                return result(true);
            case "out":
                for (String token : cookies(ex)) {
                    sessions.remove(token);
                }
                return result(true);
            // 个人资料与设置
            case "setname":
            case "setpass":
            case "setimg":
                String value = s(f, ww.equals("setname") ? "name" : ww.equals("setpass") ? "pass" : "img");
                if (me == null || !given(value)) {
                    return result(false);
                }
                me.put(ww.substring(3), ww.equals("setimg") ? save(value) : value);
                return result(true);
            case "switch":
                if (me == null) {
                    return result(false);
                }
                me.put("push", s(f, "type"));
                return result(true);
            case "addyijian":
                if (!given(s(f, "text"))) {
                    return result(false);
                }
                add("feedback", obj("uid", me == null ? "" : me.getString("id"), "text", s(f, "text"), "time", String.valueOf(now())));
                return result(true);
            // 发布, 修改, 在售, 已售
            case "release":
            case "set":
                JSONObject edited = ww.equals("release") ? obj("sid", me == null ? "" : me.getString("id"), "warranty", "0",
                        "time", String.valueOf(now())) : find("cars", s(f, "id"));
                if (!dealer(me) || edited == null || !s(edited, "sid").equals(me.getString("id"))) {
                    return result(false);
                }
                for (String key : FIELDS) {
                    if (given(s(f, key))) {
                        edited.put(key, s(f, key));
                    }
                }
                for (String key : PHOTOS) {
                    if (given(s(f, key)) || !edited.containsKey(key)) {
                        edited.put(key, save(s(f, key)));
                    }
                }
                if (ww.equals("release")) {
                    add("cars", edited);
                }
                return result(true);
            case "carcshj":
                JSONObject mine = find("cars", s(f, "id"));
                if (mine != null) {
                    JSONObject row = car(mine, false);
                    row.put("warranty", "0".equals(s(mine, "warranty")) ? "0" : s(mine, "warranty") + "个月");
                    rows.add(row);
                }
                return rows;
            case "zaishou":
                for (JSONObject car : newest(shopCars(me, false), "time")) {
                    rows.add(obj("id", s(car, "id"), "brand", s(car, "brand"), "brief", s(car, "brief"), "time", s(car, "time")));
                }
                return rows;
            case "xiajia":
                JSONObject off = find("cars", s(f, "id"));
                if (!dealer(me) || off == null || off.containsKey("sold") || !s(off, "sid").equals(me.getString("id"))) {
                    return result(false);
                }
                off.put("cheng", s(f, "cheng"));
                off.put("beizhu", s(f, "beizhu"));
                off.put("sold", String.valueOf(now()));
                return result(true);
            case "yishou":
                double all = 0;
                for (JSONObject car : shopCars(me, true)) {
                    all += num(s(car, "cheng"));
                }
                for (JSONObject car : newest(shopCars(me, true), "sold")) {
                    rows.add(obj("id", s(car, "id"), "brand", s(car, "brand"), "brief", s(car, "brief"),
                            "time", s(car, "sold"), "all", format(all)));
                }
                return rows;
            case "yue":
                Calendar today = Calendar.getInstance();
                int monthCount = 0, yearCount = 0;
                double monthSum = 0, yearSum = 0;
                for (JSONObject car : shopCars(me, true)) {
                    Calendar sold = Calendar.getInstance();
                    sold.setTimeInMillis(Long.parseLong(s(car, "sold")) * 1000);
                    if (sold.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                        yearCount++;
                        yearSum += num(s(car, "cheng"));
                        if (sold.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
                            monthCount++;
                            monthSum += num(s(car, "cheng"));
                        }
                    }
                }
                rows.add(String.valueOf(monthCount));
                rows.add(format(monthSum));
                rows.add(String.valueOf(yearCount));
                rows.add(format(yearSum));
                return rows;
            // 联名担保
            case "guarantee":
                if (dealer(me)) {
                    for (Object id : me.getJSONArray("guarantee")) {
                        rows.add(obj("id", id, "name", s(find("users", (String) id), "name")));
                    }
                } else {
                    for (JSONObject dealer : list("users")) {
                        if (approved(dealer)) {
                            rows.add(obj("id", s(dealer, "id"), "name", s(dealer, "name")));
                        }
                    }
                }
                return rows;
            case "ask":
                for (JSONObject dealer : list("users")) {
                    if (me != null && dealer(dealer) && !approved(dealer)
                            && dealer.getJSONArray("guarantee").contains(me.getString("id"))
                            && !dealer.getJSONArray("ok").contains(me.getString("id"))
                            && !dealer.getJSONArray("no").contains(me.getString("id"))) {
                        rows.add(obj("ids", s(dealer, "id"), "name", s(dealer, "name")));
                    }
                }
                return rows;
            case "setask":
                JSONObject asking = find("users", s(f, "id"));
                if (me == null || !dealer(asking) || approved(asking) || !asking.getJSONArray("guarantee").contains(me.getString("id"))) {
                    return result(false);
                }
                asking.getJSONArray("ok").remove(me.getString("id"));
                asking.getJSONArray("no").remove(me.getString("id"));
                asking.getJSONArray("2".equals(s(f, "type")) ? "ok" : "no").add(me.getString("id"));
                return result(true);
            default:
                return null;
        }
    }

    // 列表里的车: 上牌时间只给年份
    private JSONObject carList(List<JSONObject> cars) {
        JSONArray rows = new JSONArray();
        for (JSONObject car : cars) {
            rows.add(car(car, true));
        }
        return obj("cars", rows, "names", db.getJSONArray("banner"));
    }

    private JSONObject car(JSONObject car, boolean inList) {
        JSONObject shop = find("users", s(car, "sid"));
        JSONObject row = obj("id", s(car, "id"), "sid", s(car, "sid"), "time", s(car, "time"), "age", String.valueOf(age(car)),
                "name", s(shop, "name"), "phone", s(shop, "phone"), "num", String.valueOf(shopCars(shop, false).size()));
        for (String key : FIELDS) {
            if (!key.equals("age")) {
                row.put(key, s(car, key));
            }
        }
        for (String key : PHOTOS) {
            row.put(key, s(car, key));
        }
        if (inList) {
            row.put("license", s(car, "license").split("-")[0]);
        }
        return row;
    }

    private List<JSONObject> onSale() {
        List<JSONObject> cars = new ArrayList<JSONObject>();
        for (JSONObject car : list("cars")) {
            if (!car.containsKey("sold")) {
                cars.add(car);
            }
        }
        return newest(cars, "time");
    }

    private List<JSONObject> shopCars(JSONObject shop, boolean sold) {
        List<JSONObject> cars = new ArrayList<JSONObject>();
        for (JSONObject car : list("cars")) {
            if (shop != null && s(car, "sid").equals(shop.getString("id")) && car.containsKey("sold") == sold) {
                cars.add(car);
            }
        }
        return cars;
    }

    // 排序: 1 价格从低到高, 2 从高到低, 3 车龄最短, 4 里程最少, 其余 最新发布
    private static Comparator<JSONObject> order(final String type) {
        return new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                switch (type) {
                    case "1":
                        return Double.compare(num(s(a, "price")), num(s(b, "price")));
                    case "2":
                        return Double.compare(num(s(b, "price")), num(s(a, "price")));
                    case "3":
                        return s(b, "license").compareTo(s(a, "license"));
                    case "4":
                        return Double.compare(num(s(a, "mileage")), num(s(b, "mileage")));
                    default:
                        return Long.compare(Long.parseLong(s(b, "time")), Long.parseLong(s(a, "time")));
                }
            }
        };
    }

    private static List<JSONObject> newest(List<JSONObject> list, final String key) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int c = Long.compare(Long.parseLong(s(b, key)), Long.parseLong(s(a, key)));
                return c != 0 ? c : Double.compare(num(s(b, "id")), num(s(a, "id")));
            }
        });
        return list;
    }

    // 品牌条件: "其他品牌", "大众 不限车系", "大众 其他车系", "大众 朗逸"
    private boolean brandMatches(String carBrand, String wanted) {
        String[] car = carBrand.split(" ", 2), want = wanted.trim().split(" ", 2);
        String series = car.length > 1 ? car[1] : "";
        JSONObject known = null;
        for (JSONObject brand : list("brands")) {
            if (s(brand, "brand").equals(car[0])) {
                known = brand;
            }
        }
        if (want[0].equals("其他品牌")) {
            return known == null;
        }
        if (!want[0].equals(car[0])) {
            return false;
        }
        if (want.length < 2 || want[1].equals("不限车系")) {
            return true;
        }
        if (want[1].equals("其他车系")) {
            return known == null || !known.getJSONArray("series").contains(series);
        }
        return want[1].equals(series);
    }

    // 车龄和里程条件: "3年以内", "5年以上", "10万公里以内"
    private static boolean within(double value, String range) {
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(range);
        if (!m.find()) {
            return true;
        }
        double bound = Double.parseDouble(m.group());
        return range.contains("以上") ? value > bound : value <= bound;
    }

    // 车龄: 上牌到今天是第几年, 不满一年算一年 (与 Utils.dataReturn 相同)
    private static int age(JSONObject car) {
        try {
            Calendar start = Calendar.getInstance();
            start.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(s(car, "license").trim()));
            Calendar today = Calendar.getInstance();
            int years = today.get(Calendar.YEAR) - start.get(Calendar.YEAR);
            start.add(Calendar.YEAR, years);
            if (start.after(today)) {
                years--;
            }
            return years + 1;
        } catch (ParseException e) {
            return (int) num(s(car, "age"));
        }
    }

    private static boolean same(JSONObject form, JSONObject car, String key) {
        return any(s(form, key)) || s(form, key).equals(s(car, key));
    }

    private static boolean any(String criterion) {
        return !given(criterion) || criterion.equals("0") || criterion.equals("不限");
    }

    private boolean dealer(JSONObject user) {
        return user != null && "1".equals(user.getString("store"));
    }

    // 商家要三个担保商家都同意后才能登录
    private boolean approved(JSONObject user) {
        return dealer(user) && user.getJSONArray("ok").containsAll(user.getJSONArray("guarantee"));
    }

    private JSONObject byPhone(String phone) {
        for (JSONObject user : list("users")) {
            if (s(user, "uphone").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private String newCode(String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(phone, code);
        return code;
    }

    private boolean checkCode(String phone, String code) {
        if (!given(code) || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private void startSession(HttpExchange ex, JSONObject user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = new BigInteger(1, bytes).toString(16);
        sessions.put(token, user.getString("id"));
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/");
        for (Object host : db.getJSONArray("hosts")) {
            ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/; Domain=" + host);
        }
    }

    private List<String> cookies(HttpExchange ex) {
        List<String> tokens = new ArrayList<String>();
        List<String> lines = ex.getRequestHeaders().get("Cookie");
        for (String line : lines == null ? new ArrayList<String>() : lines) {
            for (String part : line.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(COOKIE)) {
                    tokens.add(pair[1]);
                }
            }
        }
        return tokens;
    }

    private JSONObject account(HttpExchange ex) {
        for (String token : cookies(ex)) {
            if (sessions.containsKey(token)) {
                return find("users", sessions.get(token));
            }
        }
        return null;
    }

    // 图片: base64 存成文件, 返回文件名; 已有的文件名原样返回
    private String save(String base64) throws IOException {
        if (!given(base64) || photo(base64) != null) {
            return given(base64) ? base64 : "";
        }
        byte[] bytes = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
        if (bytes.length == 0) {
            return "";
        }
        String name = "up" + now() + "_" + (uploads.list().length + 1) + (bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
        Files.write(new File(uploads, name).toPath(), bytes);
        return name;
    }

    private byte[] photo(String name) throws IOException {
        if (name.isEmpty() || name.contains("..") || name.contains("/")) {
            return null;
        }
        File file = new File(uploads, name);
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        }
        InputStream in = StandInServer.class.getResourceAsStream("/server/uploads/" + name);
        return in == null ? null : read(in);
    }

    private static JSONArray shape(String text) {
        try {
            JSONArray shape = JSON.parseArray(text);
            return shape == null ? new JSONArray() : shape;
        } catch (RuntimeException e) {
            return new JSONArray();
        }
    }

    private List<JSONObject> list(String name) {
        JSONArray array = db.getJSONArray(name);
        if (array == null) {
            db.put(name, array = new JSONArray());
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private JSONObject find(String name, String id) {
        for (JSONObject o : list(name)) {
            if (s(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private void add(String name, JSONObject o) {
        long id = 0;
        for (JSONObject old : list(name)) {
            id = Math.max(id, (long) num(s(old, "id")));
        }
        o.put("id", String.valueOf(id + 1));
        db.getJSONArray(name).add(o);
    }

    private static JSONObject result(boolean ok) {
        return result(ok ? "1" : "0");
    }

    private static JSONObject result(String value) {
        return obj("return", value);
    }

    private static JSONObject obj(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static String s(JSONObject o, String key) {
        String value = o == null ? null : o.getString(key);
        return value == null ? "" : value;
    }

    private static boolean given(String value) {
        return value != null && !value.isEmpty() && !value.equals("null");
    }

    private static double num(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String format(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JSONObject form(String body) throws IOException {
        JSONObject form = new JSONObject();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
