/*
 * Keeps two process-wide handles: the application context in ctx and a list of live activities.
 * Lifecycle callbacks registered in onCreate keep that list up to date. Each activity is appended
 * when it is created and removed when it is destroyed, so the list holds them in creation order.
 */
package com.evlara.tiku.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

class App : Application() {

    companion object {
        /** Application context, set in onCreate (Java reads it as the static field App.ctx). */
        lateinit var ctx: Context

        /** Every live activity, oldest first (the night-mode switch recreates them all). */
        val activityStack: MutableList<Activity> = CopyOnWriteArrayList()
    }

    override fun onCreate() {
        // Assigned before anything else in onCreate, so code that reads App.ctx, such as
        // TiKuManager's pref access, can use it once the application has been created.
        ctx = this
        super.onCreate()
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // A recreated activity is a new instance, so it is added again at the end of the
                // list.
                activityStack.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activityStack.remove(activity)
            }

            // No other lifecycle stage touches the list.
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
