// Part of the stand-in for the shop server (the real one is outside and not available): the
// profile endpoints (account detail and its edit) and the states → cities → zones lists.
package shopserver;

import com.google.gson.JsonObject;
import com.zallenix.eshopapp.AccountDetail.ClassAccountDetail;
import com.zallenix.eshopapp.AccountDetail.ClassAccountDetails;
import com.zallenix.eshopapp.AccountDetail.ClassCities;
import com.zallenix.eshopapp.AccountDetail.ClassCity;
import com.zallenix.eshopapp.AccountDetail.ClassState;
import com.zallenix.eshopapp.AccountDetail.ClassStates;
import com.zallenix.eshopapp.AccountDetail.ClassZone;
import com.zallenix.eshopapp.AccountDetail.ClassZones;
import com.zallenix.eshopapp.WebService.Parameter;

import java.util.ArrayList;
import java.util.List;

import static shopserver.AccountApi.findUser;
import static shopserver.AccountApi.latinDigits;
import static shopserver.ShopServer.GSON;
import static shopserver.ShopServer.result;

final class ProfileApi {

    /** A city of the data file's "states" tree, with its zones. */
    static final class City extends ClassCity {
        List<ClassZone> Zones = new ArrayList<>();

        City() {
            super(0, "");
        }
    }

    /** A state of the data file's "states" tree, with its cities. */
    static final class State extends ClassState {
        List<City> Cities = new ArrayList<>();

        State() {
            super(0, "");
        }
    }

    private final Store store;

    private ProfileApi(Store store) {
        this.store = store;
    }

    static void register(ShopServer s) {
        ProfileApi a = new ProfileApi(s.store());
        s.on("api/SyncGetAccountDetail", a::accountDetail);
        s.on("api/SyncEditProfile", a::editProfile);
        s.on("api/SyncGetStates", a::states);
        s.on("api/SyncGetCities", a::cities);
        s.on("api/SyncGetZones", a::zones);
    }

    // ---------------------------------------------------------------- helpers for every area

    static List<State> states(Store store) {
        return store.list("states", State.class);
    }

    /** The state with this StateID, or null. */
    static State state(Store store, int stateId) {
        for (State s : states(store)) if (s.StateID == stateId) return s;
        return null;
    }

    /** The city with this CityID in the given state (any state when state is null), or null. */
    static City city(Store store, State state, int cityId) {
        for (State s : states(store)) {
            if (state != null && s != state) continue;
            for (City c : s.Cities) if (c.CityID == cityId) return c;
        }
        return null;
    }

    /** The zone of this city whose TownshipID is given, or null (the app sends the CityID when no zone is chosen). */
    static ClassZone zone(City city, long townshipId) {
        if (city != null) for (ClassZone z : city.Zones) if (z.TownshipID == townshipId) return z;
        return null;
    }

    // ---------------------------------------------------------------- endpoints

    /** {UserID}: the user's profile; an unknown user gets no Data (the app then shows blanks). */
    private Object accountDetail(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        ClassAccountDetails r = new ClassAccountDetails();
        r.AccountDetail = findUser(store, p.UserID);
        r.Message = r.AccountDetail == null ? "کاربر شناخته نشد." : "";
        return r;
    }

    /**
     * A ClassAccountDetail: stores the sent fields for that UserID. The mobile (never sent) and the
     * login record stay; state, city and zone names come from the ids; an empty Location (no new
     * point picked) keeps the saved one.
     */
    private Object editProfile(JsonObject body) {
        ClassAccountDetail req = GSON.fromJson(body, ClassAccountDetail.class);
        ClassAccountDetail user = findUser(store, req.UserID);
        if (user == null) return result(false, "کاربر شناخته نشد؛ دوباره وارد شوید.");
        State state = state(store, req.StateID);
        City city = city(store, state, req.CityID);
        if (state == null || city == null) return result(false, "استان و شهر را از فهرست انتخاب کنید.");
        ClassZone zone = zone(city, req.TownshipID);

        if (req.Onvan != null) user.Onvan = req.Onvan.trim();
        if (req.NationalCode != null) user.NationalCode = latinDigits(req.NationalCode);
        if (req.CityCode != null) user.CityCode = latinDigits(req.CityCode);
        if (req.Phone != null) user.Phone = latinDigits(req.Phone);
        if (req.Email != null) user.Email = req.Email.trim();
        if (req.Address != null) user.Address = req.Address.trim();
        if (req.Postcode != null) user.Postcode = latinDigits(req.Postcode);
        if (req.Location != null && !req.Location.trim().isEmpty()) user.Location = req.Location.trim();
        user.StateID = state.StateID;
        user.StateName = state.StateName;
        user.CityID = city.CityID;
        user.CityName = city.CityName;
        user.TownshipID = zone == null ? city.CityID : zone.TownshipID;
        user.ZoneID = zone == null ? 0 : zone.ZoneID;
        user.ZoneName = zone == null ? "" : zone.ZoneName;
        return result(true, "اطلاعات حساب کاربری ذخیره شد.");
    }

    /** {}: every state (without its cities). */
    private Object states(JsonObject body) {
        ClassStates r = new ClassStates();
        for (State s : states(store)) r.ListState.add(new ClassState(s.StateID, s.StateName));
        return r;
    }

    /** {StateID}: the cities of that state ([] for an unknown state). */
    private Object cities(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        ClassCities r = new ClassCities();
        State s = state(store, p.StateID);
        if (s != null) for (City c : s.Cities) r.ListCity.add(new ClassCity(c.CityID, c.CityName));
        return r;
    }

    /** {CityID}: the zones of that city ([] for a city without zones or an unknown one). */
    private Object zones(JsonObject body) {
        Parameter p = GSON.fromJson(body, Parameter.class);
        ClassZones r = new ClassZones();
        City c = city(store, null, p.CityID);
        if (c != null) for (ClassZone z : c.Zones) r.ListZone.add(new ClassZone(z.TownshipID, z.ZoneID, z.ZoneName));
        return r;
    }
}
