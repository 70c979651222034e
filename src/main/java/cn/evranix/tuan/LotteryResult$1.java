package cn.evranix.tuan;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that ignores every message. It can still run posted Runnables on its thread.
 */
class LotteryResult$1 extends Handler
{
	final LotteryResult result;

	LotteryResult$1(LotteryResult result)
	{
		this.result = result;
	}

	public void handleMessage(Message message)
	{
	}
}
