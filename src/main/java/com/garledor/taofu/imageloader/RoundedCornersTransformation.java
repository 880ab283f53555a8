/*
 * Subclass of glide-transformations' RoundedCornersTransformation that forwards its two
 * constructors unchanged, letting callers use this package's name with the same radius, margin and
 * CornerType arguments.
 */
package com.garledor.taofu.imageloader;

/**
 * 圆角变换（glide-transformations 的 RoundedCornersTransformation，CornerType 随之继承）
 */
public class RoundedCornersTransformation extends jp.wasabeef.glide.transformations.RoundedCornersTransformation {

    public RoundedCornersTransformation(int radius, int margin) {
        super(radius, margin);
    }

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        super(radius, margin, cornerType);
    }
}
