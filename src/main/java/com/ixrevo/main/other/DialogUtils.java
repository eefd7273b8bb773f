/*
 * Static helpers for showing AlertDialogs. showSelf checks the dialog's owner activity and posts
 * show() to that activity's decor view, so the dialog appears on its UI thread after already
 * queued work. showAlert and showConfirm build a dialog and show it at once; the overloads that
 * take RunnableArgClass write the pressed button into cmd.state before calling run.
 */
package com.ixrevo.main.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class DialogUtils {
	private static final String TAG = "DialogUtils";
	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private DialogUtils() {
	};

	// 根据owner_activity判断是否退出状态,安全显示dialog
	public static boolean showSelf(final Dialog dlg) {
		if (dlg == null)
			return false;

		Activity act = dlg.getOwnerActivity();
		if (act == null) {
			Log.e(TAG, "act is null");
			return false;
		}
		if (act.isFinishing()) {
			Log.e(TAG, "activity is finishing");
			return false;
		}

		try {
			// Posting to the decor view runs show() later on that view's thread; an exception from
			// post is logged and reported as false.
			act.getWindow().getDecorView().post(new Runnable() {
				public void run() {
					dlg.show();
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "showSelf error " + e.getLocalizedMessage());
			return false;
		}

		return true;
	}

	/**
	 * cmd may be null, in which case the button only closes the dialog.
	 */
	public static AlertDialog showAlert(Context act, String title, String text, final Runnable cmd) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(title);
		builder.setMessage(text);
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(cmd != null){
					cmd.run();
				}
			}
		});
		
		return builder.show();
	}
	
	/**
	 * Sets state to 1 before run; closing by back or outside touch, allowed when canceable is
	 * true, never calls cmd.
	 */
	public static AlertDialog showAlert(Context act, String title, String text, final RunnableArgClass cmd, boolean canceable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(title);
		builder.setMessage(text);
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(cmd != null){
					cmd.state = 1;
					cmd.run();
				}
			}
		});
		
		return builder.setCancelable(canceable).show();
	}


	/**
	 * cmd is called with no null check, so callers must pass a non-null Runnable; the cancel
	 * button does nothing besides closing.
	 */
	public static AlertDialog showConfirm(Context act, String title, String text, final Runnable cmd) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(title);
		builder.setMessage(text);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cmd.run();
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return builder.show();
	}

	/**
	 * Same as the full overload with no third button.
	 */
	public static AlertDialog showConfirm(Context act, String title, String text, final RunnableArgClass cmd, boolean canceable) {
		return showConfirm(act, title, text, cmd, canceable, null);
	}

	/**
	 * @param cmd
	 * 1 -- 确定按钮
	 * 2 -- 取消按钮
	 * 3 -- 第三个按钮
	 */
	public static AlertDialog showConfirm(Context act, String title, String text, final RunnableArgClass cmd, boolean canceable, String neutralBtnText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(title);
		builder.setMessage(text);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// state is set before run so that run can read which button was pressed: 1 here, 2
				// for cancel, 3 for the third button.
				cmd.state = 1;
				cmd.run();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cmd.state = 2;
				cmd.run();
			}
		});
		// The third button is added only when its text is given.
		if(neutralBtnText != null){
			builder.setNeutralButton(neutralBtnText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cmd.state = 3;
					cmd.run();
				}
			});
		}

		// canceable false stops back and outside touches from closing the dialog, so one of the
		// buttons must be used.
		return builder.setCancelable(canceable).show();
	}
}
