/*
 * Shows a contact list so the user can pick a site contact or a dispatch contact and hand it back
 * to the calling screen. onCreate binds the views first, then creates the network and storage
 * managers and registers their callbacks, and only then builds the list and requests the contacts.
 * Network callbacks never touch the UI directly. They fill the shared lists and mStringMessage,
 * then post a code to MyHandler, which refreshes the list, opens the add-contact screen or shows
 * an error toast. A picked contact is returned as result extras whose keys depend on titleType,
 * and the activity then finishes.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.AutoCompleteTVAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.AutoCompleteTVAdapter1;
import org.sytavik.wbpalmstar.widgetone.uex11527390.adapter.ContactListAdapter;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseActivity;
import org.sytavik.wbpalmstar.widgetone.uex11527390.base.BaseInterface;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.AlarmBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.bean.ContactsBean;
import org.sytavik.wbpalmstar.widgetone.uex11527390.interfaces.OnGetContactsDataListener;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.NetManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.manager.SharedManager;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.KeyboardU;

/**
 * 选择联系人
 */
public class SelectContactsActivity extends BaseActivity {
    private ListView mContactListView;
    private SharedManager mSharedManager;
    private NetManager mNetManager;
    private AutoCompleteTextView autoSelectContact;
    /**
     * Created with no looper argument, so it runs its messages on the thread that built it (the
     * main thread, from onCreate). This lets network callbacks post UI work to it.
     */
    private MyHandler myHandler;
    private String strCondition;
    /**
     * Written by a callback just before it posts 0x8888, and read by the handler when it shows the
     * toast.
     */
    private String mStringMessage;
    private ContactListAdapter mContactAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the results of a filtered query. It is cleared and refilled on each filtered success,
     * so it holds only the latest search.
     */
    private List<ContactsBean.ContactsListBean> mContactDataSearch;
    /**
     * Backs mContactAdapter and the autocomplete adapter, so a row position in the list view
     * indexes straight into this list.
     */
    private List<ContactsBean.ContactsListBean> mContactDataList;
    private AutoCompleteTVAdapter autoSearchAdapter;
    AutoCompleteTVAdapter1 autoCompleteTVAdapter1;
    private int titleType = 0;  // 0 菜单列表----选择联系人； 1 菜单列表-------联系派工人员；

    private int mParentId;
    private int mParentGrade;
    private int mCid;//角色id   用户账号信息 -----角色id
    private int mCidSelected;//选择的角色id
    private String mToken;
    private String mName;//名称
    /**
     * Request code for AddContactActivity, matched in onActivityResult to decide whether to
     * reload.
     */
    private final int REQUEST_Add_CONTACT = 20;
    private boolean mIsRequestAble = true; // 是否可请求数据
    /**
     * While false, an unfiltered success clears mContactDataList before adding rows, so a reload
     * replaces the list instead of appending to it.
     */
    private boolean mIsAddMore = false; // 是否是加载更多
    private String mLastId = "";

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_select_contacts );
        titleType = getIntent().getIntExtra( "titleType", 0 );
        initView();
        setNetListener();
        initDatas();
    }

    private void initView () {
        autoSelectContact = findViewById( R.id.et_select_contact );
        mSwipeRefreshLayout = findViewById( R.id.srl_contact_list );
        mContactListView = findViewById( R.id.lv_contact_list );
        // The position is used directly on mContactDataList, which works because that list is the
        // adapter's backing data. For a titleType other than 0 or 1, the result intent carries no
        // contact extras.
        mContactListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick ( AdapterView< ? > parent, View view, int position, long id ) {
                Intent intent = new Intent( view.getContext(), NewInstallOrderActivity.class );
                if ( titleType == 0 ) {
                    intent.putExtra( "intent_contact_name", mContactDataList.get( position ).getContact_name() );
                    intent.putExtra( "intent_contact_phone", mContactDataList.get( position ).getContact_phone() );
                } else if ( titleType == 1 ) {
                    intent.putExtra( "intent_dispatch_name", mContactDataList.get( position ).getContact_name() );
                    intent.putExtra( "intent_dispatch_phone", mContactDataList.get( position ).getContact_phone() );
                }
                setResult( Activity.RESULT_OK, intent );
                finish();
            }
        } );
        // Pull-to-refresh only hides the spinner and does not request the contacts again.
        mSwipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh () {
                mSwipeRefreshLayout.setRefreshing( false );
            }
        } );
        setOnTitleRightClickListener( new OnTitleRightClickListener() {
            @Override
            public void onClick ( View v ) {
                Intent intent = new Intent( SelectContactsActivity.this, AddContactActivity.class );
                startActivity( intent );
            }
        } );
    }

    private void initDatas () {
        if ( titleType == 0 ) {
            setTitleText( "选择现场联系人" );
        } else {
            setTitleText( "选择派工联系人" );
        }
        setTitleRightButtonVisibilite( true );
        setTitleRightButtonResource( R.drawable.ic_order_add_contact );
        // This listener replaces any title-right listener set earlier. Disabling the tapped view
        // blocks repeat permission checks until the handler's 0x8888 branch or onActivityResult
        // enables the button again.
        setOnTitleRightClickListener( new OnTitleRightClickListener() {
            @Override
            public void onClick ( View v ) {
                v.setClickable( false );
                checkContact(); // 校验联系人权限
            }
        } );
        autoSelectContact.setHint( R.string.hint_select_contact );

        mSwipeRefreshLayout.setVisibility( View.VISIBLE );

        mContactDataSearch = new ArrayList<>();
        mContactDataList = new ArrayList<>();
        // The adapter wraps the same list instance that the callbacks fill, so
        // notifyDataSetChanged alone is enough to show new rows.
        mContactAdapter = new ContactListAdapter( this, 0, mContactDataList );
        mContactListView.setAdapter( mContactAdapter );

        mSwipeRefreshLayout.setColorSchemeColors( 0xFF3CABFA );

        // An empty condition asks for the full list, which the callback stores in
        // mContactDataList.
        getContactInfo( "" ); // 获取联系人数据
    }

    private void checkContact () {
        // The answer arrives in the listener registered in setNetListener: a pass posts 2, and a
        // failure posts 0x8888.
        mNetManager.getCheckContact( titleType, mToken, mCid ); // 校验联系人权限
    }

    private void getContactInfo ( String condition ) {
        // The spinner is shown here and hidden by the handler on either success (1) or failure
        // (0x8888).
        mSwipeRefreshLayout.setRefreshing( true );
        mNetManager.getContactList( titleType, mToken, mCid, condition ); // 获取联系人数据
    }

    private void setNetListener () {
        mNetManager = new NetManager( this );
        mSharedManager = new SharedManager( this );
        // Chained assignment: mCid and mCidSelected both start as the role id saved at login.
        mCidSelected = mCid = mSharedManager.getCid();//登录接口 存储的角色id  登录账号
        mToken = mSharedManager.getToken();
        mName = mSharedManager.getName();
        myHandler = new MyHandler();
        // The Done action only hides the keyboard and returns true to consume the event. It does
        // not start a search.
        autoSelectContact.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction ( TextView v, int actionId, KeyEvent event ) {
                if ( actionId == EditorInfo.IME_ACTION_DONE ) {
                    KeyboardU.hideKeyBoard( SelectContactsActivity.this );
                    return true;
                }
                return false;
            }
        } );
        mNetManager.setOnGetContactListListener( new OnGetContactsDataListener() {
            @Override
            public void onSuccess ( String result ) {
                Log.i( "TAG", "onSuccess: result-->" + result );
                try {
                    ContactsBean contactsBean = new Gson().fromJson( result, ContactsBean.class );
                    if ( contactsBean.isSuccess() ) {
                        // 返回成功
                        if ( TextUtils.isEmpty( strCondition ) ) {
                            // 数据处理
                            if ( !mIsAddMore ) {
                                // Skipped while mIsAddMore is true, so new rows are appended after
                                // the existing ones.
                                mContactDataList.clear(); // 清空数据
                            }
                            // Each row is rebuilt from its name and phone only, so other fields in
                            // the reply are not kept.
                            for ( ContactsBean.ContactsListBean item : contactsBean.getObj() ) {
                                mContactDataList.add( new ContactsBean.ContactsListBean( item.getContact_name(), item.getContact_phone() ) );
                            }
                        } else {
                            // Filtered results replace the previous search results and never touch
                            // the main list.
                            mContactDataSearch.clear();
                            for ( ContactsBean.ContactsListBean item : contactsBean.getObj() ) {
                                mContactDataSearch.add( new ContactsBean.ContactsListBean( item.getContact_name(), item.getContact_phone() ) );
                            }
                        }
                        // 返回成功
                        myHandler.sendEmptyMessage( 1 );
                    } else {
                        // A reply that parsed but reports failure shows the server's own message.
                        mStringMessage = contactsBean.getMsg();
                        myHandler.sendEmptyMessage( 0x8888 );
                    }
                } catch ( Exception e ) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage( 0x8888 );
                }
            }

            @Override
            public void onFailure () {
                // Transport failures get a fixed network-error message rather than a server
                // message.
                mStringMessage = "网络请求失败，请检查网络！";
                myHandler.sendEmptyMessage( 0x8888 );
            }
        } );
        mNetManager.setOnCheckContactListener( new BaseInterface() {
            @Override
            public void onSuccess ( String result ) {
                try {
                    // Only the success flag and the message of AlarmBean are used here.
                    AlarmBean alarmBean = new Gson().fromJson( result, AlarmBean.class );
                    if ( alarmBean.isSuccess() ) {
                        // 校验成功
                        myHandler.sendEmptyMessage( 2 );
                    } else {
                        mStringMessage = alarmBean.getMsg();
                        myHandler.sendEmptyMessage( 0x8888 );
                    }
                } catch ( Exception e ) {
                    mStringMessage = "数据返回错误！";
                    myHandler.sendEmptyMessage( 0x8888 );
                }
            }

            @Override
            public void onFailure () {
                // A failed permission request also posts 0x8888, so the disabled add button is
                // enabled again.
                mStringMessage = "数据返回错误！";
                myHandler.sendEmptyMessage( 0x8888 );
            }
        } );
    }

    /**
     * Message codes: 1 means contacts loaded, 2 means the add-contact check passed, and 0x8888
     * means an error whose text is in mStringMessage.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage ( Message msg ) {
            super.handleMessage( msg );
            switch ( msg.what ) {
                case 1: // 联系人数据获取成功
                    mSwipeRefreshLayout.setRefreshing( false );
                    // After a filtered load, only the spinner is stopped, and neither the list nor
                    // the autocomplete adapter is refreshed.
                    if ( TextUtils.isEmpty( strCondition ) ) { // 传递的为空
                        mContactAdapter.notifyDataSetChanged();

                        // A new autocomplete adapter is built on every unfiltered success, over
                        // the same mContactDataList instance.
                        autoSearchAdapter = new AutoCompleteTVAdapter( SelectContactsActivity.this, mContactDataList );
                        autoSearchAdapter.setOnItemClickListener( new AutoCompleteTVAdapter.OnItemClickListener() { // 搜索框点击
                            @Override
                            public void onClickListener ( int position, ContactsBean.ContactsListBean mSearchData ) {
                                // Returns the chosen suggestion with the same extra keys as a
                                // list-row tap, so the caller handles both paths the same way.
                                Intent intent = new Intent( SelectContactsActivity.this, NewInstallOrderActivity.class );
                                if ( titleType == 0 ) {
                                    intent.putExtra( "intent_contact_name", mSearchData.getContact_name() );
                                    intent.putExtra( "intent_contact_phone", mSearchData.getContact_phone() );
                                } else if ( titleType == 1 ) {
                                    intent.putExtra( "intent_dispatch_name", mSearchData.getContact_name() );
                                    intent.putExtra( "intent_dispatch_phone", mSearchData.getContact_phone() );
                                }
                                setResult( Activity.RESULT_OK, intent );
                                finish();
                            }
                        } );
                        autoSelectContact.setAdapter( autoSearchAdapter );
                    }
                    break;
                case 2:
                    // 联系人权限查询成功
                    Intent intent = new Intent( SelectContactsActivity.this, AddContactActivity.class );
                    // Passes titleType on so that the add screen knows which kind of contact it
                    // creates.
                    intent.putExtra( "titleType", titleType);
                    startActivityForResult( intent, REQUEST_Add_CONTACT );
                    break;
                case 0x8888: // 请求失败
                    // Enables the add button again in case it was disabled by checkContact.
                    // Harmless if it was never disabled.
                    setTitleRightButtonClickable( true );
                    mSwipeRefreshLayout.setRefreshing( false );
                    showToast( mStringMessage );
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Runs for any returning activity, cancelled or not, so the add button is never left
        // disabled.
        setTitleRightButtonClickable( true );
        // Reloads only when a contact was actually added. The empty condition sends the reply to
        // the main list.
        if ( requestCode == REQUEST_Add_CONTACT && resultCode == Activity.RESULT_OK ) {
            getContactInfo( "" ); // 刷新联系人
        }
    }

}
