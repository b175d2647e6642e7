/*
 * Hosts a GpuRenderer so that, once the GL surface is created, the receiver given to setOnReceiver
 * gets the GPU's renderer and vendor strings.
 */
package com.dormero.cleaner.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GpuFaceView extends GLSurfaceView {
    GpuRenderer gpuRenderer;
    Context context;

    public GpuFaceView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public void setOnReceiver(GpuRenderer.OnReceiver onReceiver){
        this.gpuRenderer.setOnReceiver(onReceiver);
    }

    private void init(Context context) {
        try {
            // The config chooser must be set before setRenderer, which starts the GL thread.
            setEGLConfigChooser(false);
            gpuRenderer = new GpuRenderer();
            setRenderer(gpuRenderer);
        }catch (Exception e){
        }

    }
}
