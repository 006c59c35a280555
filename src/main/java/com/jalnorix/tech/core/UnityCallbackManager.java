package com.jalnorix.tech.core;

import com.unity3d.player.UnityPlayer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands results to the game: the game gets an id through UnitySendMessage and asks for the data
 * kept under it with recoverData. Callbacks may come from any thread.
 */
public final class UnityCallbackManager
{
	private static final UnityCallbackManager INSTANCE = new UnityCallbackManager();
	
	private final AtomicLong mLastId = new AtomicLong();
	private final Map<String, Object> mData = Collections.synchronizedMap(new HashMap<String, Object>());
	
	public static UnityCallbackManager getInstance()
	{
		return INSTANCE;
	}
	
	public String acquireNewId()
	{
		return String.valueOf(mLastId.incrementAndGet());
	}
	
	public void notifyUnityObject(String object, String method, Object data)
	{
		notifyUnityObject(object, method, acquireNewId(), data);
	}
	
	public void notifyUnityObject(String object, String method, String id, Object data)
	{
		mData.put(id, data);
		UnityPlayer.UnitySendMessage(object, method, id);
	}
	
	public Object recoverData(String id)
	{
		return mData.remove(id);
	}
}
