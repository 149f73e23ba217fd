/*
 * Checks the customer address screens as person account 1: picking an address for checkout, adding
 * one through the map picker, the input checks, editing and deleting. After each UI action,
 * addresses() reads the stored list back, so every step is checked both on screen and in the
 * server data. The seeded account starts with one address, and the counts below build on that.
 */
package com.evdevo.mimilove.activty.my;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.evdevo.mimilove.AppTest;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.MapLocationActivity;
import com.evdevo.mimilove.activty.my.center.MyAddressActivity;
import com.evdevo.mimilove.activty.my.center.MyAddressAddActivity;
import com.evdevo.mimilove.activty.my.center.MyAddressPickerActivity;
import com.evdevo.mimilove.activty.my.center.MyAddressShowActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.evdevo.mimilove.utils.PaimingConstants.LOGINTYPE_ACCOUNT_PERSON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29: delivery addresses, picked, added, edited and deleted. */
public class AddressTest extends AppTest {

	/**
	 * Reads a user's stored addresses from the server; the assertions index them with the newest
	 * added last.
	 */
	JSONArray addresses(String userid) throws Exception {
		return trade("appapi/loadaddresslist", "causerid", userid).getJSONArray("list");
	}

	@Test
	public void pickAddress() {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		MyAddressPickerActivity a = open(MyAddressPickerActivity.class, null);
		// The seeded address must load before a row can be picked.
		waitFor(() -> shown(a).contains("北京市朝阳区三里屯路19号"));
		// The contact and mobile are shown joined by a slash.
		assertTrue(screenText(a).contains("小咪/13800000001"));
		row(a.findViewById(R.id.listview), 0).performClick();
		// Picking a row finishes the picker with result code 9988 and returns the address fields
		// as string extras.
		assertEquals(9988, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals("1", r.getStringExtra("addressid"));
		assertEquals("2号楼1单元301", r.getStringExtra("room"));
		assertEquals("家", r.getStringExtra("label"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void addAddressFromThePicker() throws Exception {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		// The picker is built through a controller instead of open, so the test can pause and
		// resume it later to reload its list.
		ActivityController<MyAddressPickerActivity> pc = Robolectric.buildActivity(MyAddressPickerActivity.class).setup();
		MyAddressPickerActivity picker = pc.get();
		picker.findViewById(R.id.img_add).performClick();
		// The add screen is opened with the intent that the picker's add button started.
		MyAddressAddActivity a = open(MyAddressAddActivity.class, next(picker));
		// the map row opens the map picker, whose pick comes back as result 1001
		a.findViewById(R.id.rl_line_location).performClick();
		// The map row starts the map picker for a result with request code 1000.
		assertEquals(1000, shadowOf(a).getNextStartedActivityForResult().requestCode);
		Intent map = new Intent().putExtra("formatAddress", "北京市朝阳区工体北路2号").putExtra("latitude", 39.92).putExtra("longitude", 116.44);
		// The test delivers result 1001 carrying the map's address and coordinates, and that fills
		// the full-address field.
		shadowOf(a).receiveResult(new Intent(a, MapLocationActivity.class), 1001, map);
		assertEquals("北京市朝阳区工体北路2号", ((EditText) a.findViewById(R.id.et_alladdress)).getText().toString());
		type(a, R.id.et_room, "5号楼");
		type(a, R.id.et_contact, "小咪");
		// The mobile number is typed with spaces, and the stored copy has none, so the value is
		// trimmed before it is saved.
		type(a, R.id.et_mobile, " 13800000001 ");
		type(a, R.id.et_label, "公司");
		a.findViewById(R.id.btn_save).performClick();
		waitForToast("添加成功");
		assertTrue(a.isFinishing());
		JSONArray l = addresses("1");
		// The list holds the seeded address plus the new one, with the new one second.
		assertEquals(2, l.length());
		assertEquals("5号楼", l.getJSONObject(1).getString("room"));
		assertEquals("13800000001", l.getJSONObject(1).getString("mobile"));
		// The latitude from the map result is stored as a number.
		assertEquals(39.92, l.getJSONObject(1).getDouble("latitude"), 1e-9);
		// back in the picker, the new address is there to pick
		pc.pause().resume();
		waitFor(() -> shown(picker).contains("公司"));
	}

	@Test
	public void addressInputChecks() {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		MyAddressAddActivity a = open(MyAddressAddActivity.class, null);
		// The fields are in the order the save button checks them: each click reports the first
		// empty field, the test then fills it, and the next click moves on to the next message.
		int[] fields = {R.id.et_room, R.id.et_contact, R.id.et_mobile, R.id.et_alladdress};
		String[] toasts = {"请输入门牌号", "请输入联系人", "请输入联系电话", "请定位选择收货地址"};
		for (int i = 0; i < fields.length; i++) {
			a.findViewById(R.id.btn_save).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			type(a, fields[i], "x");
		}
		// the map picker refuses a pick before a place has been found
		MapLocationActivity m = open(MapLocationActivity.class, new Intent().putExtra("savedata", "no"));
		m.findViewById(R.id.btn_save).performClick();
		assertEquals("请重新定位", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void editAddress() throws Exception {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		MyAddressActivity list = open(MyAddressActivity.class, null);
		waitFor(() -> shown(list).contains("三里屯路19号"));
		row(list.findViewById(R.id.listview), 0).performClick();
		MyAddressShowActivity a = open(MyAddressShowActivity.class, next(list));
		// The edit screen fills its fields from the server, so the test waits for the loaded room
		// value before typing the change.
		waitFor(() -> "2号楼1单元301".equals(((EditText) a.findViewById(R.id.et_room)).getText().toString()));
		type(a, R.id.et_room, "3号楼");
		a.findViewById(R.id.btn_save).performClick();
		// Saving an edit shows the same success toast as adding.
		waitForToast("添加成功");
		JSONArray l = addresses("1");
		// The edit updates the address in place: there is still one address, with the new room and
		// the full address unchanged.
		assertEquals(1, l.length());
		assertEquals("3号楼", l.getJSONObject(0).getString("room"));
		assertEquals("北京市朝阳区三里屯路19号", l.getJSONObject(0).getString("alladdress"));
	}

	@Test
	public void deleteAddress() throws Exception {
		// a person with no merchant id
		login("1", "", "1", LOGINTYPE_ACCOUNT_PERSON);
		// A second address is stored on the server before the picker opens, so the picker lists
		// both.
		trade("appapi/addresssave", "userid", "1", "alladdress", "北京市海淀区中关村大街1号", "room", "8层", "contact", "小咪", "mobile", "13800000001");
		MyAddressPickerActivity a = open(MyAddressPickerActivity.class, null);
		waitFor(() -> shown(a).contains("中关村大街1号"));
		// Row 0 holds the seeded address; deleting it leaves only the row for the address just
		// added.
		row(a.findViewById(R.id.listview), 0).findViewById(R.id.tv_delete).performClick();
		waitFor(() -> !shown(a).contains("三里屯路19号"));
		assertTrue(screenText(a).contains("中关村大街1号"));
		JSONArray l = addresses("1");
		assertEquals(1, l.length());
		assertEquals("8层", l.getJSONObject(0).getString("room"));

		// two rows deleted before the first reply: each reply takes its own row off
		for (String road : new String[]{"望京街1号", "建国路1号"}) trade("appapi/addresssave", "userid", "1", "alladdress", road, "room", "1层", "contact", "小咪", "mobile", "13800000001");
		MyAddressActivity m = open(MyAddressActivity.class, null);
		waitFor(() -> shown(m).contains("建国路1号"));
		RecyclerView list = m.findViewById(R.id.listview);
		// Both delete clicks happen before either reply arrives, so row 1 is still the second of
		// the three addresses when it is clicked.
		row(list, 0).findViewById(R.id.tv_delete).performClick();
		row(list, 1).findViewById(R.id.tv_delete).performClick();
		waitFor(() -> addresses("1").length() == 1);
		settle();
		String s = shown(m);
		// Of the three addresses listed, deleting rows 0 and 1 leaves only the last one added; the
		// shown text doubles as the failure message.
		assertTrue(s, s.contains("建国路1号") && !s.contains("望京街1号") && !s.contains("中关村大街1号"));
	}
}
