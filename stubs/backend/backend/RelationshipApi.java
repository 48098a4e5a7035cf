// Part of the stand-in of the app's web API (see BackendServer): friends, groups, babies in care,
// share settings (MyFriend/*, MyGroup/*, Relationship/*, UserProfile/RelativeBasicData) and the
// notifications they cause (Event/*).
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class RelationshipApi {
    private RelationshipApi() {
    }

    static void register(BackendServer s, Store st) {
        s.on("GET", "/UserProfile/RelativeBasicData/{cusId}/{ticket}/{lang}", true, r -> {
            String me = r.p("cusId");
            List<JsonObject> groupList = new ArrayList<>(), forFriend = new ArrayList<>(), forGroup = new ArrayList<>(), all = new ArrayList<>();
            Set<String> known = new LinkedHashSet<>();
            for (Store.Member m : st.members)
                if (m.cusId.equals(me) && m.status == 1) {
                    Store.Group g = st.groups.get(m.groupId);
                    groupList.add(Json.obj("GROUP_ID", g.id, "GROUP_NAME", g.name));
                    for (Store.Member o : st.members) if (o.groupId.equals(g.id) && o.status == 1 && !o.cusId.equals(me)) known.add(o.cusId);
                }
            for (String f : st.friendsOf(me)) forGroup.add(friendEntry(st, me, f));
            for (String k : known) if (st.friendship(me, k) == null && st.accounts.get(k).profileType == 1) forFriend.add(friendEntry(st, me, k));
            all.addAll(forGroup);
            all.addAll(forFriend);
            return BackendServer.ok(Json.obj("asusFriends", all, "relationship", Store.enumList(Store.RELATIONSHIPS), "groupList", groupList,
                    "asusFriendsForFriend", forFriend, "asusFriendsForGroup", forGroup));
        });

        s.on("GET", "/MyFriend/FriendList/{cusId}/{lang}", true, r -> {
            String me = r.p("cusId");
            List<JsonObject> rows = new ArrayList<>();
            for (Store.Friendship f : st.friendships) if (f.from.equals(me) || f.to.equals(me)) rows.add(friendRow(st, me, f));
            return BackendServer.ok(Json.obj("UserFriends", rows, "FriendShareSettingAttributes", st.shares("", "")));
        });
        s.on("GET", "/MyGroup/GroupList/{cusId}/{lang}", true, r ->
                BackendServer.ok(Json.obj("GroupUsers", groupRows(st, r.p("cusId"), false), "FriendShareSettingAttributes", st.shares("", ""))));
        s.on("GET", "/Relationship/FriendAndGroupList/{cusId}/{lang}", true, r -> {
            String me = r.p("cusId");
            List<JsonObject> friends = new ArrayList<>(), babies = new ArrayList<>();
            for (Store.Friendship f : st.friendships) if (f.status == 1 && (f.from.equals(me) || f.to.equals(me))) friends.add(friendRow(st, me, f));
            for (Store.Care c : st.cares)
                if (c.cusId.equals(me)) babies.add(Json.obj("BABY_CusID", c.baby, "ACTIVE_STATE", 1, "CARE_RELATIONSHIP", c.relationship,
                        "CARE_RELATIONSHIP_TEXT", Store.CARE_RELATIONSHIPS[c.relationship], "KIN_RELATIONSHIP", "", "KIN_RELATION_SHIP_TEXT", "",
                        "DeviceProfiles", st.deviceList(st.devicesUsedBy(c.baby)), "AssignableDeviceProfiles", st.deviceList(st.assignableDevices(me)),
                        "BABY_SHARE_SETTING", Json.obj("MACHINE", true, "DIARY", true, "WEIGHT", true, "TEMPERATURE", true),
                        "BabyUserProfile", st.brief(c.baby)));
            // The dashboard hides a member's items by these settings: here they are what the member shares with me.
            List<JsonObject> groupUsers = groupRows(st, me, true);
            for (List<JsonObject> rows : List.of(groupUsers, friends))
                for (JsonObject row : rows) row.add("FriendShareSettingAttributes", st.shares(Json.str(row, "CusID"), me));
            return BackendServer.ok(Json.obj("GroupUsers", groupUsers, "UserFriends", friends, "CareLists", babies,
                    "AssignableForaDevices", st.deviceList(st.assignableDevices(me))));
        });
        s.on("GET", "/Relationship/CustomerInfo/{login}/route", true, r -> {
            Store.Account a = st.byLogin(r.p("login"));
            return a == null ? BackendServer.fail(-1, r.p("login") + " is not a member yet.") : BackendServer.ok(friendEntry(st, r.cusId, a.cusId));
        });

        s.on("POST", "/MyFriend/CreateFriend", true, r -> {
            JsonObject b = r.obj();
            String me = from(r, b);
            List<String> lines = new ArrayList<>();
            for (JsonObject f : Json.list(Json.get(b, "ASUS_FRIENDS"))) {
                String to = invitee(st, f);
                Store.Friendship old = to == null ? null : st.friendship(me, to);
                if (to == null || to.equals(me)) lines.add(Json.str(f, "Name") + ": not a member");
                else if (old != null) lines.add(st.name(to) + (old.status == 1 ? ": already your friend" : ": invitation pending"));
                else {
                    st.addFriendship(me, to, 2);
                    st.setShares(me, to, Json.get(b, "FriendShareSettingAttributes"));
                    st.addEvent("RH01", 1, 1, me, to, "<b>" + Json.html(st.name(me)) + "</b> invites you to be friends.", null);
                    lines.add(st.name(to) + ": invited");
                }
            }
            return BackendServer.result(1, 1, "Friend invitations", lines);
        });
        s.on("POST", "/Relationship/CheckIsHealthCareFriend", true, r -> {
            JsonObject b = r.obj();
            String me = from(r, b), inviter = Json.str(b, "TO_CusID");
            JsonObject refusal = friendInviteRefusal(st, st.friendship(me, inviter), inviter);
            return refusal != null ? refusal : BackendServer.ok(st.shares(me, inviter));
        });
        s.on("POST", "/Relationship/AllowFriendInvite", true, r -> {
            JsonObject b = r.obj();
            String me = from(r, b), inviter = Json.str(b, "TO_CusID");
            Store.Friendship f = st.friendship(me, inviter);
            JsonObject refusal = friendInviteRefusal(st, f, inviter);
            if (refusal != null) return refusal;
            f.status = 1;
            st.setShares(me, inviter, Json.get(b, "FriendShareSettingAttributes"));
            st.addEvent("RH05", 2, 5, me, inviter, "<b>" + Json.html(st.name(me)) + "</b> is now your friend.", null);
            return BackendServer.result(1, 1, "You are now friends with " + st.name(inviter) + ".", null);
        });
        s.on("POST", "/Relationship/RejectFriendInvite", true, r -> {
            JsonObject b = r.obj();
            String me = from(r, b), other = Json.str(b, "TO_CusID");
            Store.Friendship f = st.friendship(me, other);
            if (f != null) {
                st.friendships.remove(f);
                st.addEvent("RH09", 3, 9, me, other, "<b>" + Json.html(st.name(me)) + "</b> "
                        + (f.status == 2 && f.to.equals(me) ? "declined your friend invitation." : "is no longer your friend."), null);
            }
            return BackendServer.result(1, 1, f != null ? st.name(other) + " was removed from your friends." : st.name(other) + " is not your friend.", null);
        });

        s.on("POST", "/MyGroup/CreateGroup", true, r -> {
            JsonObject b = r.obj();
            String me = from(r, b), groupId = Json.str(b, "GROUP_ID");
            Store.Group g = groupId == null ? null : st.groups.get(groupId);
            if (groupId == null || groupId.isEmpty() || groupId.equals("0")) {
                g = st.groups.get(st.addGroup(Json.str(b, "GROUP_NAME") != null ? Json.str(b, "GROUP_NAME") : "Group", me));
            } else if (g == null || st.member(g.id, me) == null || st.member(g.id, me).status != 1) {
                return BackendServer.fail(0, "You are not a member of this group.");
            }
            List<String> lines = new ArrayList<>();
            for (JsonObject f : Json.list(Json.get(b, "ASUS_FRIENDS"))) {
                String to = invitee(st, f);
                if (to == null || to.equals(me)) lines.add(Json.str(f, "Name") + ": not a member");
                else if (st.member(g.id, to) != null) lines.add(st.name(to) + ": already in " + g.name);
                else {
                    st.addGroupMember(g.id, to, 2, me);
                    st.link(me, to).relationship = Json.integer(b, "RELATION_SHIP", 0);
                    st.setShares(me, to, Json.get(b, "FriendShareSettingAttributes"));
                    st.addEvent("RH02", 1, 2, me, to, "<b>" + Json.html(st.name(me)) + "</b> invites you to join the group <b>" + Json.html(g.name) + "</b>.",
                            Store.eventExtra(null, groupRow(st, to, g, st.member(g.id, me), 2, 2), null));
                    lines.add(st.name(to) + ": invited");
                }
            }
            return BackendServer.result(1, 1, "Group invitations", lines);
        });
        s.on("POST", "/Relationship/CheckIsGroupMember", true, r -> {
            JsonObject b = r.obj();
            String me = from(r, b), inviter = Json.str(b, "TO_CusID");
            Store.Group g = st.groups.get(Json.str(b, "GROUP_ID"));
            Store.Member m = g == null ? null : st.member(g.id, me), im = g == null ? null : st.member(g.id, inviter);
            if (m != null && m.status == 1) return BackendServer.fail(-1, "You are already in the group " + g.name + ".");
            if (m == null || im == null) return BackendServer.fail(-2, "This invitation no longer exists.");
            JsonObject row = groupRow(st, me, g, im, 2, 2);
            row.addProperty("RELATION_SHIP", st.link(inviter, me).relationship);
            return BackendServer.ok(row);
        });
        s.on("POST", "/Relationship/AllowGroupInvite", true, r -> {
            JsonObject b = r.obj();
            String me = from(r, b), inviter = Json.str(b, "TO_CusID");
            Store.Group g = st.groups.get(Json.str(b, "GROUP_ID"));
            Store.Member m = g == null ? null : st.member(g.id, me);
            if (m != null && m.status == 1) return BackendServer.fail(-1, "You are already in the group " + g.name + ".");
            if (m == null) return BackendServer.fail(-2, "This invitation no longer exists.");
            m.status = 1;
            st.link(me, inviter).relationship = Json.integer(b, "RELATION_SHIP", 0);
            st.setShares(me, inviter, Json.get(b, "FriendShareSettingAttributes"));
            for (Store.Member o : st.members)
                if (o.groupId.equals(g.id) && o.status == 1 && !o.cusId.equals(me))
                    st.addEvent("RH06", 2, 6, me, o.cusId, "<b>" + Json.html(st.name(me)) + "</b> joined the group <b>" + Json.html(g.name) + "</b>.", null);
            return BackendServer.result(1, 1, "You joined the group " + g.name + ".", null);
        });
        s.on("POST", "/Relationship/RejectGroupInvite", true, r -> {
            JsonObject b = r.obj();
            String me = from(r, b), other = Json.str(b, "TO_CusID");
            Store.Group g = st.groups.get(Json.str(b, "GROUP_ID"));
            Store.Member m = g == null ? null : st.member(g.id, me);
            if (m != null) {
                st.members.remove(m);
                st.addEvent("RH10", 3, 10, me, other, "<b>" + Json.html(st.name(me)) + "</b> "
                        + (m.status == 2 ? "declined to join" : "left") + " the group <b>" + Json.html(g.name) + "</b>.", null);
                if (st.members.stream().noneMatch(x -> x.groupId.equals(g.id))) st.groups.remove(g.id);
            }
            return BackendServer.result(1, 1, m != null ? "You left the group " + g.name + "." : "You are not in this group.", null);
        });
        s.on("POST", "/Relationship/SharingAndRelationSetting", true, r -> {
            JsonObject b = r.obj();
            String me = from(r, b), other = Json.str(b, "TO_CusID");
            st.setShares(me, other, Json.get(b, "FriendShareSettingAttributes"));
            if (Json.integer(b, "UpdateType", 1) == 2) st.link(me, other).relationship = Json.integer(b, "RELATION_SHIP", 0);
            return BackendServer.result(1, 1, "The settings were saved.", null);
        });
        s.on("POST", "/Relationship/SendRegisterMail", true, r -> {
            JsonObject b = r.obj();
            st.registerMails.add(b);
            return BackendServer.result(1, 1, "The invitation to " + Json.str(b, "LOGIN") + " was recorded.", null);
        });
        s.on("POST", "/Relationship/CheckAndAllowCaregiverInvite", true, r -> {
            JsonObject b = r.obj();
            String me = from(r, b), inviter = Json.str(b, "TO_CusID"), baby = Json.str(b, "CusID");
            if (st.care(baby, me) != null) return BackendServer.fail(-1, "You already care for " + st.name(baby) + ".");
            for (Store.Event e : st.events)
                if (e.from.equals(inviter) && e.to.equals(me) && baby != null && baby.equals(e.babyCusId)) {
                    st.addCaregiver(baby, me, e.careRelationship);
                    st.addEvent("RH07", 2, 7, me, inviter, "<b>" + Json.html(st.name(me)) + "</b> now cares for <b>" + Json.html(st.name(baby)) + "</b>.",
                            Store.eventExtra(st.brief(baby), null, null));
                    return BackendServer.result(1, 1, "You now care for " + st.name(baby) + ".", null);
                }
            return BackendServer.fail(-1, "This invitation no longer exists.");
        });
        s.on("POST", "/Relationship/CheckAndAllowDeviceManagerInvite", true, r -> {
            JsonObject b = r.obj();
            String me = from(r, b), inviter = Json.str(b, "TO_CusID");
            Store.Device d = st.devices.get(Json.str(b, "DEVICE_ID"));
            if (d != null && d.managers.contains(me)) return BackendServer.fail(-1, "You already manage " + st.deviceName(d) + ".");
            for (Store.Event e : st.events)
                if (d != null && e.from.equals(inviter) && e.to.equals(me) && d.deviceId.equals(e.deviceId)) {
                    d.managers.add(me);
                    st.addEvent("RD08", 2, 8, me, inviter, "<b>" + Json.html(st.name(me)) + "</b> now manages <b>" + Json.html(st.deviceName(d)) + "</b>.",
                            Store.eventExtra(null, null, st.deviceJson(d)));
                    return BackendServer.result(1, 1, "You now manage " + st.deviceName(d) + ".", null);
                }
            return BackendServer.fail(-1, "This invitation no longer exists.");
        });

        s.on("GET", "/Event/EventPaging/{cusID}/{pagingStart}/{pagingSize}/{lang}", true, r -> {
            List<Store.Event> mine = new ArrayList<>();
            for (Store.Event e : st.events) if (e.to.equals(r.p("cusID")) && e.shown) mine.add(e);
            mine.sort(Comparator.comparing((Store.Event e) -> e.time).thenComparing(e -> Integer.parseInt(e.id.substring(3))).reversed());
            int start = Math.max(1, Integer.parseInt(r.p("pagingStart"))), size = Math.max(0, Integer.parseInt(r.p("pagingSize")));
            List<JsonObject> page = new ArrayList<>();
            for (int i = start - 1; i < mine.size() && i < start - 1 + size; i++) page.add(eventJson(st, mine.get(i)));
            return BackendServer.ok(Json.obj("Events", page, "RelationShips", Store.enumList(Store.RELATIONSHIPS)));
        });
        s.on("POST", "/Event/EventSetting/{lang}", true, r -> {
            for (JsonObject o : Json.list(r.json()))
                st.eventSettings.put((Json.str(o, "CusID") != null ? Json.str(o, "CusID") : r.cusId) + "|" + Json.integer(o, "ITEM", 0), Json.integer(o, "STATUS", 1));
            return BackendServer.result(1, 1, "The notification settings were saved.", null);
        });
        s.on("GET", "/Event/EventSetting/{cusId}", true, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (int item = 1; item <= 6; item++)
                list.add(Json.obj("CusID", r.p("cusId"), "EVENT_settingPage_ID", r.p("cusId") + "-" + item, "ITEM", item,
                        "STATUS", st.eventSettings.getOrDefault(r.p("cusId") + "|" + item, 1)));
            return BackendServer.ok(list);
        });
        s.on("POST", "/Event/HideEvents", true, r -> {
            for (JsonObject o : Json.list(r.json()))
                for (Store.Event e : st.events)
                    if (e.id.equals(Json.str(o, "Event_ID"))) {
                        e.shown = false;
                        e.unread = false;
                    }
            return BackendServer.result(1, 1, "The events were hidden.", null);
        });
    }

    private static String from(BackendServer.Req r, JsonObject b) {
        return Json.str(b, "FROM_CusID") != null ? Json.str(b, "FROM_CusID") : r.cusId;
    }

    /** The account an invitee entry names, by CusID or else by Login. */
    private static String invitee(Store st, JsonObject f) {
        String cus = Json.str(f, "CusID");
        if (cus != null && st.accounts.containsKey(cus)) return cus;
        Store.Account a = Json.str(f, "Login") == null ? null : st.byLogin(Json.str(f, "Login"));
        return a == null ? null : a.cusId;
    }

    /** The refusal of a friend invitation from inviter that is settled already or no longer held; null if it stands. */
    private static JsonObject friendInviteRefusal(Store st, Store.Friendship f, String inviter) {
        if (f != null && f.status == 1) return BackendServer.fail(-1, "You are already friends with " + st.name(inviter) + ".");
        if (f == null || !f.from.equals(inviter)) return BackendServer.fail(-2, "This invitation no longer exists.");
        return null;
    }

    static JsonObject friendEntry(Store st, String me, String other) {
        Store.Account a = st.accounts.get(other);
        Store.Friendship f = st.friendship(me, other);
        return Json.obj("CusID", other, "Name", a.nickName, "Login", a.login, "ChkValue", false,
                "IsHealthCareFriend", f != null && f.status == 1, "IsInviting", f != null && f.status == 2 && f.from.equals(me),
                "IsWaitConfirm", f != null && f.status == 2 && f.to.equals(me), "ProfileImg", a.pic);
    }

    /** A friend relation seen from me: TBC_STATUS 1 I invited, 2 I am invited, 3 settled. */
    static JsonObject friendRow(Store st, String me, Store.Friendship f) {
        String other = f.from.equals(me) ? f.to : f.from;
        Store.Account a = st.accounts.get(other);
        return Json.obj("CusID", other, "NICK_NAME", a.nickName, "PIC", a.pic, "ACTIVE_STATUS", f.status,
                "TBC_STATUS", f.status == 1 ? 3 : f.from.equals(me) ? 1 : 2, "PROFILE_TYPE", a.profileType, "BIRTHDAY", a.birthday,
                "FriendShareSettingAttributes", st.shares(me, other), "DeviceProfiles", st.deviceList(st.devicesUsedBy(other)));
    }

    static JsonObject groupRow(Store st, String me, Store.Group g, Store.Member m, int activeStatus, int tbcStatus) {
        Store.Account a = st.accounts.get(m.cusId);
        Store.Friendship f = st.friendship(me, m.cusId);
        Store.Link l = st.links.get(me + "|" + m.cusId);
        int rel = l == null ? 0 : l.relationship;
        return Json.obj("GROUP_ID", g.id, "GROUP_NAME", g.name, "CusID", m.cusId, "NICK_NAME", a.nickName, "LOGIN", a.login, "PIC", a.pic,
                "ACTIVE_STATUS", activeStatus, "BIRTHDAY", a.birthday, "TBC_STATUS", tbcStatus, "RELATION_SHIP", rel,
                "RELATION_SHIP_TEXT", rel > 0 && rel < Store.RELATIONSHIPS.length ? Store.RELATIONSHIPS[rel] : "",
                "FriendShareSettingAttributes", st.shares(me, m.cusId), "PROFILE_TYPE", a.profileType, "CARE_RELATIONSHIP", 0,
                "FriendActiveState", f == null ? 0 : f.status == 1 ? 1 : 2, "DEVICE_PROFILE_LIST", st.deviceList(st.devicesUsedBy(m.cusId)));
    }

    /**
     * One row per (group, other member) of the groups I am in; for a group I am only invited to, one
     * row for my inviter (ACTIVE_STATUS 2, TBC_STATUS 2). activeOnly keeps settled members only.
     */
    static List<JsonObject> groupRows(Store st, String me, boolean activeOnly) {
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Member mine : new ArrayList<>(st.members)) {
            if (!mine.cusId.equals(me)) continue;
            Store.Group g = st.groups.get(mine.groupId);
            if (mine.status == 2) {
                Store.Member inviter = st.member(g.id, mine.invitedBy);
                if (!activeOnly && inviter != null) rows.add(groupRow(st, me, g, inviter, 2, 2));
                continue;
            }
            for (Store.Member o : st.members) {
                if (!o.groupId.equals(g.id) || o.cusId.equals(me) || (activeOnly && o.status != 1)) continue;
                rows.add(groupRow(st, me, g, o, o.status, o.status == 2 && me.equals(o.invitedBy) ? 1 : 3));
            }
        }
        return rows;
    }

    static JsonObject eventJson(Store st, Store.Event e) {
        return Json.obj("ID", e.id, "Evt_ID", e.evtId, "DeviceUUID", "", "CusID", e.from, "Event_Type", e.type, "Message", e.message,
                "Send_Time", e.time, "Message_Code", e.code, "SourceUserProfile", st.brief(e.from), "ExtraInfo", e.extra,
                "QueryEventReceiver", Json.obj("Display", e.shown ? 1 : 0, "Is_Unread", e.unread ? 1 : 0, "Event_ID", e.id, "Push_message_to", e.to));
    }
}
