/*
 * Reads and writes images and voice files on local storage and downloads remote files into it.
 * saveBitmap and saveVoice both go through save, which accepts an http(s) URL, a file: URL or a
 * plain path and writes through the shared copy loop; loadbyte uses the same loop. Network access
 * blocks, so the download methods belong on a background thread. getAmrDuration walks an AMR file
 * frame by frame, and deleteCache empties the app cache directory recursively.
 */
package com.raltafen.yunhis_doctor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.raltafen.yunhis_doctor.app.GlobalApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 本地文件: 图片、语音的读写和下载
 */
public class FileCacheUtil {

    //AMR-NB 每种帧的字节数 (不含帧头)
    private static final int[] AMR_FRAME_SIZE = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    public static Bitmap loadBitmap(String path) {
        // Returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap loadAssetsBitmap(Context context, String fileName) throws IOException {
        InputStream in = context.getAssets().open(fileName);
        // The stream is closed in finally even when decoding throws.
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        // Parent directories are created first, so a path inside a new folder can still be opened.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            // A name ending in .png, in any case, selects lossless PNG. Every other name is
            // written as JPEG at quality 100, so photo.JPG and photo.tmp both become JPEG.
            bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * Reads the whole file into memory. A read error is printed and null is returned instead of
     * thrown.
     */
    public static byte[] loadbyte(String path) {
        try {
            InputStream in = new FileInputStream(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    //文件扩展名 (小写, 不含点), 没有时为 null
    public static String getFileType(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // A name with no dot, or ending in a dot, yields null. Only the last dot counts, so
        // a/b.tar.GZ gives gz, and dots in folder names are ignored because only the file name is
        // searched.
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        return name.substring(dot + 1).toLowerCase();
    }

    /**
     * 把网络图片 (或本地文件) 存到 dirPath 下的 fileName, 返回本地路径; 失败返回 null.
     * 需在子线程调用.
     * @param cover 已存在时是否覆盖
     */
    public static String saveBitmap(String url, String fileName, String dirPath, boolean cover) {
        File file = new File(dirPath, fileName);
        // An existing file is returned with no download unless cover is true. On a failed copy,
        // save removes the partial file and null is returned.
        if (file.exists() && !cover) {
            return file.getAbsolutePath();
        }
        try {
            save(url, file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 下载语音到 dirPath, 文件名取地址的最后一段. 需在子线程调用.
     */
    public static String saveVoice(String url, String dirPath) throws IOException {
        // The file name is the last slash-separated segment of the URL. An already downloaded file
        // is returned as is, and errors reach the caller.
        String[] parts = url.split("/");
        File file = new File(dirPath, parts[parts.length - 1]);
        if (!file.exists()) {
            save(url, file);
        }
        return file.getAbsolutePath();
    }

    //AMR 语音时长 (秒)
    public static int getAmrDuration(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The first six bytes are skipped as the file header. A shorter file reports 0
            // seconds.
            byte[] header = new byte[6];
            if (in.read(header) != 6) {
                return 0;
            }
            // Frames are counted and each is taken as 20 ms, rounded up to whole seconds: 151
            // frames give 3020 ms, plus 999 is 4019, so 4 seconds.
            long frames = 0;
            int b;
            while ((b = in.read()) != -1) {
                // Each frame starts with one header byte whose bits 3 to 6 select the payload size
                // from AMR_FRAME_SIZE. A truncated last frame stops the loop without being
                // counted.
                int size = AMR_FRAME_SIZE[(b >> 3) & 0x0F];
                if (in.skip(size) < size) {
                    break;
                }
                frames++;
            }
            //每帧 20 毫秒
            return (int) ((frames * 20 + 999) / 1000);
        } finally {
            in.close();
        }
    }

    //清除应用缓存目录
    public static void deleteCache() {
        // Only the entries inside the cache directory are deleted; the directory itself stays.
        // listFiles returns null when the directory cannot be read, and then nothing happens.
        File[] files = GlobalApp.context.getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
    }

    private static void delete(File file) {
        // Children are deleted before their parent because File.delete fails on a non-empty
        // directory; failures are ignored.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }

    private static void save(String url, File file) throws IOException {
        file.getParentFile().mkdirs();
        InputStream in;
        HttpURLConnection connection = null;
        // http and https use HttpURLConnection with a 10 s connect timeout and a 20 s read
        // timeout. Any status other than 200 throws before the target file is opened, so an
        // existing copy is left untouched.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " " + url);
            }
            in = connection.getInputStream();
        } else {
            in = url.startsWith("file:") ? new URL(url).openStream() : new FileInputStream(url);
        }
        // If copying fails, the half-written file is deleted. The input stream and any connection
        // are closed either way.
        try {
            OutputStream out = new FileOutputStream(file);
            boolean done = false;
            try {
                copy(in, out);
                done = true;
            } finally {
                out.close();
                if (!done) {
                    file.delete();
                }
            }
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Copies in 8 KB chunks until end of stream. Neither stream is closed here; the caller owns
     * both.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
