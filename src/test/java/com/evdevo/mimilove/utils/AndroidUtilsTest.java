/*
 * Checks AndroidUtils' static helpers against stored state and edge input: the user cache and its
 * logged-out form, the order and removal of search history, and price and integer parsing.
 */
package com.evdevo.mimilove.utils;

import com.evdevo.mimilove.AppTest;
import com.evdevo.mimilove.vo.Appuser;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the screens rest on: the user cache, money and number parsing, the search history. */
public class AndroidUtilsTest extends AppTest {

	@Test
	public void userCacheAndSearchHistory() {
		Appuser u = new Appuser();
		u.setId("1");
		u.setMerid("0");
		AndroidUtils.saveUserCache(u);
		assertEquals("1", AndroidUtils.getUserCache().getId());
		// logged out: never null, and "" from every getter (they go into form bodies unchecked)
		AndroidUtils.clearUserCache();
		Appuser out = AndroidUtils.getUserCache();
		// The concatenation equals "" only if every getter returns ""; a null would add the text
		// null.
		assertEquals("", out.getId() + out.getMerid() + out.getUsertype() + out.getName() + out.getPhoto() + AndroidUtils.getLoginType());
		// most recent first, no duplicates, removable
		for (String kw : new String[]{"火锅", "奶茶", "美甲", " 火锅 "}) AndroidUtils.saveHisSerach(kw);
		// " 火锅 " is trimmed, found as a duplicate and moved to the front, so the order is newest
		// first: 火锅, 美甲, 奶茶.
		assertEquals(Arrays.asList("火锅", "美甲", "奶茶"), AndroidUtils.getHisSerachList());
		AndroidUtils.deleteHisSerach("美甲");
		List<String> l = AndroidUtils.getHisSerachList();
		assertEquals(Arrays.asList("火锅", "奶茶"), l);
		// SearchActivity removes from the list it gets
		l.remove(0);
	}

	@Test
	public void moneyAndNumbers() {
		// Trailing zeros, and a dot they leave bare, are dropped from numbers; text that is not a
		// plain number comes back unchanged.
		assertEquals("12.5", AndroidUtils.getPriceStr("12.50"));
		assertEquals("135", AndroidUtils.getPriceStr("135.00"));
		assertEquals("20", AndroidUtils.getPriceStr("20.0"));
		assertEquals("20元", AndroidUtils.getPriceStr("20元"));
		assertEquals("满减券", AndroidUtils.getPriceStr("满减券"));
		assertEquals("", AndroidUtils.getPriceStr(""));
		assertEquals(0, AndroidUtils.intdefault(0, -1));
		assertEquals(2000, AndroidUtils.intdefault(null, 2000));
		assertEquals(0, AndroidUtils.intdefault0(null));
		assertEquals(12, AndroidUtils.parseInt(" 12 "));
		assertEquals(0, AndroidUtils.parseInt(""));
		assertEquals(0, AndroidUtils.parseInt(null));
		// A decimal string gives 0, not 3: only whole numbers, trimmed, parse.
		assertEquals(0, AndroidUtils.parseInt("3.5"));
	}
}
