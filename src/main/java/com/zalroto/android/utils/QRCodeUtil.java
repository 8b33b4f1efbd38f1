/*
 * Encodes text into a QR bit matrix with zxing, paints it pixel by pixel into a bitmap, optionally
 * stamps a logo over the centre and writes a JPEG. The one static method runs these steps in order
 * and turns each failure into a false return.
 */
package com.zalroto.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成（zxing）：内容按 UTF-8 编码，纠错等级 H（中间放 logo 仍可识别）。
 */
public class QRCodeUtil {

    /**
     * 生成 widthPix x heightPix 的二维码图片（四周留白），logo 不为 null 时缩放到二维码宽度的1/5画在中间，
     * 以 JPEG 存到 filePath。成功返回 true；内容为空、内容过长或写文件失败返回 false。
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(filePath) || widthPix <= 0 || heightPix <= 0) {
            return false;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H lets the code survive the logo, which covers 1/5 × 1/5 = 1/25 of the area.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix;
        try {
            // No MARGIN hint is set, so the writer's default quiet zone gives the white border;
            // content that is too long raises WriterException.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        int[] pixels = new int[widthPix * heightPix];
        for (int y = 0; y < heightPix; y++) {
            for (int x = 0; x < widthPix; x++) {
                // Pixel (x, y) sits at y * widthPix + x, matching the stride passed to setPixels.
                pixels[y * widthPix + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        if (logoBm != null && logoBm.getWidth() > 0 && logoBm.getHeight() > 0) {
            // For a 500×500 code the logo box is 100×100 with its top-left at (200, 200); the Rect
            // scales a logo of any size into it.
            int logoW = widthPix / 5;
            int logoH = heightPix / 5;
            int left = (widthPix - logoW) / 2;
            int top = (heightPix - logoH) / 2;
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(logoBm, null, new Rect(left, top, left + logoW, top + logoH), null);
        }
        FileOutputStream out = null;
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            // A failed compress also returns false; finally closes the stream on every path.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
