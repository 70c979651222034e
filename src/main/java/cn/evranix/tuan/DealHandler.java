/*
 * Handler that keeps a reference to its CateDealActivity and ignores every message it receives.
 */
package cn.evranix.tuan;

import android.os.Handler;
import android.os.Message;

class DealHandler extends Handler
{
	DealHandler(CateDealActivity paramCateDealActivity)
	{
		this.activity = paramCateDealActivity;
	}

	final CateDealActivity activity;

	@Override
	public void handleMessage(Message message)
	{
	}
}
