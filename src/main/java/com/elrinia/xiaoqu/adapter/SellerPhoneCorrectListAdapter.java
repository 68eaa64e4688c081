/*
 * Shows a seller's phone entries as editable rows and writes each edit back into the adapter's
 * list. Each EditText gets one PhoneNumberWatcher when its row is inflated. The row's current
 * position lives in the EditText tag and is refreshed on every bind. The watcher's
 * modifyPhoneNumber call therefore updates the entry now shown in that row, not the one the row
 * was created for.
 */
package com.elrinia.xiaoqu.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.velvolix.web.apps.cab.api.entity.ApiSellerPhone;

public class SellerPhoneCorrectListAdapter extends BaseItemAdapter<ApiSellerPhone> {

	public SellerPhoneCorrectListAdapter(Context context,
			List<ApiSellerPhone> data, ApiSellerListItem seller) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.view_seller_phone_correct_item,
					null);
			holder.text_phone	= (TextView) convertView.findViewById(R.id.text_phone);
			holder.edit_phone	= (EditText) convertView.findViewById(R.id.edit_phone);
			// The tag must hold the position before setText below runs, because setText fires the
			// watcher, which reads this tag to pick the list entry.
			holder.edit_phone.setTag(position);
			
			holder.edit_phone.addTextChangedListener(new PhoneNumberWatcher(holder) {
				
				@Override
				public void afterTextChanged(Editable s, ViewHolder holder) {
					final int p = (Integer)holder.edit_phone.getTag();
					modifyPhoneNumber(s.toString(), p);
				}
			});
			
		} else {

			holder = (ViewHolder) convertView.getTag();
			holder.edit_phone.setTag(position);
		}
		ApiSellerPhone phone = getItem(position);
		
		// Blank or whitespace-only names fall back to "电话" (phone); other names are shown trimmed.
		String phoneName = "电话";
		if(phone.getPhoneName() != null && phone.getPhoneName().trim().length() > 0){
			phoneName = phone.getPhoneName().trim();
		}
		holder.text_phone.setText(phoneName);
		holder.edit_phone.setText(phone.getPhoneNumber());
		
		convertView.setTag(holder);
		return convertView;
	}
	
	private void modifyPhoneNumber(String number, int p){
		// Positions at or past the list size are ignored. Otherwise the entry is updated in place
		// and set back at the same index.
		if(p < getList().size()){
			ApiSellerPhone t = getList().get(p);
			t.setPhoneNumber(number);
			getList().set(p, t);
		}
	}

	@Override
	public long getItemId(int position) {
		if(getItem(position) == null || getItem(position).getId() == null){
			return position * (-1); 
		}else{
			return getItem(position).getId();
		}
	}
	
	static class ViewHolder {
		TextView text_phone;
		EditText edit_phone;
	}
	
	
	/**
	 * Adapts TextWatcher so the callback also receives the row's ViewHolder; only afterTextChanged
	 * does any work.
	 */
	private abstract class PhoneNumberWatcher implements TextWatcher{
		
		private ViewHolder mViewHolder;
		
		public PhoneNumberWatcher(ViewHolder holder){
			mViewHolder	= holder;
		}

		@Override
		public void afterTextChanged(Editable edit) {
			afterTextChanged(edit, mViewHolder);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		public abstract void afterTextChanged(Editable edit, ViewHolder holder);
		
	};
}
