/*
 * Tests one-to-one chat between customer 1 and merchant 3, and each side's conversation list.
 * Messages are seeded with addtalk, the chat screens are opened with the other party's id, and
 * sent messages are checked on screen and through talk(). Back-to-back loadtalklist calls check
 * that reloads keyed by lastid never show a message twice.
 */
package com.evdevo.mimilove.activty.my;

import android.content.Intent;

import com.evdevo.mimilove.AppTest;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.MerTalkActivity;
import com.evdevo.mimilove.activty.TalkActivity;
import com.evdevo.mimilove.activty.merchant.center.MerTalkListActivity;
import com.evdevo.mimilove.activty.my.center.MyTalkListActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.evdevo.mimilove.utils.PaimingConstants.LOGINTYPE_ACCOUNT_MER;
import static com.evdevo.mimilove.utils.PaimingConstants.LOGINTYPE_ACCOUNT_PERSON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J32 chat one-to-one, J33 my conversations, J34 the merchant answering. */
public class ChatTest extends AppTest {

	/**
	 * Fetches the thread between two users with lastid 0; the assertions read its entries in send
	 * order.
	 */
	JSONArray talk(String a, String b) throws Exception {
		return trade("appapi/talklistwithother", "causerid", a, "causerid2", b, "lastid", "0").getJSONArray("list");
	}

	@Test
	public void chatWithAMerchant() throws Exception {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		// The merchant writes first, so the chat screen already has a message when it opens.
		trade("appapi/addtalk", "senduserid", "3", "recuserid", "1", "content", "欢迎光临");
		// as MerchantActivity's 私信 opens it
		TalkActivity a = open(TalkActivity.class, new Intent().putExtra("causerid", "3"));
		waitFor(() -> shown(a).contains("欢迎光临"));
		type(a, R.id.et_content, "今晚还有位子吗");
		a.findViewById(R.id.btn_send).performClick();
		waitForToast("发送成功");
		waitFor(() -> shown(a).contains("今晚还有位子吗"));
		// the reload after sending brings only the new message
		assertEquals(1, count(screenText(a), "欢迎光临"));
		JSONArray l = talk("3", "1");
		// The thread holds two messages, from 3 and then from 1.
		assertEquals(2, l.length());
		assertEquals("1", l.getJSONObject(1).getString("sendcauserid"));
		assertEquals("今晚还有位子吗", l.getJSONObject(1).getString("content"));
		// a poll that asks with the same lastid as the reload adds nothing twice
		trade("appapi/addtalk", "senduserid", "3", "recuserid", "1", "content", "七点到");
		// Two reloads are issued back to back, and settle lets both replies arrive before the
		// count.
		a.loadtalklist();
		a.loadtalklist();
		settle();
		assertEquals(1, count(shown(a), "七点到"));
	}

	@Test
	public void chatChecks() {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		// Without a causerid extra, the screen only shows an error toast.
		open(TalkActivity.class, null);
		assertEquals("异常", ShadowToast.getTextOfLatestToast());
		// an empty message goes out and the server refuses it
		TalkActivity a = open(TalkActivity.class, new Intent().putExtra("causerid", "3"));
		a.findViewById(R.id.btn_send).performClick();
		waitForToast("请输入内容");
	}

	@Test
	public void myConversations() throws Exception {
		login("1", "0", "1", LOGINTYPE_ACCOUNT_PERSON);
		trade("appapi/addtalk", "senduserid", "3", "recuserid", "1", "content", "新品上架");
		trade("appapi/addtalk", "senduserid", "2", "recuserid", "1", "content", "在吗");
		MyTalkListActivity a = open(MyTalkListActivity.class, null);
		waitFor(() -> shown(a).contains("新品上架"));
		// The sender's name must stand at the end of its own line in the row.
		assertTrue(screenText(a).contains("王老板\n"));
		row(a.findViewById(R.id.listview), "王老板").performClick();
		// Opening that conversation passes the other party's id, 2, as a string extra causerid.
		assertEquals("2", next(a).getStringExtra("causerid"));
		row(a.findViewById(R.id.listview), "王老板").findViewById(R.id.tv_delete).performClick();
		waitFor(() -> !shown(a).contains("王老板"));
		assertTrue(screenText(a).contains("咪咪火锅店"));
		// The delete also removes the dialogue on the server, leaving one.
		assertEquals(1, trade("appapi/talkdialoglist", "causerid", "1").getJSONArray("list").length());
	}

	@Test
	public void merchantAnswers() throws Exception {
		login("3", "3", "0", LOGINTYPE_ACCOUNT_MER);
		trade("appapi/addtalk", "senduserid", "1", "recuserid", "3", "content", "有包间吗");
		MerTalkListActivity list = open(MerTalkListActivity.class, null);
		waitFor(() -> shown(list).contains("有包间吗"));
		assertTrue(screenText(list).contains("小咪"));
		row(list.findViewById(R.id.listview), 0).performClick();
		// The chat screen is opened with the intent that the list row started.
		MerTalkActivity a = open(MerTalkActivity.class, next(list));
		waitFor(() -> shown(a).contains("有包间吗"));
		type(a, R.id.et_content, "有的，请预约");
		a.findViewById(R.id.btn_send).performClick();
		waitForToast("发送成功");
		waitFor(() -> shown(a).contains("有的，请预约"));
		trade("appapi/addtalk", "senduserid", "1", "recuserid", "3", "content", "好的");
		a.loadtalklist();
		a.loadtalklist();
		settle();
		assertEquals(1, count(shown(a), "好的"));
		JSONArray l = talk("1", "3");
		// In the thread read from 1 to 3, the second message is the merchant's reply.
		assertEquals("3", l.getJSONObject(1).getString("sendcauserid"));
		// the merchant removes its conversations from its list, two in quick succession
		trade("appapi/addtalk", "senduserid", "2", "recuserid", "3", "content", "订两位");
		// Reloads the conversation list so that the new sender's row appears.
		list.talkdialoglist();
		waitFor(() -> shown(list).contains("订两位"));
		// Both rows are deleted in quick succession; the server checks below show that only the
		// merchant's side is removed, since customer 1 keeps its dialogue.
		deleteFirstTwoRows(list.findViewById(R.id.listview));
		waitFor(() -> !shown(list).contains("小咪") && !shown(list).contains("订两位"));
		assertEquals(0, trade("appapi/talkdialoglist", "causerid", "3").getJSONArray("list").length());
		assertEquals(1, trade("appapi/talkdialoglist", "causerid", "1").getJSONArray("list").length());
	}
}
