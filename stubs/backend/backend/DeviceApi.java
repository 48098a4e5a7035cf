// Part of the stand-in of the app's web API (see BackendServer): devices (Device/DeviceList,
// Device/UpdateDeviceUser, Device/CreateDevice, Device/DeleteDevice). Devices and their models are
// seeded (see Store); the app pairs its own meters and changes who uses a device.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class DeviceApi {
    private DeviceApi() {
    }

    static void register(BackendServer s, Store st) {
        s.on("GET", "/Device/DeviceList/{cusId}/true/{lang}", true, r -> {
            // By model: the account's devices, or for a model it has none of, the model alone (no DEVICE_ID),
            // which the app offers to buy or to pair.
            String cus = r.p("cusId");
            List<JsonObject> list = new ArrayList<>();
            for (Store.Model model : st.models.values()) {
                boolean held = false;
                for (Store.Device d : st.devices.values()) {
                    if (d.modelId != model.id() || !cus.equals(d.owner) && !cus.equals(d.service) && !d.managers.contains(cus)) continue;
                    held = true;
                    List<JsonObject> users = new ArrayList<>(), managers = new ArrayList<>();
                    if (d.service != null) users.add(st.brief(d.service));
                    for (String m : d.managers) managers.add(st.brief(m));
                    list.add(Json.obj("DeviceProfile", st.deviceJson(d), "OwnerProfile", st.brief(d.owner), "UserProfiles", users,
                            "ManagerProfiles", managers));
                }
                if (!held) {
                    JsonObject profile = st.modelJson(model);
                    list.add(Json.obj("DeviceProfile", profile, "OwnerProfile", null, "UserProfiles", new ArrayList<>(),
                            "ManagerProfiles", new ArrayList<>()));
                }
            }
            return BackendServer.ok(list);
        });

        s.on("POST", "/Device/UpdateDeviceUser", true, r -> {
            for (JsonObject o : Json.list(r.json())) {
                Store.Device d = st.devices.get(Json.str(o, "DEVICE_ID"));
                String cus = Json.str(o, "CusID");
                if (d == null) return BackendServer.fail(0, "No such device: " + Json.str(o, "DEVICE_ID"));
                if (Json.bool(o, "Selected")) d.service = cus;
                else if (cus != null && cus.equals(d.service)) d.service = null;
            }
            return BackendServer.result(1, 1, "The device users were updated.", null);
        });

        // A paired meter: one already known (DeviceID) gets the caller as its user; a new one is
        // created, owned and used by the caller (found again by its BLE address on a repeated call).
        s.on("POST", "/Device/CreateDevice", true, r -> {
            JsonObject body = r.obj();
            String cus = Json.str(body, "CusID");
            for (JsonObject o : Json.list(Json.get(body, "Devices"))) {
                String id = Json.str(o, "DeviceID"), mac = Json.str(o, "BleID"), serial = Json.str(o, "SerialNo");
                Store.Device d = id == null ? null : st.devices.get(id);
                for (Store.Device known : st.devices.values()) {
                    if (d == null && known.mac.equalsIgnoreCase(mac)) d = known;
                }
                if (d != null) {
                    d.service = cus;
                } else {
                    st.addDevice(serial != null && !st.devices.containsKey(serial) ? serial : st.id("DEV"),
                            Json.integer(o, "DeviceModelID", 0), cus, cus, mac);
                }
            }
            return BackendServer.result(1, 1, "The devices were paired.", "");
        });

        // The caller stops using the device; a device of its own that nobody else uses or manages goes.
        s.on("POST", "/Device/DeleteDevice", true, r -> {
            JsonObject o = r.obj();
            Store.Device d = st.devices.get(String.valueOf(Json.str(o, "DeviceID")));
            String cus = Json.str(o, "CusID");
            if (d == null) return BackendServer.fail(0, "No such device: " + Json.str(o, "DeviceID"));
            if (cus != null && cus.equals(d.service)) d.service = null;
            if (cus != null && cus.equals(d.owner) && d.service == null && d.managers.isEmpty()) st.devices.remove(d.deviceId);
            return BackendServer.result(1, 1, "The device was removed.", "");
        });
    }
}
