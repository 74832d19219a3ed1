/*
 * Blurs a bitmap into a new drawable: four box-blur passes, then a pair of neighbour-mixing
 * passes, all over a packed pixel array that is copied back into a fresh ARGB_8888 bitmap.
 * blurBitmap owns two scratch arrays and ping-pongs between them, so each pass reads one and
 * writes the other. Every pair of calls ends in inArray1 in the source orientation, so the loop
 * body and the final pair must keep their argument order.
 */
package app.util3;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import app.ui.AnalyticsActivity;

// Every pass writes its output transposed, so two calls in a row cover both directions.
public final class BitmapBlur {
    public static BitmapDrawable blurBitmap(@NonNull AnalyticsActivity act,
                                            @NonNull Bitmap srcBitmap) {
        final int inWidth = srcBitmap.getWidth();
        final int inHeight = srcBitmap.getHeight();

        // Both scratch arrays hold one packed ARGB int per pixel, row-major. Together they take 8
        // bytes per pixel, e.g. 8 MB for a 1000x1000 image.
        final int inArraySize = inWidth * inHeight;
        final int[] inArray1 = new int[inArraySize];
        final int[] inArray2 = new int[inArraySize];

        final int outWidth = inWidth;
        final int outHeight = inHeight;
        // The output keeps the source size because every transposing pair restores the original
        // orientation.
        @SuppressWarnings("SuspiciousNameCombination") final Bitmap outBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);

        srcBitmap.getPixels(inArray1, 0, inWidth, 0, 0, inWidth, inHeight);

        // Apply box blur.
        for (int i = 0; i < 2; ++i) { // Run twice.
            prvStackBlurPass(inArray1, inArray2, inWidth, inHeight);
            // The array now holds inWidth rows of inHeight pixels, so the dimensions are passed
            // swapped.
            prvStackBlurPass(inArray2, inArray1, inHeight, inWidth);
        }

        // Apply the fractional-radius pass.
        prvGaussianBlurPass(inArray1, inArray2, inWidth, inHeight);
        prvGaussianBlurPass(inArray2, inArray1, inHeight, inWidth);

        // inArray1 is read here because the second call of the last pair wrote there.
        outBitmap.setPixels(inArray1, 0, outWidth, 0, 0, outWidth, outHeight);

        // Building the drawable from the activity's resources gives it that display's density.
        return new BitmapDrawable(act.getResources(), outBitmap);
    }

    // Box blur along each row, using a sliding sum over the radius.
    public static void prvStackBlurPass(int[] inArr, int[] outArr, int w, int h) {
        // A radius of 10 gives a 21-pixel window (the divisor), so each output is the mean of 21
        // samples.
        final int radius = (int) 10.0f;
        final int wMax = w - 1;
        final int divisor = (radius * 2) + 1;
        // This lookup table replaces division. Channel sums run from 0 to 21*255 = 5355, which
        // fits under the 256*21 = 5376 entries, and dv[s] = s/21, so a sum of 2100 maps to 100.
        final int[] dv = new int[256 * divisor];

        for (int i = 0; i < dv.length; i++){
            dv[i] = i / divisor;
        }

        // yw is the index of the current row's first pixel in inArr.
        int yw = 0;

        for (int y = 0; y < h; y++) {
            int sumA = 0;
            int sumR = 0;
            int sumG = 0;
            int sumB = 0;

            // y_i starts at column y of the first output row and steps by h, so input (x, y) lands
            // at output index x*h + y.
            int y_i = y;

            // Primes the window centred on x = 0. Offsets past either edge clamp, so edge pixels
            // are counted repeatedly; for w >= 11, pixel 0 is summed 11 times (offsets -10 to 0).
            for (int i =- radius; i <= radius; i++) {
                int tempX = i;

                if(tempX < 0) {
                    tempX = 0;
                } else if(tempX > wMax) {
                    tempX = wMax;
                }

                int arrIdx = tempX + yw;
                int clr = inArr[arrIdx];

                sumA += (clr >> 24) & 0xFF;
                sumR += (clr >> 16) & 0xFF;
                sumG += (clr >> 8) & 0xFF;
                sumB += (clr) & 0xFF;
            }

            for (int x = 0; x < w; x++) {
                // Writes the window mean for x before the window slides on.
                outArr[y_i] = (dv[sumA] << 24)
                        | (dv[sumR] << 16)
                        | (dv[sumG] << 8)
                        | dv[sumB];

                // Slides the window from x to x+1 by adding the pixel entering at x+11 and
                // dropping the one leaving at x-10. Both are clamped, which keeps edge pixels
                // repeated as in the priming loop.
                int nextX = x + radius + 1;
                if(nextX > wMax) {
                    nextX = wMax;
                }


                int prevX = x - radius;
                if(prevX < 0) {
                    prevX = 0;
                }

                int arrIdx1 = nextX + yw;
                int clr1 = inArr[arrIdx1];

                int arrIdx2 = prevX + yw;
                int clr2 = inArr[arrIdx2];

                sumA += ((clr1 >> 24) & 0xFF) - ((clr2 >> 24) & 0xFF);
                // Subtraction binds tighter than >>, so the difference of the masked fields is
                // what gets shifted. Both fields are multiples of 65536, so the arithmetic shift
                // yields the exact signed change.
                sumR += (clr1 & 0xFF0000) - (clr2 & 0xFF0000) >> 16;
                // Same shape as red, with a step of 256.
                sumG += (clr1 & 0x00FF00) - (clr2 & 0x00FF00) >> 8;
                sumB += (clr1 & 0x0000FF) - ((clr2 & 0x0000FF));

                // The next output slot lies one transposed row further on, h ints later.
                y_i += h;
            }
            yw += w;
        }
    }

    // Mixes each pixel with its two row neighbours, weighted by the radius' fractional part.
    public static void prvGaussianBlurPass(int[] inArr, int[] outArr, int w, int h) {
        // With radius 10.0 the fractional part is 0, so the neighbour terms are 0 and rr is 1;
        // interior pixels keep their own channels and the pass only transposes. A radius of 10.5
        // would give fracPart 0.5 and rr 0.5, i.e. weights 0.25, 0.5, 0.25.
        final float radius = 10.0f;
        final float intPart = (int) radius;
        final float fracPart = radius - intPart;
        final float rr = 1.0f / ((fracPart * 2) + 1);

        int yw = 0;

        for (int y = 0; y < h; y++) {
            int y_i = y;
            // The first and last pixel of a row lack a neighbour on one side, so they are copied
            // unchanged.
            outArr[y_i] = inArr[yw];
            y_i += h;

            for (int x = 1; x < w - 1; x++) {
                int yx = yw + x;
                int p1 = inArr[yx - 1];
                int p2 = inArr[yx];
                int p3 = inArr[yx + 1];

                // Each weighted neighbour sum is truncated to int, and the result is truncated
                // again after scaling by rr, so channels round down.
                int rc = (int) ((((p1 >> 16) & 0xFF) + ((p3 >> 16) & 0xFF)) * fracPart);
                int ga = (int) ((((p1 >> 24) & 0xFF) + ((p3 >> 24) & 0xFF)) * fracPart);
                int gr = (int) ((((p1 >> 8)  & 0xFF) + ((p3 >> 8)  & 0xFF)) * fracPart);
                int gb = (int) ((((p1      ) & 0xFF) + ((p3      ) & 0xFF)) * fracPart);

                int a = (int) ((((p2 >> 24) & 0xFF) + ga) * rr);
                int r = (int) ((((p2 >> 16) & 0xFF) + rc) * rr);
                int g = (int) ((((p2 >> 8 ) & 0xFF) + gr) * rr);
                int b = (int) ((((p2      ) & 0xFF) + gb) * rr);

                // The weights sum to 1, so every channel stays within 0..255 and the shifts need
                // no masking.
                outArr[y_i] = a << 24 | r << 16 | g << 8 | b;

                y_i += h;
            }

            outArr[y_i] = inArr[yw + w - 1];
            yw += w;
        }
    }
}
