/*
 * Stand-in for the app's backend (not part of the app). A small working replacement of every
 * endpoint in network/api, served under /pd-api/v1/ with the JDK's HttpServer and Gson. State is
 * kept in memory for one run and seeded from /server/seed.json; the seed's dates and times are
 * relative to the start (Asia/Shanghai). Every reply is computed from the request and that state.
 */
package server;

import com.bravitor.pengdi.bean.apibean.Apartment;
import com.bravitor.pengdi.bean.apibean.ApiResult;
import com.bravitor.pengdi.bean.apibean.AppointmentTime;
import com.bravitor.pengdi.bean.apibean.CateringOrder;
import com.bravitor.pengdi.bean.apibean.ChargeFee;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;
import com.bravitor.pengdi.bean.apibean.Diet;
import com.bravitor.pengdi.bean.apibean.DietCategory;
import com.bravitor.pengdi.bean.apibean.DietCode;
import com.bravitor.pengdi.bean.apibean.Maintenance;
import com.bravitor.pengdi.bean.apibean.MaintenanceOrder;
import com.bravitor.pengdi.bean.apibean.MealCategory;
import com.bravitor.pengdi.bean.apibean.MenuBean;
import com.bravitor.pengdi.bean.apibean.MessageDTO;
import com.bravitor.pengdi.bean.apibean.Payment;
import com.bravitor.pengdi.bean.apibean.Period;
import com.bravitor.pengdi.bean.apibean.QueueRecord;
import com.bravitor.pengdi.bean.apibean.Site;
import com.bravitor.pengdi.bean.apibean.SiteCharge;
import com.bravitor.pengdi.bean.apibean.SiteMaintenance;
import com.bravitor.pengdi.bean.apibean.Ticket;
import com.bravitor.pengdi.bean.apibean.User;
import com.bravitor.pengdi.bean.apibean.result.ApartmentResult;
import com.bravitor.pengdi.bean.apibean.result.CateringInfoResult;
import com.bravitor.pengdi.bean.apibean.result.CateringResult;
import com.bravitor.pengdi.bean.localbean.DietBuy;
import com.bravitor.pengdi.network.body.apartment.ApartmentBody;
import com.bravitor.pengdi.network.body.catering.CateringListBody;
import com.bravitor.pengdi.network.body.catering.CateringOrderBody;
import com.bravitor.pengdi.network.body.catering.DietPayBody;
import com.bravitor.pengdi.network.body.charge.CancelBody;
import com.bravitor.pengdi.network.body.charge.ChargeBody;
import com.bravitor.pengdi.network.body.charge.ReserveBody;
import com.bravitor.pengdi.network.body.login.LoginBody;
import com.bravitor.pengdi.network.body.login.RegCodeBody;
import com.bravitor.pengdi.network.body.maintenance.RecommendDietBody;
import com.bravitor.pengdi.network.body.maintenance.TakeBody;
import com.bravitor.pengdi.network.body.pay.PayBody;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;

public class ReplacementServer {
    private static final String PREFIX = "/pd-api/v1/";
    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final long MINUTE = 60000L;
    private static final long LOCK_MS = 15 * MINUTE;      // a reserved pile is held this long
    private static final long UNPAID_MS = 15 * MINUTE;    // an unpaid diet order expires after this
    private static final int MAX_BREACHES = 3;
    private static final int OK = 1000;
    private static final int TOKEN_INVALID = 1001;
    private static final int FAILED = 1002;
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private HttpServer http;
    private ExecutorService executor;

    private Seed seed;
    private final Map<String, SeedUser> usersById = new HashMap<>();
    private final Map<String, SeedUser> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();          // phoneNum -> code
    private final List<ChargeOrder> charges = new ArrayList<>();
    private final List<MaintenanceOrder> repairs = new ArrayList<>();
    private final List<DietOrder> dietOrders = new ArrayList<>();
    private final Map<String, Apartment> apartments = new HashMap<>();  // userId -> record
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, Payment> payments = new HashMap<>();      // orderNo -> pending payment
    private final Map<String, Integer> ticketNos = new HashMap<>();     // siteId -> last ticket number
    private long seq = 100000;
    private long lastStamp;
    private long now;

    public static ReplacementServer start(int port) {
        ReplacementServer server = new ReplacementServer();
        server.load();
        try {
            // The server binds to the loopback address, so only clients on this machine can
            // connect, while a deployed backend for the app is reached over the network.
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext(PREFIX, server::handle);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public synchronized String issuedCode(String phoneNum) {
        return codes.get(phoneNum);
    }

    public static void main(String[] args) {
        ReplacementServer server = start(Integer.getInteger("server.port", 8080));
        System.out.println("Replacement server listening on " + server.baseUrl());
    }

    // ---------------------------------------------------------------- transport

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            now = System.currentTimeMillis() + Long.getLong("server.clock.offset", 0L); // tests may set the clock back
            Req r = new Req(ex);
            ApiResult<Object> result = new ApiResult<>();
            result.responseCode = OK;
            result.msg = "成功";
            try {
                tick();
                result.data = route(ex.getRequestMethod() + " " + r.path, r);
            } catch (NotFound e) {
                ex.sendResponseHeaders(404, -1);
                return;
            } catch (Fail e) {
                result.responseCode = e.code;
                result.msg = e.getMessage();
            } catch (JsonParseException | NumberFormatException e) {
                result.responseCode = FAILED;
                result.msg = "请求参数错误";
            }
            result.responseTime = now;
            byte[] out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Object route(String key, Req r) {
        switch (key) {
            case "POST auth/reg_code": return regCode(r);
            case "POST auth/login": return login(r);
            case "GET auth/pushId": return pushId(r);
            case "GET auth/bottomFunction": return new ArrayList<MenuBean>(seed.menu);
            case "GET charging/site/list": return chargeSites(r);
            case "GET charging/fee": return chargeFees(r);
            case "GET charging/order/list": return r.q("orderStatus") != null ? chargeByStatus(r) : chargeRecords(r);
            case "GET charging/order": return chargeOrder(r);
            case "POST charging/order/reserve": return chargeReserve(r);
            case "POST charging/order/cancel": return chargeCancel(r);
            case "POST charging/order/startCharging": return chargeStart(r);
            case "POST charging/order/endCharging": return chargeEnd(r);
            case "POST charging/order/pay": return chargePay(r);
            case "GET maintenance/site/list": return repairSites(r);
            case "GET maintenance/order/reserve/available_date": return availableDates(r);
            case "POST maintenance/order/reserve": return repairReserve(r);
            case "POST maintenance/order/cancel": return repairCancel(r);
            case "GET maintenance/order/nearest": return repairNearest(r);
            case "POST maintenance/ticket/take": return takeTicket(r);
            case "GET maintenance/ticket": return currentTicket(r);
            case "GET maintenance/order/list": return repairRecords(r);
            case "POST diet/recommend/list": return recommendDiets(r);
            case "POST diet/site": return dietSite(r);
            case "POST diet/list": return dietList(r);
            case "POST diet/order": return dietOrder(r);
            case "POST diet/order/list": return dietRecords(r);
            case "POST diet/code": return dietCodes(r);
            case "GET apartment/get": return apartments.get(caller(r).id);
            case "GET apartment/type/list": return apartmentTypes(r);
            case "POST apartment/apartment": return apartmentSave(r);
            case "GET message/list": return messageList(r);
            default: throw new NotFound();
        }
    }

    /** The time-driven transitions, applied before every request. */
    private void tick() {
        for (ChargeOrder o : charges) {
            if (o.orderStatus == ChargeOrder.TYPE_SUCCESS && now - o.reserveStartTime > LOCK_MS) {
                o.orderStatus = ChargeOrder.TYPE_CANCEL;
                o.chargingEndTime = stamp();
                SeedUser u = usersById.get(o.userId);
                u.breaches++;
                message(u.id, "您在" + o.siteName + "预约的充电桩" + o.chargingPileNo + "超过15分钟未开始充电，预约已取消并记违约一次（累计" + u.breaches + "次）");
            }
        }
        for (ChargeSite s : seed.chargingSites) {
            promote(s);
        }
        for (DietOrder d : dietOrders) {
            if (d.order.orderStatus == CateringOrder.TYPE_UN_PAY && now - d.order.createDate > UNPAID_MS) {
                d.order.orderStatus = CateringOrder.TYPE_CANEL;
            }
        }
    }

    // ---------------------------------------------------------------- auth

    private Object regCode(Req r) {
        RegCodeBody b = r.body(RegCodeBody.class);
        String requestTime = r.header("requestTime");
        String expected = md5(md5("phoneNum=" + b.phoneNum + "&requestTime=" + requestTime + "&uri=" + PREFIX + "auth/reg_code") + SIGN_SALT);
        if (requestTime == null || !expected.equals(b.sign)) {
            throw new Fail("签名校验失败");
        }
        if (userByPhone(b.phoneNum) == null) {
            throw new Fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(b.phoneNum, code);
        // No SMS is sent here. The code goes only to standard output and the codes map, where
        // issuedCode reads it. A real verification-code endpoint texts it to the phone.
        System.out.println("[sms] " + b.phoneNum + " 验证码: " + code);
        return null;
    }

    private Object login(Req r) {
        LoginBody b = r.body(LoginBody.class);
        SeedUser u = userByPhone(b.phoneNum);
        String code = codes.get(b.phoneNum);
        if (u == null || code == null) {
            throw new Fail("请先获取验证码");
        }
        if (!code.equals(b.regCode)) {
            throw new Fail("验证码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        User user = new User();
        user.userId = u.id;
        user.name = u.name;
        user.phoneNum = u.phoneNum;
        user.sex = u.sex;
        user.birthday = u.birthday;
        user.token = token;
        return user;
    }

    private Object pushId(Req r) {
        SeedUser u = caller(r, r.q("userId"));
        u.pushId = r.q("pushId");
        return null;
    }

    // ---------------------------------------------------------------- charging

    private Object chargeSites(Req r) {
        SeedUser u = r.q("userId") == null ? null : caller(r, r.q("userId"));
        List<SiteCharge> list = new ArrayList<>();
        for (ChargeSite s : seed.chargingSites) {
            SiteCharge sc = new SiteCharge();
            sc.id = s.id;
            sc.name = s.name;
            sc.siteAddress = s.address;
            sc.serverTime = s.serverTime;
            sc.cancelRule = s.cancelRule;
            sc.lat = s.lat;
            sc.lng = s.lng;
            sc.chargingPileNum = s.piles.size();
            sc.freePileNum = freePiles(s).size();
            if (u != null) {
                for (ChargeOrder o : charges) {
                    if (o.userId.equals(u.id) && o.siteId.equals(s.id) && o.orderStatus >= ChargeOrder.TYPE_QUEUING && o.orderStatus <= ChargeOrder.TYPE_UNPAID) {
                        sc.chargeOrder = live(o);
                    }
                }
            }
            list.add(sc);
        }
        return list;
    }

    private Object chargeFees(Req r) {
        caller(r, r.q("userId"));
        ChargeSite s = chargeSite(r.q("siteId"));
        List<ChargeFee> list = new ArrayList<>();
        for (Tariff t : s.tariffs) {
            ChargeFee f = new ChargeFee();
            f.siteId = s.id;
            f.siteName = s.name;
            f.periodStart = t.start;
            f.periodEnd = t.end;
            f.electricityFees = t.electricityFees;
            f.coverCharges = t.coverCharges;
            f.totalPrice = round2(t.electricityFees + t.coverCharges);
            list.add(f);
        }
        return list;
    }

    private Object chargeByStatus(Req r) {
        SeedUser u = caller(r, r.q("userId"));
        int status = Integer.parseInt(r.q("orderStatus"));
        ChargeOrder found = null;
        for (ChargeOrder o : charges) {
            if (o.userId.equals(u.id) && o.orderStatus == status) {
                found = o;
            }
        }
        return found == null ? null : live(found);
    }

    private Object chargeRecords(Req r) {
        SeedUser u = caller(r, r.q("userId"));
        List<ChargeOrder> mine = new ArrayList<>();
        for (ChargeOrder o : charges) {
            if (o.userId.equals(u.id)) {
                mine.add(live(o));
            }
        }
        return page(mine, o -> o.chargingEndTime, r.q("lastOrderTime"), r.q("size"));
    }

    private Object chargeOrder(Req r) {
        return live(ownCharge(caller(r, r.q("userId")), r.q("orderId")));
    }

    private Object chargeReserve(Req r) {
        ReserveBody b = r.body(ReserveBody.class);
        SeedUser u = caller(r, b.userId);
        ChargeSite s = chargeSite(b.siteId);
        for (ChargeOrder o : charges) {
            if (o.userId.equals(u.id) && o.orderStatus == ChargeOrder.TYPE_UNPAID) {
                throw new Fail("您有待支付的充电订单，请先完成支付");
            }
            if (o.userId.equals(u.id) && o.orderStatus >= ChargeOrder.TYPE_QUEUING && o.orderStatus <= ChargeOrder.TYPE_CHARGING) {
                throw new Fail("您已有进行中的充电预约");
            }
        }
        if (u.breaches >= MAX_BREACHES) {
            throw new Fail("您已违约" + u.breaches + "次，已不能进行预约");
        }
        ChargeOrder o = new ChargeOrder();
        o.orderId = nextId();
        o.orderNo = orderNo("CD");
        o.userId = u.id;
        o.siteId = s.id;
        o.siteName = s.name;
        o.chargingPileNum = s.piles.size();
        o.chargingUseElect = "0.00";
        o.orderStatus = ChargeOrder.TYPE_QUEUING;
        o.queueStartTime = stamp();
        charges.add(o);
        promote(s);
        if (o.orderStatus == ChargeOrder.TYPE_QUEUING) {
            message(u.id, "您已进入" + s.name + "的排队，当前排第" + live(o).queueIndex + "位");
        }
        return live(o);
    }

    private Object chargeCancel(Req r) {
        CancelBody b = r.body(CancelBody.class);
        ChargeOrder o = ownCharge(caller(r, b.userId), b.orderId);
        if (o.orderStatus != ChargeOrder.TYPE_QUEUING && o.orderStatus != ChargeOrder.TYPE_SUCCESS) {
            throw new Fail("订单不可取消");
        }
        o.orderStatus = ChargeOrder.TYPE_CANCEL;
        o.chargingEndTime = stamp();
        message(o.userId, "您已取消" + o.siteName + "的充电预约");
        promote(chargeSite(o.siteId));
        return null;
    }

    private Object chargeStart(Req r) {
        ChargeBody b = r.body(ChargeBody.class);
        ChargeOrder o = ownCharge(caller(r, b.userId), b.orderId);
        if (o.orderStatus != ChargeOrder.TYPE_SUCCESS) {
            throw new Fail(o.orderStatus == ChargeOrder.TYPE_CANCEL ? "预约已失效，请重新预约" : "当前订单不能开启充电");
        }
        o.orderStatus = ChargeOrder.TYPE_CHARGING;
        o.chargingStartTime = now;
        message(o.userId, "您已在" + o.siteName + "的充电桩" + o.chargingPileNo + "开始充电");
        return live(o);
    }

    private Object chargeEnd(Req r) {
        ChargeBody b = r.body(ChargeBody.class);
        ChargeOrder o = ownCharge(caller(r, b.userId), b.orderId);
        if (o.orderStatus != ChargeOrder.TYPE_CHARGING) {
            throw new Fail("当前订单不在充电中");
        }
        o.chargingEndTime = stamp();
        finish(o, o.chargingEndTime);
        o.orderStatus = ChargeOrder.TYPE_UNPAID;
        message(o.userId, "充电已结束，本次充电" + o.chargingUseElect + "度，费用" + o.realPrice + "元，请尽快支付");
        promote(chargeSite(o.siteId));
        return o;
    }

    private Object chargePay(Req r) {
        PayBody b = r.body(PayBody.class);
        ChargeOrder o = ownCharge(caller(r, b.userId), b.orderId);
        if (o.orderStatus != ChargeOrder.TYPE_UNPAID) {
            throw new Fail("该订单无需支付");
        }
        return payment(b.paymentType, o.orderId, o.orderNo, o.userId, Math.round(o.realPrice * 100), o.siteName + "充电费");
    }

    /** Fills the live fields of an open order: queue position, running duration and fee. */
    private ChargeOrder live(ChargeOrder o) {
        if (o.orderStatus == ChargeOrder.TYPE_QUEUING) {
            int index = 1;
            for (ChargeOrder x : charges) {
                if (x.orderStatus == ChargeOrder.TYPE_QUEUING && x.siteId.equals(o.siteId) && x.queueStartTime < o.queueStartTime) {
                    index++;
                }
            }
            o.queueIndex = index;
        } else if (o.orderStatus == ChargeOrder.TYPE_CHARGING) {
            finish(o, now);
        }
        return o;
    }

    /** Meters a session from chargingStartTime to end over the site's tariff periods (end time not stored). */
    private void finish(ChargeOrder o, long end) {
        ChargeSite s = chargeSite(o.siteId);
        double kw = 0;
        for (Pile p : s.piles) {
            if (p.no.equals(o.chargingPileNo)) {
                kw = p.powerKw;
            }
        }
        double kwh = 0;
        double price = 0;
        long t = o.chargingStartTime;
        while (t < end) {
            ZonedDateTime z = Instant.ofEpochMilli(t).atZone(ZONE);
            int minute = z.getHour() * 60 + z.getMinute();
            Tariff tariff = s.tariffs.get(0);
            int until = 24 * 60;
            for (Tariff x : s.tariffs) {
                if (minutes(x.start) <= minute && minute < minutes(x.end)) {
                    tariff = x;
                    until = minutes(x.end);
                    break;
                }
            }
            long boundary = z.toLocalDate().atStartOfDay(ZONE).plusMinutes(until).toInstant().toEpochMilli();
            long next = Math.min(end, Math.max(boundary, t + 1));
            double e = kw * (next - t) / 3600000.0;
            kwh += e;
            price += e * (tariff.electricityFees + tariff.coverCharges);
            t = next;
        }
        o.chargingTimeCost = Math.max(0, (end - o.chargingStartTime) / 1000);
        o.chargingUseElect = String.format(Locale.US, "%.2f", kwh);
        o.totalPrice = round2(price);
        o.realPrice = o.totalPrice;
    }

    /** Hands free piles of the site to its queue, first come first served. */
    private void promote(ChargeSite s) {
        List<Pile> free = freePiles(s);
        while (!free.isEmpty()) {
            ChargeOrder first = null;
            for (ChargeOrder o : charges) {
                if (o.orderStatus == ChargeOrder.TYPE_QUEUING && o.siteId.equals(s.id)
                        && (first == null || o.queueStartTime < first.queueStartTime)) {
                    first = o;
                }
            }
            if (first == null) {
                return;
            }
            Pile p = free.remove(0);
            first.orderStatus = ChargeOrder.TYPE_SUCCESS;
            first.queueIndex = 0;
            first.reserveStartTime = now;
            first.chargingPileNo = p.no;
            first.chargingPileDesc = p.desc;
            message(first.userId, "预约成功：" + s.name + "的充电桩" + p.no + "（" + p.desc + "）已为您保留15分钟，请尽快到达");
        }
    }

    private List<Pile> freePiles(ChargeSite s) {
        List<Pile> free = new ArrayList<>();
        for (Pile p : s.piles) {
            boolean held = false;
            for (ChargeOrder o : charges) {
                held |= p.no.equals(o.chargingPileNo) && (o.orderStatus == ChargeOrder.TYPE_SUCCESS || o.orderStatus == ChargeOrder.TYPE_CHARGING);
            }
            if (!held) {
                free.add(p);
            }
        }
        return free;
    }

    private ChargeSite chargeSite(String id) {
        for (ChargeSite s : seed.chargingSites) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        throw new Fail("充电站不存在");
    }

    private ChargeOrder ownCharge(SeedUser u, String orderId) {
        for (ChargeOrder o : charges) {
            if (o.orderId.equals(orderId) && o.userId.equals(u.id)) {
                return o;
            }
        }
        throw new Fail("订单不存在");
    }

    // ---------------------------------------------------------------- maintenance

    private Object repairSites(Req r) {
        SeedUser u = caller(r);
        List<String> lat = r.query.get("lat");
        List<String> lng = r.query.get("lng");
        List<SiteMaintenance> sites = new ArrayList<>();
        for (RepairSite s : seed.maintenance.sites) {
            SiteMaintenance sm = new SiteMaintenance();
            sm.id = s.id;
            sm.name = s.name;
            sm.address = s.address;
            sm.serverTime = s.serverTime;
            sm.channelNum = s.channelNum;
            sm.lat = s.lat;
            sm.lng = s.lng;
            sm.queueNum = waiting(s.id, Long.MAX_VALUE);
            sites.add(sm);
        }
        if (lat != null && lng != null) {
            double y = Double.parseDouble(lat.get(0));
            double x = Double.parseDouble(lng.get(0));
            sites.sort(Comparator.comparingDouble(s -> (s.lat - y) * (s.lat - y) + (s.lng - x) * (s.lng - x)));
        }
        Maintenance m = new Maintenance();
        m.siteList = sites;
        m.maintenanceOrderList = new ArrayList<>();
        for (MaintenanceOrder o : repairs) {
            if (o.userId.equals(u.id) && active(o)) {
                m.maintenanceOrderList.add(live(o));
            }
        }
        return m;
    }

    private Object availableDates(Req r) {
        caller(r);
        return slots(seed.maintenance.sites);
    }

    /** The bookable days and hourly periods; with sites given, only periods some site still has room in. */
    private List<AppointmentTime> slots(Collection<RepairSite> sites) {
        List<AppointmentTime> days = new ArrayList<>();
        LocalDate today = today();
        for (int d = 0; d < seed.maintenance.reserveDays; d++) {
            LocalDate date = today.plusDays(d);
            AppointmentTime day = new AppointmentTime();
            day.periodDate = date + " " + WEEK[date.getDayOfWeek().getValue() - 1];
            day.periodList = new ArrayList<>();
            for (String start : seed.maintenance.slots) {
                long at = date.atTime(LocalTime.parse(start)).atZone(ZONE).toInstant().toEpochMilli();
                boolean room = sites == null;
                if (sites != null) {
                    for (RepairSite s : sites) {
                        room |= booked(s.id, at) < s.channelNum;
                    }
                }
                if (at > now && room) {
                    Period p = new Period();
                    p.periodKey = start.replace(":", "");
                    p.periodStr = periodOf(at);
                    day.periodList.add(p);
                }
            }
            if (!day.periodList.isEmpty()) {
                days.add(day);
            }
        }
        return days;
    }

    private Object repairReserve(Req r) {
        com.bravitor.pengdi.network.body.maintenance.ReserveBody b = r.body(com.bravitor.pengdi.network.body.maintenance.ReserveBody.class);
        SeedUser u = caller(r);
        if (b.type != MaintenanceOrder.TYPE_REPAIR && b.type != MaintenanceOrder.TYPE_MAINTENANCE) {
            throw new Fail("请选择维修或保养");
        }
        RepairSite s = repairSite(b.siteId);
        long at = -1;
        for (AppointmentTime day : slots(null)) {
            for (Period p : day.periodList) {
                if (day.periodDate.equals(b.date) && p.periodKey.equals(b.periodKey)) {
                    at = LocalDate.parse(b.date.substring(0, 10)).atTime(LocalTime.parse(p.periodStr.substring(0, 5))).atZone(ZONE).toInstant().toEpochMilli();
                }
            }
        }
        if (at < 0) {
            throw new Fail("该时段不可预约，请重新选择");
        }
        if (booked(s.id, at) >= s.channelNum) {
            throw new Fail("该时段已约满，请选择其他时段");
        }
        for (MaintenanceOrder o : repairs) {
            if (o.userId.equals(u.id) && active(o) && o.orderType == b.type) {
                throw new Fail("您当前已有进行中的" + typeName(b.type) + "订单，完成之后才能预约新的" + typeName(b.type) + "服务");
            }
        }
        MaintenanceOrder o = newRepair(u, s, b.type, at);
        o.orderStatus = MaintenanceOrder.STATUS_RESERVED;
        o.isReserve = 1;
        o.orderDesc = b.desc == null ? "" : b.desc;
        repairs.add(o);
        message(u.id, "您已成功预约" + s.name + "的" + typeName(b.type) + "服务：" + b.date.substring(0, 10) + " " + o.timePeriodValue);
        return o;
    }

    private Object repairCancel(Req r) {
        com.bravitor.pengdi.network.body.maintenance.CancelBody b = r.body(com.bravitor.pengdi.network.body.maintenance.CancelBody.class);
        SeedUser u = caller(r);
        for (MaintenanceOrder o : repairs) {
            if (o.id != null && o.id.equals(b.orderId) && o.userId.equals(u.id) && o.orderStatus == MaintenanceOrder.STATUS_RESERVED) {
                o.orderStatus = MaintenanceOrder.STATUS_CANCEL;
                message(u.id, "您已取消" + o.siteName + "的" + typeName(o.orderType) + "预约");
                return null;
            }
        }
        throw new Fail("订单不可取消");
    }

    private Object repairNearest(Req r) {
        SeedUser u = caller(r, r.q("userId"));
        RepairSite s = repairSite(r.q("siteId"));
        long todayStart = startOf(today());
        MaintenanceOrder found = null;
        for (MaintenanceOrder o : repairs) {
            if (o.userId.equals(u.id) && o.siteId.equals(s.id) && o.orderStatus == MaintenanceOrder.STATUS_RESERVED
                    && o.reserveDate >= todayStart && (found == null || o.reserveDate < found.reserveDate)) {
                found = o;
            }
        }
        if (found == null) {
            found = newRepair(u, s, MaintenanceOrder.TYPE_REPAIR, 0);
            found.id = null;
            found.orderNo = null;
            found.timePeriodValue = null;
        }
        found.queueNum = waiting(s.id, Long.MAX_VALUE);
        return found;
    }

    private Object takeTicket(Req r) {
        TakeBody b = r.body(TakeBody.class);
        SeedUser u = caller(r);
        RepairSite s = repairSite(b.siteId);
        for (MaintenanceOrder o : repairs) {
            if (o.userId.equals(u.id) && (o.orderStatus == MaintenanceOrder.STATUS_TAKE_NUMBER || o.orderStatus == MaintenanceOrder.STATUS_CALL_NUMBER)) {
                throw new Fail("您已在" + o.siteName + "取号，请勿重复取号");
            }
        }
        MaintenanceOrder order = null;
        long todayStart = startOf(today());
        for (MaintenanceOrder o : repairs) {
            if (o.id != null && o.id.equals(b.orderId) && o.userId.equals(u.id) && o.siteId.equals(s.id)
                    && o.orderStatus == MaintenanceOrder.STATUS_RESERVED && o.reserveDate >= todayStart && o.reserveDate < todayStart + 24 * 60 * MINUTE) {
                order = o;
            }
        }
        if (order == null) {
            order = newRepair(u, s, MaintenanceOrder.TYPE_REPAIR, now);
            order.isReserve = 0;
            order.orderDesc = "";
            repairs.add(order);
        }
        order.orderStatus = MaintenanceOrder.STATUS_TAKE_NUMBER;
        order.takeTicketTime = stamp();
        order.ticketId = ticketNo(s.id);
        live(order);
        message(u.id, "您已在" + s.name + "取号（" + order.ticketId + "），前面还有" + order.queueNum + "人，请留意叫号");
        Ticket t = new Ticket();
        t.ticketId = order.ticketId;
        t.carPlate = order.carPlate;
        t.plate = order.carPlate;
        t.phoneNum = order.phoneNum;
        t.reserveTime = order.reserveDate;
        t.queueNum = order.queueNum;
        t.ticketStatus = order.orderStatus;
        return t;
    }

    private Object currentTicket(Req r) {
        SeedUser u = caller(r, r.q("userId"));
        MaintenanceOrder found = null;
        for (MaintenanceOrder o : repairs) {
            if (o.userId.equals(u.id) && (o.orderStatus == MaintenanceOrder.STATUS_TAKE_NUMBER || o.orderStatus == MaintenanceOrder.STATUS_CALL_NUMBER)
                    && (found == null || o.takeTicketTime > found.takeTicketTime)) {
                found = o;
            }
        }
        return found == null ? null : gson.fromJson(gson.toJsonTree(live(found)), QueueRecord.class);
    }

    private Object repairRecords(Req r) {
        SeedUser u = caller(r, r.q("userId"));
        List<MaintenanceOrder> mine = new ArrayList<>();
        for (MaintenanceOrder o : repairs) {
            if (o.userId.equals(u.id)) {
                mine.add(live(o));
            }
        }
        return page(mine, o -> o.reserveDate, r.q("lastOrderTime"), r.q("size"));
    }

    private MaintenanceOrder newRepair(SeedUser u, RepairSite s, int type, long reserveDate) {
        MaintenanceOrder o = new MaintenanceOrder();
        o.id = nextId();
        o.orderNo = orderNo("WB");
        o.orderType = type;
        o.userId = u.id;
        o.userName = u.name;
        o.phoneNum = u.phoneNum;
        o.carPlate = u.carPlate;
        o.siteId = s.id;
        o.siteName = s.name;
        o.address = s.address;
        o.lat = s.lat;
        o.lng = s.lng;
        for (MaintenanceOrder x : repairs) {
            if (x.userId.equals(u.id) && x.reserveDate == reserveDate) {
                reserveDate++;
            }
        }
        o.reserveDate = reserveDate;
        o.timePeriodValue = periodOf(reserveDate - reserveDate % (60 * MINUTE));
        return o;
    }

    private MaintenanceOrder live(MaintenanceOrder o) {
        o.queueNum = o.orderStatus == MaintenanceOrder.STATUS_TAKE_NUMBER ? waiting(o.siteId, o.takeTicketTime) : 0;
        return o;
    }

    /** Waiting tickets at a site taken before the given time. */
    private int waiting(String siteId, long before) {
        int n = 0;
        for (MaintenanceOrder o : repairs) {
            if (o.siteId.equals(siteId) && o.orderStatus == MaintenanceOrder.STATUS_TAKE_NUMBER && o.takeTicketTime < before) {
                n++;
            }
        }
        return n;
    }

    /** Active reservations of a site in the period starting at the given time. */
    private int booked(String siteId, long periodStart) {
        int n = 0;
        for (MaintenanceOrder o : repairs) {
            if (o.siteId.equals(siteId) && o.isReserve == 1 && active(o) && o.reserveDate - o.reserveDate % MINUTE == periodStart) {
                n++;
            }
        }
        return n;
    }

    private static boolean active(MaintenanceOrder o) {
        return o.orderStatus >= MaintenanceOrder.STATUS_RESERVED && o.orderStatus <= MaintenanceOrder.STATUS_CALL_NUMBER;
    }

    private RepairSite repairSite(String id) {
        for (RepairSite s : seed.maintenance.sites) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        throw new Fail("维保网点不存在");
    }

    private String ticketNo(String siteId) {
        int n = ticketNos.merge(siteId, 1, Integer::sum);
        return "A" + String.format("%03d", n);
    }

    private static String typeName(int type) {
        return type == MaintenanceOrder.TYPE_MAINTENANCE ? "保养" : "维修";
    }

    // ---------------------------------------------------------------- catering

    private Object dietSite(Req r) {
        caller(r);
        CateringInfoResult result = new CateringInfoResult();
        result.dateList = dates();
        Site site = new Site();
        site.siteId = seed.canteen.siteId;
        site.siteName = seed.canteen.siteName;
        result.siteList = new ArrayList<>(Collections.singletonList(site));
        return result;
    }

    private Object dietList(Req r) {
        CateringListBody b = r.body(CateringListBody.class);
        caller(r);
        canteen(b.siteId);
        long date = Long.parseLong(b.dietDate);
        CateringResult result = new CateringResult();
        result.dietSupplyList = new ArrayList<>();
        if (!dates().contains(date)) {
            return result;
        }
        for (Meal meal : seed.canteen.meals) {
            if (!orderable(meal, date)) {
                continue;
            }
            MealCategory mc = new MealCategory(meal.name);
            mc.dietSupplyId = meal.id;
            mc.dietTypeList = new ArrayList<>();
            for (DishType type : seed.canteen.dishTypes) {
                DietCategory dc = new DietCategory();
                dc.dietTypeKey = type.key;
                dc.dietTypeValue = type.value;
                dc.dietList = new ArrayList<>();
                for (Dish d : seed.canteen.dishes) {
                    if (d.meal.equals(meal.id) && d.type.equals(type.key) && "0".equals(d.status)) {
                        dc.dietList.add(diet(d, meal, date));
                    }
                }
                if (!dc.dietList.isEmpty()) {
                    mc.dietTypeList.add(dc);
                }
            }
            if (!mc.dietTypeList.isEmpty()) {
                result.dietSupplyList.add(mc);
            }
        }
        return result;
    }

    private Object recommendDiets(Req r) {
        RecommendDietBody b = r.body(RecommendDietBody.class);
        caller(r);
        long date = startOf(Instant.ofEpochMilli(Long.parseLong(b.date)).atZone(ZONE).toLocalDate());
        List<Diet> list = new ArrayList<>();
        if (!dates().contains(date)) {
            return list;
        }
        for (Meal meal : seed.canteen.meals) {
            for (Dish d : seed.canteen.dishes) {
                if (list.size() < 4 && d.meal.equals(meal.id) && "0".equals(d.status) && orderable(meal, date) && left(d, date) > 0) {
                    list.add(diet(d, meal, date));
                }
            }
        }
        return list;
    }

    private Object dietOrder(Req r) {
        DietPayBody b = r.body(DietPayBody.class);
        SeedUser u = caller(r);
        canteen(b.siteId);
        Meal meal = null;
        for (Meal m : seed.canteen.meals) {
            if (m.id.equals(b.dietSupplyId)) {
                meal = m;
            }
        }
        if (meal == null) {
            throw new Fail("餐次不存在");
        }
        long date = Long.parseLong(b.dietDate);
        if (!dates().contains(date) || !orderable(meal, date)) {
            throw new Fail(meal.name + "已停止供餐");
        }
        if (!"wechat".equals(b.paymentType) && !"alipay".equals(b.paymentType)) {
            throw new Fail("请选择支付方式");
        }
        Map<String, Integer> items = new LinkedHashMap<>();
        for (DietBuy x : b.dietList == null ? new ArrayList<DietBuy>() : b.dietList) {
            if (x.dietNumber == 0) {
                continue;
            }
            Dish d = dish(x.dietId);
            if (x.dietNumber < 0 || d == null || !d.meal.equals(meal.id) || !"0".equals(d.status)) {
                throw new Fail("所选餐品已下架，请重新选择");
            }
            items.merge(d.id, x.dietNumber, Integer::sum);
        }
        if (items.isEmpty()) {
            throw new Fail("请选择餐品");
        }
        int total = 0;
        for (Map.Entry<String, Integer> e : items.entrySet()) {
            Dish d = dish(e.getKey());
            if (left(d, date) < e.getValue()) {
                throw new Fail(d.name + "库存不足，剩余" + left(d, date) + "份");
            }
            total += d.price * e.getValue();
        }
        if (total != Math.round(b.price * 100)) {
            throw new Fail("餐品价格已变动，请重新下单");
        }
        DietOrder d = newDietOrder(u, meal, date, items, b.paymentType, stamp());
        d.order.orderStatus = CateringOrder.TYPE_UN_PAY;
        dietOrders.add(d);
        return payment(b.paymentType, d.order.id, d.order.orderNo, u.id, total, seed.canteen.siteName + meal.name);
    }

    private Object dietRecords(Req r) {
        CateringOrderBody b = r.body(CateringOrderBody.class);
        SeedUser u = caller(r, b.userId);
        List<CateringOrder> mine = new ArrayList<>();
        for (DietOrder d : dietOrders) {
            if (d.order.userId.equals(u.id)) {
                mine.add(d.order);
            }
        }
        return page(mine, o -> o.createDate, b.lastOrderTime, String.valueOf(b.size));
    }

    private Object dietCodes(Req r) {
        SeedUser u = caller(r);
        long todayStart = startOf(today());
        List<DietCode> list = new ArrayList<>();
        for (DietOrder d : dietOrders) {
            CateringOrder o = d.order;
            if (o.userId.equals(u.id) && o.orderStatus == CateringOrder.TYPE_PAID && o.reservationDate >= todayStart) {
                DietCode c = new DietCode();
                c.dietCode = d.pickupCode;
                c.dietSupplyName = o.dietSupplyName;
                c.diteSupplyId = o.dietSupplyId;
                c.orderDesc = o.orderDesc;
                c.price = o.realPrice;
                c.siteId = o.siteId;
                c.siteName = o.siteName;
                list.add(c);
            }
        }
        return list;
    }

    private DietOrder newDietOrder(SeedUser u, Meal meal, long date, Map<String, Integer> items, String paymentType, long created) {
        StringBuilder desc = new StringBuilder();
        int total = 0;
        for (Map.Entry<String, Integer> e : items.entrySet()) {
            Dish dish = dish(e.getKey());
            desc.append(desc.length() == 0 ? "" : "，").append(dish.name).append("x").append(e.getValue());
            total += dish.price * e.getValue();
        }
        CateringOrder o = new CateringOrder();
        o.id = nextId();
        o.orderNo = orderNo("CY");
        o.userId = u.id;
        o.userName = u.name;
        o.phoneNum = u.phoneNum;
        o.siteId = seed.canteen.siteId;
        o.siteName = seed.canteen.siteName;
        o.dietSupplyId = meal.id;
        o.dietSupplyName = meal.name;
        o.orderDesc = desc.toString();
        o.createDate = created;
        o.reservationDate = date;
        o.realPrice = total;
        o.originPrice = total;
        o.orderType = "alipay".equals(paymentType) ? 1 : 0;
        DietOrder d = new DietOrder();
        d.order = o;
        d.items = items;
        return d;
    }

    private Diet diet(Dish d, Meal meal, long date) {
        Diet x = new Diet();
        x.id = d.id;
        x.dietName = d.name;
        x.dietDesc = d.desc;
        x.dietImg = d.img;
        x.dietPrice = d.price;
        x.inventory = left(d, date);
        x.dietTypeKey = d.type;
        for (DishType t : seed.canteen.dishTypes) {
            if (t.key.equals(d.type)) {
                x.dietTypeValue = t.value;
            }
        }
        x.dietSupplyId = meal.id;
        x.dietSupplyName = meal.name;
        x.dietStatus = d.status;
        x.dietDate = date;
        return x;
    }

    /** The day's stock minus the portions held by unpaid, paid, completed and refunding orders. */
    private int left(Dish d, long date) {
        int n = d.stock;
        for (DietOrder o : dietOrders) {
            if (o.order.reservationDate == date && o.order.orderStatus >= CateringOrder.TYPE_UN_PAY && o.order.orderStatus <= CateringOrder.TYPE_REFUNDING) {
                n -= o.items.getOrDefault(d.id, 0);
            }
        }
        return Math.max(0, n);
    }

    /** Local midnights of the orderable days, today first. */
    private List<Long> dates() {
        List<Long> list = new ArrayList<>();
        for (int i = 0; i < seed.canteen.days; i++) {
            list.add(startOf(today().plusDays(i)));
        }
        return list;
    }

    private boolean orderable(Meal meal, long date) {
        return date > startOf(today()) || now < startOf(today()) + minutes(meal.orderUntil) * MINUTE;
    }

    private void canteen(String siteId) {
        if (!seed.canteen.siteId.equals(siteId)) {
            throw new Fail("餐厅不存在");
        }
    }

    private Dish dish(String id) {
        for (Dish d : seed.canteen.dishes) {
            if (d.id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- apartment, messages, payment

    private Object apartmentTypes(Req r) {
        caller(r);
        return new ArrayList<>(seed.apartmentTypes);
    }

    private Object apartmentSave(Req r) {
        ApartmentBody b = r.body(ApartmentBody.class);
        SeedUser u = caller(r);
        if (!seed.apartmentTypes.contains(b.apartmentType)) {
            throw new Fail("请选择房型");
        }
        if (b.peopleNum < 1) {
            throw new Fail("入住人数至少为1人");
        }
        Apartment a = apartments.get(u.id);
        if (b.id != null && !b.id.isEmpty() && (a == null || !a.id.equals(b.id))) {
            throw new Fail("公寓信息不存在");
        }
        if (a == null) {
            a = new Apartment();
            a.id = nextId();
            apartments.put(u.id, a);
        }
        a.apartmentType = b.apartmentType;
        a.peopleNum = b.peopleNum;
        a.desc = b.desc == null ? "" : b.desc;
        message(u.id, "公寓信息已保存：" + a.apartmentType + "，" + a.peopleNum + "人");
        ApartmentResult result = new ApartmentResult();
        result.apartment = a;
        return result;
    }

    private Object messageList(Req r) {
        SeedUser u = caller(r);
        List<MessageDTO> mine = new ArrayList<>();
        for (Msg m : messages) {
            if (m.userId.equals(u.id)) {
                MessageDTO dto = new MessageDTO();
                dto.createDate = m.createDate;
                dto.content = m.content;
                mine.add(dto);
            }
        }
        return page(mine, m -> m.createDate, r.q("lastMessageTime"), r.q("size"));
    }

    private void message(String userId, String content) {
        Msg m = new Msg();
        m.userId = userId;
        m.createDate = stamp();
        m.content = content;
        messages.add(m);
    }

    /** A pending payment for the order (a repeat replaces the previous one); confirmation never comes. */
    private Payment payment(String type, String orderId, String orderNo, String userId, long fen, String subject) {
        Payment p = new Payment();
        p.paymentType = type;
        p.orderId = orderId;
        p.orderNo = orderNo;
        p.userId = userId;
        String amount = String.format(Locale.US, "%.2f", fen / 100.0);
        if ("wechat".equals(type)) {
            // The prepay id is built locally from the hex time and the order number. In WeChat Pay
            // a prepay id is issued by WeChat's own unified-order call, so this one was never
            // registered there.
            p.wechatPrepayId = "wx" + Long.toHexString(now) + orderNo;
            p.wechatNonceStr = md5(UUID.randomUUID().toString());
            p.timestamp = String.valueOf(now / 1000);
            p.wechatSign = md5("appid=" + seed.pay.wechatAppId + "&noncestr=" + p.wechatNonceStr + "&package=Sign=WXPay&partnerid="
                    + seed.pay.wechatPartnerId + "&prepayid=" + p.wechatPrepayId + "&timestamp=" + p.timestamp + "&key=" + seed.pay.wechatKey).toUpperCase();
        } else if ("alipay".equals(type)) {
            String info = "app_id=" + seed.pay.alipayAppId + "&biz_content={\"out_trade_no\":\"" + orderNo + "\",\"total_amount\":\"" + amount
                    + "\",\"subject\":\"" + subject + "\"}&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + Instant.ofEpochMilli(now).atZone(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            // The sign is an MD5 of the string and no sign_type field is sent. Alipay's app-pay
            // order strings carry an RSA signature and a sign_type.
            p.alipayStr = info + "&sign=" + md5(info);
        } else {
            throw new Fail("请选择支付方式");
        }
        payments.put(orderNo, p);
        return p;
    }

    // ---------------------------------------------------------------- seed

    private void load() {
        try (InputStream in = ReplacementServer.class.getResourceAsStream("/server/seed.json")) {
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        now = System.currentTimeMillis();
        for (SeedUser u : seed.users) {
            usersById.put(u.id, u);
        }
        for (SeedApartment a : seed.apartments) {
            Apartment x = new Apartment();
            x.id = nextId();
            x.apartmentType = a.apartmentType;
            x.peopleNum = a.peopleNum;
            x.desc = a.desc;
            apartments.put(a.userId, x);
        }
        for (SeedMessage m : seed.messages) {
            Msg x = new Msg();
            x.userId = m.userId;
            x.createDate = now - m.minutesAgo * MINUTE;
            x.content = m.content;
            messages.add(x);
        }
        for (SeedCharge c : seed.chargeOrders) {
            ChargeSite s = chargeSite(c.siteId);
            long start = now - c.startMinutesAgo * MINUTE;
            ChargeOrder o = new ChargeOrder();
            o.orderId = nextId();
            o.orderNo = orderNo("CD");
            o.userId = c.userId;
            o.siteId = s.id;
            o.siteName = s.name;
            o.chargingPileNum = s.piles.size();
            o.chargingPileNo = c.pileNo;
            for (Pile p : s.piles) {
                if (p.no.equals(c.pileNo)) {
                    o.chargingPileDesc = p.desc;
                }
            }
            o.reserveStartTime = start - 5 * MINUTE;
            o.chargingUseElect = "0.00";
            if (c.status == ChargeOrder.TYPE_CANCEL) {
                o.chargingEndTime = start + c.minutes * MINUTE;
            } else {
                o.chargingStartTime = start;
                o.chargingEndTime = c.status == ChargeOrder.TYPE_CHARGING ? 0 : start + c.minutes * MINUTE;
                finish(o, c.status == ChargeOrder.TYPE_CHARGING ? now : o.chargingEndTime);
            }
            o.orderStatus = c.status;
            charges.add(o);
        }
        for (SeedRepair m : seed.maintenanceOrders) {
            RepairSite s = repairSite(m.siteId);
            long at = m.minutesAgo != null ? now - m.minutesAgo * MINUTE
                    : today().minusDays(m.daysAgo).atTime(LocalTime.parse(m.time)).atZone(ZONE).toInstant().toEpochMilli();
            MaintenanceOrder o = newRepair(usersById.get(m.userId), s, m.orderType, at);
            o.orderStatus = m.status;
            o.isReserve = m.isReserve;
            o.orderDesc = m.desc;
            o.channelNo = m.channelNo;
            if (m.status >= MaintenanceOrder.STATUS_TAKE_NUMBER) {
                o.takeTicketTime = m.minutesAgo != null ? at : at - 10 * MINUTE;
                o.ticketId = ticketNo(s.id);
            }
            if (m.status >= MaintenanceOrder.STATUS_CALL_NUMBER) {
                o.calledTicketTime = m.calledMinutesAgo != null ? now - m.calledMinutesAgo * MINUTE : at + 5 * MINUTE;
            }
            repairs.add(o);
        }
        for (SeedDiet sd : seed.dietOrders) {
            Meal meal = null;
            for (Meal m : seed.canteen.meals) {
                if (m.id.equals(sd.meal)) {
                    meal = m;
                }
            }
            Map<String, Integer> items = new LinkedHashMap<>();
            for (DietBuy x : sd.items) {
                items.put(x.dietId, x.dietNumber);
            }
            DietOrder d = newDietOrder(usersById.get(sd.userId), meal, startOf(today().minusDays(sd.daysAgo)), items, sd.paymentType, now - sd.createMinutesAgo * MINUTE);
            d.order.orderStatus = sd.status;
            d.order.mealTicketNo = sd.mealTicketNo;
            d.pickupCode = sd.pickupCode;
            dietOrders.add(d);
        }
        lastStamp = now;
    }

    // ---------------------------------------------------------------- helpers

    private SeedUser caller(Req r) {
        SeedUser u = r.header("token") == null ? null : tokens.get(r.header("token"));
        if (u == null) {
            throw new Fail(TOKEN_INVALID, "您的登录信息已过期，请重新登录");
        }
        return u;
    }

    /** The token's user, who must be the user the request names. */
    private SeedUser caller(Req r, String userId) {
        SeedUser u = caller(r);
        if (!u.id.equals(userId)) {
            throw new Fail("用户信息不一致，请重新登录");
        }
        return u;
    }

    private SeedUser userByPhone(String phoneNum) {
        for (SeedUser u : seed.users) {
            if (u.phoneNum.equals(phoneNum)) {
                return u;
            }
        }
        return null;
    }

    /** Rows with key below the cursor (none or empty: from the newest), newest first, at most size. */
    private static <T> List<T> page(List<T> rows, ToLongFunction<T> key, String cursor, String size) {
        long below = cursor == null || cursor.isEmpty() ? Long.MAX_VALUE : Long.parseLong(cursor);
        int n = size == null || Integer.parseInt(size) <= 0 ? 10 : Integer.parseInt(size);
        return rows.stream().filter(x -> key.applyAsLong(x) < below)
                .sorted(Comparator.comparingLong(key).reversed()).limit(n).collect(Collectors.toList());
    }

    /** A server timestamp, unique over the run (bumped by 1 ms when needed). */
    private long stamp() {
        lastStamp = Math.max(now, lastStamp + 1);
        return lastStamp;
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private String orderNo(String prefix) {
        return prefix + Instant.ofEpochMilli(now).atZone(ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++seq);
    }

    private LocalDate today() {
        return Instant.ofEpochMilli(now).atZone(ZONE).toLocalDate();
    }

    private static long startOf(LocalDate date) {
        return date.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    private static String periodOf(long start) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("HH:mm");
        ZonedDateTime z = Instant.ofEpochMilli(start).atZone(ZONE);
        return z.format(f) + "-" + z.plusHours(1).format(f);
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private final class Req {
        final String path;
        final Map<String, List<String>> query = new HashMap<>();
        final String body;
        final HttpExchange ex;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            path = ex.getRequestURI().getPath().substring(PREFIX.length());
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            InputStream in = ex.getRequestBody();
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            body = new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null ? null : v.get(0);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        <T> T body(Class<T> type) {
            T t = gson.fromJson(body, type);
            if (t == null) {
                throw new Fail("请求参数错误");
            }
            return t;
        }
    }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(String msg) {
            this(FAILED, msg);
        }

        Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private static final class NotFound extends RuntimeException {
    }

    // ---------------------------------------------------------------- state and seed shapes

    private static final class DietOrder {
        CateringOrder order;
        Map<String, Integer> items;
        String pickupCode;
    }

    private static final class Msg {
        String userId;
        long createDate;
        String content;
    }

    private static final class Seed {
        List<SeedUser> users;
        List<MenuBean> menu;
        PayConfig pay;
        List<ChargeSite> chargingSites;
        RepairConfig maintenance;
        Canteen canteen;
        List<String> apartmentTypes;
        List<SeedApartment> apartments;
        List<SeedMessage> messages;
        List<SeedCharge> chargeOrders;
        List<SeedRepair> maintenanceOrders;
        List<SeedDiet> dietOrders;
    }

    private static final class SeedUser {
        String id;
        String name;
        String phoneNum;
        String sex;
        String birthday;
        String carPlate;
        String pushId;
        int breaches;
    }

    private static final class PayConfig {
        String wechatAppId;
        String wechatPartnerId;
        String wechatKey;
        String alipayAppId;
    }

    private static final class ChargeSite {
        String id;
        String name;
        String address;
        String serverTime;
        String cancelRule;
        double lat;
        double lng;
        List<Pile> piles;
        List<Tariff> tariffs;
    }

    private static final class Pile {
        String no;
        String desc;
        double powerKw;
    }

    private static final class Tariff {
        String start;
        String end;
        double electricityFees;
        double coverCharges;
    }

    private static final class RepairConfig {
        int reserveDays;
        List<String> slots;
        List<RepairSite> sites;
    }

    private static final class RepairSite {
        String id;
        String name;
        String address;
        String serverTime;
        int channelNum;
        double lat;
        double lng;
    }

    private static final class Canteen {
        String siteId;
        String siteName;
        int days;
        List<Meal> meals;
        List<DishType> dishTypes;
        List<Dish> dishes;
    }

    private static final class Meal {
        String id;
        String name;
        String orderUntil;
    }

    private static final class DishType {
        String key;
        String value;
    }

    private static final class Dish {
        String id;
        String name;
        String desc;
        String img;
        String type;
        String meal;
        String status;
        int price;
        int stock;
    }

    private static final class SeedApartment {
        String userId;
        String apartmentType;
        String desc;
        int peopleNum;
    }

    private static final class SeedMessage {
        String userId;
        String content;
        int minutesAgo;
    }

    private static final class SeedCharge {
        String userId;
        String siteId;
        String pileNo;
        int status;
        int startMinutesAgo;
        int minutes;
    }

    private static final class SeedRepair {
        String userId;
        String siteId;
        String time;
        String desc;
        int orderType = MaintenanceOrder.TYPE_REPAIR;
        int status;
        int isReserve;
        int daysAgo;
        int channelNo;
        Integer minutesAgo;
        Integer calledMinutesAgo;
    }

    private static final class SeedDiet {
        String userId;
        String meal;
        String paymentType;
        String pickupCode;
        int status;
        int daysAgo;
        int createMinutesAgo;
        int mealTicketNo;
        List<DietBuy> items;
    }
}
