/*
 * Fetches plain text with HTTP GET on a new background thread and hands the trimmed body to the
 * main thread through a Handler bound to the main Looper. getPrice stores the body as
 * MyApplication.price, and getHtml passes it to a caller's listener. Both use a 5000 ms connect
 * timeout and act only on response code 200. Every exception is printed and swallowed, so on
 * failure the caller hears nothing and price keeps its previous value.
 */
package com.lantetia.wheelsurf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lantetia.wheelsurf.tt.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtil {

    /**
     * Called on the main thread with the trimmed body, and only when that body is non-empty and
     * starts with "http".
     */
    public interface OnResultListener {
        void onResult(String html);
    }

    public static void getPrice(){
        new Thread(() -> {
            try {
                URL mURL = new URL("http://price.example/chouyan/zhifu.html");  //定义URL
                HttpURLConnection mHttpURLConnection = (HttpURLConnection) mURL.openConnection();  //根据URL打开连接，并定义连接类型变量
                mHttpURLConnection.setConnectTimeout(5000);   //设置连接超时时间
                mHttpURLConnection.setRequestMethod("GET");     // 发送方式 GET必须大写
                if (mHttpURLConnection.getResponseCode() == 200) { // 判断是否请求成功
                    InputStream is = mHttpURLConnection.getInputStream(); // 如果请求成功获得输入流
                    byte[] data = read(is);
                    String result=new String(data, StandardCharsets.UTF_8);
                    // The Handler is created on the worker thread but uses the main Looper, so the
                    // price assignment runs on the UI thread in order with other main-thread work.
                    Handler handler=new Handler(Looper.getMainLooper()){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            MyApplication.price = result.trim();
                            // Once its single message has been handled, this one-shot handler
                            // drops any other pending messages.
                            removeCallbacksAndMessages(null);
                        }
                    };
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public static void getHtml(String url,OnResultListener onResultListener){
        new Thread(() -> {
            try {
                URL mURL = new URL(url);  //定义URL
                HttpURLConnection mHttpURLConnection = (HttpURLConnection) mURL.openConnection();  //根据URL打开连接，并定义连接类型变量
                mHttpURLConnection.setConnectTimeout(5000);   //设置连接超时时间
                mHttpURLConnection.setRequestMethod("GET");     // 发送方式 GET必须大写
                if (mHttpURLConnection.getResponseCode() == 200) { // 判断是否请求成功

                    InputStream is = mHttpURLConnection.getInputStream(); // 如果请求成功获得输入流
                    byte[] data = read(is);
                    String result=new String(data, StandardCharsets.UTF_8);
                    Handler handler=new Handler(Looper.getMainLooper()){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            String html = result.trim();
                            // A body that is blank or does not start with "http", such as an HTML
                            // page, is dropped without any callback.
                            if (!TextUtils.isEmpty(html) && html.startsWith("http")) {
                                onResultListener.onResult(html);
                            }

                            removeCallbacksAndMessages(null);
                        }
                    };
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Reads chunks of at most 1024 bytes until read returns -1, then closes the stream; an empty
     * body yields a zero-length array. An exception while reading skips the close and reaches the
     * caller's catch.
     */
    private static byte[] read(InputStream is) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(); // 新建一个字节数组输出流
        byte[] bys = new byte[1024]; // 开辟一个1024的空间，作为一个容器
        int len = 0; // 每次实际读取的字节数
        while ((len = is.read(bys)) != -1) {  //  while 读取。每次最多1024个字节
            bos.write(bys, 0, len); // 把读取的字节写入到字节数组输出流中
        }
        is.close();  //关闭流，释放资源
        return bos.toByteArray(); //返回字节数组
    }
}
