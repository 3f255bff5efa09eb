/*
 * Shows the profile's new contacts with one pager page per group, each page a
 * NativeContactFragment. onCreate builds the fragments and their titles from the same map in one
 * loop, so index i in both lists stands for the same group. The menu opens the search panel of the
 * page on screen, or starts a group chat with every contact of that page's group.
 */
package com.zenmetor.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.zenmetor.util.ChatPeerEntity;
import com.zenmetor.util.Parameter;
import com.zenmetor.util.Profile;
import com.zenmetor.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The contacts of the profile's new contact groups: one page a group, each a NativeContactFragment.
 */
public class NativeContactActivity extends ActionBarActivity {

	/**
	 * Page titles, kept in step with mContactFragments; both are indexed by the pager position.
	 */
	private List<String> mGroupTitles = new ArrayList<String>();
	private List<NativeContactFragment> mContactFragments = new ArrayList<NativeContactFragment>();
	private ViewPager mViewPager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.setStatusBarBg(this);

		HashMap<String, List<HashMap<String, String>>> newContacts = Profile.getInstance().getNewContacts();
		// With no groups at all, a message is shown and the screen closes before any layout is
		// set.
		if (newContacts.isEmpty()) {
			Toast.makeText(this, "没有任何联系人", Toast.LENGTH_LONG).show();
			finish();
			// Returning here keeps the layout and pager from being set up for a screen that is
			// already finishing.
			return;
		}
		setContentView(R.layout.activity_native_contact);

		// The fragments get their lists before their views exist, as they read them in onCreateView.
		for (Map.Entry<String, List<HashMap<String, String>>> group : newContacts.entrySet()) {
			NativeContactFragment fragment = new NativeContactFragment();
			fragment.setContactsList(group.getValue());
			mGroupTitles.add(group.getKey());
			mContactFragments.add(fragment);
		}

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(new ContactPagerAdapter(getSupportFragmentManager()));
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(mViewPager);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_contact, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_contact_search:
			// The pager position picks the fragment that is on screen.
			mContactFragments.get(mViewPager.getCurrentItem()).showSearchPanel();
			break;
		case R.id.action_contact_group_chat:
			// The group chat of the shown page's class group, its room named after the group.
			String group = mGroupTitles.get(mViewPager.getCurrentItem());
			String sender = Parameter.getInstance().getUserName();
			ArrayList<ChatPeerEntity> members = new ArrayList<ChatPeerEntity>();
			// Reads the group's contacts again from the profile by title; each contact's phone
			// gives both the receiver and the chat service address.
			for (HashMap<String, String> contact : Profile.getInstance().getNewContacts().get(group)) {
				ChatPeerEntity peerEntity = new ChatPeerEntity();
				peerEntity.mSender = sender;
				peerEntity.mReceiver = contact.get("phone");
				peerEntity.mReceiverServiceName = contact.get("phone") + "@im.chatservice.example/Smack";
				peerEntity.mGuardianName = contact.get("guardian");
				members.add(peerEntity);
			}
			// The members, the sender and the group title as room name go to the chat screen as
			// extras.
			Intent intent = new Intent(this, MUCChatActivity.class);
			intent.putExtra("muccontacts", members);
			intent.putExtra("sender", sender);
			intent.putExtra("roomname", group);
			startActivity(intent);
			break;
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	private class ContactPagerAdapter extends FragmentPagerAdapter {

		public ContactPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mGroupTitles.get(position);
		}

		@Override
		public int getCount() {
			return mContactFragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragments made in onCreate rather than creating new ones.
			return mContactFragments.get(position);
		}
	}
}
