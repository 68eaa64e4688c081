/*
 * Static helpers that build and show AlertDialogs. The single-choice dialog preselects the first
 * item and dismisses on any pick without passing the choice on. The multi-choice dialog reports
 * every check change to the caller's listener. The items dialog shows a fixed list of three
 * entries. Buttons with null listeners only close their dialog.
 */
package com.elrinia.xiaoqu.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 选择对话框
 * 
 */
public class ChoiceDialog {
	
	public static void showSingleChoiceDialog(Context c, String title, String[] data){
		new AlertDialog.Builder(c).setTitle(title)
			   .setIcon(android.R.drawable.ic_dialog_info)
			   .setSingleChoiceItems(data,0,new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	dialog.dismiss();           }
			   }
			  )
			   .setNegativeButton("取消",null).show();
	}
	
	public interface OnSingleChoiceClick{
		
	}
	
	/**
	 * Nothing is checked at the start, since null is passed as the checked-state array.
	 */
	public static void showMultiChoiceDialog(Context c, String title, String[] data, DialogInterface.OnMultiChoiceClickListener listener){
		new AlertDialog.Builder(c).setTitle(title)
			   .setMultiChoiceItems(data, null, listener)
			   .setPositiveButton("确定",null)
			   .setNegativeButton("取消",null).show();
	}
	
	/**
	 * 列表对话框
	 * 
	 * @param c
	 */
	public static void showItemsDialog(Context c){
		String[] data = {   
		"列表项1",   
		"列表项2",   
		"列表项3"   
		};
		new AlertDialog.Builder(c).setTitle("列表框")
		   .setItems(data,null)
		    .setNegativeButton("确定",null).show();
	}
}
