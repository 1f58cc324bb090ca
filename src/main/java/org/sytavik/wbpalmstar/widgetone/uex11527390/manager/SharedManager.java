/*
 * Reads and writes the app's saved settings and login data in one private SharedPreferences file.
 * Every instance opens that same file, including the fresh one getPreferences builds on each call,
 * so instances share no state of their own. There are two account slots: the online account uses
 * the account and password keys, and the trailer account uses the _1 keys. The session keys
 * (token, oid, cid, name, contact fields, is_post_info) are shared and hold whatever the last
 * login saved. Every write goes through apply(), so memory updates at once and disk follows in the
 * background.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.sytavik.wbpalmstar.widgetone.uex11527390.App;
import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.CheckUserBean;

/**
 * 数据保存器
 */
public class SharedManager {

    /**
     * Renaming the file starts from an empty store, so every getter returns its default until data
     * is saved again.
     */
    private static final String FILE_NAME = "tianyi_online";

    private static final String KEY_SERVER_HOST = "server_host";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_OID = "oid";
    private static final String KEY_CID = "cid";
    private static final String KEY_NAME = "name";
    private static final String KEY_CONTACT_NAME = "contact_name";
    private static final String KEY_CONTACT_PHONE = "contact_phone";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_ACCOUNT_1 = "account_1";
    private static final String KEY_PASSWORD_1 = "password_1";
    private static final String KEY_REMEMBER_PASSWORD = "remember_password";
    private static final String KEY_AUTO_LOGIN = "auto_login";
    private static final String KEY_REMEMBER_PASSWORD_1 = "remember_password_1";
    private static final String KEY_AUTO_LOGIN_1 = "auto_login_1";
    private static final String KEY_NEWEST_LOGIN = "newest_login";
    private static final String KEY_AUTHORITY = "authority";
    private static final String KEY_IS_POST_INFO = "is_post_info";
    private static final String KEY_NEED_CUT_OFF_OIL = "need_cut_off_oil";
    private static final String KEY_CUT_OFF_OIL_TYPE = "cut_off_oil_type";
    private static final String KEY_SHOW_COMPANY = "show_company";
    private static final String KEY_SHOW_ATTENTION = "show_attention";
    private static final String KEY_DELETE_ALIAS = "delete_alias";
    private static final String KEY_FLUSH_TIME = "flush_time";
    private static final String KEY_MAP_TYPE = "map_type";
    private static final String KEY_AGREEMENT = "agreement";
    private static final String KEY_TRAILER_WARN_TYPE = "warn_trailer_type";
    private static final String KEY_IS_TRAILER_WARN = "is_trailer_warn";

    private final Context mContext;
    private final SharedPreferences mSharedPreferences;

    public SharedManager(Context context) {
        // The application context is kept rather than the caller's, so a long-held instance does
        // not pin an activity; it is also needed later to read the server-host string resource.
        mContext = context.getApplicationContext();
        mSharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new instance on every call; since all instances read and write the same file,
     * values written through one are visible through any other.
     */
    public static SharedManager getPreferences() {
        return new SharedManager(App.getApp());
    }

    /**
     * 平台服务器地址
     */
    public String getServerHost() {
        // A stored server_host value wins; otherwise the host comes from the R.string.server_host
        // resource.
        return mSharedPreferences.getString(KEY_SERVER_HOST, mContext.getString(R.string.server_host));
    }

    /**
     * 保存在线账号登录数据
     */
    public void saveUserData(CheckUserBean.ObjBean.DataBean data, String account, String password) {
        // All keys go into one editor, so they are committed together. The auth object is turned
        // into JSON with Gson and read back by getCheckUserAuthorityBean. isPostInfo becomes true
        // only for the exact string "1", so null or "0" both give false. The credentials go to the
        // online slot and leave the _1 slot untouched.
        mSharedPreferences.edit()
                .putInt(KEY_OID, data.getOid())
                .putInt(KEY_CID, data.getCid())
                .putString(KEY_TOKEN, data.getToken())
                .putString(KEY_NAME, data.getName())
                .putString(KEY_CONTACT_NAME, data.getContactName())
                .putString(KEY_CONTACT_PHONE, data.getContactPhone())
                .putString(KEY_AUTHORITY, new Gson().toJson(data.getAuth()))
                .putBoolean(KEY_IS_POST_INFO, "1".equals(data.getIsPostInfo()))
                .putBoolean(KEY_NEED_CUT_OFF_OIL, data.isNeedCutOffOil())
                .putString(KEY_CUT_OFF_OIL_TYPE, data.getCutOffOilType())
                .putString(KEY_ACCOUNT, account)
                .putString(KEY_PASSWORD, password)
                .apply();
    }

    /**
     * 保存车挂账号登录数据
     */
    public void saveTrailerUserData(int cid, String contactName, String contactPhone, String token, int oid,
                                    String account, String password) {
        // name is filled with contactName and is_post_info is forced to false. Keys not written
        // here, such as authority, need_cut_off_oil and cut_off_oil_type, keep the values from any
        // earlier online login.
        mSharedPreferences.edit()
                .putInt(KEY_CID, cid)
                .putString(KEY_CONTACT_NAME, contactName)
                .putString(KEY_CONTACT_PHONE, contactPhone)
                .putString(KEY_NAME, contactName)
                .putString(KEY_TOKEN, token)
                .putInt(KEY_OID, oid)
                .putString(KEY_ACCOUNT_1, account)
                .putString(KEY_PASSWORD_1, password)
                .putBoolean(KEY_IS_POST_INFO, false)
                .apply();
    }

    /**
     * Token of whichever login was saved last, or an empty string if none was.
     */
    public String getToken() {
        return mSharedPreferences.getString(KEY_TOKEN, "");
    }

    /**
     * Both ids read 0 until a login has been saved.
     */
    public int getOid() {
        return mSharedPreferences.getInt(KEY_OID, 0);
    }

    public int getCid() {
        return mSharedPreferences.getInt(KEY_CID, 0);
    }

    public String getName() {
        return mSharedPreferences.getString(KEY_NAME, "");
    }

    public String getAccount() {
        return mSharedPreferences.getString(KEY_ACCOUNT, "");
    }

    public String getPassword() {
        return mSharedPreferences.getString(KEY_PASSWORD, "");
    }

    /**
     * Trailer-slot credentials, kept apart from the online slot that getAccount and getPassword
     * read.
     */
    public String getAccount1() {
        return mSharedPreferences.getString(KEY_ACCOUNT_1, "");
    }

    public String getPassword1() {
        return mSharedPreferences.getString(KEY_PASSWORD_1, "");
    }

    /**
     * Only the trailer slot has a standalone password setter; the online password changes only
     * through saveUserData.
     */
    public void setPassword1(String password) {
        mSharedPreferences.edit().putString(KEY_PASSWORD_1, password).apply();
    }

    /**
     * The remember and auto-login flags exist once per slot: the unsuffixed ones belong to the
     * online slot and the _1 ones to the trailer slot. All are false until saved.
     */
    public boolean getRememberPassword() {
        return mSharedPreferences.getBoolean(KEY_REMEMBER_PASSWORD, false);
    }

    public void saveRememberPassword(boolean remember) {
        mSharedPreferences.edit().putBoolean(KEY_REMEMBER_PASSWORD, remember).apply();
    }

    public boolean getAutoLogin() {
        return mSharedPreferences.getBoolean(KEY_AUTO_LOGIN, false);
    }

    public void saveAutoLogin(boolean auto) {
        mSharedPreferences.edit().putBoolean(KEY_AUTO_LOGIN, auto).apply();
    }

    public boolean getRememberPassword1() {
        return mSharedPreferences.getBoolean(KEY_REMEMBER_PASSWORD_1, false);
    }

    public void saveRememberPassword1(boolean remember) {
        mSharedPreferences.edit().putBoolean(KEY_REMEMBER_PASSWORD_1, remember).apply();
    }

    public boolean getAutoLogin1() {
        return mSharedPreferences.getBoolean(KEY_AUTO_LOGIN_1, false);
    }

    public void saveAutoLogin1(boolean auto) {
        mSharedPreferences.edit().putBoolean(KEY_AUTO_LOGIN_1, auto).apply();
    }

    /**
     * 最近一次登录的账号类型，0 在线账号，1 车挂账号
     */
    public int getNewestLogin() {
        // Defaults to 0, so a fresh install behaves as if the online account was used last.
        return mSharedPreferences.getInt(KEY_NEWEST_LOGIN, 0);
    }

    public void saveNewestLogin(int type) {
        mSharedPreferences.edit().putInt(KEY_NEWEST_LOGIN, type).apply();
    }

    /**
     * Parses the JSON written by saveUserData. With nothing stored it parses "{}", giving an
     * AuthBean with default field values. If a null auth was saved, Gson wrote "null" and this
     * returns null.
     */
    public CheckUserBean.ObjBean.AuthBean getCheckUserAuthorityBean() {
        return new Gson().fromJson(mSharedPreferences.getString(KEY_AUTHORITY, "{}"),
                CheckUserBean.ObjBean.AuthBean.class);
    }

    public boolean getIsPostInfo() {
        return mSharedPreferences.getBoolean(KEY_IS_POST_INFO, false);
    }

    public boolean isNeedCutOffOil() {
        return mSharedPreferences.getBoolean(KEY_NEED_CUT_OFF_OIL, false);
    }

    /**
     * Empty when never saved; EquipU.isControl expects this value in comma-separated form.
     */
    public String getCutOffOilType() {
        return mSharedPreferences.getString(KEY_CUT_OFF_OIL_TYPE, "");
    }

    public void saveShowCompany(String company) {
        mSharedPreferences.edit().putString(KEY_SHOW_COMPANY, company).apply();
    }

    public void saveShowAttention(boolean show) {
        mSharedPreferences.edit().putBoolean(KEY_SHOW_ATTENTION, show).apply();
    }

    public boolean isDeleteAlias() {
        return mSharedPreferences.getBoolean(KEY_DELETE_ALIAS, false);
    }

    public void setDeleteAlias(boolean delete) {
        mSharedPreferences.edit().putBoolean(KEY_DELETE_ALIAS, delete).apply();
    }

    /**
     * 监控刷新时间，秒
     */
    public int getFlushTime() {
        // Returns what saveFlushTime stored, or 20 when nothing has been saved.
        return mSharedPreferences.getInt(KEY_FLUSH_TIME, 20);
    }

    public void saveFlushTime(int second) {
        mSharedPreferences.edit().putInt(KEY_FLUSH_TIME, second).apply();
    }

    /**
     * 地图类型，1 百度，2 高德
     */
    public int getMapType() {
        // Returns any int that saveMapType stored, unchanged; unset reads as 1.
        return mSharedPreferences.getInt(KEY_MAP_TYPE, 1);
    }

    public void saveMapType(int type) {
        mSharedPreferences.edit().putInt(KEY_MAP_TYPE, type).apply();
    }

    /**
     * 是否已同意用户协议与隐私政策
     */
    public boolean isAgreement() {
        return mSharedPreferences.getBoolean(KEY_AGREEMENT, false);
    }

    public void saveAgreement(boolean agree) {
        mSharedPreferences.edit().putBoolean(KEY_AGREEMENT, agree).apply();
    }

    /**
     * Takes the raw key string. The key constants are private, so callers must pass the literal
     * name, such as "agreement", to tell a saved value apart from a getter default.
     */
    public boolean containsKey(String key) {
        return mSharedPreferences.contains(key);
    }

    public String getTrailerWarnType() {
        return mSharedPreferences.getString(KEY_TRAILER_WARN_TYPE, "");
    }

    public void clearTrailerWarnTypes() {
        // Removing the key makes getTrailerWarnType read "" again, the getter default.
        mSharedPreferences.edit().remove(KEY_TRAILER_WARN_TYPE).apply();
    }

    public boolean isTrailerWarn() {
        return mSharedPreferences.getBoolean(KEY_IS_TRAILER_WARN, false);
    }

    public void clearIsTrailerWarn() {
        // After removal, isTrailerWarn falls back to false.
        mSharedPreferences.edit().remove(KEY_IS_TRAILER_WARN).apply();
    }
}
