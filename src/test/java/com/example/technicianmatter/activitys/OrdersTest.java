/*
 * Tests the pages reached after a personal log-in: my orders with its tabs, per-order actions,
 * paging and refresh; my reviews with reused rows; and the location report. Orders are found by
 * backend id rather than by row, because accepting, paying or refusing changes their status or
 * removes them and shifts the list. position, status and order turn an id into a list position, a
 * status or a visible row.
 */
package com.example.technicianmatter.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.technicianmatter.beans.myddoneitem;
import com.example.technicianmatter.myviews.MyTopListView;
import com.example.technicianmatter.tools.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My orders, my reviews and the location report. */
public class OrdersTest extends Harness {

	/**
	 * Opens the orders page directly once the home page has been taken.
	 */
	private MyOrderActivity myOrders() throws Exception {
		logIn("13800000001", 0);
		next(HomePageActivity.class);
		return Robolectric.buildActivity(MyOrderActivity.class).setup().get();
	}

	/** The list's position of the order with this id, -1 when it is not listed. */
	private static int position(ListView list, String id) {
		// The scan includes header and footer positions; items that are not orders are skipped.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof myddoneitem && id.equals(((myddoneitem) item).getId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns null when the order is not listed, so waitFor simply keeps polling.
	 */
	private static String status(ListView list, String id) {
		int at = position(list, id);
		return at < 0 ? null : ((myddoneitem) list.getItemAtPosition(at)).getStatus();
	}

	/**
	 * row adds the header count back, so it is subtracted here. This is only valid when the id is
	 * listed.
	 */
	private static View order(ListView list, String id) throws InterruptedException {
		return row(list, position(list, id) - list.getHeaderViewsCount());
	}

	@Test
	public void takenOrdersCallTheCustomerOpenTheirDetailsAndPage() throws Exception {
		MyOrderActivity page = myOrders();
		MyTopListView list = page.findViewById(R.id.listVieworder);
		waitFor(() -> list.getCount() == 12);
		View first = row(list, 0);
		// On the first tab btn_jjd reads "联系用户" and starts a call to the row's customer.
		assertEquals("联系用户", ((Button) first.findViewById(R.id.btn_jjd)).getText());
		click(first, R.id.btn_jjd);
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Row 0 shows the order at list position 1.
		assertEquals("tel:" + ((myddoneitem) list.getItemAtPosition(1)).getPhone(), call.getDataString());
		click(first, R.id.rel_ddinfo);
		MyOrderInfoActivity info = next(MyOrderInfoActivity.class);
		info.findViewById(R.id.order_back).performClick();
		assertTrue(info.isFinishing());

		// the next page adds the eleventh below the first ten; a refresh then reloads the tab's first page
		list.setSelection(11);
		waitFor(() -> list.getLastVisiblePosition() == 11);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getCount() == 13);
		// 13 is one more than the 12 before, and id 29 lands at position 11.
		assertEquals("29", ((myddoneitem) list.getItemAtPosition(11)).getId());
		// The pull only starts a refresh when the list is at its top.
		list.setSelection(0);
		waitFor(() -> !list.isLayoutRequested() && list.getFirstVisiblePosition() == 0);
		touch(list, MotionEvent.ACTION_DOWN, 5);
		touch(list, MotionEvent.ACTION_MOVE, 400);
		touch(list, MotionEvent.ACTION_UP, 400);
		// The refresh replaces the loaded pages, so the count drops back to 12.
		waitFor(() -> list.getCount() == 12);
	}

	@Test
	public void dispatchedOrdersAreAcceptedPaidOrRefused() throws Exception {
		MyOrderActivity page = myOrders();
		MyTopListView list = page.findViewById(R.id.listVieworder);
		waitFor(() -> list.getCount() == 12);
		page.findViewById(R.id.tab_yhpd).performClick();
		// The tab_yhpd tab lists 5 items.
		waitFor(() -> list.getCount() == 5);
		View accept = order(list, "24");
		assertEquals("确认接单", ((Button) accept.findViewById(R.id.btn_jd)).getText());
		click(accept, R.id.btn_jd);
		waitForToast("确认接单成功");
		waitFor(() -> "1".equals(status(list, "24")));
		View accepted = order(list, "24");
		assertEquals("订单状态：受理中", ((TextView) accepted.findViewById(R.id.tv_state)).getText());
		// Once accepted, order 24 shows the in-progress state and its btn_jjd is disabled.
		assertFalse(accepted.findViewById(R.id.btn_jjd).isEnabled());

		// Here btn_jd confirms payment, which moves order 25 to status "3" and disables the
		// button.
		click(order(list, "25"), R.id.btn_jd);
		waitForToast("确认收款成功");
		waitFor(() -> "3".equals(status(list, "25")));
		assertFalse(order(list, "25").findViewById(R.id.btn_jd).isEnabled());

		click(order(list, "26"), R.id.btn_jjd);
		waitForToast("拒绝接单成功");
		// A refused order leaves the list.
		waitFor(() -> position(list, "26") < 0);

		page.findViewById(R.id.tab_ywc).performClick();
		// The tab_ywc tab holds order 27 at position 1, with 3 items in all.
		waitFor(() -> position(list, "27") == 1 && list.getCount() == 3);
		assertEquals("查看评论", ((Button) row(list, 0).findViewById(R.id.btn_jd)).getText());
	}

	@Test
	public void myReviewsListWhatCustomersWrote() throws Exception {
		logIn("13800000001", 0);
		next(HomePageActivity.class);
		MyAccessActivity page = Robolectric.buildActivity(MyAccessActivity.class).setup().get();
		ListView list = page.findViewById(R.id.listView1);
		// Two reviews come back from the backend.
		waitFor(() -> list.getCount() == 2);
		View first = row(list, 0);
		assertEquals("王女士", ((TextView) first.findViewById(R.id.tv_user)).getText());
		assertEquals("师傅很准时，空调修好了", ((TextView) first.findViewById(R.id.tv_desc)).getText());
		assertEquals("2025-12-16", ((TextView) first.findViewById(R.id.tv_dingdanid2)).getText());
		ImageView avatar = first.findViewById(R.id.pic);
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64);
		// the row is used again for the review without a picture
		list.getAdapter().getView(1, first, list);
		assertEquals(R.drawable.pic, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		page.findViewById(R.id.ib_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void theLocationIsReportedAndTheAnswerKeptInMillionthsOfADegree() throws Exception {
		logIn("13800000001", 0);
		next(HomePageActivity.class);
		System.setProperty("technicianmatter.latitude", "39.95");
		System.setProperty("technicianmatter.longitude", "116.45");
		try {
			// getInstance must return the test's application, otherwise getLocation would act on a
			// different instance.
			assertSame(RuntimeEnvironment.getApplication(), DemoApplication.getInstance());
			DemoApplication.getInstance().getLocation();
			waitFor(() -> "116.45".equals(DemoApplication.user.getScoordx()));
		} finally {
			// The properties are cleared in finally so they do not leak into later tests in the
			// same JVM.
			System.clearProperty("technicianmatter.latitude");
			System.clearProperty("technicianmatter.longitude");
		}
		assertEquals("39.95", DemoApplication.user.getScoordy());
		Context app = RuntimeEnvironment.getApplication();
		// The preferences store degrees times a million: 116.45 is stored as about 116450000, and
		// dividing by 1e6 brings it back within 1e-9.
		assertEquals(116.45, Double.parseDouble(Preference.GetPreference(app, "longitude")) / 1e6, 1e-9);
		assertEquals(39.95, Double.parseDouble(Preference.GetPreference(app, "latitude")) / 1e6, 1e-9);
		assertEquals("1", Preference.GetPreference(app, "juserid"));
	}
}
