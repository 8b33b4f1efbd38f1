/*
 * Opens an attachment URL in a viewer chosen by substrings of the URL: PdfActivity for ".pdf",
 * FileReaderActivity for ".doc", and the photo viewer for anything else.
 */
package com.zalroto.android.utils;

import com.zalroto.android.activity.FileReaderActivity;
import com.zalroto.android.activity.PdfActivity;
import com.zalroto.android.activity.PhotoActivity;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.bean.PhotoListBean;

import java.util.Arrays;

public class CommonLookAtta {

    private BaseActivity activity;

    public CommonLookAtta(BaseActivity activity){
        this.activity=activity;
    }

    public void lookUrl(final String url){

        String dfileUrl=url;

        if(CommonUtils.isEmpty(dfileUrl)&&dfileUrl!=null&&dfileUrl.indexOf("/")>0){
            dfileUrl=dfileUrl.substring(dfileUrl.indexOf("/"));
        }

        // An empty URL opens nothing.
        if(!CommonUtils.isEmpty(dfileUrl)) {
            // Matching uses contains and is checked in order, so "a.pdf?v=1" still goes to the PDF
            // viewer, and ".docx" counts as ".doc".
            if (dfileUrl.contains(".pdf")) {
                activity.startActivity(PdfActivity.class, "url", url);
            } else if (dfileUrl.contains(".doc")) {
                activity.startActivity(FileReaderActivity.class, "url", url);
            } else {
                // Anything else is treated as an image: a one-item list opened at position 0.
                PhotoListBean bean = new PhotoListBean();
                bean.setImg(Arrays.asList(url));
                activity.startActivity(PhotoActivity.class, "bean", bean, "position", 0);
            }
        }
    }
}
