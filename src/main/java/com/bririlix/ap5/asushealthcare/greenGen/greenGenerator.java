/*
 * Builds a greenDAO schema for the app's local tables and writes the generated entity and DAO
 * sources; it runs as a standalone Java program. main adds each entity to one Schema, then passes
 * the finished schema to generateDaoFiles, so nothing is written until every add method has run.
 * Each add method declares a Long id primary key and typed columns, some marked notNull. Most also
 * get one unique index over the columns that identify a record. Each entity name becomes a
 * generated XxxDao class that DBHelper exposes; for example "Blood" yields BloodDao.
 */
package com.bririlix.ap5.asushealthcare.greenGen;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Index;
import de.greenrobot.daogenerator.Property;
import de.greenrobot.daogenerator.Schema;

/**
 * Generates the greenDAO entity and DAO sources for the app's local database.
 */
public class greenGenerator {
    /**
     * Relative path, resolved against the working directory the generator is started from;
     * generated files land under it in folders that follow the schema package.
     */
    private static final String fileGenPath = "../HealthCare1013/app/src/main/java-greenGen";
    /**
     * Carried into the generated DaoMaster; changing the entities below without raising it leaves
     * installed databases reporting the same version.
     */
    private static final int schemaVersion = 20;
    public static void main(String[] args) throws Exception {
        // The second argument is the package of every generated class, and DBHelper imports its
        // DAOs from that package, so the two must change together.
        Schema schema = new Schema(schemaVersion, "com.bririlix.ap5.asushealthcare");

        addDashboardData(schema);
        addWeightData(schema);
        addTemperatureData(schema);
        addSeviceUpdateTime(schema);
        addActivityData(schema);
        addBloodData(schema);
        addGroupProfile(schema);//for group
        addGroupUserRel(schema);//for group
        addFriend(schema);//for group
        addBaseEnum(schema);//for group
        addAsusFriends(schema);
        addFriendShareSetting(schema); //for Device Service
        addDevice(schema); //for Device Service
        addEvent(schema); //for Device Service
        addGroupAndFriendList(schema); //for GroupAndFriendList Service
        addHasDataDateRecord(schema); //for GetDataDateRecords Service
        addRank(schema);
        addHealthReport(schema);
        addBabyDiary(schema);
        addRealTimeData(schema); // for realtime
        addHistoryData(schema); // for history

        // Must stay last: it writes only what the schema holds at this point.
        generateDaoFiles(schema);
    }

    /**
     * The unique index makes cusId, deviceId, service and recordDate one key. A plain insert of a
     * second row with the same four values fails, while greenDAO's insertOrReplace replaces the
     * old row. getProperty() keeps a column handle only where the index needs it.
     */
    private static void addDashboardData(Schema schema) {
        Entity dashboardData = schema.addEntity("DashboardData");
        dashboardData.addIdProperty();
        Property cusId = dashboardData.addStringProperty("cusId").notNull().getProperty();
        Property deviceId = dashboardData.addStringProperty("deviceId").notNull().getProperty();
        Property service = dashboardData.addStringProperty("service").notNull().getProperty();
        // greenDAO stores Date columns as millisecond numbers, so index equality means equal to
        // the millisecond. The recordDateText column beside it is a separate required string, and
        // nothing here keeps the two in step.
        Property recordDate = dashboardData.addDateProperty("recordDate").notNull().getProperty();
        dashboardData.addStringProperty("recordDateText").notNull();
        dashboardData.addStringProperty("jsonData").notNull();
        dashboardData.addDateProperty("updateDate").notNull();
        dashboardData.addStringProperty("updateDateText").notNull();

        Index indexUnique = new  Index();
        indexUnique.addProperty(cusId);
        indexUnique.addProperty(deviceId);
        indexUnique.addProperty(service);
        indexUnique.addProperty(recordDate);
        indexUnique.makeUnique();
        dashboardData.addIndex(indexUnique);
    }

    /**
     * Unique on cusId plus recordDate, so one row per customer per recordDate value. Of its dates
     * only createDate is required; modifyDate, selectedDate, comment, tempID and adAccount may be
     * null.
     */
    private static void addTemperatureData(Schema schema) {
        Entity temperature = schema.addEntity("Temperature");
        temperature.addIdProperty();
        Property cusId = temperature.addStringProperty("cusId").notNull().getProperty();
        Property recordDate = temperature.addDateProperty("recordDate").notNull().getProperty();
        temperature.addDateProperty("createDate").notNull();
        temperature.addDateProperty("modifyDate");
        temperature.addDateProperty("selectedDate");
        // greenDAO generates notNull int, double and boolean columns as Java primitives and
        // nullable ones as boxed types that can hold null.
        temperature.addIntProperty("sourceType").notNull();
        temperature.addDoubleProperty("temperature").notNull();
        temperature.addStringProperty("comment");
        temperature.addStringProperty("tempID");
        temperature.addStringProperty("adAccount");

        Index indexUnique = new  Index();
        indexUnique.addProperty(cusId);
        indexUnique.addProperty(recordDate);
        indexUnique.makeUnique();
        temperature.addIndex(indexUnique);
    }

    /**
     * Keyed on cusId and recordDate: two readings with equal recordDate collide even when
     * recordDateTime differs. So what callers put in recordDate decides how many readings per
     * customer can be kept.
     */
    private static void addWeightData(Schema schema) {
        Entity weight = schema.addEntity("Weight");
        weight.addIdProperty();
        Property cusId = weight.addStringProperty("cusId").notNull().getProperty();
        Property recordDate = weight.addDateProperty("recordDate").notNull().getProperty();
        weight.addStringProperty("recordDateText").notNull();
        weight.addDateProperty("recordDateTime").notNull();
        weight.addStringProperty("recordDateTimeText").notNull();
        weight.addDoubleProperty("weight").notNull();
        weight.addIntProperty("weightUnit").notNull();
        weight.addDateProperty("updateDate").notNull();
        weight.addStringProperty("updateDateText").notNull();

        Index indexUnique = new  Index();
        indexUnique.addProperty(cusId);
        indexUnique.addProperty(recordDate);
        indexUnique.makeUnique();
        weight.addIndex(indexUnique);
    }

    /**
     * Has no unique index, so the database accepts several rows with the same cusId, deviceId and
     * service; callers wanting one row per key must look it up first. Only service and the two
     * update-time columns are required.
     */
    private static void addSeviceUpdateTime(Schema schema) {
        Entity serviceUpdateTime = schema.addEntity("ServiceUpdateTime");
        serviceUpdateTime.addIdProperty();
        serviceUpdateTime.addStringProperty("cusId"); // owner. Null for System Service.
        serviceUpdateTime.addStringProperty("deviceId");
        serviceUpdateTime.addStringProperty("service").notNull();
        serviceUpdateTime.addDateProperty("recordDate");
        serviceUpdateTime.addStringProperty("recordDateText");
        serviceUpdateTime.addDateProperty("updateDate").notNull();
        serviceUpdateTime.addStringProperty("updateDateText").notNull();
        serviceUpdateTime.addStringProperty("lang");
    }

    /**
     * Unique on cusId and activityId, but activityId is nullable. SQLite treats NULLs in a unique
     * index as distinct, so two rows for the same cusId with a null activityId are both kept.
     */
    private static void addActivityData(Schema schema) {
        Entity activityData = schema.addEntity("ActivityData");
        activityData.addIdProperty();
        Property cusId = activityData.addStringProperty("cusId").notNull().getProperty();
        activityData.addStringProperty("deviceId");

        activityData.addStringProperty("type").notNull();

        Property activityId = activityData.addStringProperty("activityId").getProperty();

        activityData.addDateProperty("recordDate").notNull();
        activityData.addStringProperty("recordDateText").notNull();
        activityData.addDateProperty("recordStartDateTime");
        activityData.addDateProperty("recordFinishDateTime");

        // 物聯網
        activityData.addStringProperty("recordStartTime");
        activityData.addStringProperty("recordFinishTime");
        activityData.addIntProperty("recordTimeHour");
        activityData.addIntProperty("recordTimeMinute");
        // 物聯網【活動】+【睡眠】
        activityData.addStringProperty("jsonData");

        // The workout fields through calBurn are nullable boxed ints, so rows without them store
        // null rather than 0.
        activityData.addIntProperty("workoutType");
        activityData.addStringProperty("workoutTypeName");
        activityData.addIntProperty("distance");
        activityData.addIntProperty("distanceUnit");
        activityData.addIntProperty("calBurn");

        activityData.addStringProperty("comment");
        activityData.addIntProperty("sourceType");
        activityData.addDateProperty("updateDate").notNull();
        activityData.addStringProperty("updateDateText").notNull();

        Index indexUnique = new  Index();
        indexUnique.addProperty(cusId);
        indexUnique.addProperty(activityId);
        indexUnique.makeUnique();
        activityData.addIndex(indexUnique);
    }

    /**
     * Keyed on cusId and recordDate like Weight; systol, diastol and heartRate are all required,
     * so a row needs all three values to be stored.
     */
    private static void addBloodData(Schema schema) {
        Entity bloodData = schema.addEntity("Blood");

        bloodData.addIdProperty();
        Property cusId = bloodData.addStringProperty("cusId").notNull().getProperty();
        Property recordDate = bloodData.addDateProperty("recordDate").notNull().getProperty();
        bloodData.addStringProperty("recordDateText").notNull();
        bloodData.addDateProperty("recordDateTime").notNull();
        bloodData.addStringProperty("recordDateTimeText").notNull();
        bloodData.addIntProperty("systol").notNull();
        bloodData.addIntProperty("diastol").notNull();
        bloodData.addIntProperty("heartRate").notNull();
        bloodData.addStringProperty("comment");
        bloodData.addIntProperty("sourceType").notNull();
        bloodData.addDateProperty("updateDate").notNull();
        bloodData.addStringProperty("updateDateText").notNull();

        Index indexUnique = new  Index();
        indexUnique.addProperty(cusId);
        indexUnique.addProperty(recordDate);
        indexUnique.makeUnique();
        bloodData.addIndex(indexUnique);
    }

    /**
     * Unique over cusId, babyCusId, service and category, so each category value gets its own row
     * for a given baby and service. interval and jsonData are required strings.
     */
    private static void addBabyDiary(Schema schema) {
        Entity babyDiary = schema.addEntity("BabyDiary");
        babyDiary.addIdProperty();
        Property cusId = babyDiary.addStringProperty("cusId").notNull().getProperty(); // 物聯網 產品的CusId
        Property babyCusId = babyDiary.addStringProperty("babyCusId").notNull().getProperty();
        Property service = babyDiary.addStringProperty("service").notNull().getProperty();
        Property category = babyDiary.addIntProperty("category").notNull().getProperty();
        babyDiary.addStringProperty("interval").notNull();
        babyDiary.addStringProperty("jsonData").notNull();
        babyDiary.addDateProperty("updateDate").notNull();
        babyDiary.addStringProperty("updateDateText").notNull();

        Index indexUnique = new  Index();
        indexUnique.addProperty(cusId);
        indexUnique.addProperty(babyCusId);
        indexUnique.addProperty(service);
        indexUnique.addProperty(category);
        indexUnique.makeUnique();
        babyDiary.addIndex(indexUnique);
    }

    /**
     * Any exception from generation is printed and ends the process with exit status 1. That way a
     * calling script sees the failure, and main's throws clause never receives it.
     */
    private static void generateDaoFiles(Schema schema) {
        try {
            DaoGenerator daoGenerator;
            daoGenerator = new DaoGenerator();
            daoGenerator.generateAll(schema, fileGenPath);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Unique on loginCusId and groupId, but loginCusId is nullable, so rows with a null loginCusId
     * may repeat the same groupId.
     */
    private static void addGroupProfile(Schema schema) {
        Entity userGroup = schema.addEntity("GroupProfile");

        userGroup.addIdProperty();
        Property loginCusId = userGroup.addStringProperty("loginCusId").getProperty();
        Property groupId = userGroup.addStringProperty("groupId").notNull().getProperty();
        userGroup.addStringProperty("groupName").notNull().getProperty();

        Index indexUnique = new  Index();
        indexUnique.addProperty(loginCusId);
        indexUnique.addProperty(groupId);
        indexUnique.makeUnique();
        userGroup.addIndex(indexUnique);
    }

    /**
     * The three-column key lets one cusId appear in several groups, but only once per group for
     * each loginCusId. groupName is stored here as well as in GroupProfile, so the two tables hold
     * separate copies.
     */
    private static void addGroupUserRel(Schema schema) {
        Entity groupUserRel = schema.addEntity("GroupUserRel");

        groupUserRel.addIdProperty();

        Property loginCusId = groupUserRel.addStringProperty("loginCusId").getProperty();
        Property groupId = groupUserRel.addStringProperty("groupId").notNull().getProperty();

        groupUserRel.addStringProperty("groupName").notNull().getProperty();
        Property cusId = groupUserRel.addStringProperty("cusId").notNull().getProperty();
        groupUserRel.addStringProperty("nickName").notNull().getProperty();
        groupUserRel.addStringProperty("pic").notNull().getProperty();
        groupUserRel.addIntProperty("relationship").notNull().getProperty();
        groupUserRel.addStringProperty("relationshipText").getProperty();
        groupUserRel.addIntProperty("active_status").notNull().getProperty();
        groupUserRel.addIntProperty("tbc_status").notNull().getProperty();

        // These three columns have no notNull, so they are boxed or plain strings and may be null.
        groupUserRel.addIntProperty("friendActiveState").getProperty();
        groupUserRel.addStringProperty("login").getProperty();
        groupUserRel.addIntProperty("profile_Type").getProperty();
        Index indexUnique = new Index();
        indexUnique.addProperty(loginCusId);
        indexUnique.addProperty(groupId);
        indexUnique.addProperty(cusId);
        indexUnique.makeUnique();

        groupUserRel.addIndex(indexUnique);
    }

    /**
     * Unique on loginCusId and cusId, so each friend appears once per login user; rows with a null
     * loginCusId escape that check.
     */
    private static void addFriend(Schema schema) {
        Entity friend = schema.addEntity("Friend");

        friend.addIdProperty();

        Property loginCusId = friend.addStringProperty("loginCusId").getProperty();
        Property cusId = friend.addStringProperty("cusId").notNull().getProperty();
        friend.addStringProperty("nickName").notNull().getProperty();
        friend.addStringProperty("pic").notNull().getProperty();
        friend.addIntProperty("active_status").notNull().getProperty();
        friend.addIntProperty("tbc_status").notNull().getProperty();
        // Sets the column name explicitly rather than using the name greenDAO derives from the
        // property; the profile_Type column in GroupUserRel uses the derived name.
        friend.addIntProperty("profile_Type").columnName("PROFILE_TYPE");

        Index indexUnique = new  Index();
        indexUnique.addProperty(loginCusId);
        indexUnique.addProperty(cusId);
        indexUnique.makeUnique();
        friend.addIndex(indexUnique);
    }

    /**
     * Every column here is nullable, including all three in the unique index, so the index blocks
     * a duplicate only when type, value and lang are all non-null.
     */
    private static void addBaseEnum(Schema schema) {
        Entity baseEnum = schema.addEntity("BaseEnum");

        baseEnum.addIdProperty();
        Property type = baseEnum.addStringProperty("type").getProperty();
        Property value = baseEnum.addIntProperty("value").getProperty();
        baseEnum.addStringProperty("text").getProperty();
        Property lang = baseEnum.addStringProperty("lang").getProperty();

        Index indexUnique = new  Index();
        indexUnique.addProperty(type);
        indexUnique.addProperty(value);
        indexUnique.addProperty(lang);
        indexUnique.makeUnique();

        baseEnum.addIndex(indexUnique);
    }

    /**
     * loginCusId and cusId are required but type is not, so rows with the same two ids and a null
     * type can repeat. isHealthCareFriend is a nullable Boolean.
     */
    private static void addAsusFriends(Schema schema) {
        Entity asusFriend = schema.addEntity("AsusFriend");

        asusFriend.addIdProperty();


        Property loginCusId = asusFriend.addStringProperty("loginCusId").notNull().getProperty();
        Property cusId = asusFriend.addStringProperty("cusId").notNull().getProperty();
        asusFriend.addStringProperty("nickName").getProperty();
        asusFriend.addStringProperty("login").getProperty();
        asusFriend.addBooleanProperty("isHealthCareFriend").getProperty();
        Property type = asusFriend.addStringProperty("type").getProperty();

        Index indexUnique = new Index();
        indexUnique.addProperty(loginCusId);
        indexUnique.addProperty(cusId);
        indexUnique.addProperty(type);
        indexUnique.makeUnique();

        asusFriend.addIndex(indexUnique);
    }

    /**
     * No index, so several rows may share a cusId, and a query by cusId can return all of them.
     */
    private static void addDevice(Schema schema) {
        Entity device = schema.addEntity("Device");

        device.addIdProperty();
        device.addStringProperty("cusId").notNull();
        device.addStringProperty("jsonData").notNull();
        device.addDateProperty("updateDate").notNull();
        device.addStringProperty("updateDateText").notNull();
    }

    /**
     * All four columns are required, and loginCusId, cusId and type form the key, so each login
     * user keeps one payload per friend and type.
     */
    private static void addFriendShareSetting(Schema schema) {
        Entity friendShareSetting = schema.addEntity("FriendShareSetting");

        friendShareSetting.addIdProperty();

        Property loginCusId = friendShareSetting.addStringProperty("loginCusId").notNull().getProperty();
        Property cusId = friendShareSetting.addStringProperty("cusId").notNull().getProperty();
        Property type = friendShareSetting.addStringProperty("type").notNull().getProperty();
        friendShareSetting.addStringProperty("jsonData").notNull().getProperty();

        Index indexUnique = new Index();
        indexUnique.addProperty(loginCusId);
        indexUnique.addProperty(cusId);
        indexUnique.addProperty(type);
        indexUnique.makeUnique();

        friendShareSetting.addIndex(indexUnique);
    }

    /**
     * Same shape as Device and likewise has no index, so rows per cusId are not limited.
     */
    private static void addEvent(Schema schema) {
        Entity event = schema.addEntity("Event");

        event.addIdProperty();
        event.addStringProperty("cusId").notNull();
        event.addStringProperty("jsonData").notNull();
        event.addDateProperty("updateDate").notNull();
        event.addStringProperty("updateDateText").notNull();
    }

    /**
     * Key is cusId plus lang, both required, so a payload for another lang adds a row instead of
     * overwriting the first.
     */
    private static void addGroupAndFriendList(Schema schema) {
        Entity groupAndFriend = schema.addEntity("GroupAndFriendList");
        groupAndFriend.addIdProperty();
        Property cusId = groupAndFriend.addStringProperty("cusId").notNull().getProperty();
        groupAndFriend.addStringProperty("jsonData").notNull();
        groupAndFriend.addDateProperty("updateDate").notNull();
        groupAndFriend.addStringProperty("updateDateText").notNull();
        Property lang = groupAndFriend.addStringProperty("lang").notNull().getProperty();
        Index indexUnique = new Index();
        indexUnique.addProperty(cusId);
        indexUnique.addProperty(lang);
        indexUnique.makeUnique();
        groupAndFriend.addIndex(indexUnique);
    }

    /**
     * The index covers only cusId and deviceId, not recordDate, so at most one row exists per
     * customer and device. A later date for the same pair must replace that row rather than add
     * one.
     */
    private static void addHasDataDateRecord(Schema schema) {
        Entity dateRecord = schema.addEntity("HasDataDateRecord");
        dateRecord.addIdProperty();
        Property cusId = dateRecord.addStringProperty("cusId").notNull().getProperty();
        Property deviceId = dateRecord.addStringProperty("deviceId").notNull().getProperty();
        dateRecord.addDateProperty("recordDate").notNull();
        dateRecord.addStringProperty("recordDateText").notNull();
        dateRecord.addDateProperty("updateDate").notNull();
        dateRecord.addStringProperty("updateDateText").notNull();
        Index indexUnique = new Index();
        indexUnique.addProperty(cusId);
        indexUnique.addProperty(deviceId);
        indexUnique.makeUnique();
        dateRecord.addIndex(indexUnique);
    }

    /**
     * cusId and service are both nullable, so the index keeps only rows with both set unique.
     */
    private static void addRank(Schema schema) {
        Entity rank = schema.addEntity("Rank");
        rank.addIdProperty();
        Property cusId = rank.addStringProperty("cusId").getProperty();
        Property service = rank.addStringProperty("service").getProperty();
        rank.addStringProperty("jsonData").notNull();
        rank.addDateProperty("updateDate").notNull();
        rank.addStringProperty("updateDateText").notNull();
        Index indexUnique = new Index();
        indexUnique.addProperty(cusId);
        indexUnique.addProperty(service);
        indexUnique.makeUnique();
        rank.addIndex(indexUnique);
    }

    /**
     * One payload per cusId and year; both are nullable, and a null in either lets that row bypass
     * the uniqueness check.
     */
    private static void addHealthReport(Schema schema) {
        Entity healthReport = schema.addEntity("HealthReport");
        healthReport.addIdProperty();
        Property cusId = healthReport.addStringProperty("cusId").getProperty();
        Property year = healthReport.addIntProperty("year").getProperty();
        healthReport.addStringProperty("jsonData").notNull();
        healthReport.addDateProperty("updateDate").notNull();
        healthReport.addStringProperty("updateDateText").notNull();
        Index indexUnique = new Index();
        indexUnique.addProperty(cusId);
        indexUnique.addProperty(year);
        indexUnique.makeUnique();
        healthReport.addIndex(indexUnique);
    }

    // for 即時仿作
    private static void addRealTimeData(Schema schema) {
        // The key spans loginCusId, cusId, deviceId, category and measureTime. Because measureTime
        // is compared as text, two readings of the same category and device with an identical
        // measureTime string collide. The same moment written in two formats counts as two keys.
        Entity realTimeData = schema.addEntity("RealTimeData");
        realTimeData.addIdProperty();
        Property loginCusId = realTimeData.addStringProperty("loginCusId").notNull().getProperty(); //登入者CusId
        Property cusId = realTimeData.addStringProperty("cusId").notNull().getProperty();//產品(手環)CusId
        Property deviceId = realTimeData.addStringProperty("deviceId").notNull().getProperty();//裝置Id(藍芽)
        Property category = realTimeData.addIntProperty("category").notNull().getProperty();
        Property measureTime = realTimeData.addStringProperty("measureTime").notNull().getProperty();//年月日時分秒
        realTimeData.addStringProperty("value").notNull().getProperty();//存內容(非Json)
        // As a required boolean it is a primitive field in the generated entity, so it is false
        // unless the caller sets it.
        realTimeData.addBooleanProperty("isSync").notNull();//是否已同步到Service

        Index indexUnique = new  Index();
        indexUnique.addProperty(loginCusId);
        indexUnique.addProperty(cusId);
        indexUnique.addProperty(deviceId);
        indexUnique.addProperty(category);
        indexUnique.addProperty(measureTime);
        indexUnique.makeUnique();
        realTimeData.addIndex(indexUnique);
    }

    // for 歷史仿作
    private static void addHistoryData(Schema schema) {
        // Same columns and key as RealTimeData except that syncTime replaces measureTime, so rows
        // are distinct per sync time string rather than per measurement time.
        Entity historyData = schema.addEntity("HistoryData");
        historyData.addIdProperty();
        Property loginCusId = historyData.addStringProperty("loginCusId").notNull().getProperty(); //登入者CusId
        Property cusId = historyData.addStringProperty("cusId").notNull().getProperty();//產品(手環)CusId
        Property deviceId = historyData.addStringProperty("deviceId").notNull().getProperty();//裝置Id(藍芽)
        Property category = historyData.addIntProperty("category").notNull().getProperty();
        Property syncTime = historyData.addStringProperty("syncTime").notNull().getProperty();//年月日時分秒
        historyData.addStringProperty("value").notNull().getProperty();//存內容(非Json)
        historyData.addBooleanProperty("isSync").notNull();//是否已同步到Service

        Index indexUnique = new  Index();
        indexUnique.addProperty(loginCusId);
        indexUnique.addProperty(cusId);
        indexUnique.addProperty(deviceId);
        indexUnique.addProperty(category);
        indexUnique.addProperty(syncTime);
        indexUnique.makeUnique();
        historyData.addIndex(indexUnique);
    }

}
