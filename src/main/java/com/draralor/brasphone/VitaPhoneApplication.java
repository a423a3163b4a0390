/*
 * Application subclass that at startup sets up crash logging, the shared request manager's
 * response handler, ActiveAndroid, the timer manager and a BLE scanner. It keeps the logged-in
 * account and the BLE operator for other code to read. exitApp tears these down, stops the timer
 * service and kills the process. onTerminate only disposes ActiveAndroid and stops the timer.
 */
package com.draralor.brasphone;

import android.content.Context;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.draralor.brasphone.analysis.CrashLogger;
import com.draralor.brasphone.errors.ResponseHandler;
import com.draralor.brasphone.model.AccountResult;
import com.draralor.brasphone.service.TimerManagerService;
import com.draralor.brasphone.util.TimerManager;
import com.framework.core.BaseApplication;
import com.framework.core.net.http.RequestManager;
import com.framework.core.util.Logger;
import com.framework.core.util.ThreadPool;
import com.velraria.ble.BleOperator;
import com.velraria.ble.BleScanner;

public class VitaPhoneApplication extends BaseApplication
{
  static final String TAG = VitaPhoneApplication.class.getSimpleName();
  private AccountResult user;
  private Context context;
  private BleOperator bluetooth;

  private void initBluetooth()
  {
    // The only place the BLE operator is created; getBluetooth returns null before onCreate runs
    // this.
    this.bluetooth = new BleScanner(getApplicationContext());
    Logger.info("BleBTDevice", "initBlueTooth open 开启蓝牙");
  }

  public void exitApp()
  {
    // Null when exitApp runs before onCreate; the connection is dropped before the operator is
    // released.
    if (this.bluetooth != null)
    {
      this.bluetooth.disconnect();
      this.bluetooth.release();
    }
    RequestManager.release();
    ThreadPool.shutdown();
    TimerManager.getInstance().stop();
    finishAllActivities();
    stopTimerService();
    // Ends the process, so every cleanup step must come before this call.
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  public void setUser(AccountResult user)
  {
    // Kept in memory only; getUserInfo returns null until this is called.
    this.user = user;
  }

  public void startTimerService()
  {
    startService(new Intent(this, TimerManagerService.class));
  }

  public void stopTimerService()
  {
    stopService(new Intent(this, TimerManagerService.class));
  }

  // Not getUser(): ContextWrapper.getUser() returns a UserHandle.
  public AccountResult getUserInfo()
  {
    return this.user;
  }

  public BleOperator getBluetooth()
  {
    return this.bluetooth;
  }

  @Override
  public void onCreate()
  {
    super.onCreate();
    this.context = getApplicationContext();
    CrashLogger.getInstance().init(getApplicationContext(), this);
    RequestManager.getInstance().setResponseHandler(new ResponseHandler());
    ActiveAndroid.initialize(this.context);
    TimerManager.getInstance().start();
    initBluetooth();
  }

  @Override
  public void onTerminate()
  {
    // Unlike exitApp, this leaves Bluetooth and the timer service running.
    super.onTerminate();
    ActiveAndroid.dispose();
    TimerManager.getInstance().stop();
  }
}
