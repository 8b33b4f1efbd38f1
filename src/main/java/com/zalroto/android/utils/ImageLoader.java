/*
 * Static wrappers around Glide that load into an ImageView through the application context, with
 * optional trailing int varargs for resources. The methods differ by scaling: centerCrop,
 * fitCenter or none.
 */
package com.zalroto.android.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {
    /**
     * Only res[0] is used as the placeholder and extra values are ignored; imageView must be
     * non-null, since its context is read before loading.
     */
    public static void loadImage(ImageView imageView, String url, int... res){
        if(res.length>0){
            Glide.with(imageView.getContext().getApplicationContext()).load(url).centerCrop().placeholder(res[0]).into(imageView);
        }else{
            Glide.with(imageView.getContext().getApplicationContext()).load(url).centerCrop().into(imageView);
        }
    }

    public static void loadImageNoScaleType(ImageView imageView, String url, int... res){
        // A null view makes the call do nothing.
        if(imageView != null){
            if(res.length>0){
                Glide.with(imageView.getContext().getApplicationContext()).load(url).placeholder(res[0]).into(imageView);
            }else{
                Glide.with(imageView.getContext().getApplicationContext()).load(url).into(imageView);
            }
        }
    }

    /**
     * Here res[0] is the image itself and res[1], if given, its placeholder, as in loadImage(view,
     * imageRes, placeholderRes); at least one value is required, since res[0] is read even when
     * res is empty.
     */
    public static void loadImage(ImageView imageView,  int... res){
        if(imageView != null){
            if(res.length>1){
                Glide.with(imageView.getContext().getApplicationContext()).load(res[0]).centerCrop().placeholder(res[1]).into(imageView);
            }else{
                Glide.with(imageView.getContext().getApplicationContext()).load(res[0]).centerCrop().into(imageView);
            }
        }
    }

    /**
     * Loads url with fitCenter, res[0], if given, being the placeholder.
     */
    public static void loadImageFitCenter(ImageView imageView, String url, int... res){
        // imageView must be non-null here, as in the centerCrop url variant.
        if(res.length>0){
            Glide.with(imageView.getContext().getApplicationContext()).load(url).fitCenter().placeholder(res[0]).into(imageView);
        }else{
            Glide.with(imageView.getContext().getApplicationContext()).load(url).fitCenter().into(imageView);
        }
    }
}
