/*
 * Reads the GPU renderer and vendor names from the GL context when the surface is created and
 * hands them to the registered receiver in a GpuInfo. It draws nothing, and its size and frame
 * callbacks are empty.
 */
package com.dormero.cleaner.view;

import android.opengl.GLSurfaceView;

import com.dormero.cleaner.bean.GpuInfo;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GpuRenderer implements GLSurfaceView.Renderer {

    private OnReceiver onReceiver;

    public interface OnReceiver {
        void OnReceiver(GpuInfo gpuInfo);
    }

    public void setOnReceiver(OnReceiver onReceiver) {
        this.onReceiver = onReceiver;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GpuInfo gpuInfo = new GpuInfo();
        gpuInfo.setRenderer(gl.glGetString(GL10.GL_RENDERER));
        gpuInfo.setVendor(gl.glGetString(GL10.GL_VENDOR));
        // Runs on the GL thread, not the UI thread; when no receiver is set, the info is dropped.
        if (onReceiver != null) {
            this.onReceiver.OnReceiver(gpuInfo);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {

    }
}
