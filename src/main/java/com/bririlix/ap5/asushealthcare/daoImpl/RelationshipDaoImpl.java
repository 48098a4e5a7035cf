/*
 * Gives callers one place to read and write the relationship tables of the local greenDAO
 * database: group-user relations, BaseEnum lookup values, friend share settings, Friend and
 * AsusFriend rows, group profiles and GroupAndFriendList snapshots. The constructor pulls each
 * table's DAO from DBHelper. Every method then builds a QueryBuilder, filters mostly on the
 * logged-in customer id, and lists, picks one row, inserts, updates or deletes. Most single-row
 * readers pick the last match rather than failing on duplicates, and the insert-or-update helper
 * relies on such a reader to reuse an existing row's id. Bulk deletes run as DeleteQuery
 * statements, while clear() empties all seven tables.
 */
package com.bririlix.ap5.asushealthcare.daoImpl;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.AsusFriend;
import com.bririlix.ap5.asushealthcare.AsusFriendDao;
import com.bririlix.ap5.asushealthcare.BaseEnum;
import com.bririlix.ap5.asushealthcare.BaseEnumDao;
import com.bririlix.ap5.asushealthcare.Friend;
import com.bririlix.ap5.asushealthcare.FriendDao;
import com.bririlix.ap5.asushealthcare.FriendShareSetting;
import com.bririlix.ap5.asushealthcare.FriendShareSettingDao;
import com.bririlix.ap5.asushealthcare.GroupAndFriendList;
import com.bririlix.ap5.asushealthcare.GroupAndFriendListDao;
import com.bririlix.ap5.asushealthcare.GroupProfile;
import com.bririlix.ap5.asushealthcare.GroupProfileDao;
import com.bririlix.ap5.asushealthcare.GroupUserRel;
import com.bririlix.ap5.asushealthcare.GroupUserRelDao;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;

import de.greenrobot.dao.async.AsyncSession;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class RelationshipDaoImpl {
    private GroupUserRelDao  mGroupUserRelDao;
    private BaseEnumDao mBaseEnumDao;
    private FriendShareSettingDao mFriendShareSettingDao;
    private FriendDao mFriendDao;
    private GroupProfileDao mGroupProfileDao;
    private AsusFriendDao mAsusFriendDao;
    private GroupAndFriendListDao mGroupAndFriendListDao;
    private AsyncSession asyncSession;

    /**
     * Each DAO comes from DBHelper.getInstance(context); the context itself is not stored on this
     * object.
     */
    public RelationshipDaoImpl(Context context){
        mAsusFriendDao = DBHelper.getInstance(context).getAsusFriendDao();
        mBaseEnumDao = DBHelper.getInstance(context).getBaseEnumDao();
        mFriendDao = DBHelper.getInstance(context).getFriendDao();
        mGroupProfileDao = DBHelper.getInstance(context).getGroupProfileDao();
        mGroupUserRelDao = DBHelper.getInstance(context).getGroupUserRelDao();
        mFriendShareSettingDao = DBHelper.getInstance(context).getFriendShareSettingDao();
        mGroupAndFriendListDao = DBHelper.getInstance(context).getGroupAndFriendListDao();
        asyncSession = DBHelper.getInstance(context).getAsyncSession();
    }

    /**
     * Returns every relation of one login in ascending Id order, so callers see a stable order
     * across calls; no match yields an empty list rather than null.
     */
    public List<GroupUserRel> getGroupUserRelList(String loginCusId) {
        QueryBuilder<GroupUserRel> qb = mGroupUserRelDao.queryBuilder();
        qb.where(GroupUserRelDao.Properties.LoginCusId.eq(loginCusId))
                .orderAsc(GroupUserRelDao.Properties.Id);
        return qb.build().list();
    }

    public List<GroupUserRel> getGroupUserRelListByGroupName(String loginCusId, String GroupName) {
        QueryBuilder<GroupUserRel> qb = mGroupUserRelDao.queryBuilder();
        qb.where(qb.and(GroupUserRelDao.Properties.LoginCusId.eq(loginCusId),
                    GroupUserRelDao.Properties.GroupName.eq(GroupName)))
                .orderAsc(GroupUserRelDao.Properties.Id);
        return qb.build().list();
    }

    public List<GroupUserRel> getGroupUserRelListByCustId(String loginCusId, String toCustId) {
        QueryBuilder<GroupUserRel> qb = mGroupUserRelDao.queryBuilder();
        qb.where(qb.and(GroupUserRelDao.Properties.LoginCusId.eq(loginCusId),
                GroupUserRelDao.Properties.CusId.eq(toCustId)))
                .orderAsc(GroupUserRelDao.Properties.Id);
        return qb.build().list();
    }

    /**
     * Uses the same three-column filter as getGroupUserRel but tolerates duplicates. No ordering
     * is set, so if two rows match it returns whichever the database lists last instead of
     * throwing, and it returns null when none match.
     */
    public GroupUserRel getGroupUserRelListByCustAndGroupId(String loginCusId, String toCustId, String groupId) {
        QueryBuilder<GroupUserRel> qb = mGroupUserRelDao.queryBuilder();
        qb.where(qb.and(GroupUserRelDao.Properties.LoginCusId.eq(loginCusId),
                GroupUserRelDao.Properties.CusId.eq(toCustId),
                GroupUserRelDao.Properties.GroupId.eq(groupId)));
        List<GroupUserRel> results = qb.list();
        return (results.size()>0?results.get(results.size()-1):null);
    }

    /**
     * Removes all relations of one login directly in SQL. executeDeleteWithoutDetachingEntities
     * leaves already-loaded GroupUserRel objects in the DAO's identity scope, so objects fetched
     * before the delete may still be served from that cache.
     */
    public void deleteGroupUserRel(String loginCusId) {
        QueryBuilder<GroupUserRel> qb = mGroupUserRelDao.queryBuilder();
        DeleteQuery<GroupUserRel> dq =  qb.where(GroupUserRelDao.Properties.LoginCusId.eq(loginCusId)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    public void insertGroupUserRel(GroupUserRel groupUserRel){
        mGroupUserRelDao.insert(groupUserRel);
    }

    /**
     * unique() returns null when nothing matches and throws when more than one row matches. This
     * differs from getGroupUserRelListByCustAndGroupId, which takes the last row.
     */
    public GroupUserRel getGroupUserRel(String loginCusId, String groupId, String toCustId){
        QueryBuilder<GroupUserRel> qb = mGroupUserRelDao.queryBuilder();
        qb.where(qb.and(GroupUserRelDao.Properties.LoginCusId.eq(loginCusId),
                GroupUserRelDao.Properties.CusId.eq(toCustId),
                GroupUserRelDao.Properties.GroupId.eq(groupId)));
        return qb.build().unique();
    }

    /**
     * update matches on the entity's primary key, so the object must come from a query or already
     * carry its id.
     */
    public void updateGroupUserRel(GroupUserRel groupUserRel){
        mGroupUserRelDao.update(groupUserRel);
    }

    public List<BaseEnum> getBaseEnumList(String type, String lang) {
        QueryBuilder<BaseEnum> qb = mBaseEnumDao.queryBuilder();
        qb.where(qb.and(BaseEnumDao.Properties.Type.eq(type),
                BaseEnumDao.Properties.Lang.eq(lang)));
        return qb.build().list();
    }

    /**
     * Deletes every language variant of one enum type. The lock on this instance serializes it
     * only with the other methods of the same object that also synchronize on it.
     */
    public void deleteBaseEnumbyType(String type){
        synchronized (this){
            QueryBuilder<BaseEnum> qb = mBaseEnumDao.queryBuilder();
            DeleteQuery<BaseEnum> dq =  qb.where(BaseEnumDao.Properties.Type.eq(type)).buildDelete();
            dq.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Narrower than deleteBaseEnumbyType: only rows whose type and lang both match are removed, so
     * another language's values for the same type survive.
     */
    public void deleteBaseEnumbyTypeAndLang(String type, String lang){
        synchronized (this){
            QueryBuilder<BaseEnum> qb = mBaseEnumDao.queryBuilder();
            DeleteQuery<BaseEnum> dq =  qb.where(qb.and(BaseEnumDao.Properties.Type.eq(type),
                    BaseEnumDao.Properties.Lang.eq(lang))).buildDelete();
            dq.executeDeleteWithoutDetachingEntities();
        }
    }

    public void insertBaseEnum(BaseEnum baseEnum) {
        mBaseEnumDao.insert(baseEnum);
    }

    /**
     * Queries while holding the instance lock. If several rows exist for the login, friend and
     * type triple, the last row returned wins; null means none exist.
     */
    public FriendShareSetting getFriendShareSetting(String loginCusId, String cusId, String type){
        synchronized (this){
            QueryBuilder<FriendShareSetting> qb = mFriendShareSettingDao.queryBuilder();
            qb.where(qb.and(FriendShareSettingDao.Properties.LoginCusId.eq(loginCusId),
                    FriendShareSettingDao.Properties.CusId.eq(cusId),
                    FriendShareSettingDao.Properties.Type.eq(type)));
            List<FriendShareSetting> fl =  qb.list();
            return (fl.size()>0?fl.get(fl.size()-1):null);
        }
    }

    public void deleteFriendShareSettingbyType(String loginCusId, String cusId, String type){
        synchronized (this){
            QueryBuilder<FriendShareSetting> qb = mFriendShareSettingDao.queryBuilder();
            DeleteQuery<FriendShareSetting> dq =  qb.where(qb.and(FriendShareSettingDao.Properties.LoginCusId.eq(loginCusId),
                    FriendShareSettingDao.Properties.CusId.eq(cusId),
                    FriendShareSettingDao.Properties.Type.eq(type))).buildDelete();
            dq.executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Upsert keyed on login id, friend cusId and type. When getFriendShareSetting finds a row, its
     * id is copied onto the argument, so update overwrites that row instead of inserting a
     * duplicate. Example: a stored row with id 7 for (A, B, T) and a new setting for (A, B, T)
     * without an id means the new setting takes id 7 and replaces the stored row. Only the lookup
     * runs under the lock; the insert or update does not.
     */
    public void InsertOrUpdateFriendShareSetting(FriendShareSetting friendShareSetting) {
        FriendShareSetting friendShareSettingTmp = getFriendShareSetting(friendShareSetting.getLoginCusId(), friendShareSetting.getCusId(), friendShareSetting.getType());
        if (friendShareSettingTmp == null)
            mFriendShareSettingDao.insert(friendShareSetting);
        else {
            friendShareSetting.setId(friendShareSettingTmp.getId());
            mFriendShareSettingDao.update(friendShareSetting);
        }
    }

    public void updateFriendShareSetting(FriendShareSetting friendShareSetting) {
        mFriendShareSettingDao.update(friendShareSetting);
    }

    /**
     * The parameter is matched against LoginCusId, so this lists the friends of that login,
     * ordered by Id.
     */
    public List<Friend> getFriendList(String cusId) {
        QueryBuilder<Friend> qb = mFriendDao.queryBuilder();
        qb.where(FriendDao.Properties.LoginCusId.eq(cusId))
                .orderAsc(FriendDao.Properties.Id);
        return qb.build().list();
    }

    /**
     * greenDAO joins the two where conditions with AND. With duplicates the last listed row is
     * returned; with none, null is returned.
     */
    public Friend getFriend(String loginCusId, String cusId) {
        QueryBuilder<Friend> qb = mFriendDao.queryBuilder();
        qb.where(FriendDao.Properties.LoginCusId.eq(loginCusId),FriendDao.Properties.CusId.eq(cusId));
        List<Friend> results = qb.list();
        return (results.size()>0? results.get(results.size()-1):null);
    }

    /**
     * Removes every Friend row whose LoginCusId equals the argument, which is the login's whole
     * friend list rather than one friend.
     */
    public void deleteFriend(String cusId) {
        QueryBuilder<Friend> qb = mFriendDao.queryBuilder();
        DeleteQuery<Friend> dq =  qb.where(FriendDao.Properties.LoginCusId.eq(cusId)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    public void insertFriend(Friend friend){
        mFriendDao.insert(friend);
    }

    public void updateFriend(Friend friend){
        mFriendDao.update(friend);
    }

    /**
     * Drops the login's AsusFriend and GroupProfile rows. Friend, GroupUserRel, share-setting and
     * BaseEnum rows are left untouched.
     */
    public void deleteRelativeBasicData(String cusId) {
        deleteAsusFriend(cusId);
        deleteGroupProfileList(cusId);
    }

    private void deleteAsusFriend(String cusId) {
        QueryBuilder<AsusFriend> qb = mAsusFriendDao.queryBuilder();
        DeleteQuery<AsusFriend> dq =  qb.where(AsusFriendDao.Properties.LoginCusId.eq(cusId)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    public List<AsusFriend> getAsusFriends(String cusId) {
        QueryBuilder<AsusFriend> qb = mAsusFriendDao.queryBuilder();
        qb.where(AsusFriendDao.Properties.LoginCusId.eq(cusId));
        return qb.build().list();
    }

    public List<AsusFriend> getAsusFriends(String cusId, String type) {
        QueryBuilder<AsusFriend> qb = mAsusFriendDao.queryBuilder();
        qb.where(qb.and(AsusFriendDao.Properties.LoginCusId.eq(cusId),
                AsusFriendDao.Properties.Type.eq(type)));
        return qb.build().list();
    }

    /**
     * The second argument, named type, is compared with the CusId column, so this finds the
     * login's AsusFriend entries for one specific customer.
     */
    public List<AsusFriend> getAsusFriendsByCusId(String cusId, String type) {
        QueryBuilder<AsusFriend> qb = mAsusFriendDao.queryBuilder();
        qb.where(qb.and(AsusFriendDao.Properties.LoginCusId.eq(cusId),
                AsusFriendDao.Properties.CusId.eq(type)));
        return qb.build().list();
    }

    public void insertAsusFriend(AsusFriend asusFriend) {
        mAsusFriendDao.insert(asusFriend);
    }

    private void deleteGroupProfileList(String loginCusId) {
        QueryBuilder<GroupProfile> qb = mGroupProfileDao.queryBuilder();
        DeleteQuery<GroupProfile> dq =  qb.where(GroupProfileDao.Properties.LoginCusId.eq(loginCusId)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    public List<GroupProfile> getGroupProfiles(String loginCusId) {
        QueryBuilder<GroupProfile> qb = mGroupProfileDao.queryBuilder();
        qb.where(GroupProfileDao.Properties.LoginCusId.eq(loginCusId));
        return qb.build().list();
    }

    public void insertGroupProfile(GroupProfile groupProfile) {
        mGroupProfileDao.insert(groupProfile);
    }

    /**
     * Keyed by CusId and Lang, so each customer can have one cached list per language. Duplicates
     * resolve to the last row, and no match resolves to null.
     */
    public GroupAndFriendList getGroupAndFriendList(String cusId, String Lang){
        QueryBuilder<GroupAndFriendList> qb = mGroupAndFriendListDao.queryBuilder();
        qb.where(qb.and(GroupAndFriendListDao.Properties.CusId.eq(cusId),
                GroupAndFriendListDao.Properties.Lang.eq(Lang)));
        List<GroupAndFriendList> result = qb.list();
        return (result.size()>0?result.get(result.size()-1):null);
    }

    /**
     * Deletes every cached list for that customer and language pair; the same customer's lists in
     * other languages are kept.
     */
    public void delteGroupAndFriendList(String cusId, String Lang){
        QueryBuilder<GroupAndFriendList> qb = mGroupAndFriendListDao.queryBuilder();
        DeleteQuery<GroupAndFriendList> dq =  qb.where(qb.and(GroupAndFriendListDao.Properties.CusId.eq(cusId),
                GroupAndFriendListDao.Properties.Lang.eq(Lang))).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    public void insertGroupAndFriendList(GroupAndFriendList groupAndFriendList){
        mGroupAndFriendListDao.insert(groupAndFriendList);
    }

    /**
     * Empties all seven tables for every login, unlike the per-login delete methods. It is not
     * synchronized and runs as seven separate deletes.
     */
    public void clear() {
        mAsusFriendDao.deleteAll();
        mBaseEnumDao.deleteAll();
        mFriendDao.deleteAll();
        mGroupProfileDao.deleteAll();
        mGroupUserRelDao.deleteAll();
        mFriendShareSettingDao.deleteAll();
        mGroupAndFriendListDao.deleteAll();
    }
}
