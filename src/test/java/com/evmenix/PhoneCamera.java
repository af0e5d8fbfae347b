package com.evmenix;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The phone's camera in every Robolectric run: like a phone, it keeps its own parameters and hands
 * back a fresh copy of them, where Robolectric's camera shares one object with its caller.
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
	@RealObject
	private Camera camera;

	@Implementation
	@Override
	protected synchronized Camera.Parameters getParameters() {
		// A fresh copy on each call, so a caller's changes reach the camera only through
		// setParameters, as on a phone.
		return copy(super.getParameters());
	}

	@Implementation
	@Override
	protected synchronized void setParameters(Camera.Parameters params) {
		super.setParameters(copy(params));
	}

	private Camera.Parameters copy(Camera.Parameters params) {
		Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
				ClassParameter.from(Camera.class, camera));
		// The flatten and unflatten round trip carries every key across.
		copy.unflatten(params.flatten());
		return copy;
	}
}
