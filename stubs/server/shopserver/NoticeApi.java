// Part of the stand-in for the shop server (the real one is outside and not available): the
// new-items check that the app's background job polls.
package shopserver;

import com.google.gson.JsonObject;
import com.zallenix.eshopapp.ClassResultDashboards;
import com.zallenix.eshopapp.WebService.Parameter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static shopserver.ShopServer.GSON;

final class NoticeApi {
    private final Store store;
    private final Map<Integer, Set<String>> told = new HashMap<>();   // ItemCodes told, by UserID

    private NoticeApi(Store store) {
        this.store = store;
    }

    static void register(ShopServer s) {
        s.on("api/SyncCheckNew", new NoticeApi(s.store())::checkNew);
    }

    /** {UserID}: how many of the store's new items ("newItems") this user has not been told of yet. */
    private Object checkNew(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        ClassResultDashboards reply = new ClassResultDashboards();
        reply.Result = AccountApi.findUser(store, p.UserID) != null;
        if (!reply.Result)
            return reply;
        Set<String> known = told.computeIfAbsent(p.UserID, id -> new HashSet<>());
        for (String code : store.list("newItems", String.class))
            if (known.add(code))
                reply.Dashboard.TotalNewItem++;
        return reply;
    }
}
