/*
 * Extends the attachment screen to draw a downloaded pdf page by page. It overrides getLayoutId
 * and initView to add a vertical RecyclerView, and showFile opens the file with PdfRenderer and
 * installs PageAdapter. The adapter renders each page to a bitmap as wide as the screen when its
 * row is bound. When the Android version is too old or opening fails, showFile falls back to the
 * parent's file row and open button. pdfRenderer and fileDescriptor stay open for the adapter and
 * are released by closeRenderer at the start of each showFile and in onDestroy.
 */
package com.zalroto.android.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalroto.android.R;

import java.io.File;
import java.io.IOException;

/**
 * pdf 附件："url" 下载到缓存目录（见 FileReaderActivity），用 PdfRenderer 一页一张图竖着显示，
 * 滑到哪页才画哪页。画不了（Android 5.0 以下、文件损坏或加密）时同 FileReaderActivity，交给其他应用打开。
 */
public class PdfActivity extends FileReaderActivity {

    private RecyclerView rv_pdf_pages;
    private ParcelFileDescriptor fileDescriptor;
    /**
     * Both stay null until showFile succeeds; the adapter treats a null renderer as an empty
     * document.
     */
    private PdfRenderer pdfRenderer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdf;
    }

    @Override
    protected void initView() {
        super.initView();
        rv_pdf_pages = fv(R.id.rv_pdf_pages);
        rv_pdf_pages.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void showFile(File file) {
        // Releases any renderer opened by an earlier showFile, for example before a retried
        // download.
        closeRenderer();
        // PdfRenderer needs API level 21 (Android 5.0), so older devices get the parent's file row
        // and open button.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            super.showFile(file);
            return;
        }
        try {
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            pdfRenderer = new PdfRenderer(fileDescriptor);
        } catch (IOException | RuntimeException | LinkageError e) {
            // 文件损坏、加密，或 PdfRenderer 没有可用的实现（如在 JVM 上的 Robolectric 里）
            e.printStackTrace();
            // The descriptor may already be open when the renderer constructor throws, so both are
            // released before the fallback.
            closeRenderer();
            toast("无法显示该pdf，请用其他应用打开");
            super.showFile(file);
            return;
        }
        setViewVisible(rv_pdf_pages, true);
        // Example title: "cv.pdf（共12页）".
        setActionBarTitle(fileName + "（共" + pdfRenderer.getPageCount() + "页）");
        rv_pdf_pages.setAdapter(new PageAdapter());
    }

    /**
     * Closes the renderer before its descriptor and always clears both fields, even when a close
     * throws.
     */
    private void closeRenderer() {
        try {
            if (pdfRenderer != null) pdfRenderer.close();
            if (fileDescriptor != null) fileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        pdfRenderer = null;
        fileDescriptor = null;
    }

    /**
     * 按屏幕宽度画第 index 页，高度按页面比例
     */
    private Bitmap renderPage(int index) {
        PdfRenderer.Page page = pdfRenderer.openPage(index);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Example: a screen 1080 pixels wide and a 612×792 page give 1080*792/612 = 1397 in
        // integer division; both Math.max calls keep zero sizes from dividing by zero or making an
        // empty bitmap.
        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Filled with white first so transparent parts of the page do not show up as black.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // The page is closed before returning, because PdfRenderer allows only one open page at a
        // time.
        page.close();
        return bitmap;
    }

    private class PageAdapter extends RecyclerView.Adapter<PageHolder> {

        @Override
        public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // An 8-pixel gap below each page.
            params.bottomMargin = 8;
            imageView.setLayoutParams(params);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new PageHolder(imageView);
        }

        @Override
        public void onBindViewHolder(PageHolder holder, int position) {
            // Binds nothing once the renderer has been closed.
            if (pdfRenderer == null) return;
            ImageView imageView = (ImageView) holder.itemView;
            imageView.setContentDescription("第" + (position + 1) + "页");
            // Each bind renders a fresh bitmap; pages are not cached, so scrolling back renders a
            // page again.
            imageView.setImageBitmap(renderPage(position));
        }

        @Override
        public int getItemCount() {
            // No rows until a renderer is open.
            return pdfRenderer == null ? 0 : pdfRenderer.getPageCount();
        }
    }

    private static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(ImageView itemView) {
            super(itemView);
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter is detached before the renderer is closed, so no later bind can use a closed
        // renderer.
        if (rv_pdf_pages != null) rv_pdf_pages.setAdapter(null);
        closeRenderer();
        super.onDestroy();
    }
}
