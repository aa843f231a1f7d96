/*
 * Small string helpers cover blank checks, splitting, two-digit padding and money formatting,
 * alongside image loading. Images are downloaded over HttpURLConnection off the main thread. The
 * list variant runs a plain Thread, stores the bitmap in the shared ImageLruCache and appends it
 * to the caller's list. The ImageView variants run LongTimeTask and set the bitmap on the view
 * when done. In every loader a failed decode or an IOException yields a fallback bitmap, and none
 * of them reads from the cache.
 */
package com.example.technicianmatter.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.example.technicianmatter.activitys.R;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Javabean : 字串处理工具
 * <p/>
 */
public class StringUtil {

    private static ImageLruCache lruCache;

    /**
     * @param str
     * @return 含null，''返回true，否则FALSE;
     */
    public static boolean isBlank(String str) {
        // Only null and "" count as blank; whitespace such as " " does not.
        return (str == null || "".equals(str));
    }

    /**
     * @param str
     * @return ! isBlank(str)
     */
    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    //按竖线分割
    public static String[] splitDownLine(String str) {
        // The pipe is escaped because split takes a regex; trailing empty parts are dropped, so
        // "a||b|" gives "a", "", "b".
        return str.split("\\|");
    }

    /**
     * 补齐为两位数字
     */
    public static String getNiceString(int i) {
        String str = "00" + i;
        // Keeps the last two characters: 7 gives "07", 123 gives "23".
        return str.substring(str.length() - 2, str.length());
    }

    //---------------------------------------------------------------金额处理--------------------------------------------------------------------------------
    public static String formatMoney(String string) {
        String money = "";
        try {
            if (isNotBlank(string)) {
                Double strDouble = Double.parseDouble(string);
                // BigDecimal holds the double's exact binary value and DecimalFormat rounds
                // half-even, so "2.675" gives "2.67" and "1234567.5" gives "1,234,567.50"; symbols
                // follow the default locale.
                BigDecimal rightMoney = new BigDecimal(strDouble);
                DecimalFormat df = new DecimalFormat("###,##0.00");
                money = df.format(rightMoney);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Blank or unparseable input returns an empty string.
        return money;
    }

    //---------------------------------------------------------------金额处理--------------------------------------------------------------------------------
    public static String formatMoneyForRequest(String string) {
        String money = "";
        try {
            if (isNotBlank(string)) {
                Double strDouble = Double.parseDouble(string);
                BigDecimal rightMoney = new BigDecimal(strDouble);
                // Same rounding as formatMoney but without grouping: "1234.5" gives "1234.50" and
                // ".5" gives "0.50".
                DecimalFormat df = new DecimalFormat("##0.00");
                money = df.format(rightMoney);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return money;
    }


    //----------------------------------------------------加载图片------------------------------------------------------------------------------------------

    /**
     * @param url
     * @param list
     */
    public static void returnBitMap(final String url, final ArrayList<Bitmap> list, final Bitmap bit) {
        // 单例创建缓存对象
        lruCache = ImageLruCache.getInstance();
        // The list is emptied now but filled later by the thread, so it is still empty when this
        // method returns.
        list.clear();

        Log.i("returnBitMap", "url=" + url);
        Runnable run = new Runnable() {

            @Override
            public void run() {

                Bitmap bitmap = null;

                try {
                    // 地址无效时new URL抛出MalformedURLException，同样换成默认图
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoInput(true);
                    conn.connect();

                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);

                    // 对缓存操作
                    lruCache.putLruCache(url, bitmap);

                    Log.i("123", "123445");
                    Log.i("123", "url-----123" + url);

                    lruCache.putLruCache(url, bitmap);
                    lruCache.putLruCache(url, bitmap);
                    lruCache.putLruCache(url, bitmap);

                    if (bitmap == null) {
                        bitmap = bit;
                    }
                    list.add(bitmap);
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException still adds exactly one entry, the fallback.
                    if (bitmap == null) {
                        bitmap = bit;
                    }
                    list.add(bitmap);
                }
            }
        };
        Thread thread = new Thread(run);
        thread.start();
    }

    /**
     * Starts a LongTimeTask that sets the downloaded bitmap on view once it finishes.
     */
    public static void returnBitMap(final String url, final ImageView view, Context context) {

        Log.i("returnBitMap", "url=" + url);
        new LongTimeTask(view, context, url).execute("");
    }

    /**
     * Same behavior as returnBitMap with an ImageView.
     */
    public static void returnBitMap1(final String url, final ImageView view, Context context) {

        Log.i("returnBitMap", "url=" + url);
        new LongTimeTask(view, context, url).execute("");
    }


    /**
     * Raw AsyncTask: doInBackground downloads and decodes into bit, and onPostExecute, on the UI
     * thread, sets that field on the view.
     */
    private static class LongTimeTask extends AsyncTask {

        ImageView view;
        Context ctx;
        String url;
        Bitmap bit;

        public LongTimeTask(ImageView view, Context ctx, String url) {
            super();
            this.view = view;
            this.ctx = ctx;
            this.url = url;
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                // 地址无效时new URL抛出MalformedURLException，同样换成默认图
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setDoInput(true);
                conn.connect();

                InputStream is = conn.getInputStream();
                bit = BitmapFactory.decodeStream(is);
                if (bit == null) {
                    // The drawable add resource is the fallback when the stream does not decode to
                    // a bitmap.
                    bit = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.add);
                }

                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                if (bit == null) {
                    bit = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.add);
                }
            }
            return bit;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Uses the bit field, which is the same object doInBackground returned as result.
            view.setImageBitmap(bit);
        }
    }

}
