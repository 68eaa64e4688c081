/*
 * Click handler that shows a seller's phone dialog. The seller is taken from the clicked view's
 * tag, and the single dialog built in the constructor is reused for every click.
 */
package com.elrinia.xiaoqu.listener;

import android.content.Context;
import android.view.View;

import com.elrinia.xiaoqu.ui.CallSellerPhoneDialog;

import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;

public class OnCallSellerPhoneListener
    implements View.OnClickListener
{
    private final static String TAG = "CallSellerPhone";

    private Context mContext = null;

    public OnCallSellerPhoneListener(Context ctx)
    {
        mContext = ctx;
        mDialog = new CallSellerPhoneDialog(mContext);
    }

    @Override
    public void onClick(View v)
    {
        // The tag must be an ApiSellerListItem or null: a view with no tag does nothing, and a tag
        // of any other type throws ClassCastException.
        ApiSellerListItem seller = (ApiSellerListItem) v.getTag();
        if (seller != null)
        {
            // A seller whose source is not SOURCE_FROM_BAIDU only adds a debug log; any non-null
            // seller still gets the dialog.
            if (seller.getSource().intValue() != ApiSellerListItem.SOURCE_FROM_BAIDU)
            {
                if (LogHelper.isLogEnabled())
                {
                    LogHelper.d(TAG, "");
                }
            }
            mDialog.setSeller(seller);
            mDialog.show();
        }
    }

    private CallSellerPhoneDialog mDialog = null;
}
