package com.fenrorex.education.common.util

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import jp.wasabeef.glide.transformations.GrayscaleTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 加载图片的工具类
 */
object ImageUtils{
    /**
     *  加载图片
     *
     * @param context 上下文
     * @param path  图片url或者本地路径
     * @param view  图片
     */

    fun loadImage(context: Context, path: String, view: ImageView) {
        // RESOURCE caches only the decoded, transformed image on disk, not the source data.
        // dontAnimate drops the fade-in.
        Glide.with(context)
                .load(path)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE).dontAnimate())
                .into(view)
    }

    /**
     *  加载黑白图片，没loading图和error图
     * @param context 上下文
     * @param resId  图片id
     * @param view  图片
     */
    fun loadImage(context: Context, resId: Int, view: ImageView) {
        // An Int argument resolves to this overload, so any image loaded by resource id comes out
        // grayscale.
        Glide.with(context)
                .load(resId)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE).transform(GrayscaleTransformation()).dontAnimate())
                .into(view)
    }

    /**
     *  加载图片
     *
     * @param context 上下文
     * @param path  图片url或者本地路径
     * @param view  图片
     * @param imageRes  loading、error
     */
    fun loadImage(context: Context, path: String, view: ImageView, imageRes: Int) {
        // imageRes serves as both the loading placeholder and the error image.
        Glide.with(context)
                .load(path)
                .apply(RequestOptions.placeholderOf(imageRes)
                        .dontAnimate()
                        .error(imageRes)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(view)
    }

    /**
     * 下载图片裁剪
     *
     * @param context 上下文
     * @param path  图片url
     * @param view  图片
     * @param width  远程图片裁剪的宽度
     * @param height  远程图片裁剪的高度
     * @param imageRes  loading、error
     */
    fun loadImage(context: Context, path: String, view: ImageView, imageRes: Int, width: Int, height: Int) {
        // No disk strategy is set here, so Glide's default applies. The image is scaled and
        // cropped to fill exactly width×height.
        Glide.with(context)
                .load(path)
                .apply(RequestOptions.placeholderOf(imageRes)
                        .dontAnimate()
                        .error(imageRes)
                        .override(width, height)
                        .centerCrop())
                .into(view)
    }

    /**
     *  加载圆角图片
     *
     * @param context 上下文
     * @param path  图片url或者本地路径
     * @param view  图片
     * @param radius  圆角角度
     * @param margin  边距
     * @param width  宽度
     * @param height 高度
     */
    fun loadRoundImage(context: Context, path: String, view: ImageView,
                       radius: Int, margin: Int, width: Int, height: Int) {
        // override fixes the decode size, so the radius and margin apply to a width×height image
        // rather than to the view's measured size.
        Glide.with(context).load(path).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                .transform(RoundedCornersTransformation(radius, margin))
                .dontAnimate()
                .override(width, height))
                .into(view)
    }

    /**
     *  加载圆角图片
     *
     * @param context 上下文
     * @param path  图片url或者本地路径
     * @param view  图片
     * @param radius  圆角角度
     * @param margin  边距
     */
    fun loadRoundImage(context: Context, path: String, view: ImageView,
                       radius: Int, margin: Int) {
        Glide.with(context)
                .load(path)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE).transform(RoundedCornersTransformation(radius, margin)).dontAnimate())
                .into(view)
    }

    /**
     * 加载圆图片
     *
     * @param context 上下文
     * @param path  图片url或者本地路径
     * @param view  图片
     */
    fun loadCircleImage(context: Context, path: String, view: ImageView) {
        Glide.with(context)
                .load(path)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                        .circleCrop()
                        .dontAnimate())
                .into(view)
    }

    /**
     * 清除缓存
     *
     * @param context 上下文
     */
    fun clearCache(context: Context) {
        // Glide requires clearDiskCache to run off the main thread.
        Glide.get(context.applicationContext).clearDiskCache()
    }
}
