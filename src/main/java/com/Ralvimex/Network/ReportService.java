/*
 * A started background service that owns a single static Recorder. It forwards save-report intents
 * to the Recorder and turns the Recorder's callbacks into broadcasts. A handler loop ticks every
 * second and, at most once per ten minutes and only when internet is available, asks the Recorder
 * to upload. Every return path uses START_STICKY, so the system may restart the service with a
 * null intent.
 */
package com.Ralvimex.Network;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.Ralvimex.utils.Tools;

public class ReportService extends Service implements Recorder.OnStopListener
{
	public static final String INTENT_DataCollected = "ssaout.service.DataCollected";
	public static final String INTENT_SaveReport = "ssaout.service.SaveReport";
	public static final String INTENT_SentDone = "ssaout.service.SentDone";

	/**
	 * Created lazily in onStartCommand, and stopped and cleared in onDestroy.
	 */
	private static Recorder mRecorder;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		isActived = false;

		// Starts the one-second polling loop; the first tick runs immediately.
		mCheckHandler.sendEmptyMessage(0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Every start command, even one with a null intent, restarts the ten-minute upload
		// countdown.
		checkTime = System.currentTimeMillis();

		if (mRecorder == null)
			mRecorder = new Recorder(this, this);

		int command;
		String vendor, manu;

		if (intent == null)
			return START_STICKY;
		else
		{
			String action = intent.getAction();
			if (action == null)
				return START_STICKY;
			if (ReportService.INTENT_SaveReport.equals(action))
			{
				// Missing extras default to 0 for report and null for the two strings.
				command = intent.getIntExtra("report", 0);
				vendor = intent.getStringExtra("mes");
				manu = intent.getStringExtra("phone");
				isActived = true;

				mRecorder.saveActiveReport(command, vendor, manu);
			}
		}

		return START_STICKY;
	}

	@Override
	public void hasCollected()
	{
		sendBroadcast(new Intent(INTENT_DataCollected));
	}

	@Override
	public void hasSent(boolean success)
	{
		Intent intent = new Intent(INTENT_SentDone);
		intent.putExtra("result", success);
		sendBroadcast(intent);
	}

	@Override
	public void sdcardUnmounted()
	{
	}

	@Override
	public void onDestroy()
	{
		if (mRecorder != null)
		{
			mRecorder.stop();
			mRecorder = null;
		}

		// Without this, the handler would keep rescheduling itself after the service is destroyed.
		mCheckHandler.removeMessages(0);

		super.onDestroy();
	}

	boolean isActived = false;

	private long checkTime = System.currentTimeMillis();

	// Ticks every second; tries an upload once ten minutes have passed since the last check
	@SuppressLint("HandlerLeak")
	private Handler mCheckHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// 600000 ms is ten minutes. If checkTime is t, the first tick after t+600000 triggers
			// an attempt. checkTime is reset even when there is no internet, so the next try waits
			// another full ten minutes.
			if (System.currentTimeMillis() - checkTime > 600000)
			{
				if (Tools.checkInternet(ReportService.this))
				{
					if (mRecorder != null)
						mRecorder.tryUpload();
				}

				checkTime = System.currentTimeMillis();
			}

			// Reschedules unconditionally, which keeps the loop alive until removeMessages runs in
			// onDestroy.
			mCheckHandler.sendEmptyMessageDelayed(0, 1000);
		}
	};
}
