/*
 * Called by the GCM base service once registration succeeds: it stores the id in UnityActivity's
 * static regId, then calls UnityActivity.UnitySendRegistrationId.
 */
package com.zalvovan.battlesbgb;

import android.content.Context;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives the push registration that GetRegistrationId started and hands the id to Unity.
 */
public class GCMIntentService extends GCMBaseIntentService
{
	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		UnityActivity.regId = registrationId;
		UnityActivity.UnitySendRegistrationId();
	}
}
