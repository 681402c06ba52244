/*
 * A background service batches log lines from LogUploadQueue and posts them as JSON over mutually
 * authenticated HTTPS, to a URL read from application meta-data. Undelivered lines are kept in an
 * SQLite store. onCreate starts a Timer loop, and each tick drains up to 50 queued lines and
 * either uploads them or stores them when offline. When the queue is empty, a tick may send one
 * batch of stored failed lines as a retry, or otherwise double its delay up to a cap. After every
 * tick, scheduleNextCheck stores any lines still queued and replaces the Timer for the next tick,
 * until onDestroy clears it. Uploads run in an AsyncTask: a 200 response marks the lines as sent,
 * and any other outcome stores them unless the batch was a retry.
 */
package com.melrodor.sdk.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.melrodor.sdk.R;
import com.melrodor.sdk.service.db.SQLiteHelper;
import com.melrodor.sdk.service.entry.LogEntry;
import com.melrodor.sdk.service.util.DeviceInfoUtils;
import com.melrodor.sdk.service.util.HttpsClient;
import com.melrodor.sdk.util.ICC_Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogUploadService extends Service {
    private static final String TAG = "LogUploadService";
    /** Application meta-data that give the upload URL and the developers' test URL. */
    public static final String META_UPLOAD_URL = "melrodor_log_upload_url";
    public static final String META_TEST_URL = "melrodor_log_test_url";
    /**
     * Caps both the queue drain and the batch of stored failed lines taken for a retry.
     */
    private static final int MAX_BATCH_SIZE = 50; // 每次上传最多 50 条日志
    /**
     * This is the starting and reset value of interval. With no data found, the delays run 5 s, 10
     * s, 20 s, 40 s, then stay at maxInterval, 60 s.
     */
    private static final long RETRY_INTERVAL_MS = 5 * 1000; //  5秒
    private final long maxInterval = 60000;
    /**
     * Holds the value of DeviceInfoUtils.generateSecureNonce, set anew in each onCreate and sent
     * as device_id.
     */
    public static String ANDROID_ID = "";
    private SQLiteHelper dbHelper;
    private LogUploadQueue uploadQueue;
    private Timer timer;
    private boolean hasData = true;
    private long interval = RETRY_INTERVAL_MS;
    /**
     * A random UUID per service creation, sent as start_id so the server can group batches from
     * one run.
     */
    public static String START_ID = "";
    /**
     * Gates the sending of stored failed lines. Within this class it starts true and is only ever
     * cleared.
     */
    public static boolean  isReTry=true;
    public NetworkChangeReceiver networkChangeReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.i(TAG, "onStartCommand");
        // The receiver is registered once per service instance, even though onStartCommand may run
        // many times.
        if (networkChangeReceiver == null) {
            networkChangeReceiver = new NetworkChangeReceiver(this);
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkChangeReceiver, filter);
        }
        // If the process is killed, the system does not recreate the service until something
        // starts it again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        // Resetting the flag makes the first request body of this run carry the full device
        // fields.
        DeviceInfoUtils.setDeviceInfoSent(this,false);
        dbHelper = new SQLiteHelper(this);
        uploadQueue = LogUploadQueue.getInstance();
        ANDROID_ID = DeviceInfoUtils.generateSecureNonce();
        START_ID = UUID.randomUUID().toString();
        timer = new Timer();

        // 开始定期检查队列
        scheduleCheck();

    }

    private void scheduleCheck() {
        // Each schedule is one-shot. The task reschedules itself through scheduleNextCheck using
        // whatever interval it left behind.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // 从队列中接收 log

                    List<String> currentBatch = getQueueData();
                    if (!currentBatch.isEmpty()) {
                        hasData = true;
                        interval = RETRY_INTERVAL_MS; // 重置时间间隔
                        // 接收的log 发送到服务器
                        if (isNetworkAvailable()) {
                            // retry is false here, so a failed upload saves these fresh lines to
                            // the database.
                            planData(currentBatch, false);
                        } else {
                            Log.i(TAG, "run没有网络保存到数据库: " + currentBatch.toString());
                            // 没网络 接收到的log保存到数据库
                            dbHelper.saveLogs(currentBatch, false);
                        }
                    } else {
                        Log.i(TAG, "当前队列没有log");
                        if(isReTry) {
                            Log.i(TAG, "当前没有log  获取数据库的log发送");
                            List<String> logLine = getFailedLogs();
                            if (logLine != null && !logLine.isEmpty()) {
                                hasData = true;
                                interval = RETRY_INTERVAL_MS; // 重置时间间隔
                                // 发送到服务器
                                if (isNetworkAvailable()) {
                                    // Sent as a retry: rows that came from the database are not
                                    // saved there again when the upload fails.
                                    planData(logLine, true);
                                    // Cleared right after dispatch, so later empty-queue ticks
                                    // skip the database and fall into no branch that changes the
                                    // interval.
                                    isReTry=false;
                                } else {
                                    Log.i(TAG, "无网络");
                                }
                            } else {
                                hasData = false;
                                // 没有数据，增加时间间隔
                                Log.i(TAG, "没有新数据，增加时间间隔");
                                // For example, with interval at 40000 the next value is min(80000,
                                // 60000) = 60000.
                                interval = Math.min(interval * 2, maxInterval); // 避免间隔过长
                            }

                        }

                    }

                } catch (Exception e) {
                    // The exception is swallowed and the timer thread's interrupt flag is set. The
                    // next check is still scheduled below.
                    Thread.currentThread().interrupt();
                }
                // 重新调度下一次检查
                scheduleNextCheck();
            }


        }, interval);
    }

    private List<String> getQueueData() {
        final List<String> currentBatch = new ArrayList<>(MAX_BATCH_SIZE);
        // drainTo moves at most 50 lines in FIFO order without blocking, and an empty queue yields
        // an empty list.
        uploadQueue.getLogQueue().drainTo(currentBatch, MAX_BATCH_SIZE);
        return currentBatch;
    }

    /**
     * Shares the lock on this with onDestroy, so the timer cannot be replaced after onDestroy has
     * nulled it.
     */
    private synchronized void scheduleNextCheck() {
        // Lines that arrived during the tick, up to 50 per call, are saved as unsent rather than
        // left for the next tick.
        if (!uploadQueue.getLogQueue().isEmpty()) {
            final List<String> currentBatch = getQueueData();
            // 队列中剩余的log保存到数据库
            dbHelper.saveLogs(currentBatch, false);
        }

        // cancel() called from inside a task lets that task finish, but a cancelled Timer rejects
        // new schedules. That is why a fresh Timer is created before rescheduling. Once onDestroy
        // has dropped the timer, nothing is scheduled again.
        if (timer == null) {
            return;
        }
        timer.cancel();
        timer.purge();
        timer = new Timer();
        scheduleCheck();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On shutdown, up to 50 still-queued lines go to the database instead of being lost with
        // the service.
        if (!uploadQueue.getLogQueue().isEmpty()) {
            final List<String> currentBatch = getQueueData();
            //关闭时,保存到数据库
            dbHelper.saveLogs(currentBatch, false);
        }
        if (networkChangeReceiver != null) {
            Log.i(TAG, "LogUploadService unregisterReceiver");
            // Matches the single registration made in onStartCommand.
            unregisterReceiver(networkChangeReceiver);
        }
        synchronized (this) {
            // Nulling the timer under the lock stops scheduleNextCheck from rescheduling, while a
            // tick already running still completes.
            if (timer != null){
                // 取消定时器
                timer.cancel();
                timer = null;
            }
        }
        Log.i(TAG, "service  end onDestroy");
    }

    /**
     * 查询上传失败的数据,有则返回待发送的log
     */
    public List<String> getFailedLogs() {
        // Trims the stored failures to the first 50 and maps them to their log text. It returns
        // null, not an empty list, when nothing is stored, and the timer checks for that.
        List<LogEntry> logEntries = dbHelper.getFailedLogs();
        logEntries = getFirstFiftyItemsWithSubList(logEntries);// 分批处理
        if (logEntries.size() > 0) {
            List<String> logStrings = new ArrayList<>();
            for (int i = 0; i < logEntries.size(); i++) {
                LogEntry logEntry = logEntries.get(i);
                logStrings.add(logEntry.getLog());
            }
            return logStrings;
        } else {
            Log.i(TAG, "数据库中无可发送log");
        }

        return null;
    }

    /**
     * Matches running processes by exact name, and returns false when the manager or its process
     * list is unavailable.
     */
    private boolean isProcessRunning(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.processName.equals(packageName)) {
                        return true; // 进程在运行
                    }
                }
            }
        }

        return false; // 进程未在运行
    }

    /**
     * Takes the same batch as getFailedLogs but sends it straight away as a retry, so failures are
     * not stored a second time.
     */
    public void retryFailedLogs() {
        List<LogEntry> logEntries = dbHelper.getFailedLogs();
        logEntries = getFirstFiftyItemsWithSubList(logEntries);// 分批处理
        if (logEntries.size() > 0) {
            List<String> logStrings = new ArrayList<>();
            for (int i = 0; i < logEntries.size(); i++) {
                LogEntry logEntry = logEntries.get(i);
                logStrings.add(logEntry.getLog());
            }
            planData(logStrings, true);
        } else {
            Log.i(TAG, "数据库中无可发送log");
        }
    }


    public List<LogEntry> getFirstFiftyItemsWithSubList(List<LogEntry> list) {
        // A list under 50 is returned as the same object. A list of 120 yields a new list of its
        // first 50, and entries 50 to 119 wait for later rounds.
        if (list == null || list.size() < MAX_BATCH_SIZE ) {
            return list; // 返回原始列表或null，如果列表为空或大小小于50
        }
        return new ArrayList<>(list.subList(0, MAX_BATCH_SIZE)); // 返回前50个元素的新ArrayList
    }

    /**
     * 发送日志
     *
     * @param logLine 待发送的日志
     * @param retry   是否为重试，重试失败时不再保存
     */
    private void planData(List<String> logLine, boolean retry) {
        // The network is checked again at call time. When offline, fresh lines are saved and retry
        // lines are dropped, since they already sit in the database.
        if (!isNetworkAvailable()) {
            Log.i(TAG, "planData 没有网络保存到数据库: " + logLine.toString());
            if (!retry) {
                dbHelper.saveLogs(logLine, false);
            }
        } else {
            Log.i(TAG, "planData 发送日志: " + logLine.toString());
            UploadLogTask task = new UploadLogTask(logLine, retry);
            // execute uses AsyncTask's serial executor, so uploads run one at a time off the main
            // thread.
            task.execute();
        }
    }


    private class UploadLogTask extends AsyncTask<Void, Void, Boolean> {

        private List<String> logs;
        private boolean retry;


        public UploadLogTask(List<String> logLine, boolean reTry) {
            this.logs = logLine;
            this.retry = reTry;
        }

        @Override

        protected Boolean doInBackground(Void... voids) {
            boolean isUploadSuccess = true; // 默认上传成功
            // 检查网络环境
            if (!isNetworkAvailable()) {
                isUploadSuccess = true;
                Log.i(TAG, "网络环境差  不发送");
                if (!retry) {
                    //如果是重新上传时网络环境不好 直接return  以避免再次保存到数据库
                    dbHelper.saveLogs(logs, false);
                }
            } else {
                Log.i(TAG, "发送");
                uploadLogToServer(logs, retry);

            }
            return isUploadSuccess;
        }

        @Override
        protected void onPostExecute(Boolean isUploadSuccess) {
            if (isUploadSuccess) {
                // 发送成功

            } else {
                // 发送失败
            }
        }

    }

    private boolean isNetworkAvailable() {
        // Returns true only when an active network reports itself connected, which needs the
        // ACCESS_NETWORK_STATE permission.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * 上传到服务器  成功时更新status值,失败时保存到数据库
     *
     * @param logs  发送的日志
     * @param retry  是否为重试，重试失败时不再保存
     * @return 是否上传成功
     */
    private boolean uploadLogToServer(List<String> logs, boolean retry) {
        HttpsURLConnection conn = null;
        try {
            // If the meta-data key is missing, this is null, new URL throws, and the catch below
            // takes the failure path.
            String urlString = metaData(META_UPLOAD_URL);

            URL url = new URL(urlString);
            conn = (HttpsURLConnection) url.openConnection();
            // A fresh mutual-TLS context is built for every upload from the bundled client key and
            // server certificate.
            conn.setSSLSocketFactory(createSSLContext().getSocketFactory());
            // Waits at most 5 s to connect and 5 s for each read before the catch treats the
            // upload as failed.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; utf-8");
            conn.setRequestProperty("Accept", "application/json");

            String jsonInputString = createLogRequestBodys(logs);

            try (OutputStream os = conn.getOutputStream()) {
                byte[] input = jsonInputString.getBytes("utf-8");
                os.write(input, 0, input.length);
            }

            // getResponseCode completes the request and blocks until the status line arrives or
            // the read timeout expires.
            int responseCode = conn.getResponseCode();
            Log.i(TAG, "Response Code : " + responseCode);
            // Only exactly 200 counts as success. A 201 or 204 goes down the failure branch.
            if (responseCode == 200) {
                //id存json
                dbHelper.updateLogStatus(logs, true);
                return true;
            } else {
                // A failed retry batch is not saved again, because its rows are still stored.
                if (!retry) {
                    dbHelper.saveLogs(logs, false);
                }
                return false;
            }
        } catch (Exception e) {
            Log.i(TAG, "发送中途 失败");
            if (!retry) {
                dbHelper.saveLogs(logs, false);
            }
            e.printStackTrace();
            return false;
        } finally {
            // The connection is released on the success, failure and exception paths alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 上传到服务器  成功时更新status值,失败时保存到数据库
     *
     * @param logs  发送的日志
     * @param retry  是否为重试，重试失败时不再保存
     * @return 是否上传成功
     */

    private boolean testUploadLogToServer(List<String> logs, boolean retry) {
        // Takes the same success and failure bookkeeping as uploadLogToServer, but posts through
        // HttpsClient to the META_TEST_URL address.
        String urlString = metaData(META_TEST_URL);
        String jsonInputString = createLogRequestBodys(logs);
        boolean b = HttpsClient.sendPost(urlString, jsonInputString);
        if (b) {
            ICC_Logger.info("发送成功:" + jsonInputString);
            //id存json
            dbHelper.updateLogStatus(logs, true);
        } else {
            if (!retry) {
                ICC_Logger.info("发送失败 存起来:" + jsonInputString);
                dbHelper.saveLogs(logs, false);
            } else {
                ICC_Logger.info("发送失败 不需要保存:" + jsonInputString);
            }
        }
        return b;
    }


    /** A setting from the application meta-data, or null. */
    private String metaData(String key) {
        try {
            // Returns null when the package lookup fails, when the application has no meta-data
            // bundle (the resulting exception is caught), or when the key is absent.
            return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    private SSLContext createSSLContext() throws Exception {
        // 加载客户端私钥和证书
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        // The client key store is in BKS format, and its store password is also used to unlock the
        // private key for the KeyManagerFactory.
        try (InputStream in = getResources().openRawResource(R.raw.client)) {
            clientKeyStore.load(in, "KEYSTORE_PASSWORD".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(clientKeyStore, "KEYSTORE_PASSWORD".toCharArray());

        // 加载服务器证书作为 CA 证书
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // This one certificate becomes the only trust anchor, so only server chains that lead to
        // it are accepted.
        InputStream caInput = getResources().openRawResource(R.raw.datareport);
        Certificate caCert = cf.generateCertificate(caInput);
        caInput.close();

        // 创建信任管理器
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream creates an empty key store that can then receive the
        // certificate entry.
        trustStore.load(null, null);
        trustStore.setCertificateEntry("ca", caCert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);

        // 创建 SSLContext
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // A null SecureRandom makes the context use the platform default source.
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return sslContext;
    }


    //  添加设备信息
    private String createLogRequestBodys(List<String> log) {
        // Identity fields go into every body, while device fields are added only once per service
        // run. If any put throws, the exception is printed and whatever was built so far is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("packageName", DeviceInfoUtils.getPackageName(this));
            jsonObject.put("package_version", DeviceInfoUtils.getPackageVersion(this));
            jsonObject.put("start_id", START_ID);
            jsonObject.put("device_id", ANDROID_ID);
            // Dividing the milliseconds by 1000 gives Unix time in whole seconds.
            jsonObject.put("timeStamp", System.currentTimeMillis() / 1000); // makes unix timeStamp
            jsonObject.put("net_work_type", DeviceInfoUtils.getNetworkType(this)); // 4G连接 wifi 5g
            jsonObject.put("wifi_ip_address", DeviceInfoUtils.getWifiIpAddress(this)); // WiFi IP 地址

            if (!DeviceInfoUtils.isDeviceInfoSent(this)) {
                // 设备信息只在未发送过时添加
                jsonObject.put("dev_name", DeviceInfoUtils.getDeviceModel());
                jsonObject.put("brand", DeviceInfoUtils.getBrand());
                jsonObject.put("cpu_info", DeviceInfoUtils.getCpuArchitecture()); // CPU
                jsonObject.put("local_ip_address", DeviceInfoUtils.getLocalIpAddress()); // 本地 IP 地址
                jsonObject.put("system_version", DeviceInfoUtils.getSystemVersion());
                // The flag is set as soon as the body is built, so later bodies in this run omit
                // these fields whatever the upload outcome.
                DeviceInfoUtils.setDeviceInfoSent(this,true);
            } else {
                // 字段已经存在,不需要重复添加
            }
            // 添加日志列表到 JSON 对象
            jsonObject.put("logs", new JSONArray(log));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

}
