/*
 * actionStart passes a url and a file title; onCreate names a local file after the title under
 * getFilesDir(), downloads the url into it with OkHttp on a background thread and then calls
 * showFile on the UI thread. showFile picks a viewer by the title's extension: "txt" is read into
 * the text view, anything else goes to a TbsReaderView when preOpen accepts the extension, and
 * every other case ends in the cannot-open message. onDestroy stops the reader view if one was
 * made.
 */
package com.evdevo.mimilove.activty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.TbsReaderView;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Downloads a file into the app's files directory and shows it: text files as text, other types
 * through the TBS file reader when it can open them.
 */
public class FileDisplayActivity extends BaseActivity {
    /**
     * Null until showFile creates one for a non-text file, which is why onDestroy checks it.
     */
    private TbsReaderView readerView;

    public static void actionStart(Context context, String url, String fileTitle) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("fileTitle", fileTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_filedisplay);
        String fileTitle = AndroidUtils.trim(getIntent().getStringExtra("fileTitle"));
        initHeader(fileTitle);

        // The title is the file name, so two downloads with the same title write to the same file.
        final File file = new File(getFilesDir(), fileTitle);
        Request request = new Request.Builder().url(getIntent().getStringExtra("url")).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTextContent(R.id.tv_filecontent, "文件下载失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's worker thread, so the views are only touched afterwards through
                // runOnUiThread.
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                sink.writeAll(response.body().source());
                sink.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFile(file);
                    }
                });
            }
        });
    }

    private void showFile(File file) {
        String name = file.getName();
        // Text after the last dot, lower-cased: "report.PDF" gives "pdf"; with no dot lastIndexOf
        // is -1 and the whole name is used.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        try {
            if ("txt".equals(ext)) {
                BufferedSource source = Okio.buffer(Okio.source(file));
                setTextContent(R.id.tv_filecontent, source.readUtf8());
                source.close();
                return;
            }
            readerView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
                @Override
                public void onCallBackAction(Integer action, Object args, Object result) {
                }
            });
            // false means the reader cannot show this extension, and control falls through to the
            // message at the end.
            if (readerView.preOpen(ext, false)) {
                ((ViewGroup) findViewById(R.id.fl_filedisplay)).addView(readerView);
                Bundle bundle = new Bundle();
                bundle.putString(TbsReaderView.KEY_FILE_PATH, file.getPath());
                // The reader is given the cache directory for its temporary files.
                bundle.putString(TbsReaderView.KEY_TEMP_PATH, getCacheDir().getPath());
                readerView.openFile(bundle);
                return;
            }
        } catch (Throwable e) {
            // Without the TBS reader core the reader view throws IllegalAccessError.
            e.printStackTrace();
        }
        // Reached when preOpen refuses the type or anything in the try throws.
        setTextContent(R.id.tv_filecontent, "无法打开此文件");
    }

    @Override
    protected void onDestroy() {
        if (readerView != null) {
            readerView.onStop();
        }
        super.onDestroy();
    }
}
