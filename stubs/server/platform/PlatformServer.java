/*
 * Stand-in for the game platform's server behind Config's routes (https://game.example), an outside
 * program that can't be had here. It runs on a loopback port with the JDK's HttpsServer, under a
 * certificate for game.example that the JDK's keytool makes once a run (tls() trusts it); the SDK
 * reaches it through the https.proxyHost/https.proxyPort settings that whoever starts it points at
 * the port start() returns, where each CONNECT gets a tunnel to that server.
 * Every answer is computed from the request and the accounts, codes and orders it keeps in memory.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves the platform's JSON routes and a CONNECT proxy in front of them: start() opens the HTTPS
 * server and a proxy socket, and every proxied connection is piped byte for byte to that server.
 * Each request goes through handle(), which merges query and form parameters and passes them to
 * answer(). answer() first tries routes that need no logged-in user, then looks for an account
 * matching user_id for the rest. Accounts, pending ids, SMS codes and orders live in shared maps
 * guarded by the instance lock. Registration, password reset and phone binding each need a code
 * that sendCode stored for the phone and checkCode then consumes.
 */
public class PlatformServer {
    /**
     * groupNo starts as "1" and must equal the group_no sent to the coupon routes; a
     * phone-registered account has no name and a name-registered one has no mobile.
     */
    public static class Account {
        public String userId, mobile, name, password, nickName, realName, idCardNo, groupNo = "1";
        public int bamboo, vouchers;
        public final Set<String> claimedCoupons = new HashSet<>();
    }

    /**
     * paid starts false and only excharge_in_game sets it here; time is what order_statements
     * filters by year and month.
     */
    public static class Order {
        public String outTradeNo, userId, goodsName;
        public double amount;
        public int payChannel;
        public boolean paid;
        public LocalDateTime time = LocalDateTime.now();
    }

    /** Settings the creator may give. */
    public boolean needInviteCode, bindSwitch;
    /**
     * create() copies both into every new account as its opening bamboo and voucher balance.
     */
    public int startBamboo, startVouchers;

    /**
     * Keyed by userId; insertion order makes account() return the earliest matching account.
     */
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /**
     * Each update_role_info call adds its whole merged parameter map, user_id included.
     */
    public final List<Map<String, String>> roleReports = new ArrayList<>();
    /**
     * One code per phone: a later sendCode replaces the earlier code.
     */
    private final Map<String, String> smsCodes = new HashMap<>();
    /**
     * The id reserved by get_ver_code, which regist must send back as user_id; regist removes it
     * once the account exists.
     */
    private final Map<String, String> pendingUserIds = new HashMap<>();
    /**
     * Coupon name to voucher amount, shared by all instances and filled in the static block.
     */
    private static final Map<String, Integer> COUPONS = new LinkedHashMap<>();
    private static final String[] GAMES = {"灵霄", "剑侠情缘", "仙途", "山海经", "竹林小镇"};
    private final Random random = new Random();
    /**
     * Used for both pending phone ids and regist2 accounts, so an id reserved but never registered
     * is still used up.
     */
    private int nextId = 100001;
    private static SSLContext tls;
    private HttpsServer server;
    private ServerSocket proxy;

    static {
        COUPONS.put("新手代金券", 10);
        COUPONS.put("周末代金券", 5);
    }

    /** Starts on free loopback ports and returns the proxy's. */
    public int start() throws Exception {
        // Port 0 makes the system pick a free port.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        // One context catches every path; handle() dispatches on the path itself.
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // The accept loop and each tunnel run on daemon threads, so they don't keep the JVM alive
        // after the caller ends.
        daemon(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException e) {
                    // accept() throws once stop() closes the proxy socket, which ends the loop.
                    return;
                }
            }
        });
        return proxy.getLocalPort();
    }

    public void stop() {
        try {
            // Closing the proxy first ends the accept loop; stop(0) then stops the server without
            // waiting for exchanges in progress.
            proxy.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.stop(0);
    }

    /** The key and certificate for game.example, which the SDK's side trusts through this context too. */
    public static synchronized SSLContext tls() throws Exception {
        // Built on the first call and reused after; the lock keeps two threads from running
        // keytool at once.
        if (tls == null) {
            File store = File.createTempFile("platform", ".p12");
            // Only the unique temporary name is kept; keytool creates the keystore at that path.
            store.delete();
            store.deleteOnExit();
            char[] password = "stand-in".toCharArray();
            // A self-signed EC certificate with game.example as subject and DNS name, so hostname
            // checks for game.example pass.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keyalg", "EC", "-alias", "platform", "-dname", "CN=game.example", "-ext", "SAN=dns:game.example",
                    "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(password))
                    .inheritIO().start();
            // A nonzero exit means no keystore was written.
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The same keystore is the trust store, so any client using this context accepts the
            // self-signed certificate.
            trustManagers.init(keys);
            tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        }
        return tls;
    }

    /** Answers a CONNECT and then carries the bytes both ways between the client and the server. */
    private void tunnel(Socket client) {
        try {
            // The upstream connection is opened first; if the server is gone the client gets no
            // answer and is closed.
            Socket upstream = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
            InputStream in = client.getInputStream();
            // Reads one byte at a time up to the blank line ending the CONNECT header, so the TLS
            // bytes that follow are not buffered away; last skips CR, so both "\r\n\r\n" and
            // "\n\n" end it. The requested host is ignored and every tunnel goes to this server.
            for (int b, last = 0; (b = in.read()) >= 0 && !(b == '\n' && last == '\n'); ) {
                last = b == '\r' ? last : b;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // Server-to-client runs on a new thread while this thread copies client-to-server.
            daemon(() -> pipe(upstream, client));
            pipe(client, upstream);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException closed) {
                // already gone
            }
        }
    }

    /** Copies until either side ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        // Closing both sockets when one direction ends also makes the opposite pipe's read fail
        // and finish.
        try (Socket a = from; Socket b = to) {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // the other side ended the tunnel
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** The SMS code last sent to this phone. */
    public synchronized String smsCode(String mobile) {
        // Null when no code is pending for the phone or checkCode has already consumed it.
        return smsCodes.get(mobile);
    }

    /**
     * Matches either the phone or the account name; mobileOrName must not be null, since equals is
     * called on it.
     */
    public synchronized Account account(String mobileOrName) {
        for (Account account : accounts.values()) {
            if (mobileOrName.equals(account.mobile) || mobileOrName.equals(account.name)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Synchronized with smsCode() and account(), so requests run one at a time and the maps need
     * no other locking.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> in = parse(exchange.getRequestURI().getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        // Body values overwrite query values of the same name; the raw body is kept for the
        // signature check.
        in.putAll(parse(body));
        JSONObject answer;
        try {
            // Any exception, such as a missing number or a bad date, becomes a 101 answer carrying
            // the exception text.
            answer = answer(path, in, body);
        } catch (Exception e) {
            answer = refuse("服务器错误：" + e);
        }
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // A null answer gives 404 with no body (-1); any other answer gives 200 with its JSON.
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, Map<String, String> in, String body) throws Exception {
        // The page number and size follow this prefix in the path, so all such paths share one
        // case.
        String route = path.startsWith("/gameBoxRoute/recommend_page/") ? "/gameBoxRoute/recommend_page" : path;
        Account user = accounts.get(in.get("user_id"));
        String mobile = in.get("mobile");
        switch (route) {
            case "/userRoute/init_data":
                return ok(new JSONObject().put("need_invite_code", needInviteCode));
            case "/fusionRoute/app_status":
                return empty(in.get("app_no")) ? refuse("缺少应用编号") : ok(new JSONObject().put("app_status", 1));
            case "/userCenterRoute/sdk_controller":
                return ok(new JSONObject().put("is_show_bind_warning", bindSwitch));
            case "/userRoute/get_ver_code": {
                if (!isMobile(mobile)) return refuse("手机号格式错误");
                if (account(mobile) != null) return refuse("该手机号已注册");
                // Each request reserves a new id, replacing any id pending for the phone, and
                // sends a new code.
                pendingUserIds.put(mobile, String.valueOf(nextId++));
                sendCode(mobile);
                return ok(new JSONObject().put("user_id", pendingUserIds.get(mobile)));
            }
            case "/userRoute/regist": {
                // checkCode runs first, so a right code with a wrong user_id is still used up; a
                // missing user_id becomes "null", which matches no pending id.
                if (!checkCode(mobile, in.get("ver_code")) || !String.valueOf(in.get("user_id")).equals(pendingUserIds.get(mobile)))
                    return refuse("验证码错误");
                if (needInviteCode && empty(in.get("invite_code"))) return refuse("请输入邀请码");
                if (account(mobile) != null) return refuse("该手机号已注册");
                Account account = create(pendingUserIds.remove(mobile), null, in.get("password"));
                account.mobile = mobile;
                // The phone has eleven digits, so this takes the last four: 13812345678 gives
                // "玩家5678".
                account.nickName = "玩家" + mobile.substring(7);
                return ok(new JSONObject().put("user_id", account.userId));
            }
            case "/userRoute/regist2": {
                String name = in.get("nickname");
                if (empty(name) || empty(in.get("password"))) return refuse("账号或密码不能为空");
                if (account(name) != null) return refuse("该账号已存在");
                if (needInviteCode && empty(in.get("invite_code"))) return refuse("请输入邀请码");
                return ok(new JSONObject().put("user_id", create(String.valueOf(nextId++), name, in.get("password")).userId));
            }
            case "/userRoute/login": {
                // account() also matches names, so a name-registered account logs in by sending
                // its name as mobile.
                Account account = mobile == null ? null : account(mobile);
                if (account == null || !account.password.equals(in.get("password"))) return refuse("账号或密码错误");
                // orNull sends absent values as the string "null", which empty() reads as empty.
                return ok(new JSONObject().put("user_id", account.userId).put("mobile", orNull(account.mobile))
                        .put("id_card_no", orNull(account.idCardNo)).put("real_name", orNull(account.realName))
                        .put("group_no", account.groupNo));
            }
            case "/userRoute/forget_password2": {
                Account account = isMobile(mobile) ? account(mobile) : null;
                if (account == null) return refuse("该手机号未注册");
                sendCode(mobile);
                return ok(new JSONObject().put("user_id", account.userId));
            }
            case "/userRoute/reset_password2": {
                Account account = isMobile(mobile) ? account(mobile) : null;
                // Needs the user_id that forget_password2 returned and the code it sent.
                if (account == null || !account.userId.equals(in.get("user_id")) || !checkCode(mobile, in.get("ver_code")))
                    return refuse("验证码错误");
                account.password = in.get("new_password");
                return ok(new JSONObject());
            }
            case "/userRoute/is_adult":
                if (user == null) return refuse("用户不存在");
                // Digits 7 to 14 of the id are the birth date as yyyyMMdd; the user is adult once
                // the eighteenth birthday is today or past. A date that doesn't parse throws and
                // becomes a 101 answer.
                return ok(new JSONObject().put("is_adult", user.idCardNo != null
                        && !LocalDate.parse(user.idCardNo.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE)
                        .plusYears(18).isAfter(LocalDate.now())));
            case "/userRoute/update_role_info":
                if (user == null) return refuse("用户不存在");
                roleReports.add(in);
                return ok(new JSONObject());
            case "/userRoute/account_cancel":
                if (user == null) return refuse("用户不存在");
                // The account's orders stay in orders.
                accounts.remove(user.userId);
                return ok(new JSONObject());
            case "/gameBoxRoute/recommend_page": {
                String[] parts = path.split("/");
                // The last two path parts are page number and size: ".../3/2" starts at index 4
                // and stops before min(5, 6) = 5, giving one game, g5.
                int pageNo = Integer.parseInt(parts[parts.length - 2]), pageSize = Integer.parseInt(parts[parts.length - 1]);
                JSONArray list = new JSONArray();
                // A page number of zero or less gives a start below zero, so the loop ends at once
                // with an empty list.
                for (int i = (pageNo - 1) * pageSize; i >= 0 && i < Math.min(GAMES.length, pageNo * pageSize); i++) {
                    list.put(new JSONObject().put("game_id", "g" + (i + 1)).put("game_name", GAMES[i]));
                }
                return ok(new JSONObject().put("page_no", pageNo).put("total", GAMES.length).put("list", list));
            }
            case "/gameBoxRoute/download_url": {
                String game = in.get("game_id");
                // The pattern accepts g1 to g5; it holds only while GAMES has at most nine
                // entries.
                if (game == null || !game.matches("g[1-" + GAMES.length + "]")) return refuse("游戏不存在");
                return ok(new JSONObject().put("download_url", "http://box.example/download/" + game + ".apk?channel=" + in.get("channel_no")));
            }
            case "/orderRoute/order_status": {
                // Any trade number is looked up; no user is needed.
                Order order = orders.get(in.get("out_trade_no"));
                if (order == null) return refuse("订单不存在");
                return ok(new JSONObject().put("out_trade_no", order.outTradeNo).put("order_status", order.paid ? "支付成功" : "未支付"));
            }
        }
        // The remaining routes need an account; without one, paths containing "Route/" get 101 and
        // others 404.
        if (user == null) {
            return route.contains("Route/") ? refuse("用户不存在") : null;
        }
        switch (route) {
            case "/userCenterRoute/user_center_info":
                // login_type is 1 for phone accounts and 0 for name accounts; ver_status is 1 once
                // an id card is recorded.
                return ok(new JSONObject().put("coin_count", user.bamboo).put("coupon_count", user.vouchers)
                        .put("id_card_no", orNull(user.idCardNo)).put("login_type", user.name == null ? 1 : 0)
                        .put("user_id", user.userId).put("nick_name", user.nickName).put("mobile", orNull(user.mobile))
                        .put("ver_status", user.idCardNo == null ? 0 : 1).put("real_name", orNull(user.realName))
                        .put("channel_no", "official"));
            case "/userCenterRoute/record_id_card":
                // Seventeen digits then a digit or X; a missing id becomes "null", which fails the
                // pattern.
                if (empty(in.get("real_name")) || !String.valueOf(in.get("id_card_no")).matches("\\d{17}[\\dX]"))
                    return refuse("身份信息有误");
                user.realName = in.get("real_name");
                user.idCardNo = in.get("id_card_no");
                return ok(new JSONObject());
            case "/userCenterRoute/change_nickname":
                if (empty(in.get("nick_name"))) return refuse("昵称不能为空");
                user.nickName = in.get("nick_name");
                return ok(new JSONObject().put("nick_name", user.nickName));
            case "/orderRoute/create_order":
            case "/tradeRoute/create_recharge_order": {
                // Channel 0 gets a form string as sign and channel 3 a JSON object with mweb_url;
                // either order stays unpaid.
                int channel = Integer.parseInt(in.get("pay_channel"));
                if (channel != 0 && channel != 3) return refuse("不支持的支付方式");
                boolean recharge = route.startsWith("/tradeRoute");
                int count = Integer.parseInt(in.get("count"));
                Order order = order(user, recharge ? "竹子" : in.get("goods_name"),
                        recharge ? count / 10.0 : count * Double.parseDouble(in.get("sale_price")), channel);
                Object sign = channel == 0
                        ? "app_id=standin&out_trade_no=" + order.outTradeNo + "&total_amount=" + order.amount
                        : new JSONObject().put("mweb_url", "https://wx.example/pay?prepay_id=" + order.outTradeNo);
                return ok(new JSONObject().put("pay_channel", channel).put("out_trade_no", order.outTradeNo).put("sign", sign));
            }
            case "/tradeRoute/excharge_in_game": {
                int cut = body.lastIndexOf("&sign=");
                // The sign must be the MD5 hex of the raw body before its last "&sign=": for
                // "a=1&sign=x" that is md5("a=1"), so the client must hash exactly the bytes it
                // sends.
                if (cut < 0 || !md5(body.substring(0, cut)).equals(in.get("sign"))) return refuse("签名错误");
                int channel = Integer.parseInt(in.get("pay_channel"));
                // Cost is in tenths, truncated: count 2 at 1.5 gives 30, which is taken from the
                // balance, and the order records 3.0 as paid.
                int cost = (int) (Integer.parseInt(in.get("count")) * Float.parseFloat(in.get("sale_price")) * 10);
                if (channel == 4 && user.bamboo < cost) return refuse("竹子余额不足");
                if (channel == 5 && user.vouchers < cost) return refuse("代金券余额不足");
                if (channel != 4 && channel != 5) return refuse("不支持的支付方式");
                if (channel == 4) user.bamboo -= cost; else user.vouchers -= cost;
                Order order = order(user, in.get("goods_name"), cost / 10.0, channel);
                order.paid = true;
                return ok(new JSONObject().put("out_trade_no", order.outTradeNo).put("user_icons", user.bamboo)
                        .put("coupon_count", user.vouchers));
            }
            case "/tradeRoute/order_statements": {
                JSONArray list = new JSONArray();
                for (Order order : orders.values()) {
                    // One leading zero is dropped from month, so "03" matches March; a missing
                    // month throws and becomes a 101 answer.
                    if (order.userId.equals(user.userId) && String.valueOf(order.time.getYear()).equals(in.get("year"))
                            && String.valueOf(order.time.getMonthValue()).equals(in.get("month").replaceFirst("^0", ""))) {
                        list.put(new JSONObject().put("out_trade_no", order.outTradeNo).put("goods_name", order.goodsName)
                                .put("amount", order.amount).put("pay_channel", order.payChannel)
                                .put("order_status", order.paid ? "支付成功" : "未支付").put("time", order.time.toString()));
                    }
                }
                return ok(new JSONObject().put("list", list));
            }
            case "/appCouponRoute/list_coupons": {
                JSONArray list = new JSONArray();
                // A group_no that doesn't match gives an empty list, not a refusal.
                if (user.groupNo.equals(in.get("group_no"))) {
                    for (Map.Entry<String, Integer> coupon : COUPONS.entrySet()) {
                        list.put(new JSONObject().put("coupon_name", coupon.getKey()).put("coupon_count", coupon.getValue())
                                .put("is_applied", user.claimedCoupons.contains(coupon.getKey())));
                    }
                }
                return ok(new JSONObject().put("list", list));
            }
            case "/appCouponRoute/apply_coupon": {
                String name = in.get("coupon_name");
                if (!user.groupNo.equals(in.get("group_no")) || !COUPONS.containsKey(name)) return refuse("代金券不存在");
                // The set rejects a second claim of the same coupon.
                if (!user.claimedCoupons.add(name)) return refuse("该代金券已领取");
                user.vouchers += COUPONS.get(name);
                return ok(new JSONObject().put("coupon_count", user.vouchers));
            }
            case "/userCenterRoute/unbind_sms":
                if (user.mobile == null) return refuse("未绑定手机");
                // The code goes to the bound phone and is consumed by unbind_mobile2; after that,
                // login by phone no longer finds the account.
                sendCode(user.mobile);
                return ok(new JSONObject());
            case "/userCenterRoute/unbind_mobile2":
                if (user.mobile == null || !checkCode(user.mobile, in.get("ver_code"))) return refuse("验证码错误");
                user.mobile = null;
                return ok(new JSONObject());
            case "/userCenterRoute/rebind_ver_code": {
                if (!isMobile(mobile)) return refuse("手机号格式错误");
                Account owner = account(mobile);
                // Binding the number the user already has is allowed.
                if (owner != null && owner != user) return refuse("该手机号已被绑定");
                sendCode(mobile);
                return ok(new JSONObject());
            }
            case "/userCenterRoute/rebind_mobile": {
                Account owner = isMobile(mobile) ? account(mobile) : null;
                if (owner != null && owner != user) return refuse("该手机号已被绑定");
                // The code must be one sent to the new phone, as rebind_ver_code does.
                if (!checkCode(mobile, in.get("ver_code"))) return refuse("验证码错误");
                user.mobile = mobile;
                return ok(new JSONObject().put("mobile", mobile));
            }
            default:
                return null;
        }
    }

    private Account create(String userId, String name, String password) {
        Account account = new Account();
        account.userId = userId;
        account.name = name;
        account.nickName = name;
        account.password = password;
        account.bamboo = startBamboo;
        account.vouchers = startVouchers;
        accounts.put(userId, account);
        return account;
    }

    private Order order(Account user, String goodsName, double amount, int payChannel) {
        Order order = new Order();
        order.outTradeNo = "T" + System.nanoTime();
        order.userId = user.userId;
        order.goodsName = goodsName;
        order.amount = amount;
        order.payChannel = payChannel;
        orders.put(order.outTradeNo, order);
        return order;
    }

    private void sendCode(String mobile) {
        // Always four digits, 1000 to 9999; printed so whoever runs the server can read it, as
        // smsCode() also gives.
        String code = String.valueOf(1000 + random.nextInt(9000));
        smsCodes.put(mobile, code);
        System.out.println("短信 " + mobile + ": " + code);
    }

    /** A code is good once. */
    private boolean checkCode(String mobile, String code) {
        // A wrong code leaves the stored one in place; a right one is removed, so a second use
        // fails.
        if (mobile == null || code == null || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    private static boolean isMobile(String mobile) {
        // Eleven digits, starting with 1 and then 2 to 9.
        return mobile != null && mobile.matches("1[2-9]\\d{9}");
    }

    private static boolean empty(String value) {
        // The string "null" counts as empty, matching what orNull sends.
        return value == null || value.isEmpty() || value.equals("null");
    }

    private static Object orNull(String value) {
        return value == null ? "null" : value;
    }

    /**
     * 100 means success; refuse() uses 101, and data is always an object.
     */
    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("resultCode", 100).put("resultDesc", "成功").put("data", data);
    }

    private static JSONObject refuse(String why) {
        // Exceptions are wrapped so handle() can call this inside its catch block.
        try {
            return new JSONObject().put("resultCode", 101).put("resultDesc", why).put("data", new JSONObject());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Pairs without '=' or with an empty name are dropped; a repeated name keeps its last value;
     * only values are URL-decoded.
     */
    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Stops once read returns no bytes, which for an exchange body means the end.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // Two lower-case hex digits per byte, 32 characters in all.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
