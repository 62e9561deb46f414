// Part of the stand-in for the shop server (the real one is outside and not available): the home
// screen and the catalogue (club points, sliders, item groups, items, offers, new items, the
// featured category, favourites and ratings).
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ibm.icu.util.PersianCalendar;
import com.zallenix.eshopapp.Item.ClassUserFavorite;
import com.zallenix.eshopapp.Item.ClassUserRate;
import com.zallenix.eshopapp.Item.ClassUserRates;
import com.zallenix.eshopapp.Item.ClassViewItem;
import com.zallenix.eshopapp.Item.ClassViewItems;
import com.zallenix.eshopapp.ItemGroup.ClassViewItemGroup;
import com.zallenix.eshopapp.ItemGroup.ClassViewItemGroups;
import com.zallenix.eshopapp.Main.ClassSlider;
import com.zallenix.eshopapp.Main.ClassSliders;
import com.zallenix.eshopapp.OrderItem.ClassClubCustomerRemainPrestige;
import com.zallenix.eshopapp.WebService.Parameter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static shopserver.AccountApi.findUser;
import static shopserver.ShopServer.GSON;
import static shopserver.ShopServer.result;

/**
 * Data keys: "prestige" {UserID: points}, "sliders" [{SliderImage}], "itemGroups" (a tree through
 * ParentCode, "" at the top), "items" (the app's ClassViewItem fields), "newItems" [ItemCode],
 * "categoryTitle" (the name of the group shown as the home screen's category row), "favorites"
 * [{UserID, ItemCode}] and "rates" [{UserID, ItemCode, Rate, Comment, DateRate, DateRateFa}].
 */
final class CatalogApi {

    /** An item group of "itemGroups" with its parent's code ("" for a top-level group). */
    static final class Group extends ClassViewItemGroup {
        String ParentCode;
    }

    /** Items a page (the app asks for more only while a list holds at least 20). */
    static final int PAGE = 20;

    private final Store store;

    private CatalogApi(Store store) {
        this.store = store;
    }

    static void register(ShopServer s) {
        CatalogApi a = new CatalogApi(s.store());
        s.on("api/SyncGetRemainPrestige", a::prestige);
        s.on("api/SyncGetSliders", a::sliders);
        s.on("api/SyncGetItemGroups", a::itemGroups);
        s.on("api/SyncGetItems", a::items);
        s.on("api/SyncGetItemOffers", a::offers);
        s.on("api/SyncGetNewItems", a::newItems);
        s.on("api/SyncGetCategoryItems", a::categoryItems);
        s.on("api/SyncAddUserFavorite", a::addFavorite);
        s.on("api/SyncGetUserRate", a::userRates);
        s.on("api/SyncAddUserRate", a::addRate);
    }

    // ---------------------------------------------------------------- helpers for every area

    /** The user's club points ("prestige"), 0 when none are recorded. */
    static double remainPrestige(Store store, int userId) {
        JsonElement points = store.obj("prestige").get(String.valueOf(userId));
        return points == null ? 0 : points.getAsDouble();
    }

    /** Records the user's club points (for example after an order spent some). */
    static void setRemainPrestige(Store store, int userId, double points) {
        store.obj("prestige").addProperty(String.valueOf(userId), points);
    }

    // ---------------------------------------------------------------- helpers

    private List<ClassViewItem> allItems() {
        return store.list("items", ClassViewItem.class);
    }

    private List<Group> groups() {
        return store.list("itemGroups", Group.class);
    }

    private List<ClassUserFavorite> favorites() {
        return store.list("favorites", ClassUserFavorite.class);
    }

    private List<ClassUserRate> rates() {
        return store.list("rates", ClassUserRate.class);
    }

    private ClassViewItem item(String itemCode) {
        for (ClassViewItem i : allItems()) if (i.ItemCode.equals(itemCode)) return i;
        return null;
    }

    private static boolean shown(ClassViewItem i) {
        return !Boolean.FALSE.equals(i.IsShow);
    }

    private boolean isFavorite(int userId, String itemCode) {
        for (ClassUserFavorite f : favorites()) if (f.UserID == userId && f.ItemCode.equals(itemCode)) return true;
        return false;
    }

    /** A copy of the item as this user sees it (IsFavorite is per user). */
    private ClassViewItem view(ClassViewItem i, int userId) {
        ClassViewItem c = GSON.fromJson(GSON.toJsonTree(i), ClassViewItem.class);
        c.IsFavorite = isFavorite(userId, i.ItemCode);
        return c;
    }

    /** Whether the group is the given one or lies below it. */
    private boolean within(String groupCode, String ancestor) {
        for (int depth = 0; groupCode != null && !groupCode.isEmpty() && depth < 50; depth++) {
            if (groupCode.equals(ancestor)) return true;
            String parent = null;
            for (Group g : groups()) if (g.ItemGroupCode.equals(groupCode)) parent = g.ParentCode;
            groupCode = parent;
        }
        return false;
    }

    /** The reply with page pageIndex (from 0) of the items, as the user sees them; [] past the end. */
    private ClassViewItems page(List<ClassViewItem> all, int pageIndex, int userId) {
        ClassViewItems r = new ClassViewItems();
        int from = Math.max(0, pageIndex) * PAGE;
        for (int k = from; k < Math.min(all.size(), from + PAGE); k++) r.ListItems.add(view(all.get(k), userId));
        return r;
    }

    /** Trimmed, lower case, Arabic yeh and kaf as Persian ones, digits as Latin ones: for matching. */
    private static String norm(String s) {
        return AccountApi.latinDigits(s).replace('\u064A', '\u06CC').replace('\u0643', '\u06A9').toLowerCase(Locale.ROOT);
    }

    /** "1403/02/12" in Persian digits. */
    static String persianDate(Date date) {
        PersianCalendar c = new PersianCalendar(date);
        String latin = String.format(Locale.ROOT, "%04d/%02d/%02d",
                c.get(PersianCalendar.EXTENDED_YEAR), c.get(PersianCalendar.MONTH) + 1, c.get(PersianCalendar.DAY_OF_MONTH));
        StringBuilder b = new StringBuilder();
        for (char ch : latin.toCharArray()) b.append(Character.isDigit(ch) ? (char) ('\u06F0' + ch - '0') : ch);
        return b.toString();
    }

    // ---------------------------------------------------------------- endpoints

    /** {UserID}: the user's club points (Data); Result false for an unknown user. */
    private Object prestige(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        ClassClubCustomerRemainPrestige r = new ClassClubCustomerRemainPrestige();
        if (findUser(store, p.UserID) == null) {
            r.Message = "کاربر شناخته نشد.";
            return r;
        }
        r.Result = true;
        r.RemainPrestige = remainPrestige(store, p.UserID);
        return r;
    }

    /** {}: every slider image. */
    private Object sliders(JsonObject body) {
        ClassSliders r = new ClassSliders();
        r.ListSliders.addAll(store.list("sliders", ClassSlider.class));
        return r;
    }

    /** {ItemGroupCode}: the children of that group, or the top-level groups when it is absent or "". */
    private Object itemGroups(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        String parent = p.ItemGroupCode == null ? "" : p.ItemGroupCode;
        ClassViewItemGroups r = new ClassViewItemGroups();
        for (Group g : groups()) {
            if (!parent.equals(g.ParentCode == null ? "" : g.ParentCode)) continue;
            ClassViewItemGroup c = new ClassViewItemGroup(g.ItemGroupName);
            c.ItemGroupCode = g.ItemGroupCode;
            c.ImagePathName = g.ImagePathName;
            c.HasChild = false;
            for (Group child : groups()) if (g.ItemGroupCode.equals(child.ParentCode)) c.HasChild = true;
            r.ListItemGroups.add(c);
        }
        return r;
    }

    /**
     * {PageIndex, SearchWord, ItemGroupCode, UserID, IsFavorite}: the items of that group and the
     * groups below it (all groups when the code is absent or ""), whose name or code holds
     * SearchWord, only the user's favourites when IsFavorite; 20 a page.
     */
    private Object items(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        String group = p.ItemGroupCode == null ? "" : p.ItemGroupCode;
        String word = norm(p.SearchWord);
        List<ClassViewItem> found = new ArrayList<>();
        for (ClassViewItem i : allItems()) {
            if (!shown(i)) continue;
            if (!group.isEmpty() && !within(i.ItemGroupCode, group)) continue;
            if (!word.isEmpty() && !norm(i.ItemName).contains(word) && !norm(i.ItemCode).contains(word)) continue;
            if (Boolean.TRUE.equals(p.IsFavorite) && !isFavorite(p.UserID, i.ItemCode)) continue;
            found.add(i);
        }
        return page(found, p.PageIndex, p.UserID);
    }

    /** {PageIndex, UserID}: the discounted items, 20 a page. */
    private Object offers(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        List<ClassViewItem> found = new ArrayList<>();
        for (ClassViewItem i : allItems()) if (shown(i) && i.HasDiscount) found.add(i);
        return page(found, p.PageIndex, p.UserID);
    }

    /** {PageIndex, UserID}: the store's new items ("newItems", in that order), 20 a page. */
    private Object newItems(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        List<ClassViewItem> found = new ArrayList<>();
        for (String code : store.list("newItems", String.class)) {
            ClassViewItem i = item(code);
            if (i != null && shown(i)) found.add(i);
        }
        return page(found, p.PageIndex, p.UserID);
    }

    /** {PageIndex, UserID}: the items of the featured group (named by "categoryTitle") with that title, 20 a page. */
    private Object categoryItems(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        String title = store.text("categoryTitle");
        String code = null;
        for (Group g : groups()) if (g.ItemGroupName.equals(title)) code = g.ItemGroupCode;
        List<ClassViewItem> found = new ArrayList<>();
        for (ClassViewItem i : allItems()) if (code != null && shown(i) && within(i.ItemGroupCode, code)) found.add(i);
        ClassViewItems r = page(found, p.PageIndex, p.UserID);
        r.CategoryTitle = title;
        return r;
    }

    /** {ItemCode, UserID}: adds the item to the user's favourites, or removes it when it is there. */
    private Object addFavorite(JsonObject body) {
        ClassUserFavorite req = GSON.fromJson(body, ClassUserFavorite.class);
        if (findUser(store, req.UserID) == null) return result(false, "کاربر شناخته نشد.");
        if (req.ItemCode == null || item(req.ItemCode) == null) return result(false, "کالا یافت نشد.");
        for (ClassUserFavorite f : favorites()) {
            if (f.UserID == req.UserID && f.ItemCode.equals(req.ItemCode)) {
                favorites().remove(f);
                return result(true, "از علاقه‌مندی‌ها برداشته شد.");
            }
        }
        ClassUserFavorite f = new ClassUserFavorite();
        f.UserID = req.UserID;
        f.ItemCode = req.ItemCode;
        favorites().add(f);
        return result(true, "به علاقه‌مندی‌ها افزوده شد.");
    }

    /** {ItemCode}: every rating of the item, newest first (the screen asks for one page only). */
    private Object userRates(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        ClassUserRates r = new ClassUserRates();
        for (ClassUserRate rate : rates()) if (rate.ItemCode.equals(p.ItemCode)) r.ListUserRates.add(0, rate);
        return r;
    }

    /**
     * {UserID, ItemCode, Comment, Rate}: stores the rating (1 to 5) with today's date, Persian date
     * included, and sets the item's Rate to the mean of its ratings and TotalRate to their count.
     */
    private Object addRate(JsonObject body) {
        ClassUserRate req = GSON.fromJson(body, ClassUserRate.class);
        if (findUser(store, req.UserID) == null) return result(false, "کاربر شناخته نشد.");
        ClassViewItem item = req.ItemCode == null ? null : item(req.ItemCode);
        if (item == null) return result(false, "کالا یافت نشد.");
        if (req.Rate < 1 || req.Rate > 5) return result(false, "امتیاز باید از ۱ تا ۵ باشد.");

        Date now = new Date();
        ClassUserRate rate = new ClassUserRate();
        rate.UserID = req.UserID;
        rate.ItemCode = item.ItemCode;
        rate.Rate = req.Rate;
        rate.Comment = req.Comment == null ? "" : req.Comment.trim();
        rate.DateRate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(now);
        rate.DateRateFa = persianDate(now);
        rates().add(rate);

        int count = 0;
        double sum = 0;
        for (ClassUserRate r : rates()) {
            if (!r.ItemCode.equals(item.ItemCode)) continue;
            count++;
            sum += r.Rate;
        }
        item.TotalRate = count;
        item.Rate = sum / count;
        return result(true, "امتیاز و نظر شما ثبت شد.");
    }
}
