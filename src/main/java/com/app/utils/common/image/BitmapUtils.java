/*
 * Turns Bitmaps, Drawables and image files into resized, recompressed or restyled Bitmaps and byte
 * arrays, using static methods with no shared state. The file decoders run BitmapFactory twice: a
 * bounds-only pass fills outWidth and outHeight, a sample factor is derived from them, and a full
 * pass decodes at that reduced size. Byte budgets are met by re-encoding JPEG at falling quality.
 * scaleAndCompress chains scaleToFit, calculateSampleSize and compressWithinBytes, and falls back
 * to shrinkUntilFits when quality alone is not enough. Rounded corners and brightness paint an
 * opaque mask first and then draw the source through SRC_IN.
 */
package com.app.utils.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.app.utils.common.LogUtils;
import com.app.utils.common.ScreenUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Bitmap 解码压缩和处理工具。
 */
public class BitmapUtils {

    /**
     * Bitmap 转 PNG byte[]。
     */
    public static byte[] toPngBytes(Bitmap bitmap, int quality) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores quality here; the argument only matters for
        // lossy formats.
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        return out.toByteArray();
    }

    /**
     * Bitmap 转 PNG InputStream。
     */
    public static InputStream toPngStream(Bitmap bitmap, int quality) {
        // Encodes the same way as toPngBytes, but wraps the bytes in an in-memory stream
        // positioned at the start.
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * 根据约束区域范围计算采样系数。
     * 先取宽高两个方向上四舍五入后较小的比例，再逐步增大，直到采样后的像素数不超过约束区域面积的 2 倍。
     *
     * @param options   options
     * @param reqWidth  reqWidth
     * @param reqHeight reqHeight
     * @return 采样系数
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int lfh = Math.round((float) height / (float) reqHeight);
            int rlw = Math.round((float) width / (float) reqWidth);
            // Starts from the smaller rounded ratio, so the side that overshoots more can stay
            // above its bound until the loop below raises the factor.
            sampleSize = rlw < lfh ? rlw : lfh;
        }
        //Calculate least sampleSize  maintain ratio
        float totalPixels = width * height;
        float totalReqPixelCap = (reqWidth * reqHeight) * 2;
        // Raises the factor until the sampled pixel count is at most twice the requested area.
        // Example: 4000x1000 into 1000x1000 gives rounded ratios 1 and 4, so it starts at 1. Its
        // 4,000,000 pixels exceed the 2,000,000 cap, while at 2 they drop to 1,000,000, so 2 is
        // returned.
        while (totalPixels / (sampleSize * sampleSize) > totalReqPixelCap) {
            sampleSize++;
        }
        return sampleSize;
    }

    /**
     * 对大图采用采样解码。
     */
    public static Bitmap decodeSampledFile(File imageFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: no pixels are allocated, and only outWidth and outHeight are filled.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        //按屏幕尺寸计算采样率，取宽高两个方向中较大的比例
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        int inSampleSize = 1;
        if (srcHeight > height || srcWidth > width) {
            int heightRatio = Math.round(srcHeight / (float) height);
            int widthRatio = Math.round(srcWidth / (float) width);
            // Takes the larger rounded ratio so both sides end near the screen size. Example: a
            // 4000x3000 file on a 1080x1920 screen gives round(3.70)=4 and round(1.56)=2, so 4.
            // BitmapFactory rounds values that are not powers of two down to one.
            inSampleSize = Math.max(heightRatio, widthRatio);
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            // An exception here is printed and the method returns null.
            bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 调整亮度。
     */
    public static void adjustBrightness(ImageView imageView, int brightness) {
        // Works on whatever the view shows now, so repeated calls add up: two calls with 20 lift
        // each colour channel by 40.
        Bitmap imageBitmap = drawableToBitmap(imageView.getDrawable());
        if (imageBitmap == null) {
            return;
        }
        Bitmap outBitmap = Bitmap.createBitmap(imageBitmap.getWidth(), imageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        ColorMatrix cMatrix = new ColorMatrix();
        // A 4x5 colour matrix with one row per output channel R, G, B, A. Each colour channel
        // keeps its value and gains brightness on the 0–255 scale, and alpha is unchanged.
        // Example: brightness 30 turns red 200 into 230, and turns 240 into 255 after clamping.
        cMatrix.set(new float[]{1, 0, 0, 0,
                brightness, 0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        // A zero-radius rounded rect fills the whole bitmap as an opaque mask, so the SRC_IN draw
        // keeps every source pixel, and transparent ones stay transparent.
        canvas.drawRoundRect(rectF, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The paint still carries the colour filter, so the source is brightened as it is drawn
        // through the mask.
        canvas.drawBitmap(imageBitmap, rect, rect, paint);
        imageView.setImageBitmap(outBitmap);
    }

    /**
     * 通过压缩的方法，将图片压缩到100KＢ以下。
     */
    public static Bitmap compressToUnder100Kb(Bitmap srcBitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Sizes are measured on the encoded JPEG bytes; the returned Bitmap is decoded from them,
        // so its memory size is not bounded by 100 KB.
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        int option = outputStream.toByteArray().length;
        int qualityOption = 90;
        // Integer division by 1024 lets the loop stop once the length is below 103,424 bytes.
        // Quality steps go 90, 80 and on down to 0, and the loop then ends even if the result is
        // still too large.
        while (outputStream.toByteArray().length / 1024 > 100 && qualityOption >= 0) {
            outputStream.reset();
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, qualityOption, outputStream);
            option = outputStream.toByteArray().length;
            qualityOption = qualityOption - 10;
        }
        // Decodes the last encoding, so the result carries that JPEG's quality loss and has no
        // alpha.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(outputStream.toByteArray()), null, null);
    }

    /**
     * 解码文件后压缩到 100KB 以下。
     */
    public static Bitmap decodeFileCompressed(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at full resolution with default options before recompressing.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) return null;
        return compressToUnder100Kb(bitmap);
    }

    /**
     * 质量压缩。通过循环测试质量压缩比例将图片的大小控制在 maxKB 左右。
     */
    public static Bitmap compressToMaxKb(Bitmap srcBitmap, int maxKb) {
        if (srcBitmap == null) return null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int qualityOption = 100;
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // After the first full-quality encoding it tries 98, 96 and on down to 0, two points per
        // step; the final 0 is used even if still above maxKb.
        while (outputStream.toByteArray().length / 1024 > maxKb && qualityOption > 0) {
            outputStream.reset();
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, qualityOption -= 2, outputStream);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(outputStream.toByteArray()), null, null);
    }

    /**
     * 图片既要满足宽高约束，又要满足字节数大小约束。
     * maxWidth、maxHeight 用于控制缩放的宽高范围，maxByte 控制压缩后字节数的最大大小。
     *
     * @param srcBitmap
     * @param maxByte   maxByteLength
     * @param maxWidth  scaleWidth
     * @param maxHeight scaleHeight
     * @return byte[]
     */
    public static byte[] scaleAndCompress(Bitmap srcBitmap, int maxByte, int maxWidth, int maxHeight) {
        // Resizes first so the quality loop works on fewer pixels, then encodes a JPEG array
        // within maxByte.
        Bitmap bitmap = scaleToFit(srcBitmap, maxWidth, maxHeight);
        return compressWithinBytes(bitmap, maxByte);
    }

    /**
     * Bitmap 转 JPEG byte[]，单纯控制图片的字节大小，忽略宽高。
     */
    public static byte[] compressJpegToMaxBytes(Bitmap srcBitmap, int maxBytes) {
        if (srcBitmap == null) return null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int qualityOption = 100;
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // Runs the same descending-quality loop as compressToMaxKb, but compares raw byte length
        // instead of whole kilobytes and returns the JPEG bytes themselves.
        while (outputStream.toByteArray().length > maxBytes && qualityOption > 0) {
            outputStream.reset();
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, qualityOption -= 2, outputStream);
        }
        return outputStream.toByteArray();
    }

    /**
     * 为图片添加倒影。
     */
    public static Bitmap createReflection(Bitmap srcBitmap) {
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        Matrix matrix = new Matrix();
        // A vertical flip: combined with createBitmap below, it mirrors the bottom half of the
        // source, starting at row height/2.
        matrix.preScale(1, -1);
        Bitmap reflectionBitmap = Bitmap.createBitmap(srcBitmap, 0, height / 2, width, height / 2, matrix, false);
        // Output height is the height plus half of it: a 200-pixel-high source gives a 300-row
        // canvas.
        Bitmap bitmapWithReflection = Bitmap.createBitmap(width, height + height / 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapWithReflection);
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        Paint defaultPaint = new Paint();
        // A default Paint is opaque black, so this fills a 4-pixel band between the image and its
        // reflection.
        canvas.drawRect(0, height, width, height + 4, defaultPaint);
        canvas.drawBitmap(reflectionBitmap, 0, height + 4, null);
        Paint paint = new Paint();
        // The gradient runs from alpha 0x70 at the top of the reflection to 0 at the bottom. With
        // DST_IN it only scales the alpha of what is already drawn, so the reflection fades out
        // and the gradient's colour is ignored.
        LinearGradient shader = new LinearGradient(0, srcBitmap.getHeight(), 0,
                bitmapWithReflection.getHeight() + 4, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // Set the Transfer mode to be porter duff and destination in
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Draw a rectangle using the paint with our linear gradient
        canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + 4, paint);
        return bitmapWithReflection;
    }

    /**
     * 转成可处理的 Bitmap。
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Non-opaque drawables get ARGB_8888 to keep alpha, while opaque ones use RGB_565 at 2
        // bytes per pixel. Drawables without an intrinsic size report -1, which createBitmap
        // rejects with an exception.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into whatever bounds it had
        // before.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 质量压缩仍超出 size 时，按 Bitmap 字节数循环尝试缩放，最后以 JPEG 重新编码。
     */
    private static byte[] shrinkUntilFits(ByteArrayOutputStream output, int size) {
        byte[] input = output.toByteArray();
        // Decodes the encoded bytes back to pixels; the loop measures getByteCount, the in-memory
        // size, not the JPEG length.
        Bitmap bitmap = BitmapFactory.decodeByteArray(input, 0, output.toByteArray().length);
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        int longer = Math.max(originWidth, originHeight);
        int offset = 0;
        while (bitmap.getByteCount() > size) {
            offset += 20;
            // The longer edge shrinks by 20 more pixels each round, always scaled from the
            // original size. Example: 1000x800 at 4 bytes per pixel with size 500,000: offset 600
            // gives 400x320 = 512,000 bytes, still too big, while offset 620 gives 380x304 =
            // 462,080, so the loop stops.
            float scaleEdge = (longer - offset) / (float) longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (originWidth * scaleEdge), (int) (originHeight * scaleEdge), true);
        }
        output = new ByteArrayOutputStream();
        // Re-encodes the shrunken pixels at full quality; this output is what compressWithinBytes
        // returns.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        return output.toByteArray();
    }

    /**
     * 将图片的四个角变成圆角。
     *
     * @param srcBitmap src
     * @param pixels    size
     */
    public static Bitmap toRoundedCorners(Bitmap srcBitmap, float pixels) {
        if (srcBitmap == null) return null;
        Bitmap outBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (outBitmap == null) return null;
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        // An opaque mask whose corner radius is pixels on both axes; only its alpha matters for
        // the SRC_IN step.
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        // SRC_IN keeps source pixels only where the mask was drawn, so the cut corners end up
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(srcBitmap, rect, rect, paint);
        return outBitmap;
    }

    /**
     * 通过对 Bitmap 进行宽高等比例的缩放来约束图片大小。
     * 当图片 height > maxHeight 或 width > maxWidth 时进行缩放：原宽高比小于约束宽高比时以高度为准，
     * 大于时以宽度为准，相等时直接缩放到约束宽高。
     *
     * @param srcBitmap src
     * @param maxWidth  约束宽度
     * @param maxHeight 约束高度
     * @return Bitmap
     */
    public static Bitmap scaleToFit(Bitmap srcBitmap, float maxWidth, float maxHeight) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Round-trips through JPEG to read the bounds, and the final pixels are decoded from these
        // bytes, so alpha is not kept.
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] input = outputStream.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(input, 0, input.length, options);
        int height = options.outHeight;
        int width = options.outWidth;
        //原图片的宽高比例
        float ratio = (float) width / (float) height;
        float configRatio = maxWidth / maxHeight;
        // Images within bounds keep their size; only oversized ones are fitted. Example: 4000x3000
        // into 1000x1000 has a ratio of 1.33, above 1.0, so width leads: scale 0.25 gives
        // 1000x750.
        if (height > maxHeight || width > maxWidth) {
            if (ratio < configRatio) {
                //按着高度的约束比例计算宽度的缩放比例
                float scale = maxHeight / (float) height;
                width = (int) (scale * width);
                height = (int) maxHeight;
            } else if (ratio > configRatio) {
                float scale = maxWidth / (float) width;
                width = (int) maxWidth;
                height = (int) (scale * height);
            } else {
                width = (int) maxWidth;
                height = (int) maxHeight;
            }
        }
        // The options still hold the original bounds, so the factor compares the source with the
        // fitted target. For 4000x3000 to 1000x750 it rounds to 4 on both sides and passes the
        // pixel cap, so decoding yields 1000x750.
        options.inSampleSize = calculateSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // A 16 KB scratch buffer for the decoder.
        options.inTempStorage = new byte[16 * 1024];
        Bitmap input_bitmap = BitmapFactory.decodeByteArray(input, 0, input.length, options);
        int src_width = input_bitmap.getWidth();
        int src_height = input_bitmap.getHeight();
        // Sampling is coarse and the decoded size can differ from the target, so the bitmap is
        // scaled to exactly width x height, with filtering.
        return Bitmap.createScaledBitmap(input_bitmap, width, height, true);
    }

    /**
     * 通过质量压缩来约束图片大小。
     *
     * @param srcBitmap src
     * @param maxByte   maxByteSize
     * @return byte[]
     */
    private static byte[] compressWithinBytes(Bitmap srcBitmap, int maxByte) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Starts at quality 80; the loop repeats 80 once and then steps through 75, 70 and on down
        // to 20 before giving up.
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        int qualityOption = 80;
        while (outputStream.toByteArray().length > maxByte && qualityOption >= 20) {
            outputStream.reset();
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, qualityOption, outputStream);
            qualityOption -= 5;
        }
        // When quality 20 is still too large, resolution is reduced instead.
        if (outputStream.toByteArray().length > maxByte) {
            return shrinkUntilFits(outputStream, maxByte);
        }
        // Only the path satisfied by quality alone logs its length.
        LogUtils.logErrorTagged("gzq", "lenght = " + outputStream.toByteArray().length);
        return outputStream.toByteArray();
    }

    /**
     * 采样解码: 只将图片分辨率约束在 600 像素以内。
     *
     * @param pathname pathname
     * @return Bitmap
     */
    public static Bitmap decodeSampled600(String pathname) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathname, options);
        // Calculate inSampleSize
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Doubles the factor until both sides fit within 600. Example: 2000x1500 goes 1, then 2
        // (1000x750), then 4 (500x375). An unreadable file reports -1 bounds, which leaves the
        // factor at 1, and the second decode returns null.
        while (height / inSampleSize > 600 || width / inSampleSize > 600) {
            inSampleSize *= 2;
        }
        //outHeight,outWidth = 1/inSampleSize * source;
        //Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(pathname, options);
    }

    /**
     * 采样解码: 只将图片分辨率约束在 400 像素以内。
     *
     * @param pathname pathname
     * @return Bitmap
     */
    public static Bitmap decodeSampled400(String pathname) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathname, options);
        // Calculate inSampleSize
        int height = options.outHeight;
        int width = options.outWidth;
        int sampleSize = 1;
        // Same doubling with a 400 limit: 2000x1500 is still 500 wide at 4, so it stops at 8 with
        // 250x187.
        while (height / sampleSize > 400 || width / sampleSize > 400) {
            sampleSize *= 2;
        }
        //outHeight,outWidth = 1/inSampleSize * source;
        //Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(pathname, options);
    }

    public static Bitmap downsampleTo200(Bitmap imageBitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG keeps the pixels exactly, so sampling works on unaltered image data.
        imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        // Calculate inSampleSize
        int sampleSize = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        int height = options.outHeight;
        int width = options.outWidth;
        // Example: 1024x768 needs 8, since at 4 the width is still 256; the result is 128x96.
        while (height / sampleSize > 200 || width / sampleSize > 200) {
            sampleSize *= 2;
        }
        //outHeight,outWidth = 1/inSampleSize * source;
        //Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // 第一次解码已读完流，需回到开头再解码
        inputStream.reset();
        // The reset above works because ByteArrayInputStream's mark defaults to position 0, so
        // this decode reads every byte again.
        return BitmapFactory.decodeStream(inputStream, null, options);

    }

    public static Bitmap decodeSampled200(String pathname) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathname, options);
        // Calculate inSampleSize
        int height = options.outHeight;
        int width = options.outWidth;
        int sampleSize = 1;
        // Same 200-pixel doubling as downsampleTo200, but read from a file path.
        while (height / sampleSize > 200 || width / sampleSize > 200) {
            sampleSize *= 2;
        }
        //Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(pathname, options);
    }

    /**
     * 图片分辨率压缩到 Height=800，width=480 时候的大小。
     * 采样率 sampleSize 约束到分辨率 height <= 800, width <= 480 之内。
     * Bitmap 大小控制在 200KB 以内。
     *
     * @param path path
     * @return Bitmap
     */
    public static Bitmap decodeScaledCompressed(String path) {
        // The target box is 480 wide and 800 high; only the image's longer side is compared with
        // its own limit.
        float height = 800f;
        float width = 480f;
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        //此时返回的bitmap为null
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;
        //缩放比
        int scale = 1;
        //缩放，采样率只能为2的整数次幂
        if (bitmapWidth >= bitmapHeight && bitmapWidth > width) {
            //如果宽度大的话根据宽度固定大小缩放
            scale = (int) (bitmapWidth / width);
        } else if (bitmapWidth < bitmapHeight && bitmapHeight > height) {
            //如果高度高的话根据高度固定大小缩放
            scale = (int) (bitmapHeight / height);
        }
        // The factor is truncated, not rounded: 2000x1500 gives 4.17, so 4, and 1500x3000 gives
        // 3.75, so 3, which BitmapFactory applies as 2. Square images take the width branch.
        if (scale <= 0) {
            scale = 1;
        }
        options.inSampleSize = scale;
        // 重新读入图片，读取缩放后的bitmap
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // 200 KB 以内
        if (null == bitmap) return null;
        // The 200 KB limit applies to the JPEG encoding inside compressToMaxKb, which returns a
        // Bitmap decoded from it.
        return compressToMaxKb(bitmap, 200);
    }

    /**
     * 按图片的最小边与 chunkSize 的比例采样。
     *
     * @param path      path
     * @param chunkSize chunkSize
     * @return Bitmap
     */
    public static Bitmap decodeSampledByMinSide(String path, int chunkSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int minSide = Math.min(options.outHeight, options.outWidth);
        // The ratio is truncated, and images whose smaller side is at most chunkSize are still
        // halved. Example: 3000x2000 with chunkSize 512 gives 3, which BitmapFactory applies as 2.
        final int inSampleSize = minSide > chunkSize ? (int) ((float) minSide / (float) chunkSize) : 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static boolean saveAsJpeg(Bitmap srcBitmap, File file) {
        // Rejects null bitmaps and those with no pixel bytes.
        if (srcBitmap == null || (srcBitmap.getRowBytes() * srcBitmap.getHeight()) == 0) {
            return false;
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        FileOutputStream fos = null;
        try {
            // If the file cannot be opened, fos stays null; compress throws on a null stream, the
            // catch below prints it, and false is returned.
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        boolean ret = false;
        try {
            // Returns compress's own success flag; quality 100 gives the largest JPEG.
            ret = srcBitmap.compress(format, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, double width, double height) {
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float scale;
        float scale_w = (float) (bitmapWidth / width);
        float scale_h = (float) (bitmapHeight / height);
        // Uses the larger shrink ratio; below 1, both sides already fit and the bitmap is returned
        // unchanged.
        scale = scale_h <= scale_w ? scale_w : scale_h;
        // 原图不超过目标宽高时直接返回
        if (scale < 1.0f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        float proportion_w = (float) width / bitmapWidth;
        float proportion_h = (float) height / bitmapHeight;
        // Scales each axis on its own to exactly width x height, so the aspect ratio can change.
        // Example: 800x600 to 400x400 gives factors 0.5 and 0.667 and a 400x400 result.
        matrix.postScale(proportion_w, proportion_h);

        return Bitmap.createBitmap(bitmap, 0, 0, (int) bitmapWidth, (int) bitmapHeight, matrix, true);
    }

    public static Bitmap decodeSampledToBounds(File targetFile, double width, double height) {
        // A null or missing file returns null without decoding.
        if(null!=targetFile&&targetFile.exists()){
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // 取出原始图像的分辨率
            BitmapFactory.decodeFile(targetFile.getAbsolutePath(), options);
            // 读取实际图像分辨率的高
            int h = options.outHeight;
            // 读取实际图像分辨率的宽
            int w = options.outWidth;
            int ds = 1;
            // 如果宽高有超过指定分辨率的宽高则需要判断比例大小以对图像进行压缩
            while (h / ds > height || w / ds > width) {
                // Example: 3000x4000 in a 1080x1920 box goes to 2 (1500x2000, height still over)
                // and then to 4 (750x1000).
                ds *= 2;
            }
            options.inJustDecodeBounds = false;
            // 设置图像的压缩比例
            options.inSampleSize = ds;
            // 读取图像是原始图像1/ds的分辨率
            return BitmapFactory.decodeFile(targetFile.getAbsolutePath(), options);

        }
        return null;

    }

}
