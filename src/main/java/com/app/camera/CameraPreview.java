/*
 * A SurfaceView that owns the device camera for as long as its surface exists. surfaceCreated
 * opens the camera and binds it to the holder. surfaceChanged picks preview and picture sizes
 * close to the width and height given to create, then restarts the preview. surfaceDestroyed
 * releases the camera. takePicture passes the shot to a PhotoCaptureCallback, which draws a view
 * group over it. The camera field is shared by these callbacks and release; it is null before the
 * surface exists and after release.
 */
package com.app.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.app.util.LogUtils;

import java.io.IOException;
import java.util.List;

public final class CameraPreview extends SurfaceView implements
		SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private boolean released;
	private Camera camera;
	private int width;
	private int height;

	private CameraPreview(Context context, int width, int height) {
		super(context);
		released = true;
		holder = getHolder();
		holder.addCallback(this);
		// This surface type is deprecated and ignored on newer platform versions, where it is set
		// automatically.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		released = false;
		this.width = width;
		this.height = height;
	}

	/**
	 * Works in two passes. First, among sizes whose width/height ratio is within 0.05 of w/h, it
	 * takes the one whose height is closest to h. If none qualifies, it takes the closest height
	 * regardless of ratio. Strict < keeps the earlier entry on a tie. Example: w=480, h=800 gives
	 * ratio 0.6, so landscape sizes such as 1280x720 (1.78) fail the ratio test. The fallback then
	 * picks 1280x720 (diff 80) over 640x480 (diff 320).
	 */
	private static Camera.Size findOptimalSize(List<Camera.Size> sizes, int w,
			int h) {
		final double ASPECT_TOLERANCE = 0.05;
		double targetRatio = (double) w / h;
		if (sizes == null) {
			return null;
		}

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		// Try to find an size match aspect ratio and size
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
				continue;
			}
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}

		return optimalSize;
	}

	public static CameraPreview create(Context context, int width, int height) {
		CameraPreview preview = new CameraPreview(context, width, height);
		return preview;
	}

	/**
	 * The finally block releases the camera and clears the field even when detaching the display
	 * fails, so a second call finds camera null and does nothing.
	 */
	public final synchronized void release() {
		if (camera != null) {
			camera.stopPreview();
			try {
				camera.setPreviewDisplay(null);
			} catch (IOException e) {
				LogUtils.error("CameraPreviewHelper",
						"releaseCamera() IOException:", e);
			} finally {
				camera.release();
				camera = null;
				released = true;
			}
		}
	}

	public final void takePicture(ViewGroup group, String path,
			float toolToFrameVideo) {
		camera.takePicture(null, null, new PhotoCaptureCallback(this, group,
				toolToFrameVideo, path));
	}

	public final boolean isReleased() {
		return released;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int w,
			int h) {
		if (camera != null) {
			// The preview is stopped so that its size can be changed.
			camera.stopPreview();
			// PhotoCaptureCallback rotates the captured JPEG by the same 90 degrees.
			camera.setDisplayOrientation(90);
			// Sizes are matched to the width and height passed to create, not to the surface's w
			// and h.
			int targetWidth = width;
			int targetHeight = height;
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> previewSizes = parameters
					.getSupportedPreviewSizes();
			List<Camera.Size> pictureSizes = parameters
					.getSupportedPictureSizes();
			Camera.Size optimalPreviewSize = findOptimalSize(previewSizes,
					targetWidth, targetHeight);
			Camera.Size optimalPictureSize = findOptimalSize(pictureSizes,
					targetWidth, targetHeight);

			LogUtils.debug("CameraPreviewHelper", "optimalPreviewSize size.width:"
					+ optimalPreviewSize.width
					+ ", size.height:"
					+ optimalPreviewSize.height);

			LogUtils.debug("CameraPreviewHelper", "optimalPictureSize size.width:"
					+ optimalPictureSize.width
					+ ", size.height:"
					+ optimalPictureSize.height);

			parameters.setPreviewSize(optimalPreviewSize.width,
					optimalPreviewSize.height);
			parameters.setPictureSize(optimalPictureSize.width,
					optimalPictureSize.height);

			LogUtils.debug("CameraPreviewHelper", "parameters preview width:"
					+ parameters.getPreviewSize().width + ", height:"
					+ parameters.getPreviewSize().height);

			LogUtils.debug("CameraPreviewHelper", "parameters picture width:"
					+ parameters.getPictureSize().width + ", height:"
					+ parameters.getPictureSize().height);

			camera.setParameters(parameters);
			camera.startPreview();
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() without an id opens the first back-facing camera and throws
			// RuntimeException when it is in use or absent; both failure paths end in release().
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			released = false;
		} catch (IOException e) {
			LogUtils.error("CameraPreviewHelper",
					"surfaceCreated() IOException", e);
			release();
		} catch (RuntimeException re) {
			LogUtils.error("CameraPreviewHelper",
					"surfaceCreated() RuntimeException", re);
			release();
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

}
