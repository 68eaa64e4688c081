/*
 * Binds each seller photo to a list row. The image is fetched by URL with memory and disk caching,
 * and once it loads it is replaced by a copy scaled to the screen width. The caption falls back to
 * the seller's name. The seller and display metrics given to the constructor are shared by every
 * row and are read inside the load callback.
 */
package com.elrinia.xiaoqu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrinia.xiaoqu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.velvolix.web.apps.cab.api.entity.ApiSellerPhoto;

public class SellerPhotoListAdapter extends BaseItemAdapter<ApiSellerPhoto>
{
	DisplayImageOptions options = null;
	ImageSize mImageSize = null;
	
	private ApiSellerListItem mSeller = null;
	private DisplayMetrics mDisplayMetrics = null;
	
	public SellerPhotoListAdapter(Context context, List<ApiSellerPhoto> data, ApiSellerListItem seller, DisplayMetrics dm)
	{
		super(context, data);
		
		mSeller = seller;
		mDisplayMetrics = dm;
		
		// Built once and reused for every image request. RGB_565 drops alpha and uses two bytes
		// per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	@Override
	public long getItemId(int position)
	{
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		// A holder is built only for a freshly inflated view. A recycled view brings back the
		// holder stored in its tag at the end of this method.
		if(convertView == null)
		{
			convertView = getLayoutInflater().inflate(R.layout.view_seller_photo_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image_seller_photo);
			holder.text = (TextView) convertView.findViewById(R.id.text_photo_text);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ApiSellerPhoto photo = getItem(position);
		
		// The host comes from a system property with a built-in default, and the photo path is
		// appended directly to it, so the path must begin with a slash to form a valid URL.
		String pic = String.format("http://%s%s", System.getProperty("xiaoqu.photos.host", "photos.example"), photo.getPhotoPath());
		ImageLoader.getInstance().displayImage(pic, holder.image, options, new ImageLoadingListener() 
		{
			@Override
			public void onLoadingStarted(String arg0, View arg1)
			{
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) 
			{
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) 
			{
				int w = arg2.getWidth();
				int h = arg2.getHeight();
				
				//当前屏幕的宽度
				int newWidth = mDisplayMetrics.widthPixels;
				
				// Scale factor is screen width over bitmap width, both in pixels; e.g. a 360 px
				// bitmap on a 1080 px screen gives 3.0.
				float wRatio = newWidth / (float) w;
				// The height uses the same factor as the width, so the aspect ratio is kept.
				float hRatio = wRatio;
				// A bitmap wider than the screen keeps its own size rather than being shrunk; for
				// example, 1440 px on a 1080 px screen keeps factor 1.0.
				if(w > newWidth)
				{
					wRatio = hRatio = 1.0f;
				}
				Matrix matrix = new Matrix(); 
		        matrix.postScale(wRatio, hRatio);
		        
		        // Filtering is on, and the result measures w×ratio by h×ratio; for example,
		        // 360×240 at 3.0 becomes 1080×720, which replaces the bitmap the loader displayed.
		        Bitmap dstbmp = Bitmap.createBitmap(arg2, 0, 0, w, h, matrix, true);
		        
		        ImageView image = ( ImageView )arg1;
				image.setImageBitmap(dstbmp);
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) 
			{
			}
		});
		
		String contents = photo.getPhotoText();
		// A missing or empty caption falls back to the seller name, so the text view always gets
		// something to show.
		if(contents==null || contents.length()<=0)
			contents = mSeller.getSellerName();
		holder.text.setText(contents);
		holder.text.setVisibility(View.VISIBLE);

		convertView.setTag(holder);
		
		return convertView;
	}

	private static class ViewHolder
	{
		ImageView image = null;
		TextView  text = null;
	}
}
