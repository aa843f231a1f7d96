/*
 * Logged-in home screen. Two bottom radio buttons swap the fragment in fragmentlinear, and it
 * opens on FragmentHomeTwo, the order list. changeRbutton unchecks the other button so only one
 * looks selected. Each switch builds a new fragment instance that replaces the current one.
 */
package com.example.technicianmatter.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.example.technicianmatter.fragments.FragmentHomeOne;
import com.example.technicianmatter.fragments.FragmentHomeTwo;

import java.util.ArrayList;
import java.util.List;

/**
 * 已登录
 * 
 */
public class HomePageActivity extends FragmentActivity {

	// 底部Rdbutton
	RadioButton myddBtn, grzxBtn;

	List<Fragment> list_frament; // 分页Fragment列表

	// 底部按钮组
	RadioButton rButton[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		InItObj();
	}

	// 初始化obj
	public void InItObj() {

		myddBtn = (RadioButton) findViewById(R.id.mydingdan_rbtn);
		grzxBtn = (RadioButton) findViewById(R.id.grzx_rbtn);

		myddBtn.setOnCheckedChangeListener(radioButtonListener);
		grzxBtn.setOnCheckedChangeListener(radioButtonListener);

		rButton = new RadioButton[] { myddBtn, grzxBtn };

		// 将要分页显示的Fragment装入列表中
		list_frament = new ArrayList<Fragment>();
		list_frament.add(new FragmentHomeOne());
		list_frament.add(new FragmentHomeTwo());
		
		// Shows the order list first, the same fragment the mydingdan button selects.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinear, new FragmentHomeTwo()).commit();
	}

	public CompoundButton.OnCheckedChangeListener radioButtonListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Unchecking the other button in changeRbutton fires this listener again with
			// isChecked false, which this test ignores, so only one replace runs per tap.
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.mydingdan_rbtn: // 我的订单
					changeRbutton(myddBtn);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fragmentlinear, new FragmentHomeTwo())
							.commit();
					break;
				case R.id.grzx_rbtn: // 个人中心
					changeRbutton(grzxBtn);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fragmentlinear, new FragmentHomeOne())
							.commit();
					break;
				}

			}
		}
	};

	// 根据参数改变底部按钮状态
	public void changeRbutton(RadioButton r) {
		// Compares by reference and unchecks every button except r, keeping exactly one checked.
		for (int i = 0; i < rButton.length; i++) {
			if (rButton[i] != r) {
				rButton[i].setChecked(false);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_page, menu);
		return true;
	}

}
