/*
 * Exercises the app's group, friend, share-setting and event screens end to end with two accounts.
 * In each test one account signs in and invites or edits, then the other signs in to see, accept
 * or reject, and both the screens and the backend's records are checked. Each test seeds `store`
 * directly, signs in through signInAs, moves between drawer pages with openPage and follows each
 * started screen with open, handing its result back with giveBack. Answers arrive asynchronously,
 * so checks find list rows through row, which polls until a laid-out child of the list shows the
 * text. store, backend, signIn, pass, waitUntil, follow, giveBack and text are inherited.
 */
package com.bririlix.ap5.asushealthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.common.ComFun;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Groups, friends, share settings and events, with two accounts. */
public class SocialTest extends AppTestBase {

    /**
     * Customer ids of the two seeded accounts; tests hand them to the store's seeding calls and
     * compare amy with the sender id recorded on an invitation mail.
     */
    private String amy, bob;

    @Before
    public void twoAccounts() {
        amy = addAmy();
        // Added with its profile values directly, so both accounts exist before any test signs in;
        // each test seeds the relations between them itself.
        bob = store.addMember("bob@example.com", "secret2", "Bob", "M", "1988-01-01T00:00:00", 180, 80);
    }

    @Test
    public void myGroupsAndFriendsAreListed() throws Exception {
        // Seeded as friends and as members of one group, so both lists on the group page should
        // show the bob account without any invitation.
        store.addFriends(amy, bob);
        store.addGroup("Family", amy, bob);
        Activity main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_group);
        View member = row(main, R.id.group_recycler, R.id.member_name, "Bob");
        assertEquals("Family", text(member, R.id.tv_group_name));
        View friend = row(main, R.id.friend_recycler, R.id.friend_name, "Bob");
        // The friend row shows its relationship field; the next line checks that the backend's log
        // holds nothing containing "Relationship", so showing it took no request logged under that
        // word.
        assertTrue(friend.findViewById(R.id.friend_relationship).isShown());
        assertFalse(store.getLogs().toString().contains("Relationship"));
        // Back on the page within the hour, the lists come from the app's own tables.
        openPage(main, R.id.nav_event);
        // Stopped after leaving the page, so returning to it can only be answered from local
        // tables; if the page asked the backend again, the rows checked below would never appear
        // and row would time out.
        backend.stop();
        openPage(main, R.id.nav_group);
        assertNotNull(row(main, R.id.group_recycler, R.id.member_name, "Bob"));
        assertNotNull(row(main, R.id.friend_recycler, R.id.friend_name, "Bob"));
    }

    @Test
    public void aFriendInvitedIntoMyGroupSeesTheInvitation() throws Exception {
        store.addFriends(amy, bob);
        // Only amy is in the group, and it is her only group, so inviteIntoGroup invites into it.
        store.addGroup("Family", amy);
        Activity main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_group);
        inviteIntoGroup(main, "Bob");
        // tv_inviting marks the invited member as pending on the sender's side until the
        // invitation is answered.
        assertTrue(row(main, R.id.group_recycler, R.id.member_name, "Bob").findViewById(R.id.tv_inviting).isShown());

        // Signing in again clears the stored profile and the local database first, so the second
        // account's pages are built only from what the backend now holds.
        main = signInAs("bob@example.com", "secret2");
        openPage(main, R.id.nav_event);
        // The invitation also arrives as an event whose message names the sender and the group.
        assertTrue(text(row(main, R.id.evemt_item_recycler, R.id.tv_event_message, "Amy"), R.id.tv_event_message).contains("Family"));
        openPage(main, R.id.nav_group);
        View invitation = row(main, R.id.group_recycler, R.id.member_name, "Amy");
        assertEquals("Family", text(invitation, R.id.tv_group_name));
        // On the invited side the row offers ib_add, the same accept button that
        // acceptingAFriendInvitationFromTheListMakesUsFriends uses for friends.
        assertTrue(invitation.findViewById(R.id.ib_add).isShown());
    }

    @Test
    public void anInvitationIntoANewGroupMakesThatGroup() throws Exception {
        store.addFriends(amy, bob);
        store.addGroup("Family", amy);
        Activity main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_group);
        main.findViewById(R.id.addGroup).performClick();
        Activity add = open(main);
        // Opens a list dialog of groups; the 100 ms pass lets it show before
        // ShadowDialog.getLatestDialog reads it.
        add.findViewById(R.id.tvspn_group).performClick();
        pass(Duration.ofMillis(100));
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        // The last laid-out child is the row for a new entry; getChildAt sees only rows that have
        // been laid out, so this relies on the short list fitting on screen.
        View newGroup = choices.getChildAt(choices.getChildCount() - 1);
        ((EditText) newGroup.findViewById(R.id.edtIAddNewItem)).setText("Club");
        // Clicking the row with text in edtIAddNewItem picks the typed name "Club" as the group.
        newGroup.performClick();
        pass(Duration.ofMillis(100));
        add.findViewById(R.id.et_selected_asusfriends).performClick();
        pass(Duration.ofMillis(100));
        row(add, R.id.asusfriend_recycler, R.id.cbSelected, "Bob").performClick();
        finishInvite(main, add);
        // The invited member is listed under "Club" although no store.addGroup seeded it, so
        // sending the invitation created the group.
        assertEquals("Club", text(row(main, R.id.group_recycler, R.id.member_name, "Bob"), R.id.tv_group_name));
    }

    @Test
    public void aMemberFoundByLoginSeesTheFriendInvitation() throws Exception {
        Activity main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_group);
        // No friendship is seeded here, so the invitation can only come from looking the login up.
        inviteFriend(main, "bob@example.com");
        assertTrue(row(main, R.id.friend_recycler, R.id.friend_name, "Bob").findViewById(R.id.tv_inviting).isShown());

        main = signInAs("bob@example.com", "secret2");
        openPage(main, R.id.nav_event);
        // The event for a friend invitation names the sender and mentions "friends".
        assertTrue(text(row(main, R.id.evemt_item_recycler, R.id.tv_event_message, "Amy"), R.id.tv_event_message).contains("friends"));
        openPage(main, R.id.nav_group);
        assertTrue(row(main, R.id.friend_recycler, R.id.friend_name, "Amy").findViewById(R.id.ib_add).isShown());
    }

    @Test
    public void anInvitationWithNobodyChosenIsNotSent() throws Exception {
        Activity main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_group);
        main.findViewById(R.id.addFriend).performClick();
        Activity add = open(main);
        // Nothing was ticked in the picker, so the invite action has no one to send to.
        shadowOf(add).clickMenuItem(R.id.action_invite);
        pass(Duration.ofMillis(100));
        // The add screen stays open, so the invitation was not sent.
        assertFalse(add.isFinishing());
        Activity bobsMain = signInAs("bob@example.com", "secret2");
        openPage(bobsMain, R.id.nav_event);
        // The page shows the empty view or the events (not only the loading row) once the stand-in's answer has arrived.
        waitUntil("the events", () -> bobsMain.findViewById(R.id.ll_eventempty).isShown()
                || find(bobsMain.findViewById(R.id.evemt_item_recycler), view -> view.getId() == R.id.tv_event_message) != null);
        // Once the events have loaded the empty view shows, so no invitation event was made for
        // the bob account.
        assertTrue(bobsMain.findViewById(R.id.ll_eventempty).isShown());
    }

    @Test
    public void aLoginThatIsNoMemberIsOfferedTheInvitationMail() throws Exception {
        Activity main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_group);
        main.findViewById(R.id.addFriend).performClick();
        Activity add = open(main);
        // No member has this login, so the look-up finds nobody and the app offers to mail an
        // invitation instead.
        search(add, "carol@example.com");
        press("the offer to mail", AlertDialog.BUTTON_POSITIVE);
        // The toast marks the answer to the mail request; only after it is the store's record
        // complete.
        waitUntil("the mail's answer", () -> ShadowToast.getLatestToast() != null);
        // Exactly one registration mail is recorded, addressed to the searched login and carrying
        // amy's customer id as sender.
        assertEquals(1, store.getRegisterMails().size());
        assertEquals("carol@example.com", store.getRegisterMails().get(0).get("LOGIN").getAsString());
        assertEquals(amy, store.getRegisterMails().get(0).get("FROM_CusID").getAsString());
    }

    @Test
    public void aSearchThatFailsAfterGoingBackDoesNotCrash() {
        Activity main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_group);
        main.findViewById(R.id.addFriend).performClick();
        Activity add = open(main);
        // With the backend stopped the look-up fails; going back while it runs makes the failure
        // arrive after the screen has been left.
        backend.stop();
        search(add, "bob@example.com");
        add.onBackPressed();
        // No assertion follows: the test passes if the late failure closes its dialog without
        // throwing.
        waitUntil("the failed search", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void acceptingAFriendInvitationFromTheListMakesUsFriends() throws Exception {
        Activity main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_group);
        inviteFriend(main, "bob@example.com");

        Activity bobsMain = signInAs("bob@example.com", "secret2");
        openPage(bobsMain, R.id.nav_group);
        // ib_add on the pending row opens the share settings for accepting; the acceptance itself
        // is the save below.
        row(bobsMain, R.id.friend_recycler, R.id.friend_name, "Amy").findViewById(R.id.ib_add).performClick();
        Activity sharing = open(bobsMain);
        // Toggles the first share setting before saving, so the acceptance is saved with a changed
        // setting.
        shareSetting(sharing, 0).performClick();
        shadowOf(sharing).clickMenuItem(R.id.action_save);
        // The sharing screen finishes only once the save has gone through; giveBack then hands its
        // result to the main screen.
        waitUntil("the acceptance", sharing::isFinishing);
        giveBack(bobsMain, sharing);
        // friend_relationship shows only on accepted friends, so its appearance marks the
        // friendship.
        waitUntil("Amy as a friend", () -> rowShows(bobsMain, R.id.friend_recycler, R.id.friend_name, "Amy", R.id.friend_relationship));
        row(bobsMain, R.id.friend_recycler, R.id.friend_name, "Amy").performClick();
        // Reopening shows the first setting unchecked, the value the toggle saved with the
        // acceptance.
        assertFalse(shareSetting(open(bobsMain), 0).isChecked());

        main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_group);
        // The inviter also sees the relationship field, so both sides hold the friendship.
        assertTrue(row(main, R.id.friend_recycler, R.id.friend_name, "Bob").findViewById(R.id.friend_relationship).isShown());
    }

    @Test
    public void aRejectedFriendInvitationLeavesBothLists() throws Exception {
        Activity main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_group);
        inviteFriend(main, "bob@example.com");

        Activity bobsMain = signInAs("bob@example.com", "secret2");
        openPage(bobsMain, R.id.nav_group);
        // ib_reject answers straight from the list without opening any screen.
        row(bobsMain, R.id.friend_recycler, R.id.friend_name, "Amy").findViewById(R.id.ib_reject).performClick();
        waitUntil("the list without Amy", () -> findRow(bobsMain, R.id.friend_recycler, R.id.friend_name, "Amy") == null);
        // The invitation's event is still there; agreeing to it now is refused and hides it.
        openPage(bobsMain, R.id.nav_event);
        // row polls until the event list has loaded, since the page switch starts a new request.
        row(bobsMain, R.id.evemt_item_recycler, R.id.tv_event_message, "Amy").findViewById(R.id.btn_event_agree).performClick();
        // The wait ends when no event row names amy any more.
        waitUntil("the event hidden", () -> findRow(bobsMain, R.id.evemt_item_recycler, R.id.tv_event_message, "Amy") == null);

        main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_group);
        // The inviter's list has no row for the bob account either, so the rejection removed the
        // invitation on both sides.
        assertNull(findRow(main, R.id.friend_recycler, R.id.friend_name, "Bob"));
    }

    @Test
    public void whatIShareWithAFriendIsSaved() throws Exception {
        // Seeded friends get default share settings; the second one starts checked.
        store.addFriends(amy, bob);
        Activity main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_group);
        row(main, R.id.friend_recycler, R.id.friend_name, "Bob").performClick();
        Activity sharing = open(main);
        assertTrue(shareSetting(sharing, 1).isChecked());
        // Unticks the second setting and leaves the first as it is.
        shareSetting(sharing, 1).performClick();
        shadowOf(sharing).clickMenuItem(R.id.action_save);
        waitUntil("the save", sharing::isFinishing);
        giveBack(main, sharing);
        row(main, R.id.friend_recycler, R.id.friend_name, "Bob").performClick();
        // Reopened within the same session, the setting comes back unchecked.
        assertFalse(shareSetting(open(main), 1).isChecked());
        // What the stand-in now tells the app after a fresh login.
        main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_group);
        row(main, R.id.friend_recycler, R.id.friend_name, "Bob").performClick();
        sharing = open(main);
        // After the fresh login cleared local data the second setting is still unchecked, so the
        // change reached the backend; the first stays checked, so only the touched entry changed.
        assertFalse(shareSetting(sharing, 1).isChecked());
        assertTrue(shareSetting(sharing, 0).isChecked());
    }

    @Test
    public void theRelationshipWithAGroupMemberIsSaved() throws Exception {
        store.addFriends(amy, bob);
        store.addGroup("Family", amy, bob);
        Activity main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_group);
        // Clicking a group member opens a share screen that also holds a relationship spinner.
        row(main, R.id.group_recycler, R.id.member_name, "Bob").performClick();
        Activity sharing = open(main);
        // spn_relationship opens a list dialog; the pass lets it show before choose reads it.
        sharing.findViewById(R.id.spn_relationship).performClick();
        pass(Duration.ofMillis(100));
        // choose matches the entry's text exactly and fails if "Relative" is not offered.
        choose("Relative");
        shadowOf(sharing).clickMenuItem(R.id.action_save);
        waitUntil("the save", sharing::isFinishing);
        giveBack(main, sharing);
        assertEquals("Relative", text(row(main, R.id.group_recycler, R.id.member_name, "Bob"), R.id.member_relationship));

        main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_group);
        // signInAs cleared local data, so the relationship shown now was read back from the
        // backend.
        assertEquals("Relative", text(row(main, R.id.group_recycler, R.id.member_name, "Bob"), R.id.member_relationship));
    }

    @Test
    public void aGroupMemberWhoIsNoFriendCanBeAskedToBeOne() throws Exception {
        // The bob account is only a group member, not a friend, so its row offers ib_add_friend.
        store.addGroup("Family", amy, bob);
        Activity main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_group);
        View bobsRow = row(main, R.id.group_recycler, R.id.member_name, "Bob");
        assertTrue(bobsRow.findViewById(R.id.ib_add_friend).isShown());
        bobsRow.findViewById(R.id.ib_add_friend).performClick();
        Activity add = open(main);
        // The add screen opens with the member's login already filled in, so no search is needed.
        assertEquals("bob@example.com", ((TextView) add.findViewById(R.id.et_selected_asusfriends)).getText().toString());
        // Unlike finishInvite, no action_save comes first; the prefilled field is enough for the
        // invitation to go out, as the check below shows.
        shadowOf(add).clickMenuItem(R.id.action_invite);
        press("the invitation's result", AlertDialog.BUTTON_POSITIVE);
        giveBack(main, add);
        // The new friend row is pending, as after an invitation found by search.
        assertTrue(row(main, R.id.friend_recycler, R.id.friend_name, "Bob").findViewById(R.id.tv_inviting).isShown());
    }

    @Test
    public void acceptingACareInvitationFromAnEventHidesIt() throws Exception {
        String baby = store.addBaby(amy, "Dot", "F", "2023-01-01T00:00:00", 1);
        // Seeds a caregiver invitation for the baby record directly in the store; its event names
        // the baby, which is how the row is found below.
        store.inviteCaregiver(amy, bob, baby, 3);
        Activity bobsMain = signInAs("bob@example.com", "secret2");
        openPage(bobsMain, R.id.nav_event);
        // Agreeing to this event accepts without opening a screen, unlike a group invitation.
        row(bobsMain, R.id.evemt_item_recycler, R.id.tv_event_message, "Dot").findViewById(R.id.btn_event_agree).performClick();
        waitUntil("the event hidden", () -> findRow(bobsMain, R.id.evemt_item_recycler, R.id.tv_event_message, "Dot") == null);

        Activity main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_event);
        // The inviter then gets an event of her own saying the invited account now cares for the
        // baby.
        assertTrue(text(row(main, R.id.evemt_item_recycler, R.id.tv_event_message, "Bob"), R.id.tv_event_message).contains("now cares for Dot"));
    }

    @Test
    public void acceptingAGroupInvitationFromAnEventOpensTheGroup() throws Exception {
        store.addFriends(amy, bob);
        store.addGroup("Family", amy);
        Activity main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_group);
        inviteIntoGroup(main, "Bob");

        Activity bobsMain = signInAs("bob@example.com", "secret2");
        openPage(bobsMain, R.id.nav_event);
        // For a group invitation, agreeing opens the share screen, and the acceptance is saved
        // from there.
        row(bobsMain, R.id.evemt_item_recycler, R.id.tv_event_message, "Amy").findViewById(R.id.btn_event_agree).performClick();
        Activity sharing = open(bobsMain);
        // Saves with the settings as offered.
        shadowOf(sharing).clickMenuItem(R.id.action_save);
        waitUntil("the acceptance", sharing::isFinishing);
        giveBack(bobsMain, sharing);
        View member = row(bobsMain, R.id.group_recycler, R.id.member_name, "Amy");
        // After accepting, the member row has no accept button any more and shows the group's
        // name.
        assertFalse(member.findViewById(R.id.ib_add).isShown());
        assertEquals("Family", text(member, R.id.tv_group_name));
        openPage(bobsMain, R.id.nav_event);
        // The accepted invitation's event is gone; the empty view appears once the list has
        // loaded.
        waitUntil("the accepted invitation gone", () -> bobsMain.findViewById(R.id.ll_eventempty).isShown());

        main = signInAs("amy@example.com", "secret1");
        openPage(main, R.id.nav_group);
        // The inviter's row no longer shows the pending marker.
        assertFalse(row(main, R.id.group_recycler, R.id.member_name, "Bob").findViewById(R.id.tv_inviting).isShown());
    }

    @Test
    public void myEventsLoadPageByPage() throws Exception {
        String baby = store.addBaby(amy, "Dot", "F", "2023-01-01T00:00:00", 1);
        // Twelve invitations make twelve events, two more than one page holds.
        for (int i = 0; i < 12; i++) {
            store.inviteCaregiver(amy, bob, baby, 3);
        }
        Activity main = signInAs("bob@example.com", "secret2");
        openPage(main, R.id.nav_event);
        RecyclerView events = main.findViewById(R.id.evemt_item_recycler);
        waitUntil("the first page", () -> events.getAdapter().getItemCount() >= 10);
        // The first load stops at exactly 10, so one page holds 10 events.
        assertEquals(10, events.getAdapter().getItemCount());
        // Scrolling to the tenth row, the last one loaded, asks for the next page.
        events.scrollToPosition(9);
        // 10 + 2 = 12: the second page holds the remaining two events.
        waitUntil("the second page", () -> events.getAdapter().getItemCount() == 12);
        assertTrue(text(row(main, R.id.evemt_item_recycler, R.id.tv_event_message, "Dot"), R.id.tv_event_message).contains("Amy"));
    }

    @Test
    public void hiddenEventsStayHidden() throws Exception {
        String baby = store.addBaby(amy, "Dot", "F", "2023-01-01T00:00:00", 1);
        String baby2 = store.addBaby(amy, "Eve", "F", "2023-01-01T00:00:00", 1);
        store.inviteCaregiver(amy, bob, baby, 3);
        store.inviteCaregiver(amy, bob, baby2, 3);
        Activity main = signInAs("bob@example.com", "secret2");
        openPage(main, R.id.nav_event);
        // action_edit puts the event list into edit mode, where each row shows its cb_hide box.
        shadowOf(main).clickMenuItem(R.id.action_edit);
        pass(Duration.ofMillis(100));
        CheckBox hide = row(main, R.id.evemt_item_recycler, R.id.tv_event_message, "Dot").findViewById(R.id.cb_hide);
        assertTrue(hide.isShown());
        hide.performClick();
        // action_check applies the ticks; the 500 ms pass lets the list reload.
        shadowOf(main).clickMenuItem(R.id.action_check);
        pass(Duration.ofMillis(500));
        assertNull(findRow(main, R.id.evemt_item_recycler, R.id.tv_event_message, "Dot"));
        // Only the ticked event is hidden.
        assertNotNull(findRow(main, R.id.evemt_item_recycler, R.id.tv_event_message, "Eve"));

        // The fresh login clears local data, and the event stays hidden, so the hiding was stored
        // on the backend.
        main = signInAs("bob@example.com", "secret2");
        openPage(main, R.id.nav_event);
        assertNotNull(row(main, R.id.evemt_item_recycler, R.id.tv_event_message, "Eve"));
        assertNull(findRow(main, R.id.evemt_item_recycler, R.id.tv_event_message, "Dot"));
    }

    // ---------------------------------------------------------------- steps

    /** Logs out whatever account the app holds (as the settings page's logout does) and logs in. */
    private static Activity signInAs(String login, String password) {
        // Both the stored preferences and the local database are cleared, so cached lists of the
        // last account cannot show on the next one's pages.
        ComFun.cleanPeference(RuntimeEnvironment.getApplication());
        ComFun.cleanSqlite(RuntimeEnvironment.getApplication());
        return signIn(login, password);
    }

    /** Groups tab, add button: invites the named friend into the first group, with the settings offered. */
    private static void inviteIntoGroup(Activity main, String friend) throws Exception {
        main.findViewById(R.id.addGroup).performClick();
        Activity add = open(main);
        // Opens the friend picker inside the add screen; the pass lets it fill.
        add.findViewById(R.id.et_selected_asusfriends).performClick();
        pass(Duration.ofMillis(100));
        // cbSelected is a CheckBox, which is a TextView, so findRow matches the friend's name in
        // the box's own text, and the click ticks it.
        row(add, R.id.asusfriend_recycler, R.id.cbSelected, friend).performClick();
        finishInvite(main, add);
    }

    /** Friends tab, add button: looks the login up and invites that member. */
    private static void inviteFriend(Activity main, String login) throws Exception {
        main.findViewById(R.id.addFriend).performClick();
        Activity add = open(main);
        search(add, login);
        // cb_searchAsusID shows once the look-up has answered, and is ticked when it found a
        // member.
        CheckBox found = add.findViewById(R.id.cb_searchAsusID);
        waitUntil("the look-up", found::isShown);
        // Fails here if the login matched nobody, rather than later in finishInvite.
        assertTrue(found.isChecked());
        finishInvite(main, add);
    }

    /**
     * Returns as soon as the search is tapped; callers wait for its outcome themselves.
     */
    private static void search(Activity add, String login) {
        add.findViewById(R.id.et_selected_asusfriends).performClick();
        // Lets the picker open before the login is typed.
        pass(Duration.ofMillis(100));
        ((EditText) add.findViewById(R.id.et_asusid)).setText(login);
        add.findViewById(R.id.ib_search).performClick();
    }

    private static void finishInvite(Activity main, Activity add) throws Exception {
        // action_save takes over the picked members, then action_invite sends them; pressing the
        // result dialog's positive button closes it, and giveBack passes the add screen's result
        // to main, which then shows the new pending row.
        shadowOf(add).clickMenuItem(R.id.action_save);
        pass(Duration.ofMillis(100));
        shadowOf(add).clickMenuItem(R.id.action_invite);
        press("the invitation's result", AlertDialog.BUTTON_POSITIVE);
        giveBack(main, add);
    }

    /**
     * index counts the laid-out rows of the settings list, so 0 and 1 are the first two shown; an
     * index past them gives a null child and a NullPointerException.
     */
    private static CheckBox shareSetting(Activity sharing, int index) {
        RecyclerView list = sharing.findViewById(R.id.sharesettingPage_recycler);
        return list.getChildAt(index).findViewById(R.id.cb_sharesettingitem);
    }

    /** Picks an entry of the list dialog that is open. */
    private static void choose(String entry) {
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        for (int i = 0; i < choices.getChildCount(); i++) {
            // Compares with equals, not with contains as findRow does, so the entry must match in
            // full.
            if (text(choices.getChildAt(i), R.id.tvItemName).equals(entry)) {
                choices.getChildAt(i).performClick();
                pass(Duration.ofMillis(100));
                return;
            }
        }
        // Reached only when no laid-out row of the dialog matches.
        throw new AssertionError(entry + " is not offered");
    }

    /** Waits for a message box and presses one of its buttons. */
    private static void press(String what, int button) {
        // The instanceof check keeps waiting past any other kind of dialog that is latest;
        // getButton takes the AlertDialog button constants, such as BUTTON_POSITIVE.
        waitUntil(what, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        pass(Duration.ofMillis(100));
    }

    /** Opens a page from MainActivity's drawer, as a user does. */
    private static void openPage(Activity main, int navId) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open when the menu item is triggered.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(navId, 0);
        // The drawer slides shut frame by frame; each frame the system draws it, which moves it on.
        for (int frame = 0; frame < 100 && drawer.isDrawerVisible(GravityCompat.START); frame++) {
            // The loop stops once the drawer is shut or after 100 frames of 16 ms, 1.6 s of clock,
            // so a drawer that never closes cannot hang the test.
            pass(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        // Gives the chosen page time to start loading before callers look at it.
        pass(Duration.ofMillis(100));
    }

    /** Opens the activity that the given one started for a result. */
    private static Activity open(Activity from) {
        // peekNextStartedActivity waits without taking the intent; getNextStartedActivityForResult
        // then takes it and is non-null only if it was started for a result.
        waitUntil("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(from).getNextStartedActivityForResult());
        return follow(from);
    }

    /** The row of a list whose text view shows the given text, waiting for the stand-in's answers. */
    private static View row(Activity activity, int listId, int textId, String text) {
        // Waits for the row, then finds it again to return it; the text is matched with contains,
        // so a name inside a longer event message also matches, and the first matching row wins.
        waitUntil(text + " in the list", () -> findRow(activity, listId, textId, text) != null);
        return findRow(activity, listId, textId, text);
    }

    private static boolean rowShows(Activity activity, int listId, int textId, String text, int viewId) {
        View row = findRow(activity, listId, textId, text);
        // Returns false instead of throwing while the row is absent, so waitUntil can poll it.
        return row != null && row.findViewById(viewId).isShown();
    }

    private static View findRow(Activity activity, int listId, int textId, String text) {
        RecyclerView list = activity.findViewById(listId);
        // A missing list yields null instead of an error, so row can poll before the page is
        // inflated; only laid-out children are searched.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            // Rows without the text view are skipped.
            if (view != null && view.getText().toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
