/*
 * Fixed codes, keys, formats and lists for the app, grouped into nested static holder classes that
 * callers read directly without creating an instance. Device models are kept twice per measurement
 * kind, once as display names and once as numeric ids, and the two lists of a kind need not match
 * in length. DeviceModelID gives names to the ids 1 through 16. A few holders use non-final static
 * fields, so their values can be reassigned at run time. ServiceName builds three of its keys from
 * BaseEnumType when it is first initialized.
 */
package com.bririlix.ap5.asushealthcare.common;

import java.util.ArrayList;

public class Constants {

    /**
     * Model names by measurement kind. Each list is built by an anonymous ArrayList subclass with
     * an instance initializer. The field is final, but the list itself stays mutable, so any
     * caller's add or remove changes it for everyone.
     */
    public static class DeviceModel {
        public static final ArrayList<String> bloodOxygen = new ArrayList<String>() {{
            this.add("TD8255");
            this.add("Pro 100");
        }};

        public static final ArrayList<String> temperature = new ArrayList<String>() {{
            this.add("TM10");
            this.add("Temp Pal");
        }};

        public static final ArrayList<String> heartRate = new ArrayList<String>() {{
            this.add("Corpo X");
            this.add("AiQ");
        }};
    }

    /**
     * Numeric model ids by measurement kind, filled by autoboxing the int constants below;
     * bloodOxygen holds 12 and 14, temperature holds 13, 15 and 16.
     */
    public static class DeviceModelIDList {
        public static final ArrayList<Integer> bloodOxygen = new ArrayList<Integer>() {{
            this.add(Constants.DeviceModelID.FORA_TD8255);
            this.add(Constants.DeviceModelID.oCare_Pro_100);
        }};

        /**
         * Three ids against two names in DeviceModel.temperature; the third id, 16, has no name in
         * that list, so code must not pair the two lists by index.
         */
        public static final ArrayList<Integer> temperature = new ArrayList<Integer>() {{
            this.add(Constants.DeviceModelID.FORA_TM10);
            this.add(Constants.DeviceModelID.iWEECARE_Temp_Pal);
            this.add(Constants.DeviceModelID.Mio_SLICE);
        }};

        // model ids that have no DeviceModelID constant
        public static final ArrayList<Integer> heartRate = new ArrayList<Integer>() {{
            this.add(18);
            this.add(19);
        }};
    }

    /**
     * Ids run 1 to 16 with no gaps and no duplicates; the heart-rate list's 18 and 19 lie above
     * this range.
     */
    public static class DeviceModelID {
        public static final int ASUS_VivoWatch = 1;
        public static final int ASUS_VivoBaby = 2;
        public static final int FORA_D40 = 3;
        public static final int FORA_W310 = 4;
        public static final int FORA_IR21 = 5;
        public static final int Apple_iPad = 6;
        public static final int Apple_iPhone = 7;
        public static final int Apple_Apple_Watch = 8;
        public static final int Dexatek_Tracker = 9;
        public static final int FORA_P30 = 10;
        public static final int FORA_IR40 = 11;
        public static final int FORA_TD8255 = 12;
        public static final int FORA_TM10 = 13;
        public static final int oCare_Pro_100 = 14;
        public static final int iWEECARE_Temp_Pal = 15;
        public static final int Mio_SLICE = 16;

    }

    /**
     * Versions are strings, so they must be compared with equals, and textual order differs from
     * numeric order ("1.10" sorts before "1.3").
     */
    public static class PayloadVersion {

        public static final String oCare_Pro_100 = "1.0";
        public static final String Mio_SLICE = "1.3";
    }

    /**
     * Four sync states numbered 0 to 3; the holder below uses the same numbers for the same names,
     * so values from the two are interchangeable as ints.
     */
    public static class OCareSynStatus {

        public static final int NotSync = 0;
        public static final int Completed = 1;
        public static final int Processing = 2;
        public static final int Locked = 3;
    }

    public static class MioSliceSynStatus {

        public static final int NotSync = 0;
        public static final int Completed = 1;
        public static final int Processing = 2;
        public static final int Locked = 3;
    }

    /**
     * Command codes are held as two-character strings rather than ints, so they must be compared
     * as text.
     */
    public static class VelveRiaCommand {

        public static final String deviceSerialNumberPart1 = "27";
        public static final String deviceSerialNumberPart2 = "28";
        public static final String turnOffTheDevice = "50";
        public static final String spo2AndHeartRateRealTimeData = "49";
    }

    /**
     * Relationship roles numbered from 1; there is no 0 entry.
     */
    public static class CareRelationshipType {

        public static final int Manager = 1;
        public static final int Guardian = 2;
        public static final int Babysitter = 3;
    }

    /**
     * The trailing space is part of the prefix, so a token is appended directly: "Bearer " + "abc"
     * gives "Bearer abc".
     */
    public static final String AccessTokenHeader = "Bearer ";

    /**
     * Same value, 3, as Data_SourceType.HealthCareAndroidApp; the two are separate constants, so
     * changing one does not change the other.
     */
    public static final int DEVICE_SOURCE = 3;
    public static final int CLIENT_ID = 2;

    public static class PhotoClickActionTypes {
        /**
         * Entries are identified by position: 0 is gallery, 1 camera, 2 delete. The array
         * reference is final, but its elements can still be overwritten.
         */
        public static final String[] types = new String[]{
                "alterBabyDiaryPage_picaction_gallery",
                "alterBabyDiaryPage_picaction_camera",
                "alterBabyDiaryPage_picaction_delete"
        };
    }

    public static class Data_SourceType {
        /**
         * Two distinct source codes, 3 and 9; the first matches DEVICE_SOURCE above.
         */
        public static final int HealthCareAndroidApp = 3;
        public static final int HealthCareAndroidAppAuto = 9;
    }

    /**
     * The codes are not consecutive (1, 2, 3, 7, 8), and babydiary is -1, so they cannot serve as
     * array indexes.
     */
    public static class ShareSettingAttr {
        public static final int babydiary = -1;
        public static final int activityandsleep = 1;
        public static final int workout = 2;
        public static final int weight = 3;
        public static final int bloodpressure = 7;
        public static final int temperature = 8;
    }

    /**
     * Measure types run 0 to 9 with no gaps; 0 is the raw-data type.
     */
    public static class Measuring_MeasureType {
        public static final int RawData = 0;
        public static final int Temperature = 1;
        public static final int HeartRate = 2;
        public static final int BloodOxygen = 3;
        public static final int Pai = 4;
        public static final int Sleep = 5;
        public static final int Step = 6;
        public static final int Calories = 7;
        public static final int Distance = 8;
        public static final int JsonData = 9;
    }

    /**
     * Unit codes start at 1; no unit is numbered 0.
     */
    public static class Measuring_MeasureUnit {
        public static final int DegreesCelsius = 1;
        public static final int Percentage = 2;
        public static final int BPM = 3;
    }

    /**
     * Profile types are ints here while DashboardType below uses strings for the same adult and
     * child split, so moving between them needs an explicit mapping.
     */
    public static class ProfileType {
        public static final int ADULT = 1;
        public static final int CHILD = 2;
    }

    public static class DashboardType {
        public static final String ADULT = "ADULT";
        public static final String CHILD = "CHILD";
    }

    /**
     * Three rank tabs and four entries shown; the two counts are independent.
     */
    public static class Rank {
        public static final int TAB_COUNTS = 3;
        public static final int SHOW_COUNTS = 4;
    }

    public static class RankFriendDefault {
        /**
         * Placeholder text rather than an image reference.
         */
        public static final String PIC = "NO FRIEND";
    }

    /**
     * States are digit strings, "1" and "2", compared as text, not numbers.
     */
    public static class ReachTargetState {
        public static final String NO_DATA = "1";
        public static final String NOT_SETTING_GOAL = "2";
    }

    public static class DashboardDefultTarget {
        /**
         * Both default targets are 3000.
         */
        public static final int Step_Target = 3000;
        public static final int Calories_Target = 3000;
    }

    /**
     * OFFICIAL_SITE and PRIVACY_POLICY contain a %s placeholder, so they must pass through
     * String.format with one argument before use; the other entries are complete as stored.
     */
    public static class WebSite {
        public static final String WEB_PORTAL = "https://portal.example/";
        public static final String EMAIL = "contact@mail.example";
        public static final String OFFICIAL_SITE = "http://www.vendor.example%s/Terms_of_Use_Notice_Privacy_Policy/Official-Site/";
        public static final String FACEBOOK = "https://www.facebook.com/vendorpage";
        public static final String FAQ = "https://portal.example/Home/FAQ";
        public static final String PRIVACY_POLICY = "http://www.vendor.example%s/Terms_of_Use_Notice_Privacy_Policy/Privacy_Policy/";
    }

    /**
     * Update types 1 for a friend and 2 for a group.
     */
    public static class ShaingUpdateType {
        public static final int Friend = 1;
        public static final int Group = 2;
    }

    /**
     * Categories run 0 to 16 with no gaps; All is 0 and the rest start at 1.
     */
    public static class DashboardCategory {
        public static final int All = 0;
        public static final int Step = 1;
        public static final int Calories = 2;
        public static final int HeartRate = 3;
        public static final int Sleep = 4;
        public static final int Activity = 5;
        public static final int Weight = 6;
        public static final int Blood = 7;
        public static final int SingleTemperature = 8;
        public static final int BabyDiary = 9;
        public static final int Breathe = 10;
        public static final int ContinuousTemperature = 11;
        public static final int BloodOxygenAndHeartRate = 12;
        public static final int MioSlice = 13;
        public static final int Distance = 14;
        public static final int OdiAndT90 = 15;
        public static final int SmartClothingHeartRate = 16;
    }

    /**
     * These fields are static but not final, so they can be reassigned; ServiceName copies three
     * of them into its keys only once, at class initialization, so later changes do not reach
     * those keys.
     */
    public static class BaseEnumType {
        public static String friendShareSetting = "FRIENDSHARESETTING";
        public static String groupRelationship = "RELATIONSHIP";
        public static String userProfileBasicEna = "USERPROFILEBASEENUM";
        public static String countryBaseEna = "COUNTRIES";
        public static String weightUnit = "WEIGHTUNIT";
        public static String heightUnit = "HEIGHTUNIT";
    }

    /**
     * Non-final codes, 1 for height and 2 for weight.
     */
    public static class UserBioData {
        public static int height = 1;
        public static int weight = 2;
    }

    /**
     * HTTP status codes 200 OK and 401 Unauthorized, held in non-final fields.
     */
    public static class ApiStatusCode {
        public static int Success = 200;
        public static int Unauthorized = 401;
    }

    /**
     * Result codes are 1, 0 and -2, with no -1 entry; like the fields above they are non-final.
     */
    public static class ApiResultCode {
        public static int Success = 1;
        public static int Fail = 0;
        public static int InvalidCode = -2;
    }

    /**
     * Friend states run 0 to 2, where 0 is the not-friend, can-invite state.
     */
    public static class Friend_Active_Status {
        public static final int Not_Friend_And_Invite = 0;
        public static final int Already_Friend = 1;
        public static final int Not_Friend_But_Invited = 2;
    }

    /**
     * Statuses numbered 1 to 3.
     */
    public static class Active_Status {
        public static final int Allow = 1;
        public static final int TBC = 2;
        public static final int Reject = 3;
    }

    /**
     * The declared order does not follow the numbers: None is 3, not 0, while Active is 1 and
     * Passive is 2.
     */
    public static class TBC_Status {
        public static final int None = 3;
        public static final int Active = 1;
        public static final int Passive = 2;
    }

    /**
     * Event type codes are short strings; the two caregiver entries are distinct codes.
     */
    public static class EventTypeId {
        public static final String Msg_Event_Invite_To_Be_Friend = "RH01";
        public static final String Msg_Group_Invite_Join_Group = "RH02";
        public static final String Page_Text_Event_Invite_Be_Caregiver1 = "RH03";
        public static final String Page_Text_Event_Invite_Be_Caregiver2 = "RH04";
        public static final String Page_Text_Event_Invite_Be_Device_Mgr = "RD02";
    }

    /**
     * Message codes run 1 to 13 with no gaps.
     */
    public static class EventMessageCode {
        public static final int Msg_Event_Invite_To_Be_Friend = 1;
        public static final int Msg_Group_Invite_Join_Group = 2;
        public static final int Page_Text_Event_Invite_Be_Caregiver = 3;
        public static final int Page_Text_Event_Invite_Be_Device_Mgr = 4;
        public static final int Msg_Event_To_Be_Friend = 5;
        public static final int Msg_Event_Joined_Group = 6;
        public static final int Page_Text_Event_Has_Be_Caregiver = 7;
        public static final int Page_Text_Event_Has_Be_Device_Mgr = 8;
        public static final int Msg_Remove_Friend = 9;
        public static final int Page_Text_Event_Has_Abort_Group = 10;
        public static final int Page_Text_Event_Has_Abort_Caregiver = 11;
        public static final int Page_Text_Event_Has_Abort_Device_Mgr = 12;
        public static final int Msg_Friend_Has_Member_Can_Invite = 13;
    }

    /**
     * Workout types start at 0 rather than 1.
     */
    public static class WorkoutType {
        public static final int Jogging = 0;
        public static final int Running = 1;
        public static final int Biking = 2;
        public static final int Treadmill = 3;
    }

    /**
     * Units are 1 for kilometers and 2 for meters.
     */
    public static class DistanceUnit {
        public static final int Kilometer = 1;
        public static final int Meter = 2;
    }

    /**
     * Setting categories run 1 to 6.
     */
    public static class SettingCategory {
        public static final int MemberJoin = 1;
        public static final int MemberQuit = 2;
        public static final int CareCaution = 3;
        public static final int DeviceCaution = 4;
        public static final int AchievementSharing = 5;
        public static final int AchievementReception = 6;
    }

    public static class WebServerLocation {
        /**
         * The image server address includes an explicit port and has no trailing slash.
         */
        public static final String ImgServiceUrl = "http://img.vendor.example:8080";
        public static final String GroupServiceUrl = "https://api.vendor.example";
        /**
         * This is a path only, with no scheme or host.
         */
        public static final String DefaultImg = "//uploadfiles/sys/img/profile-img.jpg";
    }

    /**
     * Every value is a distinct string. GroupInfos and RelativeBasicData repeat the text of the
     * matching BundleKey entries, so the two holders share those strings.
     */
    public static class ServiceName {
        // ServiceMethod Name
        public static final String StatisticSummary = "STATISTIC_SUMMARY";
        public static final String MioSliceStatisticSummary = "MIO_SLICE_STATISTIC_SUMMARY";
        public static final String GroupInfos = "GROUP_INFOS";
        public static final String FriendInfos = "FRIEND_INFOS";
        public static final String WorkoutInfos = "WORKOUT_INFOS";
        public static final String BabyDailyInfo = "BABY_DAILY_INFO";
        public static final String BabySummaryInfo = "BABY_SUMMARY_INFO";
        public static final String BabyBTHourSummary = "BABY_TEMPERATURE_SUMMARY";
        public static final String BabyLatestDiariesInfo = "BABY_LATESTDIARIES_INFO";
        public static final String BabySpecificDiariesInfo = "BABY_SPECIFICDIARIES_INFO";
        public static final String MioSliceMeasuringSummaryInfo = "MIO_SLICE_SUMMARY_INFO";
        public static final String OCareProMeasuringSummaryInfo = "OCARE_PRO_SUMMARY_INFO";
        public static final String BloodOxygenMeasuringSummaryInfo = "BLOOD_OXYGEN_SUMMARY_INFO";
        public static final String TM10MeasuringSummaryInfo = "TM10_SUMMARY_INFO";
        public static final String TM10MeasuringSummaryInfo_GetHourSeries = "TM10_SUMMARY_INFO_GetSeries";
        public static final String TM10MeasuringSummaryInfo_GetSummary = "TM10_SUMMARY_INFO_GetSummary";

        // BaseEnum
        public static final String BaseEnum_TypeFriendShareSetting = "BASEENUM_" + BaseEnumType.friendShareSetting;
        /**
         * This key is not a compile-time constant because BaseEnumType's fields are non-final;
         * with their initial values it is "BASEENUM_RELATIONSHIP".
         */
        public static final String BaseEnum_TypeGroupRelationship = "BASEENUM_" + BaseEnumType.groupRelationship;
        public static final String BaseEnum_TypeUserProfileBaseEna = "BASEENUM_" + BaseEnumType.userProfileBasicEna;

        public static final String ActivityInfos = "ACTIVITY_INFOS";
        public static final String BaseEnumInfos = "BASEENUM";
        public static final String RelativeBasicData = "RELATIVEBASICDATA";
        public static final String BloodInfos = "BLOOD_INFOS";
        public static final String TemperatureInfos = "TEMP_INFOS";
        public static final String WeightInfos = "WEIGHT_INFOS";
        public static final String DailyInfoSummary = "DAILY_INFO_SUMMARY";
        public static final String SleepInfoSummary = "SLEEP_INFO_SUMMARY";
    }

    /**
     * Diary categories run 1 to 6, with OTHER last.
     */
    public static class BabyDiaryCategory {
        public static final int MILK = 1;
        public static final int DIAPER = 2;
        public static final int DRUG = 3;
        public static final int FEVER = 4;
        public static final int VACCINE = 5;
        public static final int OTHER = 6;
    }

    public static class AppType {
        /**
         * Only one app type, 2, is defined.
         */
        public static final int EndUser = 2;
    }

    public static class Result {
        /**
         * -1 matches Android's Activity.RESULT_OK; the request codes below are 1 to 4, and
         * REQUEST_CODE is 0.
         */
        public static final int RESULT_OK = -1;
        public static final int DEVICE_REQUEST_CODE = 1;
        public static final int DASHBOARD_ADD_CODE = 2;
        public static final int ADD_FRIEND_REQUEST_CODE = 3;
        public static final int ADD_MEASURE_DEVICE_CODE = 4;

        public static final int REQUEST_CODE = 0;
    }

    public static class Request_Code {
        // ShareSetting Page
        public static final int SharesettingPage_Friend = 201;
        public static final int SharesettingPage_Group = 202;

        // Add Members
        public static final int AddMember_Friend = 203;
        public static final int AddMember_Group = 204;
    }

    public static class FuncPage {
        /**
         * Page ids run 1 to 28 but skip 16 and 24, so they are not a contiguous range.
         */
        public static final int GroupPage = 1;
        public static final int DashBoardPage = 2;
        public static final int DashBoardMainPage = 3;
        public static final int DashBoardChartPage = 4;
        public static final int DashBoardChartListPage = 5;
        public static final int DashBoardAddWeightPage = 6;
        public static final int DashBoardAddActivityPage = 7;
        public static final int DashBoardAddBloodPressurePage = 8;
        public static final int DashBoardAlterBabyDiaryPage = 9;
        public static final int DashBoardSpecificBabyDiaryPage = 10;
        public static final int DashBoardBabyDiaryDetailPage = 11;
        public static final int EventPage = 12;
        public static final int DevicePage = 13;
        public static final int DeviceDetailPage = 14;
        public static final int SettingPage = 15;
        public static final int UserProfileView = 17;
        public static final int ProfileSetting = 18;
        public static final int HideEventPage = 19;
        public static final int StepRankDistributionPage = 20;
        public static final int StepRankPage = 21;
        public static final int HealthReportPage = 22;
        public static final int DashBoardAddSelfMeasurePage = 23;
        public static final int DashBoardGattChartPage = 25;
        public static final int DashBoardAddTemperaturePage = 26;
        public static final int MeasureDevicePage = 27;
        public static final int MeasureDeviceInfoPage = 28;
    }

    public static class BundleKey {
        /**
         * Bundle keys need to be distinct within one Bundle; the values here are all different
         * strings, though GROUP_INFOS and RELATIVEBASICDATA also appear in ServiceName.
         */
        public static final String ShareSettingResult = "Result";

        public static final String GroupInfos = "GROUP_INFOS";
        public static final String FriendShareSetting = "FRIENDSHARESETTINGATTRIBUTE";
        public static final String FromFragmentKey = "FROM_FRAGMENT";
        public static final String SelectedAsusMember = "SELECTED_ASUS_MEMBER";
        public static final String AddItem = "ITEM";
        public static final String AsusFriendList = "ASUSFRIENDS";
        public static final String BabyDiaryDetail = "BABY_DIARY_DETAIL";
        public static final String SelectedDate = "SELECTED_DATE";
        public static final String SearchResultList = "SEARCHRESULTS";
        public static final String ViewPagerCurrentIndex = "CurrentIndex";
        public static final String RelativeBasicData = "RELATIVEBASICDATA";
        public static final String Relationship = "RELATIONSHIP";
        public static final String UserProfile = "USERPROFILE";
        public static final String UserProfileBaseEnum = "UserProfileBaseEnumViewModel";
        public static final String AddMemberFragment_fromwhere = "FromWhereFragment";
        public static final String MainGroupFragment_ParamGroup = "GROUP";
        public static final String MainGroupFragment_ParamFriend = "FRIEND";
        public static final String ShareSettingFromWhichFun = "INVITE";
        public static final String ShareSettingFromWhichFun_ParamInviteFriend = "InviteFriend";
        public static final String ShareSettingFromWhichFun_ParamInviteGroup = "InviteGroup";
        public static final String ShareSettingFromWhichFun_ParamEventFriend = "InviteFriendEvent";
        public static final String ShareSettingFromWhichFun_ParamEventGroup = "InviteGroupEvent";
        public static final String GroupFragmentPage = "GROUP_FRAGMENT_PAGE";
        public static final String GroupFragmentIsRefresh = "GROUP_FRAGMENT_IS_REFRESH";
        public static final String AssignBleDeviceList = "ASSIGNBLE_DEVICE_LIST";
        public static final String MeasureDeviceList = "MEASURE_DEVICE_LIST";
        public static final String SelectedDevice = "SELECTED_DEVICE";
        public static final String MeasureDeviceKey = "MEASURE_DEVICE";
        public static final String WorkoutList = "WORKOUT_LIST";
        public static final String SelectedWorkout = "SELECTED_WORKOUT";
        public static final String SelectedMember = "SELECTED_MEMBER";
        public static final String GroupMember = "GroupMember";
        public static final String DeviceInfos = "DEVICE_INFOS";
        public static final String EventReceiver = "EventReceiver";
        public static final String StepRank = "STEP_RANK";
        public static final String DashboardLatestUpdate = "DASHBOARD_LATEST_UPDATE";
        public static final String Device = "DEVICE";
        public static final String Dashboard = "DASHBOARD";
        public static final String MeasuringDeviceModel = "MEASURE_DeviceModel";
        public static final String MeasuringDeviceId = "MEASURE_DeviceID";
        public static final String MeasuringMioSliceHeartRateSummary = "MEASURE_MIO_SLICE_HEART_RATE_SUMMARY";
        public static final String MeasuringMioSlicePaiPeriods = "MEASURE_MIO_SLICE_PAI_PERIODS";
        public static final String MeasuringCusId = "MEASURE_CusID";
        public static final String BackToUserProfileView = "BackToUserProfile";
    }

    public static class DateFormat {
        /**
         * The patterns use java.text.SimpleDateFormat syntax; FORMAT16 and FORMAT4 are the same
         * text.
         */
        public static final String FORMAT16 = "yyyy-MM-dd";
        /**
         * Digits and colons are not pattern letters, so they are copied as written: any time
         * formats as that day's 23:59:59.
         */
        public static final String FORMAT15 = "yyyy-MM-dd 23:59:59";
        /**
         * Literal seconds and minutes cut the time down: 08:17:42 formats as 08:17:00 with
         * FORMAT14, 08:59:59 with FORMAT13 and 08:00:00 with FORMAT12.
         */
        public static final String FORMAT14 = "yyyy-MM-dd HH:mm:00";
        public static final String FORMAT13 = "yyyy-MM-dd HH:59:59";
        public static final String FORMAT12 = "yyyy-MM-dd HH:00:00";
        public static final String FORMAT_HHmmss = "HH:mm:ss";
        public static final String FORMAT11 = "MM EEE. yyyy hh:mm a";
        public static final String FORMAT10 = "HH:mm";
        public static final String FORMAT9 = "MM/dd";
        public static final String FORMAT8 = "yyyy/MM/dd HH:mm:ss";
        public static final String FORMAT7 = "yyyy/MM/dd";
        /**
         * The quoted 'T' is a literal separator between date and time.
         */
        public static final String FORMAT6 = "yyyy-MM-dd'T'HH:mm:ss";
        public static final String FORMAT5 = "yyyy-MM-dd HH:mm:ss";
        public static final String FORMAT4 = "yyyy-MM-dd";
        /**
         * hh is the 12-hour clock, and a adds the AM/PM marker, so 20:05 formats as 08:05 PM in an
         * English locale.
         */
        public static final String FORMAT3 = "hh:mm a";
        public static final String FORMAT2 = "MM/dd/yyyy hh:mm a";
        public static final String FORMAT1 = "MM/dd/yyyy";
        public static final String FORMAT_yyyyMMddahhmmss = "yyyy/MM/dd a hh:mm:ss";
    }

    public static class Application {
        /**
         * Same text as the package root of these classes.
         */
        public static final String packageName = "com.bririlix.ap5.asushealthcare";
    }

}
