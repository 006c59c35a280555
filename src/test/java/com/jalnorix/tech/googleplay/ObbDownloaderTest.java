/*
 * Exercises ObbDownloader against a main expansion file written in the emulated external storage.
 * check accepts a file or deletes it, and download starts ObbDownloaderService only while the file
 * is missing. The service's refused licence reaches the game as a Unity message, the alarm
 * receiver restarts the download, and restart schedules the activity before exiting.
 */
package com.jalnorix.tech.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.jalnorix.tech.core.UnityCallbackManager;
import com.zalrivik.braveland.trial.GooglePlayObbConfig;
import com.zalrivik.braveland.trial.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class ObbDownloaderTest
{
	private Activity activity;
	private ShadowApplication app;
	private File obb;
	
	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		app = shadowOf(activity.getApplication());
		// Without the mounted state, the external storage counts as absent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This is the path Helpers builds for the main file at version code 3, so the downloader
		// sees this file as the current one.
		obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.zalrivik.braveland.trial/main.3.com.zalrivik.braveland.trial.obb");
		obb.getParentFile().mkdirs();
	}
	
	private void writeObb(int size) throws Exception
	{
		try (FileOutputStream out = new FileOutputStream(obb))
		{
			out.write(new byte[size]);
		}
	}
	
	@Test
	public void checkHashesTheTailOfTheRightSizedFile() throws Exception
	{
		writeObb(70000);
		GooglePlayObbConfig.OBB_SIZE = 70000;
		GooglePlayObbConfig.OBB_HASH = "142fd1c65136a3256544f3f67e73e04e";
		// A size equal to OBB_SIZE together with a matching OBB_HASH passes.
		assertTrue(new ObbDownloader().check());
		
		GooglePlayObbConfig.OBB_HASH = "00000000000000000000000000000000";
		assertFalse(new ObbDownloader().check());
		// A failed check deletes the file.
		assertFalse(obb.exists());
		
		writeObb(70001);
		GooglePlayObbConfig.OBB_HASH = null;
		// A size off by one byte fails even with OBB_HASH null, and the file is deleted again.
		assertFalse(new ObbDownloader().check());
		assertFalse(obb.exists());
	}
	
	@Test
	public void downloadReportsTheRefusedLicenceToTheGame()
	{
		ServiceController<ObbDownloaderService> service = Robolectric.buildService(ObbDownloaderService.class).create();
		// Makes bindService hand the service's Messenger binder to the connecting client.
		app.setComponentNameAndServiceForBindService(new ComponentName(activity, ObbDownloaderService.class), service.get().onBind(null));
		ObbDownloader downloader = new ObbDownloader();
		downloader.download();
		Intent started = app.getNextStartedService();
		assertEquals(ObbDownloaderService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records startService, so the test runs the start itself; LicenseChecker
		// refuses, and the service stores the unlicensed state.
		service.withIntent(started).startCommand(0, 1);
		// Both Messengers post to main-looper Handlers; idling delivers the state change to the
		// downloader, which passes it on to the game.
		shadowOf(Looper.getMainLooper()).idle();
		
		String message = ShadowLog.getLogsForTag("Unity").get(0).msg;
		String prefix = "PPGooglePlayObbDownloader._PPGooglePlay_Callback_DownloadStateChanged(";
		assertTrue(message.startsWith(prefix));
		// The id sits between the prefix and the closing parenthesis.
		String id = message.substring(prefix.length(), message.length() - 1);
		// STATE_FAILED_UNLICENSED is 15, and it reaches the game as a string.
		assertEquals("15", UnityCallbackManager.getInstance().recoverData(id));
		
		downloader.disconnect();
		assertTrue(app.getBoundServiceConnections().isEmpty());
		downloader.connect();
		assertEquals(1, app.getBoundServiceConnections().size());
	}
	
	@Test
	public void nothingStartsWhileTheObbIsThere() throws Exception
	{
		writeObb(1);
		ObbDownloader downloader = new ObbDownloader();
		downloader.download();
		downloader.connect();
		downloader.disconnect();
		// A one-byte file counts as present, because the marshaller checks only that it exists, so
		// neither download nor the alarm starts the service.
		new ObbDownloaderAlarmReceiver().onReceive(activity, new Intent());
		assertNull(app.getNextStartedService());
	}
	
	@Test
	public void alarmRestartsTheMissingDownload()
	{
		activity.sendBroadcast(new Intent(activity, ObbDownloaderAlarmReceiver.class));
		// Runs the receiver; no file was written, so it starts the service.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ObbDownloaderService.class.getName(), app.getNextStartedService().getComponent().getClassName());
	}
	
	@Test
	public void restartSchedulesTheActivityThenExits()
	{
		// Turns System.exit into a SecurityException so that the test runner survives;
		// checkPermission allows everything else, including removing this manager afterwards.
		SecurityManager refuseExit = new SecurityManager()
		{
			@Override
			public void checkPermission(Permission perm)
			{
			}
			
			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(refuseExit);
		try
		{
			new ObbDownloader().restart();
			fail("restart did not exit");
		}
		catch (SecurityException ex)
		{
			assertEquals("exit 0", ex.getMessage());
		}
		finally
		{
			System.setSecurityManager(null);
		}
		AlarmManager alarms = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
		// The alarm's PendingIntent must relaunch UnityPlayerActivity.
		Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(UnityPlayerActivity.class.getName(), relaunch.getComponent().getClassName());
	}
}
