/*
 * Opens an encrypted signature file for appending in the same text format NRRSignaturesReader
 * parses. The constructor first decrypts the whole existing file into memory, then opens the path
 * for writing, which truncates it, and writes that content back encrypted. The same stream stays
 * open for append. A missing file starts empty. close must be called, since data is buffered and
 * the cipher stream is only finished on close.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.util.Log;

import com.samsung.recognitionengine.Stroke;
import com.samsung.recognitionengine.TouchPoint;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public class NRRSignaturesWriter {
    private static final String LOG_TAG = NRRSignaturesWriter.class.getSimpleName();
    private BufferedWriter mWriter;

    /**
     * Both ciphers are set up by the caller. The decryption one is used only here to recover the
     * existing content.
     */
    public NRRSignaturesWriter(String path, Cipher encryptionCipher, Cipher decryptionCipher)
            throws FileNotFoundException {
        byte[] buffer = null;
        CipherInputStream inputStream = null;
        try {
            inputStream = new CipherInputStream(new FileInputStream(path), decryptionCipher);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte token[] = new byte[16384];
            // readBytes starts at 0, so the first write is an empty no-op. The loop then copies 16
            // KB chunks until read returns -1.
            for (int readBytes = 0; readBytes != -1; readBytes = inputStream.read(token, 0, token.length)) {
                outputStream.write(token, 0, readBytes);
            }
            outputStream.flush();
            buffer = outputStream.toByteArray();
        } catch (FileNotFoundException ex) {
            Log.w(LOG_TAG, "File with original signatures does not exist, may be plugin runing first time!", ex);
        } catch (IOException ex) {
            Log.w(LOG_TAG, "IO error ocured while reading original signatures from file!", ex);
            FileNotFoundException failure = new FileNotFoundException("Original signatures can not be read");
            failure.initCause(ex);
            throw failure;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    Log.w(LOG_TAG, "IO error ocured while closing file with original signatures!", ex);
                }
            }
        }

        // The stream that rewrote the original signatures stays open for further appends.
        CipherOutputStream outputStream = null;
        // A read IO error stops construction above, so buffer is null only for a missing file.
        if (buffer != null) {
            CipherOutputStream rewriteStream = null;
            try {
                // Opening the output truncates the file, so from here the earlier signatures exist
                // only in buffer until they are written back.
                rewriteStream = new CipherOutputStream(new FileOutputStream(path), encryptionCipher);
                rewriteStream.write(buffer);
                rewriteStream.flush();
                outputStream = rewriteStream;
            } catch (FileNotFoundException ex) {
                // rewriteStream is still null when the open itself throws, so the fallback below
                // tries opening the path a second time.
                outputStream = rewriteStream;
                Log.e(LOG_TAG, "File with original signatures ca not be opend for writing!", ex);
            } catch (IOException ex) {
                Log.e(LOG_TAG, "IO exeption ocured while rewriting original signatures to file, prewious data will be destroyed!", ex);
                try {
                    rewriteStream.close();
                } catch (IOException closeEx) {
                    closeEx.printStackTrace();
                }
                // Wrapped in FileNotFoundException with the cause attached, the only checked
                // exception the constructor declares.
                FileNotFoundException failure = new FileNotFoundException("Original signatures can not be rewritten");
                failure.initCause(ex);
                throw failure;
            }
        }

        // Either continue on the stream placed after the rewritten content, or start a new
        // encrypted file.
        if (outputStream != null) {
            mWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
        } else {
            mWriter = new BufferedWriter(new OutputStreamWriter(new CipherOutputStream(
                    new FileOutputStream(path), encryptionCipher)));
        }
    }

    public boolean append(com.samsung.recognitionengine.Signature signature) {
        if (signature == null) {
            return false;
        }
        final char SEPARATOR = ' ';
        final char END_OF_LINE = '\n';
        StringBuilder builder = new StringBuilder();
        // Writes the stroke count line, then one line per stroke with x, y, pressure, timestamp,
        // orientation and tilt for each point, each followed by a space. The reader's tokenizer
        // skips the trailing space, so a two-point stroke comes back as 12 tokens.
        builder.append(signature.size());
        builder.append(END_OF_LINE);
        for (int strokeIndex = 0; strokeIndex < signature.size(); ++strokeIndex) {
            Stroke stroke = signature.get(strokeIndex);
            for (int pointIndex = 0; pointIndex < stroke.size(); ++pointIndex) {
                TouchPoint point = stroke.get(pointIndex);
                builder.append(point.getPoint().getX());
                builder.append(SEPARATOR);
                builder.append(point.getPoint().getY());
                builder.append(SEPARATOR);
                builder.append(point.getPressure());
                builder.append(SEPARATOR);
                builder.append(point.getTimestamp());
                builder.append(SEPARATOR);
                builder.append(point.getOrientation());
                builder.append(SEPARATOR);
                builder.append(point.getTilt());
                builder.append(SEPARATOR);
            }
            builder.append(END_OF_LINE);
        }
        try {
            // BufferedWriter may hold the text in memory, so true means accepted, not yet on disk.
            // Only close writes the final encrypted block.
            mWriter.write(builder.toString());
        } catch (IOException ex) {
            Log.e(LOG_TAG, "Can not write to file!", ex);
            return false;
        }
        return true;
    }

    public void close() {
        try {
            // Closing finishes the cipher stream; without it the buffered text and the cipher's
            // final block never reach the file.
            mWriter.close();
        } catch (IOException ex) {
            Log.e(LOG_TAG, "Can not close writer!", ex);
        }
    }
}
