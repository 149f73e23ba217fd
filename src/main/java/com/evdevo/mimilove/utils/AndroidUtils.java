/*
 * Gathers static helpers of two kinds: string and number conversions that return a fallback
 * instead of throwing on bad input, and wrappers around one private SharedPreferences file. Every
 * read goes through getPref, which trims and turns a missing key into "", and writes use commit,
 * so a value is on disk when the save returns. The classtree busiconfig is JSON parsed afresh on
 * each call to getClassList and getPaimingClassTreeList, and search history is one JSON array
 * rewritten whole on each change.
 */
package com.evdevo.mimilove.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdevo.mimilove.APPAplication;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.PaimingClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Static helpers. The cached login, location, busiconfig, push token and search history live in the
 * SharedPreferences file BaseActivity.SHAREDPREFERENCE_NAME.
 */
public class AndroidUtils {

	private static SharedPreferences prefs() {
		return APPAplication.getInstance().getSharedPreferences(BaseActivity.SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	private static String getPref(String key) {
		// Trimming here means a value stored with surrounding spaces, such as an untrimmed
		// busiconfig value, always reads back without them.
		return trim(prefs().getString(key, ""));
	}

	private static void savePref(String key, String value) {
		// commit blocks until the write completes; its boolean result is not checked.
		prefs().edit().putString(key, value).commit();
	}

	//null返回""
	public static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	//JSON的null经getString得到"null"
	public static boolean isNull(String s) {
		// Both "" and anything that trims to "null" count as null, e.g. "  null " gives true.
		return isEmpty(trim(s)) || "null".equals(trim(s));
	}

	public static int intdefault0(Integer v) {
		return v == null ? 0 : v;
	}

	public static int intdefault(Integer v, int def) {
		return v == null ? def : v;
	}

	public static String intdefaultStr(String v, String def) {
		// A value of only spaces also falls back to def; otherwise the trimmed value is returned.
		return isEmpty(trim(v)) ? def : trim(v);
	}

	//未登录("")或非数字返回0
	public static int parseInt(String s) {
		try {
			// Text outside the int range, such as "99999999999", also throws NumberFormatException
			// and so gives 0.
			return Integer.parseInt(trim(s));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	//保留两位小数
	public static double convert(double d) {
		// E.g. 3.14159 becomes 314.159, rounds to 314 and returns 3.14.
		return Math.round(d * 100) / 100.0;
	}

	//金额显示：去掉多余的0，如"12.50"显示"12.5"，"12.00"显示"12"；不是数字原样返回
	public static String getPriceStr(String s) {
		try {
			// toPlainString turns "1200.00" into "1200" rather than the exponent form 1.2E+3 that
			// stripTrailingZeros produces; "" fails to parse and comes back as "".
			return new BigDecimal(trim(s)).stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			return trim(s);
		}
	}

	//手机号中间4位隐藏，如138****1234
	public static String hideMoible(String mobile) {
		String m = trim(mobile);
		// Only the first 3 and last 4 characters survive, so a string longer than 11 loses its
		// whole middle, not just 4 characters.
		if (m.length() < 11) {
			return m;
		}
		return m.substring(0, 3) + "****" + m.substring(m.length() - 4);
	}

	public static String getRandomName() {
		// 32 hex digits from a random UUID with the hyphens removed.
		return UUID.randomUUID().toString().replace("-", "") + ".png";
	}

	//保留原文件扩展名
	public static String getRandomName(String originalName) {
		String name = trim(originalName);
		// lastIndexOf picks the final suffix, so "a.b.jpg" keeps ".jpg" and a name with no dot
		// gets no extension.
		int dot = name.lastIndexOf('.');
		return UUID.randomUUID().toString().replace("-", "") + (dot >= 0 ? name.substring(dot) : "");
	}

	//登录用户缓存，未登录时各字段为""
	public static Appuser getUserCache() {
		Appuser user = new Appuser();
		// Each field comes through getPref, so a missing key yields "" rather than null.
		user.setId(getPref("user_id"));
		user.setMerid(getPref("user_merid"));
		user.setUsertype(getPref("user_usertype"));
		user.setName(getPref("user_name"));
		user.setPhoto(getPref("user_photo"));
		return user;
	}

	//null清除缓存
	public static void saveUserCache(Appuser user) {
		if (user == null) {
			// A fresh Appuser returns "" from every getter, so all five keys are overwritten with
			// empty strings.
			user = new Appuser();
		}
		prefs().edit().putString("user_id", user.getId()).putString("user_merid", user.getMerid())
				.putString("user_usertype", user.getUsertype()).putString("user_name", user.getName())
				.putString("user_photo", user.getPhoto()).commit();
	}

	public static void clearUserCache() {
		saveUserCache(null);
		// The login type is cleared too, so after this both the user fields and logintype read as
		// "".
		saveLoginType("");
	}

	public static void saveUserPhoto(String url) {
		savePref("user_photo", trim(url));
	}

	//登录方式 PaimingConstants.LOGINTYPE_*
	public static void saveLoginType(String type) {
		savePref("logintype", trim(type));
	}

	public static String getLoginType() {
		return getPref("logintype");
	}

	public static String getPushToken() {
		return getPref("pushtoken");
	}

	public static void cachePushToken(String token) {
		savePref("pushtoken", trim(token));
	}

	public static void saveBusiconfig(String key, String value) {
		// The value is stored untrimmed under a busi_ prefix; getBusiconfig trims it on the way
		// out.
		savePref("busi_" + key, value);
	}

	public static String getBusiconfig(String key) {
		return getPref("busi_" + key);
	}

	//闪屏时间(毫秒)
	public static int getKeeptime() {
		// The 2000 ms default applies until saveKeeptime has been called.
		return prefs().getInt("keeptime", 2000);
	}

	public static void saveKeeptime(int ms) {
		prefs().edit().putInt("keeptime", ms).commit();
	}

	//key: adcode, citycode, cityname, latitude, longitude
	public static String getLocation(String key) {
		return getPref("loc_" + key);
	}

	public static void saveLocation(String adcode, String citycode, String cityname) {
		prefs().edit().putString("loc_adcode", trim(adcode)).putString("loc_citycode", trim(citycode))
				.putString("loc_cityname", trim(cityname)).commit();
	}

	public static void saveLatLng(double latitude, double longitude) {
		// Coordinates are saved as text, e.g. 31.2 becomes "31.2", and read back through
		// getLocation("latitude") and getLocation("longitude").
		prefs().edit().putString("loc_latitude", "" + latitude).putString("loc_longitude", "" + longitude).commit();
	}

	//行业分类树：busiconfig "classtree"，[{"id":1,"pid":0,"n":"美食"},...]
	private static JSONArray getClassTree() {
		try {
			// A missing key gives "", which JSONArray rejects, so both lookups then return empty
			// results.
			return new JSONArray(getBusiconfig("classtree"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	//pid的子分类，每项{"id","n"}
	public static JSONArray getClassList(int pid) {
		JSONArray tree = getClassTree();
		JSONArray list = new JSONArray();
		try {
			// A node missing id, pid or n throws and ends the scan; matches found before it are
			// still returned.
			for (int i = 0; i < tree.length(); i++) {
				JSONObject node = tree.getJSONObject(i);
				if (node.getInt("pid") == pid) {
					list.put(new JSONObject().put("id", node.getInt("id")).put("n", node.getString("n")));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<PaimingClass> getPaimingClassTreeList(int pid) {
		return getPaimingClassTreeList(getClassTree(), pid);
	}

	private static List<PaimingClass> getPaimingClassTreeList(JSONArray tree, int pid) {
		List<PaimingClass> list = new ArrayList<PaimingClass>();
		try {
			for (int i = 0; i < tree.length(); i++) {
				JSONObject node = tree.getJSONObject(i);
				int id = node.getInt("id");
				if (node.getInt("pid") == pid) {
					PaimingClass paimingClass = new PaimingClass();
					paimingClass.setId(id);
					paimingClass.setPid(pid);
					paimingClass.setName(node.getString("n"));
					// Recursing with this node's id as pid builds its own subtree; since each
					// level has its own catch, a bad node stops only the level where it occurs.
					paimingClass.setChild(getPaimingClassTreeList(tree, id));
					list.add(paimingClass);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	//搜索历史，最近的在前
	public static List<String> getHisSerachList() {
		List<String> list = new ArrayList<String>();
		try {
			// A missing key gives "", which fails to parse, so the list starts empty.
			JSONArray array = new JSONArray(getPref("hissearch"));
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			// 没有历史
		}
		return list;
	}

	public static void saveHisSerach(String kw) {
		if (isEmpty(trim(kw))) {
			return;
		}
		List<String> list = getHisSerachList();
		// Removing the earlier copy before inserting at index 0 keeps entries unique and newest
		// first, e.g. ["a","b"] plus "b" becomes ["b","a"].
		list.remove(trim(kw));
		list.add(0, trim(kw));
		savePref("hissearch", new JSONArray(list).toString());
	}

	public static void deleteHisSerach(String kw) {
		List<String> list = getHisSerachList();
		// remove drops only the first match; saveHisSerach keeps entries unique, so there is no
		// second one.
		list.remove(trim(kw));
		savePref("hissearch", new JSONArray(list).toString());
	}
}
