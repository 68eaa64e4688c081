/*
 * Base for the list adapters: it holds the items and a layout inflater for the context, while
 * subclasses supply getView and getItemId. getCount and getItem read the held list, and refresh
 * replaces the list's contents and tells attached views to redraw.
 */
package com.elrinia.xiaoqu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.io.Serializable;
import java.util.List;

import org.sybero.webwind.lang.Lang;

public abstract class BaseItemAdapter<T extends Serializable> extends 
		BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<T> list;

	/**
	 * Set only by the three-argument constructor; otherwise it stays 0.
	 */
	private int viewItemLayoutResourceId;

	public BaseItemAdapter(Context context) {
		this(context, null);
	}

	/**
	 * The given list is kept by reference, so later changes to it show up in the adapter, and a
	 * null list becomes a new empty one.
	 */
	public BaseItemAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		if (this.list == null) {
			this.list = Lang.factory.list();
		}
		inflater = LayoutInflater.from(this.context);
	}

	public BaseItemAdapter(Context context, List<T> list,
			int viewItemLayoutResourceId) {
		this(context, list);
		this.viewItemLayoutResourceId = viewItemLayoutResourceId;
	}

	/**
	 * The held list is cleared before copying, so passing the held list itself leaves the adapter
	 * empty, and a list given to the constructor is changed as well.
	 */
	public void refresh(List<T> list){
		this.list.clear();
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}
	
	protected Context getContext() {
		return context;
	}

	protected List<T> getList() {
		if (list == null) {
			list = Lang.factory.list();
		}
		return list;
	}

	protected int getViewItemLayoutResourceId() {
		return viewItemLayoutResourceId;
	}

	protected LayoutInflater getLayoutInflater() {
		if (inflater == null) {
			inflater = LayoutInflater.from(getContext());
		}
		return inflater;
	}

	protected View getItemView() {
		return this.getItemView(this.getViewItemLayoutResourceId());
	}

	protected View getItemView(int viewItemLayoutResourceId) {
		return this.getLayoutInflater().inflate(viewItemLayoutResourceId, null);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return list != null ? list.get(position) : null;
	}
}
