/*
 * Lists the teacher's contacts in a grouped RecyclerView and lets the user search them. The caller
 * hands over raw contact maps through setContactsList before the view exists. onCreateView wires
 * the search controls, creates a GroupContactAdapter with click callbacks, and then feeds each map
 * through NotifyContacts into the adapter, grouped by an index taken from the guardian's name.
 * Tapping a contact opens ChatActivity; tapping its call button asks for confirmation and then
 * dials. showSearchPanel and contactsSearch switch the screen between the search area and the
 * list.
 */
package com.zenmetor.teacher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetor.adapter.ContactGroupData;
import com.zenmetor.adapter.ContactGroupItemData;
import com.zenmetor.adapter.GroupContactAdapter;
import com.zenmetor.util.ChatPeerEntity;
import com.zenmetor.util.CommonFunction;
import com.zenmetor.util.ContactEntity;
import com.zenmetor.util.Parameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeContactFragment extends Fragment {
	//联系人分组列表
	private RecyclerView contactList = null;
	private GroupContactAdapter contactAdapter = null;
	
	private LinearLayout mContactSearchArea = null;
	private Button mContactSearchBtn = null;
	private EditText mContactSearchText = null;
	
	private LinearLayoutManager mLinearLayoutManager;
	
	private List<HashMap<String,String>> mContactsList = null;
	
	/**
	 * Swaps the list for the search area; views not yet created are skipped.
	 */
	public void showSearchPanel() {
		if(mContactSearchArea != null) {
			mContactSearchArea.setVisibility(View.VISIBLE);
		}
		
		if(contactList != null) {
			contactList.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Takes effect only if called before onCreateView, because the list is read only there; later
	 * calls do not refresh the adapter.
	 */
	public void setContactsList(List<HashMap<String,String>> contactsList) {
		mContactsList = contactsList;
	}
	
	/**
	 * Does nothing when the entity is null or the adapter does not exist yet, so contacts pushed
	 * before onCreateView are dropped. The item's name comes from the guardian name, with a fixed
	 * head image. The sender number is the logged-in user name from Parameter, or a fixed number
	 * when that is null. The receiver number and service name come from the contact.
	 */
	public void NotifyContacts(ContactEntity contactEntity) {
		if(contactEntity != null && contactAdapter != null) {
			ContactGroupItemData groupData = new ContactGroupItemData();
			groupData.contactItemName = contactEntity.getGuardianName();	
			groupData.contactHeadResId = R.drawable.tx;
			
			//显示用Phone为用户账号
			String Username = Parameter.getInstance().getUserName();
			if(Username != null) {
				groupData.phoneNumber = Username;
			}else {
				groupData.phoneNumber = "13500000002";
			}
			
			groupData.recvPhoneNumber = contactEntity.getUserName();
			groupData.recvPhoneServiceNumber = contactEntity.getServiceName();
			// The group key comes from the guardian name; a null result files the contact under
			// "normal".
			String groupIndex = CommonFunction.encodeHanZiToIndex(groupData.contactItemName);	
			
			if(groupIndex == null) {
				groupIndex = "normal";
			}
			
			contactAdapter.addContactGroupItemData(groupIndex, groupData);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.activity_contact, container, false);
		
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        
        mContactSearchArea = (LinearLayout)view.findViewById(R.id.contact_search_area);
        mContactSearchBtn = (Button)view.findViewById(R.id.contact_search_btn);
        mContactSearchText = (EditText)view.findViewById(R.id.contact_search_text);
        // The IME_NULL action (such as a hardware Enter key) and the search action both hide the
        // keyboard and run the search. Every action returns true, so the editor never handles
        // actions itself.
        mContactSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {   
                case EditorInfo.IME_NULL:   
                case EditorInfo.IME_ACTION_SEARCH:
                	InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                	if (imm.isActive()) {
                		imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);
                	}
                	contactsSearch();
                	
                    break;
           	 }
				return true;
			}
		});
        contactList = (RecyclerView)view.findViewById(R.id.contact_group_list);
        
        contactAdapter = new GroupContactAdapter(contactList.getContext(), new GroupContactAdapter.GroupContactItemCallback() {

			@Override
			public void OnGroupContactItemClick(ContactGroupItemData itemData) {
				// The sender and receiver fields are copied from the clicked item and passed as a
				// Serializable under "chatpeer", which is where ChatActivity reads its peer.
				ChatPeerEntity peerEntity = new ChatPeerEntity();
				peerEntity.mSender = itemData.phoneNumber;
        		peerEntity.mSenderServiceName = itemData.phoneServiceName;
        		peerEntity.mReceiver = itemData.recvPhoneNumber;
        		peerEntity.mReceiverServiceName = itemData.recvPhoneServiceNumber;
        		peerEntity.mGuardianName = itemData.contactItemName;
        		
        		Intent intent = new Intent(getActivity(), ChatActivity.class);
        		Bundle bundle = new Bundle();
        		bundle.putSerializable("chatpeer",peerEntity);
        		intent.putExtras(bundle);

        		startActivity(intent);
				
			}

			@Override
			public void OnGroupContactCallClick(ContactGroupItemData itemData) {
				System.out.println("Contact item click:" + itemData.recvPhoneNumber); 
				 ContactCallDialog(itemData.recvPhoneNumber);
			}
        	
        });
        contactList.setAdapter(contactAdapter);
        mLinearLayoutManager = new LinearLayoutManager(view.getContext());
        contactList.setAdapter(contactAdapter);
        // LinearLayoutManager defaults to a vertical orientation.
        contactList.setLayoutManager(mLinearLayoutManager);
        contactList.setItemAnimator(new DefaultItemAnimator());
        
        mContactSearchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				contactsSearch();
			}
		});
        
        // Each map must supply "phone", "student", "guardian", "grade" and "class". The grade and
        // class are joined with no separator, so "3" and "2" become "32". A missing key reads as
        // null and shows up as the text "null", so a missing grade with class "2" gives "null2".
        // The service name is the phone number with a fixed suffix.
        if(mContactsList != null) {
        	for(HashMap<String, String> contactItem: mContactsList) {
        		ContactEntity contactEntity = 
        				new ContactEntity(contactItem.get("phone"), contactItem.get("phone") + "@im.chatservice.example/Smack", 0, "", contactItem.get("student"), contactItem.get("guardian"), contactItem.get("grade")+contactItem.get("class"), "", "", "", 0);
        		NotifyContacts(contactEntity);
        	}
        }
        return view;
	}
	
	/**
	 * Asks the adapter for the groups matching the typed text, puts that result in place of the
	 * adapter's group data, then hides the search area and shows the list again.
	 */
	private void contactsSearch() {
		if(mContactSearchText != null) {
			Map<String, ContactGroupData> resultDatas = contactAdapter.searchWithText(mContactSearchText.getText().toString());
			// The toast appears only for a non-null empty result; a null result is still passed to
			// setContactGroupList.
			if(resultDatas != null && resultDatas.size() == 0) {
				Toast.makeText(getActivity(), "没有任何搜索结果", Toast.LENGTH_LONG).show();
			}

			contactAdapter.setContactGroupList(resultDatas);
		}
		
        if(mContactSearchArea != null) {
        	mContactSearchArea.setVisibility(View.GONE);
		}
		
		if(contactList != null) {
			contactList.setVisibility(View.VISIBLE);
		} 
	}
	
	/**
	 * 联系人拨打电话
	 * @Title: ContactCallDialog 
	 * @Package com.zenmetor.teacher 
	 * @param phoneNumber
	 * @return void
	 */
	private void ContactCallDialog(final String phoneNumber) {
		// Confirming dismisses the dialog and starts ACTION_CALL with a tel: URI, which places the
		// call directly rather than opening the dialer; cancelling only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("拨打号码:" + phoneNumber);
        builder.setTitle("提示");
        
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                            int which)
                    {
                        dialog.dismiss();
                        // 需要确定拨打号码的权限
                        Intent intent = new Intent(Intent.ACTION_CALL , Uri.parse("tel:"+phoneNumber));
                        startActivity(intent);
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which)
                    {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
	}
}
