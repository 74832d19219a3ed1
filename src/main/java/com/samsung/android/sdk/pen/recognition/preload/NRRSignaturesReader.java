/*
 * Reads stored signatures from a file decrypted through the given cipher. The text format is a
 * line holding a stroke count, then one line per stroke made of space-separated groups of six
 * numbers per point: x, y, pressure, timestamp, orientation and tilt. read parses to end of file
 * and returns the complete signatures as engine objects. A signature cut off by end of file is
 * dropped, and an IO error or NullPointerException empties the result. The caller owns the reader
 * and must close it.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.util.Log;

import com.samsung.recognitionengine.PointF;
import com.samsung.recognitionengine.Stroke;
import com.samsung.recognitionengine.TouchPoint;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class NRRSignaturesReader {
    private static final String LOG_TAG = NRRSignaturesReader.class.getSimpleName();
    /**
     * Each token's index modulo 6 picks the point field it fills; for example, token 7 is the y of
     * the second point.
     */
    private static final int NUMBER_OF_COMPONENTS = 6;
    private static final int COMPONENT_X = 0;
    private static final int COMPONENT_Y = 1;
    private static final int COMPONENT_PRESSURE = 2;
    private static final int COMPONENT_TIMESTAMP = 3;
    private static final int COMPONENT_ORIENTATION = 4;
    private static final int COMPONENT_TILT = 5;
    private BufferedReader mReader;

    /**
     * The cipher must already be set up for decryption. The file is opened right away, so a
     * missing path throws here.
     */
    public NRRSignaturesReader(String path, Cipher cipher) throws FileNotFoundException {
        mReader = new BufferedReader(new InputStreamReader(new CipherInputStream(
                new FileInputStream(path), cipher)));
    }

    public void close() {
        try {
            mReader.close();
        } catch (IOException ex) {
            Log.w(LOG_TAG, "", ex);
        }
    }

    public ArrayList<com.samsung.recognitionengine.Signature> read() {
        ArrayList<com.samsung.recognitionengine.Signature> signatures = new ArrayList<>();
        try {
            String line;
            while ((line = mReader.readLine()) != null) {
                // A count line that is not a number throws NumberFormatException out of read,
                // since only IOException and NullPointerException are caught below.
                int numberOfStrokes = Integer.valueOf(line);
                com.samsung.recognitionengine.Signature signature = new com.samsung.recognitionengine.Signature();
                // A count of 0 adds an empty signature without reading any stroke lines.
                while (numberOfStrokes > 0) {
                    line = mReader.readLine();
                    // End of file inside a signature returns only the earlier complete signatures;
                    // the partial one is discarded.
                    if (line == null) {
                        return signatures;
                    }
                    Stroke stroke = new Stroke();
                    StringTokenizer tokenizer = new StringTokenizer(line, " ");
                    TouchPoint point = null;
                    int iter = 0;
                    while (tokenizer.hasMoreElements()) {
                        String item = tokenizer.nextToken();
                        switch (iter % NUMBER_OF_COMPONENTS) {
                            // The first token of a line is always an x because iter starts at 0,
                            // so point is set before any other field is assigned. For example, 12
                            // tokens produce two points.
                            case COMPONENT_X:
                                // A point is added when the next x begins; the last point of each
                                // line is added after the loop.
                                if (point != null) {
                                    stroke.add(point);
                                }
                                point = new TouchPoint();
                                point.setPoint(new PointF(Float.valueOf(item), 0));
                                break;
                            case COMPONENT_Y:
                                // PointF is replaced rather than changed, keeping the x read just
                                // before.
                                point.setPoint(new PointF(point.getPoint().getX(), Float.valueOf(item)));
                                break;
                            case COMPONENT_PRESSURE:
                                point.setPressure(Float.valueOf(item));
                                break;
                            case COMPONENT_TIMESTAMP:
                                point.setTimestamp(Double.valueOf(item));
                                break;
                            case COMPONENT_ORIENTATION:
                                point.setOrientation(Float.valueOf(item));
                                break;
                            case COMPONENT_TILT:
                                point.setTilt(Float.valueOf(item));
                                break;
                        }
                        iter++;
                    }
                    // A line with fewer than six trailing tokens still adds its last point with
                    // the fields it has. An empty line gives a stroke with no points.
                    if (point != null) {
                        stroke.add(point);
                    }
                    signature.add(stroke);
                    numberOfStrokes--;
                }
                signatures.add(signature);
            }
        } catch (IOException ex) {
            Log.w(LOG_TAG, "Can not read from file!", ex);
            // A read failure discards every signature parsed so far, so callers see all or
            // nothing.
            signatures.clear();
        } catch (NullPointerException ex) {
            Log.w(LOG_TAG, "tokenizer is null", ex);
            signatures.clear();
        }
        return signatures;
    }
}
