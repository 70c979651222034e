/*
 * Dialog button listener that dismisses the dialog and then finishes the given MainTabActivityb.
 */
package cn.evranix.tuan;

import android.content.DialogInterface;

class MainTabActivityb$1
	implements android.content.DialogInterface.OnClickListener
{
	final MainTabActivityb activity;

	MainTabActivityb$1(MainTabActivityb mainactivity)
	{
		activity = mainactivity;
	}

	public void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
		activity.finish();
	}
}
