/*
 * Checks that starting UnityPlayerActivity puts a shown UnityPlayer first in the content view and
 * records the activity as UnityPlayer.currentActivity, which Utilities reads.
 */
package com.zalrivik.braveland.trial;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest
{
	@Test
	public void startShowsThePlayer()
	{
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);
		assertTrue(content.getChildAt(0).isShown());
		assertSame(activity, UnityPlayer.currentActivity);
	}
}
