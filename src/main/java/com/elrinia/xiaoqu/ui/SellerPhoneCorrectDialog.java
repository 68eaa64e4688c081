/*
 * Shows a seller's phone numbers in a list for correction and reports that list back when either
 * button closes the dialog. Callers get a dialog from instance(), call setSeller and
 * setSellerPhoneChangedListener, then call show(); onCreate builds the adapter from the list that
 * setSeller prepared. Both buttons call close, which passes the list and an ok flag to the
 * listener and then hides the dialog rather than dismissing it.
 */
package com.elrinia.xiaoqu.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.elrinia.xiaoqu.R;
import com.elrinia.xiaoqu.adapter.SellerPhoneCorrectListAdapter;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.velvolix.web.apps.cab.api.entity.ApiSellerPhone;
import org.sybero.webwind.lang.Lang;

public class SellerPhoneCorrectDialog extends Dialog {
	
	public interface SellerPhoneChangedListener{
		void onSellerPhoneChangedNotify(List<ApiSellerPhone> phoneList,boolean ok);
	}
	
	/**
	 * The adapter and the listener share this list, so the listener receives it as it stands when
	 * the dialog closes.
	 */
	private List<ApiSellerPhone> mPhoneList=null;
	
	private ListView mPhoneListView=null;
	
	private SellerPhoneCorrectListAdapter adapter=null;
	
	private ApiSellerListItem mSeller=null;
	
	private SellerPhoneChangedListener changedListener=null;
	
	public SellerPhoneCorrectDialog(Context context) {
		super(context, R.style.NoTitleDialog);
	}
	
	/**
	 * Back presses and outside touches are disabled, so only OK or cancel closes the dialog
	 * through close.
	 */
	public static final SellerPhoneCorrectDialog instance(Context context){
		SellerPhoneCorrectDialog dialog=new SellerPhoneCorrectDialog(context);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	public void setSellerPhoneChangedListener(SellerPhoneChangedListener changedListener){
		this.changedListener=changedListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_seller_phone_correct);
		
		adapter=new SellerPhoneCorrectListAdapter(getContext(), mPhoneList,mSeller);
		
		mPhoneListView=(ListView) findViewById(R.id.listViewSellerPhone);
		mPhoneListView.setAdapter(adapter);
		
		final Button _ok=(Button)findViewById(R.id.btn_ok);
		if(_ok!=null){
			_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					close(true);
				}
			});
		}
		Button cancel=(Button)findViewById(R.id.btn_cancel);
		if(cancel!=null){
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					close(false);
				}
			});
		}
	}
	
	/**
	 * changedListener must be set before either button is pressed; hide() keeps the dialog so it
	 * can be shown again for another seller.
	 */
	public void close(boolean ok){
		//保存此时的号码列表
		changedListener.onSellerPhoneChangedNotify(mPhoneList, ok);
		this.hide();
	}
	
	public void setSeller(ApiSellerListItem seller){
		mSeller=seller;
		// The seller's phones are added to a list from Lang.factory.list() and not passed along
		// directly; a null phone list leaves that list empty.
		mPhoneList=Lang.factory.list();
		if(seller.getPhoneList()!=null){
			mPhoneList.addAll(mSeller.getPhoneList());
		}
		// A dialog already shown once gets the new list too.
		if(adapter!=null){
			adapter=new SellerPhoneCorrectListAdapter(getContext(), mPhoneList,mSeller);
			mPhoneListView.setAdapter(adapter);
		}
	}
}
