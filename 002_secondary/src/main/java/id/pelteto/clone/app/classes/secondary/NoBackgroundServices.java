/*
 * Keeps the app's own services from running while none of its activities is alive. When the base
 * listener reports destruction, every declared service component is disabled and running started
 * services are stopped. On the next creation the components are re-enabled and the startService
 * requests queued meanwhile by an ActivityManager hook are replayed. Kill-process and System.exit
 * hooks run the same shutdown on the first exit attempt and kill the app's processes 3 s later,
 * while a handler loop repeats the disable-and-stop step as long as nothing runs.
 */
package id.pelteto.clone.app.classes.secondary;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.widget.Toast;

import id.pelteto.clone.app.classes.secondary.util.IActivityManagerHook;
import id.pelteto.clone.app.classes.secondary.util.KillProcessHook;
import id.pelteto.clone.app.classes.secondary.util.Log;
import id.pelteto.clone.app.classes.secondary.util.SystemExitHook;
import id.pelteto.clone.app.classes.secondary.util.Utils;
import id.pelteto.clone.app.classes.secondary.util.activity.CreateDestroyActivityLifecycleListener;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NoBackgroundServices extends CreateDestroyActivityLifecycleListener {
    private static final String TAG = NoBackgroundServices.class.getSimpleName();

    /**
     * Start intents captured by the hook while no activity runs; compound steps lock the set
     * itself, the mutex Collections.synchronizedSet uses, and iteration needs that lock too.
     */
    private final Set<Intent> mServicesToStart = Collections.synchronizedSet(new HashSet<Intent>());
    private Context mContext;
    /**
     * True between onCreated and onDestroyed; the hook reads it to decide whether to queue a
     * start, and the periodic check reads it to decide whether to act.
     */
    private boolean mRunning;
    /**
     * Created at construction, so its callbacks run on the constructing thread's looper.
     */
    private Handler mCheckRunningServicesHandler = new Handler();
    private Runnable mCheckRunningServicesRunnable = new Runnable() {
		@Override 
        public void run() {
			checkRunningServices();
        }
    };

    public void init(final Context context) { 
        Log.i(TAG, "init; ");
        
        mContext = context;
        
        try {
            init();
            
            new KillProcessHook() {
                @Override 
                protected boolean onKillProcess(int pid) {
                    Log.i(TAG, "onKillProcess; pid: " + pid + ", sAllowExit: " + sAllowExit);

                    if (!sAllowExit) {
                        // Set first so any later kill attempt returns true and goes ahead.
                        sAllowExit = true;

                        disableServices();
                        
                        if (stopServices()) {
                            showToast();
                        }

                        // The process kill is deferred 3 s, after the stop requests and toast
                        // above, and this first attempt returns false.
                        new Handler().postDelayed(new Runnable() {
                            @Override 
                            public void run() {
                                Utils.killAppProcesses(mContext);
                            }
                        }, 3000);
                        return false;
                    }
                    
                    return true;
                }
                
            }.install();

            new SystemExitHook() {
                @Override 
                protected boolean onSystemExit(int status) {
                    Log.i(TAG, "onSystemExit; status: " + status + ", sAllowExit: " + sAllowExit);

                    // Same sequence as the kill hook, sharing the static sAllowExit, so whichever
                    // exit path fires first does the shutdown and both let later calls through.
                    if (!sAllowExit) {
                        sAllowExit = true;

                        disableServices();
                        
                        if (stopServices()) {
                            showToast();
                        }
                        
                        new Handler().postDelayed(new Runnable() {
                            @Override 
                            public void run() {
                                Utils.killAppProcesses(mContext);
                            }
                        }, 3000);
                        return false;
                    }
                    
                    return true;
                }
                
            }.install();
            
            // First check runs after 3 s; later ones follow every 30 s while no activity runs.
            scheduleCheckRunningServices(3000);

            new IActivityManagerHook() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        String methodName = method.getName();
                        
                        // Only startService and stopService are examined; every call, these
                        // included, is still forwarded to the original instance at the end.
                        if ("startService".equals(methodName)) {
                            if (!mRunning) {
                                // args[1] is taken as the service Intent; a wrong type or a
                                // missing argument throws here, is caught below, and does not
                                // block the forwarded call.
                                Intent intent = (Intent) args[1];
                                
                                synchronized (mServicesToStart) {
                                    // Duplicates are matched with filterEquals, which ignores
                                    // extras, so a later start for the same service replaces the
                                    // queued intent: starting A with extra x, then A with extra y,
                                    // leaves only the y intent. The log line is written only for a
                                    // service that was not already queued.
                                    Intent queued = findQueuedService(intent);

                                    if (queued != null) {
                                        mServicesToStart.remove(queued);
                                    }

                                    if (mServicesToStart.add(intent) && queued == null) {
                                        Log.i(TAG, "invoke; added mServicesToStart; service: " + intent);
                                    }
                                }
                            }
                        } else if ("stopService".equals(methodName)) {
                            // A stop updates the queue whether or not an activity is running,
                            // cancelling any pending replay for the same service.
                            Intent intent = (Intent) args[1];
                            
                            synchronized (mServicesToStart) {
                                Intent queued = findQueuedService(intent);

                                if (queued != null && mServicesToStart.remove(queued)) {
                                    Log.i(TAG, "invoke; removed mServicesToStart; service: " + intent);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        Log.w(TAG, e);
                    }
                    
                    // The original call is always made, so queuing only adds a replay for when an
                    // activity next appears.
                    return method.invoke(mOriginalInstance, args);
                }
                
            }.install();
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }
    
    @Override
    protected void onCreated(Activity activity) {
        Log.i(TAG, "onCreated; ");
        
        // Set before the replay below so the hook does not queue the replayed starts again.
        mRunning = true;

        // Components are enabled before the replay because a disabled service cannot be started.
        enableServices();
        
        Set<Intent> servicesToStart;
        
        synchronized (mServicesToStart) {
            // Copied and cleared under the lock, so each queued start is replayed once, and the
            // startService calls below run without holding it.
            servicesToStart = new HashSet<>(mServicesToStart);
            mServicesToStart.clear();
        }
        
        for (Intent serviceToStart : servicesToStart) {
            Log.i(TAG, "onCreated; serviceToStart: " + serviceToStart);
            
            mContext.startService(serviceToStart);
        }
    }
    
    @Override
    protected void onDestroyed(Context context) {
        Log.i(TAG, "onDestroyed; ");
        
        // Cleared first so starts arriving during shutdown are queued for the next onCreated.
        mRunning = false;

        disableServices();
        
        // The toast and the 3 s process kill happen only when at least one started service of this
        // package was found and stopped.
        if (stopServices()) {
            showToast();
            
            new Handler().postDelayed(new Runnable() {
                @Override 
                public void run() {
                    Utils.killAppProcesses(mContext);
                }
            }, 3000);
        }
    }
    
    /**
     * Linear scan under the lock that returns the first queued intent filter-equal to the given
     * one, or null; null entries are skipped.
     */
    private Intent findQueuedService(Intent intent) {
        synchronized (mServicesToStart) {
            for (Intent queued : mServicesToStart) {
                if (queued != null && queued.filterEquals(intent)) {
                    return queued;
                }
            }
        }
        return null;
    }

    private void showToast() {
        Log.i(TAG, "showToast; ");
        
        Toast.makeText(mContext, "Stopped " + Utils.getAppName(mContext) + " background services.", Toast.LENGTH_SHORT).show();
    }
    
    private void scheduleCheckRunningServices() {
		scheduleCheckRunningServices(30000);
    }

    private void scheduleCheckRunningServices(int delay) {
        // Removing first keeps at most one pending check on the handler.
        mCheckRunningServicesHandler.removeCallbacks(mCheckRunningServicesRunnable);
        mCheckRunningServicesHandler.postDelayed(mCheckRunningServicesRunnable, delay);
    }
    
    private void checkRunningServices() {
        Log.i(TAG, "checkRunningServices; mRunning: " + mRunning);

        try {
            // The loop reschedules only while no activity is running; a check that finds mRunning
            // true does not post another.
            if (!mRunning) {
                disableServices();
                stopServices();
                scheduleCheckRunningServices();
            }
        } catch (Throwable e) {
            Log.w(TAG, e);
        }
    }
    
    private boolean stopServices() {
        Log.i(TAG, "stopServices; ");
        
        boolean stopped = false;
        
        try {
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

            if (activityManager != null) {
                // Integer.MAX_VALUE asks for every running service record; only started ones from
                // this package are stopped, and a failure on one entry does not end the loop.
                for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
                    try {
                        if (info.started) {
                            ComponentName service = info.service;

                            if (mContext.getPackageName().equals(service.getPackageName())) {
                                Intent intent = new Intent();
                                intent.setComponent(service);
                                mContext.stopService(intent);

                                Log.i(TAG, "stopServices; stopped service; service: " + service);

                                // The result becomes true once a stopService call was made for at
                                // least one service, whatever that call returned.
                                stopped = true;
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        
        return stopped;
    }

    private void enableServices() {
        Log.i(TAG, "enableServices; ");
        
        try {
            PackageManager packageManager = mContext.getPackageManager();
            
            // GET_DISABLED_COMPONENTS is needed because the services to enable are the ones
            // disabled earlier, which the lookup would otherwise leave out.
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SERVICES | PackageManager.GET_DISABLED_COMPONENTS);
            
            ServiceInfo[] services = packageInfo.services;

            if (services != null) {
                for (ServiceInfo service : services) {
                    if (service != null) {
                        enableService(new ComponentName(service.packageName, service.name));
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    private void enableService(ComponentName service) {
        Log.i(TAG, "enableService; service: " + service);
        try {
            // DONT_KILL_APP keeps the package manager from killing the app because of this
            // component state change.
            mContext.getPackageManager().setComponentEnabledSetting(service, 
                                                                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                                                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    private void disableServices() {
        Log.i(TAG, "disableServices; ");
        
        try {
            PackageManager packageManager = mContext.getPackageManager();
            
            // Without GET_DISABLED_COMPONENTS only currently enabled services are listed, and
            // those are the only ones that need disabling.
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SERVICES);
            
            ServiceInfo[] services = packageInfo.services;

            if (services != null) {
                for (ServiceInfo service : services) {
                    if (service != null) {
                        disableService(new ComponentName(service.packageName, service.name));
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    private void disableService(ComponentName service) {
        Log.i(TAG, "disableService; service: " + service);
        
        try {
            mContext.getPackageManager().setComponentEnabledSetting(service,
                                                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Static, so it is shared by both exit hooks and by every instance; it starts false so the
     * first exit attempt is intercepted.
     */
    private static boolean sAllowExit;
}
