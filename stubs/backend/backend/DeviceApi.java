// Part of the stand-in of the app's web API (see BackendServer): devices (Device/DeviceList,
// Device/UpdateDeviceUser). Devices and their models are seeded (see Store); the app only changes
// who uses a device.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class DeviceApi {
    private DeviceApi() {
    }

    static void register(BackendServer s, Store st) {
        s.on("GET", "/Device/DeviceList/{cusId}/true/{lang}", true, r -> {
            String cus = r.p("cusId");
            List<JsonObject> list = new ArrayList<>();
            for (Store.Device d : st.devices.values()) {
                if (!cus.equals(d.owner) && !cus.equals(d.service) && !d.managers.contains(cus)) continue;
                List<JsonObject> users = new ArrayList<>(), managers = new ArrayList<>();
                if (d.service != null) users.add(st.brief(d.service));
                for (String m : d.managers) managers.add(st.brief(m));
                list.add(Json.obj("DeviceProfile", st.deviceJson(d), "OwnerProfile", st.brief(d.owner), "UserProfiles", users,
                        "ManagerProfiles", managers));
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
    }
}
