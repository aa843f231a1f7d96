/*
 * Company profile form built on the personal information page. It swaps the field keys, view ids,
 * layout and upload path, and supplies matching current values, so saving goes through the same
 * request and result handler.
 */
package com.example.technicianmatter.activitys;

import com.example.technicianmatter.beans.UserInfo;
import com.example.technicianmatter.constants.UrlConstants;

/**
 * 公司信息：与个人信息同样保存，资料项为公司的
 */
public class CompanymationActivity extends InformationActivity {
	{
		// keys, ids and values() must stay aligned index for index; position 0 is the only field
		// save() requires to be non-empty.
		keys = new String[] { "username", "company_contact", "worknum", "useraddr", "userintro" };
		ids = new int[] { R.id.username, R.id.company_contact, R.id.worknum, R.id.useraddr, R.id.userintro };
		layout = R.layout.activity_companymation;
		path = UrlConstants.company;
	}

	@Override
	String[] values(UserInfo user) {
		return new String[] { user.getUsername(), user.getCompany_contact(), user.getWorknum(), user.getUseraddr(),
				user.getUserintro() };
	}
}
