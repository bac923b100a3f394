// Stand-in for the trading server (TCP frames + HTTP last-day quotes), used to run and test the client.
// Every reply is computed from the requests and the data file; nothing is fetched from anywhere else.
// Run: java stubs/TradeServer.java [PORT [HTTPPORT [DATAFILE]]]   (9000, 8090, stubs/trade-data.txt)
// Stdin lines "TYPE|MODULE|FUNC {json}" are sent to every connection with an open session.
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.math.*;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.*;

public class TradeServer {
  // JSON names of the data row fields in data file order; a trailing # makes the value a JSON number
  static final String FUND = "Mid CompanyName CompanyLevel AccountType FirstLabel FirstValue# SecondLabel SecondValue ThirdLabel ThirdValue",
    GOODS = "GoodsCode GoodsName Decimals# Tick# Multiplier# Base# AskFlag# BidFlag#",
    POS = "GoodsCode BuyOrSell HolderPrice# OrderPrice# Qty OpenTradeNo OpenDate SLOrder TPOrder SLPrice# TPPrice# SLDeadLine TPDeadLine",
    ORD = "GoodsCode Qty OrderPrice OrderTime DeadLine TradeNo SLPrice TPPrice FreezeMargin BuyOrSell",
    NOTICE = "Time Title Content",
    KNOWN = " 10|33|4 10|33|2 2|0|0 10|34|3001 10|34|3006 10|34|3038 10|34|3003 10|34|3004 10|34|3008 24|0|0 25|0|0 ";
  static final Map<String, List<String[]>> data = new HashMap<>();
  static final Map<String, Good> goods = new LinkedHashMap<>();
  static final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
  static final List<Conn> conns = new CopyOnWriteArrayList<>();
  static final AtomicInteger nextSession = new AtomicInteger(1), pushSeq = new AtomicInteger();
  static final Random rnd = new SecureRandom();
  static final Charset UTF8 = StandardCharsets.UTF_8;

  static class Good {
    String code; BigDecimal tick, price, low, high; int dec;
    synchronized void move() {
      price = price.add(tick.multiply(BigDecimal.valueOf(rnd.nextInt(3) - 1))).setScale(dec, RoundingMode.HALF_UP);
      low = low.min(price); high = high.max(price);
    }
    synchronized BigDecimal[] now() { return new BigDecimal[] {price, low, high}; }
  }

  static class Session {
    int id, key; String info, user, uid; volatile boolean open = true; volatile Conn conn;
    final Set<String> subs = new LinkedHashSet<>(); // locked on itself
  }

  static class Frame { int type, mod, func, opt, mode, sid, skey; long seq; } // header fields a reply echoes

  static class Conn {
    final Socket sock; final DataOutputStream out; String key = ""; volatile Session session; volatile boolean closed;
    Conn(Socket s) throws IOException { sock = s; out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream())); }

    synchronized void send(Frame f, int status, Session s, String body) {
      byte[] b = body.getBytes(UTF8);
      try {
        out.writeByte(0xFF); out.writeShort(f.type); out.writeInt((int) f.seq); out.writeByte(f.opt);
        out.writeInt((int) (System.currentTimeMillis() / 1000)); out.writeByte(f.mod); out.writeShort(f.func);
        out.writeByte(f.mode); out.writeByte(status); out.writeInt(s == null ? 0 : s.id); out.writeInt(s == null ? 0 : s.key);
        out.writeByte(0); out.writeInt(b.length); out.write(b); out.writeShort(0); out.writeByte(0xEE); out.flush();
      } catch (IOException e) { close(); }
    }

    void push(String channel, String json) { // server-initiated frame: status 0, this connection's session
      String[] c = channel.split("\\|");
      Frame f = new Frame();
      f.type = Integer.parseInt(c[0]); f.mod = Integer.parseInt(c[1]); f.func = Integer.parseInt(c[2]); f.seq = pushSeq.incrementAndGet();
      send(f, 0, session, json);
    }

    void close() { closed = true; conns.remove(this); try { sock.close(); } catch (IOException ignored) { } }
  }

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000, httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8090;
    for (String line : Files.readAllLines(Paths.get(args.length > 2 ? args[2] : "stubs/trade-data.txt"), UTF8)) {
      String[] f = line.split("\\|", -1);
      if (!line.isBlank() && !line.trim().startsWith("#")) data.computeIfAbsent(f[0].trim(), k -> new ArrayList<>()).add(f);
    }
    for (String[] g : rows("goods", null)) {
      Good x = new Good(); x.code = g[1]; x.dec = Integer.parseInt(g[3]); x.tick = new BigDecimal(g[4]);
      x.price = x.low = x.high = new BigDecimal(g[9]).setScale(x.dec, RoundingMode.HALF_UP);
      goods.put(x.code, x);
    }
    ServerSocket server = new ServerSocket(port);
    HttpServer http = HttpServer.create(new InetSocketAddress(httpPort), 0);
    http.createContext("/", ex -> {
      Matcher m = Pattern.compile("(?:^|&)market=([^&]*)").matcher(Objects.toString(ex.getRequestURI().getQuery(), ""));
      String p = m.find() ? m.group(1) : rows("account", null).get(0)[5], t = now("yyyy-MM-dd HH:mm:ss");
      StringJoiner arr = new StringJoiner(",", "[", "]");
      for (Good g : goods.values()) {
        BigDecimal[] v = g.now();
        // Ask, bid and last are all set to the same current price, so these quotes never show a
        // spread between bid and ask, unlike a live market feed, where the ask is normally above
        // the bid.
        arr.add(rec("symbol", p + g.code, "lastTime", t, "last", v[0], "ask", v[0], "bid", v[0], "lowest", v[1], "highest", v[2]));
      }
      byte[] b = arr.toString().getBytes(UTF8);
      ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
      ex.sendResponseHeaders(200, b.length);
      try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    });
    http.start();
    Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(TradeServer::tick, 1, 1, TimeUnit.SECONDS);
    new Thread(TradeServer::readStdin).start(); // ends at EOF; the server keeps running
    System.out.println("listening on " + port + ", quotes on " + httpPort);
    new Thread(() -> {
      while (true) try {
        Conn c = new Conn(server.accept());
        conns.add(c);
        new Thread(() -> serve(c)).start();
      } catch (IOException e) { System.err.println("accept: " + e); }
    }).start();
  }

  static void readStdin() {
    try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF8))) {
      for (String line; (line = in.readLine()) != null; ) {
        String[] p = line.trim().split("\\s+", 2);
        if (p[0].isEmpty()) continue;
        if (!p[0].matches("\\d+\\|\\d+\\|\\d+")) { System.out.println("expected: TYPE|MODULE|FUNC {json}"); continue; }
        int n = 0;
        for (Conn c : conns) {
          Session s = c.session;
          if (s != null && s.open) { c.push(p[0], p.length > 1 ? p[1] : ""); n++; }
        }
        System.out.println("sent " + p[0] + " to " + n + " connection(s)");
      }
    } catch (IOException ignored) { }
  }

  /** Every second: move each price by -1, 0 or +1 tick and push the subscribed quotes. */
  static void tick() {
    try {
      goods.values().forEach(Good::move);
      String t = now("HH:mm:ss");
      for (Session s : sessions.values()) {
        Conn c = s.conn;
        if (!s.open || c == null || c.closed || c.session != s) continue;
        StringJoiner r = new StringJoiner(",", "[", "]");
        synchronized (s.subs) {
          if (s.subs.isEmpty()) continue;
          for (String code : s.subs) {
            BigDecimal[] v = goods.get(code).now();
            // The pushed quotes likewise report one price as Last, Ask and Bid, so a client on
            // this stub never sees a spread.
            String p = v[0].toPlainString();
            r.add(rec("GoodsCode", code, "Time", t, "Last", p, "Ask", p, "Bid", p,
              "Lowest", v[1].toPlainString(), "Highest", v[2].toPlainString()));
          }
        }
        c.push("21|0|0", root("\"R\":" + r));
      }
    } catch (RuntimeException e) { e.printStackTrace(); }
  }

  static void serve(Conn c) {
    try (DataInputStream in = new DataInputStream(new BufferedInputStream(c.sock.getInputStream()))) {
      for (int b; (b = in.read()) >= 0; ) {
        if (b != 0xFF) continue; // resync on the start byte
        Frame f = new Frame();
        f.type = in.readUnsignedShort(); f.seq = in.readInt() & 0xFFFFFFFFL; f.opt = in.readUnsignedByte(); in.readInt();
        f.mod = in.readUnsignedByte(); f.func = in.readUnsignedShort(); f.mode = in.readUnsignedByte(); in.readByte();
        f.sid = in.readInt(); f.skey = in.readInt(); in.readByte();
        int len = in.readInt();
        if (len < 0 || len > (1 << 24)) break;
        byte[] body = new byte[len];
        in.readFully(body); in.readUnsignedShort(); in.readUnsignedByte();
        handle(c, f, new String(body, UTF8));
      }
    } catch (IOException ignored) {
    } finally { c.close(); }
  }

  static void handle(Conn c, Frame f, String body) {
    String ch = f.type + "|" + f.mod + "|" + f.func, reply;
    Session before = c.session;
    int status = 0;
    try {
      if (ch.equals("1|0|0")) { c.key = hex(16); c.send(f, 0, before, c.key); return; }
      if (!KNOWN.contains(" " + ch + " ")) { status = 3; reply = msg("unknown channel " + ch); }
      else if (ch.equals("2|0|0")) {
        Session s = sessions.get(f.sid);
        boolean online = s != null && s.open && s.key == f.skey;
        if (online) {
          Conn old = s.conn;
          if (old != null && old != c && old.session == s) old.session = null;
          s.conn = c; c.session = s;
        }
        reply = root(rec("Online", online ? "1" : "0"));
      } else if (!body.trim().startsWith("{")) { status = 3; reply = msg("unreadable body"); }
      else if (ch.equals("10|33|4")) {
        String user = field(body, "LoginName"), pwd = field(body, "Password");
        String[] a = rows("account", user).stream().filter(r -> r[2].equals(pwd)).findFirst().orElse(null);
        if (a == null || c.key.isEmpty() || !c.key.equals(field(body, "Key"))) {
          status = 1; reply = msg(a == null ? "wrong user name or password" : "invalid key");
        } else reply = login(c, a);
      } else {
        Session s = c.session;
        if (s == null || !s.open || !s.info.equals(field(body, "SessionInfo"))) { status = 2; reply = msg("no valid session"); }
        else reply = request(c, s, ch, body);
      }
    } catch (RuntimeException e) { status = 3; reply = msg("server error: " + e); }
    c.send(f, status, c.session != null ? c.session : before, reply);
  }

  static String login(Conn c, String[] a) {
    for (Session s : sessions.values()) { // end older sessions of this user (and this connection's own)
      if (!s.user.equals(a[1]) && s != c.session) continue;
      Conn old = s.conn;
      if (old != null && old != c && !old.closed && old.session == s) old.push("4|0|1", msg("logged in elsewhere"));
      end(s);
      if (old != null && old.session == s) old.session = null;
    }
    Session s = new Session();
    s.id = nextSession.getAndIncrement();
    do s.key = rnd.nextInt(); while (s.key == 0);
    s.info = hex(32); s.user = a[1]; s.uid = a[3]; s.conn = c;
    sessions.put(s.id, s);
    c.session = s;
    return root(rec("SessionInfo", s.info, "SessionUid", "S" + hex(12), "Uid", s.uid, "ApiKey", a[4]));
  }

  static void end(Session s) { s.open = false; sessions.remove(s.id); }

  static String request(Conn c, Session s, String ch, String body) {
    switch (ch) {
      case "10|34|3001": return root("\"R\":" + array(rows("account", s.user), FUND, 5));
      case "10|34|3006": return list(rows("goods", null), GOODS, 1);
      case "10|34|3003": return list(rows("position", s.user), POS, 2);
      case "10|34|3004": return list(rows("order", s.user), ORD, 2);
      case "10|34|3008": return list(rows("notice", null), NOTICE, 1);
      case "10|34|3038": return root("\"Record\":" + array(rows("rule", s.user), "ctrlID ctrlVal", 2));
      case "24|0|0": case "25|0|0": {
        List<String> codes = new ArrayList<>();
        String asked = Objects.toString(field(body, "GoodsCode"), ""); // empty: all goods
        for (String x : asked.isEmpty() ? goods.keySet() : Arrays.asList(asked.split(",")))
          if (goods.containsKey(x.trim())) codes.add(x.trim());
        synchronized (s.subs) {
          if (ch.equals("25|0|0")) s.subs.removeAll(codes); else s.subs.addAll(codes);
          return root(rec("GoodsCode", String.join(",", ch.equals("25|0|0") ? codes : s.subs)));
        }
      }
      default: // 10|33|2 logout
        end(s);
        c.session = null;
        return root(rec("Uid", s.uid));
    }
  }

  // --- data and JSON helpers ---

  static List<String[]> rows(String kind, String user) {
    return data.getOrDefault(kind, List.of()).stream().filter(r -> user == null || r[1].equals(user)).toList();
  }

  /** {"R":[...]}, or {"R":""} when there are no rows. */
  static String list(List<String[]> rs, String names, int from) {
    return root("\"R\":" + (rs.isEmpty() ? "\"\"" : array(rs, names, from)));
  }

  /** JSON array with one object per row, made of the row fields from index `from` on. */
  static String array(List<String[]> rs, String names, int from) {
    StringJoiner j = new StringJoiner(",", "[", "]");
    for (String[] row : rs) {
      String[] n = names.split(" ");
      Object[] kv = new Object[n.length * 2];
      for (int i = 0; i < n.length; i++) {
        String v = row[from + i].trim();
        kv[2 * i] = n[i].replace("#", "");
        kv[2 * i + 1] = n[i].endsWith("#") ? new BigDecimal(v.isEmpty() ? "0" : v) : v;
      }
      j.add(rec(kv));
    }
    return j.toString();
  }

  /** JSON object from name/value pairs: BigDecimal values as numbers, anything else as strings. */
  static String rec(Object... kv) {
    StringJoiner j = new StringJoiner(",", "{", "}");
    for (int i = 0; i < kv.length; i += 2)
      j.add(q((String) kv[i]) + ":" + (kv[i + 1] instanceof BigDecimal d ? d.toPlainString() : q(String.valueOf(kv[i + 1]))));
    return j.toString();
  }

  static String root(String inner) {
    if (inner.startsWith("{")) inner = inner.substring(1, inner.length() - 1);
    return "{\"MiTRRoot\":{\"Root\":{" + inner + "}}}";
  }

  static String msg(String text) { return root(rec("Msg", text)); }

  static String q(String s) { return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }

  /** Value of "name": "string" or "name": number anywhere in the body, or null. */
  static String field(String json, String name) {
    Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[\\d.eE+-]+))").matcher(json);
    return !m.find() ? null : m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2);
  }

  static String hex(int n) {
    StringBuilder b = new StringBuilder();
    while (b.length() < n) b.append(Integer.toHexString(rnd.nextInt(16)));
    return b.toString();
  }

  static String now(String pattern) { return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern)); }
}
