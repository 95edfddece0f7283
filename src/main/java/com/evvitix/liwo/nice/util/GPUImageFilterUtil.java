/*
 * Maps each FilterType constant to a newly built GPUImage filter with fixed parameters, so a
 * caller gets a ready filter from one enum value. Most cases set their parameters directly. The
 * fifteen tone-curve cases instead load curve data from the raw resource with the matching number,
 * and they are the only place the supplied Context is used. Every call builds a new filter, and
 * any type without a case raises IllegalStateException.
 */
package com.evvitix.liwo.nice.util;

import android.content.Context;
import android.graphics.PointF;

import com.evvitix.liwo.R;

import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class GPUImageFilterUtil {

    /**
     * The context is read only in the tone-curve cases, so it must be non-null for those; a null
     * type makes the enum switch throw NullPointerException.
     */
    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        switch (type) {
            case CONTRAST:
                return new GPUImageContrastFilter(1.32f);
            case PIXELATION:
                GPUImagePixelationFilter pixelationFilter = new GPUImagePixelationFilter();
                pixelationFilter.setPixel(18.28f);
                return pixelationFilter;
            case SEPIA:
                return new GPUImageSepiaFilter();
            case MONOCHROME:
                // The constructor takes intensity 1.0 and an RGBA color; setIntensity then
                // replaces the intensity with 0.98, so the constructor's 1.0 has no lasting
                // effect.
                GPUImageMonochromeFilter gpuImageMonochromeFilter = new GPUImageMonochromeFilter(1.0f, new float[] { 0.6f, 0.45f, 0.3f, 1.f });
                gpuImageMonochromeFilter.setIntensity(0.98f);
                return gpuImageMonochromeFilter;
            case RGB:
                // All three channel factors are 1.0.
                return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
            case WHITE_BALANCE:
                // Arguments are temperature 7940 and tint 0.
                return new GPUImageWhiteBalanceFilter(7940, 0.0f);
            case VIGNETTE:
                // The center is given in normalized coordinates, here the middle of the image.
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                // Arguments are center, color black, start 0.3 and end 0.75; the next line
                // replaces the start with 0.14, while the end stays 0.75.
                GPUImageVignetteFilter gpuImageVignetteFilter = new GPUImageVignetteFilter(centerPoint, new float[] { 0.0f, 0.0f, 0.0f }, 0.3f, 0.75f);
                gpuImageVignetteFilter.setVignetteStart(0.14f);
                return gpuImageVignetteFilter;
            case POSTERIZE:
                GPUImagePosterizeFilter posterizeFilter = new GPUImagePosterizeFilter();
                posterizeFilter.setColorLevels(1);
                return posterizeFilter;
            case SHARPEN:
                GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
                sharpness.setSharpness(2.0f);
                return sharpness;
            case TONE_CURVE_1:
                // Each tone-curve case follows the same steps: create an empty curve filter, open
                // raw resource tone_curve_N for case N, and let setFromCurveFileInputStream read
                // the curves from that stream.
                GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
                // The resource is opened again on every call, so each tone-curve filter reads its
                // curve data afresh.
                InputStream is = context.getResources().openRawResource(R.raw.tone_curve_1);
                filter1.setFromCurveFileInputStream(is);
                return filter1;
            case TONE_CURVE_2:
                // All cases of a switch share one scope, which is why each case declares its own
                // distinctly named filter and stream variables.
                GPUImageToneCurveFilter filter2 = new GPUImageToneCurveFilter();
                InputStream is2 = context.getResources().openRawResource(R.raw.tone_curve_2);
                filter2.setFromCurveFileInputStream(is2);
                return filter2;

            case TONE_CURVE_3:
                GPUImageToneCurveFilter filter3 = new GPUImageToneCurveFilter();
                InputStream is3 = context.getResources().openRawResource(R.raw.tone_curve_3);
                filter3.setFromCurveFileInputStream(is3);
                return filter3;

            case TONE_CURVE_4:
                GPUImageToneCurveFilter filter4 = new GPUImageToneCurveFilter();
                InputStream is4 = context.getResources().openRawResource(R.raw.tone_curve_4);
                filter4.setFromCurveFileInputStream(is4);
                return filter4;

            case TONE_CURVE_5:
                GPUImageToneCurveFilter filter5 = new GPUImageToneCurveFilter();
                InputStream is5 = context.getResources().openRawResource(R.raw.tone_curve_5);
                filter5.setFromCurveFileInputStream(is5);
                return filter5;

            case TONE_CURVE_6:
                GPUImageToneCurveFilter filter6 = new GPUImageToneCurveFilter();
                InputStream is6 = context.getResources().openRawResource(R.raw.tone_curve_6);
                filter6.setFromCurveFileInputStream(is6);
                return filter6;

            case TONE_CURVE_7:
                GPUImageToneCurveFilter filter7 = new GPUImageToneCurveFilter();
                InputStream is7 = context.getResources().openRawResource(R.raw.tone_curve_7);
                filter7.setFromCurveFileInputStream(is7);
                return filter7;

            case TONE_CURVE_8:
                GPUImageToneCurveFilter filter8 = new GPUImageToneCurveFilter();
                InputStream is8 = context.getResources().openRawResource(R.raw.tone_curve_8);
                filter8.setFromCurveFileInputStream(is8);
                return filter8;

            case TONE_CURVE_9:
                GPUImageToneCurveFilter filter9 = new GPUImageToneCurveFilter();
                InputStream is9 = context.getResources().openRawResource(R.raw.tone_curve_9);
                filter9.setFromCurveFileInputStream(is9);
                return filter9;

            case TONE_CURVE_10:
                GPUImageToneCurveFilter filter10 = new GPUImageToneCurveFilter();
                InputStream is10 = context.getResources().openRawResource(R.raw.tone_curve_10);
                filter10.setFromCurveFileInputStream(is10);
                return filter10;

            case TONE_CURVE_11:
                GPUImageToneCurveFilter filter11 = new GPUImageToneCurveFilter();
                InputStream is11 = context.getResources().openRawResource(R.raw.tone_curve_11);
                filter11.setFromCurveFileInputStream(is11);
                return filter11;

            case TONE_CURVE_12:
                GPUImageToneCurveFilter filter12 = new GPUImageToneCurveFilter();
                InputStream is12 = context.getResources().openRawResource(R.raw.tone_curve_12);
                filter12.setFromCurveFileInputStream(is12);
                return filter12;

            case TONE_CURVE_13:
                GPUImageToneCurveFilter filter13 = new GPUImageToneCurveFilter();
                InputStream is13 = context.getResources().openRawResource(R.raw.tone_curve_13);
                filter13.setFromCurveFileInputStream(is13);
                return filter13;

            case TONE_CURVE_14:
                GPUImageToneCurveFilter filter14 = new GPUImageToneCurveFilter();
                InputStream is14 = context.getResources().openRawResource(R.raw.tone_curve_14);
                filter14.setFromCurveFileInputStream(is14);
                return filter14;

            // Last tone-curve case; because TONE_CURVE_N reads tone_curve_N, adding a curve needs
            // a raw file, an enum constant and a case that follows this pattern.
            case TONE_CURVE_15:
                GPUImageToneCurveFilter filter15 = new GPUImageToneCurveFilter();
                InputStream is15 = context.getResources().openRawResource(R.raw.tone_curve_15);
                filter15.setFromCurveFileInputStream(is15);
                return filter15;
            // Reached for any FilterType constant without a case above; Java does not require the
            // switch to cover every constant, so a new constant without a case fails here at run
            // time rather than at compile time.
            default:
                throw new IllegalStateException("No filter of that type!");
        }

    }

}
