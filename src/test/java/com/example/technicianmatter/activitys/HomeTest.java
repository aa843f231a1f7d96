/*
 * Tests the home page for personal users: logging in, switching between the two bottom-button
 * fragments, and the nearby order list, which is sorted by distance, pulled to refresh and paged.
 * It also covers the empty-list message, an uncertified technician being sent to certification
 * instead of grabbing, and grabbing an order and then viewing its details. Each test chooses a
 * phone number whose data in the backend's JSON gives the case it needs.
 */
package com.example.technicianmatter.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.example.technicianmatter.beans.myddoneitem;
import com.example.technicianmatter.fragments.FragmentHomeOne;
import com.example.technicianmatter.fragments.FragmentHomeTwo;
import com.example.technicianmatter.myviews.MyTopListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home page, the urgent orders nearby, grabbing one and its details. */
public class HomeTest extends Harness {

	/**
	 * Returns the order list of the home page that opens after a personal log-in.
	 */
	private MyTopListView orders(String phone) throws Exception {
		logIn(phone, 0);
		return next(HomePageActivity.class).findViewById(R.id.list_dingdan);
	}

	@Test
	public void theBottomButtonsSwitchBetweenTheOrderListAndThePersonalCentre() throws Exception {
		logIn("13800000001", 0);
		HomePageActivity home;
		// the backend holds the order list back until the personal centre is shown: the answer reaches a page
		// no longer shown
		synchronized (backend) {
			home = next(HomePageActivity.class);
			// The home page opens on FragmentHomeTwo; the grzx button replaces it with
			// FragmentHomeOne.
			assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentlinear) instanceof FragmentHomeTwo);
			home.findViewById(R.id.grzx_rbtn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragmentlinear) instanceof FragmentHomeOne);
		long switched = System.currentTimeMillis();
		// Half a second passes while waitFor keeps the looper running, so the delayed answer is
		// delivered while the list is hidden.
		waitFor(() -> System.currentTimeMillis() > switched + 500);
		home.findViewById(R.id.mydingdan_rbtn).performClick();
		waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragmentlinear) instanceof FragmentHomeTwo);

		// The PopupMenu serves only to get a Menu that onCreateOptionsMenu can fill.
		Menu menu = new PopupMenu(home, home.findViewById(R.id.fragmentlinear)).getMenu();
		assertTrue(home.onCreateOptionsMenu(menu));
		assertEquals("设置", menu.getItem(0).getTitle());
	}

	@Test
	public void openOrdersOfTheServiceTypeComeNearestFirstAndRefreshAndPage() throws Exception {
		MyTopListView list = orders("13800000001");
		// Position 0 is the header and positions 1 to 10 are the orders; the twelfth item is the
		// one beyond them.
		waitFor(() -> list.getCount() == 12);
		double last = 0;
		for (int i = 1; i <= 10; i++) {
			myddoneitem order = (myddoneitem) list.getItemAtPosition(i);
			assertEquals("2", order.getServicetype());
			// Distances must never decrease down the list, so the nearest order comes first.
			assertTrue(Double.parseDouble(order.getJuli()) >= last);
			last = Double.parseDouble(order.getJuli());
		}
		String juli = ((myddoneitem) list.getItemAtPosition(1)).getJuli();
		// The row shows the distance cut at the decimal point: "1.52" appears as "1".
		assertEquals(juli.substring(0, juli.indexOf('.')), ((TextView) row(list, 0).findViewById(R.id.tv_juli)).getText());

		TextView header = list.findViewById(R.id.refresh_text);
		// A drag from y 5 to y 400 goes far enough for the header to switch to release-to-refresh.
		touch(list, MotionEvent.ACTION_DOWN, 5);
		touch(list, MotionEvent.ACTION_MOVE, 400);
		assertEquals("松开刷新", header.getText());
		touch(list, MotionEvent.ACTION_UP, 400);
		assertEquals("正在刷新", header.getText());
		waitFor(() -> "下拉刷新".equals(header.getText()));

		// Scrolling to the last position and reporting the idle state loads the next page; 14
		// means two more orders arrived.
		list.setSelection(11);
		waitFor(() -> list.getLastVisiblePosition() == 11);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getCount() == 14);
	}

	@Test
	public void anEmptyListSaysSo() throws Exception {
		MyTopListView list = orders("13800000005");
		// The message view sits beside the list in the list's parent, not inside the list.
		View message = ((View) list.getParent()).findViewById(R.id.tv_message);
		waitFor(() -> message.getVisibility() == View.VISIBLE);
		// the empty list comes to rest
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void anUncertifiedTechnicianIsOfferedCertificationInsteadOfTheOrder() throws Exception {
		MyTopListView list = orders("13800000002");
		// Row 0 holds the order at position 1.
		click(row(list, 0), R.id.bt_qd);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有认证不能抢单，现在去认证？", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the dialog opens the certification page.
		waitForStart(PerlapproveActivity.class);
	}

	@Test
	public void aCertifiedTechnicianTakesAnOrderOnceAndSeesItsDetails() throws Exception {
		MyTopListView list = orders("13800000001");
		// The row view is kept so the same button can be pressed again after coming back from the
		// details.
		View first = row(list, 0);
		myddoneitem order = (myddoneitem) list.getItemAtPosition(1);
		click(first, R.id.bt_qd);
		MyOrderInfoActivity info = waitForStart(MyOrderInfoActivity.class);
		assertEquals("修家电", ((TextView) info.findViewById(R.id.tv_jstype)).getText());
		assertEquals(order.getDoortime(), ((TextView) info.findViewById(R.id.tv_smtime)).getText());
		assertEquals(order.getContact(), ((TextView) info.findViewById(R.id.tv_name)).getText());
		assertEquals(order.getPhone(), ((TextView) info.findViewById(R.id.tv_telphone)).getText());
		assertEquals(order.getAddr(), ((TextView) info.findViewById(R.id.tv_address)).getText());
		assertEquals(order.getDemand(), ((TextView) info.findViewById(R.id.tv_desc)).getText());
		ImageView photo = info.findViewById(R.id.iv_picture1);
		// The photo only counts as loaded once a 64-pixel-wide bitmap replaces whatever drawable
		// was there first.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64);

		info.findViewById(R.id.iv_dhwb).performClick();
		// The call is recorded as a started activity, so it must be taken before the back button's
		// start.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:" + order.getPhone(), call.getDataString());
		info.findViewById(R.id.order_back).performClick();
		// Back starts HomePageActivity and finishes the details page.
		next(HomePageActivity.class);
		assertTrue(info.isFinishing());

		// the order is his now: the list on screen still offers it, and the backend refuses it
		click(first, R.id.bt_qd);
		waitForToast("该订单已被抢");
		// A refused grab starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
