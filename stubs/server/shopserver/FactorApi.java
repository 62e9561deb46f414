// Part of the stand-in for the shop server (the real one is outside and not available): a user's
// invoices and their lines, the items' stock and an item's stock card, and the user's account card.
package shopserver;

import com.google.gson.JsonObject;
import com.zallenix.eshopapp.CustomerVoucher.ClassCustomerVoucher;
import com.zallenix.eshopapp.CustomerVoucher.ClassCustomerVouchers;
import com.zallenix.eshopapp.CustomerVoucher.ClassHeaderCustomerVoucher;
import com.zallenix.eshopapp.Factor.ClassCardexItem;
import com.zallenix.eshopapp.Factor.ClassCardexItems;
import com.zallenix.eshopapp.Factor.ClassFactor;
import com.zallenix.eshopapp.Factor.ClassFactorItem;
import com.zallenix.eshopapp.Factor.ClassFactorItems;
import com.zallenix.eshopapp.Factor.ClassFactors;
import com.zallenix.eshopapp.Item.ClassViewItem;
import com.zallenix.eshopapp.Item.ClassViewItems;
import com.zallenix.eshopapp.WebService.Parameter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static shopserver.AccountApi.findUser;
import static shopserver.ShopServer.GSON;

/**
 * Data keys: "factors" [{UserID, FactorNo, OperactionCode, FactorDate, Status, Lines [{ItemCode,
 * Price, Total}]}] (a sale and its return may share a number under other operation codes),
 * "cardex" [{UserID, ItemCode, FactorDate, FactorNo, OperationName, IsInStock, Total, Package,
 * RowDesc}] and "vouchers" [{UserID, Date, Debtor, Creditor, Description}]; items and their stock
 * come from "items" (the catalogue's).
 */
final class FactorApi {

    /** An invoice of the data file's "factors": its owner, header and lines (price and count come from the lines). */
    static final class Factor extends ClassFactor {
        int UserID;
        List<ClassFactorItem> Lines = new ArrayList<>();
    }

    /** A stock movement of "cardex" (IsInStock 1 = in, 2 = out), with its owner. */
    static final class Movement extends ClassCardexItem {
        int UserID;
    }

    /** A line of the account card "vouchers", with its owner. */
    static final class Voucher extends ClassCustomerVoucher {
        int UserID;
    }

    static final int FACTOR_PAGE = 20;
    static final int STOCK_PAGE = 50;
    static final int VOUCHER_PAGE = 20;

    private final Store store;

    private FactorApi(Store store) {
        this.store = store;
    }

    static void register(ShopServer s) {
        FactorApi a = new FactorApi(s.store());
        s.on("api/SyncGetFactors", a::factors);
        s.on("api/SyncGetFactorItems", a::factorItems);
        s.on("api/SyncGetItemRemain", a::itemRemain);
        s.on("api/SyncGetItemCardex", a::itemCardex);
        s.on("api/SyncGetCustomerVoucher", a::customerVoucher);
    }

    /** The rows of the given page (from 0); [] past the end. */
    static <T> List<T> page(List<T> all, int pageIndex, int size) {
        int from = Math.max(0, pageIndex) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A plain copy as the app's class, without the server's own fields (owner, lines). */
    private static <T> T plain(Object o, Class<T> type) {
        return GSON.fromJson(GSON.toJsonTree(o), type);
    }

    private ClassViewItem item(String itemCode) {
        for (ClassViewItem i : store.list("items", ClassViewItem.class))
            if (i.ItemCode != null && i.ItemCode.equals(itemCode)) return i;
        return null;
    }

    // ---------------------------------------------------------------- endpoints

    /** {UserID, PageIndex}: the user's invoices, newest first, 20 a page; price and line count summed from the lines. */
    private Object factors(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        List<Factor> mine = new ArrayList<>();
        for (Factor f : store.list("factors", Factor.class)) if (f.UserID == p.UserID) mine.add(f);
        mine.sort(Comparator.comparing((Factor f) -> f.FactorDate).thenComparingLong(f -> f.FactorNo).reversed());

        ClassFactors r = new ClassFactors();
        for (Factor f : page(mine, p.PageIndex, FACTOR_PAGE)) {
            ClassFactor c = plain(f, ClassFactor.class);
            c.FactorPrice = 0;
            for (ClassFactorItem l : f.Lines) c.FactorPrice += l.Price * l.Total;
            c.TotalItem = f.Lines.size();
            r.ListFactors.add(c);
        }
        return r;
    }

    /** {FactorNo, OperactionCode} (no UserID): all lines of that invoice, named and pictured from the items. */
    private Object factorItems(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        ClassFactorItems r = new ClassFactorItems();
        for (Factor f : store.list("factors", Factor.class)) {
            if (f.FactorNo != p.FactorNo || !String.valueOf(f.OperactionCode).equals(String.valueOf(p.OperactionCode))) continue;
            for (ClassFactorItem l : f.Lines) {
                ClassFactorItem c = plain(l, ClassFactorItem.class);
                ClassViewItem i = item(l.ItemCode);
                if (i != null) {
                    if (c.ItemName == null) c.ItemName = i.ItemName;
                    if (c.ImagePathName == null) c.ImagePathName = i.ImagePathName;
                }
                r.ListFactorItems.add(c);
            }
        }
        return r;
    }

    /** {UserID, PageIndex}: the shop's items with their stock (Remain, NameStore), 50 a page; none for an unknown user. */
    private Object itemRemain(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        ClassViewItems r = new ClassViewItems();
        if (findUser(store, p.UserID) == null) {
            r.Message = "کاربر شناخته نشد.";
            return r;
        }
        List<ClassViewItem> shown = new ArrayList<>();
        for (ClassViewItem i : store.list("items", ClassViewItem.class)) if (!Boolean.FALSE.equals(i.IsShow)) shown.add(i);
        r.ListItems.addAll(page(shown, p.PageIndex, STOCK_PAGE));
        return r;
    }

    /** {UserID, ItemCode, PageIndex}: the user's movements of that item, oldest first, 50 a page. */
    private Object itemCardex(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        List<Movement> mine = new ArrayList<>();
        for (Movement m : store.list("cardex", Movement.class))
            if (m.UserID == p.UserID && m.ItemCode != null && m.ItemCode.equals(p.ItemCode)) mine.add(m);
        mine.sort(Comparator.comparing((Movement m) -> m.FactorDate).thenComparingLong(m -> m.FactorNo));

        ClassCardexItems r = new ClassCardexItems();
        for (Movement m : page(mine, p.PageIndex, STOCK_PAGE)) r.ListItemCardex.add(plain(m, ClassCardexItem.class));
        return r;
    }

    /** {UserID, PageIndex}: the user's account card, oldest first, 20 a page, with the sums over the whole account. */
    private Object customerVoucher(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        List<Voucher> mine = new ArrayList<>();
        for (Voucher v : store.list("vouchers", Voucher.class)) if (v.UserID == p.UserID) mine.add(v);
        mine.sort(Comparator.comparing((Voucher v) -> v.Date));

        ClassHeaderCustomerVoucher h = new ClassHeaderCustomerVoucher();
        h.ListCustomerVoucher = new ArrayList<>();
        for (Voucher v : mine) {
            h.SumDebtor += v.Debtor;
            h.SumCreditor += v.Creditor;
        }
        for (Voucher v : page(mine, p.PageIndex, VOUCHER_PAGE)) h.ListCustomerVoucher.add(plain(v, ClassCustomerVoucher.class));
        ClassCustomerVouchers r = new ClassCustomerVouchers();
        r.HeaderCustomerVoucher = h;
        return r;
    }
}
