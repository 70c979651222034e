/*
 * Dialog button listener that only dismisses the dialog, leaving the activity running.
 */
package cn.evranix.tuan;

import android.content.DialogInterface;

class MainTabActivityb$2
	implements android.content.DialogInterface.OnClickListener
{
	final MainTabActivityb activity;

	MainTabActivityb$2(MainTabActivityb mainactivity)
	{
		activity = mainactivity;
	}

	public void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
	}
}
