/*
 * Hands out Particle, WaterWave and HalfBall objects from one static queue per type, creating a
 * new one only when that queue is empty. Each new object gets a reference to its own queue in
 * shapes, so whoever finishes with it can add it back. Objects are not reset here, so callers must
 * set every field they rely on.
 */
package com.dormero.cleaner.view.waterballoon;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public final class ShapeFactory {

    private static Queue<Shape> particles = new LinkedBlockingDeque<>();
    private static Queue<Shape> waterwaves = new LinkedBlockingDeque<>();
    private static Queue<Shape> halfballs = new LinkedBlockingDeque<>();

    /**
     * 获取一个粒子
     *
     * @return {@link Particle}
     */
    public static Particle getParticle() {
        Particle particle;
        if (particles.size() != 0) {
            particle = (Particle) particles.poll();
        } else {
            particle = new Particle();
            particle.shapes = particles;
        }
        return particle;
    }

    /**
     * 获取一个水波
     *
     * @return {@link WaterWave}
     */
    public static WaterWave getWaterWave() {
        WaterWave waterwave;
        if (waterwaves.size() != 0) {
            waterwave = (WaterWave) waterwaves.poll();
        } else {
            waterwave = new WaterWave();
            waterwave.shapes = waterwaves;
        }
        return waterwave;
    }

    /**
     * 获取半圆球
     *
     * @return {@link HalfBall}
     */
    public static HalfBall getHalfBall() {
        HalfBall halfBall;
        if (halfballs.size() != 0) {
            halfBall = (HalfBall) halfballs.poll();
        } else {
            halfBall = new HalfBall();
            halfBall.shapes = halfballs;
        }
        return halfBall;
    }
}
