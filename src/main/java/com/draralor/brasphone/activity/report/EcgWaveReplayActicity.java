/*
 * Replays a stored ECG recording. It builds the file's location from intent extras and reads the
 * file if it exists, or else downloads it first. Control then passes through onDownloadFinished,
 * handler message 10100, the file read, onReadFinished, EcgReplayTask and EcgReplayFilterTask,
 * which loads the filtered samples into the wave view. The state field is shared with those tasks:
 * 1 means loading failed, so the button re-downloads, and 2 means samples are loaded, so the
 * button replays.
 */
package com.draralor.brasphone.activity.report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.framework.core.util.Logger;
import com.framework.core.net.http.HttpConfig;
import com.draralor.brasphone.R;
import com.draralor.brasphone.VitaPhoneApplication;
import com.draralor.brasphone.analysis.EcgFileReader;
import com.draralor.brasphone.analysis.EcgReadCallback;
import com.draralor.brasphone.base.BaseTitleActivity;
import com.draralor.brasphone.download.MeasureDownloadCallback;
import com.draralor.brasphone.download.MeasureFileDownloader;
import com.draralor.brasphone.model.EcgSample;
import com.draralor.brasphone.util.CommonUtils;
import com.draralor.brasphone.util.DialogHelper;
import com.draralor.brasphone.views.EcgReplayView;
import com.draralor.brasphone.views.OnAnimationFinishedListener;

import java.io.File;
import java.util.List;

public class EcgWaveReplayActicity extends BaseTitleActivity implements Handler.Callback, View.OnClickListener, 
            MeasureDownloadCallback, EcgReadCallback, OnAnimationFinishedListener{
    private static final String LOG_TAG = EcgWaveReplayActicity.class.getSimpleName();

    private Handler handler;
    private VitaPhoneApplication app;
    
    private long fileFid;
    private long startTime;
    private String userPid;
    private String filePathDir = null;
    private String fileName = null;
    private EcgFileReader fileParser;

    EcgReplayView waveView;

    View replayControlView;
    TextView infoText;
    private ImageButton replayButton;
    
    /**
     * It is volatile because EcgReplayFilterTask writes it. It starts at 0, and in that state
     * onClick ignores the replay button.
     */
    volatile int state;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_replay);
        this.initData();
        this.initTitle();
        this.initViews();
        // initData must come first because it sets the path, name and parser that loadReplayFile
        // uses. initViews must precede loadReplayFile because a failure there shows
        // replayControlView and infoText.
        this.loadReplayFile();
    }

    @SuppressLint("ResourceAsColor")
    private void initTitle(){
        this.showTitle("心电图回放");
        this.setTitleColor(R.color.three_level_title_color);
    }
    
    private void initViews() {
        waveView = (EcgReplayView) findViewById(R.id.ecg_replay_wave);
        waveView.setOnReplayEcgWaveListener(this);
        waveView.setSampleRate(250);
        
        replayControlView = findViewById(R.id.view);
        // The control stays hidden until loading fails or an animation finishes.
        replayControlView.setVisibility(View.GONE);
        replayButton = (ImageButton) findViewById(R.id.ib_replay);
        replayButton.setOnClickListener(this);
        
        infoText = (TextView) findViewById(R.id.tv_info);
    }
    
    /**
     * Resolves where the file lives. For a local file, any directories are stripped from
     * file_name, so "a/b/x.txt" becomes "x.txt", and a name without "/" is kept. Local files sit
     * in the save directory plus the pid. A remote file is named from its fid, so fid 42 gives
     * "42.txt.gz" in the download directory. A missing file_fid reads as 0.
     */
    private void initData(){
        app = (VitaPhoneApplication) getApplication();
        // The Handler is created on the main thread, so handleMessage runs on the main looper.
        handler = new Handler(this);
        
        Intent intent = getIntent();
        fileFid = intent.getLongExtra("file_fid", 0);
        startTime = intent.getLongExtra("start_time", 0);
        userPid = intent.getStringExtra("user_pid");
        boolean local = intent.getBooleanExtra("is_local_file", false);
        // 设置本地文件路径和网络文件路径
        if(local){
            fileName = intent.getStringExtra("file_name");
            if(fileName != null ){
                String[] tmpStrs = fileName.split("/");
                if(tmpStrs != null && tmpStrs.length > 1){
                    fileName = tmpStrs[tmpStrs.length -1];
                }
            }
            filePathDir = getResources().getString(R.string.save_measure_file_path) + userPid + "/";
        }else{
            fileName = fileFid + ".txt.gz";
            filePathDir = getResources().getString(R.string.download_measure_data_path) + userPid + "/";
        }
        // 初始化文件解析器
        fileParser = new EcgFileReader();
        fileParser.setListener(this);
    }
    
    /**
     * A missing file, local or remote, is downloaded to the same directory and name, so a later
     * load finds it there.
     */
    private void loadReplayFile(){
        File file = new File(filePathDir, fileName);
        if(file.exists()){
            DialogHelper.showLoading(EcgWaveReplayActicity.this, "正在解析心电文件，请等待。。。", false);
            fileParser.readFile(file);
        }else{
            // The server URL is joined with a path resource formatted from the pid and fid.
            String url = HttpConfig.getServerUrl() + getString(R.string.get_measure_data_file, "" + userPid, "" + fileFid);
            String path = filePathDir + fileName;
            downloadMeasureFile(url, path);
        }
    }

    private void downloadMeasureFile(String url, String path){
        if (CommonUtils.isNetworkConnected(EcgWaveReplayActicity.this)) {
            // 通过网络下载数据
            DialogHelper.showLoading(EcgWaveReplayActicity.this, "正在下载心电文件，请等待。。。", false);
            MeasureFileDownloader.download(url, path, this);
        } else {
            // Without a network connection no dialog is shown, and the screen goes straight to the
            // retry state.
            state = 1;
            replayControlView.setVisibility(View.VISIBLE);
            infoText.setText("数据异常，请重新下载");
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This detaches the activity from the parser before the wave view is released.
        fileParser.setListener(null);
        
        if (waveView != null) {
            waveView.release();
        }
    }

    /** 下载完成 */
    @Override
    public void onDownloadFinished(boolean success, String url, String path) {
        // Success does not read the file here. Instead it posts message 10100, so the read starts
        // from the main-thread handler. Failure shows the retry control directly.
        if (success) {
            handler.sendEmptyMessage(10100);
        } else {
            DialogHelper.dismissDialog();
            state = 1;
            replayControlView.setVisibility(View.VISIBLE);
            infoText.setText("数据异常，请重新下载");
        }
    }
    
    /** EcgReadCallback 实现 */
    @Override
    public void onReadFinished(boolean success, List<EcgSample> ecgData) {
        // The new thread only posts EcgReplayFilterTask back to the UI thread, where the filtering
        // runs.
        EcgReplayTask task = new EcgReplayTask(this, success, ecgData);
        Thread t = new Thread(task);
        t.start();
    }
    
    /** OnAnimationFinishedListener 实现 */
    @Override
    public void onAnimationFinished() {
        // State 2 turns the replay button into a replay of the samples already loaded.
        state = 2;
        replayControlView.setVisibility(View.VISIBLE);
        infoText.setText("重新回放");
    }
    
    /** Callback 实现 */
    @Override
    public boolean handleMessage(Message msg) {
        // Only 10100 is handled. The file is checked again because a successful download may still
        // have left no file; in that case the retry state is set and a toast is shown, while
        // infoText keeps its earlier text.
        switch (msg.what) {
            case 10100:
                Logger.log(LOG_TAG, "下载完成:" + fileName);
                File file = new File(filePathDir, fileName);
                if (file.exists()) {
                    fileParser.readFile(file);
                } else {
                    DialogHelper.dismissDialog();
                    state = 1;
                    replayControlView.setVisibility(View.VISIBLE);
                    DialogHelper.showToast(EcgWaveReplayActicity.this, getString(R.string.report_ecg_not_replay_file));
                }
                break;
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ib_replay){
            // State 2 replays from memory without reading the file again, and state 1 downloads
            // again. In any other state the tap does nothing.
            if(state == 2){
                // 重新回放
                replayControlView.setVisibility(View.GONE);
                waveView.startReplay();
            }else if(state == 1){
                // 重新下载回放数据
                replayControlView.setVisibility(View.GONE);
                String url = HttpConfig.getServerUrl() + getString(R.string.get_measure_data_file, "" + userPid, "" + fileFid);
                String path = filePathDir + fileName;
                // 下载之前，先删除之前的文件
                File file = new File(path);
                // This removes any earlier copy, so the existence check in handleMessage after
                // this download cannot pass on a stale file.
                if (file.exists()) {
                    file.delete();
                }
                
                downloadMeasureFile(url, path);
            }
        }
    }
}
