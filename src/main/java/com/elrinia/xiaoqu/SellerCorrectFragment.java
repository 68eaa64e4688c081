/*
 * Lets the user mark which details of a seller are wrong and posts that report. The seller comes
 * from the "seller" argument, and its phone list fills the list view in onActivityCreated.
 * Checking the phone box opens SellerPhoneCorrectDialog. The dialog calls back into
 * onSellerPhoneChangedNotify, which sets the box and stores the chosen numbers in the box's tag.
 * doSubmitCorrection turns each checked box into a request flag and posts it through RequestTask;
 * handleMessage then shows success or failure and hides the loading dialog.
 */
package com.elrinia.xiaoqu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.elrinia.xiaoqu.adapter.SellerPhoneCorrectListAdapter;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.helper.FooterHelper;
import com.elrinia.xiaoqu.task.RequestTask;
import com.elrinia.xiaoqu.ui.ConfirmDialog;
import com.elrinia.xiaoqu.ui.LoadingDialog;
import com.elrinia.xiaoqu.ui.SellerPhoneCorrectDialog;

import java.util.List;

import org.velvolix.android.tools.handler.DefaultMessageHandler;
import org.velvolix.android.tools.handler.MessageHandler;
import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.velvolix.web.apps.cab.api.entity.ApiSellerPhone;
import org.velvolix.web.apps.cab.api.entity.ApiStatus;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class SellerCorrectFragment extends BaseFragment implements MessageHandler,SellerPhoneCorrectDialog.SellerPhoneChangedListener {
	
	private static final String TAG = "SellerCorrectFragment";
	/**
	 * Created in onCreate and filled from the seller in onActivityCreated, after the view and
	 * mSeller exist.
	 */
	private List<ApiSellerPhone> mPhoneList = null;
	private ListView mPhoneListView = null;
	private SellerPhoneCorrectListAdapter adapter = null;
	private ApiSellerListItem mSeller = null;
	
	private CheckBox mCorrectSellerPhone    = null; 
	private CheckBox mCorrectSellerTime     = null;
	private CheckBox mCorrectSellerName     = null;
	private CheckBox mCorrectSellerInfo     = null;
	private CheckBox mCorrectSellerAddress  = null;
	private CheckBox mCorrectSellerWebsite  = null;
	private CheckBox mCorrectSellerClosed   = null;
	private Button   mSubmitCorrect         = null;
	
	
	public static SellerCorrectFragment newInstance(ApiSellerListItem seller) {
   	    SellerCorrectFragment fragment = new SellerCorrectFragment();
       Bundle args = new Bundle();
       args.putSerializable("seller", seller);
       fragment.setArguments(args);
       return fragment;
   }
	
	private LoadingDialog mLoading = null;
	private Handler mHandler = null;
	private final  static int  MSG_SUBMIT_CORRECTION = 18;
	
	public SellerCorrectFragment() {
		super();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhoneList = Lang.factory.list();
        if(mLoading==null){
	    	mLoading = new LoadingDialog(getActivity());
	    }
        mHandler = new DefaultMessageHandler(this);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 View view=inflater.inflate(R.layout.fragment_seller_correct,container,false);
		 // Unlike the comment fragment, the seller is read here, so onActivityCreated relies on
		 // onCreateView having run first.
		 mSeller = (ApiSellerListItem) getArguments().getSerializable("seller");
	     Button back = (Button) view.findViewById(R.id.btn_back);  
	     if(back!=null){
	    	 back.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					 getActivity().onBackPressed();
					 
				}
	        	
	        });
	     }
		 mPhoneListView = (ListView) view.findViewById(R.id.listViewSellerPhone);
		 mCorrectSellerPhone = (CheckBox) view.findViewById(R.id.check_correct_seller_phone);
		 if(mCorrectSellerPhone!=null){
			 mCorrectSellerPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				 @Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					 if(isChecked){
						 // The dialog is built once and reused; the seller and listener are
						 // attached only on that first creation.
						 if(mCorrectDialog == null){
						    mCorrectDialog  = SellerPhoneCorrectDialog.instance(getActivity());	
						    mCorrectDialog.setSeller(mSeller);
						    mCorrectDialog.setSellerPhoneChangedListener(SellerCorrectFragment.this);
						 }
					     mCorrectDialog.show();
					 }
				}
	        });
		}
		mSubmitCorrect = (Button) view.findViewById(R.id.btn_submit_correct_info);
		if(mSubmitCorrect!=null){
			mSubmitCorrect.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					 doSubmitCorrection();
				}
	        });
		}
		
		mCorrectSellerAddress = (CheckBox) view.findViewById(R.id.check_correct_seller_address);
	    mCorrectSellerClosed  = (CheckBox) view.findViewById(R.id.check_correct_seller_closed);	
        mCorrectSellerInfo    = (CheckBox) view.findViewById(R.id.check_correct_seller_info);    
        mCorrectSellerName    = (CheckBox) view.findViewById(R.id.check_correct_seller_name);
        // findViewById with the same id returns the same checkbox, so the listener attached above
        // stays in place.
        mCorrectSellerPhone   = (CheckBox) view.findViewById(R.id.check_correct_seller_phone);
    	mCorrectSellerTime    = (CheckBox) view.findViewById(R.id.check_correct_seller_time);
    	mCorrectSellerWebsite = (CheckBox) view.findViewById(R.id.check_correct_seller_website);
		FooterHelper.init_footer_fragment(getActivity() , 2);
		return view;
	}
	
	 /**
	  * The seller id goes out twice, as seller_id and module.sellerId. Each checked box adds its
	  * flag as "1" and unchecked boxes send nothing. The phone flag also carries the numbers that
	  * onSellerPhoneChangedNotify stored in the checkbox tag.
	  */
	 protected void doSubmitCorrection() {
		  if (!NetWorkHelper.isNetworkConnected(getActivity())) {
				ConfirmDialog.alert(getActivity(), "请联网后再提交商家纠错信息.");
				return;
			}
		  // Unlike the list loads in the comment fragment, this request is sent as a POST.
		  Request req = Request.me(ApiConfig.CORRECT_THE_SELLER).asPost();
		  req.addParameter("seller_id", mSeller.getId().toString());
		  req.addParameter("module.sellerId", mSeller.getId().toString());
		  
		  if( mCorrectSellerAddress.isChecked()){
			  req.addParameter("module.sellerAddressError","1");
		  }
		  
		  if( mCorrectSellerClosed.isChecked()){
			  req.addParameter("module.sellerClosedError","1");
		  }
		  
		  if( mCorrectSellerInfo.isChecked()){
			  req.addParameter("module.sellerInfoError","1");
		  }
		  
		  if( mCorrectSellerName.isChecked()){
			  req.addParameter("module.sellerNameError","1");
		  }
		  
		  if( mCorrectSellerPhone.isChecked()){
			  req.addParameter("module.sellerPhoneError","1");
			  req.addParameter("module.sellerPhoneCorrect", mCorrectSellerPhone.getTag().toString());
		  }
		  
		  if( mCorrectSellerTime.isChecked()){
			  req.addParameter("module.sellerTimeError","1");
		  }
		  
		  if( mCorrectSellerWebsite.isChecked()){
			  req.addParameter("module.sellerWebsiteError","1");
		  }
		  
		  if(mLoading!=null){
				mLoading.show();
		  }
		  RequestTask task = new RequestTask(getActivity(),mHandler,MSG_SUBMIT_CORRECTION);
		  task.execute(req);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter gets the seller as well as the copied phone list.
        mPhoneList.addAll(mSeller.getPhoneList());
        adapter = new SellerPhoneCorrectListAdapter(getActivity(), mPhoneList, mSeller);
        mPhoneListView.setAdapter(adapter);
    }
	
    @Override
    public void onDestroy() { 
    	if(mLoading!=null){
			mLoading.dismiss();
			mLoading=null;
		}
    	// The phone dialog is dismissed along with the loading dialog so neither outlives the
    	// fragment.
    	if(mCorrectDialog!=null){
    		mCorrectDialog.dismiss();
    		mCorrectDialog=null;
    	}
		super.onDestroy();
    }

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
			case MSG_SUBMIT_CORRECTION:
				Response resp = (Response) msg.obj;
				 if((resp!=null) && (resp.getBody()!=null)){
					 if(LogHelper.isLogEnabled()){
						// With logging on, the raw reply body is logged as text before parsing.
						LogHelper.d(TAG, new String(resp.getBody()));
					 }
					 ApiStatus status = ApiStatus.parse(resp.getBody(),ApiStatus.class);
					 // Success needs a parsed status that reports success; the break then skips
					 // the failure alert below, and every other outcome falls through to it.
					 if((status!=null) && status.isSuccess()){
						 ConfirmDialog.alert(getActivity(),"纠错商家成功,审核通过后您将获得5积分.");
						 break;
					 }
				 }
				 // A refused or failed submission is told too.
				 ConfirmDialog.alert(getActivity(),"纠错商家失败,请稍后重试.");
			break;
		}
		// Hidden after every message so the dialog shown in doSubmitCorrection always closes.
		if(mLoading!=null){
        	mLoading.hide();
        } 
	}
	
	private SellerPhoneCorrectDialog mCorrectDialog = null;
	
	@Override
	public void onSellerPhoneChangedNotify(List<ApiSellerPhone> changed, boolean confirm) {
		// The phone box follows the dialog's confirm flag, so cancelling unticks it.
		mCorrectSellerPhone.setChecked(confirm);
		if(confirm){
			StringBuilder s =  new StringBuilder();
			// Each number is followed by ";", so two chosen numbers n1 and n2 give "n1;n2;", and
			// doSubmitCorrection sends that text as is.
			for(int i = 0; i < changed.size(); i++){
			   ApiSellerPhone phone = changed.get(i);
		       s.append(phone.getPhoneNumber()).append(";");
			}
			mCorrectSellerPhone.setTag(s.toString());
		}else{
			// An empty tag replaces any earlier selection when the dialog is cancelled.
			mCorrectSellerPhone.setTag("");
		}
		
	}
}
