/*
 * Shows the app's dialogs: note, note edit, phone input, failure, new version and login. Each
 * custom dialog is kept in a static field, so a request is ignored while the same kind is already
 * on screen. The custom ones share one CustomDialog layout, and each method switches off the
 * builder sections it does not use. login() first checks a saved flag. Otherwise it shows a dialog
 * that asks the web service for the user's password on a PublicThread and reports the outcome to
 * the caller's Handler.
 */
package com.branelio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.branelio.net.PublicThread;
import com.branelio.sccin.R;
import com.branelio.widget.CustomDialog;
import com.branelio.widget.CustomLoginDialog;

import org.ksoap2.serialization.SoapObject;

import java.util.HashMap;
import java.util.Map;

public class DialogUtils {
	/**
	 * LOGIN_SUCCESS and LOGIN_FAILED are the message codes login() sends to the caller's Handler.
	 */
	public static final int LOGIN_SUCCESS=320,LOGIN_FAILED=321,Login=912;
	/**
	 * Each field holds the last dialog of its kind. The show methods check isShowing() on it, so a
	 * duplicate is not stacked on screen.
	 */
	public static CustomDialog dialog;
	public static CustomDialog dialogFailed;
	public static CustomDialog dialogInputPhone;
	public static CustomDialog dialogNote;
	public static CustomLoginDialog dialogLogin;
	/**
	 * While the dialog in the dialog field is showing, a new call is dropped silently, even with a
	 * different title or text.
	 */
	public static void showNoteDialog(final Context context,final String title,final String note,final int iBtn1,final DialogInterface.OnClickListener lis1,final int iBtn2,final DialogInterface.OnClickListener lis2){
		if(dialog==null||!dialog.isShowing()){
			CustomDialog.Builder builder = new CustomDialog.Builder(context).setTitle(title).setMessage(note);
	        builder.setPositiveButton(iBtn1,lis1);
	        builder.setNegativeButton(iBtn2,lis2);
	        dialog=builder.create();
	        builder.setNoteVisibility(View.GONE);
	        builder.setInputPhoneVisibility(View.GONE);
	        dialog.show();
		}
	}
	
	/**
	 * The note field is filled with the remark only when the remark is non-null and non-empty.
	 * Otherwise the builder's default is kept.
	 */
	public static void showNoteEditDialog(final Context context,final String title,final String remark,final int iBtn1,final CustomDialog.CustomDialogOnclickListener lis1,final int iBtn2,final DialogInterface.OnClickListener lis2){
		if(dialogNote==null||!dialogNote.isShowing()){
			CustomDialog.Builder builder = new CustomDialog.Builder(context).setTitle(title);
	        builder.setPositiveButton(iBtn1,lis1);
	        builder.setNegativeButton(iBtn2,lis2);
	        dialogNote=builder.create();
	        builder.setMessageVisibility(View.GONE);
	        builder.setInputPhoneVisibility(View.GONE);
	        if(remark!=null&&!"".equals(remark)){
	        	builder.setNote(remark);
	        }
	        dialogNote.show();
		}
	}
	
	/**
	 * Only the phone input section stays visible. The message and note sections are switched off
	 * on the builder.
	 */
	public static void showInputPhoneDialog(final Context context,final String title,final int iBtn1,final CustomDialog.CustomDialogOnclickListener lis1,final int iBtn2,final DialogInterface.OnClickListener lis2){
		if(dialogInputPhone==null||!dialogInputPhone.isShowing()){
			CustomDialog.Builder builder = new CustomDialog.Builder(context).setTitle(title);
	        builder.setPositiveButton(iBtn1,lis1);
	        builder.setNegativeButton(iBtn2,lis2);
	        dialogInputPhone=builder.create();
	        builder.setMessageVisibility(View.GONE);
	        builder.setNoteVisibility(View.GONE);
	        dialogInputPhone.show();
		}
	}
	
	
	/**
	 * Title and message are resource ids rather than strings, and there is a single button.
	 */
	public static void showFailedDialog(final Context context,final int title,final int message,final int iBtn1,final DialogInterface.OnClickListener lis1){
		if(dialogFailed==null||!dialogFailed.isShowing()){
			CustomDialog.Builder builder = new CustomDialog.Builder(context).setTitle(title).setMessage(message);
	        builder.setPositiveButton(iBtn1, lis1);
	        dialogFailed=builder.create();
	        builder.setInputPhoneVisibility(View.GONE);
	        builder.setNoteVisibility(View.GONE);
	        dialogFailed.show();
		}
	}
	
	/**
	 * No static field guards this dialog, so repeated calls stack several copies. The positive
	 * button starts the download of path and shows a toast. The negative button only dismisses.
	 */
	public static void showVersionDialog(final Context context,final String path){
		AlertDialog.Builder alert = new  AlertDialog.Builder(context); 
		alert
		     .setTitle(context.getResources().getString(R.string.newVersion))
		     .setMessage(context.getResources().getString(R.string.newVersionInfo))
		     .setPositiveButton("更新", new DialogInterface.OnClickListener() { 
		          public void onClick(DialogInterface dialog, int whichButton) { 		               
		                 VerSionUtils.UseDownload(context,path);
		                 Toast.makeText(context, "新版本下载中...", Toast.LENGTH_LONG).show();
		          } 
		     })
		     .setNegativeButton("取消", new DialogInterface.OnClickListener() { 
		          public void onClick(DialogInterface dialog, int whichButton) { 
		             dialog.dismiss(); 
		          } 
		     });  
		AlertDialog generateDialog = alert.create();  
		generateDialog.show(); 
	}
	
	/**
	 * Returns true at once when IS_LOGIN is saved. Otherwise it shows the dialog, unless one is
	 * already showing, and returns false straight away. The real result reaches the caller later
	 * through handler.
	 */
	public static boolean login(final Context context,final Handler handler){
		SharedPreferences sharedPreferences = context.getSharedPreferences(DataUtils.USERINFO,Context.MODE_PRIVATE);
		boolean is_login = sharedPreferences.getBoolean(DataUtils.IS_LOGIN,false);
		if(is_login){
			return true;
		}
		if(dialogLogin==null||!dialogLogin.isShowing()){
			CustomLoginDialog.Builder builder = new CustomLoginDialog.Builder(context).setTitle("登录");
	        builder.setPositiveButton("登录",new CustomLoginDialog.LoginDialogOnclickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int which,String phone,final String userPw) {
					// A blank phone or password shows a toast and sends no request.
					if(phone==null||"".equals(phone.trim())||userPw==null||"".equals(userPw.trim())){
						Toast.makeText(context, "账号、密码不能为空!", Toast.LENGTH_LONG).show();
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("no", phone);
					new PublicThread(context, DataUtils.DSGET_MOBIL_MANAGE, params, new PublicThread.PublicRunnable() {
						@Override
						public void run(Object detail) {
							SoapObject sDetail = (SoapObject) detail;
							System.out.println("aaaaaaa"+detail.toString());
							String pw="";
							try {
								// The reply is read along diffgram, then NewDataSet, then the
								// first row's UserPW. Any missing step is caught and leaves pw
								// empty. The check above ensures userPw is non-blank, so an empty
								// pw never equals it and the result is LOGIN_FAILED.
								SoapObject  diffgram= (SoapObject)sDetail.getProperty("diffgram");
								SoapObject  newDataSet= (SoapObject)diffgram.getProperty("NewDataSet");
								pw = ((SoapObject) newDataSet.getProperty(0)).getProperty("UserPW").toString();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// On a match, the dialog closes and the flag is written with commit().
							// Later login() calls then return true without showing a dialog.
							if(userPw.equals(pw)){
								dialog.cancel();
								SharedPreferences sharedPreferences = context.getSharedPreferences(DataUtils.USERINFO,Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putBoolean(DataUtils.IS_LOGIN, true);
								editor.commit();
								handler.sendEmptyMessage(LOGIN_SUCCESS);
							}else{
								handler.sendEmptyMessage(LOGIN_FAILED);
							}
						}
					}).start();
				}
			});
	        // Cancelling only closes the dialog, and the handler receives no message.
	        builder.setNegativeButton("取消", new CustomLoginDialog.LoginDialogOnclickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which,String phone,String pw) {
					dialog.cancel();
				}
			});
	        dialogLogin=builder.create();
	        dialogLogin.show();
		}
		return false;
	}
}
