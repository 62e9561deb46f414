// Part of the stand-in for the shop server (the real one is outside and not available): the basket,
// checkout and order endpoints (coupons, delivery types and times, delivery addresses, saving an
// order, the order history, the last order, its rating and its online payment), and the stand-in
// payment page. The payment gateway is a billing service outside this project: its stand-in page
// only shows the order and the amount and never takes a payment, so orders stay unpaid; only a
// test's own call to markPaid may mark one paid.
package shopserver;

import com.google.gson.JsonObject;
import com.zallenix.eshopapp.AccountDetail.ClassAccountDetail;
import com.zallenix.eshopapp.AccountDetail.ClassZone;
import com.zallenix.eshopapp.Item.ClassViewItem;
import com.zallenix.eshopapp.OrderItem.ClassDeliveries;
import com.zallenix.eshopapp.OrderItem.ClassDelivery;
import com.zallenix.eshopapp.OrderItem.ClassDeliveryTimes;
import com.zallenix.eshopapp.OrderItem.ClassLastOrder;
import com.zallenix.eshopapp.OrderItem.ClassLastOrders;
import com.zallenix.eshopapp.OrderItem.ClassOrder;
import com.zallenix.eshopapp.OrderItem.ClassOrderAddress;
import com.zallenix.eshopapp.OrderItem.ClassOrderItem;
import com.zallenix.eshopapp.OrderItem.ClassOrderItems;
import com.zallenix.eshopapp.OrderItem.ClassOrders;
import com.zallenix.eshopapp.OrderItem.ClassOtherUserAddress;
import com.zallenix.eshopapp.OrderItem.ClassOtherUserAddresses;
import com.zallenix.eshopapp.OrderItem.ClassPayOnline;
import com.zallenix.eshopapp.OrderItem.ClassSaveOrder;
import com.zallenix.eshopapp.WebService.Parameter;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static shopserver.AccountApi.findUser;
import static shopserver.AccountApi.latinDigits;
import static shopserver.ShopServer.GSON;
import static shopserver.ShopServer.result;

public final class OrderApi {

    /** A saved order of "orders": its owner, how it is paid, its sums, address, lines and rating. */
    public static final class Order {
        public String OrderID;
        public int UserID;
        public long OrderNo;
        public String OrderDate;                 // Persian, "yyyy/MM/dd"
        public String OrderTime;                 // "HH:mm"
        public int TypePay;                      // 0 inquiry or settled with the shop, 1 online, 2 in place
        public int LevelApproved = 10;           // 10 approved; 1 waiting for the shop's price inquiry
        public boolean IsPay;
        public String PaidBank = "";
        public String Coupon = "";
        public double SumOrderItem, SumDiscount, SumCoupon, SumTaxDues, SumCost, SumPrestige, SumOrder;
        public String CostTitle = "";
        public String DeliveryTitle = "";
        public ClassOrderAddress DeliveryOrderAddress;
        public List<ClassOrderItem> ListOrderItem = new ArrayList<>();
        public int RateOrder, RateDelivery;
        public String RateComment = "";
    }

    /** A discount code of "coupons": a percent (capped) or a fixed amount, a least basket sum, a last day. */
    static final class Coupon {
        String Code;
        String Title = "";
        double Percent, MaxDiscount, Amount, MinPrice;
        String ExpireDate = "";                  // Persian, "yyyy/MM/dd"; "" never expires
        boolean OncePerUser;
    }

    /** A delivery cost of "deliveryCosts": of a zone (TownshipID) or, with TownshipID 0, of a whole city. */
    static final class DeliveryCost {
        int CityID;
        long TownshipID;
        double Cost;
    }

    static final int ORDER_PAGE = 20;
    static final int ITEM_PAGE = 100;
    static final String[] BANKS = {"GHAVAMIN", "MELI", "MELAT", "PARSIAN", "ZARINPAL", "BITPAY"};

    private final ShopServer server;
    private final Store store;

    private OrderApi(ShopServer server) {
        this.server = server;
        this.store = server.store();
    }

    static void register(ShopServer s) {
        OrderApi a = new OrderApi(s);
        s.on("api/SyncCheckDiscountCoupon", a::checkCoupon);
        s.on("api/SyncGetDelivery", a::deliveries);
        s.on("api/SyncGetDeliveryTime", a::deliveryTimes);
        s.on("api/SyncGetOtherUserAddress", a::addresses);
        s.on("api/SyncSaveOtherUserAddress", a::saveAddress);
        s.on("api/SyncSaveOrder", a::saveOrder);
        s.on("api/SyncGetOrders", a::orders);
        s.on("api/SyncGetOrderItems", a::orderItems);
        s.on("api/SyncGetLastOrder", a::lastOrder);
        s.on("api/SyncSaveRateOrder", a::rateOrder);
        s.on("api/SyncPayOnline", a::payOnline);
        s.page("Pay", a::payPage);
    }

    // ---------------------------------------------------------------- for tests only

    /** The stored orders (live). */
    public static List<Order> orders(ShopServer s) {
        return s.store().list("orders", Order.class);
    }

    /**
     * Marks an order paid, as the bank's confirmation would; not reachable over HTTP, since the
     * stand-in gateway never takes a payment. False for an unknown order.
     */
    public static boolean markPaid(ShopServer s, String orderId, String bank) {
        synchronized (s.store()) {
            Order o = find(orders(s), orderId);
            if (o == null) return false;
            o.IsPay = true;
            o.PaidBank = bank;
            return true;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Order find(List<Order> orders, String orderId) {
        for (Order o : orders) if (o.OrderID.equals(orderId)) return o;
        return null;
    }

    private List<Order> orders() {
        return store.list("orders", Order.class);
    }

    /** The user's orders, newest first. */
    private List<Order> ordersOf(int userId) {
        List<Order> mine = new ArrayList<>();
        for (Order o : orders()) if (o.UserID == userId) mine.add(o);
        mine.sort(Comparator.comparingLong((Order o) -> o.OrderNo).reversed());
        return mine;
    }

    static String today() {
        com.ibm.icu.util.PersianCalendar c = new com.ibm.icu.util.PersianCalendar();
        return String.format(Locale.US, "%04d/%02d/%02d", c.get(com.ibm.icu.util.Calendar.YEAR),
                c.get(com.ibm.icu.util.Calendar.MONTH) + 1, c.get(com.ibm.icu.util.Calendar.DAY_OF_MONTH));
    }

    static String money(double amount) {
        return String.format(Locale.US, "%,.0f", amount);
    }

    private String currency() {
        JsonObject config = store.obj("config");
        return config.has("Currency") ? config.get("Currency").getAsString() : "";
    }

    /** The delivery cost of a zone, else of its city; 0 where none is set. */
    private double deliveryCost(int cityId, long townshipId) {
        double cityCost = 0;
        for (DeliveryCost c : store.list("deliveryCosts", DeliveryCost.class)) {
            if (c.CityID != cityId) continue;
            if (townshipId != 0 && c.TownshipID == townshipId) return c.Cost;
            if (c.TownshipID == 0) cityCost = c.Cost;
        }
        return cityCost;
    }

    private Coupon coupon(String code) {
        String c = latinDigits(code);
        for (Coupon k : store.list("coupons", Coupon.class)) if (k.Code.equalsIgnoreCase(c)) return k;
        return null;
    }

    /** Why the coupon cannot be used on this basket sum by this user, or null when it can. */
    private String couponRefusal(Coupon k, int userId, double price) {
        if (k == null) return "کد تخفیف معتبر نیست.";
        if (!k.ExpireDate.isEmpty() && today().compareTo(k.ExpireDate) > 0)
            return "مهلت استفاده از کد تخفیف " + k.Code + " در " + k.ExpireDate + " تمام شده است.";
        if (price < k.MinPrice)
            return "کد تخفیف " + k.Code + " برای خرید از " + money(k.MinPrice) + " " + currency() + " به بالا است.";
        if (k.OncePerUser)
            for (Order o : orders()) if (o.UserID == userId && k.Code.equalsIgnoreCase(o.Coupon))
                return "شما پیش از این از کد تخفیف " + k.Code + " استفاده کرده‌اید.";
        return null;
    }

    private static double couponDiscount(Coupon k, double price) {
        double d = k.Percent > 0 ? price * k.Percent / 100 : k.Amount;
        if (k.MaxDiscount > 0) d = Math.min(d, k.MaxDiscount);
        return Math.min(d, price);
    }

    /** The basket sum the app shows and checks coupons with: (Price - Discount + Dues + Tax) x Total. */
    private static double payable(List<ClassOrderItem> lines) {
        double sum = 0;
        for (ClassOrderItem l : lines) sum += (l.Price - l.Discount + l.Dues + l.Tax) * l.Total;
        return sum;
    }

    private ClassViewItem item(String itemCode) {
        for (ClassViewItem i : store.list("items", ClassViewItem.class))
            if (i.ItemCode != null && i.ItemCode.equals(itemCode)) return i;
        return null;
    }

    private ClassDelivery delivery(int deliveryId) {
        for (ClassDelivery d : store.list("deliveries", ClassDelivery.class)) if (d.DeliveryID == deliveryId) return d;
        return null;
    }

    /** The user's own profile address as row 0 of the address list; null while the profile has no address. */
    private ClassOtherUserAddress profileAddress(ClassAccountDetail u) {
        if (u.Address == null || u.Address.trim().isEmpty()) return null;
        ClassOtherUserAddress a = new ClassOtherUserAddress();
        a.OtherUserAddressID = 0;
        a.UserID = u.UserID;
        a.AddressTitle = "نشانی من (پروفایل)";
        a.FullName = u.Onvan;
        a.Mobile = u.Mobile;
        a.Phone = u.Phone;
        a.CityCode = u.CityCode;
        a.Address = u.Address;
        a.Postcode = u.Postcode;
        a.Location = u.Location;
        a.StateID = u.StateID;
        a.CityID = u.CityID;
        a.TownshipID = u.TownshipID;
        return named(a);
    }

    /** Fills state, city and zone names and the delivery cost from the ids. */
    private ClassOtherUserAddress named(ClassOtherUserAddress a) {
        ProfileApi.State s = ProfileApi.state(store, a.StateID);
        ProfileApi.City c = ProfileApi.city(store, s, a.CityID);
        ClassZone z = ProfileApi.zone(c, a.TownshipID);
        a.StateName = s == null ? "" : s.StateName;
        a.CityName = c == null ? "" : c.CityName;
        a.ZoneID = z == null ? 0 : z.ZoneID;
        a.ZoneName = z == null ? "" : z.ZoneName;
        a.Cost1 = deliveryCost(a.CityID, a.TownshipID);
        return a;
    }

    private List<ClassOtherUserAddress> savedAddresses() {
        return store.list("otherAddresses", ClassOtherUserAddress.class);
    }

    private static String statusOf(Order o) {
        if (o.LevelApproved != 10) return "در انتظار تایید فروشگاه";
        if (o.IsPay) return "پرداخت شده";
        if (o.TypePay == 1) return "در انتظار پرداخت";
        if (o.TypePay == 2) return "پرداخت هنگام تحویل";
        return "ثبت شده";
    }

    private static String payTypeOf(Order o) {
        if (o.TypePay == 1) return "پرداخت آنلاین";
        if (o.TypePay == 2) return "پرداخت در محل";
        return o.LevelApproved == 10 ? "تسویه با فروشگاه" : "استعلام قیمت";
    }

    /** Paid, or to be paid on delivery, and approved: the customer has it, so it may be rated. */
    private static boolean rateable(Order o) {
        return o.LevelApproved == 10 && (o.IsPay || o.TypePay == 2);
    }

    private static boolean rated(Order o) {
        return o.RateOrder != 0 || o.RateDelivery != 0 || (o.RateComment != null && !o.RateComment.isEmpty());
    }

    // ---------------------------------------------------------------- endpoints

    /** {UserID, Price: the basket sum, SearchWord: the code}: whether the coupon applies, and why not. */
    private Object checkCoupon(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        if (p.SearchWord == null || p.SearchWord.trim().isEmpty()) return result(false, "کد تخفیف را وارد کنید.");
        Coupon k = coupon(p.SearchWord);
        String refusal = couponRefusal(k, p.UserID, p.Price);
        if (refusal != null) return result(false, refusal);
        return result(true, "کد تخفیف " + k.Code + " پذیرفته شد: " + money(couponDiscount(k, p.Price)) + " " + currency() + " تخفیف.");
    }

    /** {UserID}: the delivery types with their costs. */
    private Object deliveries(JsonObject body) {
        ClassDeliveries r = new ClassDeliveries();
        for (ClassDelivery d : store.list("deliveries", ClassDelivery.class)) {
            ClassDelivery c = new ClassDelivery(d.DeliveryID, d.DeliveryTitle, d.Cost);
            c.ISAddress = d.ISAddress;
            r.ListDeliveries.add(c);
        }
        return r;
    }

    /** {UserID}: the delivery time slots. */
    private Object deliveryTimes(JsonObject body) {
        ClassDeliveryTimes r = new ClassDeliveryTimes();
        r.ListDeliveryTime.addAll(store.list("deliveryTimes", String.class));
        r.Result = true;
        return r;
    }

    /** {UserID}: the own profile address (ID 0) and then the saved ones, with their delivery cost. */
    private Object addresses(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        ClassOtherUserAddresses r = new ClassOtherUserAddresses();
        ClassAccountDetail u = findUser(store, p.UserID);
        if (u == null) {
            r.Message = "کاربر شناخته نشد.";
            return r;
        }
        ClassOtherUserAddress own = profileAddress(u);
        if (own != null) r.ListOtherUserAddress.add(own);
        for (ClassOtherUserAddress a : savedAddresses()) {
            if (a.UserID != u.UserID) continue;
            ClassOtherUserAddress c = named(GSON.fromJson(GSON.toJsonTree(a), ClassOtherUserAddress.class));
            c.FullName = u.Onvan;
            r.ListOtherUserAddress.add(c);
        }
        return r;
    }

    /** A ClassOtherUserAddress with Action Add (ID -1), Edit or Delete, of the sending user. */
    private Object saveAddress(JsonObject body) {
        ClassOtherUserAddress req = GSON.fromJson(body, ClassOtherUserAddress.class);
        if (findUser(store, req.UserID) == null) return result(false, "کاربر شناخته نشد.");
        ClassOtherUserAddress saved = null;
        for (ClassOtherUserAddress a : savedAddresses())
            if (a.UserID == req.UserID && a.OtherUserAddressID == req.OtherUserAddressID) saved = a;

        String action = req.Action == null ? "" : req.Action;
        if (action.equals("Delete")) {
            if (saved == null) return result(false, "این آدرس یافت نشد.");
            savedAddresses().remove(saved);
            return result(true, "آدرس حذف شد.");
        }
        if (!action.equals("Add") && !action.equals("Edit")) return result(false, "عملیات نامعتبر: " + action);
        if (action.equals("Edit") && saved == null) return result(false, "این آدرس یافت نشد.");
        if (req.AddressTitle == null || req.AddressTitle.trim().isEmpty()) return result(false, "عنوان آدرس را وارد کنید.");
        if (req.Address == null || req.Address.trim().isEmpty()) return result(false, "نشانی را وارد کنید.");
        ProfileApi.State s = ProfileApi.state(store, req.StateID);
        if (req.StateID != 0 && (s == null || ProfileApi.city(store, s, req.CityID) == null))
            return result(false, "استان و شهر را از فهرست انتخاب کنید.");

        if (saved == null) {
            saved = new ClassOtherUserAddress();
            int max = 0;
            for (ClassOtherUserAddress a : savedAddresses()) max = Math.max(max, a.OtherUserAddressID);
            saved.OtherUserAddressID = max + 1;
            saved.UserID = req.UserID;
            savedAddresses().add(saved);
        }
        saved.AddressTitle = req.AddressTitle.trim();
        saved.Address = req.Address.trim();
        saved.CityCode = latinDigits(req.CityCode);
        saved.Phone = latinDigits(req.Phone);
        saved.Mobile = latinDigits(req.Mobile);
        saved.Postcode = latinDigits(req.Postcode);
        saved.Location = req.Location == null ? "" : req.Location.trim();
        saved.StateID = req.StateID;
        saved.CityID = req.CityID;
        saved.TownshipID = req.TownshipID;
        return result(true, "آدرس ذخیره شد.");
    }

    /**
     * A ClassSaveOrder: checks the lines against the items' stock, the sum against the least
     * purchase (LimitBuy) and the prestige against the user's club points, applies a valid coupon,
     * computes the sums, stores the order, takes the sold quantities off the stock and the used
     * prestige off the user's points.
     */
    private Object saveOrder(JsonObject body) {
        ClassSaveOrder req = GSON.fromJson(body, ClassSaveOrder.class);
        ClassAccountDetail u = findUser(store, req.UserID);
        if (u == null) return result(false, "کاربر شناخته نشد؛ دوباره وارد شوید.");
        if (req.ListOrderItems == null || req.ListOrderItems.isEmpty()) return result(false, "سبد خرید خالی است.");
        if (req.TypePay < 0 || req.TypePay > 2) return result(false, "نوع پرداخت نامعتبر است.");

        Map<String, Double> sold = new HashMap<>();
        for (ClassOrderItem l : req.ListOrderItems) {
            if (l.Total <= 0) return result(false, "تعداد " + l.ItemName + " نامعتبر است.");
            if (item(l.ItemCode) == null) return result(false, "کالای " + l.ItemName + " در فروشگاه نیست.");
            sold.merge(l.ItemCode, l.Total, Double::sum);
        }
        for (Map.Entry<String, Double> e : sold.entrySet()) {
            ClassViewItem i = item(e.getKey());
            double remain = i.Remain == null ? 0 : i.Remain;
            if (!Boolean.TRUE.equals(i.AllowBuyItemByZero) && remain < e.getValue())
                return result(false, "موجودی " + i.ItemName + " کافی نیست (" + money(remain) + " " + i.UnitName + ").");
        }

        double payable = payable(req.ListOrderItems);
        JsonObject config = store.obj("config");
        double limit = config.has("LimitBuy") ? config.get("LimitBuy").getAsDouble() : 0;
        if (payable < limit) return result(false, "حداقل مبلغ خرید " + money(limit) + " " + currency() + " است.");
        Coupon k = req.Coupon == null || req.Coupon.trim().isEmpty() ? null : coupon(req.Coupon);
        double couponDiscount = k != null && couponRefusal(k, u.UserID, payable) == null ? couponDiscount(k, payable) : 0;
        if (req.UsePrestige < 0 || req.UsePrestige > payable + 0.5) return result(false, "مبلغ استفاده از اعتبار باشگاه نامعتبر است.");
        if (req.UsePrestige > 0 && req.UsePrestige > CatalogApi.remainPrestige(store, u.UserID) + 0.5)
            return result(false, "اعتبار باشگاه مشتریان کافی نیست.");

        Order o = new Order();
        o.OrderID = UUID.randomUUID().toString();
        o.UserID = u.UserID;
        for (Order x : orders()) o.OrderNo = Math.max(o.OrderNo, x.OrderNo);
        o.OrderNo += 1;
        o.OrderDate = today();
        o.OrderTime = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        o.TypePay = req.TypePay;
        o.LevelApproved = req.LevelApproved;
        o.Coupon = couponDiscount > 0 ? k.Code : "";
        o.CostTitle = req.CostTitle == null ? "" : req.CostTitle;
        o.DeliveryOrderAddress = req.DeliveryOrderAddress;
        ClassDelivery d = req.DeliveryOrderAddress == null ? null : delivery(req.DeliveryOrderAddress.DeliveryID);
        o.DeliveryTitle = d == null ? "" : d.DeliveryTitle;
        for (ClassOrderItem l : req.ListOrderItems) {
            ClassOrderItem line = new ClassOrderItem();
            line.ItemCode = l.ItemCode;
            line.ItemCode2 = l.ItemCode2;
            line.ItemName = l.ItemName;
            line.ImagePathName = item(l.ItemCode).ImagePathName;
            line.TypePrice = l.TypePrice;
            line.Price = l.Price;
            line.Discount = l.Discount;
            line.Tax = l.Tax;
            line.Dues = l.Dues;
            line.Total = l.Total;
            o.ListOrderItem.add(line);
            o.SumOrderItem += l.Price * l.Total;
            o.SumDiscount += l.Discount * l.Total;
            o.SumTaxDues += (l.Tax + l.Dues) * l.Total;
        }
        o.SumCoupon = couponDiscount;
        o.SumDiscount += couponDiscount;
        o.SumCost = Math.max(0, req.SumCost);
        o.SumPrestige = Math.min(req.UsePrestige, payable - couponDiscount);
        o.SumOrder = o.SumOrderItem - o.SumDiscount + o.SumTaxDues + o.SumCost - o.SumPrestige;
        orders().add(o);

        for (Map.Entry<String, Double> e : sold.entrySet()) {
            ClassViewItem i = item(e.getKey());
            i.Remain = (i.Remain == null ? 0 : i.Remain) - e.getValue();
        }
        if (o.SumPrestige > 0)
            CatalogApi.setRemainPrestige(store, u.UserID, CatalogApi.remainPrestige(store, u.UserID) - o.SumPrestige);
        return result(true, "سفارش شماره " + o.OrderNo + " ثبت شد.");
    }

    /** {UserID, PageIndex}: the user's orders, newest first, 20 a page. */
    private Object orders(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        ClassOrders r = new ClassOrders();
        for (Order o : FactorApi.page(ordersOf(p.UserID), p.PageIndex, ORDER_PAGE)) {
            ClassOrder c = new ClassOrder();
            c.OrderID = o.OrderID;
            c.OrderNo = o.OrderNo;
            c.OrderPrice = o.SumOrder;
            c.OrderDate = o.OrderDate;
            c.Status = statusOf(o);
            c.ISPay = o.IsPay;
            c.PayType = o.TypePay;
            c.TotalItem = o.ListOrderItem.size();
            r.ListOrers.add(c);
        }
        return r;
    }

    /** {OrderID, PageIndex} (no UserID): the lines of that order. */
    private Object orderItems(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        ClassOrderItems r = new ClassOrderItems();
        Order o = p.OrderID == null ? null : find(orders(), p.OrderID);
        if (o == null) {
            r.Message = "سفارش یافت نشد.";
            return r;
        }
        r.ListOrerItems.addAll(FactorApi.page(o.ListOrderItem, p.PageIndex, ITEM_PAGE));
        return r;
    }

    /**
     * {UserID, OrderID, ForRate}: that order of the user, or with an empty OrderID the user's
     * latest one; the rate button is offered for an order the customer has (paid or paid on
     * delivery) and has not rated yet, whether or not ForRate asks.
     */
    private Object lastOrder(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        List<Order> mine = ordersOf(p.UserID);
        Order o = p.OrderID != null && !p.OrderID.isEmpty() ? find(mine, p.OrderID) : mine.isEmpty() ? null : mine.get(0);
        ClassLastOrders r = new ClassLastOrders();
        if (o == null) {
            r.Message = "سفارشی یافت نشد.";
            return r;
        }
        ClassAccountDetail u = findUser(store, o.UserID);
        ClassOrderAddress a = o.DeliveryOrderAddress;
        ClassLastOrder l = new ClassLastOrder();
        l.OrderID = o.OrderID;
        l.OrderNo = o.OrderNo;
        l.OrderDate = o.OrderDate;
        l.OrderTime = o.OrderTime;
        l.SumOrderItem = o.SumOrderItem;
        l.SumTaxDues = o.SumTaxDues;
        l.SumDiscount = o.SumDiscount;
        l.SumPrestige = o.SumPrestige;
        l.SumCost = o.SumCost;
        l.SumOrder = o.SumOrder;
        l.Status = statusOf(o);
        l.PayType = payTypeOf(o);
        l.FullName = a != null && a.FullName != null && !a.FullName.isEmpty() ? a.FullName : u.Onvan;
        l.Mobile = a != null && a.Mobile != null && !a.Mobile.isEmpty() ? a.Mobile : u.Mobile;
        l.Address = a != null && a.Address != null && !a.Address.isEmpty() ? a.Address : u.Address;
        l.IsPay = o.IsPay;
        l.ListOrderItem = new ArrayList<>(o.ListOrderItem);
        l.RateOrder = o.RateOrder;
        l.RateDelivery = o.RateDelivery;
        l.RateComment = o.RateComment;
        l.AllowShowSaveRateOrder = rateable(o);
        l.HasRateByUser = rated(o);
        l.ApprovedRate = false;
        l.LevelApproved = o.LevelApproved;
        r.LastOrder = l;
        r.Result = true;
        return r;
    }

    /** A ClassLastOrder with OrderID, RateOrder and RateDelivery (1 to 5, 0 = none) and RateComment. */
    private Object rateOrder(JsonObject body) {
        ClassLastOrder req = GSON.fromJson(body, ClassLastOrder.class);
        Order o = req.OrderID == null ? null : find(orders(), req.OrderID);
        if (o == null) return result(false, "سفارش یافت نشد.");
        if (!rateable(o)) return result(false, "این سفارش هنوز به دست شما نرسیده است.");
        if (rated(o)) return result(false, "این سفارش پیش از این امتیاز گرفته است.");
        if (req.RateOrder < 0 || req.RateOrder > 5 || req.RateDelivery < 0 || req.RateDelivery > 5)
            return result(false, "امتیاز باید از ۱ تا ۵ باشد.");
        String comment = req.RateComment == null ? "" : req.RateComment.trim();
        if (req.RateOrder == 0 && req.RateDelivery == 0 && comment.isEmpty()) return result(false, "امتیازی انتخاب نشده است.");
        o.RateOrder = req.RateOrder;
        o.RateDelivery = req.RateDelivery;
        o.RateComment = comment;
        return result(true, "امتیاز شما ثبت شد.");
    }

    /** {UserID, OrderID, BankName}: the address of the bank's payment page for an approved, unpaid order. */
    private Object payOnline(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        ClassPayOnline r = new ClassPayOnline();
        r.Result = false;
        r.IsURL = true;
        r.Data = "";
        Order o = p.OrderID == null ? null : find(ordersOf(p.UserID), p.OrderID);
        List<String> banks = new ArrayList<>();
        for (com.google.gson.JsonElement e : store.obj("config").getAsJsonArray("OnlinePay")) banks.add(e.getAsString());
        if (o == null) r.Message = "سفارش یافت نشد.";
        else if (o.IsPay) r.Message = "سفارش " + o.OrderNo + " پیش از این پرداخت شده است.";
        else if (o.LevelApproved != 10) r.Message = "سفارش " + o.OrderNo + " هنوز تایید نشده است.";
        else if (!banks.contains(p.BankName)) r.Message = "درگاه " + p.BankName + " فعال نیست.";
        else {
            r.Result = true;
            r.Message = "";
            r.Data = "http://127.0.0.1:" + server.port() + "/Pay/" + p.BankName + "?OrderID=" + o.OrderID;
        }
        return r;
    }

    private static final String PAGE =
            "<!DOCTYPE html>\n<html lang=\"fa\" dir=\"rtl\">\n<head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<title>درگاه پرداخت {bank}</title></head>\n<body style=\"font-family:sans-serif\">\n"
            + "<h1>درگاه پرداخت {bank}</h1>\n{body}\n"
            + "<p>این صفحه جایگزین نمونه درگاه بانک است و هیچ پرداختی انجام نمی‌دهد؛ سفارش پرداخت‌نشده می‌ماند.</p>\n"
            + "</body>\n</html>\n";

    /** GET Pay/{BANK}?OrderID=...: the order and the amount to pay; takes no payment. */
    private String payPage(String path, String query) {
        String bank = path.contains("/") ? path.substring(path.indexOf('/') + 1).toUpperCase(Locale.ROOT) : "";
        String orderId = "";
        if (query != null)
            for (String kv : query.split("&"))
                if (kv.startsWith("OrderID=")) orderId = URLDecoder.decode(kv.substring(8), StandardCharsets.UTF_8);
        Order o = find(orders(), orderId);
        String body;
        if (!java.util.Arrays.asList(BANKS).contains(bank)) body = "<p>درگاه ناشناخته است.</p>";
        else if (o == null) body = "<p>سفارش یافت نشد.</p>";
        else if (o.IsPay) body = "<p>سفارش شماره " + o.OrderNo + " پرداخت شده است.</p>";
        else body = "<p>سفارش شماره " + o.OrderNo + "</p>\n<p>مبلغ قابل پرداخت: " + money(o.SumOrder) + " " + currency() + "</p>";
        return PAGE.replace("{bank}", bank).replace("{body}", body);
    }
}
